// Stand-in for the CustomToast library: a toast placed with a gravity and offsets.
package com.rootsoft.customtoast;

import android.content.Context;
import android.widget.Toast;

import anywheresoftware.b4a.BA;

public class CustomToast {
    private Context context;

    public void Initialize(BA ba) {
        context = ba.context;
    }

    /** Android has two toast lengths: above 3 seconds the long one. */
    public void Show(String text, int seconds, int gravity, int xOffset, int yOffset) {
        Toast toast = Toast.makeText(context, text, seconds > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }
}
