/*
 * Creates utente through _initialize with a process BA and checks that its getters return what was
 * passed in, that _yearssince counts whole 365-day years from _birthdate in milliseconds, that
 * _currentage measures to now, and that a second _initialize resets the session key and birth
 * date.
 */
package us.obnevik.energy;

import static org.junit.Assert.assertEquals;

import anywheresoftware.b4a.BA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member class, created as B4A creates a class: through _initialize with a BA. */
@RunWith(RobolectricTestRunner.class)
public class UtenteTest {
    /**
     * Milliseconds in one day.
     */
    static final long DAY = 86400000L;

    @Test
    public void holdsTheMemberAndCountsWhole365DayYears() throws Exception {
        // Passing no process BA makes this the process BA.
        BA ba = new BA(RuntimeEnvironment.getApplication(), null, null, "us.obnevik.energy", "us.obnevik.energy.main");
        utente user = new utente();
        user._initialize(ba, "mario@example.com", "Rossi Mario", "1", "3331234567", "Socio");
        user._setsessionkey("K42");
        assertEquals("Rossi Mario|1|3331234567|mario@example.com|Socio|K42", user._getusername() + "|"
                + user._getusercode() + "|" + user._getuserphone() + "|" + user._getsenderemail() + "|"
                + user._getsenderlabel() + "|" + user._getsessionkey());

        user._birthdate = 1000 * DAY;
        // (11000 − 1000) / 365 = 27.4 gives 27; 364 days give 0 and 365 give 1. One day before the
        // birth date gives −1, so the count rounds down rather than toward zero.
        assertEquals(27, user._yearssince(11000 * DAY));
        assertEquals(0, user._yearssince(1364 * DAY));
        assertEquals(1, user._yearssince(1365 * DAY));
        assertEquals(-1, user._yearssince(999 * DAY));
        // Twenty 365-day years plus one day ago gives an age of 20.
        user._birthdate = System.currentTimeMillis() - 20 * 365 * DAY - DAY;
        assertEquals(20, user._currentage());

        // Re-initializing clears the session key to an empty string and the birth date to 0.
        user._initialize(ba, "", "Verdi Anna", "2", "", "");
        assertEquals("|0", user._getsessionkey() + "|" + user._birthdate);
    }
}
