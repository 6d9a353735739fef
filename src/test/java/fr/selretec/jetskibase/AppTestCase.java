/*
 * Base for the app's Robolectric tests. Before each test it builds MainActivity through its full
 * lifecycle and records every URL that starts loading in the WebView into page. Tests then drive
 * the page's Java bridges directly. exec calls a plugin through the PluginManager interface with
 * callback id service plus 1, then runs the main looper so posted work finishes.
 */
package fr.selretec.jetskibase;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.DroidGap;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts MainActivity as Android would and stands where its page stands: it calls the page's
 * JavaScript interfaces and keeps each javascript: URL that the app loads into the page.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected MainActivity activity;
    protected final List<String> page = new ArrayList<String>();

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each URL reported to onPageStarted is appended to page, which the tests read as the
        // JavaScript the page received.
        activity.appView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                page.add(url);
            }
        });
        shadowOf(activity.appView).performSuccessfulPageLoadClientCallbacks();
    }

    protected Object pageInterface(String name) {
        return shadowOf(activity.appView).getJavascriptInterface(name);
    }

    protected String exec(String service, String action, String args) {
        String result = ((DroidGap) pageInterface("PluginManager")).exec(service, action, service + "1", args);
        idle();
        return result;
    }

    protected String lastJavascript() {
        idle();
        // Assumes at least one URL was recorded; an empty page list throws.
        return page.get(page.size() - 1);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
