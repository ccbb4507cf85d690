/*
 * Makes "imageview1" span the whole screen from the top down and centers "button1" across the
 * width.
 */
package us.obnevik.energy.designerscripts;

public class LS_f_altro_ris{

public static void LS_general(java.util.LinkedHashMap<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, 
		int width, int height, float scale) {
		anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setWidth((int)((width)*(100/100.0)));
views.get("imageview1").vw.setTop((int)((height)*(0/100.0)));
views.get("imageview1").vw.setHeight((int)((height)*(100/100.0)-(height)*(0/100.0)));
// The midpoint minus half the width: a 360-wide screen and a 100-wide button give 180 - 50 = 130.
views.get("button1").vw.setLeft((int)((width)*(50/100.0)-views.get("button1").vw.getWidth()/2));

}
}
