/*
 * Implements a Cordova plugin action, "show", that opens a native alert with a message, optional
 * title and one or two buttons. execute reads the positional arguments, posts the dialog to the UI
 * thread and replies at once with NO_RESULT while keeping the JavaScript callback open. Later, a
 * button press sends the real answer through the stored callback id: OK for the positive button,
 * ERROR for the negative one.
 */
package com.PELDATRA;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class Alert extends Plugin 
{
	/**
	 * Holds the id from the latest execute call; the button listeners read it only at click time,
	 * so an unanswered earlier dialog reports to the newer id.
	 */
	public String callback;
	
	public Alert () 
	{
		
	}

	public PluginResult execute (String action, JSONArray args, String callbackId) 
	{
		PluginResult result;
		callback = callbackId;
		
		try 
		{
			if (action.equals ("show")) 
			{
				// Arguments are positional: message, title, positive label, negative label; any
				// missing one stays null.
				String msg = null;
				if (args.length () > 0)
					msg = args.getString (0);
				String title = null;
				if (args.length () > 1)
					title = args.getString (1);
				String yesString = null;
				if (args.length () > 2)
					yesString = args.getString (2);
				String noString = null;
				if (args.length () > 3)
					noString = args.getString (3);
				
				show (title, msg, yesString, noString);
				// keepCallback lets success or error be delivered later from a dialog listener,
				// after this result has gone back.
				result = new PluginResult (PluginResult.Status.NO_RESULT);
				result.setKeepCallback (true);
			} 
			else 
			{
				result = new PluginResult (PluginResult.Status.INVALID_ACTION);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace ();
			result = new PluginResult (PluginResult.Status.JSON_EXCEPTION);
		}
		
		return result;
	}

	private void show (final String title, final String message, final String yesString, final String noString) 
	{
		final Alert alert = this;

		Runnable runnable = new Runnable () 
		{
			public void run () 
			{
				AlertDialog.Builder dlg = new AlertDialog.Builder (ctx);
				dlg.setTitle (title);
				dlg.setMessage (message);

				dlg.setPositiveButton (yesString, new DialogInterface.OnClickListener () 
				{
					public void onClick (DialogInterface dlg, int i) 
					{
						dlg.dismiss ();
						alert.success (new PluginResult (PluginResult.Status.OK), alert.callback);
					}
				});

				// The negative button is added only for a real label; the texts "null" and
				// "undefined" count as absent, so the dialog then has a single button.
				if ((noString != null) && (!noString.equals ("null")) && (!noString.equals ("undefined"))) 
				{
					dlg.setNegativeButton (noString, new DialogInterface.OnClickListener () 
					{
						public void onClick (DialogInterface dlg, int i) 
						{
							dlg.dismiss ();
							alert.error (new PluginResult (PluginResult.Status.ERROR), alert.callback);
						}
					});
				}

				dlg.create ();
				dlg.show ();
			}
		};
		// The dialog is built and shown on the UI thread, whatever thread execute was called on.
		ctx.runOnUiThread (runnable);
	}
}
