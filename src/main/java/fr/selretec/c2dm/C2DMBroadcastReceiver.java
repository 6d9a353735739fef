/*
 * Routes each C2DM broadcast to one of four abstract callbacks that a subclass supplies.
 * Registration intents are routed by their extras, and received messages are passed on whole.
 * onReceive is final, so subclasses cannot change the routing.
 */
package fr.selretec.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives C2DM's intents and hands each to its handler.
 */
public abstract class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A REGISTRATION intent is checked for error first, then unregistered, then
		// registration_id. Only the first extra present is acted on, and an intent with none of
		// them is ignored.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			if (intent.getStringExtra("error") != null) {
				onError(context, intent.getStringExtra("error"));
			} else if (intent.getStringExtra("unregistered") != null) {
				onUnregistration(context);
			} else if (intent.getStringExtra("registration_id") != null) {
				onRegistration(context, intent.getStringExtra("registration_id"));
			}
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			onMessageReceived(context, intent);
		}
	}

	protected abstract void onError(Context context, String error);

	protected abstract void onRegistration(Context context, String registrationId);

	protected abstract void onUnregistration(Context context);

	protected abstract void onMessageReceived(Context context, Intent intent);
}
