// Stand-in for the Dialogs library's InputDialog: here only CustomDialog, a modal dialog that
// holds one view of the app's.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.objects.PanelWrapper;

public class InputDialog {
    public static class CustomDialog {
        private final PanelWrapper holder = new PanelWrapper();
        private View view;
        private int left, top, width, height;

        public void AddView(View view, int left, int top, int width, int height) {
            this.view = view;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        /** Shows the view modally and returns the button pressed (a DialogResponse value). */
        public int Show(String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
            holder.Initialize(ba, "");
            holder.AddView(view, left, top, width, height);
            return Msgbox.showModal(new AlertDialog.Builder(ba.context).setTitle(title).setView(holder.getObject()),
                    positive, cancel, negative, icon);
        }
    }
}
