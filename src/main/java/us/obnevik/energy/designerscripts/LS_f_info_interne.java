/*
 * Covers the screen with "imageview1", centers "button1" 10 scaled units above the bottom, and
 * stretches "listview1" from the top across the full width to 15 scaled units above that button.
 * The list height depends on the button's top, so the order of these steps matters.
 */
package us.obnevik.energy.designerscripts;

public class LS_f_info_interne{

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
// For height 640, a 48-high button and scale 1: the button top is 582 and the list is 567 high.
views.get("listview1").vw.setHeight((int)(views.get("button1").vw.getTop()-15.0*scale-(height)*(0/100.0)));

}
}
