/*
 * Serves as the main Cordova activity. It sets up the web view, then exposes the options menu
 * model, the display metrics and itself to page scripts. The Android menu is rebuilt from
 * OptionsMenu on every prepare, and a selection goes back to the page as
 * optionsMenu.menuItemSelected(id). The page can toggle the splash image, start or stop a loading
 * spinner, and request an app size. That size request is passed through a Handler so the root view
 * is padded on the main thread.
 */
package com.PELDATRA;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import org.apache.cordova.DroidGap;
import org.json.JSONException;

public class VSDGap extends DroidGap {
	private OptionsMenu optionsMenu = new OptionsMenu ();
	private DisplayMetrics displayMetrics = null;
	protected SplashScreen splashScreen = null;
	
	@Override
	public void onCreate (Bundle savedInstanceState) 
	{
		super.onCreate (savedInstanceState);
		// init creates appView, which the interface registrations below need.
		super.init ();
		
		this.displayMetrics = new DisplayMetrics (this);

		// Add JavaScript interfaces:
		this.appView.addJavascriptInterface (this.optionsMenu, "OptionsMenu");
		this.appView.addJavascriptInterface (this.displayMetrics, "_DisplayMetrics");
		this.appView.addJavascriptInterface (this, "VSDGap");
		
		this.appView.setVerticalScrollBarEnabled (false);
		this.appView.setHorizontalScrollBarEnabled (false);
	}
	
	protected void setSplashScreen (int rscId) 
	{
		this.splashScreen = new SplashScreen (this, this.appView, rscId);
		this.splashScreen.show ();
	}

	@Override
	public boolean onPrepareOptionsMenu (Menu menu) 
	{
		// Clearing first makes items removed from OptionsMenu disappear, since the menu is rebuilt
		// every time.
		menu.clear ();

		// Populate menu: 
		try 
		{
			this.optionsMenu.populateMenu (menu);
		}
		catch (JSONException e) 
		{ }

		return true;
	}
	
	public void showMainView () 
	{
		if (this.splashScreen != null) 
			this.splashScreen.hide ();
	}
	
	public void hideMainView () 
	{
		if (this.splashScreen != null) 
			this.splashScreen.show ();
	}
    
	public synchronized void loadingStart (final String title,final String message) 
	{
		final VSDGap gap = this;

		// Any spinner already shown is dismissed first, so at most one is tracked in
		// spinnerDialog.
		if (this.spinnerDialog != null)
		{
			this.spinnerDialog.dismiss ();
			this.spinnerDialog = null;
		}
		
		this.runOnUiThread (new Runnable () 
		{
			public void run () 
			{
				// The spinner is indeterminate and cancelable; a cancel clears the field so
				// loadingStop then has nothing to dismiss.
				gap.spinnerDialog = ProgressDialog.show (gap, title, message, true, true, new OnCancelListener () 
				{
					public void onCancel (DialogInterface dialog) 
					{
						gap.spinnerDialog = null;
					}
				});
			}
		});
	}

	public synchronized void loadingStop () 
	{
		final VSDGap gap = this;

		this.runOnUiThread (new Runnable () 
		{
			public void run () 
			{
				if (gap.spinnerDialog != null)
				{
					gap.spinnerDialog.dismiss ();
					gap.spinnerDialog = null;
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item) 
	{
		// The integer item id is written straight into the JavaScript call.
		this.appView.loadUrl ("javascript:optionsMenu.menuItemSelected(" + item.getItemId () + ");");
		return true;
	}
	
	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and can
	 * change root safely from the thread's point of view.
	 */
	final Handler handler = new Handler () 
	{
		@Override  
		public void handleMessage (Message msg) 
		{
			int w = msg.arg1;
			int h = msg.arg2;

			this.setAppSize (w, h);
		}

		private void setAppSize (int w, int h) 
		{
			root.setBackgroundResource (0);
			root.setBackgroundColor(Color.BLACK);

			android.util.DisplayMetrics metrics = new android.util.DisplayMetrics ();
			getWindowManager ().getDefaultDisplay ().getMetrics (metrics);

			int px, py;

			// In landscape, w and h swap roles. On a 1280x720 screen with w=600, h=1000,
			// px=|(1280-1000)/2|=140 and py=|(720-600)/2|=60. Math.abs turns overflow into
			// padding, for example (720-800)/2=-40 becomes 40.
			if (metrics.widthPixels > metrics.heightPixels)
			{
				px = Math.abs ((metrics.widthPixels - h) / 2);
				py = Math.abs ((metrics.heightPixels - w) / 2);
			}
			else
			{
				px = Math.abs ((metrics.widthPixels - w) / 2);
				py = Math.abs ((metrics.heightPixels - h) / 2);
			}

			root.setPadding (px, py, px, py);
		}
	};	
	
	/**
	 * May be called from the JavaScript bridge thread; w and h ride in arg1 and arg2 to the
	 * handler.
	 */
	public void setAppSize (int w, int h) 
	{
		Message msg = handler.obtainMessage ();

		msg.arg1 = w;
		msg.arg2 = h;

		handler.sendMessage (msg);
	}
}
