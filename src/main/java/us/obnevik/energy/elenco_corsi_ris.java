/*
 * Runs a screen that lists lessons by booking category. activity_create posts a categories
 * request, and every HTTP job comes back to _jobdone, which dispatches on the job name. For each
 * reply, the SAX parser first collects the body text into _responsetext, which is then parsed as
 * JSON with a "Table" list. Categories fill the spinner. Choosing one posts a lessons request, and
 * the filtered lessons are drawn in an UltimateListView through the row layout-creator and
 * content-filler subs. A long click asks for the enrolled list and shows it in a custom message
 * box. The static subs reach per-instance state only through mostCurrent, which the lifecycle
 * methods set and clear.
 */
package us.obnevik.energy;

import adr.stringfunctions.stringfunctions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.SaxParser;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class elenco_corsi_ris extends Activity implements B4AActivity{
	/**
	 * The visible instance. The static event subs read instance fields through it, so it is null
	 * between onPause and the next onResume or onCreate.
	 */
	public static elenco_corsi_ris mostCurrent;
	/**
	 * Becomes true once WaitForLayout sees a measured layout, and is reset to false in every
	 * onCreate so the new instance waits again.
	 */
	static boolean afterFirstLayout;
	/**
	 * Stays true until the first activity_create has been raised. It decides whether processBA is
	 * built and is passed to activity_create as its first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weakly holds an instance that was paused without finishing, so the next onCreate can finish
     * it. onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    BA activityBA;
    /**
     * Shared by all instances and created only on the first onCreate. activityBA, by contrast, is
     * rebuilt per instance in afterFirstLayout.
     */
    public static BA processBA;
    ActivityWrapper _activity;
    /**
     * Stays null until addMenuItem is first called. onCreateOptionsMenu returns false while it is
     * null.
     */
    ArrayList<B4AMenuItem> menuItems;
    public static SaxParser _saxparser = null;
    public static stringfunctions _stringhelper = null;
	/**
	 * Written by parser_endelement and read by _jobdone right after each Parse call.
	 */
	public static String _responsetext = "";
	/**
	 * Set in _globals to 90 dip scaled to pixels, and used as the lesson row height.
	 */
	public static int _rowheight = 0;
	public static int _selectedindex = 0;
	/**
	 * Sent as s_intervallo in the lessons request. activity_create sets it to "15".
	 */
	public static String _s_intervallo = "";
	public static String _s_data_inizio = "";
	public static String _id_categoria = "";
    public Common __c = null;

		
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The first creation builds the process-wide BA and records the screen density. A later
		// creation instead finishes an older, still-alive instance so only one stays.
		if (isFirst) {
			processBA = new BA(this.getApplicationContext(), null, null, "us.obnevik.energy", "us.obnevik.energy.elenco_corsi_ris");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (elenco_corsi_ris).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
        mostCurrent = this;
        // Drops the weak reference to the old activity BA until afterFirstLayout stores the new
        // one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The layout wait is posted after 5 ms only when startFromActivity returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			// A width of zero means the layout has not been measured yet, so the task re-posts
			// itself every 5 ms until it has.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Pins the layout params to the measured size before any views are added.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	private void afterFirstLayout() {
        // A stale instance whose layout finished after another instance became current does
        // nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "us.obnevik.energy", "us.obnevik.energy.elenco_corsi_ris");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the view id counter before this instance creates its views.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "us.obnevik.energy.elenco_corsi_ris", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Order matters: process globals, then the "globals" event that resets instance fields,
        // then activity_create. Only after that is isFirst cleared, so activity_create still sees
        // the first-time value.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (elenco_corsi_ris) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// If mostCurrent changed while activity_create ran (onPause sets it to null), the resume
		// event is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (elenco_corsi_ris) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Calls invalidateOptionsMenu by reflection so the menu is rebuilt with items added during
        // activity_create. Any failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
    		try {
    				java.lang.reflect.Method m;
    				m = Activity.class.getMethod("invalidateOptionsMenu");
    				m.invoke(this);
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
		
	}
	@Override
	 public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	 }
	@Override
	 public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // A hook returning true takes over the menu, and the items below are not added.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        java.lang.reflect.Method m = android.view.MenuItem.class.getMethod("setShowAsAction", int.class);
                        m.invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			// The event name is lowercased with BA.cul. For example, an item named "mnuRefresh"
			// raises "mnurefresh_click" with the item title as sender.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
	 @Override
	 public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Only the home id is handled here. Every other item goes to the superclass, since B4A
        // items use their own click listeners.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
		else
            return super.onOptionsItemSelected(item); 
    }
    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        super.onPrepareOptionsMenu(menu);
		processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
		return true;
	  
	 }
	 protected void onStart() {
		 super.onStart();
		 processBA.runHook("onstart", this, null);
	 }
	 protected void onStop() {
		 super.onStop();
    	 processBA.runHook("onstop", this, null);
    }
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEvent(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return elenco_corsi_ris.class;
	}
	/**
	 * Caches whether an activity_keypress sub exists. It stays null until the first key press and
	 * is looked up only once.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and later, Back is consumed at once and its event is posted to run later.
			// Other keys run the event directly, and its result decides whether the key is
			// consumed.
			if (keyCode == KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result consumes the key. A false result on Back finishes the
			// activity. Any other key with false goes back to the superclass.
			if (res == null || res == true) {
                return true;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
			
		}
		
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			// Same rule as keypress: a null or true result from activity_keyup consumes the key.
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it rather than the launching one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // A null _activity means afterFirstLayout never ran, so there is no pause event to raise.
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (elenco_corsi_ris) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes late callbacks such as ResumeMessage skip this instance.
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so that a later onCreate can
        // finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // activityBA is null on the first create, where afterFirstLayout raises the resume event
        // itself. Later resumes post the event instead.
        if (activityBA != null) { //will skip on first activity create
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// Skips the event if the activity was collected or another instance became current
			// before the post ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (elenco_corsi_ris) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
		    android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        // Only the request and result codes are passed to the hook, not the intent data.
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
	public void onRequestPermissionsResult(int requestCode,
		String permissions[], int[] grantResults) {
		Object[] res;
		// Only the first permission is reported. Empty arrays report "" and false.
		if (permissions.length > 0)
			res = new Object[] {permissions[0], grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED};
		else
			res = new Object[] {"", false};
		processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, res);
	}
	public static void initializeProcessGlobals() {
		 
           try {
                // Calls initializeProcessGlobals on the package's main class by reflection. Any
                // failure is rethrown unchecked, which stops activity start-up.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
	}


/**
 * Custom message box used by the enrolled-list reply. _globals creates a fresh one for each
 * instance.
 */
public custommsgbox _messagebox = null;
public Phone.PhoneWakeState _wakestate = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httpservice = null;
/**
 * Provides _datacache, the prefix to which each request path is appended, and _userid, which is
 * sent with the enrolled-list request.
 */
public us.obnevik.energy.main _main = null;
public us.obnevik.energy.pushservice _pushservice = null;
public us.obnevik.energy.home _home = null;
public us.obnevik.energy.mappa _mappa = null;
public us.obnevik.energy.profile _profile = null;
public us.obnevik.energy.infor _infor = null;
public us.obnevik.energy.make_prenot _make_prenot = null;
public us.obnevik.energy.elenco_corsi _elenco_corsi = null;
public us.obnevik.energy.be _be = null;
public us.obnevik.energy.mod_altro _mod_altro = null;
public us.obnevik.energy.prenota _prenota = null;
public us.obnevik.energy.mod_altro3 _mod_altro3 = null;
public us.obnevik.energy.regol _regol = null;
public us.obnevik.energy.ann_prenot _ann_prenot = null;
public us.obnevik.energy.mdati _mdati = null;
public us.obnevik.energy.mod_regali _mod_regali = null;
public us.obnevik.energy.news _news = null;
public us.obnevik.energy.globale _globale = null;
public us.obnevik.energy.gallery _gallery = null;
public us.obnevik.energy.viewweb _viewweb = null;
public us.obnevik.energy.statemanager _statemanager = null;
public us.obnevik.energy.online _online = null;
public us.obnevik.energy.abbonamenti _abbonamenti = null;
public us.obnevik.energy.omaggi _omaggi = null;
public us.obnevik.energy.det_prenot _det_prenot = null;
public us.obnevik.energy.sosp_abbo _sosp_abbo = null;
public us.obnevik.energy.det_prenot_old _det_prenot_old = null;
public us.obnevik.energy.promo _promo = null;
public us.obnevik.energy.convenzioni _convenzioni = null;
public us.obnevik.energy.mod_altro2 _mod_altro2 = null;
public us.obnevik.energy.faq _faq = null;
public us.obnevik.energy.mod_altro_ris _mod_altro_ris = null;
public us.obnevik.energy.corso_prog_acqua _corso_prog_acqua = null;
public us.obnevik.energy.info_interne _info_interne = null;


public anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager _preferencemanager = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _spinner_cat = null;
/**
 * Maps each category description to its id. The placeholder "(seleziona)" maps to 0 and is always
 * inserted first.
 */
public anywheresoftware.b4a.objects.collections.Map _categoryids = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_esc = null;
public flm.b4a.ultimatelistview.UltimateListViewWrapper _lessonlist = null;
/**
 * Holds the lessons left after filtering. The row content filler and the long-click handler index
 * into it by position.
 */
public anywheresoftware.b4a.objects.collections.List _l_lezioni = null;
/**
 * Maps a list position to its IDPrenotazioneLezione. An entry is added only when the content
 * filler fills that row.
 */
public anywheresoftware.b4a.objects.collections.Map _rowlessonids = null;

/**
 * Fixes the request window, with an interval of "15" and a start date of today in dd/MM/yyyy, then
 * loads the layout and resets the category state. It holds a wake lock and shows a progress
 * dialog, then posts an empty body to the categories path. Case 0 of _jobdone handles the reply,
 * and _jobdone releases the wake lock and hides the dialog for every job.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _h = null;
_h = new anywheresoftware.b4a.samples.httputils2.httpjob();
mostCurrent._stringhelper._initialize(processBA);
mostCurrent._s_intervallo = BA.NumberToString(15);
// The date format is global to DateTime, so the Date call below produces dd/MM/yyyy.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
mostCurrent._s_data_inizio = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
mostCurrent._activity.LoadLayout("f_corsi_x_categoria",mostCurrent.activityBA);
// The SAX parser is static and survives activity recreation, so it is initialized only on the
// first create.
if (_firsttime) { 
_saxparser.Initialize(processBA);
 };
// Initialize and Clear both run so the maps start empty whether or not they were used before.
mostCurrent._rowlessonids.Initialize();
mostCurrent._rowlessonids.Clear();
mostCurrent._categoryids.Initialize();
mostCurrent._categoryids.Clear();
mostCurrent._spinner_cat.Clear();
mostCurrent._wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Loading ...");
_h._initialize(processBA,"GetCategorie",elenco_corsi_ris.getObject());
_h._poststring(mostCurrent._main._datacache+"/all_categorie_json","");
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _button_esc_click() throws Exception{
mostCurrent._activity.Finish();
return "";
}
/**
 * Resets instance state for each new activity. _rowheight is 90 dip scaled by density, so at
 * density 2 it is 180 px.
 */
public static String  _globals() throws Exception{
mostCurrent._responsetext = "";
mostCurrent._preferencemanager = new anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager();
mostCurrent._spinner_cat = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._categoryids = new anywheresoftware.b4a.objects.collections.Map();
mostCurrent._button_esc = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lessonlist = new flm.b4a.ultimatelistview.UltimateListViewWrapper();
_rowheight = anywheresoftware.b4a.keywords.Common.DipToCurrent(90);
mostCurrent._l_lezioni = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._rowlessonids = new anywheresoftware.b4a.objects.collections.Map();
_selectedindex = 0;
mostCurrent._s_intervallo = "";
mostCurrent._s_data_inizio = "";
mostCurrent._id_categoria = "";
mostCurrent._messagebox = new us.obnevik.energy.custommsgbox();
mostCurrent._wakestate = new Phone.PhoneWakeState();
return "";
}
public static String  _img_help_click() throws Exception{
return "";
}
public static String  _img_next_click() throws Exception{
return "";
}
public static String  _img_prec_click() throws Exception{
return "";
}
/**
 * Dispatches on the job name. GetCategorie maps to 0, VediIscritti to 1 and Lezioni to 2, and an
 * unknown name matches no case. The release steps at the end run whether the job succeeded or
 * failed, because each case catches its own errors.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _j) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
anywheresoftware.b4a.objects.collections.List _ll = null;
anywheresoftware.b4a.objects.collections.Map _amap = null;
anywheresoftware.b4a.objects.collections.Map _mh = null;
anywheresoftware.b4a.objects.collections.List _lli = null;
anywheresoftware.b4a.objects.collections.Map _temp = null;
int _i = 0;
anywheresoftware.b4a.keywords.Common.Log("JobName = "+_j._jobname+", Success = "+BA.ObjectToString(_j._success));
if (_j._success) { 
switch (BA.switchObjectToInt(_j._jobname,"GetCategorie","VediIscritti","Lezioni")) {
case 0: {
// Shows a second dialog while the body is parsed. The final ProgressDialogHide at the end of
// _jobdone also closes it on the error path.
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Attendere prego ...");
try { 
_in = _j._getinputstream();
// the SAX parser collects the response text into responseText
_saxparser.Parse(_in.getObject(),"Parser");
_in.Close();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_ll = new anywheresoftware.b4a.objects.collections.List();
_parser.Initialize(mostCurrent._responsetext);
_mh = new anywheresoftware.b4a.objects.collections.Map();
_amap = _parser.NextObject();
_ll.setObject((java.util.List)(_amap.Get("Table")));
// The placeholder goes in first so it becomes spinner position 0 with id 0.
mostCurrent._categoryids.Put("(seleziona)",0);
{
final int step = 1;
final int limit = _ll.getSize()-1;
_i = 0;
for (;_i <= limit ;_i = _i + step ) {
_mh.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_ll.Get(_i)));
// A description that appears twice keeps a single entry, holding the later id.
mostCurrent._categoryids.Put(_mh.Get("Descrizione"),_mh.Get("IDCategoriaPrenotazione"));
 }
};
mostCurrent._responsetext = "";
{
final int step = 1;
final int limit = mostCurrent._categoryids.getSize()-1;
_i = 0;
for (;_i <= limit ;_i = _i + step ) {
// Spinner items are added in map key order, so spinner position i shows GetKeyAt(i).
mostCurrent._spinner_cat.Add(BA.ObjectToString(mostCurrent._categoryids.GetKeyAt(_i)));
 }
};
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// The exception message is logged, and the user sees a generic network-error toast.
anywheresoftware.b4a.keywords.Common.Log(anywheresoftware.b4a.keywords.Common.LastException(mostCurrent.activityBA).getMessage());
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Si \u00e8 verificato un errore o rete assente! Chiudere applicazione e riprovare.",anywheresoftware.b4a.keywords.Common.True);
 };
 break; }
case 1: {
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Attendere prego ...");
try { 
_in = _j._getinputstream();
_saxparser.Parse(_in.getObject(),"Parser");
_in.Close();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_ll = new anywheresoftware.b4a.objects.collections.List();
_parser.Initialize(mostCurrent._responsetext);
_mh = new anywheresoftware.b4a.objects.collections.Map();
_amap = _parser.NextObject();
_ll.setObject((java.util.List)(_amap.Get("Table")));
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
// Only the first row is used, and its "nominativi" field is shown. An empty table shows nothing.
if (_ll.getSize()>0) { 
_mh.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_ll.Get(0)));
// The box is 95% of the screen width and 300 dip tall, and is created without a bitmap.
mostCurrent._messagebox._initialize(mostCurrent.activityBA,mostCurrent._activity,elenco_corsi_ris.getObject(),"Default","H",1,anywheresoftware.b4a.keywords.Common.PerXToCurrent(95,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.DipToCurrent(300),AbsObjectWrapper.ConvertToWrapper(new CanvasWrapper.BitmapWrapper(), (Bitmap)(anywheresoftware.b4a.keywords.Common.Null)));
mostCurrent._messagebox._titlelabel.setText("Lista iscritti");
mostCurrent._messagebox._showmessage(BA.ObjectToString(_mh.Get("nominativi")),"C");
 };
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Si \u00e8 verificato un errore o rete assente! Chiudere applicazione e riprovare.",anywheresoftware.b4a.keywords.Common.True);
 };
 break; }
case 2: {
// Row ids are cleared before the list is rebuilt, because the content filler repopulates them for
// the new lessons.
mostCurrent._rowlessonids.Clear();
try { 
_in = _j._getinputstream();
_saxparser.Parse(_in.getObject(),"Parser");
_in.Close();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(mostCurrent._responsetext);
_amap = _parser.NextObject();
_lli = new anywheresoftware.b4a.objects.collections.List();
_lli.Initialize();
mostCurrent._l_lezioni.setObject((java.util.List)(_amap.Get("Table")));
_mh = new anywheresoftware.b4a.objects.collections.Map();
_temp = new anywheresoftware.b4a.objects.collections.Map();
// keep only the lessons that have both a booking limit and enrolled users
{
final anywheresoftware.b4a.BA.IterableList group = mostCurrent._l_lezioni;
final int groupLen = group.getSize()
;int index = 0;
;
for (; index < groupLen;index++){
_temp.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(group.Get(index)));
if (_stringhelper._vvvvvvv6(BA.ObjectToString(_temp.Get("MaxPrenotazioni")))>0 && _stringhelper._vvvvvvv6(BA.ObjectToString(_temp.Get("NumeroIscritti")))>0) { 
// Each kept row is fetched again from l_lezioni by IndexOf on the current row map before it is
// added.
_lli.Add(mostCurrent._l_lezioni.Get(mostCurrent._l_lezioni.IndexOf(_temp.getObject())));
 };
 }
};
// Replaces the downloaded list with the filtered rows in place, so the list object that the row
// subs read stays the same.
mostCurrent._l_lezioni.Clear();
mostCurrent._l_lezioni.AddAll(_lli);
_lli.Clear();
if (mostCurrent._l_lezioni.getSize()>0) { 
// Removes any old list view so a fresh one is created for each category.
if (mostCurrent._lessonlist.IsInitialized()) { 
mostCurrent._lessonlist.RemoveView();
 };
mostCurrent._lessonlist.Initialize(mostCurrent.activityBA,(byte) 0,0,"","ULV");
// The list runs from 10 px below the spinner to 10 px above the exit button. For example, with the
// spinner at top 20 and height 50 and the button top at 600, the list starts at 80 and is 510
// tall.
mostCurrent._activity.AddView(mostCurrent._lessonlist.getObject(),0,mostCurrent._spinner_cat.getTop()+mostCurrent._spinner_cat.getHeight()+10,anywheresoftware.b4a.keywords.Common.PerXToCurrent(100,mostCurrent.activityBA),mostCurrent._button_esc.getTop()-10-(mostCurrent._spinner_cat.getTop()+mostCurrent._spinner_cat.getHeight()+10));
mostCurrent._lessonlist.ClearContent(mostCurrent.activityBA);
// The row subs are named here, so Row_LayoutCreator builds each row and Row_ContentFiller fills
// it, at _rowheight tall.
mostCurrent._lessonlist.AddLayout("City2Lines","Row_LayoutCreator","Row_ContentFiller",_rowheight,anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lessonlist.BulkAddItems(mostCurrent._l_lezioni.getSize(),"City2Lines",0);
mostCurrent._lessonlist.setDividerHeight(0);
mostCurrent._lessonlist.SetStyle(mostCurrent.activityBA,(byte) 3);
 }else {
// With no lesson left after filtering, an existing list is emptied and a toast is shown.
if (mostCurrent._lessonlist.IsInitialized()) { 
mostCurrent._lessonlist.ClearContent(mostCurrent.activityBA);
 };
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Nessun dettaglio disponibile!",anywheresoftware.b4a.keywords.Common.True);
 }
;
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Si \u00e8 verificato un errore o rete assente! Chiudere applicazione e riprovare.",anywheresoftware.b4a.keywords.Common.True);
 };
 break; }
}
;
 }else {
// Covers transport failures. The job's error message is logged, and a connection toast is shown.
anywheresoftware.b4a.keywords.Common.Log("Error: "+_j._errormessage);
anywheresoftware.b4a.keywords.Common.ToastMessageShow("Error: Non si riesce a collegarsi con il server, controlla se hai la connessione attiva!",anywheresoftware.b4a.keywords.Common.True);
 };
_j._release();
mostCurrent._wakestate.ReleaseKeepAlive();
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
/**
 * Each ended element overwrites _responsetext with its text, so the text of the last element to
 * close is what _jobdone parses.
 */
public static String  _parser_endelement(String _uri,String _name,StringBuilderWrapper _text) throws Exception{
mostCurrent._responsetext = BA.ObjectToString(_text);
// The loop repeats while the helper's search for the two-character backslash-r sequence returns a
// positive value, rewriting the text each pass. The dialog it shows is hidden once the loop ends.
while (_stringhelper._vvv4(mostCurrent._responsetext,"\\r")>0) {
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Recupero dati ...");
mostCurrent._responsetext = mostCurrent._stringhelper._vvvvvvv2(mostCurrent._responsetext,"\n","\\r");
 }
;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
public static String  _parser_startelement(String _uri,String _name,SaxParser.AttributesWrapper _attributes) throws Exception{
return "";
}
public static String  _pnl_click() throws Exception{
return "";
}
/**
 * Runs once per process, creating the static SAX parser and string helper that all instances
 * share.
 */
public static String  _process_globals() throws Exception{
_saxparser = new anywheresoftware.b4a.objects.SaxParser();
_stringhelper = new adr.stringfunctions.stringfunctions();
return "";
}
public static String  _reload_data() throws Exception{
return "";
}
/**
 * Fills one row panel from the lesson at index _ft. Child views 0 to 4 of the row layout are taken
 * in order as title, day and date, icon, enrolled count and instructor. The row's position is
 * mapped to its lesson id for the long-click request.
 */
public static String  _row_contentfiller(long _ft,String _p,anywheresoftware.b4a.objects.PanelWrapper _pan,int _position) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _lbltitle = null;
anywheresoftware.b4a.objects.LabelWrapper _lbl_giorno_data = null;
anywheresoftware.b4a.objects.ImageViewWrapper _icon = null;
anywheresoftware.b4a.objects.LabelWrapper _lbl_iscritti = null;
anywheresoftware.b4a.objects.LabelWrapper _lbl_istruttore = null;
anywheresoftware.b4a.objects.collections.Map _mm = null;
String _giorno = "";
long _dt = 0L;
String _datastr = "";
long _tt_start = 0L;
String _hh_start = "";
long _tt_fine = 0L;
String _hh_fine = "";
_lbltitle = new anywheresoftware.b4a.objects.LabelWrapper();
_lbltitle.setObject((android.widget.TextView)(_pan.GetView(0).getObject()));
_lbl_giorno_data = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl_giorno_data.setObject((android.widget.TextView)(_pan.GetView(1).getObject()));
_icon = new anywheresoftware.b4a.objects.ImageViewWrapper();
_icon.setObject((android.widget.ImageView)(_pan.GetView(2).getObject()));
_lbl_iscritti = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl_iscritti.setObject((android.widget.TextView)(_pan.GetView(3).getObject()));
_lbl_istruttore = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl_istruttore.setObject((android.widget.TextView)(_pan.GetView(4).getObject()));
_mm = new anywheresoftware.b4a.objects.collections.Map();
_mm.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent._l_lezioni.Get((int) (_ft))));
_giorno = "";
// Parses "Data" with the server's ISO-style pattern, then restores dd/MM/yyyy, which is also the
// global format activity_create relies on.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
_dt = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(BA.ObjectToString(_mm.Get("Data")));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
_datastr = anywheresoftware.b4a.keywords.Common.DateTime.Date(_dt);
// day of week, 1 = Sunday
switch (BA.switchObjectToInt(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(_dt),1,2,3,4,5,6,7)) {
case 0: {
_giorno = "DOM";
break; }
case 1: {
_giorno = "LUN";
break; }
case 2: {
_giorno = "MAR";
break; }
case 3: {
_giorno = "MER";
break; }
case 4: {
_giorno = "GIO";
break; }
case 5: {
_giorno = "VEN";
break; }
case 6: {
_giorno = "SAB";
 break; }
}
;
// The time format is switched to the full pattern to parse and to HH:mm to print. For example, a
// start ending in T18:00:00 gives "18:00".
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("yyyy-MM-dd'T'HH:mm:ss");
_tt_start = anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(BA.ObjectToString(_mm.Get("DataOraInizio")));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
_hh_start = anywheresoftware.b4a.keywords.Common.DateTime.Time(_tt_start);
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("yyyy-MM-dd'T'HH:mm:ss");
_tt_fine = anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(BA.ObjectToString(_mm.Get("DataOraFine")));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
_hh_fine = anywheresoftware.b4a.keywords.Common.DateTime.Time(_tt_fine);
_lbltitle.setText(_mm.Get("Descrizione"));
// For example, " LUN dd/MM/yyyy -> ore 18:00 - 19:00", with the real date in place of the pattern.
_lbl_giorno_data.setText(" "+_giorno+" "+_datastr+" -> ore "+_hh_start+" - "+_hh_fine);
_lbl_iscritti.setText(_mm.Get("NumeroIscritti"));
// If the helper call on "Note" throws, "Errore" is logged and the instructor label keeps its
// layout text.
try { 
_lbl_istruttore.setText("Istruttore: "+_stringhelper._vvvvvvv5(BA.ObjectToString(_mm.Get("Note"))));
 } 
       catch (Exception e) {
			processBA.setLastException(e);
anywheresoftware.b4a.keywords.Common.Log("Errore");
 };
// Keyed by position, so the long-click handler finds the id only for rows that have been filled.
mostCurrent._rowlessonids.Put(_position,_mm.Get("IDPrenotazioneLezione"));
return "";
}
public static String  _row_layoutcreator(String _feature,anywheresoftware.b4a.objects.PanelWrapper _pan) throws Exception{
// Each row panel loads this layout, and the content filler relies on the order of its child views.
_pan.LoadLayout("lay_det_corso_ris",mostCurrent.activityBA);
return "";
}
/**
 * Looks up the id of the chosen description and removes any current list view. A request is sent
 * only when the helper's value for the id is above 0. The body has the form
 * "id_utente=0&username=0&id_prenot_cat=<id>&s_intervallo=15&s_data_inizio=<dd/MM/yyyy>", and case
 * 2 of _jobdone handles the reply.
 */
public static String  _spinner_cat_itemclick(int _position,Object _value) throws Exception{
String _id_cat = "";
anywheresoftware.b4a.samples.httputils2.httpjob _h = null;
mostCurrent._id_categoria = "";
_id_cat = BA.ObjectToString(mostCurrent._categoryids.Get(_value));
// The processed id is stored in _id_categoria, which is what goes into the request body below.
mostCurrent._id_categoria = mostCurrent._stringhelper._vvvvvvv4(_id_cat);
if (mostCurrent._lessonlist.IsInitialized()) { 
mostCurrent._lessonlist.RemoveView();
 };
if (_stringhelper._vvvvvvv6(_id_cat)>0) { 
_h = new anywheresoftware.b4a.samples.httputils2.httpjob();
mostCurrent._wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Loading ...");
_h._initialize(processBA,"Lezioni",elenco_corsi_ris.getObject());
_h._poststring(mostCurrent._main._datacache+"/lezioniCALbyCAT_ALL_json","id_utente="+BA.NumberToString(0)+"&username="+BA.NumberToString(0)+"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio);
 };
return "";
}
public static String  _spinner_serv_itemclick(int _position,Object _value) throws Exception{
return "";
}
public static String  _ulv_itemclick(long _itemid,int _index,anywheresoftware.b4a.objects.PanelWrapper _view) throws Exception{
return "";
}
/**
 * Sends the lesson id recorded for this position, the user id and the raw DataOraInizio string,
 * holding a wake lock and showing a dialog. Case 1 of _jobdone releases both and shows the
 * enrolled names.
 */
public static String  _ulv_itemlongclick(long _itemid,int _index,anywheresoftware.b4a.objects.PanelWrapper _view) throws Exception{
anywheresoftware.b4a.objects.collections.Map _mm = null;
String _idlezioneprenot = "";
String _datainizio = "";
anywheresoftware.b4a.samples.httputils2.httpjob _h = null;
_mm = new anywheresoftware.b4a.objects.collections.Map();
_mm.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent._l_lezioni.Get(_index)));
mostCurrent._wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,"Loading ...");
// The id comes from _rowlessonids, which is filled only when a row is drawn, so this relies on the
// content filler having run for that index.
_idlezioneprenot = BA.ObjectToString(mostCurrent._rowlessonids.Get(_index));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("dd/MM/yyyy HH:mm:ss");
_datainizio = BA.ObjectToString(_mm.Get("DataOraInizio"));
_h = new anywheresoftware.b4a.samples.httputils2.httpjob();
_h._initialize(processBA,"VediIscritti",elenco_corsi_ris.getObject());
_h._poststring(mostCurrent._main._datacache+"/f_get_iscritti_json","id_utente="+mostCurrent._main._userid+"&id_lezione="+_idlezioneprenot+"&giornoORAinizio="+_datainizio);
return "";
}
}
