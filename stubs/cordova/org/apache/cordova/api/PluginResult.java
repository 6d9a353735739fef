/*
 * Stand-in for Cordova 1.x's PluginResult: a status, an optional message, and whether the callback stays.
 */
package org.apache.cordova.api;

import org.json.JSONObject;

public class PluginResult {

    /**
     * Omits Cordova's exception statuses between OK and INVALID_ACTION, so ordinals in
     * getJSONString differ from Cordova's.
     */
    public enum Status { NO_RESULT, OK, INVALID_ACTION, JSON_EXCEPTION, ERROR }

    private final Status status;
    private final Object message;
    private boolean keepCallback = false;

    public PluginResult(Status status) {
        this(status, (Object) null);
    }

    public PluginResult(Status status, String message) {
        this(status, (Object) message);
    }

    public PluginResult(Status status, JSONObject message) {
        this(status, (Object) message);
    }

    private PluginResult(Status status, Object message) {
        this.status = status;
        this.message = message;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }

    public String getJSONString() {
        return "{\"status\":" + status.ordinal() + ",\"message\":" + (message instanceof String ? JSONObject.quote((String) message) : message)
                + ",\"keepCallback\":" + keepCallback + "}";
    }
}
