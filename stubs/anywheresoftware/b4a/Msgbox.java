// Stand-in for the B4A runtime's Msgbox: shows a dialog modally, running the main thread's
// messages until the member presses a button.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

import anywheresoftware.b4a.keywords.constants.DialogResponse;

public class Msgbox {
    public static boolean isDismissing;
    private static AlertDialog visible;

    /** Adds the buttons whose text is not empty, shows the dialog and returns the button pressed. */
    public static int showModal(AlertDialog.Builder builder, String positive, String cancel, String negative,
            Bitmap icon) {
        final int[] result = {DialogResponse.CANCEL};
        DialogInterface.OnClickListener onButton = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                result[0] = which;
            }
        };
        if (positive.length() > 0)
            builder.setPositiveButton(positive, onButton);
        if (cancel.length() > 0)
            builder.setNeutralButton(cancel, onButton);
        if (negative.length() > 0)
            builder.setNegativeButton(negative, onButton);
        if (icon != null)
            builder.setIcon(new BitmapDrawable(icon));
        final boolean[] closed = {false};
        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface d) {
                closed[0] = true;
            }
        });
        AlertDialog outer = visible;
        visible = dialog;
        dialog.show();
        try {
            while (!closed[0])
                runNextMessage();
        } finally {
            visible = outer;
        }
        return result[0];
    }

    /** Takes the main thread's next message, waiting for one if none is due, and handles it. */
    public static void runNextMessage() {
        try {
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            Message msg = (Message) next.invoke(Looper.myQueue());
            msg.getTarget().dispatchMessage(msg);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void dismiss(boolean onlyIfNotDismissing) {
        if (visible != null && !(onlyIfNotDismissing && isDismissing)) {
            isDismissing = true;
            visible.dismiss();
        }
    }
}
