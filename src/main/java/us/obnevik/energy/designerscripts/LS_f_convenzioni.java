/*
 * Lays out a list screen: "imageview1" fills the area, "button1" is centered and pinned 10 scaled
 * units above the bottom, and "listview1" spans the full width from the top down to 15 scaled
 * units above the button. The list's height is read from the button's new top, so the button must
 * be placed first.
 */
package us.obnevik.energy.designerscripts;

public class LS_f_convenzioni{

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
		int width, int height, float scale) {
		anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setWidth((int)((width)*(100/100.0)));
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setHeight((int)((height)*(100/100.0)-(height)*(0/100.0)));
views.get("button1").vw.setLeft((int)((width)*(50/100.0)-views.get("button1").vw.getWidth()/2));
views.get("button1").vw.setTop((int)(((height)*(100/100.0))-views.get("button1").vw.getHeight()-10.0*scale));
views.get("listview1").vw.setTop((int)((height)*(0/100.0)));
views.get("listview1").vw.setWidth((int)((width)*(100/100.0)));
views.get("listview1").vw.setTop((int)((height)*(0/100.0)));
// Example: height 800, a 60-high button and scale 1 give a button top of 730 and a list height of
// 715.
views.get("listview1").vw.setHeight((int)(views.get("button1").vw.getTop()-15.0*scale-(height)*(0/100.0)));

}
}
