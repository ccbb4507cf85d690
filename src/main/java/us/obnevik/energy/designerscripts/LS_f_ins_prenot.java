/*
 * Two layout methods for one screen. LS_general fills it with "imageview1", centers "button_esc"
 * 80 pixels above the bottom and lifts four image views to fixed pixel distances from the bottom.
 * LS_600x960_1 moves only "button_esc", to 90 pixels above the bottom. None of these offsets use
 * scale.
 */
package us.obnevik.energy.designerscripts;

public class LS_f_ins_prenot{

public static void LS_600x960_1(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
		int width, int height, float scale) {
		anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
// A 960-high screen puts the top at 870.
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
// Only tops are set: at height 800, "img_help" lands at 740 and the next three views at 730, while
// their left edges keep their current values.
views.get("img_help").vw.setTop((int)(((height)*(100/100.0))-(60)));
views.get("img_prec").vw.setTop((int)(((height)*(100/100.0))-(70)));
views.get("img_next").vw.setTop((int)(((height)*(100/100.0))-(70)));
views.get("imageview2").vw.setTop((int)(((height)*(100/100.0))-(70)));

}
}
