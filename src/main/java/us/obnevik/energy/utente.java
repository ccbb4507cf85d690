/*
 * Per-user object holding identity strings, a session key and a millisecond _birthdate, with
 * getters and an age calculation. _initialize first calls innerInitialize, which builds the BA
 * wrapper and raises class_globals to reset every field, and only afterwards stores the given
 * values. The session key is set separately through _setsessionkey.
 */
package us.obnevik.energy;

import anywheresoftware.b4a.B4AClass;
import anywheresoftware.b4a.BA;

public class utente extends B4AClass.ImplB4AClass implements BA.SubDelegator{
    /**
     * Shared by all instances: the first innerInitialize loads it from this class and later
     * instances pass it to their new BA.
     */
    private static java.util.HashMap<String, java.lang.reflect.Method> htSubs;
    public anywheresoftware.b4a.keywords.Common __c = null;
    public String _senderemail = "";
    public String _sendername = "";
    public String _usercode = "";
    public String _userphone = "";
    /**
     * Not set by _initialize; it stays empty until _setsessionkey stores a key.
     */
    public String _sessionkey = "";
    public String _userlabel = "";
    /**
     * In milliseconds, subtracted from the time given to _yearssince; class_globals resets it to
     * 0.
     */
    public long _birthdate = 0L;
    public anywheresoftware.b4a.samples.httputils2.httputils2service _httpservice = null;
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
     * The BA is built only while ba is null, but class_globals is raised on every call, so calling
     * this again clears all fields.
     */
    private void  innerInitialize(BA _ba) throws Exception {
        if (ba == null) {
            ba = new BA(_ba, this, htSubs, "us.obnevik.energy.utente");
            if (htSubs == null) {
                ba.loadHtSubs(this.getClass());
                htSubs = ba.htSubs;
            }
            
        }
        if (BA.isShellModeRuntimeCheck(ba)) {
			   this.getClass().getMethod("_class_globals", us.obnevik.energy.utente.class).invoke(this, new Object[] {null});
		}else
            ba.raiseEvent2(null, true, "class_globals", false);
    }

/**
 * Resets the fields to empty strings and 0; the module references are left untouched.
 */
public String  _class_globals() throws Exception{
_senderemail = "";
_sendername = "";
_usercode = "";
_userphone = "";
_sessionkey = "";
_userlabel = "";
_birthdate = 0L;
return "";
}
/**
 * The fields are stored only after innerInitialize, because its class_globals step would clear
 * anything written earlier.
 */
public String  _initialize(anywheresoftware.b4a.BA _ba,String _semail,String _sname,String _ucode,String _uphone,String _ulabel) throws Exception{
innerInitialize(_ba);
_senderemail = _semail;
_sendername = _sname;
_usercode = _ucode;
_userphone = _uphone;
_userlabel = _ulabel;
return "";
}
public String  _setsessionkey(String _skey) throws Exception{
_sessionkey = _skey;
return "";
}
public String  _getusername() throws Exception{
return _sendername;
}
public String  _getusercode() throws Exception{
return _usercode;
}
public String  _getuserphone() throws Exception{
return _userphone;
}
public String  _getsenderemail() throws Exception{
return _senderemail;
}
public String  _getsessionkey() throws Exception{
return _sessionkey;
}
public int  _yearssince(long _dateintick) throws Exception{
 // whole years between the birth date and the given time (ms per day / days per year)
long _diff = _dateintick-_birthdate;
// A difference of 31,536,000,000 ms is 365 days and gives 1; 364 days gives 0.997, which floors to
// 0. A time before _birthdate floors to -1 or lower.
return (int) (__c.Floor((_diff/(double)86400000)/365));
}
public int  _currentage() throws Exception{
return _yearssince(__c.DateTime.getNow());
}
public String  _getsenderlabel() throws Exception{
return _userlabel;
}
/**
 * Stores the sender in BA.senderHolder, then reports every sub name as not found, without reading
 * sub or args.
 */
@Override
public Object callSub(String sub, Object sender, Object[] args) throws Exception {
BA.senderHolder.set(sender);
return BA.SubDelegator.SubNotFound;
}
}
