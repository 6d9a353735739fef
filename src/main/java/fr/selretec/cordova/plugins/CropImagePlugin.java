package fr.selretec.cordova.plugins;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import java.io.FileOutputStream;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

public class CropImagePlugin extends Plugin {
	final static String ACTION_CROP_IMAGE = "cropImage";

	
	@Override
	public PluginResult execute(String action, JSONArray parameters, String callbackId)
	{
		PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
		if (action.equals(ACTION_CROP_IMAGE)) {
			Integer width = 0, height = 0;
			String imagePath;
			try {
				imagePath = parameters.getString(0);
				if (imagePath.indexOf("file://") == 0) {
					imagePath = imagePath.substring(("file://").length());
				}
				width = parameters.getInt(1);
				height = parameters.getInt(2);
			} catch (JSONException e) {
				// error in json
				e.printStackTrace();
				Log.d("CropImage", "fail json exception");
				result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, "Error cropping image");
				return result;
			}
			
			String resizedImagePath = cropImage(imagePath, width, height);
			if (resizedImagePath == null) {
				Log.d("CropImage", "unable to crop image");
				result = new PluginResult(PluginResult.Status.ERROR, "Error cropping image");
				return result;
			}
			result = new PluginResult(PluginResult.Status.OK, resizedImagePath);
		}
		return result;
	}
	
	/**
	 * Returns the written file's path, or null when the source cannot be decoded or the output
	 * cannot be written.
	 */
	public String cropImage(String imagePath, int targetWidth, int targetHeight) {		
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        Bitmap bitmapOrg = BitmapFactory.decodeFile(imagePath);
        String resizedImagePath = null;
		if (bitmapOrg == null) {
			return resizedImagePath;
		}
        int finalX = 0, finalY = 0;
		Bitmap temp = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
		RectF destinationRect = new RectF(0, 0, targetWidth, targetHeight);
		RectF orgRect = new RectF(0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight());
		float scale = 1.0f;
		int fillWidth = 0, fillHeight = 0;
		// If the source already has the target size, the scale stays 1 with no offset.
		if (!orgRect.equals(destinationRect)) {
			float w = orgRect.width();
			float h = orgRect.height();

			float widthScale = targetWidth / w;
			float heightScale = targetHeight / h;
			// The larger ratio is chosen so the scaled image covers both target sides. The
			// overflowing axis is then centred with a negative offset. Example: a 400x200 source
			// and a 100x100 target give widthScale 0.25 and heightScale 0.5. Scale becomes 0.5,
			// the fill is 200x100, and finalX = (100-200)*0.5 = -50, trimming 50px from each side.
			if (widthScale > heightScale) {
				scale = widthScale;
			} else {
				scale = heightScale;
			}
			fillWidth = (int) (w * scale);
			fillHeight = (int) (h * scale);
			if (widthScale > heightScale) {
				finalY = (int) ((targetHeight - fillHeight) * 0.5); 
			} else if (widthScale < heightScale) {
				finalX = (int) ((targetWidth - fillWidth) * 0.5); 					
			}
		}

		Canvas c = new Canvas(temp);
		Path p = new Path();
		p.addRect(destinationRect, Path.Direction.CW);
		// Clipping to the target rectangle confines drawing to the output bitmap's area.
		c.clipPath(p);

		Matrix m = new Matrix();
		m.postScale(scale, scale);
		m.postTranslate(finalX, finalY);
		c.drawBitmap(bitmapOrg, m, paint);

		Matrix matrix = new Matrix();
		matrix.postScale(1f, 1f);

		// The identity matrix makes this a plain copy of the canvas bitmap.
		Bitmap mBitmap = Bitmap.createBitmap(temp, 0, 0, targetWidth, targetHeight,
				matrix, true);
		try{
			// The size is appended with no separator, e.g. "/sdcard/a.jpg" at 100x100 gives
			// "/sdcard/a.jpg100x100". An existing file at that path is overwritten, at JPEG
			// quality 90.
			resizedImagePath = imagePath + targetWidth + "x" + targetHeight;
			FileOutputStream out = new FileOutputStream(resizedImagePath);
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CropImage", "unable to compress image");
			resizedImagePath = null;
		}
		return resizedImagePath;
	}
}
