/*
 * Holds the bind action and the Bundle keys that requests and answers to the billing service use.
 * Two enums turn the numbers exchanged in those Bundles into constants by ordinal.
 */
package fr.selretec.inapp;

/**
 * The names and numbers of Google Play's in-app billing service.
 */
public class Consts {

    public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
    public static final String BILLING_REQUEST_METHOD = "BILLING_REQUEST";
    public static final String BILLING_REQUEST_ITEM_ID = "ITEM_ID";
    public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
    public static final String BILLING_RESPONSE_RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BILLING_RESPONSE_PURCHASE_STATE = "PURCHASE_STATE";
    public static final String BILLING_RESPONSE_PURCHASE_TIME = "PURCHASE_TIME";
    public static final String BILLING_RESPONSE_PURCHASES = "PURCHASES";

    /** The state of a purchase, as the billing service numbers it. */
    public enum PurchaseState {
        PURCHASED,
        CANCELED,
        REFUNDED;

        /**
         * Maps the service's number to a state by ordinal, so the constants' order must not
         * change. For example 2 gives REFUNDED, while -1 or 3 give CANCELED.
         */
        public static PurchaseState valueOf(int index) {
            PurchaseState[] values = PurchaseState.values();
            if (index < 0 || index >= values.length) {
                return CANCELED;
            }
            return values[index];
        }
    }

    /** The answer to a request, as the billing service numbers it. */
    public enum ResponseCode {
        RESULT_OK,
        RESULT_USER_CANCELED,
        RESULT_SERVICE_UNAVAILABLE,
        RESULT_BILLING_UNAVAILABLE,
        RESULT_ITEM_UNAVAILABLE,
        RESULT_DEVELOPER_ERROR,
        RESULT_ERROR;

        /**
         * Same ordinal lookup as PurchaseState: 1 gives RESULT_USER_CANCELED, and any number
         * outside 0 to 6 gives RESULT_ERROR.
         */
        public static ResponseCode valueOf(int index) {
            ResponseCode[] values = ResponseCode.values();
            if (index < 0 || index >= values.length) {
                return RESULT_ERROR;
            }
            return values[index];
        }
    }
}
