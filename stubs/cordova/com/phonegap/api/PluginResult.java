/*
 * Stand-in for PhoneGap's old name of Cordova 1.x's PluginResult.
 */
package com.phonegap.api;

public class PluginResult extends org.apache.cordova.api.PluginResult {

    public PluginResult(Status status) {
        super(status);
    }

    public PluginResult(Status status, String message) {
        super(status, message);
    }
}
