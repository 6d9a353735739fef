/*
 * Stand-in for Google Play's in-app billing service, which can't be had here. Tests bind it in the system's
 * place through ShadowApplication's bindService hooks. It answers each request Bundle that
 * fr.selretec.inapp.BillingService sends: billing supported; a purchase not paid (the user cancelled);
 * a restore done with nothing bought. Only a test's own call to markPaid makes a product paid: then its
 * purchase comes back PURCHASED and a restore reports it.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import fr.selretec.inapp.Consts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MarketBillingService extends Binder {

    private final Map<String, Long> paid = new LinkedHashMap<>();

    public void markPaid(String productId) {
        paid.put(productId, System.currentTimeMillis());
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        Bundle request = data.readBundle();
        String method = request.getString(Consts.BILLING_REQUEST_METHOD);
        ArrayList<Bundle> purchases = new ArrayList<>();
        Consts.ResponseCode answer = Consts.ResponseCode.RESULT_OK;
        if ("REQUEST_PURCHASE".equals(method)) {
            String productId = request.getString(Consts.BILLING_REQUEST_ITEM_ID);
            if (paid.containsKey(productId)) {
                purchases.add(purchase(productId, request.getString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD)));
            } else {
                answer = Consts.ResponseCode.RESULT_USER_CANCELED;
            }
        } else if ("RESTORE_TRANSACTIONS".equals(method)) {
            for (String productId : paid.keySet()) {
                purchases.add(purchase(productId, null));
            }
        }
        Bundle response = new Bundle();
        response.putInt(Consts.BILLING_RESPONSE_RESPONSE_CODE, answer.ordinal());
        response.putParcelableArrayList(Consts.BILLING_RESPONSE_PURCHASES, purchases);
        reply.writeNoException();
        reply.writeBundle(response);
        return true;
    }

    private Bundle purchase(String productId, String developerPayload) {
        Bundle purchase = new Bundle();
        purchase.putString(Consts.BILLING_REQUEST_ITEM_ID, productId);
        purchase.putInt(Consts.BILLING_RESPONSE_PURCHASE_STATE, Consts.PurchaseState.PURCHASED.ordinal());
        purchase.putLong(Consts.BILLING_RESPONSE_PURCHASE_TIME, paid.get(productId));
        purchase.putString(Consts.BILLING_REQUEST_DEVELOPER_PAYLOAD, developerPayload);
        return purchase;
    }
}
