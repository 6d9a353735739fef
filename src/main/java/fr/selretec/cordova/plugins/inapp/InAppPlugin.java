package fr.selretec.cordova.plugins.inapp;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import fr.selretec.inapp.BillingService;
import fr.selretec.inapp.Consts;
import fr.selretec.inapp.PurchaseObserver;
import fr.selretec.inapp.ResponseHandler;

import org.apache.cordova.api.Plugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cordova plugin that passes JavaScript purchase and restore calls to the billing service. Each
 * call returns a PluginResult at once, and the observer reports the outcome to the page later
 * through sendJavascript.
 */
public class InAppPlugin extends Plugin {
    
    private static final String TAG = "InAppPlugin";
    // options for the execution of the plugin
    public static final String PURCHASE_ACTION = "purchase";
    public static final String RESTORE_TRANSACTIONS_ACTION = "restoreTransactions";
    // infos for sending back to the UI
    private PluginResult result = null;
    // billing service attrs
    private PluginPurchaseObserver mPluginPurchaseObserver;
    public Handler mHandler;
    private BillingService mBillingService;
    // Product in purchase
    public String productId = null;

    /**
     * Constructor.
     */
    public InAppPlugin() {
        // The no-argument Handler is bound to the looper of the thread that constructs the plugin.
        // Messages it receives are only logged.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "Transaction complete");
            }
        };
    }
    
    /**
     * Executes the request.
     * 
     * @param action
     *        The action to execute.
     * @param data
     *        JSONArray of arguments for the plugin.
     * @param callbackId
     *        The callback id used when calling back into JavaScript.
     * @return A PluginResult object with a status and message.
     */
    @Override
    public PluginResult execute(String action, JSONArray data, String callbackId) {
        Log.d(TAG, "Plugin Called");
        // create a plugin observer and set it to be the communcation channel between this plugin and the IAB service
        mPluginPurchaseObserver = new PluginPurchaseObserver(mHandler, this);
        mBillingService = new BillingService();
        mBillingService.setContext(ctx);

        // The observer is registered before any request is sent, so the responses that request
        // triggers can reach it.
        try {
            // register the plugin observer
            ResponseHandler.register(mPluginPurchaseObserver);
            // check if billing is supported in this platform
            if (mBillingService.checkBillingSupported()) {
                // a purchase request takes the productId as its first argument
                if (PURCHASE_ACTION.equals(action)) {
                    // If data is empty, getString(0) throws JSONException, which is reported as
                    // JSON_EXCEPTION.
                    String productId = data.getString(0);
                    result = this.makePurchase(productId);
                } else if (RESTORE_TRANSACTIONS_ACTION.equals(action)) {
                    result = this.restoreTransaction();
                }
            } else {
                // Error code -3 means billing is unsupported. Error code -2 means a purchase or
                // restore request could not be launched.
                JSONObject options = new JSONObject();
                options.put("errorCode", -3);
                options.put("errorText", "in app billing not supported");
                result = new PluginResult(PluginResult.Status.INVALID_ACTION, options);
            }
            Log.d(TAG, "Plugin Ended");
        }
        catch(JSONException e) {
            result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, "json exception : " + e.getMessage());
        }
        catch(Exception e)	{
            // Any other failure, including one from the billing calls, is reported as
            // INVALID_ACTION with the exception text.
            result =  new PluginResult(PluginResult.Status.INVALID_ACTION, "exception : " + e);
        }
        // For an action matching neither constant, this returns the field left by the previous
        // call, or null if there was none.
        return result;
    }
    
    public PluginResult makePurchase(String productId) {

        // Stored so the failure callbacks can report which product failed. The observer clears it
        // after each response.
        this.productId = productId;
        PluginResult result;
        try {
            // uses the billing service to ask for a purchase
            if (mBillingService.requestPurchase(productId, null)) {
                // OK only means the request was launched. The outcome arrives later through the
                // observer callbacks.
                result = new PluginResult(PluginResult.Status.OK);
            } else {
                JSONObject options = new JSONObject();
                options.put("errorCode", -2);
                options.put("errorText", "error launching purchase request");
                result = new PluginResult(PluginResult.Status.INVALID_ACTION, options);
            }
        } catch (JSONException e) {
            result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, "json exception : " + e.getMessage());
        }

        return result;
    }

    public PluginResult restoreTransaction() {
        PluginResult result;
        try {
            // uses the billing service to invoke the restore transaction
            if (mBillingService.restoreTransactions()) {
                result = new PluginResult(PluginResult.Status.OK);
            } else {
                JSONObject options = new JSONObject();
                options.put("errorCode", -2);
                options.put("errorText", "error launching purchase request");
                result = new PluginResult(PluginResult.Status.INVALID_ACTION, options);
            }
        } catch (JSONException e) {
            result = new PluginResult(PluginResult.Status.JSON_EXCEPTION, "json exception : " + e.getMessage());
        }

        return result;
    }
    
    /**
     * The observer handling the billing service state changed.
     */
    private class PluginPurchaseObserver extends PurchaseObserver {

        InAppPlugin _inAppPlugin = null;

        public PluginPurchaseObserver(Handler handler, InAppPlugin inAppPlugin) {
            super(ctx, handler);
            this._inAppPlugin = inAppPlugin;
        }

        /**
         * logs whether billing is supported
         */
        @Override
        public void onBillingSupported(boolean supported) {
            Log.d(TAG, "supported: " + supported);
        }

        /**
         * called to callback to the UI when a purchase has been made
         */
        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                 int quantity, long purchaseTime, String developerPayload) {
            Log.d(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
            try {
                // Only PURCHASED reaches JavaScript. Other states are logged, and then productId
                // is cleared.
                if (purchaseState == Consts.PurchaseState.PURCHASED) {
                    // These are positional arguments: state, error code, error text, unused,
                    // product id, unused. Unused slots hold the string "null", not JSON null.
                    JSONArray params = new JSONArray();
                    params.put("PaymentTransactionStatePurchased");
                    params.put("null");
                    params.put("null");
                    params.put("null");
                    params.put(itemId);
                    params.put("null");

                    // The JSONArray prints as a JavaScript array literal, which apply() spreads
                    // into separate arguments.
                    this._inAppPlugin.sendJavascript("window.plugins.inAppPlugin.updatedTransactionCallback.apply(window.plugins.inAppPlugin, " + params + ")");
                }
            } catch (Exception e) {
            }
            this._inAppPlugin.productId = null;
        }

        /**
         * called to callback to the UI when a purchase has been sent to the server
         */
        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
            Log.d(TAG, request.mProductId + ": " + responseCode);
            try {
                JSONArray params = new JSONArray();
                // RESULT_OK leaves params empty, so the callback runs with no arguments.
                if (responseCode == Consts.ResponseCode.RESULT_OK) {
                    Log.d(TAG, "purchase was successfully sent to server");
                } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                    Log.d(TAG, "user canceled purchase");
                    params.put("PaymentTransactionStateFailed");
                    params.put(responseCode);
                    params.put("user canceled purchase");
                    params.put("null");
                    // This reads the field set by makePurchase. It is null if
                    // onPurchaseStateChange has already cleared it.
                    params.put(this._inAppPlugin.productId);
                    params.put("null");
                } else {
                    Log.d(TAG, "purchase failed");
                    params.put("PaymentTransactionStateFailed");
                    params.put(responseCode);
                    params.put("purchase failed");
                    params.put("null");
                    params.put(this._inAppPlugin.productId);
                    params.put("null");
                }
                this._inAppPlugin.sendJavascript("window.plugins.inAppPlugin.updatedTransactionCallback.apply(window.plugins.inAppPlugin, " + params + ")");
            } catch (Exception e) {
            }
            this._inAppPlugin.productId = null;
            // Ends this request's session by removing the observer and releasing the service
            // connection. The next execute call builds both again.
            ResponseHandler.unregister(mPluginPurchaseObserver);
            mBillingService.unbind();
        }

        /**
         * called to callback to the UI when a restore process has finished
         */
        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");
                this._inAppPlugin.sendJavascript("window.plugins.inAppPlugin.onRestoreCompletedTransactionsFinished()");
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
                this._inAppPlugin.sendJavascript("window.plugins.inAppPlugin.onRestoreCompletedTransactionsFailed(\"" + responseCode + "\")");
            }
            ResponseHandler.unregister(mPluginPurchaseObserver);
            mBillingService.unbind();
        }
    }
}
