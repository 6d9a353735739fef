/*
 * Sends the app C2DM broadcasts through the shadow application, with the package name as category,
 * and checks what the app's receiver does with each. A registration id is posted to a PushServer
 * on port 8089. A message with an aps alert becomes notification 1, which opens MainActivity.
 * Errors and unregistration only produce log lines.
 */
package fr.selretec.jetskibase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pushserver.PushServer;

/**
 * The system's C2DM intents reach the app's NotificationsReceiver as Android would deliver them.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idling the main looper after each broadcast makes the receiver run before the test checks
     * its effects.
     */
    private void deliver(String action, String extra, String value) {
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(extra, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registrationReachesThePushServer() throws Exception {
        PushServer server = new PushServer(8089);
        try {
            deliver("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "token-42");
            // The test waits for the registration to reach the server with up to 100 polls of 100
            // ms, about ten seconds, before reading the first registration.
            for (int i = 0; i < 100 && server.registrations.isEmpty(); i++) {
                Thread.sleep(100);
            }
            Map<String, String> device = server.registrations.values().iterator().next();
            assertEquals("token-42", device.get("devicetoken"));
            assertEquals("android", device.get("devicetype"));
            assertEquals(app.getString(R.string.app_name), device.get("appname"));
            assertEquals("1.0", device.get("appversion"));
            // A length of 36 matches a UUID in its usual hyphenated text form.
            assertEquals(36, device.get("deviceuid").length());
        } finally {
            server.stop();
        }
    }

    @Test
    public void messageIsShownAsANotificationThatOpensTheApp() {
        deliver("com.google.android.c2dm.intent.RECEIVE", "collapse_key", "race");
        // A message without a message extra must not raise notification 1.
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        // The notification text is the alert field inside the aps object of the JSON message.
        deliver("com.google.android.c2dm.intent.RECEIVE", "message", "{\"aps\":{\"alert\":\"Race at 5\"}}");
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull(notification);
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        assertEquals("Race at 5", shadowOf(notification).getContentText());
        // The sound is a raw resource of the app's package, and the auto-cancel flag removes the
        // notification when it is tapped.
        assertEquals("android.resource://fr.selretec.jetskifr/" + R.raw.jetski_start, notification.sound.toString());
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void registrationErrorsAndUnregistrationAreOnlyLogged() {
        deliver("com.google.android.c2dm.intent.REGISTRATION", "error", "SERVICE_NOT_AVAILABLE");
        deliver("com.google.android.c2dm.intent.REGISTRATION", "unregistered", "fr.selretec.jetskifr");
        // Errors and unregistration are logged under the NOTIFICATIONSRECEIVER tag in arrival
        // order.
        assertEquals("onError: SERVICE_NOT_AVAILABLE", ShadowLog.getLogsForTag("NOTIFICATIONSRECEIVER").get(0).msg);
        assertEquals("onUnregistration", ShadowLog.getLogsForTag("NOTIFICATIONSRECEIVER").get(1).msg);
    }
}
