/*
 * Reads the default display's size and density for the activity and returns them as JSON with
 * width, height, densityDpi, xdpi and ydpi. VSDGap exposes it to the page under the name
 * "_DisplayMetrics".
 */
package com.PELDATRA;

import android.app.Activity;
import android.view.Display;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayMetrics 
{
	private android.util.DisplayMetrics metrics;
	private Activity app;
    
	public DisplayMetrics (Activity activity_p) 
	{
		this.app = activity_p;
		this.metrics = new android.util.DisplayMetrics ();
	}

	public JSONObject getDeviceMetrics () 
	{
		Display display = this.app.getWindowManager ().getDefaultDisplay ();
		// The same metrics object is refilled on every call, so width and height follow the
		// current rotation.
		display.getMetrics (this.metrics);
		
		JSONObject ret = new JSONObject ();
		
		try 
		{
			ret.put ("width", this.metrics.widthPixels);
			ret.put ("height", this.metrics.heightPixels);
			ret.put ("densityDpi", this.metrics.densityDpi);
			ret.put ("xdpi", this.metrics.xdpi);
			ret.put ("ydpi", this.metrics.ydpi);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace ();
		}
		
		return ret;
	}
}
