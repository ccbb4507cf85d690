/*
 * Tests that the launcher hands the typed member to its three screens, and checks where the
 * layouts' designer scripts place their views. load builds a real main activity, adds a W x H
 * panel to it and loads the layout there, so every script sees a 320 x 480 parent and positions
 * can be checked against exact numbers. at looks a view up by its tag and reads its AbsoluteLayout
 * params. The last two tests open booking at the default and at the w600dp-h960dp configuration
 * and measure how far Esc sits from the bottom.
 */
package us.obnevik.energy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.objects.PanelWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher and the designer scripts. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class MainTest {
    /**
     * Panel size in pixels that every layout script is loaded into.
     */
    static final int W = 320, H = 480;

    @Test
    public void mainOpensEachScreenForTheMemberTyped() throws Exception {
        Member member = new Member();
        try {
            member.startApp("3", "luca");
            assertNotNull(Member.view(member.open("button_prenota", make_prenot.class), "spinner_serv"));
            assertNotNull(Member.view(member.open("button_sosp", sosp_abbo.class), "button_esc"));
            assertNotNull(Member.view(member.open("button_corsi", elenco_corsi_ris.class), "spinner_cat"));
            // After three button taps the process globals hold what was typed, because each tap
            // calls _readmember before starting its screen.
            assertEquals("3", main._userid);
            assertEquals("luca", main._username);
        } finally {
            member.stop();
        }
    }

    /** Loads a layout into a W x H panel of main, as LoadLayout does, and returns the panel. */
    static View load(String layout) throws Exception {
        main launcher = org.robolectric.Robolectric.buildActivity(main.class).setup().get();
        // Lets WaitForLayout run. Until then activityBA and _activity are null and the next lines
        // would fail.
        Member.settle();
        PanelWrapper panel = new PanelWrapper();
        panel.Initialize(launcher.activityBA, "");
        launcher._activity.AddView(panel.getObject(), 0, 0, W, H);
        panel.LoadLayout(layout, launcher.activityBA);
        return panel.getObject();
    }

    static AbsoluteLayout.LayoutParams at(View panel, String view) {
        return (AbsoluteLayout.LayoutParams) panel.findViewWithTag(view).getLayoutParams();
    }

    static void assertCentred(View panel, String view) {
        // Integer centring: a view 100 wide must sit at x = 160 - 50 = 110.
        assertEquals(view, W / 2 - at(panel, view).width / 2, at(panel, view).x);
    }

    @Test
    public void eachLayoutScriptPlacesItsViews() throws Exception {
        String[] layouts = {"dati", "f_abbon", "f_altro", "f_altro2", "f_altro3", "f_altro_ris", "f_annulla_prenot",
                "f_be", "f_convenzioni", "f_corsi_x_categoria", "f_det_prenotazioni", "f_faq", "f_info_interne",
                "f_ins_prenot"};
        for (String layout : layouts) {
            View panel = load(layout);
            AbsoluteLayout.LayoutParams background = at(panel, "imageview1");
            // The background must fill the panel exactly, which compares as "320x480+0+0".
            assertEquals(layout, W + "x" + H + "+0+0", background.width + "x" + background.height + "+"
                    + background.x + "+" + background.y);
            if (panel.findViewWithTag("button_esc") != null) {
                // Esc's top must sit 80 above the bottom, so y = 400.
                assertEquals(layout, H - 80, at(panel, "button_esc").y);
                assertCentred(panel, "button_esc");
            } else {
                assertCentred(panel, "button1");
            }
            if (panel.findViewWithTag("listview1") != null) {
                // button1 sits 10 above the bottom, so a 50-high button has y = 420; the list's
                // height must then be 420 - 15 = 405.
                assertEquals(layout, H - at(panel, "button1").height - 10, at(panel, "button1").y);
                assertEquals(layout, at(panel, "button1").y - 15, at(panel, "listview1").height);
            }
        }
        View be = load("f_be");
        // H / 10 = 48 in f_be; in f_ins_prenot, img_help is at 420 and the three arrows at 410.
        assertEquals(H / 10, at(be, "img_help").y);
        View booking = load("f_ins_prenot");
        assertEquals(H - 60, at(booking, "img_help").y);
        for (String view : new String[] {"img_prec", "img_next", "imageview2"})
            assertEquals(view, H - 70, at(booking, view).y);
        View other = load("f_altro");
        // btn_conv is centred on 160 - 95 = 65 and label3 on 160 + 95 = 255, while btn_promo stays
        // centred.
        assertEquals(W / 2 - 95 - at(other, "btn_conv").width / 2, at(other, "btn_conv").x);
        assertEquals(W / 2 + 95 - at(other, "label3").width / 2, at(other, "label3").x);
        assertCentred(other, "btn_promo");
        // button1 starts 100 below the bottom edge of label1.
        assertEquals(at(other, "label1").y + at(other, "label1").height + 100, at(other, "button1").y);
    }

    /** On a screen near 320x480 dp the booking screen's Esc sits where LS_general puts it. */
    @Test
    public void bookingEscFollowsTheGeneralScriptOnASmallScreen() throws Exception {
        // The difference is measured in the booking activity's own layout height, so it holds
        // whatever the device height is.
        assertEquals(80, bookingScreenHeight() - escTop());
    }

    /** On a screen near 600x960 dp the LS_600x960_1 variant moves it. */
    @Test
    @Config(qualifiers = "w600dp-h960dp")
    public void bookingEscFollowsItsVariantOnALargeScreen() throws Exception {
        assertEquals(90, bookingScreenHeight() - escTop());
    }

    static int escTop() {
        return ((AbsoluteLayout.LayoutParams) Member.view(make_prenot.mostCurrent, "button_esc").getLayoutParams()).y;
    }

    static int bookingScreenHeight() throws Exception {
        Member member = new Member();
        try {
            member.startApp("1", "mario");
            // The height is read before the finally block stops the member.
            return member.open("button_prenota", make_prenot.class).layout.getHeight();
        } finally {
            member.stop();
        }
    }
}
