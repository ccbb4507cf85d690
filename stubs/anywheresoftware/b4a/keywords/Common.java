// Stand-in for the B4A runtime's Common: the keywords (dialogs, toasts, sizes, bitmaps) that the
// app's modules call.
package anywheresoftware.b4a.keywords;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    /**
     * Density starts at 1 here and changes only if some code assigns it, so DipToCurrent returns
     * its argument unchanged; in B4A, Density is the device's display scale.
     */
    public static float Density = 1;
    public static final DateTime DateTime = null;
    public static final File File = null;
    private static ProgressDialog progressDialog;

    public static void Log(String text) {
        Log.i("B4A", text);
    }

    public static double Floor(double value) {
        return Math.floor(value);
    }

    public static int DipToCurrent(int dip) {
        return (int) (dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    public static void ToastMessageShow(String message, boolean longDuration) {
        Toast.makeText(BA.applicationContext, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void ProgressDialogShow(BA ba, String text) {
        if (progressDialog != null && progressDialog.isShowing() && progressDialog.getContext() == ba.context) {
            progressDialog.setMessage(text);
            return;
        }
        ProgressDialogHide();
        progressDialog = ProgressDialog.show(ba.context, "", text, true, true);
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
    }

    public static void Msgbox(String message, String title, BA ba) {
        Msgbox2(message, title, "OK", "", "", null, ba);
    }

    public static int Msgbox2(String message, String title, String positive, String cancel, String negative,
            Bitmap icon, BA ba) {
        return Msgbox.showModal(new AlertDialog.Builder(ba.context).setTitle(title).setMessage(message), positive,
                cancel, negative, icon);
    }

    /** Handles the main thread's messages that are due now. */
    public static void DoEvents() {
        while (!Looper.myQueue().isIdle())
            Msgbox.runNextMessage();
    }

    public static Exception LastException(BA ba) {
        return ba.getLastException();
    }

    public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
        CanvasWrapper.BitmapWrapper bitmap = new CanvasWrapper.BitmapWrapper();
        try (InputStream in = dir.equals(File.getDirAssets()) ? BA.applicationContext.getAssets().open(fileName)
                : new java.io.FileInputStream(new java.io.File(dir, fileName))) {
            bitmap.setObject(BitmapFactory.decodeStream(in));
        }
        return bitmap;
    }

    public static void StartActivity(BA ba, Object activity) {
        ba.context.startActivity(new Intent(ba.context, (Class<?>) activity));
    }
}
