/*
 * Base class for an app's receiver of billing results. ResponseHandler calls post with a Runnable
 * that invokes one of the four abstract callbacks, so they run on the Handler's thread rather than
 * the caller's. The Activity argument is not kept.
 */
package fr.selretec.inapp;

import android.app.Activity;
import android.os.Handler;

/**
 * Receives the billing service's answers on the Handler it was made with.
 */
public abstract class PurchaseObserver {

    private final Handler mHandler;

    public PurchaseObserver(Activity activity, Handler handler) {
        mHandler = handler;
    }

    public abstract void onBillingSupported(boolean supported);

    public abstract void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
            int quantity, long purchaseTime, String developerPayload);

    public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase request, Consts.ResponseCode responseCode);

    public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions request, Consts.ResponseCode responseCode);

    void post(Runnable answer) {
        mHandler.post(answer);
    }
}
