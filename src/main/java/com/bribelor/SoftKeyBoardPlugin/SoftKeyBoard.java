/*
 * Cordova plugin that shows or hides the Android soft keyboard for the plugin's web view. execute
 * picks the operation from the action string: "show" or "hide", and any other action yields
 * INVALID_ACTION.
 */
package com.bribelor.SoftKeyBoardPlugin;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;

public class SoftKeyBoard extends Plugin {

	public void showKeyBoard() {
		InputMethodManager mgr = (InputMethodManager) this.ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		mgr.showSoftInput(this.webView, InputMethodManager.SHOW_IMPLICIT);
		// The keyboard is requested twice, first with SHOW_IMPLICIT and then with no flags.
		mgr.showSoftInput(this.webView, 0);
	}

	public void hideKeyBoard() {
		InputMethodManager mgr = (InputMethodManager) this.ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The web view's window token picks which window loses the keyboard. Flags of 0 hide it
		// however it was shown, not just implicit shows.
		mgr.hideSoftInputFromWindow(this.webView.getWindowToken(), 0);
	}

	@Override
	public PluginResult execute(String action, JSONArray args, String callbackId) {

		PluginResult result = null;
		if (action.equals("show")) {
			showKeyBoard();
			// Only "show" sends a message ("done") with its OK result; "hide" returns a bare OK.
			result = new PluginResult(PluginResult.Status.OK, "done");
		} else if (action.equals("hide")) {
			hideKeyBoard();
			result = new PluginResult(PluginResult.Status.OK);
		} else {
			result = new PluginResult(PluginResult.Status.INVALID_ACTION);
		}
		return result;
	}

}
