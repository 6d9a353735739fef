/*
 * Checks what MainActivity sets up at launch: the page it loads, the bridges it exposes and the
 * C2DM register request. It also covers the splash view the page can show and hide, the loading
 * spinner and the centring of the app area. The page's VSDGap and _DisplayMetrics interfaces are
 * called directly. The main looper is idled wherever their effects are posted rather than
 * immediate.
 */
package fr.selretec.jetskibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.PELDATRA.VSDGap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestCase {

    @Test
    public void opensItsPageAndAsksC2dmToRegister() {
        assertEquals("file:///android_asset/www/index.html", shadowOf(activity.appView).getLastLoadedUrl());
        // Pages loaded from file URLs must not get universal access.
        assertFalse(activity.appView.getSettings().getAllowUniversalAccessFromFileURLs());
        for (String name : new String[] {"OptionsMenu", "_DisplayMetrics", "VSDGap", "PluginManager"}) {
            assertNotNull(name, pageInterface(name));
        }
        // The register intent carries the sender from resources and a PendingIntent under app.
        Intent register = shadowOf(activity).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
        assertEquals(activity.getString(R.string.notifications_sender), register.getStringExtra("sender"));
        assertTrue(register.getParcelableExtra("app") instanceof PendingIntent);
    }

    @Test
    public void splashScreenStaysUntilThePageLiftsIt() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash is the second child of the content view.
        View splash = content.getChildAt(1);
        assertEquals(R.drawable.splash_screen, shadowOf(splash.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, splash.getVisibility());

        VSDGap gap = (VSDGap) pageInterface("VSDGap");
        // showMainView sets the splash to INVISIBLE, not GONE, and hideMainView shows it again;
        // both take effect only after the looper runs.
        gap.showMainView();
        idle();
        assertEquals(View.INVISIBLE, splash.getVisibility());
        gap.hideMainView();
        idle();
        assertEquals(View.VISIBLE, splash.getVisibility());
    }

    @Test
    public void spinnerShowsWhileThePageIsLoading() throws Exception {
        VSDGap gap = (VSDGap) pageInterface("VSDGap");
        gap.loadingStart("Jetski", "Loading...");
        idle();
        Dialog spinner = ShadowDialog.getLatestDialog();
        assertTrue(spinner instanceof ProgressDialog && spinner.isShowing());
        assertEquals("Jetski", shadowOf(spinner).getTitle());
        assertEquals("Loading...", shadowOf((ProgressDialog) spinner).getMessage());

        // Called on the main thread, stop closes the spinner at once.
        gap.loadingStop();
        assertFalse(spinner.isShowing());

        // A start and stop made from a thread other than the main one must still leave no spinner
        // showing once the posted work runs.
        Thread bridge = new Thread(() -> {
            gap.loadingStart("Jetski", "Loading...");
            gap.loadingStop();
        });
        bridge.start();
        bridge.join();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void appAreaIsCentredAndMetricsAreTheDisplays() throws Exception {
        android.util.DisplayMetrics display = activity.getResources().getDisplayMetrics();
        ((VSDGap) pageInterface("VSDGap")).setAppSize(200, 300);
        idle();
        // Equal padding centres the area: on a 480 by 800 display, a 200 by 300 area gets 140 left
        // and right and 250 top and bottom.
        int px = (display.widthPixels - 200) / 2;
        int py = (display.heightPixels - 300) / 2;
        assertEquals(px + " " + py + " " + px + " " + py, activity.root.getPaddingLeft() + " " + activity.root.getPaddingTop()
                + " " + activity.root.getPaddingRight() + " " + activity.root.getPaddingBottom());

        // The metrics the page reads are the display's own width, height and density.
        JSONObject metrics = ((com.PELDATRA.DisplayMetrics) pageInterface("_DisplayMetrics")).getDeviceMetrics();
        assertEquals(display.widthPixels, metrics.getInt("width"));
        assertEquals(display.heightPixels, metrics.getInt("height"));
        assertEquals(display.densityDpi, metrics.getInt("densityDpi"));
    }
}
