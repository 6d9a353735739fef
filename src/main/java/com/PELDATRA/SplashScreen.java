/*
 * Lays an image over the activity, sized with the web view's layout params and filled with a
 * drawable resource. show and hide post a visibility change to the UI thread only when the
 * requested state differs from the recorded one.
 */
package com.PELDATRA;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.apache.cordova.DroidGap;

public class SplashScreen
{
	private ImageView image;
	private DroidGap gap;//ctx
	/**
	 * Starts false while the new image is already visible, so hide before any show posts nothing;
	 * VSDGap calls show right after constructing.
	 */
	private boolean isVisible = false;

	public SplashScreen (DroidGap ctx, WebView view, int rsc_id)
	{
		this.gap = ctx;

		image = new ImageView (ctx.getBaseContext ());
		ctx.addContentView (image, view.getLayoutParams ());
		image.setBackgroundResource (rsc_id);
	}

	public void show () 
	{
		setVisible (true);
	}

	public void hide () 
	{
		setVisible (false);
	}

	public void setVisible (final boolean visible)
	{
		if (isVisible != visible)
		{
			// Updated on the caller's thread before the post, so repeated calls are skipped at
			// once.
			isVisible = visible;
			gap.runOnUiThread (new Runnable () 
			{
				public void run ()
				{
					// INVISIBLE hides the image but keeps its layout space.
					image.setVisibility (visible ? View.VISIBLE : View.INVISIBLE);
				}
			});
		}
	}
}
