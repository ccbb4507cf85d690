/*
 * Robolectric tests reach make_prenot through main's button_prenota and check what a member sees:
 * the category and service spinners, the 15-day list, a day's lessons with their state icons, the
 * confirmation boxes and the toasts after a booking. Each test opens through openBooking or
 * creates member itself, and stopService stops it afterwards. The list switches between a day
 * layout and a lesson layout, told apart by make_prenot._tmp_layout_name, and the helpers wait on
 * that name and on drawn rows instead of sleeping. Expected dates come from today, so they move
 * with the calendar.
 */
package us.obnevik.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/** Booking (make_prenot), opened from main as a member does, against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MakePrenotTest {
    /**
     * Expected pixel colours of a row's state icon, one for each lesson state, compared by icon().
     */
    static final int FREE = 0xFF43A047, FULL = 0xFFE53935, BOOKED = 0xFF1E88E5, WAITING = 0xFFFB8C00;
    /**
     * Tests call member.answer(POSITIVE) just before the tap that raises a confirmation box, and
     * the booking then goes ahead.
     */
    static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    Member member;
    make_prenot screen;

    @After
    public void stopService() {
        member.stop();
    }

    /** Opens booking for a member and waits for the categories. */
    void openBooking(String code, String username, String... seed) throws Exception {
        member = new Member(seed);
        member.startApp(code, username);
        screen = member.open("button_prenota", make_prenot.class);
        // Here a count above 0 is enough, since the placeholder arrives together with the
        // categories.
        Member.waitUntil(() -> spinner("spinner_cat").getCount() > 0);
    }

    Spinner spinner(String name) {
        return (Spinner) Member.view(screen, name);
    }

    static List<String> items(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            items.add((String) spinner.getItemAtPosition(i));
        return items;
    }

    static ListView list() {
        return make_prenot.mostCurrent._listview.getObject();
    }

    static String day(int fromToday) {
        // day(0) is today and day(15) is the first day of the next window.
        return LocalDate.now().plusDays(fromToday).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** Picks a category and waits for its days. */
    void pickCategory(String category) throws Exception {
        Member.pick(spinner("spinner_cat"), category);
        // IsInitialized is checked first because the list wrapper exists before its view is
        // created.
        Member.waitUntil(() -> screen._listview.IsInitialized() && list().getChildCount() > 0);
    }

    /** Taps a day and waits for its lessons. */
    static void openDay(int position) {
        Member.tap(list(), position);
        // "CITY2LINES" marks the lesson layout; a child count above zero means its rows have been
        // drawn.
        Member.waitUntil(() -> "CITY2LINES".equals(make_prenot._tmp_layout_name) && list().getChildCount() > 0);
    }

    /** The list shows the 15 days of the window again. */
    static boolean showsDays() {
        // The day layout always shows 15 rows, today through today + 14 for the first window.
        return "LAY_DATE".equals(make_prenot._tmp_layout_name) && list().getCount() == 15;
    }

    static int icon(int row) {
        // The state image is the third child of the row; the pixel at (24, 24) is sampled, so the
        // icon must be at least 25 px on each side.
        ImageView image = (ImageView) ((ViewGroup) list().getChildAt(row)).getChildAt(2);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(24, 24);
    }

    @Test
    public void categoriesLoadWithThePlaceholderFirst() throws Exception {
        openBooking("1", "mario");
        assertEquals(Arrays.asList("(seleziona)", "Fitness", "Acqua"), items(spinner("spinner_cat")));
    }

    @Test
    public void bookingSwitchedOffShowsTheMessageBox() throws Exception {
        member = new Member("switch|booking|ON", "switch|booking|OFF");
        member.startApp("1", "mario");
        member.answer(POSITIVE);
        screen = member.open("button_prenota", make_prenot.class);
        Member.waitUntil(() -> "Prenotazione temporaneamente NON DISPONIBILE!".equals(member.lastBox()));
        // With booking switched off, no category reaches the spinner, not even the placeholder.
        assertEquals(0, spinner("spinner_cat").getCount());
    }

    @Test
    public void aCategoryLoadsItsServicesThenItsDays() throws Exception {
        openBooking("1", "mario");
        pickCategory("Fitness");
        assertEquals(Arrays.asList("Tutti", "Pilates", "Yoga", "Spinning"), items(spinner("spinner_serv")));
        assertEquals(15, list().getCount());
        String[] names = {"LUNEDI'", "MARTEDI'", "MERCOLEDI'", "GIOVEDI'", "VENERDI'", "SABATO", "DOMENICA"};
        // The first row is today's weekday name followed by today's date.
        assertEquals(names[LocalDate.now().getDayOfWeek().getValue() - 1] + " | " + day(0),
                Member.rows(list()).split("\n")[0]);
    }

    @Test
    public void aServiceListsItsOwnDaysAndTuttiTheCategorys() throws Exception {
        openBooking("1", "mario");
        pickCategory("Acqua");
        Member.pick(spinner("spinner_serv"), "Nuoto libero");
        // A 15-day window holds each weekday 2 or 3 times. For example, starting on a Tuesday
        // gives 3 Tuesdays and 2 Thursdays, so 5 rows.
        long tuesdaysAndThursdays = LocalDate.now().datesUntil(LocalDate.now().plusDays(15))
                .filter(d -> d.getDayOfWeek() == DayOfWeek.TUESDAY || d.getDayOfWeek() == DayOfWeek.THURSDAY).count();
        Member.waitUntil(() -> list().getCount() == tuesdaysAndThursdays);
        for (String row : Member.rows(list()).split("\n"))
            assertTrue(row, row.startsWith("MARTEDI'") || row.startsWith("GIOVEDI'"));
        Member.pick(spinner("spinner_serv"), "Tutti");
        // Monday to Friday have getValue() of 5 or less. The window has 11 weekdays if today is
        // one, otherwise 10.
        long weekdays = LocalDate.now().datesUntil(LocalDate.now().plusDays(15))
                .filter(d -> d.getDayOfWeek().getValue() <= 5).count();
        Member.waitUntil(() -> list().getCount() == weekdays);
    }

    @Test
    public void nextAndPreviousMoveTheWindowBy15Days() throws Exception {
        openBooking("1", "mario");
        pickCategory("Fitness");
        Member.view(screen, "img_next").performClick();
        // Next shifts the window to start at day(15); previous brings it back to start at today.
        Member.waitUntil(() -> Member.rows(list()).split("\n")[0].endsWith(day(15)));
        Member.view(screen, "img_prec").performClick();
        Member.waitUntil(() -> Member.rows(list()).split("\n")[0].endsWith(day(0)));
    }

    @Test
    public void aDayListsItsLessonsWithStateIconAndInstructor() throws Exception {
        openBooking("1", "mario");
        pickCategory("Fitness");
        openDay(1);
        String[] rows = Member.rows(list()).split("\n");
        // Day 1 has three Fitness lessons: the first is free and the third is full.
        assertEquals(3, rows.length);
        assertTrue(rows[0], rows[0].startsWith("Pilates | ") && rows[0].contains(day(1) + " -> ore 09:00 - 10:00")
                && rows[0].endsWith("Istruttore: LAURA BIANCHI"));
        assertEquals(FREE, icon(0));
        assertEquals(FULL, icon(2));
        // The back image shown in the lesson layout returns the list to the days.
        assertEquals(View.VISIBLE, Member.view(screen, "imageview2").getVisibility());
        Member.view(screen, "imageview2").performClick();
        Member.waitUntil(MakePrenotTest::showsDays);
    }

    @Test
    public void aFreeLessonIsBookedAfterConfirmingAndOnlyOneADay() throws Exception {
        openBooking("1", "mario");
        pickCategory("Fitness");
        openDay(1);
        member.answer(POSITIVE);
        Member.tap(list(), 0);
        // Waits for both the toast and the return to the day list; the box the member confirmed
        // must quote the date and the start time.
        Member.waitUntil(() -> "Prenotazione INSERITA!".equals(Member.lastToast()) && showsDays());
        assertEquals("Sei certo di voler inserire la prenotazione del " + day(1) + " ore 09:00?", member.lastBox());
        openDay(1);
        assertEquals(BOOKED, icon(0));
        member.answer(POSITIVE);
        // A second lesson on the same day is refused with a box, and the first lesson keeps its
        // booked icon.
        Member.tap(list(), 1);
        assertEquals("Lei è già prenotato per lo stesso giorno!", member.lastBox());
        assertEquals(BOOKED, icon(0));
    }

    @Test
    public void aFullLessonOffersTheWaitingListOnce() throws Exception {
        openBooking("1", "mario");
        pickCategory("Fitness");
        openDay(2);
        member.answer(POSITIVE);
        // Row 2 on day 2 is full, so the member is offered the waiting list instead of a booking.
        Member.tap(list(), 2);
        Member.waitUntil(() -> String.valueOf(Member.lastToast()).startsWith("Sei stato inserito in lista di attesa!"));
        assertEquals("Desideri entrare nella LISTA ATTESA del " + day(2) + " ore 19:30.", member.lastBox());
        Member.waitUntil(MakePrenotTest::showsDays);
        openDay(2);
        assertEquals(WAITING, icon(2));
        member.answer(POSITIVE);
        Member.tap(list(), 2);
        Member.waitUntil(() -> "Lei è già prenotato oppure in Lista di Attesa!".equals(member.lastBox()));
        // The wake lock must have been released by the end of the flow.
        assertFalse("screen kept awake", ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void helpShowsTheLegendUntilTapped() throws Exception {
        openBooking("1", "mario");
        Member.view(screen, "img_help").performClick();
        View legend = Member.view(screen, "lbl_leg1");
        assertEquals(View.VISIBLE, legend.getVisibility());
        ((View) legend.getParent()).performClick();
        // Tapping the legend's parent removes the legend, so lbl_leg1 is no longer found.
        assertNull(Member.view(screen, "lbl_leg1"));
    }

    @Test
    public void escClosesTheScreen() throws Exception {
        openBooking("1", "mario");
        Member.view(screen, "button_esc").performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aFailedRequestShowsTheConnectionToast() throws Exception {
        member = new Member();
        member.startApp("1", "mario");
        // Stopping the member before opening makes the very first request fail.
        member.stop();
        screen = member.open("button_prenota", make_prenot.class);
        Member.waitUntil(() -> String.valueOf(Member.lastToast()).startsWith("Error: Non si riesce a collegarsi"));
    }

    /** The service's NOP and NOD replies show their toasts and book nothing. */
    @Test
    public void bookingRepliesNopAndNodShowTheirToasts() throws Exception {
        // Member "2" "anna" gets the reply that no bookings are left, and the icon stays free.
        openBooking("2", "anna");
        pickCategory("Fitness");
        openDay(1);
        member.answer(POSITIVE);
        Member.tap(list(), 0);
        Member.waitUntil(() -> String.valueOf(Member.lastToast()).startsWith("Mi spiace, ma hai esaurito le tue PRENOTAZIONI"));
        assertEquals(FREE, icon(0));
        member.stop();

        openBooking("1", "mario", "|19:30|20:30|1|", "|19:30|20:30|2|");
        pickCategory("Fitness");
        openDay(1);
        assertEquals(FREE, icon(2));
        // Another member books the lesson while the list is still shown, so mario's tap on a
        // lesson that still shows free gets the reply that the places have just run out.
        member.post("ins_prenot_json", "id_utente=4&id_prenot=13&id_lezione=103&data=" + day(1)
                + "&ORAinizio=19:30&ORAfine=20:30&username=giulia");
        member.answer(POSITIVE);
        Member.tap(list(), 2);
        Member.waitUntil(() -> String.valueOf(Member.lastToast()).contains("ha appena ESAURITO le prenotazioni"));
    }

    /** A day inside a suspension of the member's subscription can't be booked. */
    @Test
    public void aDayInASuspensionIsRefused() throws Exception {
        openBooking("1", "mario");
        // A suspension ending on day(3) covers day(1), so the booking is refused and the icon
        // stays free.
        member.post("sosp_abboSP_json", "id_utente=1&id_iscrizione=501&dataInizio=01/01/2013&dataFine=" + day(3)
                + "&causa=Vacanze&giorni=4&r_idSospensioni=0");
        pickCategory("Fitness");
        openDay(1);
        member.answer(POSITIVE);
        Member.tap(list(), 0);
        Member.waitUntil(() -> String.valueOf(member.lastBox()).contains("ricade nel periodo di SOSPENSIONE"));
        assertEquals(FREE, icon(0));
    }
}
