/*
 * Stand-in for Cordova 1.x's DroidGap, which no registry serves: only the members this app calls.
 * init() builds root and the WebView appView inside it; loadUrl() loads a page into appView;
 * plugins named in res/xml/plugins.xml are reached from the page through the PluginManager interface.
 */
package org.apache.cordova;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.XmlResourceParser;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.util.HashMap;

import org.apache.cordova.api.Plugin;
import org.json.JSONArray;

public class DroidGap extends Activity {

    public WebView appView;
    public LinearLayout root;
    public ProgressDialog spinnerDialog = null;

    private final HashMap<String, String> pluginClasses = new HashMap<String, String>();
    private final HashMap<String, Plugin> plugins = new HashMap<String, Plugin>();

    public void init() {
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        appView = new WebView(this);
        appView.getSettings().setJavaScriptEnabled(true);
        appView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        root.addView(appView);
        setContentView(root);
        readPlugins();
        appView.addJavascriptInterface(this, "PluginManager");
    }

    public void loadUrl(String url) {
        appView.loadUrl(url);
    }

    /**
     * Runs a plugin's action for the page and answers with its PluginResult as JSON text.
     */
    public String exec(String service, String action, String callbackId, String args) {
        try {
            Plugin plugin = plugins.get(service);
            if (plugin == null) {
                plugin = (Plugin) Class.forName(pluginClasses.get(service)).newInstance();
                plugin.ctx = this;
                plugin.webView = appView;
                plugins.put(service, plugin);
            }
            // Runs the plugin on the calling thread and returns its result, unlike Cordova 1.x,
            // which runs plugins not marked synchronous on a new thread.
            return plugin.execute(action, new JSONArray(args), callbackId).getJSONString();
        } catch (Exception e) {
            throw new RuntimeException("plugin " + service + " failed", e);
        }
    }

    private void readPlugins() {
        XmlResourceParser xml = getResources().getXml(getResources().getIdentifier("plugins", "xml", getPackageName()));
        try {
            for (int event = xml.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlResourceParser.START_TAG && xml.getName().equals("plugin")) {
                    pluginClasses.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("res/xml/plugins.xml", e);
        }
    }
}
