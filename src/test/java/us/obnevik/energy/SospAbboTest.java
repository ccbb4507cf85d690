/*
 * Robolectric tests of the sosp_abbo screen, where a member suspends a subscription. Each test
 * builds its own Member on the seed, edited where needed, opens the screen through main's
 * button_sosp, and checks the list rows, toasts and message boxes against dates counted from
 * today. As the assertions expect, member code 1 has two subscriptions, code 2 has none, and code
 * 3 has one subscription with bookings in the suspension period.
 */
package us.obnevik.energy;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static us.obnevik.energy.Member.waitUntil;

import android.widget.ListView;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SospAbboTest {
    /**
     * Every Member a test made; all are stopped after the test, so no service or watcher outlives
     * it.
     */
    private final List<Member> members = new ArrayList<>();

    @After
    public void stop() {
        members.forEach(Member::stop);
    }

    private Member member(String... seedReplacements) throws Exception {
        members.add(new Member(seedReplacements));
        return members.get(members.size() - 1);
    }

    private static sosp_abbo open(Member m, String code, String username) {
        m.startApp(code, username);
        return m.open("button_sosp", sosp_abbo.class);
    }

    /**
     * Today plus offset days as dd/MM/yyyy; day(15) is fifteen days from today.
     */
    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static ListView list() {
        // Read through the screen's static mostCurrent; null until the screen has made its list,
        // which the assertNull checks rely on.
        return sosp_abbo.mostCurrent.listView.getObject();
    }

    private static String rowsWhenShown(int count) {
        // Waits until exactly count rows are attached, then reads them.
        waitUntil(() -> list() != null && list().getChildCount() == count);
        return Member.rows(list());
    }

    private static String row(String description, int from, int to) {
        // Matches the format of Member.rows: the description's TextView, then one whose text
        // starts with a space, hence the two spaces after the bar.
        return description + " |  dal " + day(from) + " al " + day(to) + "\n";
    }

    @Test
    public void listsSubscriptionsWithTheirDates() throws Exception {
        sosp_abbo screen = open(member(), "1", "mario");
        // Open 12 mesi runs from 30 days ago to 335 days ahead, 365 days in all.
        assertEquals(row("Open 12 mesi", -30, 335) + row("Acqua 3 mesi", -10, 80), rowsWhenShown(2));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void tellsWhenThereIsNoSubscriptionOrSuspensionIsOff() throws Exception {
        open(member(), "2", "anna");
        waitUntil(() -> "Non sono presenti abbonamenti!".equals(Member.lastToast()));
        assertNull(list());
        // Building this second Member stops the first one's service; its seed has the suspension
        // switch turned OFF, and the single box it shows is answered with the positive button.
        Member off = member("switch|suspension|ON", "switch|suspension|OFF");
        off.answer(BUTTON_POSITIVE);
        open(off, "1", "mario");
        waitUntil(() -> off.boxes.size() == 1);
        assertEquals("[Sospensione temporaneamente NON DISPONIBILE!]", off.boxes.toString());
        assertNull(list());
    }

    @Test
    public void closesForAMemberCodeNotAboveZero() throws Exception {
        // The code "0" makes the screen finish as soon as it opens.
        assertTrue(open(member(), "0", "mario").isFinishing());
    }

    @Test
    public void suspendsATappedSubscriptionForFifteenDays() throws Exception {
        Member m = member();
        open(m, "1", "mario");
        rowsWhenShown(2);
        ListView before = list();
        m.answer(BUTTON_POSITIVE, BUTTON_POSITIVE); // Sì, then SI
        Member.tap(list(), 0);
        waitUntil(() -> m.boxes.size() == 2);
        // A 15-day suspension restarts the subscription in 15 days and moves its end from day 335
        // to 335 + 15 = 350.
        assertTrue(m.boxes.get(1), m.boxes.get(1).startsWith(
                "L'abbonamento ripartirà il " + day(15) + " e terminerà il " + day(350) + "."));
        // After suspending, the screen builds a new ListView, so the wait also requires a list
        // other than the old one.
        waitUntil(() -> "Abbonamento sospeso!".equals(Member.lastToast()) && list() != before);
        assertEquals(row("Open 12 mesi", -30, 350) + row("Acqua 3 mesi", -10, 80), rowsWhenShown(2));
    }

    @Test
    public void noInTheDialogOrAnnullaInTheConfirmationSuspendsNothing() throws Exception {
        Member m = member();
        open(m, "1", "mario");
        String shown = rowsWhenShown(2);
        m.answer(BUTTON_NEUTRAL); // No
        Member.tap(list(), 0);
        waitUntil(() -> m.boxes.size() == 1);
        // The first tap showed one box and this tap shows two more, so three boxes in all.
        m.answer(BUTTON_POSITIVE, BUTTON_NEUTRAL); // Sì, then ANNULLA
        Member.tap(list(), 1);
        waitUntil(() -> m.boxes.size() == 3);
        assertTrue(m.boxes.get(2), m.boxes.get(2).startsWith("L'abbonamento ripartirà il " + day(15)));
        // Redrawing the rows shows that the list's data, not just its drawn rows, is unchanged.
        list().invalidateViews(); // the rows are drawn again, as when the list scrolls
        Member.settle();
        assertEquals(shown, Member.rows(list()));
        // Reopening reloads from the service, showing that nothing was suspended there either.
        m.open("button_sosp", sosp_abbo.class);
        assertEquals(shown, rowsWhenShown(2));
    }

    @Test
    public void refusesWhileBookingsFallInThePeriod() throws Exception {
        Member m = member();
        open(m, "3", "luca");
        String shown = rowsWhenShown(1);
        // Code 3 has bookings in the period, so the second box is the refusal, with OK as its
        // positive button.
        m.answer(BUTTON_POSITIVE, BUTTON_POSITIVE); // Sì, then OK
        Member.tap(list(), 0);
        waitUntil(() -> m.boxes.size() == 2);
        assertTrue(m.boxes.get(1), m.boxes.get(1).startsWith(
                "Prima di sospendere l'abbonamento è necessario eliminare le prenotazioni"));
        m.open("button_sosp", sosp_abbo.class);
        // The dates stay at 60 days ago and 305 days ahead, unchanged by the attempt.
        assertEquals(row("Open 12 mesi", -60, 305), rowsWhenShown(1));
        assertEquals(shown, Member.rows(list()));
    }

    @Test
    public void escClosesTheScreen() throws Exception {
        sosp_abbo screen = open(member(), "1", "mario");
        rowsWhenShown(2);
        Member.view(screen, "button_esc").performClick();
        assertTrue(screen.isFinishing());
    }
}
