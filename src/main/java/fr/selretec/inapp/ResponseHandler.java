/*
 * Keeps one static PurchaseObserver and, for each billing answer, posts it a Runnable that calls
 * the matching callback. Every method locks the class and reads the observer once into a local.
 * The Runnable therefore calls the observer that was registered when the answer arrived, even if
 * it is unregistered before the Handler runs. With no observer registered, answers are dropped.
 */
package fr.selretec.inapp;

/**
 * Hands each answer of the BillingService to the registered PurchaseObserver, on its Handler.
 */
public class ResponseHandler {

    private static PurchaseObserver sPurchaseObserver;

    /**
     * Replaces any earlier observer, since there is only one slot.
     */
    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /**
     * Clears the slot only if this observer is still the registered one, so a late unregister does
     * not remove a newer observer.
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        if (sPurchaseObserver == observer) {
            sPurchaseObserver = null;
        }
    }

    static synchronized void checkBillingSupportedResponse(final boolean supported) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onBillingSupported(supported);
                }
            });
        }
    }

    static synchronized void purchaseResponse(final Consts.PurchaseState purchaseState, final String itemId,
            final long purchaseTime, final String developerPayload) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    // The quantity passed on is always 1.
                    observer.onPurchaseStateChange(purchaseState, itemId, 1, purchaseTime, developerPayload);
                }
            });
        }
    }

    static synchronized void responseCodeReceived(final BillingService.RequestPurchase request,
            final Consts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onRequestPurchaseResponse(request, responseCode);
                }
            });
        }
    }

    static synchronized void responseCodeReceived(final BillingService.RestoreTransactions request,
            final Consts.ResponseCode responseCode) {
        final PurchaseObserver observer = sPurchaseObserver;
        if (observer != null) {
            observer.post(new Runnable() {
                public void run() {
                    observer.onRestoreTransactionsResponse(request, responseCode);
                }
            });
        }
    }
}
