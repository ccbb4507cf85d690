/*
 * Entry activity for the B4A runtime. onCreate creates the process-wide BA once, installs a
 * BALayout and polls until that layout is measured. Only then does afterFirstLayout create the
 * activity BA, run the process and activity globals, and raise activity_create, which loads the
 * "main" layout. Each button copies both edit texts into the static _userid and _username before
 * starting its screen, so the screen reads what was typed at the moment of the tap. mostCurrent
 * points at the instance in front and is cleared on pause, and the static handlers reach the views
 * only through it.
 */
package us.obnevik.energy;

import android.app.Activity;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;

/**
 * Launcher: takes the member's code and username and opens the booking, suspension and course
 * list screens. It holds the process globals that those screens read.
 */
public class main extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume, and set to null in onPause. The static handlers dereference
	 * it, so they must only run while this activity is in front.
	 */
	public static main mostCurrent;
	/**
	 * Reset to false by every onCreate and set once by WaitForLayout. Any poll still queued after
	 * that returns at once.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create has been raised. It decides whether onCreate
	 * builds processBA and is passed to activity_create as the first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    public Common __c = null;
/**
 * Filled by _process_globals with the server_url string resource; _userid and _username start
 * empty.
 */
public static String _datacache = "";
public static String _userid = "";
public static String _username = "";
public anywheresoftware.b4a.objects.EditTextWrapper _edt_userid = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edt_username = null;

/**
 * Polls every 5 ms until the layout has a width, then fixes its size and runs afterFirstLayout
 * once.
 */
public static class WaitForLayout implements Runnable {
	public void run() {
		if (afterFirstLayout)
			return;
		if (mostCurrent == null)
			return;
		// A width of 0 means the layout has not been measured yet, so the check is posted again in
		// 5 ms.
		if (mostCurrent.layout.getWidth() == 0) {
			BA.handler.postDelayed(this, 5);
		} else {
			// Pins the layout params to the measured size before afterFirstLayout adds any views.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
}
    @Override
	public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "us.obnevik.energy", "us.obnevik.energy.main");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
		}
        mostCurrent = this;
        // Drops the weak reference to the previous activity's BA until afterFirstLayout sets the
        // new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
		BA.handler.postDelayed(new WaitForLayout(), 5);
	}
	private void afterFirstLayout() {
        // A newer instance may have taken mostCurrent while this one waited for layout; the older
        // instance then sets nothing up.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "us.obnevik.energy", "us.obnevik.energy.main");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        // Process globals run before the activity globals, and both run before activity_create,
        // because the layout and the handlers use fields those steps create.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (main) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can lead to a pause that clears mostCurrent. In that case the activity
		// is not marked as resumed.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
	}
	/** main has no menu. */
	public void addMenuItem(B4AMenuItem item) {
	}
    public static Class<?> getObject() {
		return main.class;
	}
    @Override
	public void onPause() {
		super.onPause();
        // _activity is null until afterFirstLayout has run, so a pause before then changes no
        // state.
        if (_activity == null)
            return;
        processBA.setActivityPaused(true);
        mostCurrent = null;
	}
    @Override
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        // activityBA is null until afterFirstLayout has run, which resumes the activity itself.
        if (activityBA != null)
            processBA.setActivityPaused(false);
	}
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
/**
 * Runs every module's process globals, once per process. The other activities call it through
 * reflection before their own globals.
 */
public static void initializeProcessGlobals() {
    // The flag is set before the calls. If one module throws, the modules after it stay unrun, a
    // later call will not retry them, and the exception is rethrown unchecked.
    if (main.processGlobalsRun == false) {
	    main.processGlobalsRun = true;
		try {
		        main._process_globals();
		        make_prenot._process_globals();
		        sosp_abbo._process_globals();
		        elenco_corsi_ris._process_globals();
        } catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// The "main" layout must bind _edt_userid and _edt_username, because every button handler reads
// them through _readmember.
mostCurrent._activity.LoadLayout("main",mostCurrent.activityBA);
return "";
}
public static String  _button_corsi_click() throws Exception{
// The member is read before the screen starts, so the new screen sees the text as typed right now.
_readmember();
Common.StartActivity(mostCurrent.activityBA,(Object)(elenco_corsi_ris.getObject()));
return "";
}
public static String  _button_prenota_click() throws Exception{
_readmember();
Common.StartActivity(mostCurrent.activityBA,(Object)(make_prenot.getObject()));
return "";
}
public static String  _button_sosp_click() throws Exception{
_readmember();
Common.StartActivity(mostCurrent.activityBA,(Object)(sosp_abbo.getObject()));
return "";
}
public static String  _globals() throws Exception{
// Fresh wrappers are made for each activity instance; LoadLayout in activity_create binds them to
// the views.
mostCurrent._edt_userid = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._edt_username = new anywheresoftware.b4a.objects.EditTextWrapper();
return "";
}
/**
 * The web service's base URL comes from the string setting server_url.
 */
public static String  _process_globals() throws Exception{
// If the package has no server_url string, getIdentifier returns 0 and getString throws, which
// surfaces through initializeProcessGlobals as a RuntimeException.
_datacache = BA.applicationContext.getString(BA.applicationContext.getResources().getIdentifier("server_url","string",BA.applicationContext.getPackageName()));
_userid = "";
_username = "";
return "";
}
/**
 * The screens read the member from these process globals.
 */
public static String  _readmember() throws Exception{
// An empty field stores an empty string; no check is made here.
_userid = mostCurrent._edt_userid.getText();
_username = mostCurrent._edt_username.getText();
return "";
}
}
