/*
 * Sends in-app billing requests as raw Binder transactions to the service bound with the billing
 * action in the com.android.vending package, and passes each reply to ResponseHandler's static
 * methods. While no binder is held, the first request starts a bind and later requests queue in
 * mPendingRequests. Once onServiceConnected stores the binder, it sends them in order. setContext
 * must be called before any request or unbind, since both use mContext. Each request type builds
 * its own Bundle and picks the ResponseHandler callback that receives its response code.
 */
package fr.selretec.inapp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Sends requests to Google Play's billing service, binding to it first when needed,
 * and hands its answers to the ResponseHandler.
 */
public class BillingService implements ServiceConnection {

    private static final String TAG = "BillingService";

    private Context mContext;
    /**
     * Null until onServiceConnected, and null again after unbind or onServiceDisconnected;
     * runRequest sends directly only while this is set.
     */
    private IBinder mService;
    /**
     * Requests waiting for the bind to complete. A non-empty queue means a bind is already under
     * way, so runRequest does not bind again.
     */
    private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

    /**
     * A request to the billing service, sent as a Bundle that names its method.
     */
    abstract class BillingRequest {
        private final String mMethod;

        BillingRequest(String method) {
            mMethod = method;
        }

        Bundle makeRequestBundle() {
            Bundle request = new Bundle();
            request.putString(Consts.BILLING_REQUEST_METHOD, mMethod);
            return request;
        }

        /**
         * Writes the request Bundle, makes one synchronous transaction and reads the reply Bundle.
         * Returns false only on RemoteException, and the finally block recycles both Parcels
         * whatever happens.
         */
        boolean send() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeBundle(makeRequestBundle());
                mService.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows any exception the service wrote into the reply before the Bundle is
                // read.
                reply.readException();
                responseReceived(reply.readBundle());
                return true;
            } catch (RemoteException e) {
                Log.w(TAG, mMethod + " failed", e);
                return false;
            } finally {
                data.recycle();
                reply.recycle();
            }
        }

        /**
         * Each purchase is handed on before the response code, so its Runnable is posted first. A
         * state or code number out of range falls back to CANCELED or RESULT_ERROR.
         */
        void responseReceived(Bundle response) {
            ArrayList<Bundle> purchases = response.getParcelableArrayList(Consts.BILLING_RESPONSE_PURCHASES);
            if (purchases != null) {
                for (Bundle purchase : purchases) {
                    ResponseHandler.purchaseResponse(Consts.PurchaseState.valueOf(purchase.getInt(Consts.BILLING_RESPONSE_PURCHASE_STATE)),
                            purchase.getString(Consts.BILLING_REQUEST_ITEM_ID), purchase.getLong(Consts.BILLING_RESPONSE_PURCHASE_TIME),
                            purchase.getString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD));
                }
            }
            responseCodeReceived(Consts.ResponseCode.valueOf(response.getInt(Consts.BILLING_RESPONSE_RESPONSE_CODE)));
        }

        abstract void responseCodeReceived(Consts.ResponseCode responseCode);
    }

    class CheckBillingSupported extends BillingRequest {
        CheckBillingSupported() {
            super("CHECK_BILLING_SUPPORTED");
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            // Any code other than RESULT_OK reports billing as unsupported.
            ResponseHandler.checkBillingSupportedResponse(responseCode == Consts.ResponseCode.RESULT_OK);
        }
    }

    public class RequestPurchase extends BillingRequest {
        public final String mProductId;
        public final String mDeveloperPayload;

        RequestPurchase(String productId, String developerPayload) {
            super("REQUEST_PURCHASE");
            mProductId = productId;
            mDeveloperPayload = developerPayload;
        }

        @Override
        Bundle makeRequestBundle() {
            Bundle request = super.makeRequestBundle();
            request.putString(Consts.BILLING_REQUEST_ITEM_ID, mProductId);
            request.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, mDeveloperPayload);
            return request;
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public class RestoreTransactions extends BillingRequest {
        RestoreTransactions() {
            super("RESTORE_TRANSACTIONS");
        }

        @Override
        void responseCodeReceived(Consts.ResponseCode responseCode) {
            ResponseHandler.responseCodeReceived(this, responseCode);
        }
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public boolean checkBillingSupported() {
        return runRequest(new CheckBillingSupported());
    }

    public boolean requestPurchase(String productId, String developerPayload) {
        return runRequest(new RequestPurchase(productId, developerPayload));
    }

    public boolean restoreTransactions() {
        return runRequest(new RestoreTransactions());
    }

    public void unbind() {
        mContext.unbindService(this);
        mService = null;
    }

    /**
     * Example: with no binder and an empty queue, the first call binds, queues its request and
     * returns true before anything is sent. A second call before the connection only queues. If
     * the bind is refused, false is returned and nothing is queued.
     */
    private boolean runRequest(BillingRequest request) {
        if (mService != null) {
            return request.send();
        }
        if (mPendingRequests.isEmpty() && !mContext.bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE)) {
            Log.w(TAG, "could not bind to the billing service");
            return false;
        }
        mPendingRequests.add(request);
        return true;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = service;
        // Drains the queue in order. Results of send are ignored, so a failed request is only
        // logged.
        while (!mPendingRequests.isEmpty()) {
            mPendingRequests.removeFirst().send();
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }
}
