/*
 * Robolectric tests reach elenco_corsi_ris the way a member does, through main's button_corsi, and
 * check the category spinner, the lesson list and the box of enrolled names. Each test calls
 * openScreen first. It starts the app for member "1" "mario", opens the screen and waits until the
 * spinner holds more than its placeholder. Expected rows are rebuilt from today's date over a
 * 15-day window, so the tests move with the calendar. The seed strings go to Member unchanged and
 * vary what each test receives.
 */
package us.obnevik.energy;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "corsi" screen (elenco_corsi_ris): lessons of a category that have enrolled members. */
@RunWith(RobolectricTestRunner.class)
public class ElencoCorsiRisTest {
    /**
     * Indexed by DayOfWeek.getValue() - 1, so Monday (1) gives "LUN" and Sunday (7) gives "DOM".
     */
    private static final String[] DAYS = {"LUN", "MAR", "MER", "GIO", "VEN", "SAB", "DOM"};
    private Member member;
    private elenco_corsi_ris screen;
    private Spinner categories;

    @After
    public void stop() {
        // member stays null if openScreen failed before creating it, and nothing is stopped then.
        if (member != null) member.stop();
    }

    private void openScreen(String... seed) throws Exception {
        member = new Member(seed);
        member.startApp("1", "mario");
        screen = member.open("button_corsi", elenco_corsi_ris.class);
        categories = (Spinner) Member.view(screen, "spinner_cat");
        // A count above 1 is needed because position 0 always holds the "(seleziona)" placeholder.
        Member.waitUntil(() -> categories.getCount() > 1);
    }

    /** Picks the category and returns its lesson list once it shows rows. */
    private ListView pick(String category) throws Exception {
        Member.pick(categories, category);
        // The parent check matters: a list left over from an earlier category can still hold child
        // rows after it has been detached.
        Member.waitUntil(() -> list() != null && list().getParent() != null && list().getChildCount() > 0);
        return list();
    }

    private static ListView list() {
        // Reads through the static mostCurrent, so it always follows the screen instance now in
        // front.
        return (ListView) elenco_corsi_ris.mostCurrent._lessonlist.getObject();
    }

    /** Every row of the list, scrolling through it as a member does. */
    private static List<String> allRows(ListView list) {
        // LinkedHashSet keeps rows in first-seen order and drops those read again where two
        // scrolled windows overlap. As a result, two identical rows would count as one.
        Set<String> seen = new LinkedHashSet<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Selecting each position scrolls it into view, so rows beyond the first screen get
            // drawn and read.
            list.setSelection(i);
            Member.settle();
            seen.addAll(Arrays.asList(Member.rows(list).split("\n")));
        }
        return new ArrayList<>(seen);
    }

    /** The expected rows of a slot over the 15 days from today. */
    private static List<String> rows(String title, Set<DayOfWeek> days, String hours, int count, String teacher) {
        List<String> rows = new ArrayList<>();
        LocalDate today = LocalDate.now();
        // Covers today through today + 14. For example, if today is a Monday, Mon/Wed/Fri gives 7
        // rows: three Mondays, two Wednesdays and two Fridays.
        for (LocalDate d = today; d.isBefore(today.plusDays(15)); d = d.plusDays(1))
            if (days.contains(d.getDayOfWeek()))
                rows.add(title + " |  " + DAYS[d.getDayOfWeek().getValue() - 1] + " "
                        + d.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")) + " -> ore " + hours + " | "
                        + count + " | Istruttore: " + teacher);
        return rows;
    }

    @Test
    public void loadsAllCategoriesEvenWithBookingOff() throws Exception {
        openScreen("switch|booking|ON", "switch|booking|OFF");
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < categories.getCount(); i++) items.add(categories.getItemAtPosition(i));
        // Both categories appear after the placeholder, even with the seed pair that switches
        // booking off.
        assertEquals(Arrays.asList("(seleziona)", "Fitness", "Acqua"), items);
    }

    @Test
    public void listsLessonsWithEnrolledMembers() throws Exception {
        openScreen();
        Set<DayOfWeek> monWedFri = EnumSet.of(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY, DayOfWeek.FRIDAY);
        assertEquals(rows("Acquagym", monWedFri, "10:00 - 11:00", 2, "SARA BLU"), allRows(pick("Acqua")));
    }

    @Test
    public void longPressShowsEnrolledNamesAndOkClosesBox() throws Exception {
        openScreen();
        Member.longPress(pick("Acqua"), 0);
        custommsgbox box = elenco_corsi_ris.mostCurrent._messagebox;
        // Waits until the panel exists, is initialized and is actually shown, because the long
        // press opens the box asynchronously.
        Member.waitUntil(() -> box._pnlbox != null && box._pnlbox.IsInitialized() && box._pnlbox.getObject().isShown());
        assertEquals("Lista iscritti", String.valueOf(box._titlelabel.getObject().getText()));
        String names = String.valueOf(box._lblmessage.getObject().getText());
        // Splitting on one or more newlines keeps blank lines between the names from adding empty
        // entries.
        assertArrayEquals(new String[] {"Bruni Luca", "Neri Giulia"}, names.split("\n+"));
        View panel = box._pnlbox.getObject();
        box._btnclose.getObject().performClick();
        Member.settle();
        // OK detaches the panel from its parent rather than just hiding it.
        assertNull(panel.getParent());
    }

    @Test
    public void escClosesScreen() throws Exception {
        openScreen();
        Member.view(screen, "button_esc").performClick();
        assertTrue(screen.isFinishing());
    }

    /** Listed: places > 0 and enrolled > 0, even when full (Spinning). Not: 0 places or nobody. */
    @Test
    public void lessonFilterNeedsBothPlacesAndEnrolled() throws Exception {
        openScreen("standing|4|201", "standing|4|201\nstanding|4|104\nstanding|1|102");
        List<String> expected = new ArrayList<>();
        List<String> yoga = rows("Yoga", EnumSet.allOf(DayOfWeek.class), "18:00 - 19:00", 1, "MARCO NERI");
        List<String> spin = rows("Spinning", EnumSet.allOf(DayOfWeek.class), "19:30 - 20:30", 1, "PAOLO VERDI");
        // Both lessons run every day and Yoga starts earlier, so the expected rows alternate Yoga
        // then Spinning day by day.
        for (int i = 0; i < yoga.size(); i++) {
            expected.add(yoga.get(i));
            expected.add(spin.get(i));
        }
        assertEquals(expected, allRows(pick("Fitness")));
    }

    @Test
    public void lessonFilterLeavingNoLessonShowsNoList() throws Exception {
        openScreen("standing|3|201", "", "standing|4|201", "");
        pick("Fitness");
        Member.pick(categories, "Acqua");
        Member.waitUntil(() -> "Nessun dettaglio disponibile!".equals(Member.lastToast()));
        // After the second category yields no lesson, the list from the first pick must be gone,
        // not just left on screen.
        assertNull("a lesson list is still shown", list().getParent());
    }
}
