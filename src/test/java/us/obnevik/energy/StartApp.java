/*
 * Runs through JUnit as a launcher, not a check. It builds main, optionally fills the code and
 * username from system properties and clicks the button named by "open", builds whatever activity
 * that click started, lets about two seconds pass, and draws the shown window into a PNG. No
 * Member is made here, so no service is started and no message box is answered. Native graphics
 * mode makes the drawing produce real pixels.
 */
package us.obnevik.energy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): launches main under Robolectric against server_url, optionally types a
 * member and taps one of main's buttons (-Dopen=button_prenota|button_sosp|button_corsi, -Dcode,
 * -Dusername), waits for the web service's replies and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Activity shown = Robolectric.buildActivity(main.class).setup().get();
        Member.settle();
        // With no "open" property, main itself is captured.
        String button = System.getProperty("open", "");
        if (!button.isEmpty()) {
            ((EditText) Member.view(shown, "edt_userid")).setText(System.getProperty("code", "1"));
            ((EditText) Member.view(shown, "edt_username")).setText(System.getProperty("username", "mario"));
            Member.view(shown, button).performClick();
            Intent started = shadowOf(shown).getNextStartedActivity();
            // The screen class comes from the started intent's component name, so any of main's
            // screen buttons works.
            shown = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
            // Forty rounds of 50 ms of looper time plus a 50 ms sleep give the service's replies
            // about two seconds of real time to arrive and be handled.
            for (int i = 0; i < 40; i++) {
                Member.settle();
                Thread.sleep(50);
            }
        }
        View screen = shown.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The target directory must already exist; PNG is lossless, so the quality value of 100 is
        // ignored.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png: " + shown.getClass().getSimpleName());
    }
}
