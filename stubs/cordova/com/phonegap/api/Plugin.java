/*
 * Stand-in for PhoneGap's old name of Cordova 1.x's Plugin, kept by Cordova 1.x for older plugins.
 */
package com.phonegap.api;

import org.json.JSONArray;

public abstract class Plugin extends org.apache.cordova.api.Plugin {

    public abstract PluginResult execute(String action, JSONArray args, String callbackId);
}
