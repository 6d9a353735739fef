/*
 * Implements a Cordova plugin action, "show", that opens a dialog with a text field and two
 * buttons. It replies with NO_RESULT and keeps the JavaScript callback open. Pressing the positive
 * button sends the typed text as an OK result. Pressing the negative button sends ERROR. Both
 * answers go to the callback id stored when execute was last called.
 */
package com.PELDATRA;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.widget.EditText;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Prompt extends Plugin 
{
  /**
   * Read by the button listeners at click time, so it is the id from the most recent execute call.
   */
  public String callback;
  
  public Prompt() {
  }

  public PluginResult execute(String action, JSONArray args, String callbackId) {
    PluginResult result;
    callback = callbackId;
    try {
      // Arguments are positional: title, positive label, negative label; missing ones stay null.
      if (action.equals("show")) {
        String title = null;
        if(args.length() > 0)
          title = args.getString(0);
        String yesString = null;
        if(args.length() > 1)
          yesString = args.getString(1);
        String noString = null;
        if(args.length() > 2 )
          noString = args.getString(2);
        
        show(title,yesString,noString);
        result = new PluginResult(PluginResult.Status.NO_RESULT);
        // keepCallback keeps the JavaScript callback alive until a button sends the real result.
        result.setKeepCallback(true);
      } else {
        result = new PluginResult(PluginResult.Status.INVALID_ACTION);
      }
    } catch (JSONException e) {
      e.printStackTrace();
      result = new PluginResult(PluginResult.Status.JSON_EXCEPTION);
    }
    return result;
  }

  private void show(final String title,final String yesString,final String noString) {
    final Prompt prompt = this;

    Runnable runnable = new Runnable() {
      public void run() {
        // Builder, EditText and listeners are all created on the UI thread inside this runnable.
        final AlertDialog.Builder dlg = new AlertDialog.Builder(ctx);
        dlg.setTitle(title);
        final EditText input = new EditText(ctx);
        dlg.setView(input);
        dlg.setPositiveButton(yesString, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dlg, int i) {
            // The text is read before dismiss; typing "abc" gives an OK result whose message is
            // "abc", and an empty field gives "".
            Editable value = input.getText();
            dlg.dismiss();
            prompt.success(new PluginResult(PluginResult.Status.OK,value.toString()), prompt.callback);
          }
        });
        dlg.setNegativeButton(noString, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dlg, int i) {
            dlg.dismiss();
            // The negative button carries no text, only the ERROR status.
            prompt.error(new PluginResult(PluginResult.Status.ERROR), prompt.callback);
          }
        });
        dlg.create();
        dlg.show();
      }
    };
    ctx.runOnUiThread(runnable);
  }
}
