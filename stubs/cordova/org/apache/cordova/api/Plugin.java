/*
 * Stand-in for Cordova 1.x's Plugin: the base of every plugin, created by DroidGap's PluginManager,
 * which hands it the activity (ctx) and the page's WebView. Results go back to the page as javascript: URLs.
 */
package org.apache.cordova.api;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONArray;

public abstract class Plugin {

    public Activity ctx;
    public WebView webView;

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);

    public void success(PluginResult result, String callbackId) {
        sendJavascript("cordova.callbackSuccess('" + callbackId + "', " + result.getJSONString() + ");");
    }

    public void error(PluginResult result, String callbackId) {
        sendJavascript("cordova.callbackError('" + callbackId + "', " + result.getJSONString() + ");");
    }

    /**
     * Loads a javascript: URL on the UI thread, unlike Cordova, which passes the statement to its
     * bridge.
     */
    public void sendJavascript(final String statement) {
        ctx.runOnUiThread(new Runnable() {
            public void run() {
                webView.loadUrl("javascript:" + statement);
            }
        });
    }
}
