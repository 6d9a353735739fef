/*
 * On launch, records the package name, registers for push notifications, tunes the web view and
 * loads the start page named in the string resources.
 */
package fr.selretec.jetskibase;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.PELDATRA.VSDGap;

public class MainActivity extends VSDGap {
    
    public static String PACKAGE_NAME;
    
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Static, so other classes can read it without the activity instance; it stays null until
        // onCreate runs.
        PACKAGE_NAME = getApplicationContext().getPackageName();

        super.onCreate(savedInstanceState);
        setSplashScreen(R.drawable.splash_screen);

        // register for push notifications
        Intent notificationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        notificationIntent.setPackage("com.google.android.gsf");
        // Registration identifies the requesting app through a PendingIntent, so the empty
        // broadcast intent serves only that purpose.
        notificationIntent.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), 0));
        notificationIntent.putExtra("sender", getString(R.string.notifications_sender));
        startService(notificationIntent);

        appView.clearCache(true);
        appView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Both setters exist only from API 16, which this guard and the TargetApi annotation
        // together cover.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            appView.getSettings().setAllowFileAccessFromFileURLs(true);
            appView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        // loading activity view
        String index_url = this.getResources().getString(R.string.index_url);
        super.loadUrl(index_url);

    }
    
}
