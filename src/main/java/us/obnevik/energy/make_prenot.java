/*
 * Runs the lesson booking screen: the user picks a category and then a service, pages through a
 * list of days, opens the lessons of one day, and then books a place or joins a waiting list on a
 * remote service over HTTP POST. The Android callbacks at the top pass work to processBA, which
 * raises the underscore methods below by event name. Every request is an httpjob whose reply comes
 * back through _jobdone, which picks its branch from the job name. The reply is XML:
 * _parser_endelement copies element text into _jsontext, and that text is then read as JSON
 * holding a "Table" list of rows. The requests form a chain: categories, then services, then days,
 * then lessons, then a suspension check, then an insert. The DateTime date and time formats are
 * global; the methods here set the date format back to dd/MM/yyyy after every parse, and the
 * paging handlers rely on that when they parse _s_data_inizio.
 */
package us.obnevik.energy;

import adr.stringfunctions.stringfunctions;

import android.app.Activity;
import android.graphics.Bitmap;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.SaxParser;

import java.lang.ref.WeakReference;

/**
 * One instance at a time is live. Static fields carry process-wide state and the instance fields
 * carry per-screen state, which the static event methods reach only through mostCurrent.
 */
public class make_prenot extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause. The static event methods read every
	 * per-screen field through it, so they need a live, resumed instance.
	 */
	public static make_prenot mostCurrent;
	/**
	 * Reset to false in each onCreate. WaitForLayout sets it to true once the root layout has a
	 * width, and that also stops further polling.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first afterFirstLayout finishes activity_create. Until then onCreate builds
	 * the process-wide BA, and activity_create receives the flag as its firsttime argument.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Holds an instance that was paused without finishing, so that a later onCreate can finish it
     * and leave only one screen alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Lazily caches whether an activity_keypress sub exists, so the lookup runs only once per
     * instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    /**
     * Shared by the whole process. _process_globals creates it and activity_create initializes it
     * only on the first creation. Every reply in _jobdone is parsed with it.
     */
    public static SaxParser _saxparser = null;
public static stringfunctions _stringfunctions = null;
/**
 * Text of the last XML element closed, written by _parser_endelement. Each _jobdone branch reads
 * it as JSON right after Parse returns. The category and service branches clear it afterwards.
 */
public static String _jsontext = "";
/**
 * In pixels: DipToCurrent(90) in _globals. On a density of 2 this is 180 px.
 */
public static int _larger_row_height = 0;
/**
 * DipToCurrent(60), which is 120 px on a density of 2. The day list uses it.
 */
public static int _small_row_height = 0;
/**
 * Row height for the list being built: _larger_row_height for lessons, _small_row_height for days.
 */
public static int _row_height = 0;
public static int _click_counter = 0;
/**
 * Page length in days, held as a string. activity_create sets "15". Paging adds or subtracts it
 * from _s_data_inizio, and every list request sends it as s_intervallo.
 */
public static String _s_intervallo = "";
/**
 * First day of the shown page in dd/MM/yyyy. It starts at today and is moved by the arrow
 * handlers.
 */
public static String _s_data_inizio = "";
/**
 * Asset file names for the row state icons, filled in _globals and loaded in _row_contentfiller.
 */
public static String _img_prenotato = "";
public static String _img_libero = "";
public static String _img_occupato = "";
public static String _img_attesa = "";
public static String _img_bloccato = "";
public static String _img_non_disp = "";
/**
 * Category id sent as id_prenot_cat. It is set when a category is picked, from the result of
 * _stringfunctions._vvvvvvv4 on the map value.
 */
public static String _id_categoria = "";
/**
 * When true, list requests go to the by-category endpoints with id_prenot=0 instead of one service
 * id. It is set when "Tutti" is picked and after services load.
 */
public static boolean _b_tutti = false;
/**
 * Turns on the one-booking-per-day check in _ulv_itemclick. _globals sets it to true.
 */
public static boolean _b_attivo_controllo_una_prenotazione_giorno = false;
/**
 * Either "LAY_DATE" (list of days) or "CITY2LINES" (lessons of a day). It selects the endpoint in
 * the paging and reload methods and the branch in _ulv_itemclick. _row_contentfiller rewrites it
 * each time a row is filled.
 */
public static String _tmp_layout_name = "";
public anywheresoftware.b4a.samples.httputils2.httputils2service _httpservice = null;
public anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager _prefmanager = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _spinner_cat = null;
/**
 * Category description mapped to category id, with "(seleziona)" mapped to 0 as the first key. The
 * spinner gets its items with GetKeyAt, so spinner positions follow the key order.
 */
public anywheresoftware.b4a.objects.collections.Map _categoryidmap = null;
public anywheresoftware.b4a.objects.ButtonWrapper _button_esc = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _spinner_serv = null;
/**
 * Service description mapped to service id, with "Tutti" mapped to 9999 first. The paging and
 * reload methods turn the spinner text back into an id through this map.
 */
public anywheresoftware.b4a.objects.collections.Map _serviceidmap = null;
/**
 * Rebuilt on every lesson or day result: the old view is removed and a new one is added under the
 * service spinner.
 */
public flm.b4a.ultimatelistview.UltimateListViewWrapper _listview = null;
/**
 * Rows of the list now shown. Item ids passed to the row filler and item indexes passed to
 * _ulv_itemclick index into it.
 */
public anywheresoftware.b4a.objects.collections.List _l_lezioni = null;
/**
 * Maps a row index to its date string (day list) or to its IDPrenotazioneLezione (lesson list). It
 * is cleared before each list result.
 */
public anywheresoftware.b4a.objects.collections.Map _row_y_list_map = null;
/**
 * The row tapped last. The VerificaSospensione branch of _jobdone reads its seat counts, dates and
 * ids.
 */
public anywheresoftware.b4a.objects.collections.Map _m_pren = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _img_help = null;
/**
 * Full-screen legend overlay. It is created on each help tap and removed on its own click.
 */
public anywheresoftware.b4a.objects.PanelWrapper _pnl = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _img_prec = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _img_next = null;
public com.rootsoft.customtoast.CustomToast _toast = null;
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _phonewake = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _imageview2 = null;
public anywheresoftware.b4a.objects.ImageViewWrapper _img_select = null;
public us.obnevik.energy.main _main = null;
public us.obnevik.energy.pushservice _pushservice = null;
public us.obnevik.energy.home _home = null;
public us.obnevik.energy.mappa _mappa = null;
public us.obnevik.energy.profile _profile = null;
public us.obnevik.energy.infor _infor = null;
public us.obnevik.energy.elenco_corsi _elenco_corsi = null;
public us.obnevik.energy.be _be = null;
public us.obnevik.energy.mod_altro _mod_altro = null;
public us.obnevik.energy.prenota _prenota = null;
public us.obnevik.energy.mod_altro3 _mod_altro3 = null;
public us.obnevik.energy.regol _regol = null;
public us.obnevik.energy.ann_prenot _ann_prenot = null;
public us.obnevik.energy.mdati _mdati = null;
public us.obnevik.energy.elenco_corsi_ris _elenco_corsi_ris = null;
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

/**
 * Polls every 5 ms until the root layout has a measured width. It then pins the layout params to
 * that size and runs afterFirstLayout once.
 */
public static class WaitForLayout implements Runnable {
	public void run() {
		// Stops polling once the layout step has run, or once no instance is current (for example
		// after onPause).
		if (afterFirstLayout)
			return;
		if (mostCurrent == null)
			return;
        
		// A width of 0 means the view has not been measured yet, so the check is posted again 5 ms
		// later.
		if (mostCurrent.layout.getWidth() == 0) {
			BA.handler.postDelayed(this, 5);
		} else {
			// Fixes the layout to its first measured size, so that later views placed in pixels
			// keep the same frame.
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
			// Built only once per process. Later instances reuse it, so any static state it
			// carries outlives single screens.
			processBA = new BA(this.getApplicationContext(), null, null, "us.obnevik.energy", "us.obnevik.energy.make_prenot");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale); 
            
		}
        else if (previousOne != null) {
			Activity p = previousOne.get();
			// The check against this skips the case where the same object comes back.
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (make_prenot).");
				p.finish();
			}
		}
        processBA.runHook("oncreate", this, null);
        mostCurrent = this;
        // Drops the link to the old activity BA until afterFirstLayout sets the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		// Reset so that the poller created next runs for this instance.
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The poller is handed to the starter helper. Only when the helper returns true is the
        // poller posted here after 5 ms.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, true))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Creates the activity BA and wrapper, runs the process and per-screen globals, raises
	 * activity_create, and then raises activity_resume once, because onResume skipped it while
	 * activityBA was null.
	 */
	private void afterFirstLayout() {
        // A newer instance may have become current while this one waited for layout. In that case
        // nothing is raised for this one.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "us.obnevik.energy", "us.obnevik.energy.make_prenot");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Restarts view id numbering for the views this screen creates.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "us.obnevik.energy.make_prenot", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        // The order matters: process globals, then _globals, then activity_create. activity_create
        // calls Initialize on objects that _globals creates, such as _row_y_list_map and _toast.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (make_prenot) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		// Cleared only after activity_create has seen true, so _saxparser is initialized exactly
		// once per process.
		isFirst = false;
		// Checked again so that resume is raised only if this instance is still current after
		// activity_create.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (make_prenot) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Rebuilds the options menu through reflection, so that items added during activity_create
        // show up on API 11 and above.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Collects menu items. They become real menu entries only in onCreateOptionsMenu.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	/**
	 * The action bar home button is enabled only when an activity_actionbarhomeclick sub exists. A
	 * hook that returns true takes over the whole menu. Otherwise each stored item becomes a
	 * MenuItem that raises "<eventname>_click" in lower case.
	 */
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
		}
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;        
		
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Home clicks are consumed here and turned into the activity_actionbarhomeclick event. Other
    // items go to the platform.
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
    /**
     * The focus event is raised only when a matching sub exists, so screens without one pay no
     * dispatch cost.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Turns a tap into "<eventName>_click", passing the item title as sender. It always reports
	 * the click as handled.
	 */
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
		return make_prenot.class;
	}
	/**
	 * Back on API 18 and above is consumed at once, and its event is posted to run after this
	 * callback returns. Other keys raise activity_keypress right away. A null or true result
	 * consumes the key. A false result on Back finishes the screen. All other cases fall through
	 * to the platform.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK && 
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
                BA.handler.post(hk);
				return true;
			}
            else {
				Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
				if (res == null || res == true) {
                    return true;
                }
                else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
                    finish();
                    return true;
                }
            }
		}
		return super.onKeyDown(keyCode, event);
	}
    /**
     * Runs the deferred Back handling with the same rules as the direct path in onKeyDown.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;
        public void run() {
            runDirectly(kc);
        }
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (res == null || res == true)
                return true;
            else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }
	/**
	 * Same rule as onKeyDown without the Back deferral: a null or true result from activity_keyup
	 * consumes the key.
	 */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls see it before the hook runs.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    /**
     * Does nothing when _activity is null, which means afterFirstLayout never ran. Otherwise it
     * closes open message boxes, raises activity_pause with the finishing flag, and clears
     * mostCurrent.
     */
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (make_prenot) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // From here on the static event methods have no instance to work on until onResume sets it
        // again.
        mostCurrent = null;
		// Only an instance that is not finishing is remembered. A new onCreate can then close it.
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
    /**
     * activity_resume is posted rather than raised here. While activityBA is still null during
     * creation, afterFirstLayout raises it instead.
     */
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     /**
      * Raises activity_resume only if the instance that posted it is still current when the
      * message runs. A pause or a newer instance in between cancels it.
      */
     private static class ResumeMessage implements Runnable {
    	 private final WeakReference<Activity> activity;
    	 public ResumeMessage(Activity activity) {
    		 this.activity = new WeakReference<Activity>(activity);
    	 }
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (make_prenot) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
	      android.content.Intent data) {
        // The result goes first to the B4A result handling and then to the hook, which gets only
        // the two codes and not the data intent.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Raises the globals event, which lands in _globals and recreates every per-screen field.
     */
    private static void initializeGlobals() {
		   processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        Object[] o;
        // Only the first permission is reported. Empty arrays report "" and false.
        if (permissions.length > 0)
            o = new Object[] {permissions[0], grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED};
        else
            o = new Object[] {"", false};
        // The result is raised as activity_permissionresult through the cross-thread path, with
        // the permission name and whether it was granted.
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
            
    }

/**
 * Calls the package's main.initializeProcessGlobals by reflection. Any failure to find or run it
 * is thrown again as a RuntimeException, so creation stops.
 */
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    
       
    }
/**
 * Starts each creation on the day list for 15 days from today, resets the maps and spinner, and
 * requests the categories. Only the GetCategorie reply fills the category spinner.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _j = null;
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
mostCurrent._tmp_layout_name = "LAY_DATE";
mostCurrent._s_intervallo = BA.NumberToString(15);
// Sets dd/MM/yyyy globally, so that _s_data_inizio is stored in the form that the paging handlers
// parse.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
mostCurrent._s_data_inizio = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
mostCurrent._activity.LoadLayout("f_ins_prenot",mostCurrent.activityBA);
// The parser is shared by the process, so it is initialized only on the first creation.
if (_firsttime) { 
_saxparser.Initialize(processBA);};
_b_tutti = Common.False;
mostCurrent._row_y_list_map.Initialize();
mostCurrent._row_y_list_map.Clear();
mostCurrent._toast.Initialize(processBA);
mostCurrent._categoryidmap.Initialize();
mostCurrent._categoryidmap.Clear();
mostCurrent._serviceidmap.Initialize();
mostCurrent._spinner_cat.Clear();
// The wake lock and the progress dialog set here are released and hidden at the end of _jobdone.
mostCurrent._phonewake.KeepAlive(processBA,Common.True);
Common.ProgressDialogShow(mostCurrent.activityBA,"Attendere ...");
_j._initialize(processBA,"GetCategorie",make_prenot.getObject());
// The category request has an empty body. Its reply is handled by the GetCategorie branch of
// _jobdone.
_j._poststring(mostCurrent._main._datacache +"/categorie_pren_json","");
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
 * Recreates every per-screen object and resets the selections, so each new instance starts with
 * empty maps, an empty list and new view wrappers.
 */
public static String  _globals() throws Exception{
mostCurrent._jsontext = "";
// DipToCurrent scales by the screen density: at a density of 2.5 this is 225 px, and 150 px for
// the 60 below.
_larger_row_height = Common.DipToCurrent(90);
_small_row_height = Common.DipToCurrent(60);
mostCurrent._prefmanager = new anywheresoftware.b4a.objects.preferenceactivity.PreferenceManager();
mostCurrent._spinner_cat = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._categoryidmap = new anywheresoftware.b4a.objects.collections.Map();
mostCurrent._button_esc = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._spinner_serv = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._serviceidmap = new anywheresoftware.b4a.objects.collections.Map();
mostCurrent._listview = new flm.b4a.ultimatelistview.UltimateListViewWrapper();
_row_height = 0;
mostCurrent._l_lezioni = new anywheresoftware.b4a.objects.collections.List();
mostCurrent._row_y_list_map = new anywheresoftware.b4a.objects.collections.Map();
_click_counter = 0;
mostCurrent._s_intervallo = "";
mostCurrent._s_data_inizio = "";
mostCurrent._img_prenotato = "gia_prenotato.png";
mostCurrent._img_libero = "libero.png";
mostCurrent._img_occupato = "occupato.png";
mostCurrent._img_attesa = "attesa.png";
mostCurrent._img_bloccato = "bloccato.png";
mostCurrent._img_non_disp = "non_disp.png";
mostCurrent._m_pren = new anywheresoftware.b4a.objects.collections.Map();
mostCurrent._img_help = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._pnl = new anywheresoftware.b4a.objects.PanelWrapper();
mostCurrent._id_categoria = "";
_b_tutti = Common.False;
mostCurrent._img_prec = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._img_next = new anywheresoftware.b4a.objects.ImageViewWrapper();
_b_attivo_controllo_una_prenotazione_giorno = anywheresoftware.b4a.keywords.Common.True;
mostCurrent._toast = new com.rootsoft.customtoast.CustomToast();
mostCurrent._phonewake = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
mostCurrent._tmp_layout_name = "";
mostCurrent._imageview2 = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._img_select = new anywheresoftware.b4a.objects.ImageViewWrapper();
return "";
}
/**
 * Goes back from one day's lessons to the day list and reloads it from the same start date.
 */
public static String  _imageview2_click() throws Exception{
mostCurrent._tmp_layout_name = "LAY_DATE";
_reload_data();
return "";
}
/**
 * Covers the whole screen, from 0% to 100% in both axes, with a black panel whose drawable uses a
 * 5 dip radius, and loads the legend into it. A tap on the panel removes it through _pnl_click.
 */
public static String  _img_help_click() throws Exception{
anywheresoftware.b4a.objects.drawable.ColorDrawable _cd = null;
mostCurrent._pnl.Initialize(mostCurrent.activityBA,"pnl");
_cd = new anywheresoftware.b4a.objects.drawable.ColorDrawable();
_cd.Initialize(Colors.Black,Common.DipToCurrent(5));
mostCurrent._pnl.setBackground(_cd.getObject());
mostCurrent._activity.AddView(mostCurrent._pnl.getObject(),Common.PerXToCurrent(0,mostCurrent.activityBA),Common.PerYToCurrent(0,mostCurrent.activityBA),Common.PerXToCurrent(100,mostCurrent.activityBA),Common.PerYToCurrent(100,mostCurrent.activityBA));
mostCurrent._pnl.LoadLayout("legenda_prenot.bal",mostCurrent.activityBA);
return "";
}
/**
 * Moves the page forward by the interval and asks again for the list now shown. Which endpoint is
 * used follows _b_tutti and _tmp_layout_name, as in _reload_data.
 */
public static String  _img_next_click() throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _j = null;
long _ms_date = 0L;
int _selectedindex = 0;
String _selectedstring = "";
String _id_serv = "";
// the current start date is parsed with the format in use before switching to dd/MM/yyyy
_ms_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(mostCurrent._s_data_inizio);
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
// Adds the number of days that _stringfunctions._vvvvvvv6 gives for _s_intervallo. With "15" and a
// page starting on the 1st of a month, the new start is the 16th.
mostCurrent._s_data_inizio = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.Add(_ms_date,0,0,(int) (_stringfunctions._vvvvvvv6(mostCurrent._s_intervallo))));
// The spinner text is turned back into a service id through _serviceidmap. When "Tutti" is
// selected this gives 9999, but that value is sent only on the non-Tutti branches.
_selectedindex = mostCurrent._spinner_serv.getSelectedIndex();
_selectedstring = mostCurrent._spinner_serv.GetItem(_selectedindex);
_id_serv = BA.ObjectToString(mostCurrent._serviceidmap.Get(_selectedstring));
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
mostCurrent._phonewake.KeepAlive(processBA,Common.True);
Common.ProgressDialogShow(mostCurrent.activityBA,"Loading ...");
// In Tutti mode the day list asks for the whole category with id_prenot=0. The lesson list uses
// the by-category endpoint, which has no id_prenot field.
if (_b_tutti) { 
if (mostCurrent._tmp_layout_name.equals("LAY_DATE")) { 
_j._initialize(processBA,"LezioniDays",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniDAYbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio+"&id_prenot=0");
 }else if (mostCurrent._tmp_layout_name.equals("CITY2LINES")) { 
_j._initialize(processBA,"Lezioni",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniCALbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio);
 }
 }else { 
if (mostCurrent._tmp_layout_name.equals("LAY_DATE")) { 
_j._initialize(processBA,"LezioniDays",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniDAYbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio+"&id_prenot="+_id_serv);
 }else if (mostCurrent._tmp_layout_name.equals("CITY2LINES")) { 
_j._initialize(processBA,"Lezioni",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniCAL_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot="+_id_serv+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio);
 }
 }
return "";
}
/**
 * Moves the page back by the interval and repeats the request for the current list. The branches
 * match _img_next_click.
 */
public static String  _img_prec_click() throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _j = null;
long _ms_date = 0L;
int _selectedindex = 0;
String _selectedstring = "";
String _id_serv = "";
// the current start date is parsed with the format in use before switching to dd/MM/yyyy
_ms_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(mostCurrent._s_data_inizio);
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
// The day count is multiplied by -1, so with "15" a page starting on the 16th goes back to the
// 1st.
mostCurrent._s_data_inizio = anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.Add(_ms_date,0,0,(int) (_stringfunctions._vvvvvvv6(mostCurrent._s_intervallo)*-1)));
_selectedindex = mostCurrent._spinner_serv.getSelectedIndex();
_selectedstring = mostCurrent._spinner_serv.GetItem(_selectedindex);
_id_serv = BA.ObjectToString(mostCurrent._serviceidmap.Get(_selectedstring));
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
mostCurrent._phonewake.KeepAlive(processBA,Common.True);
Common.ProgressDialogShow(mostCurrent.activityBA,"Loading ...");
if (_b_tutti && (mostCurrent._tmp_layout_name.equals("LAY_DATE"))) { 
_j._initialize(processBA,"LezioniDays",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniDAYbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio+"&id_prenot=0");
 }else if (_b_tutti && (mostCurrent._tmp_layout_name.equals("CITY2LINES"))) { 
_j._initialize(processBA,"Lezioni",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniCALbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio);
 }else if (mostCurrent._tmp_layout_name.equals("LAY_DATE")) { 
_j._initialize(processBA,"LezioniDays",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniDAYbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio+"&id_prenot="+_id_serv);
 }else if (mostCurrent._tmp_layout_name.equals("CITY2LINES")) { 
_j._initialize(processBA,"Lezioni",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniCAL_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot="+_id_serv+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio);
 }
return "";
}
/**
 * Handles every reply. On success it reads the XML body, turns _jsontext into a "Table" list and
 * acts by job name. After any branch, or after a failure, it releases the job and the wake lock
 * and hides the progress dialog.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _j) throws Exception{
anywheresoftware.b4a.objects.streams.File.InputStreamWrapper _in = null;
anywheresoftware.b4a.objects.collections.JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.List _resultlist = null;
anywheresoftware.b4a.objects.collections.Map _map = null;
anywheresoftware.b4a.objects.collections.Map _map1 = null;
anywheresoftware.b4a.objects.collections.Map _mymap = null;
anywheresoftware.b4a.objects.drawable.GradientDrawable _dr = null;
anywheresoftware.b4a.samples.httputils2.httpjob _newjob = null;
int _i = 0;
int _ui = 0;
long _ms_date = 0L;
String _date_str = "";
String _orainizio = "";
String _orafine = "";
String _giornoorainizio = "";
String _giornoorafine = "";
int _msgbox_response = 0;
Common.Log("JobName = "+_j._jobname+", Success = "+BA.ObjectToString(_j._success));
if (_j._success) { 
// Maps the job name to its position in this list, 0 to 6. A name not in the list runs no branch
// and reaches only the release steps.
switch (BA.switchObjectToInt(_j._jobname,"GetCategorie","GetServizi","InsertPrenot","VerificaSospensione","InsertAttesa","Lezioni","LezioniDays")) {
case 0: {
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
Common.ProgressDialogShow(mostCurrent.activityBA,"Attendere prego ...");
try {
// SAX parsing runs _parser_endelement, which leaves the reply's JSON text in _jsontext before it
// is parsed below.
_in.setObject(_j._getinputstream().getObject());
_saxparser.Parse(_in.getObject(),"Parser");
_in.Close();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_resultlist = new anywheresoftware.b4a.objects.collections.List();
_parser.Initialize(mostCurrent._jsontext);
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_parser.NextObject().getObject()));
_resultlist.setObject((java.util.List)(_map.Get("Table")));
// an "OFF" outcome in the first row means booking is switched off
_map1 = new anywheresoftware.b4a.objects.collections.Map();
// An empty Table makes Get(0) throw. The outer catch then shows the error toasts and no categories
// are added.
_map1.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_resultlist.Get(0)));
try {
// When the first row has no Esito key, Get returns null and this call throws. The catch below then
// fills the spinner in the same way as the else branch.
if (_map1.Get("Esito").equals("OFF")) { 
Common.Msgbox("Prenotazione temporaneamente NON DISPONIBILE!","Info",mostCurrent.activityBA);
 }else {
_map1 = new anywheresoftware.b4a.objects.collections.Map();
// The placeholder is put first so that it sits at spinner position 0 with id 0.
mostCurrent._categoryidmap.Put("(seleziona)",0);
final int limitRows = _resultlist.getSize()-1;
for (_i = 0; _i <= limitRows; _i++) {
_map1.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_resultlist.Get(_i)));
mostCurrent._categoryidmap.Put(_map1.Get("Descrizione"),_map1.Get("IDCategoriaPrenotazione"));
 }
mostCurrent._jsontext = "";
final int limitKeys = mostCurrent._categoryidmap.getSize()-1;
// Keys are added by position, so with two categories the spinner shows "(seleziona)" and then both
// descriptions, three items in all.
for (_ui = 0; _ui <= limitKeys; _ui++) {
mostCurrent._spinner_cat.Add(BA.ObjectToString(mostCurrent._categoryidmap.GetKeyAt(_ui)));
 }
 }
 } 
       catch (Exception e) {
			processBA.setLastException(e);
_map1 = new anywheresoftware.b4a.objects.collections.Map();
mostCurrent._categoryidmap.Put("(seleziona)",0);
final int limitRows = _resultlist.getSize()-1;
for (_i = 0; _i <= limitRows; _i++) {
_map1.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_resultlist.Get(_i)));
mostCurrent._categoryidmap.Put(_map1.Get("Descrizione"),_map1.Get("IDCategoriaPrenotazione"));
 }
mostCurrent._jsontext = "";
final int limitKeys = mostCurrent._categoryidmap.getSize()-1;
for (_ui = 0; _ui <= limitKeys; _ui++) {
mostCurrent._spinner_cat.Add(BA.ObjectToString(mostCurrent._categoryidmap.GetKeyAt(_ui)));
 }
 }
 } 
       catch (Exception e) {
			processBA.setLastException(e);
// Shows the job's own error text first and then the general network message.
Common.ToastMessageShow(_j._errormessage,Common.True);
Common.ToastMessageShow("Si è verificato un errore o rete assente! Chiudere applicazione e riprovare.",Common.True);
 }
 break; }
case 1: {
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
// Both the spinner and the map are emptied so that picking another category does not mix services
// from the two categories.
mostCurrent._spinner_serv.Clear();
mostCurrent._serviceidmap.Clear();
Common.ProgressDialogShow(mostCurrent.activityBA,"Attendere prego ...");
try {
_in.setObject(_j._getinputstream().getObject());
_saxparser.Parse(_in.getObject(),"Parser");
_in.Close();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_resultlist = new anywheresoftware.b4a.objects.collections.List();
_parser.Initialize(mostCurrent._jsontext);
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_parser.NextObject().getObject()));
_resultlist.setObject((java.util.List)(_map.Get("Table")));
_map1 = new anywheresoftware.b4a.objects.collections.Map();
// "Tutti" goes in first, so it is spinner item 0 and is what the reload below reads as selected.
mostCurrent._serviceidmap.Put("Tutti",9999);
final int limitRows = _resultlist.getSize()-1;
for (_i = 0; _i <= limitRows; _i++) {
_map1.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_resultlist.Get(_i)));
mostCurrent._serviceidmap.Put(_map1.Get("Descrizione"),_map1.Get("IDServizio"));
 }
mostCurrent._spinner_serv.setSelectedIndex(0);
mostCurrent._jsontext = "";
final int limitKeys = mostCurrent._serviceidmap.getSize()-1;
for (_ui = 0; _ui <= limitKeys; _ui++) {
mostCurrent._spinner_serv.Add(BA.ObjectToString(mostCurrent._serviceidmap.GetKeyAt(_ui)));
 }
// After the services load the screen is in Tutti mode, and the list is reloaded for the whole
// category. Which endpoint is used follows the current _tmp_layout_name.
_b_tutti = Common.True;
_reload_data();
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.ToastMessageShow("Si è verificato un errore o rete assente! Chiudere applicazione e riprovare.",Common.True);
 }
 break; }
case 2: {
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
Common.ProgressDialogShow(mostCurrent.activityBA,"Operazione in corso ...");
try {
_in.setObject(_j._getinputstream().getObject());
_saxparser.Parse(_in.getObject(),"Parser");
_in.Close();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_resultlist = new anywheresoftware.b4a.objects.collections.List();
_resultlist.Initialize();
_parser.Initialize(mostCurrent._jsontext);
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_parser.NextObject().getObject()));
_resultlist.setObject((java.util.List)(_map.Get("Table")));
_map1 = new anywheresoftware.b4a.objects.collections.Map();
// Only the first row's Esito counts. "SI" returns to the day list and reloads it, "NO", "NOP" and
// "NOD" each show their own toast, and any other value shows nothing.
if (_resultlist.getSize()>0) { 
_map1.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_resultlist.Get(0)));
if (_map1.Get("Esito").equals("SI")) { 
mostCurrent._toast.Show("Prenotazione INSERITA!",3,Gravity.CENTER,0,0);
mostCurrent._tmp_layout_name = "LAY_DATE";
_reload_data();
 }else if(_map1.Get("Esito").equals("NO")) { 
mostCurrent._toast.Show("Non è stato possibile inserire la prenotazione!  (PREN030)",4,Gravity.CENTER,0,0);
 }else if(_map1.Get("Esito").equals("NOP")) { 
mostCurrent._toast.Show("Mi spiace, ma hai esaurito le tue PRENOTAZIONI ancora da inserire!",5,Gravity.CENTER,0,0);
 }else if(_map1.Get("Esito").equals("NOD")) { 
mostCurrent._toast.Show("Mi spiace, ma questo corso ha appena ESAURITO le prenotazioni disponibili! Aggiorna l'elenco per entrare nella LISTA DI ATTESA, Grazie.",10,Gravity.CENTER,0,0);
 }
 }else {
mostCurrent._toast.Show("Non è stato possibile inserire la prenotazione!  (PREN045)",3,Gravity.CENTER,0,0);
 }
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.ToastMessageShow("Si è verificato un errore o rete assente! Chiudere applicazione e riprovare.  (PREN040)",Common.True);
 }
 break; }
case 3: {
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
try {
_in.setObject(_j._getinputstream().getObject());
_saxparser.Parse(_in.getObject(),"Parser");
_in.Close();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_resultlist = new anywheresoftware.b4a.objects.collections.List();
_resultlist.Initialize();
_parser.Initialize(mostCurrent._jsontext);
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_parser.NextObject().getObject()));
_resultlist.setObject((java.util.List)(_map.Get("Table")));
_map1 = new anywheresoftware.b4a.objects.collections.Map();
if (_resultlist.getSize()>0) { 
_map1.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_resultlist.Get(0)));
// "NO" means the date is not in a suspension period of the subscription
if (_map1.Get("Esito").equals("NO")) { 
// A positive user booking or waiting-list count on the tapped row stops here with a message, even
// if seats are free.
if (_stringfunctions._vvvvvvv6(BA.ObjectToString(mostCurrent._m_pren.Get("UtentePrenotato")))>0 || _stringfunctions._vvvvvvv6(BA.ObjectToString(mostCurrent._m_pren.Get("UtenteListaAttesa")))>0) { 
Common.Msgbox("Lei è già prenotato oppure in Lista di Attesa!","Info",mostCurrent.activityBA);
// Leaves the switch, so the release steps at the end of _jobdone run for this job too.
break;
 }else if(_stringfunctions._vvvvvvv6(BA.ObjectToString(mostCurrent._m_pren.Get("PostiDisponibili")))>0) { 
// DateParse uses the global date format, so the format is set to the server's timestamp pattern
// for parsing. It is then set back to dd/MM/yyyy to produce the date text.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
_ms_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(BA.ObjectToString(mostCurrent._m_pren.Get("DataOraInizio")));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
_date_str = anywheresoftware.b4a.keywords.Common.DateTime.Date(_ms_date);
// TimeParse uses the global time format, so the same swap is done for times. A value whose time
// part is 18:30:00 gives "18:30" in _orainizio.
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("yyyy-MM-dd'T'HH:mm:ss");
_ms_date = anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(BA.ObjectToString(mostCurrent._m_pren.Get("DataOraInizio")));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
_orainizio = anywheresoftware.b4a.keywords.Common.DateTime.Time(_ms_date);
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("yyyy-MM-dd'T'HH:mm:ss");
_ms_date = anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(BA.ObjectToString(mostCurrent._m_pren.Get("DataOraFine")));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
_orafine = anywheresoftware.b4a.keywords.Common.DateTime.Time(_ms_date);
_giornoorainizio = _date_str+" "+_orainizio;
_giornoorafine = _date_str+" "+_orafine;
// The booking is posted only when the user picks SI. ANNULLA or dismissing the dialog sends
// nothing, and the job ends through the release steps below.
_msgbox_response = Common.Msgbox2("Sei certo di voler inserire la prenotazione del "+_date_str+" ore "+_orainizio+"?","Info","SI","ANNULLA","",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (_msgbox_response==DialogResponse.POSITIVE) { 
_newjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
Common.ProgressDialogShow(mostCurrent.activityBA,"Sto procedendo ...");
_newjob._initialize(processBA,"InsertPrenot",make_prenot.getObject());
// The InsertPrenot reply comes back into the branch for job position 2.
_newjob._poststring(mostCurrent._main._datacache +"/ins_prenot_json","id_utente="+mostCurrent._main._userid +"&id_prenot="+BA.ObjectToString(mostCurrent._m_pren.Get("IDPrenotazione"))+"&id_lezione="+BA.ObjectToString(mostCurrent._m_pren.Get("IDPrenotazioneLezione"))+"&data="+_date_str+"&ORAinizio="+_orainizio+"&ORAfine="+_orafine+"&username="+mostCurrent._main._username );
 }
 }else { 
// No free seats left: the same date and time conversion is done, and the user is offered the
// waiting list instead.
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
_ms_date = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(BA.ObjectToString(mostCurrent._m_pren.Get("DataOraInizio")));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
_date_str = anywheresoftware.b4a.keywords.Common.DateTime.Date(_ms_date);
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("yyyy-MM-dd'T'HH:mm:ss");
_ms_date = anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(BA.ObjectToString(mostCurrent._m_pren.Get("DataOraInizio")));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
_orainizio = anywheresoftware.b4a.keywords.Common.DateTime.Time(_ms_date);
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("yyyy-MM-dd'T'HH:mm:ss");
_ms_date = anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(BA.ObjectToString(mostCurrent._m_pren.Get("DataOraFine")));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
_orafine = anywheresoftware.b4a.keywords.Common.DateTime.Time(_ms_date);
_giornoorainizio = _date_str+" "+_orainizio;
_giornoorafine = _date_str+" "+_orafine;
_msgbox_response = Common.Msgbox2("Desideri entrare nella LISTA ATTESA del "+_date_str+" ore "+_orainizio+".","Info","SI","ANNULLA","",(Bitmap)(Common.Null),mostCurrent.activityBA);
if (_msgbox_response==DialogResponse.POSITIVE) { 
_newjob = new anywheresoftware.b4a.samples.httputils2.httpjob();
_newjob._initialize(processBA,"InsertAttesa",make_prenot.getObject());
// The waiting-list insert sends day-plus-time strings, such as "<dd/MM/yyyy> 18:30", for the start
// and the end.
_newjob._poststring(mostCurrent._main._datacache +"/ins_attesa_json","id_utente="+mostCurrent._main._userid +"&id_prenot="+BA.ObjectToString(mostCurrent._m_pren.Get("IDPrenotazione"))+"&s_note=&giornoORAinizio="+_giornoorainizio+"&giornoORAfine="+_giornoorafine+"&username="+mostCurrent._main._username );
 }
 }
 }else {
// Any Esito other than "NO" blocks the booking with the suspension message.
Common.Msgbox("Non è stato possibile inserire la prenotazione perchè ricade nel periodo di SOSPENSIONE del suo abbonamento!","Attenzione",mostCurrent.activityBA);
 }
 }else {
mostCurrent._toast.Show("Non è stato possibile inserire la prenotazione!  (PREN010)",3,Gravity.CENTER,0,0);
 }
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.ToastMessageShow("Si è verificato un errore o rete assente! Chiudere applicazione e riprovare.  (PREN020)",Common.True);
 }
 break; }
case 4: {
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
try {
_in.setObject(_j._getinputstream().getObject());
_saxparser.Parse(_in.getObject(),"Parser");
_in.Close();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_resultlist = new anywheresoftware.b4a.objects.collections.List();
_resultlist.Initialize();
_parser.Initialize(mostCurrent._jsontext);
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_parser.NextObject().getObject()));
_resultlist.setObject((java.util.List)(_map.Get("Table")));
_map1 = new anywheresoftware.b4a.objects.collections.Map();
if (_resultlist.getSize()>0) { 
_map1.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_resultlist.Get(0)));
// "SI" returns to the day list and reloads it. "NO" and "NOP" show their own toasts, and other
// values show nothing.
if (_map1.Get("Esito").equals("SI")) { 
mostCurrent._toast.Show("Sei stato inserito in lista di attesa! Controlla con attenzione se ti sei inserito nella lista d'attesa del tuo abbonamento. Ad es: se hai un abbon. Acquafitness con idro devi inserirti in lista d'attesa per un lezione di Acquafitness con idro.",8,Gravity.CENTER,0,0);
mostCurrent._tmp_layout_name = "LAY_DATE";
_reload_data();
 }else if(_map1.Get("Esito").equals("NO")) { 
mostCurrent._toast.Show("Non è stato possibile inserirti nella lista di attesa!  (ATT010)",3,Gravity.CENTER,0,0);
 }else if(_map1.Get("Esito").equals("NOP")) { 
mostCurrent._toast.Show("Mi spiace, ma hai esaurito le tue PRENOTAZIONI ancora da inserire!",5,Gravity.CENTER,0,0);
 }
 }else {
mostCurrent._toast.Show("Non è stato possibile inserirti nella lista di attesa!  (ATT025)",3,Gravity.CENTER,0,0);
 }
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.ToastMessageShow("Si è verificato un errore o rete assente! Chiudere la applicazione e riprovare.  (ATT020)",Common.True);
 }
 break; }
case 5: {
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
// The row height passed to AddLayout below: 90 dip for lesson rows, against 60 dip for day rows in
// the LezioniDays case.
_row_height = _larger_row_height;
// Cleared before the rows are filled again, so that the map holds only entries of the new list.
mostCurrent._row_y_list_map.Clear();
Common.ProgressDialogShow(mostCurrent.activityBA,"Attendere prego ...");
try {
_in.setObject(_j._getinputstream().getObject());
_saxparser.Parse(_in.getObject(),"Parser");
_in.Close();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(mostCurrent._jsontext);
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_parser.NextObject().getObject()));
_resultlist = new anywheresoftware.b4a.objects.collections.List();
_resultlist.Initialize();
// _l_lezioni wraps the parsed Table list itself, which is why the rows kept are first copied into
// _resultlist and then put back.
mostCurrent._l_lezioni.setObject((java.util.List)(_map.Get("Table")));
// keep only the lessons that can be booked
_mymap = new anywheresoftware.b4a.objects.collections.Map();
final anywheresoftware.b4a.BA.IterableList lessons = mostCurrent._l_lezioni;
final int lessonCount = lessons.getSize();
for (int index = 0; index < lessonCount; index++){
_mymap.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(lessons.Get(index)));
if (_stringfunctions._vvvvvvv6(BA.ObjectToString(_mymap.Get("MaxPrenotazioni")))>0) { 
// IndexOf finds this same row object, so the row added is the one just checked.
_resultlist.Add(mostCurrent._l_lezioni.Get(mostCurrent._l_lezioni.IndexOf(_mymap.getObject())));
 }
 }
mostCurrent._l_lezioni.Clear();
mostCurrent._l_lezioni.AddAll(_resultlist);
_resultlist.Clear();
// With rows, the list view is rebuilt. With none, any old list is emptied and a toast says nothing
// is available.
if (mostCurrent._l_lezioni.getSize()>0) { 
if (mostCurrent._listview.IsInitialized()) { 
mostCurrent._listview.RemoveView();}
mostCurrent._listview.Initialize(mostCurrent.activityBA,(byte) 0,0,"","ULV");
// Placed between the service spinner and the exit button with a 10 px gap each side. With the
// spinner at top 100 and height 50, and the button at top 900, the list starts at 160 and is 730
// px high.
mostCurrent._activity.AddView(mostCurrent._listview.getObject(),0,mostCurrent._spinner_serv.getTop()+mostCurrent._spinner_serv.getHeight()+10,Common.PerXToCurrent(100,mostCurrent.activityBA),mostCurrent._button_esc.getTop()-10-(mostCurrent._spinner_serv.getTop()+mostCurrent._spinner_serv.getHeight()+10));
mostCurrent._listview.ClearContent(mostCurrent.activityBA);
// The creator and filler names are raised as _row_layoutcreator and _row_contentfiller. The filler
// reads _l_lezioni at each item id, so ids must stay valid list positions.
mostCurrent._listview.AddLayout("City2Lines","Row_LayoutCreator","Row_ContentFiller",_row_height,Common.True);
mostCurrent._listview.BulkAddItems(mostCurrent._l_lezioni.getSize(),"City2Lines",0);
mostCurrent._listview.setDividerHeight(0);
mostCurrent._listview.SetStyle(mostCurrent.activityBA,(byte) 3);
 }else {
if (mostCurrent._listview.IsInitialized()) { 
mostCurrent._listview.ClearContent(mostCurrent.activityBA);}
Common.ToastMessageShow("Nessun dettaglio disponibile!",Common.True);
 }
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.ToastMessageShow("Si è verificato un errore o rete assente! Chiudere applicazione e riprovare.",Common.True);
 }
 break; }
case 6: {
_in = new anywheresoftware.b4a.objects.streams.File.InputStreamWrapper();
_dr = new anywheresoftware.b4a.objects.drawable.GradientDrawable();
// A gradient from white to white gives a plain white divider, drawn 3 px high between day rows.
_dr.Initialize(BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class,"BL_TR"),new int[]{Colors.White,Colors.White});
_row_height = _small_row_height;
mostCurrent._row_y_list_map.Clear();
Common.ProgressDialogShow(mostCurrent.activityBA,"Attendere prego ...");
try {
_in.setObject(_j._getinputstream().getObject());
_saxparser.Parse(_in.getObject(),"Parser");
_in.Close();
_parser = new anywheresoftware.b4a.objects.collections.JSONParser();
_parser.Initialize(mostCurrent._jsontext);
_map = new anywheresoftware.b4a.objects.collections.Map();
_map.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_parser.NextObject().getObject()));
_resultlist = new anywheresoftware.b4a.objects.collections.List();
_resultlist.Initialize();
mostCurrent._l_lezioni.setObject((java.util.List)(_map.Get("Table")));
_mymap = new anywheresoftware.b4a.objects.collections.Map();
final anywheresoftware.b4a.BA.IterableList lessons = mostCurrent._l_lezioni;
final int lessonCount = lessons.getSize();
// Unlike the lesson branch, every day row is kept. Nothing is filtered.
for (int index = 0; index < lessonCount; index++){
_mymap.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(lessons.Get(index)));
_resultlist.Add(mostCurrent._l_lezioni.Get(mostCurrent._l_lezioni.IndexOf(_mymap.getObject())));
 }
mostCurrent._l_lezioni.Clear();
mostCurrent._l_lezioni.AddAll(_resultlist);
_resultlist.Clear();
if (mostCurrent._l_lezioni.getSize()>0) { 
if (mostCurrent._listview.IsInitialized()) { 
mostCurrent._listview.RemoveView();}
mostCurrent._listview.Initialize(mostCurrent.activityBA,(byte) 0,0,"","ULV");
mostCurrent._listview.SetStyle(mostCurrent.activityBA,(byte) 3);
mostCurrent._listview.setDividerHeight(3);
mostCurrent._listview.setDividerDrawable(_dr.getObject());
mostCurrent._activity.AddView(mostCurrent._listview.getObject(),0,mostCurrent._spinner_serv.getTop()+mostCurrent._spinner_serv.getHeight()+10,Common.PerXToCurrent(100,mostCurrent.activityBA),mostCurrent._button_esc.getTop()-10-(mostCurrent._spinner_serv.getTop()+mostCurrent._spinner_serv.getHeight()+10));
mostCurrent._listview.ClearContent(mostCurrent.activityBA);
// Day rows use the "Lay_date" layout at _small_row_height, with one item for each row of
// _l_lezioni.
mostCurrent._listview.AddLayout("Lay_date","Row_LayoutCreator","Row_ContentFiller",_row_height,Common.True);
mostCurrent._listview.BulkAddItems(mostCurrent._l_lezioni.getSize(),"Lay_date",0);
 }else {
if (mostCurrent._listview.IsInitialized()) { 
mostCurrent._listview.ClearContent(mostCurrent.activityBA);}
Common.ToastMessageShow("Nessun dettaglio disponibile!",Common.True);
 }
 } 
       catch (Exception e) {
			processBA.setLastException(e);
Common.ToastMessageShow("Si è verificato un errore o rete assente! Chiudere applicazione e riprovare.",Common.True);
 }
 break; }
}
 }else {
// A failed job shows only the connection message. The release steps below still run.
Common.Log("Error: "+_j._errormessage);
Common.ToastMessageShow("Error: Non si riesce a collegarsi con il server, controlla se hai la connessione attiva!",Common.True);
 }
_j._release();
mostCurrent._phonewake.ReleaseKeepAlive();
Common.ProgressDialogHide();
return "";
}
/**
 * Called as each XML element closes. Only the text of the last element to close remains in
 * _jsontext.
 */
public static String  _parser_endelement(String _uri,String _name,anywheresoftware.b4a.keywords.StringBuilderWrapper _text) throws Exception{
mostCurrent._jsontext = BA.ObjectToString(_text);
return "";
}
public static String  _parser_startelement(String _uri,String _name,anywheresoftware.b4a.objects.SaxParser.AttributesWrapper _attributes) throws Exception{
return "";
}
public static String  _pnl_click() throws Exception{
mostCurrent._pnl.RemoveView();
return "";
}
public static String  _process_globals() throws Exception{
_saxparser = new anywheresoftware.b4a.objects.SaxParser();
_stringfunctions = new adr.stringfunctions.stringfunctions();
return "";
}
/**
 * Asks again for the list now shown, with the current start date, interval, category and service.
 * It uses the same four endpoint choices as the paging handlers.
 */
public static String  _reload_data() throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _j = null;
int _selectedindex = 0;
String _selectedstring = "";
String _id_serv = "";
mostCurrent._phonewake.KeepAlive(processBA,Common.True);
Common.ProgressDialogShow(mostCurrent.activityBA,"Recupero dati ...");
_selectedindex = mostCurrent._spinner_serv.getSelectedIndex();
// Relies on the service spinner having items. The text of the selected item is mapped back to its
// id.
_selectedstring = mostCurrent._spinner_serv.GetItem(_selectedindex);
_id_serv = BA.ObjectToString(mostCurrent._serviceidmap.Get(_selectedstring));
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
if (_b_tutti && (mostCurrent._tmp_layout_name.equals("LAY_DATE"))) { 
_j._initialize(processBA,"LezioniDays",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniDAYbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio+"&id_prenot=0");
 }else if (_b_tutti && (mostCurrent._tmp_layout_name.equals("CITY2LINES"))) { 
_j._initialize(processBA,"Lezioni",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniCALbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio);
 }else if (mostCurrent._tmp_layout_name.equals("LAY_DATE")) { 
_j._initialize(processBA,"LezioniDays",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniDAYbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio+"&id_prenot="+_id_serv);
 }else if (mostCurrent._tmp_layout_name.equals("CITY2LINES")) { 
_j._initialize(processBA,"Lezioni",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniCAL_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot="+_id_serv+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio);
 }
return "";
}
/**
 * Fills one visible row. Day rows get a weekday name and date, and lesson rows get a description,
 * a time span, a state icon and an instructor line. Both kinds record the row in _row_y_list_map
 * and switch the navigation icons.
 */
public static String  _row_contentfiller(long _id,String _layoutname,anywheresoftware.b4a.objects.PanelWrapper _panel,int _rowindex) throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _lbl_des = null;
anywheresoftware.b4a.objects.LabelWrapper _lbl_det = null;
anywheresoftware.b4a.objects.ImageViewWrapper _img = null;
anywheresoftware.b4a.objects.LabelWrapper _lbl_no_abbo = null;
anywheresoftware.b4a.objects.collections.Map _m_datacontent = null;
String _str_date = "";
long _ordina_time = 0L;
String _str = "";
String _str_time = "";
String _str_time_end = "";
// the layout of the row being filled also tells which list is shown
mostCurrent._tmp_layout_name = _stringfunctions._vvvvvvv5(_layoutname);
// Compares the result of _stringfunctions._vvvvvvv5 on the layout name with the upper-case names,
// while the layouts are added as "City2Lines" and "Lay_date".
switch (BA.switchObjectToInt(_stringfunctions._vvvvvvv5(_layoutname),"LAY_DATE","CITY2LINES")) {
case 0: {
_lbl_des = new anywheresoftware.b4a.objects.LabelWrapper();
// The day row layout must have labels at child positions 0 and 1.
_lbl_des.setObject((android.widget.TextView)(_panel.GetView(0).getObject()));
_lbl_det = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl_det.setObject((android.widget.TextView)(_panel.GetView(1).getObject()));
_m_datacontent = new anywheresoftware.b4a.objects.collections.Map();
_m_datacontent.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent._l_lezioni.Get((int) (_id))));
_str = "";
_ordina_time = 0L;
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
_ordina_time = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(BA.ObjectToString(_m_datacontent.Get("Data")));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
_str_date = anywheresoftware.b4a.keywords.Common.DateTime.Date(_ordina_time);
// The weekday constants are matched in order from Sunday, so a Sunday gives position 0 and
// "DOMENICA".
switch (BA.switchObjectToInt(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(_ordina_time),anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekSunday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekMonday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekTuesday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekWednesday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekThursday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekFriday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekSaturday)) {
case 0: {
_str = "DOMENICA";
 break; }
case 1: {
_str = "LUNEDI'";
 break; }
case 2: {
_str = "MARTEDI'";
 break; }
case 3: {
_str = "MERCOLEDI'";
 break; }
case 4: {
_str = "GIOVEDI'";
 break; }
case 5: {
_str = "VENERDI'";
 break; }
case 6: {
_str = "SABATO";
 break; }
}
_lbl_des.setText(_str);
_lbl_det.setText(_str_date);
mostCurrent._row_y_list_map.Put(_rowindex,_str_date);
// Filling a day row shows the paging arrows and hides the back icon. The lesson branch does the
// reverse.
mostCurrent._imageview2.setVisible(Common.False);
mostCurrent._img_next.setVisible(Common.True);
mostCurrent._img_prec.setVisible(Common.True);
 break; }
case 1: {
_lbl_des = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl_des.setObject((android.widget.TextView)(_panel.GetView(0).getObject()));
_lbl_det = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl_det.setObject((android.widget.TextView)(_panel.GetView(1).getObject()));
_img = new anywheresoftware.b4a.objects.ImageViewWrapper();
// The lesson row layout must hold a label, a label, an image view and a label, at positions 0 to
// 3.
_img.setObject((android.widget.ImageView)(_panel.GetView(2).getObject()));
_lbl_no_abbo = new anywheresoftware.b4a.objects.LabelWrapper();
_lbl_no_abbo.setObject((android.widget.TextView)(_panel.GetView(3).getObject()));
_m_datacontent = new anywheresoftware.b4a.objects.collections.Map();
_m_datacontent.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent._l_lezioni.Get((int) (_id))));
_str = "";
_ordina_time = 0L;
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
_ordina_time = anywheresoftware.b4a.keywords.Common.DateTime.DateParse(BA.ObjectToString(_m_datacontent.Get("Data")));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
_str_date = anywheresoftware.b4a.keywords.Common.DateTime.Date(_ordina_time);
switch (BA.switchObjectToInt(anywheresoftware.b4a.keywords.Common.DateTime.GetDayOfWeek(_ordina_time),anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekSunday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekMonday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekTuesday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekWednesday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekThursday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekFriday,anywheresoftware.b4a.keywords.Common.DateTime.DayOfWeekSaturday)) {
case 0: {
_str = "DOM";
 break; }
case 1: {
_str = "LUN";
 break; }
case 2: {
_str = "MAR";
 break; }
case 3: {
_str = "MER";
 break; }
case 4: {
_str = "GIO";
 break; }
case 5: {
_str = "VEN";
 break; }
case 6: {
_str = "SAB";
 break; }
}
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("yyyy-MM-dd'T'HH:mm:ss");
_ordina_time = anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(BA.ObjectToString(_m_datacontent.Get("DataOraInizio")));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
_str_time = anywheresoftware.b4a.keywords.Common.DateTime.Time(_ordina_time);
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("yyyy-MM-dd'T'HH:mm:ss");
_ordina_time = anywheresoftware.b4a.keywords.Common.DateTime.TimeParse(BA.ObjectToString(_m_datacontent.Get("DataOraFine")));
anywheresoftware.b4a.keywords.Common.DateTime.setTimeFormat("HH:mm");
_str_time_end = anywheresoftware.b4a.keywords.Common.DateTime.Time(_ordina_time);
_lbl_des.setText(_m_datacontent.Get("Descrizione"));
// Builds text such as " LUN <dd/MM/yyyy> -> ore 18:30 - 19:30" from the weekday code, the date and
// the two HH:mm times.
_lbl_det.setText(" "+_str+" "+_str_date+" -> ore "+_str_time+" - "+_str_time_end);
// the icon shows the booking state of the lesson
if (_stringfunctions._vvvvvvv6(BA.ObjectToString(_m_datacontent.Get("MaxPrenotazioni")))>0) { 
// The checks run in order: own booking first, then waiting list, then free seats, then full. A
// user already booked sees the booked icon even when seats remain.
if (_stringfunctions._vvvvvvv6(BA.ObjectToString(_m_datacontent.Get("UtentePrenotato")))>0) { 
_img.setBitmap(Common.LoadBitmap(Common.File.getDirAssets(),mostCurrent._img_prenotato).getObject());
 }else if(_stringfunctions._vvvvvvv6(BA.ObjectToString(_m_datacontent.Get("UtenteListaAttesa")))>0) { 
_img.setBitmap(Common.LoadBitmap(Common.File.getDirAssets(),mostCurrent._img_attesa).getObject());
 }else if(_stringfunctions._vvvvvvv6(BA.ObjectToString(_m_datacontent.Get("PostiDisponibili")))>0) { 
_img.setBitmap(Common.LoadBitmap(Common.File.getDirAssets(),mostCurrent._img_libero).getObject());
 }else {
_img.setBitmap(Common.LoadBitmap(Common.File.getDirAssets(),mostCurrent._img_occupato).getObject());
 }
 }else {
// A MaxPrenotazioni value of zero or less shows the blocked icon, whatever the other counts are.
_img.setBitmap(Common.LoadBitmap(Common.File.getDirAssets(),mostCurrent._img_bloccato).getObject());
 }
// Any failure while building the instructor line is recorded, and the label is left as it was.
try {
_lbl_no_abbo.setText("Istruttore: "+_stringfunctions._vvvvvvv5(BA.ObjectToString(_m_datacontent.Get("Note"))));
 } 
       catch (Exception e) {
			processBA.setLastException(e); }
mostCurrent._row_y_list_map.Put(_rowindex,_m_datacontent.Get("IDPrenotazioneLezione"));
mostCurrent._imageview2.setVisible(Common.True);
mostCurrent._img_next.setVisible(Common.False);
mostCurrent._img_prec.setVisible(Common.False);
 break; }
}
return "";
}
/**
 * Loads the row layout file matching the layout name. The filler then reads its child views by
 * position.
 */
public static String  _row_layoutcreator(String _layoutname,anywheresoftware.b4a.objects.PanelWrapper _panel) throws Exception{
switch (BA.switchObjectToInt(_stringfunctions._vvvvvvv5(_layoutname),"LAY_DATE","CITY2LINES")) {
case 0: {
_panel.LoadLayout("lay_det_giorni_lezioni",mostCurrent.activityBA);
 break; }
case 1: {
_panel.LoadLayout("lay_det_lezioni",mostCurrent.activityBA);
 break; }
}
return "";
}
/**
 * Records the chosen category and asks for its services. It drops the current list view first, so
 * no list from the old category stays visible while the request runs.
 */
public static String  _spinner_cat_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _j = null;
String _id_cat = "";
mostCurrent._id_categoria = "";
// Picking "(seleziona)" gives id 0, and that id is still posted as idCategoria.
_id_cat = BA.ObjectToString(mostCurrent._categoryidmap.Get(_value));
mostCurrent._id_categoria = _stringfunctions._vvvvvvv4(_id_cat);
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
if (mostCurrent._listview.IsInitialized()) { 
mostCurrent._listview.RemoveView();}
mostCurrent._phonewake.KeepAlive(processBA,Common.True);
Common.ProgressDialogShow(mostCurrent.activityBA,"Attendere ...");
_j._initialize(processBA,"GetServizi",make_prenot.getObject());
// The raw map value is sent here, while _id_categoria keeps the result of
// _stringfunctions._vvvvvvv4 for the lesson requests.
_j._poststring(mostCurrent._main._datacache +"/serviziSP_json","idCategoria="+_id_cat);
return "";
}
/**
 * Loads the day list for the chosen service, or for the whole category when "Tutti" is picked. Ids
 * of zero or less send nothing.
 */
public static String  _spinner_serv_itemclick(int _position,Object _value) throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _j = null;
String _id_serv = "";
_id_serv = BA.ObjectToString(mostCurrent._serviceidmap.Get(_value));
if (_stringfunctions._vvvvvvv6(_id_serv)>0) { 
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
mostCurrent._phonewake.KeepAlive(processBA,Common.True);
Common.ProgressDialogShow(mostCurrent.activityBA,"Loading ...");
// 9999 is the "Tutti" entry: lessons of the whole category
if (_stringfunctions._vvvvvvv6(_id_serv)==9999) { 
_b_tutti = Common.True;
_j._initialize(processBA,"LezioniDays",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniDAYbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio+"&id_prenot=0");
 }else {
_b_tutti = Common.False;
_j._initialize(processBA,"LezioniDays",make_prenot.getObject());
_j._poststring(mostCurrent._main._datacache +"/lezioniDAYbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo="+mostCurrent._s_intervallo+"&s_data_inizio="+mostCurrent._s_data_inizio+"&id_prenot="+_id_serv);
 }
 }
return "";
}
/**
 * A tap on a day opens that day's lessons for the whole category. A tap on a lesson runs the
 * same-day check and then asks the server whether the date falls in a subscription suspension. The
 * reply is handled in the VerificaSospensione branch of _jobdone.
 */
public static String  _ulv_itemclick(long _itemid,int _index,anywheresoftware.b4a.objects.PanelWrapper _panel) throws Exception{
anywheresoftware.b4a.samples.httputils2.httpjob _j = null;
anywheresoftware.b4a.objects.collections.Map _mymap = null;
String _ms_date = "";
String _selezioneledata = "";
// _index is the position in l_lezioni. The tapped row is kept in m_pren for the checks
// made on the VerificaSospensione result.
mostCurrent._m_pren.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(mostCurrent._l_lezioni.Get(_index)));
switch (BA.switchObjectToInt(mostCurrent._tmp_layout_name,"LAY_DATE","CITY2LINES")) {
case 0: {
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
// The date goes to milliseconds, through a number string, and back, so the day is sent as
// dd/MM/yyyy.
_ms_date = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(BA.ObjectToString(mostCurrent._m_pren.Get("Data"))));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
_selezioneledata = anywheresoftware.b4a.keywords.Common.DateTime.Date((long) (Double.parseDouble(_ms_date)));
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
mostCurrent._phonewake.KeepAlive(processBA,Common.True);
Common.ProgressDialogShow(mostCurrent.activityBA,"Loading ...");
_j._initialize(processBA,"Lezioni",make_prenot.getObject());
// One day only: s_intervallo=1 with that day as the start. It always uses the by-category lesson
// endpoint, whatever _b_tutti is.
_j._poststring(mostCurrent._main._datacache +"/lezioniCALbyCAT_json","id_utente="+mostCurrent._main._userid +"&username="+mostCurrent._main._username +"&id_prenot_cat="+mostCurrent._id_categoria+"&s_intervallo=1&s_data_inizio="+_selezioneledata);
mostCurrent._imageview2.setVisible(Common.True);
 break; }
case 1: {
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
_ms_date = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(BA.ObjectToString(mostCurrent._m_pren.Get("DataOraInizio"))));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
_selezioneledata = anywheresoftware.b4a.keywords.Common.DateTime.Date((long) (Double.parseDouble(_ms_date)));
// only one booking per day is allowed
if (_b_attivo_controllo_una_prenotazione_giorno) { 
_mymap = new anywheresoftware.b4a.objects.collections.Map();
final anywheresoftware.b4a.BA.IterableList lessons = mostCurrent._l_lezioni;
final int lessonCount = lessons.getSize();
// Looks at every row of the shown list. A row the user has booked whose day matches the tapped
// lesson stops the tap with a message, and no request is sent.
for (int index = 0; index < lessonCount; index++){
_mymap.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(lessons.Get(index)));
if (_stringfunctions._vvvvvvv6(BA.ObjectToString(_mymap.Get("UtentePrenotato")))>0) { 
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
_ms_date = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.DateParse(BA.ObjectToString(_mymap.Get("DataOraInizio"))));
anywheresoftware.b4a.keywords.Common.DateTime.setDateFormat("dd/MM/yyyy");
if ((anywheresoftware.b4a.keywords.Common.DateTime.Date((long) (Double.parseDouble(_ms_date)))).equals(_selezioneledata)) { 
Common.Msgbox("Lei è già prenotato per lo stesso giorno!","Info",mostCurrent.activityBA);
return "";
 }
 }
 }
 }
_j = new anywheresoftware.b4a.samples.httputils2.httpjob();
mostCurrent._phonewake.KeepAlive(processBA,Common.True);
Common.ProgressDialogShow(mostCurrent.activityBA,"Verifica in corso ...");
_j._initialize(processBA,"VerificaSospensione",make_prenot.getObject());
// Sends the lesson's day as data_rif. The seat counts for the booking decision come later from
// _m_pren, not from this reply.
_j._poststring(mostCurrent._main._datacache +"/f_check_abbo_sosp_json","id_utente="+mostCurrent._main._userid +"&"+"data_rif="+_selezioneledata);
 break; }
}
return "";
}
}
