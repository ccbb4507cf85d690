/*
 * Shows the signed-in user's subscriptions in a list and runs a server exchange to suspend one of
 * them. Android lifecycle callbacks are forwarded into BA events through processBA, and the BA
 * runtime calls the static underscore handlers by name. _activity_create posts GetDettaglio, and
 * _jobdone fills the list from its reply. A row click opens a dialog and posts CalcolaNuoveDate,
 * whose reply leads to ControllaPrenotazioni, then to the job named CancellaPrenot, which performs
 * the suspension, and on success to a fresh GetDettaglio. Every reply is XML whose element text is
 * JSON, copied into _json_text by _parser_endelement, and the static suspension fields carry
 * values from one job to the next.
 */
package us.obnevik.energy;

import adr.stringfunctions.stringfunctions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.dialogs.InputDialog;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.Gravity;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SaxParser;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.samples.httputils2.httpjob;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import com.rootsoft.customtoast.CustomToast;

import flm.b4a.ultimatelistview.UltimateListViewWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class sosp_abbo extends Activity implements B4AActivity {
    /**
     * Set true by WaitForLayout once the layout has a non-zero width, and reset to false by each
     * onCreate so the new instance waits for its own first layout.
     */
    static boolean afterFirstLayout;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * Set in onCreate and onResume and cleared in onPause; every static handler reaches views and
     * maps through it, so they need a current instance.
     */
    public static sosp_abbo mostCurrent;
    /**
     * Held only when an instance pauses without finishing, so a later non-first onCreate can
     * finish that older instance.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Built once per process on the first onCreate and shared by every later instance; events,
     * hooks and HTTP jobs all go through it.
     */
    public static BA processBA;
    /**
     * Stays true until the first activity_create has been raised, so _activity_create sees
     * _firsttime true once per process.
     */
    static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
    /**
     * Process-wide parser created in _process_globals and initialized only on the first
     * activity_create; every job reply is parsed with it.
     */
    public static SaxParser _xmlparser = null;
    public static stringfunctions _stringfunctions = null;
    public static int _item_height = 0;
    /**
     * Overwritten on each closing XML element, so after a parse it holds the text of the last
     * element closed.
     */
    public static String _json_text = "";
    public static int _sel_item = 0;
    /**
     * _sosp_giorni, _sosp_motivo and _id_iscrizione are set when the dialog is confirmed; the date
     * fields and _gg_netti come from the CalcolaNuoveDate reply; all are read later to build the
     * confirmation text and the next requests.
     */
    public static String _sosp_giorni = "";
    public static String _sosp_motivo = "";
    public static String _id_iscrizione = "";
    public static String _data_inizio_sosp = "";
    public static String _data_fine_sosp = "";
    public static String _nuova_data_fine_abb = "";
    public static String _nuova_data_fine = "";
    public static String _nuova_data_inizio_abb = "";
    public static String _gg_netti = "";
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Looked up lazily on the first key event and cached, so later subs are not searched again.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    public UltimateListViewWrapper listView = null;
    /**
     * Maps a list item index to the row's IdIscrizione; entries are written by _row_contentfiller
     * as rows are drawn, and _ulv_itemclick reads them.
     */
    public Map subscriptionIds = null;
    /**
     * Item index to the row's end date in dd/MM/yyyy form, filled alongside subscriptionIds.
     */
    public Map endDates = null;
    public ButtonWrapper _button_esc = null;
    /**
     * Wraps the Table array of the last GetDettaglio reply; a list row's id is used as the index
     * into it.
     */
    public List subscriptions = null;
    /**
     * Re-initialized on every item click, so each dialog gets a new panel.
     */
    public PanelWrapper dialogPanel = null;
    public CustomToast toast = null;
    public Phone.PhoneWakeState wakeState = null;
    public httputils2service _httputils2service = null;
    public main mainModule = null;
    public pushservice _pushservice = null;
    public home _home = null;
    public mappa _mappa = null;
    public profile _profile = null;
    public infor _infor = null;
    public make_prenot _make_prenot = null;
    public elenco_corsi _elenco_corsi = null;
    public be _be = null;
    public mod_altro _mod_altro = null;
    public prenota _prenota = null;
    public mod_altro3 _mod_altro3 = null;
    public regol _regol = null;
    public ann_prenot _ann_prenot = null;
    public mdati _mdati = null;
    public elenco_corsi_ris _elenco_corsi_ris = null;
    public mod_regali _mod_regali = null;
    public news _news = null;
    public globale _globale = null;
    public gallery _gallery = null;
    public viewweb _viewweb = null;
    public statemanager _statemanager = null;
    public online _online = null;
    public abbonamenti _abbonamenti = null;
    public omaggi _omaggi = null;
    public det_prenot _det_prenot = null;
    public det_prenot_old _det_prenot_old = null;
    public promo _promo = null;
    public convenzioni _convenzioni = null;
    public mod_altro2 _mod_altro2 = null;
    public faq _faq = null;
    public mod_altro_ris _mod_altro_ris = null;
    public corso_prog_acqua _corso_prog_acqua = null;
    public info_interne _info_interne = null;

    @Override
    public void onCreate(Bundle bundle) {
        // On the first creation the process BA is built and its event subs are loaded; on later
        // creations another instance still held in previousOne is finished so only one stays
        // alive.
        super.onCreate(bundle);
        if (isFirst) {
            processBA = new BA(getApplicationContext(), null, null, "us.obnevik.energy",
                    "us.obnevik.energy.sosp_abbo");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity activity = previousOne.get();
            if (activity != null && activity != this) {
                BA.LogInfo("Killing previous instance (sosp_abbo).");
                activity.finish();
            }
        }
        processBA.runHook("oncreate", this, null);
        mostCurrent = this;
        // Dropped until afterFirstLayout builds the new activityBA, so nothing is routed to a
        // stale one in between.
        processBA.sharedProcessBA.activityBA = null;
        this.layout = new BALayout(this);
        setContentView(this.layout);
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // Only when startFromActivity returns true is the layout poll posted here, after 5 ms.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, waitForLayout, true)) {
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    /**
     * Runs once the layout has been measured, and does nothing for an instance that is no longer
     * current. The order matters: activityBA and _activity must exist before the globals run,
     * _globals must create the maps and views before activity_create initializes them, and isFirst
     * is cleared only after activity_create has read it. The first resume is raised here, not by
     * onResume.
     */
    private void afterFirstLayout() {
        if (this == mostCurrent) {
            activityBA = new BA(this, layout, processBA, "us.obnevik.energy", "us.obnevik.energy.sosp_abbo");
            processBA.sharedProcessBA.activityBA = new WeakReference<>(activityBA);
            // View ids restart from zero for the views this instance creates.
            ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            Msgbox.isDismissing = false;
            // Only in shell mode: SHELL is raised on the first creation, and CREATE passes the
            // runtime objects before _activity is re-initialized for the shell.
            if (BA.isShellModeRuntimeCheck(processBA)) {
                if (isFirst) {
                    processBA.raiseEvent2(null, true, "SHELL", false);
                }
                processBA.raiseEvent2(null, true, "CREATE", true, "us.obnevik.energy.sosp_abbo", processBA,
                        activityBA, _activity, Common.Density, mostCurrent);
                _activity.reinitializeForShell(activityBA, "activity");
            }
            initializeProcessGlobals();
            initializeGlobals();
            BA.LogInfo("** Activity (sosp_abbo) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
            isFirst = false;
            // Checked again after activity_create, so resume is raised only if this instance is
            // still the current one.
            if (this == mostCurrent) {
                processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (sosp_abbo) Resume **");
                processBA.raiseEvent(null, "activity_resume");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // Called through reflection because invalidateOptionsMenu exists only from
                        // API 11; it rebuilds the menu from the items added during
                        // activity_create.
                        Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean handled = false;
        super.onCreateOptionsMenu(menu);
        try {
            // The action-bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists, and through reflection for older APIs.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            handled = true;
        } else if (menuItems != null) {
            for (B4AMenuItem item : menuItems) {
                MenuItem menuItem = menu.add(item.title);
                if (item.drawable != null) {
                    menuItem.setIcon(item.drawable);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        if (item.addToBar) {
                            MenuItem.class.getMethod("setShowAsAction", int.class)
                                    .invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The event name is lower-cased with BA.cul so that "<name>_click" matches the
                // lower-cased sub names processBA looks up.
                menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The home button raises activity_actionbarhomeclick; any other item goes to the
        // framework, since collected items are handled by their own click listeners.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returns true so the menu is always shown after the hook has had its chance to change it.
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Raised only when a handler exists, avoiding an event lookup on every focus change.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    /**
     * Passed to each httpjob as its target, so job completions come back to _jobdone in this
     * class.
     */
    public static Class<?> getObject() {
        return sosp_abbo.class;
    }

    @Override
    public boolean onKeyDown(int kc, KeyEvent event) {
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // On API 18 and later the back key is handled in a posted runnable and consumed here
            // at once.
            if (kc == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed delayed = new HandleKeyDelayed();
                delayed.kc = kc;
                BA.handler.post(delayed);
                return true;
            }
            // Any other key is raised synchronously; if the handler does not consume it, the
            // framework gets it.
            if (new HandleKeyDelayed().runDirectly(kc)) {
                return true;
            }
        }
        return super.onKeyDown(kc, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (onKeyUpSubExist == null) {
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        }
        if (onKeyUpSubExist) {
            // A null result counts as handled, like true; only an explicit false lets the
            // framework process the key-up.
            Boolean result = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (result == null || result) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent returns the new intent for code run after this call.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped until afterFirstLayout has created _activity. Open message boxes are dismissed,
        // activity_pause gets isFinishing as UserClosed, and mostCurrent is cleared so static
        // handlers stop reaching this instance.
        if (_activity != null) {
            Msgbox.dismiss(true);
            BA.LogInfo("** Activity (sosp_abbo) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
            processBA.setActivityPaused(true);
            mostCurrent = null;
            if (!activityBA.activity.isFinishing()) {
                previousOne = new WeakReference<>(this);
            }
            Msgbox.isDismissing = false;
            processBA.runHook("onpause", this, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so a destroyed instance is not finished again by a later onCreate.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // Before the first layout activityBA is still null and afterFirstLayout raises resume
        // itself; later, resume is posted so it runs after the current callback returns.
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // processBA dispatches the result to whatever requested it, then the hook sees only the
        // codes.
        processBA.onActivityResult(requestCode, resultCode, intent);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raising "globals" runs _globals, which creates this instance's fields and resets the
        // static suspension state.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Object[] args;
        // Only the first permission is reported. An empty request gives ("", false).
        if (permissions.length > 0) {
            args = new Object[2];
            args[0] = permissions[0];
            args[1] = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        } else {
            args = new Object[]{"", false};
        }
        // Raised through the cross-thread path with the permission name and a granted flag as the
        // two arguments.
        processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, args);
    }

    public static void initializeProcessGlobals() {
        // Calls main.initializeProcessGlobals through reflection by package name; any failure is
        // rethrown unchecked, so creation stops there.
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Loads the screen layout, initializes the parser only on the first creation because it is
     * process-wide, and empties both index maps. It then either starts the GetDettaglio job or
     * finishes the activity.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._activity.LoadLayout("f_sosp_abbo", mostCurrent.activityBA);
        if (_firsttime) {
            _xmlparser.Initialize(processBA);
        }
        mostCurrent.subscriptionIds.Initialize();
        mostCurrent.subscriptionIds.Clear();
        mostCurrent.endDates.Initialize();
        mostCurrent.endDates.Clear();
        mostCurrent.toast.Initialize(processBA);
        // The job runs only when _stringfunctions._vvvvvvv6(main._userid) returns more than zero;
        // otherwise the activity closes without a request.
        if (_stringfunctions._vvvvvvv6(main._userid) > 0.0) {
            httpjob _job = new httpjob();
            // Keep-alive and the progress dialog stay on until _jobdone releases them after the
            // reply.
            Phone.PhoneWakeState.KeepAlive(processBA, true);
            Common.ProgressDialogShow(mostCurrent.activityBA, "Recupero dati ...");
            _job._initialize(processBA, "GetDettaglio", getObject());
            // POST to main._datacache plus /sp_abbonamenti_json with the user id as the only form
            // field.
            _job._poststring(main._datacache + "/sp_abbonamenti_json", "id_utente=" + main._userid);
        } else {
            mostCurrent._activity.Finish();
        }
        return "";
    }

    /**
     * The pause and resume handlers do nothing; all work happens in create, clicks and job
     * replies.
     */
    public static String _activity_pause(boolean _userclosed) throws Exception {
        return "";
    }

    public static String _activity_resume() throws Exception {
        return "";
    }

    /**
     * The escape button only closes the activity.
     */
    public static String _button_esc_click() throws Exception {
        mostCurrent._activity.Finish();
        return "";
    }

    /**
     * Runs on every creation, so views and maps are new and the static suspension fields start
     * empty, even if a previous instance left values behind. _item_height is 60 dip in pixels: at
     * density 2 that is 120 px per row.
     */
    public static String _globals() throws Exception {
        mostCurrent.listView = new UltimateListViewWrapper();
        _item_height = Common.DipToCurrent(60);
        mostCurrent.subscriptionIds = new Map();
        mostCurrent.endDates = new Map();
        _json_text = "";
        mostCurrent._button_esc = new ButtonWrapper();
        mostCurrent.subscriptions = new List();
        _sel_item = 0;
        _sosp_giorni = "";
        _sosp_motivo = "";
        _id_iscrizione = "";
        _data_inizio_sosp = "";
        _data_fine_sosp = "";
        mostCurrent.dialogPanel = new PanelWrapper();
        mostCurrent.toast = new CustomToast();
        _nuova_data_fine_abb = "";
        _nuova_data_fine = "";
        _nuova_data_inizio_abb = "";
        _gg_netti = "";
        mostCurrent.wakeState = new Phone.PhoneWakeState();
        return "";
    }

    /**
     * Handles every finished HTTP job by its name. Each success branch reads the stream with the
     * SAX parser, parses _json_text as JSON and takes the Table array. A branch that starts a
     * follow-up job releases the current job and returns at once, leaving keep-alive and the
     * progress dialog to the follow-up; every other path reaches the shared cleanup at the end.
     */
    public static String _jobdone(httpjob _job) throws Exception {
        File.InputStreamWrapper _result = null;
        JSONParser _jsonparser = null;
        Map _data = null;
        Map _line = null;
        List _reply = new List();
        int _msg_scelta = 0;
        httpjob _newjob = null;
        Common.Log("JobName = " + _job._jobname + ", Success = " + BA.ObjectToString(_job._success));
        if (_job._success) {
            // The name picks the case by position: GetDettaglio 0, CancellaPrenot 1,
            // ControllaPrenotazioni 2, CalcolaNuoveDate 3; any other name reaches default and only
            // the cleanup runs.
            switch (BA.switchObjectToInt(_job._jobname, "GetDettaglio", "CancellaPrenot", "ControllaPrenotazioni",
                    "CalcolaNuoveDate")) {
                case 0: {
                    try {
                        _result = _job._getinputstream();
                        // The response is XML; Parser_EndElement stores the element text (a JSON string) in _json_text
                        _xmlparser.Parse(_result.getObject(), "Parser");
                        _result.Close();
                        _jsonparser = new JSONParser();
                        _jsonparser.Initialize(_json_text);
                        _data = _jsonparser.NextObject();
                        // Only GetDettaglio's Table goes into subscriptions, which the rows read
                        // by index; the other replies are read from _reply.
                        mostCurrent.subscriptions.setObject((java.util.List) _data.Get("Table"));
                        // An empty Table shows a toast and builds no list.
                        if (mostCurrent.subscriptions.getSize() > 0) {
                            _line = new Map();
                            _line.setObject((Map.MyMap) mostCurrent.subscriptions.Get(0));
                            try {
                                // A first row whose Esito is OFF blocks the feature with a message
                                // and builds no list. If reading Esito throws, for example when
                                // the row lacks that key, the catch block builds the same list as
                                // the normal path.
                                if (_line.Get("Esito").equals("OFF")) {
                                    Common.Msgbox("Sospensione temporaneamente NON DISPONIBILE!", "Info",
                                            mostCurrent.activityBA);
                                } else {
                                    mostCurrent.listView.Initialize(mostCurrent.activityBA, (byte) 0, 0, "", "ULV");
                                    // The list spans the full width and ends 10 px above the
                                    // escape button.
                                    mostCurrent._activity.AddView(mostCurrent.listView.getObject(), 0, 0,
                                            Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                                            mostCurrent._button_esc.getTop() - 10);
                                    mostCurrent.listView.AddLayout("City2Lines", "Row_LayoutCreator",
                                            "Row_ContentFiller", _item_height, true);
                                    // One item per Table row; the items are filled on demand by
                                    // Row_ContentFiller, whose id is the row index.
                                    mostCurrent.listView.BulkAddItems(mostCurrent.subscriptions.getSize(),
                                            "City2Lines", 0);
                                    mostCurrent.listView.setDividerHeight(0);
                                    mostCurrent.listView.SetStyle(mostCurrent.activityBA, (byte) 3);
                                }
                            } catch (Exception e) {
                                processBA.setLastException(e);
                                mostCurrent.listView.Initialize(mostCurrent.activityBA, (byte) 0, 0, "", "ULV");
                                mostCurrent._activity.AddView(mostCurrent.listView.getObject(), 0, 0,
                                        Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                                        mostCurrent._button_esc.getTop() - 10);
                                mostCurrent.listView.AddLayout("City2Lines", "Row_LayoutCreator",
                                        "Row_ContentFiller", _item_height, true);
                                mostCurrent.listView.BulkAddItems(mostCurrent.subscriptions.getSize(),
                                        "City2Lines", 0);
                                mostCurrent.listView.setDividerHeight(0);
                                mostCurrent.listView.SetStyle(mostCurrent.activityBA, (byte) 3);
                            }
                        } else {
                            Common.ToastMessageShow("Non sono presenti abbonamenti!", true);
                        }
                    } catch (Exception e) {
                        processBA.setLastException(e);
                        Common.ToastMessageShow(
                                "Si \u00e8 verificato un errore o rete assente! Chiudere applicazione e riprovare.",
                                true);
                    }
                    break;
                }
                case 1: {
                    // This reply comes from the sosp_abboSP_json request, which performs the
                    // suspension; the dialog is shown again while it is processed and hidden by
                    // the cleanup unless a reload starts.
                    Common.ProgressDialogShow(mostCurrent.activityBA, "Recupero dati ...");
                    try {
                        _result = _job._getinputstream();
                        _xmlparser.Parse(_result.getObject(), "Parser");
                        _result.Close();
                        _jsonparser = new JSONParser();
                        _jsonparser.Initialize(_json_text);
                        _data = _jsonparser.NextObject();
                        _reply.setObject((java.util.List) _data.Get("Table"));
                        _line = new Map();
                        if (_reply.getSize() > 0) {
                            _line.setObject((Map.MyMap) _reply.Get(0));
                            // On SI the list is reloaded: both maps are emptied and the list
                            // content cleared, because they are keyed by item index and the new
                            // Table may differ.
                            if (_line.Get("Esito").equals("SI")) {
                                mostCurrent.toast.Show("Abbonamento sospeso!", 3, Gravity.CENTER, 0, 0);
                                _newjob = new httpjob();
                                mostCurrent.subscriptionIds.Initialize();
                                mostCurrent.subscriptionIds.Clear();
                                mostCurrent.listView.ClearContent(mostCurrent.activityBA);
                                mostCurrent.endDates.Clear();
                                Phone.PhoneWakeState.KeepAlive(processBA, true);
                                _newjob._initialize(processBA, "GetDettaglio", getObject());
                                _newjob._poststring(main._datacache + "/sp_abbonamenti_json",
                                        "id_utente=" + main._userid);
                                // The reload job keeps keep-alive and the progress dialog; its own
                                // JobDone ends them.
                                _job._release();
                                return "";
                            } else {
                                // Codes ABB060 to ABB080 tell the three failure paths apart: Esito
                                // not SI, empty Table, and an exception while reading the reply.
                                mostCurrent.toast.Show(
                                        "Non \u00e8 stato possibile sospendere l'abbonamento! Contattare la Reception. (ABB070)",
                                        3, Gravity.CENTER, 0, 0);
                            }
                        } else {
                            mostCurrent.toast.Show(
                                    "Non \u00e8 stato possibile sospendere l'abbonamento! Contattare la Reception. (ABB060)",
                                    3, Gravity.CENTER, 0, 0);
                        }
                    } catch (Exception e) {
                        processBA.setLastException(e);
                        mostCurrent.toast.Show(
                                "Non \u00e8 stato possibile sospendere l'abbonamento! Contattare la Reception. (ABB080)",
                                3, Gravity.CENTER, 0, 0);
                    }
                    break;
                }
                case 2: {
                    // Checks for bookings in the suspension period. NO means none: the user
                    // confirms and the suspension request is posted. SI means bookings exist and
                    // the operation stops. ERRORE and an empty Table show coded toasts, and any
                    // other value falls through to the cleanup with no message.
                    Common.ProgressDialogShow(mostCurrent.activityBA, "Verifica dati ...");
                    try {
                        _result = _job._getinputstream();
                        _xmlparser.Parse(_result.getObject(), "Parser");
                        _result.Close();
                        _jsonparser = new JSONParser();
                        _jsonparser.Initialize(_json_text);
                        _data = _jsonparser.NextObject();
                        _reply.setObject((java.util.List) _data.Get("Table"));
                        _line = new Map();
                        if (_reply.getSize() > 0) {
                            _newjob = new httpjob();
                            _line.setObject((Map.MyMap) _reply.Get(0));
                            if (_line.Get("Esito").equals("NO")) {
                                // A modal dialog showing the new restart and end dates from
                                // CalcolaNuoveDate and the days chosen in the dialog; only SI
                                // continues, while ANNULLA reaches the cleanup.
                                _msg_scelta = Common.Msgbox2("L'abbonamento ripartir\u00e0 il " + _nuova_data_inizio_abb
                                        + " e terminer\u00e0 il " + _nuova_data_fine
                                        + ". Sei certo di voler procedere con la SOSPENSIONE dell'abbonamento per "
                                        + _sosp_giorni + " giorni?", "Info", "SI", "ANNULLA", "",
                                        (Bitmap) Common.Null, mostCurrent.activityBA);
                                if (_msg_scelta == DialogResponse.POSITIVE) {
                                    Phone.PhoneWakeState.KeepAlive(processBA, true);
                                    Common.ProgressDialogShow(mostCurrent.activityBA, "Recupero dati ...");
                                    _newjob._initialize(processBA, "CancellaPrenot", getObject());
                                    // The reason is the chosen spinner text, giorni is the net
                                    // days from the CalcolaNuoveDate reply rather than the chosen
                                    // count, and dataFine is the computed day before the restart.
                                    _newjob._poststring(main._datacache + "/sosp_abboSP_json",
                                            "id_utente=" + main._userid + "&id_iscrizione=" + _id_iscrizione
                                            + "&dataInizio=01/01/2013&dataFine=" + _data_fine_sosp + "&causa="
                                            + _sosp_motivo + "&giorni=" + _gg_netti + "&r_idSospensioni=0");
                                    _job._release();
                                    return "";
                                }
                            } else if (_line.Get("Esito").equals("SI")) {
                                Common.Msgbox("Prima di sospendere l'abbonamento \u00e8 necessario eliminare le prenotazioni presenti nel periodo di sospensione! Operazione annullata.",
                                        "Attenzione", mostCurrent.activityBA);
                            } else if (_line.Get("Esito").equals("ERRORE")) {
                                mostCurrent.toast.Show(
                                        "Non \u00e8 stato possibile sospendere l'abbonamento! Contattare la Reception. (ABB030)",
                                        3, Gravity.CENTER, 0, 0);
                            }
                        } else {
                            mostCurrent.toast.Show(
                                    "Non \u00e8 stato possibile sospendere l'abbonamento! Contattare la Reception. (ABB040)",
                                    3, Gravity.CENTER, 0, 0);
                        }
                    } catch (Exception e) {
                        processBA.setLastException(e);
                        mostCurrent.toast.Show(
                                "Non \u00e8 stato possibile sospendere l'abbonamento! Contattare la Reception. (ABB050)",
                                3, Gravity.CENTER, 0, 0);
                    }
                    break;
                }
                case 3: {
                    // Reads the new end date, the net days and the new restart date from the first
                    // row, derives the suspension end and then posts the booking check with the
                    // suspension period.
                    try {
                        _result = _job._getinputstream();
                        _xmlparser.Parse(_result.getObject(), "Parser");
                        _result.Close();
                        _jsonparser = new JSONParser();
                        _jsonparser.Initialize(_json_text);
                        _data = _jsonparser.NextObject();
                        _reply.setObject((java.util.List) _data.Get("Table"));
                        _line = new Map();
                        if (_reply.getSize() > 0) {
                            _newjob = new httpjob();
                            _line.setObject((Map.MyMap) _reply.Get(0));
                            _nuova_data_fine_abb = BA.ObjectToString(_line.Get("NuovaDataFineAbb"));
                            _gg_netti = BA.ObjectToString(_line.Get("GiorniNettiDaAccodare"));
                            // The date format is process-wide and _row_contentfiller leaves it
                            // changed, so it is set here before anything is parsed or formatted.
                            DateTime.setDateFormat("dd/MM/yyyy");
                            _nuova_data_fine = _nuova_data_fine_abb;
                            _nuova_data_inizio_abb = BA.ObjectToString(_line.Get("NuovaDataInizioAbb"));
                            // DateParse reads NuovaDataInizioAbb as dd/MM/yyyy; DateTime.Add with
                            // 0 years, 0 months and -1 days steps back over month ends, so a
                            // restart on the first of a month gives a suspension end on the last
                            // day of the previous month.
                            DateTime.setDateFormat("dd/MM/yyyy");
                            // The suspension ends the day before the subscription restarts
                            _data_fine_sosp = DateTime.Date(DateTime.Add(
                                    DateTime.DateParse(BA.ObjectToString(_line.Get("NuovaDataInizioAbb"))), 0, 0, -1));
                            // Taken from the reply as is and sent only in the booking check below.
                            _data_inizio_sosp = BA.ObjectToString(_line.Get("DataInizioSospensione"));
                            Phone.PhoneWakeState.KeepAlive(processBA, true);
                            Common.ProgressDialogShow(mostCurrent.activityBA, "Verifica dati ...");
                            _newjob._initialize(processBA, "ControllaPrenotazioni", getObject());
                            _newjob._poststring(main._datacache + "/check_prenotazioniSP_json",
                                    "id_utente=" + main._userid + "&no_web=1&dataInizioSosp=" + _data_inizio_sosp
                                    + "&dataFineSosp=" + _data_fine_sosp);
                            // The follow-up job keeps the keep-alive and the dialog; its JobDone
                            // releases them.
                            _job._release();
                            return "";
                        } else {
                            // ABB020 marks an empty Table and ABB010 an exception while reading
                            // this reply.
                            mostCurrent.toast.Show(
                                    "Non \u00e8 stato possibile sospendere l'abbonamento! Contattare la Reception. (ABB020)",
                                    3, Gravity.CENTER, 0, 0);
                        }
                    } catch (Exception e) {
                        processBA.setLastException(e);
                        mostCurrent.toast.Show(
                                "Non \u00e8 stato possibile sospendere l'abbonamento! Contattare la Reception. (ABB010)",
                                3, Gravity.CENTER, 0, 0);
                    }
                    break;
                }
                default:
                    break;
            }
        } else {
            // Failed jobs log the error and show a connection toast, then reach the same cleanup
            // as the success branches.
            Common.Log("Error: " + _job._errormessage);
            Common.ToastMessageShow("Non si riesce a collegarsi con il server, controlla se hai la connessione attiva!",
                    true);
        }
        // Runs for every job, whether it succeeded or not, unless it started a follow-up job: the
        // job is released, keep-alive is dropped and any progress dialog is hidden.
        _job._release();
        Phone.PhoneWakeState.ReleaseKeepAlive();
        Common.ProgressDialogHide();
        return "";
    }

    /**
     * Every closing element overwrites _json_text, so the jobs parse the text of the last element
     * that closes.
     */
    public static String _parser_endelement(String _uri, String _name, StringBuilderWrapper _text) throws Exception {
        _json_text = BA.ObjectToString(_text);
        return "";
    }

    /**
     * Opening elements carry nothing the jobs use.
     */
    public static String _parser_startelement(String _uri, String _name, SaxParser.AttributesWrapper _attributes)
            throws Exception {
        return "";
    }

    /**
     * Runs once per process; the parser and string helper are shared by every instance.
     */
    public static String _process_globals() throws Exception {
        _xmlparser = new SaxParser();
        _stringfunctions = new stringfunctions();
        return "";
    }

    /**
     * Fills one row: view 0 gets the description, view 1 the period and view 2 is the image.
     * DataInizio and DataFine arrive as yyyy-MM-dd'T'HH:mm:ss and are shown as dd/MM/yyyy, so a
     * start at midnight on the fifth of March appears as 05/03 followed by its year. The row's id
     * and end date are then stored under the item index.
     */
    public static String _row_contentfiller(long _id, String _layoutname, PanelWrapper _panel, int _itemindex)
            throws Exception {
        LabelWrapper _lbl_des = new LabelWrapper();
        _lbl_des.setObject((TextView) _panel.GetView(0).getObject());
        LabelWrapper _lbl_det = new LabelWrapper();
        _lbl_det.setObject((TextView) _panel.GetView(1).getObject());
        new ImageViewWrapper().setObject((ImageView) _panel.GetView(2).getObject());
        Map _row = new Map();
        _row.setObject((Map.MyMap) mostCurrent.subscriptions.Get((int) _id));
        // The global format is switched before each parse and each format, and it is left at
        // dd/MM/yyyy when the method returns.
        DateTime.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        long _inizio = DateTime.DateParse(BA.ObjectToString(_row.Get("DataInizio")));
        DateTime.setDateFormat("dd/MM/yyyy");
        String _data_inizio = DateTime.Date(_inizio);
        DateTime.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        long _fine = DateTime.DateParse(BA.ObjectToString(_row.Get("DataFine")));
        DateTime.setDateFormat("dd/MM/yyyy");
        String _data_fine = DateTime.Date(_fine);
        _lbl_des.setText(_row.Get("DescrizioneAbbonamento"));
        _lbl_det.setText(" dal " + _data_inizio + " al " + _data_fine);
        // Written only when a row is drawn; a click can hit only a drawn row, so _ulv_itemclick
        // finds its id here.
        mostCurrent.subscriptionIds.Put(_itemindex, _row.Get("IdIscrizione"));
        mostCurrent.endDates.Put(_itemindex, _data_fine);
        return "";
    }

    /**
     * Each row panel gets lay_sosp_abbo; its first three views, by index, are what
     * _row_contentfiller reads.
     */
    public static String _row_layoutcreator(String _layoutname, PanelWrapper _panel) throws Exception {
        _panel.LoadLayout("lay_sosp_abbo", mostCurrent.activityBA);
        return "";
    }

    /**
     * Stores the clicked index, reads the row's subscription id from subscriptionIds and builds a
     * modal dialog with a day spinner (15 to 90 in steps of 15) and a reason spinner. Only a Sì
     * answer saves the choices into the static fields and posts CalcolaNuoveDate; No leaves
     * everything unchanged.
     */
    public static String _ulv_itemclick(long _id, int _index, PanelWrapper _panel) throws Exception {
        _sel_item = _index;
        String _selected_id = BA.ObjectToString(mostCurrent.subscriptionIds.Get(_index));
        new LabelWrapper().setObject((TextView) _panel.GetView(1).getObject());
        InputDialog.CustomDialog _customdialog = new InputDialog.CustomDialog();
        SpinnerWrapper _inputspn = new SpinnerWrapper();
        SpinnerWrapper _inputmotivo = new SpinnerWrapper();
        LabelWrapper _lbl_giorni = new LabelWrapper();
        LabelWrapper _lbl_data_inizio = new LabelWrapper();
        LabelWrapper _lbl_motivo = new LabelWrapper();
        LabelWrapper _lbl_domanda = new LabelWrapper();
        _lbl_giorni.Initialize(mostCurrent.activityBA, "");
        _lbl_giorni.setText("Giorni");
        _lbl_giorni.setTextColor(Colors.White);
        _lbl_giorni.setTextSize(16.0F);
        _lbl_motivo.Initialize(mostCurrent.activityBA, "");
        _lbl_motivo.setText("Motivo");
        _lbl_motivo.setTextColor(Colors.White);
        _lbl_motivo.setTextSize(16.0F);
        DateTime.setDateFormat("dd/MM/yyyy");
        _lbl_data_inizio.Initialize(mostCurrent.activityBA, "");
        // Today's date is only displayed; the request sends dataInizioSosp as 0.
        _lbl_data_inizio.setText("Sospensione a partire dal " + DateTime.Date(DateTime.getNow()));
        _lbl_data_inizio.setTextColor(Colors.Yellow);
        _lbl_data_inizio.setTextSize(16.0F);
        _lbl_domanda.Initialize(mostCurrent.activityBA, "");
        _lbl_domanda.setText("Desideri calcolare la nuova DATA FINE ABBONAMENTO?");
        _lbl_domanda.setTextColor(Colors.White);
        _lbl_domanda.setTextSize(16.0F);
        _inputspn.Initialize(mostCurrent.activityBA, "spn1");
        _inputspn.Add("15");
        _inputspn.Add("30");
        _inputspn.Add("45");
        _inputspn.Add("60");
        _inputspn.Add("75");
        _inputspn.Add("90");
        _inputmotivo.Initialize(mostCurrent.activityBA, "");
        _inputmotivo.Add("Altro");
        _inputmotivo.Add("Infortunio");
        _inputmotivo.Add("Malattia");
        _inputmotivo.Add("Vacanze");
        mostCurrent.dialogPanel.Initialize(mostCurrent.activityBA, "pnl");
        // Lets pending messages run before the panel is styled and filled.
        Common.DoEvents();
        ColorDrawable _colour = new ColorDrawable();
        _colour.Initialize(Colors.Black, Common.DipToCurrent(5));
        mostCurrent.dialogPanel.setBackground(_colour.getObject());
        // Views are placed at fixed dip offsets: the start date, then days at 70, reason at 130
        // and the question at 180.
        mostCurrent.dialogPanel.AddView(_lbl_data_inizio.getObject(), Common.DipToCurrent(5), Common.DipToCurrent(10),
                Common.DipToCurrent(200), Common.DipToCurrent(50));
        mostCurrent.dialogPanel.AddView(_lbl_giorni.getObject(), Common.DipToCurrent(5), Common.DipToCurrent(70),
                Common.DipToCurrent(80), Common.DipToCurrent(35));
        mostCurrent.dialogPanel.AddView(_inputspn.getObject(), Common.DipToCurrent(100), Common.DipToCurrent(70),
                Common.DipToCurrent(100), Common.DipToCurrent(40));
        mostCurrent.dialogPanel.AddView(_lbl_motivo.getObject(), Common.DipToCurrent(5), Common.DipToCurrent(130),
                Common.DipToCurrent(90), Common.DipToCurrent(35));
        mostCurrent.dialogPanel.AddView(_inputmotivo.getObject(), Common.DipToCurrent(100), Common.DipToCurrent(130),
                Common.DipToCurrent(150), Common.DipToCurrent(40));
        mostCurrent.dialogPanel.AddView(_lbl_domanda.getObject(), Common.DipToCurrent(5), Common.DipToCurrent(180),
                Common.DipToCurrent(220), Common.DipToCurrent(70));
        // The panel fills the dialog's full width and 90% of the screen height.
        _customdialog.AddView(mostCurrent.dialogPanel.getObject(),
                Common.PerXToCurrent(0.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(0.0F, mostCurrent.activityBA),
                Common.PerXToCurrent(100.0F, mostCurrent.activityBA),
                Common.PerYToCurrent(90.0F, mostCurrent.activityBA));
        // Show blocks until the user answers and returns a DialogResponse value.
        int _result = _customdialog.Show("Dati sospensione", "S\u00ec", "No", "", mostCurrent.activityBA,
                (Bitmap) Common.Null);
        if (_result == DialogResponse.POSITIVE) {
            httpjob _job = new httpjob();
            // The day spinner holds numeric text, so _sosp_giorni is a string such as "30", sent
            // as giorniEffettivi.
            _sosp_giorni = _inputspn.getSelectedItem();
            _sosp_motivo = _inputmotivo.getSelectedItem();
            _id_iscrizione = _selected_id;
            Phone.PhoneWakeState.KeepAlive(processBA, true);
            _job._initialize(processBA, "CalcolaNuoveDate", getObject());
            _job._poststring(main._datacache + "/spCalcolaNuovaData_json",
                    "idIscrizione=" + _selected_id + "&dataInizioSosp=0&giorniEffettivi=" + _sosp_giorni);
            // Shown after the post; _jobdone for CalcolaNuoveDate or its follow-up jobs hides it.
            Common.ProgressDialogShow(mostCurrent.activityBA, "Calcolo nuova data....");
        }
        return "";
    }

    /**
     * Posted by onResume; it holds the activity weakly so a pending message does not keep a
     * finished instance alive, and it raises resume only if that instance is still current.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            if (sosp_abbo.mostCurrent != null && sosp_abbo.mostCurrent == activity.get()) {
                sosp_abbo.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (sosp_abbo) Resume **");
                sosp_abbo.processBA.raiseEvent(sosp_abbo.mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    /**
     * Raises activity_keypress for one key code. A null or true result counts as handled; an
     * explicit false finishes the activity for the back key and reports it handled, while any
     * other key is reported unhandled so the framework processes it.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            // On the posted path the return value is ignored, because onKeyDown already consumed
            // the back key.
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            boolean handled = false;
            Boolean result = (Boolean) sosp_abbo.processBA.raiseEvent2(sosp_abbo.this._activity, false,
                    "activity_keypress", false, keyCode);
            if (result != null && !result) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    sosp_abbo.this.finish();
                    handled = true;
                }
            } else {
                handled = true;
            }
            return handled;
        }
    }

    /**
     * Raises "<eventName>_click" with the item title as sender, and always consumes the click.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            sosp_abbo.processBA.raiseEvent(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the current layout has a width, then runs afterFirstLayout once. It
     * stops without action when there is no current instance or the first layout was already
     * handled.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (!sosp_abbo.afterFirstLayout && sosp_abbo.mostCurrent != null) {
                if (sosp_abbo.mostCurrent.layout.getWidth() == 0) {
                    BA.handler.postDelayed(this, 5L);
                } else {
                    // The layout params are pinned to the first measured pixel size before the
                    // activity's views are created.
                    sosp_abbo.mostCurrent.layout.getLayoutParams().height = sosp_abbo.mostCurrent.layout.getHeight();
                    sosp_abbo.mostCurrent.layout.getLayoutParams().width = sosp_abbo.mostCurrent.layout.getWidth();
                    sosp_abbo.afterFirstLayout = true;
                    sosp_abbo.mostCurrent.afterFirstLayout();
                }
            }
        }
    }
}
