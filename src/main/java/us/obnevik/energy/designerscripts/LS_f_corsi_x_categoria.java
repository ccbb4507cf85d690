/*
 * Two layout methods for one screen. LS_general fills the area with "imageview1" and centers
 * "button_esc" 80 pixels above the bottom. LS_600x960_1 moves only the button, to 90 pixels above
 * the bottom. Both offsets are raw pixels, not multiplied by scale.
 */
package us.obnevik.energy.designerscripts;

public class LS_f_corsi_x_categoria{

public static void LS_600x960_1(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
		int width, int height, float scale) {
		anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
// On a 960-high screen the top is 870, ten pixels higher than the 880 that LS_general gives.
views.get("button_esc").vw.setTop((int)(((height)*(100/100.0))-(90)));
views.get("button_esc").vw.setLeft((int)((width)*(50/100.0)-views.get("button_esc").vw.getWidth()/2));

}

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
		int width, int height, float scale) {
		anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setWidth((int)((width)*(100/100.0)));
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setHeight((int)((height)*(100/100.0)-(height)*(0/100.0)));
views.get("button_esc").vw.setTop((int)(((height)*(100/100.0))-(80)));
views.get("button_esc").vw.setLeft((int)((width)*(50/100.0)-views.get("button_esc").vw.getWidth()/2));

}
}
