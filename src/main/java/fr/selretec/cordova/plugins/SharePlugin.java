/*
 * Cordova plugin that opens Android's share chooser for plain text. It takes the subject from
 * args[0] and the body from args[1]. execute never checks the action string, so every action name
 * does the same share.
 */
package fr.selretec.cordova.plugins;

import android.content.Intent;

import com.phonegap.api.Plugin;
import com.phonegap.api.PluginResult;

import org.json.JSONArray;
import org.json.JSONException;

public class SharePlugin extends Plugin {

    public static final String COMPOSE_TWEET_ACTION = "composeTweet";
    public static final String ANOTHER_TWITTER_ACTION = "anotherTwitter";
    public static final String SEND_TWEET_ACTION = "sendTweet";
    public static final String IS_TWITTER_IS_AVAILABLE_ACTION = "isTwitterAvailable";
    public static final String IS_TWITTER_SETUP_ACTION = "isTwitterSetup";

    @Override
    public PluginResult execute(String action, final JSONArray param, final String callbackId) {
    	PluginResult result = new PluginResult(PluginResult.Status.NO_RESULT);
    	try {
			String subject = param.getString(0);
			String text = param.getString(1);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
			sharingIntent.setType("text/plain");
			// Passing null gives the chooser no title. OK is returned once the chooser is started,
			// not when the user finishes sharing.
			ctx.startActivity(Intent.createChooser(sharingIntent, null));
	    	result =  new PluginResult(PluginResult.Status.OK);
		} catch (JSONException e) {
			e.printStackTrace();
			// Fewer than two string arguments end here with JSON_EXCEPTION and the parser's
			// message.
			result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage());
		}
    	return result;
    }
}
