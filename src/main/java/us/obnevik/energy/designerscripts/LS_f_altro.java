/*
 * Two layout methods for one screen, each taking the views by name and the screen size. LS_general
 * fills the screen with "imageview1", centers "button1" and drops it below "label1". LS_320x480_1
 * centers "btn_promo" and "label1" and places two button-and-label pairs 95 scaled units to either
 * side.
 */
package us.obnevik.energy.designerscripts;

public class LS_f_altro{

public static void LS_320x480_1(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
		int width, int height, float scale) {
		anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("btn_promo").vw.setLeft((int)((width)*(50/100.0)-views.get("btn_promo").vw.getWidth()/2));
views.get("label1").vw.setLeft((int)((width)*(50/100.0)-views.get("label1").vw.getWidth()/2));
// Subtracting 95*scale moves the center left: at width 320 and scale 1 it sits at 160 - 95 = 65,
// and an 80-wide button gets left 25.
views.get("btn_conv").vw.setLeft((int)((width)*(50/100.0)-95.0*scale-views.get("btn_conv").vw.getWidth()/2));
views.get("label2").vw.setLeft((int)((width)*(50/100.0)-95.0*scale-views.get("label2").vw.getWidth()/2));
// The mirror of the left pair, using the same 95*scale offset added to the midpoint.
views.get("btn_regali").vw.setLeft((int)((width)*(50/100.0)+95.0*scale-views.get("btn_regali").vw.getWidth()/2));
views.get("label3").vw.setLeft((int)((width)*(50/100.0)+95.0*scale-views.get("label3").vw.getWidth()/2));
}

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
		int width, int height, float scale) {
		anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setWidth((int)((width)*(100/100.0)));
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setHeight((int)((height)*(100/100.0)-(height)*(0/100.0)));
views.get("button1").vw.setLeft((int)((width)*(50/100.0)-views.get("button1").vw.getWidth()/2));
// Reads label1's current top and height, so the result depends on where label1 already is: top
// 200, height 40 and scale 1 give 200 + 40 + 100 = 340.
views.get("button1").vw.setTop((int)(views.get("label1").vw.getTop()+views.get("label1").vw.getHeight()+100.0*scale));

}
}
