/*
 * Builds a dark-grey panel centred over an activity, holding a title label, a message label and an
 * OK button, and shows it on demand. _initialize must run first: it calls innerInitialize, whose
 * class_globals step creates the four view wrappers, then it adds the still hidden panel to the
 * activity. _showmessage then fills in the text, sets its alignment and makes the panel visible.
 * OK takes the panel out of the activity instead of hiding it, so the same box has to be
 * initialized again before it can show anything more.
 */
package us.obnevik.energy;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.Gravity;

/**
 * B4A class showing a message box over the activity: a title label, the message and a button that
 * closes the box.
 */
public class custommsgbox extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Table from sub name to method. It is loaded from the class by the first instance and kept
     * static, so later instances hand it straight to their BA.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public anywheresoftware.b4a.objects.PanelWrapper _pnlbox = null;
    public anywheresoftware.b4a.objects.LabelWrapper _titlelabel = null;
    public anywheresoftware.b4a.objects.LabelWrapper _lblmessage = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnclose = null;
    private void  innerInitialize(BA _ba) throws Exception {
        // The BA is created only on the first call for this instance, so calling _initialize again
        // reuses it.
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "us.obnevik.energy.custommsgbox");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
			   this.getClass().getMethod("_class_globals", us.obnevik.energy.custommsgbox.class).invoke(this, new Object[] {null});
		}else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

public String  _btnclose_click() throws Exception{
// Detaching the panel rather than hiding it frees the activity area. A later _showmessage on this
// box only sets visible a panel that has no parent.
_pnlbox.RemoveView();
return "";
}
public String  _class_globals() throws Exception{
_pnlbox = new anywheresoftware.b4a.objects.PanelWrapper();
_titlelabel = new anywheresoftware.b4a.objects.LabelWrapper();
_lblmessage = new anywheresoftware.b4a.objects.LabelWrapper();
_btnclose = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
/**
 * Builds the box, hidden and centred over the activity: the title on top, the message, and the
 * close button at the bottom. The module, event name, button layout and count and the icon are
 * taken as the callers give them; this box has one button and no icon.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,anywheresoftware.b4a.objects.ActivityWrapper _activity,Object _module,String _eventname,String _orientation,int _buttons,int _width,int _height,anywheresoftware.b4a.objects.drawable.CanvasWrapper.BitmapWrapper _icon) throws Exception{
innerInitialize(_ba);
_pnlbox.Initialize(ba,"pnlbox");
_pnlbox.setColor(Colors.DarkGray);
// Centres the panel. For example, if 100%x is 320 px and _width is 280, the left edge is (320 -
// 280) / 2 = 20. The top edge is worked out the same way from 100%y and _height.
_activity.AddView((android.view.View)(_pnlbox.getObject()),(int) ((Common.PerXToCurrent((float) (100),ba)-_width)/(double)2),(int) ((Common.PerYToCurrent((float) (100),ba)-_height)/(double)2),_width,_height);
_titlelabel.Initialize(ba,"");
_titlelabel.setTextColor(Colors.White);
_titlelabel.setTextSize((float) (18));
_titlelabel.setGravity(Gravity.CENTER);
_pnlbox.AddView((android.view.View)(_titlelabel.getObject()),(int) (0),(int) (0),_width,Common.DipToCurrent((int) (40)));
_lblmessage.Initialize(ba,"");
_lblmessage.setTextColor(Colors.White);
_lblmessage.setTextSize((float) (16));
// The message starts 10 dip from the left and 45 dip down, just under the 40 dip title. Its height
// leaves 110 dip for the title band and the button row; at scale 1 a 300 px box gets a 190 px
// message.
_pnlbox.AddView((android.view.View)(_lblmessage.getObject()),Common.DipToCurrent((int) (10)),Common.DipToCurrent((int) (45)),(int) (_width-Common.DipToCurrent((int) (20))),(int) (_height-Common.DipToCurrent((int) (110))));
_btnclose.Initialize(ba,"btnclose");
_btnclose.setText((Object)("OK"));
// The button is 100 x 50 dip, centred across the box, with its top 60 dip above the bottom edge,
// which leaves a 10 dip gap below it.
_pnlbox.AddView((android.view.View)(_btnclose.getObject()),(int) ((_width-Common.DipToCurrent((int) (100)))/(double)2),(int) (_height-Common.DipToCurrent((int) (60))),Common.DipToCurrent((int) (100)),Common.DipToCurrent((int) (50)));
// The panel stays hidden until _showmessage, so building the box shows nothing.
_pnlbox.setVisible(Common.False);
return "";
}
/**
 * Taps on the box stay in the box and don't reach the views under it.
 */
public String  _pnlbox_click() throws Exception{
return "";
}
/**
 * Shows the message aligned left ("L"), centred ("C") or right ("R").
 */
public String  _showmessage(String _message,String _align) throws Exception{
_lblmessage.setText((Object)(_message));
// Any align value other than "L", "C" or "R" matches no case, and the label keeps whatever gravity
// it already had.
switch (BA.switchObjectToInt(_align,"L","C","R")) {
case 0: {
_lblmessage.setGravity(Gravity.LEFT);
 break; }
case 1: {
_lblmessage.setGravity(Gravity.CENTER_HORIZONTAL);
 break; }
case 2: {
_lblmessage.setGravity(Gravity.RIGHT);
 break; }
}
_pnlbox.setVisible(Common.True);
return "";
}
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
// Records the sender and then reports every sub as not handled by this method.
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
