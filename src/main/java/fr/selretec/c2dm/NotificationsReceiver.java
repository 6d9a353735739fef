/*
 * Handles callbacks from its C2DM base receiver. On registration it builds a query-string URL
 * describing the device and app, then sends it as an HTTP GET on a background AsyncTask. On an
 * incoming message it parses a JSON payload and posts a status-bar notification that opens
 * MainActivity. Errors and unregistration are only logged. The four fixed preference strings are
 * appended to every registration URL.
 */
package fr.selretec.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import fr.selretec.jetskibase.MainActivity;
import fr.selretec.jetskibase.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class NotificationsReceiver extends C2DMBroadcastReceiver {

	/**
	 * Push preferences sent with each registration: only alerts are enabled.
	 */
	String devicetype = "android", pushbadge = "disabled", pushalert = "enabled", pushsound = "disabled";

	@Override
	protected void onError(Context context, String error) {
		Log.d("NOTIFICATIONSRECEIVER", "onError: "+error);
	}

	@Override
	protected void onRegistration(Context context, String registrationId) {
		Log.d("NOTIFICATIONSRECEIVER", "onRegistration");
		Log.d("NOTIFICATIONSRECEIVER", registrationId);
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null from these lookups into the text "null", so the
		// hashCode calls below still work.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		// The id is derived from hashes, not stored. The ANDROID_ID hash fills the high half of
		// the UUID, and the device and SIM serial hashes fill the low half. The same three inputs
		// always give the same id across registrations.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		// Stays "unknown" if the package lookup fails.
		String appVersion = "unknown";
		try  {
		    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		    appVersion = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		  // ignore
		}

		String url = context.getString(R.string.agregator_base_url)+"/sapi/index.php/push/register";
		url += "?appversion="+appVersion;
		url += "&devicetoken="+registrationId;
		url += "&devicetype="+devicetype;
		url += "&deviceuid="+deviceId;
		url += "&devicename=unknown";
		// If the utf8 charset is rejected, the model, version and app name fall back to "unknown".
		try {
			url += "&appname="+URLEncoder.encode(context.getString(R.string.app_name));
			url += "&devicemodel="+URLEncoder.encode(android.os.Build.MODEL, "utf8");
			url += "&deviceversion="+URLEncoder.encode(android.os.Build.VERSION.RELEASE, "utf8");
		} catch (UnsupportedEncodingException e) {
			url += "&devicemodel=unknown";
			url += "&deviceversion=unknown";
			url += "&appname=unknown";
		}
		url += "&pushbadge="+pushbadge;
		url += "&pushalert="+pushalert;
		url += "&pushsound="+pushsound;
		Log.d("c2dm", url);
		// Register the device with the push server
		new PushRegister().execute(url);

	}

	@Override
	protected void onUnregistration(Context context) {
		Log.d("NOTIFICATIONSRECEIVER", "onUnregistration");

	}

	@Override
	protected void onMessageReceived(Context context, Intent intent) {
		Log.d("NOTIFICATIONSRECEIVER", "onMessageReceived");

		// Expects a "message" extra holding JSON such as {"aps":{"alert":"Hi"}}. A missing extra,
		// bad JSON or a missing "aps" or "alert" key ends the method without a notification.
		String message = intent.getStringExtra("message");
		String title = context.getString(R.string.app_name);
		int icon = R.drawable.ic_launcher;
		String alertText = null;

		try {
			JSONObject pushInfosJson = new JSONObject(message);
			JSONObject apsJson = pushInfosJson.getJSONObject("aps");
			alertText = apsJson.getString("alert");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, alertText, System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		// A bundled raw resource is used as the sound, and vibration is added to the defaults.
		notification.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.jetski_start);
		Intent notificationIntent = new Intent(context.getApplicationContext(), MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

		notification.setLatestEventInfo(context, title, alertText, contentIntent);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The fixed id 1 makes each new message replace the previous notification instead of
		// stacking. FLAG_AUTO_CANCEL removes it once tapped.
		notificationManager.notify(1, notification);
	}


	/**
	 * One-shot task that performs the registration GET. Its Long result is always null.
	 */
	class PushRegister extends AsyncTask<String, Integer, Long> {
		DefaultHttpClient httpclient = new DefaultHttpClient();

		@Override
		protected Long doInBackground(String... theUrl) {
			String url = theUrl[0];
			HttpGet httpget = new HttpGet(url);
			Log.d("NOTIFICATIONSRECEIVER", httpget.toString());

			// Create a response handler
			try {
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				String responseBody = httpclient.execute(httpget, responseHandler);
				Log.d("c2dm", responseBody);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs after both success and caught failures, since neither catch rethrows. The
			// client belongs to this task instance and is not reused.
			httpclient.getConnectionManager().shutdown();
			return null;
		}
	}

	
}
