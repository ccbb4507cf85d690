/*
 * Fills the screen with "imageview1", centers "button1" 10 scaled units above the bottom, and lets
 * "listview1" run full width from the top to 15 scaled units above the button, which therefore has
 * to be positioned first.
 */
package us.obnevik.energy.designerscripts;

public class LS_f_faq{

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
// With height 1000, a 50-high button and scale 2, the button top is 1000 - 50 - 20 = 930 and the
// list height is 930 - 30 = 900.
views.get("listview1").vw.setHeight((int)(views.get("button1").vw.getTop()-15.0*scale-(height)*(0/100.0)));

}
}
