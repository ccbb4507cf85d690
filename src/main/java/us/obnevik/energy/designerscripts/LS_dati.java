/*
 * Lays out one screen from its pixel width and height: "imageview1" is stretched over the whole
 * area from the top, and "button1" is centered horizontally.
 */
package us.obnevik.energy.designerscripts;

public class LS_dati{

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
		int width, int height, float scale) {
		anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setWidth((int)((width)*(100/100.0)));
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setHeight((int)((height)*(100/100.0)-(height)*(0/100.0)));
// The left edge is the midpoint minus half the button's current width, so a 480-wide screen with a
// 200-wide button gives 240 - 100 = 140.
views.get("button1").vw.setLeft((int)((width)*(50/100.0)-views.get("button1").vw.getWidth()/2));

}
}
