/*
 * Stretches "imageview1" over the screen, centers "button_esc" 80 pixels above the bottom, and
 * moves "img_help" down to a tenth of the screen height.
 */
package us.obnevik.energy.designerscripts;

public class LS_f_be{

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
		int width, int height, float scale) {
		anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setWidth((int)((width)*(100/100.0)));
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setHeight((int)((height)*(100/100.0)-(height)*(0/100.0)));
views.get("button_esc").vw.setTop((int)(((height)*(100/100.0))-(80)));
views.get("button_esc").vw.setLeft((int)((width)*(50/100.0)-views.get("button_esc").vw.getWidth()/2));
// Only the top changes: an 800-high screen puts it at 80, and its left edge and size stay as they
// were.
views.get("img_help").vw.setTop((int)((height)*(10/100.0)));

}
}
