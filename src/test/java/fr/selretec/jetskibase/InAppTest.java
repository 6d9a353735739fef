/*
 * Checks the in-app plugin end to end against a MarketBillingService binder, which the shadow
 * application returns when the app binds the billing action in com.android.vending. Each test
 * calls the plugin's purchase or restoreTransactions action. It then reads the JavaScript the
 * plugin loads, or the plugin's immediate answer.
 */
package fr.selretec.jetskibase;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.android.vending.billing.MarketBillingService;

import fr.selretec.inapp.Consts;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class InAppTest extends AppTestCase {

    /**
     * Prefix of the URL that reports a transaction to the page; the tests append the expected
     * argument array.
     */
    private static final String UPDATED = "javascript:window.plugins.inAppPlugin.updatedTransactionCallback.apply(window.plugins.inAppPlugin, ";

    private final MarketBillingService billing = new MarketBillingService();

    private void installBilling() {
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending"), new ComponentName("com.android.vending", "MarketBillingService"), billing);
    }

    @Test
    public void unpaidPurchaseIsCancelled() {
        installBilling();
        exec("InAppPlugin", "purchase", "[\"jetski.pro\"]");
        assertEquals(UPDATED + "[\"PaymentTransactionStateFailed\",\"RESULT_USER_CANCELED\",\"user canceled purchase\",\"null\",\"jetski.pro\",\"null\"])",
                lastJavascript());
        // The test expects the billing connection to have been unbound once by the time the answer
        // reached the page.
        assertEquals(1, shadowOf(activity.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void paidPurchaseAndRestoreReachThePage() {
        installBilling();
        // markPaid makes the binder answer this product's purchase as PURCHASED and list it in
        // restores. Without it the purchase comes back RESULT_USER_CANCELED.
        billing.markPaid("jetski.pro");
        exec("InAppPlugin", "purchase", "[\"jetski.pro\"]");
        assertEquals(UPDATED + "[\"PaymentTransactionStatePurchased\",\"null\",\"null\",\"null\",\"jetski.pro\",\"null\"])", page.get(0));

        page.clear();
        exec("InAppPlugin", "restoreTransactions", "[]");
        assertEquals(Arrays.asList(UPDATED + "[\"PaymentTransactionStatePurchased\",\"null\",\"null\",\"null\",\"jetski.pro\",\"null\"])",
                "javascript:window.plugins.inAppPlugin.onRestoreCompletedTransactionsFinished()"), page);
    }

    @Test
    public void withoutBillingServiceThePurchaseIsRefused() throws Exception {
        // With the billing action unbindable, bindService fails, and the test expects exec to
        // return an error answer instead of loading JavaScript.
        shadowOf(activity.getApplication()).declareActionUnbindable(Consts.MARKET_BILLING_SERVICE_ACTION);
        JSONObject answer = new JSONObject(exec("InAppPlugin", "purchase", "[\"jetski.pro\"]"));
        assertEquals(-3, answer.getJSONObject("message").getInt("errorCode"));
        assertEquals("in app billing not supported", answer.getJSONObject("message").getString("errorText"));
    }
}
