/*
 * Shows a single-choice list picker and sends the chosen string back to the page by running
 * JavaScript, not through the plugin callback. The "show" action copies the JSON labels into a
 * String array, closes any current picker and builds a new dialog on the UI thread. "hide" only
 * dismisses it. The field dialog is read and written only inside runnables queued to the UI
 * thread, so they run in the order they were posted. A tap reports the pick through _combo_result
 * and then calls _hide_result.
 */
package com.PELDATRA;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComboPicker extends Plugin 
{
	/**
	 * The picker now on screen, or null when none is; only touched on the UI thread.
	 */
	Dialog dialog = null;
	
	public ComboPicker () 
	{
	}

	public PluginResult execute (String action, JSONArray args, String callbackId) 
	{
		PluginResult result;
		
		try 
		{
			if (action.equals ("hide")) 
			{	
				this.close ();
				result = new PluginResult (PluginResult.Status.NO_RESULT); 
			}
			else if (action.equals ("show")) 
			{	
				JSONArray data = null;
				// First argument is the array of labels, second a previous value; both are
				// optional.
				if (args.length () > 0)
					data = args.getJSONArray (0);
				String oldValue = null;
				if (args.length () > 1)
					oldValue = args.getString (1);
				this.open (data, oldValue, callbackId);
				result = new PluginResult (PluginResult.Status.NO_RESULT); 
			}
			else 
			{
				result = new PluginResult (PluginResult.Status.INVALID_ACTION);
			}
		} 
		catch (JSONException e) 
		{
			result = new PluginResult (PluginResult.Status.JSON_EXCEPTION);
		}
		
		return result;
	}
	
	public synchronized void close () 
	{
		this.ctx.runOnUiThread (new Runnable () 
		{
			public void run () 
			{
				if (dialog != null) 
				{
					dialog.dismiss ();
					dialog = null;
				}
			}
		});
	}

	public synchronized void open (JSONArray data, String oldValue, final String callbackId) throws JSONException 
	{
		int i;
		
		// Copied up front into a final array because the runnable and click listener use it later;
		// an empty array gives an empty list.
		final String[] values = new String[data.length ()];

		for (i = 0; i < data.length (); i++) // convert the JSON Array to a Java String Array
			values[i] = data.getString (i);

		// clear previous dialog:
		this.close ();
		
		Runnable runnable = new Runnable () 
		{
			public void run () 
			{
				// The close runnable posted just before this one has already run, so any older
				// dialog is dismissed before this field is replaced.
				dialog = new Dialog (ctx);
				dialog.requestWindowFeature (Window.FEATURE_NO_TITLE);

				LinearLayout check_box_layout = new LinearLayout (ctx);
				check_box_layout.setOrientation (LinearLayout.VERTICAL);

				ListView listView = new ListView (ctx);

				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String> (ctx, android.R.layout.simple_list_item_single_choice, values);
				listView.setAdapter (arrayAdapter);
				listView.setItemsCanFocus (false);
				listView.setChoiceMode (ListView.CHOICE_MODE_SINGLE);
				// Both the list and its wrapping layout fill the dialog.
				LayoutParams params = new LayoutParams (LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				listView.setPadding (5, 5, 5, 5);
				listView.setCacheColorHint (Color.TRANSPARENT);
				check_box_layout.addView (listView, 0, params);
				dialog.setContentView (check_box_layout, params);

				dialog.show(); // Displays the dialog

				// Detect on-touch-events for the ListView:
				listView.setOnItemClickListener (new OnItemClickListener () 
				{
					public void onItemClick (AdapterView<?> adapter, View v, int position, long id) 
					{
						ListView list = (ListView) adapter;
						dialog.dismiss ();
						// In CHOICE_MODE_SINGLE the click marks the tapped row as checked, so this
						// index is the tapped row; tapping the third row sends values[2].
						String selectedItem = values[list.getCheckedItemPosition ()];
						sendResult (selectedItem);
					}
				});

			}
		};
		this.ctx.runOnUiThread (runnable);   
	}

	public void sendClose () 
	{
		final ComboPicker picker = this;
		ctx.runOnUiThread (new Runnable () 
		{
			public void run () 
			{
				// Tells the page the picker is gone; sendResult calls it after posting the result.
				picker.webView.loadUrl ("javascript:window.plugins.combo_picker._hide_result ();");
			}
		});   
	}

	public void sendResult (final String value) 
	{
		final ComboPicker picker = this;
		ctx.runOnUiThread (new Runnable () 
		{
			public void run () 
			{
				// JSONObject.quote turns the value into a JavaScript string literal, so a label
				// such as He said "hi" arrives with its quotes escaped. Both posts go onto the
				// same UI queue, so the page sees _combo_result before _hide_result.
				picker.webView.loadUrl ("javascript:window.plugins.combo_picker._combo_result (" + JSONObject.quote (value) + ");");
			}
		});
		
		this.sendClose ();
	}
}
