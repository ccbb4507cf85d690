// Stand-in for the B4A runtime's LayoutBuilder: loads a layout (res/layout/<name>.xml) into an
// activity or panel, binds its views to the module's fields, wires their events and runs the
// layout's designer script.
package anywheresoftware.b4a.keywords;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ViewWrapper;

public class LayoutBuilder {
    private static final Pattern VARIANT = Pattern.compile("LS_(\\d+)x(\\d+)_\\d+");
    /** The rate is for the designer's AutoScale, which none of these scripts calls. */
    public static void setScaleRate(double rate) {
    }

    public static class ViewWrapperAndAnchor {
        public final ViewWrapper<?> vw;

        ViewWrapperAndAnchor(ViewWrapper<?> vw) {
            this.vw = vw;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void loadLayout(String name, BA ba, ViewGroup target) throws Exception {
        // B4A reads the .bal file itself, but here the name, lower-cased and without .bal, picks
        // the Android layout resource of that name.
        name = name.toLowerCase(BA.cul).replaceAll("\\.bal$", "");
        int id = ba.context.getResources().getIdentifier(name, "layout", BA.applicationContext.getPackageName());
        ViewGroup inflated = (ViewGroup) LayoutInflater.from(ba.context).inflate(id, null);
        Object module = ba.eventsTarget != null ? ba.eventsTarget : ba.activity;
        LinkedHashMap<String, ViewWrapperAndAnchor> views = new LinkedHashMap<String, ViewWrapperAndAnchor>();
        // Only the inflated root's direct children are moved, bound to fields and wired; B4A's
        // LoadLayout does this for every view in the layout, nested ones included.
        while (inflated.getChildCount() > 0) {
            View view = inflated.getChildAt(0);
            inflated.removeViewAt(0);
            target.addView(view);
            String viewName = (String) view.getTag();
            ViewWrapper<View> wrapper = new ViewWrapper<View>();
            wrapper.setObject(view);
            views.put(viewName, new ViewWrapperAndAnchor(wrapper));
            ViewWrapper.setEvents(ba, view, viewName);
            try {
                Field field = module.getClass().getField("_" + viewName);
                if (field.get(module) == null)
                    field.set(module, field.getType().getDeclaredConstructor().newInstance());
                ((AbsObjectWrapper) field.get(module)).setObject(view);
            } catch (NoSuchFieldException e) {
                // a view that the module doesn't keep in a field
            }
        }
        runScript(name, views, target);
    }

    /** Runs LS_general, then the method of the variant nearest the screen, if the layout has a script. */
    private static void runScript(String name, LinkedHashMap<String, ViewWrapperAndAnchor> views, ViewGroup target)
            throws Exception {
        Class<?> script;
        try {
            script = Class.forName(BA.applicationContext.getPackageName() + ".designerscripts.LS_" + name);
        } catch (ClassNotFoundException e) {
            return;
        }
        int width = target.getLayoutParams() != null && target.getLayoutParams().width > 0
                ? target.getLayoutParams().width : target.getWidth();
        int height = target.getLayoutParams() != null && target.getLayoutParams().height > 0
                ? target.getLayoutParams().height : target.getHeight();
        DisplayMetrics screen = BA.applicationContext.getResources().getDisplayMetrics();
        float screenWidth = screen.widthPixels / screen.density, screenHeight = screen.heightPixels / screen.density;
        // every layout has the 320x480 variant; a method LS_<width>x<height>_<scale> adds another
        String variant = "LS_320x480_1";
        double nearest = Math.hypot(screenWidth - 320, screenHeight - 480);
        for (Method m : script.getMethods()) {
            Matcher size = VARIANT.matcher(m.getName());
            if (!size.matches())
                continue;
            double distance = Math.hypot(screenWidth - Integer.parseInt(size.group(1)),
                    screenHeight - Integer.parseInt(size.group(2)));
            if (distance < nearest) {
                nearest = distance;
                variant = m.getName();
            }
        }
        Class<?>[] params = {LinkedHashMap.class, int.class, int.class, float.class};
        script.getMethod("LS_general", params).invoke(null, views, width, height, Common.Density);
        try {
            script.getMethod(variant, params).invoke(null, views, width, height, Common.Density);
        } catch (NoSuchMethodException e) {
            // the default variant has no method of its own
        }
    }
}
