/*
 * Starts the gym web service on an edited copy of the seed file, opens the app's main activity
 * under Robolectric pointed at that service, and drives screens by view tag, list taps, spinner
 * picks and answered message boxes. A background watcher thread spots each new alert dialog and
 * posts a press of the next queued button (or a dismiss) to the main thread, recording the box's
 * message in boxes. Only one Member is live at a time, because constructing one stops the previous
 * service and watcher. Tests call startApp before open, and settle or waitUntil advance the main
 * looper so posted work and replies get handled.
 */
package us.obnevik.energy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;

import gymservice.GymService;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a member does, under Robolectric, against the gym web service stand-in. */
final class Member {
    /**
     * The Member built last; the constructor stops it before replacing it, so one service and one
     * watcher run at a time.
     */
    private static Member current;
    final GymService service;
    final int port;
    /**
     * Set by startApp; open clicks on it, so startApp must run first.
     */
    main launcher;
    /** The messages of the message boxes that showed, in turn. */
    final List<String> boxes = new ArrayList<>();
    /**
     * Filled by answer on the test's thread and polled by the watcher thread, hence a concurrent
     * queue; each new box takes one entry.
     */
    private final Queue<Integer> answers = new ConcurrentLinkedQueue<>();
    private final Thread watcher = new Thread(this::watchBoxes);
    /**
     * Volatile so the watcher thread sees the flag set by stop and leaves its loop.
     */
    private volatile boolean stopped;

    /** Starts the web service on the shipped seed, with each {from, to} replacement made in it. */
    Member(String... replacements) throws Exception {
        // The path is relative to the working directory. Replacements go in pairs, {from, to}, and
        // String.replace changes every occurrence; for example {"switch|suspension|ON",
        // "switch|suspension|OFF"} turns suspension off everywhere the seed says so.
        String seed = Files.readString(Paths.get("stubs/gymservice/seed.txt"));
        for (int i = 0; i < replacements.length; i += 2)
            seed = seed.replace(replacements[i], replacements[i + 1]);
        // The edited seed goes to a temporary file, so the shipped seed is never changed.
        Path file = Files.createTempFile("seed", ".txt");
        Files.writeString(file, seed);
        service = new GymService(file);
        // The returned port is kept and used in every URL that startApp and post build.
        port = service.start(0);
        // Stops the previous Member before this one becomes current, so its watcher no longer
        // answers boxes.
        if (current != null)
            current.stop();
        current = this;
        watcher.start();
    }

    void stop() {
        stopped = true;
        service.stop();
    }

    /** What another member or the reception does meanwhile: a form POST straight to the service. */
    String post(String endpoint, String form) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL("http://127.0.0.1:" + port + "/" + endpoint).openConnection();
        // With output enabled, HttpURLConnection sends a POST, and the form is the request body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // Reading the input stream sends the request and returns the reply body; a status of 400
        // or more makes getInputStream throw an IOException.
        return new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** Opens main, points it at the web service and types the member's code and username. */
    main startApp(String code, String username) {
        // setup() runs create, start and resume; settle then lets the work they posted run.
        launcher = Robolectric.buildActivity(main.class).setup().get();
        settle();
        // Set after setup, so only calls made from here on go to this test's service.
        main._datacache = "http://127.0.0.1:" + port;
        ((EditText) view(launcher, "edt_userid")).setText(code);
        ((EditText) view(launcher, "edt_username")).setText(username);
        return launcher;
    }

    /** Taps a button of main and opens the screen that it starts. */
    <T extends Activity> T open(String button, Class<T> screen) {
        view(launcher, button).performClick();
        // The click must have started an activity; its intent is checked against the expected
        // screen.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertTrue(screen.getName().equals(started.getComponent().getClassName()));
        // The screen is built from the same intent, so the extras main put in it reach the screen.
        T activity = Robolectric.buildActivity(screen, started).setup().get();
        settle();
        return activity;
    }

    /** The view that a layout loaded under this B4A name. */
    static View view(Activity activity, String name) {
        // Returns null when no view carries the tag.
        return activity.getWindow().getDecorView().findViewWithTag(name);
    }

    /** Runs the main thread, letting time pass, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        // The wait is capped at 10 s of wall-clock time. Each round runs 50 ms of main-looper time
        // and then sleeps 5 ms, so the watcher and the service's threads can progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            settle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more settle lets the work queued right after the condition turned true complete.
        settle();
    }

    static void settle() {
        // Advances the main looper's clock by 50 ms and runs every message due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Picks an item the way a member does: opens the drop-down and taps the item. */
    static void pick(Spinner spinner, String item) throws Exception {
        // The loop does not break, so with duplicate items the last match is taken.
        int position = -1;
        for (int i = 0; i < spinner.getCount(); i++)
            if (item.equals(spinner.getItemAtPosition(i)))
                position = i;
        assertTrue(item + " not listed", position >= 0);
        spinner.performClick();
        settle();
        // Reads Spinner's private drop-down popup; the cast holds for a drop-down spinner, whose
        // popup is a ListPopupWindow.
        Field popup = Spinner.class.getDeclaredField("mPopup");
        popup.setAccessible(true);
        ListView list = ((ListPopupWindow) popup.get(spinner)).getListView();
        // The child index equals the position only while the list shows from its first item; the
        // position is also passed as the id.
        list.performItemClick(list.getChildAt(position), position, position);
        settle();
    }

    static void tap(ListView list, int position) {
        // Turns the adapter position into a child index; for example, position 5 with first
        // visible position 3 is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        settle();
    }

    /**
     * Calls the list's long-click listener directly, so the list must have one; the position is
     * used as the child index, which matches the row only while the list shows from its top.
     */
    static void longPress(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position,
                list.getItemIdAtPosition(position));
        settle();
    }

    /** Presses the buttons (DialogInterface.BUTTON_…) on the next message boxes, in turn. */
    void answer(Integer... buttons) {
        // Answers are used in order, one per new box, and a box with none queued is dismissed;
        // they must be queued before the box appears, because the watcher polls at the moment it
        // sees the box.
        answers.addAll(Arrays.asList(buttons));
    }

    String lastBox() {
        // Returns null before any box has shown.
        return boxes.isEmpty() ? null : boxes.get(boxes.size() - 1);
    }

    /**
     * Answers the modal boxes from another thread, posting the press to the main thread (a box
     * with no answer queued is dismissed), since a modal box and DoEvents keep the main thread.
     */
    private void watchBoxes() {
        Handler main = new Handler(Looper.getMainLooper());
        // Starts from the dialog that is already latest, so a box shown before the watcher began
        // is never answered.
        Dialog last = ShadowDialog.getLatestDialog();
        while (!stopped) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Compares by identity with the last box handled, so each box is answered once.
            // ProgressDialog is an AlertDialog and is excluded, so progress boxes are left alone.
            if (dialog != last && dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                    && dialog.isShowing()) {
                AlertDialog box = (AlertDialog) dialog;
                Integer button = answers.poll();
                // The press is posted because the main thread is busy in the modal loop of
                // Msgbox.showModal; that loop dispatches this message, and the press or dismiss
                // closes the box and ends the loop.
                main.post(() -> {
                    boxes.add(String.valueOf(shadowOf(box).getMessage()));
                    if (button == null)
                        box.dismiss();
                    else
                        box.getButton(button).performClick();
                });
                last = dialog;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // An interrupt ends the watcher.
                return;
            }
        }
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows that a list shows now, each row's texts joined by " | ". */
    static String rows(ListView list) {
        // Only the rows attached now are read, each of which must be a ViewGroup; of each row's
        // direct children only TextViews count, and each row ends with a newline.
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            StringBuilder texts = new StringBuilder();
            for (int j = 0; j < row.getChildCount(); j++)
                if (row.getChildAt(j) instanceof android.widget.TextView)
                    texts.append(texts.length() > 0 ? " | " : "").append(((android.widget.TextView) row.getChildAt(j)).getText());
            all.append(texts).append('\n');
        }
        return all.toString();
    }
}
