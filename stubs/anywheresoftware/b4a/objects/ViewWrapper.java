// Stand-in for the B4A runtime's ViewWrapper: a view placed at pixel positions in a BALayout,
// whose events go to the subs "<eventname>_click" and "<eventname>_itemclick".
package anywheresoftware.b4a.objects;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Spinner;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

@SuppressWarnings("deprecation")
public class ViewWrapper<T extends View> extends AbsObjectWrapper<T> {
    public static int lastId;

    protected void init(BA ba, T view, String eventName) {
        setObject(view);
        setEvents(ba, view, eventName);
    }

    /** A spinner raises ItemClick only when the member picks an item; other views raise Click. */
    public static void setEvents(final BA ba, final View view, String eventName) {
        final String event = eventName.toLowerCase(BA.cul);
        if (view instanceof Spinner) {
            ((Spinner) view).setOnItemClickListenerInt(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                    ba.raiseEvent(view, event + "_itemclick", position, parent.getItemAtPosition(position));
                }
            });
        } else if (ba.subExists(event + "_click")) {
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ba.raiseEvent(view, event + "_click");
                }
            });
        }
    }

    private AbsoluteLayout.LayoutParams params() {
        return (AbsoluteLayout.LayoutParams) getObject().getLayoutParams();
    }

    public void setLeft(int left) {
        params().x = left;
        getObject().requestLayout();
    }

    public int getTop() {
        return params().y;
    }

    public void setTop(int top) {
        params().y = top;
        getObject().requestLayout();
    }

    public int getWidth() {
        return params().width;
    }

    public void setWidth(int width) {
        params().width = width;
        getObject().requestLayout();
    }

    public int getHeight() {
        return params().height;
    }

    public void setHeight(int height) {
        params().height = height;
        getObject().requestLayout();
    }

    public void setVisible(boolean visible) {
        getObject().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackground(Drawable background) {
        getObject().setBackground(background);
    }

    public void setColor(int color) {
        getObject().setBackgroundColor(color);
    }

    public void RemoveView() {
        if (getObject().getParent() != null)
            ((ViewGroup) getObject().getParent()).removeView(getObject());
    }
}
