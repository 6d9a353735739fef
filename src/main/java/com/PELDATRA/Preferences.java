/*
 * Implements a Cordova plugin that stores string key/value pairs in the private SharedPreferences
 * file "my_prefs". write and remove commit at once and reply with NO_RESULT. read does not use the
 * callback: it posts a javascript: URL that calls window._preferences_read_result(key, value) on
 * the UI thread. The settings field is reopened at the start of every execute call, and the
 * private helpers rely on that.
 */
package com.PELDATRA;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preferences extends Plugin 
{
  private static final String PREFS_NAME = "my_prefs";
  public String callback;
  private SharedPreferences settings = null;
  
  public Preferences () {    
  }
  
  public PluginResult execute(String action, JSONArray args, String callbackId) {
    PluginResult result;
    // Must run before any helper below, since write, read and remove all use settings.
    settings = this.ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    
    try {
      if (action.equals ("write")) {
        String key = null;
        if (args.length () > 0)
          key = args.getString (0);
        String value = null;
        if (args.length () > 1)
          value = args.getString (1);
        
        write (key, value);
        result = new PluginResult (PluginResult.Status.NO_RESULT);
      }
      else if (action.equals ("read")) {
		final String key;        
        if (args.length () > 0)
          key = args.getString (0);
		else
		  key = null;
        
        // Reads on the calling thread; only the delivery to the page is moved to the UI thread.
        final String value = read (key);
		final Preferences preferences = this;

        ctx.runOnUiThread (new Runnable () 
		{
			public void run () 
			{
				// String.valueOf turns null into the text "null" before quoting, so for a missing
				// key "lang" the page gets ("lang","null"), not a JavaScript null.
				preferences.webView.loadUrl ("javascript:window._preferences_read_result (" + JSONObject.quote (String.valueOf (key)) + "," + JSONObject.quote (String.valueOf (value)) + ");");
			}
		});
		
		result = new PluginResult (PluginResult.Status.NO_RESULT);
      }
      else if (action.equals ("remove")) {
        String key = null;
        if (args.length () > 0)
          key = args.getString (0);
        remove (key);
        result = new PluginResult (PluginResult.Status.NO_RESULT);
      }
      else {
        result = new PluginResult (PluginResult.Status.INVALID_ACTION);
      }
    } 
    catch (JSONException e) {
      e.printStackTrace ();
      result = new PluginResult (PluginResult.Status.JSON_EXCEPTION);
    }
    
    return result;
  } 
  
  private void write(String key, String value) {
    SharedPreferences.Editor editor = settings.edit ();
    
    editor.putString (key, value);
    // commit writes synchronously, so the value is stored before execute returns.
    editor.commit ();
  }
  
  private String read(String key) {
    // A missing key yields null rather than throwing.
    return settings.getString (key, null);
  }
  
  private void remove(String key) {
    SharedPreferences.Editor editor = settings.edit ();
    
    editor.remove (key);
    editor.commit ();
  }
}
