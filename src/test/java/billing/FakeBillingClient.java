/*
 * Replaces the billing client in unit tests. Any call that produces an answer does so at once, on
 * the caller's thread, before returning, and package-private fields set by the tests steer the
 * results. startConnection counts attempts and reports setupCode back. queryPurchasesAsync pops
 * the next queued purchase list, or gives an empty one once the queue is used up.
 * acknowledgePurchase records each token and reports OK. The remaining overrides return fixed
 * unavailable or disconnected results, return null, or do nothing.
 */
package billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AlternativeBillingOnlyAvailabilityListener;
import com.android.billingclient.api.AlternativeBillingOnlyInformationDialogListener;
import com.android.billingclient.api.AlternativeBillingOnlyReportingDetailsListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ExternalOfferAvailabilityListener;
import com.android.billingclient.api.ExternalOfferInformationDialogListener;
import com.android.billingclient.api.ExternalOfferReportingDetailsListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.InAppMessageParams;
import com.android.billingclient.api.InAppMessageResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Test-side billing service (not app code): setup answers setupCode; purchase queries answer
 * purchasesCode with the lists in purchaseAnswers, in call order (BillingManager asks for
 * subscriptions, then one-time products); product queries find nothing. Purchases here exist
 * only in the tests.
 */
class FakeBillingClient extends BillingClient {

    /**
     * With this default, every connection attempt reports failure, which keeps a manager
     * reconnecting in the backoff test.
     */
    int setupCode = BillingResponseCode.BILLING_UNAVAILABLE;
    /**
     * Number of startConnection calls so far; nothing resets it.
     */
    int connections;
    /**
     * Sent with every purchase query answer, including answers that carry a queued list.
     */
    int purchasesCode = BillingResponseCode.OK;
    /**
     * Answers are consumed first in, first out, one per query.
     */
    List<List<Purchase>> purchaseAnswers = new ArrayList<>();
    /**
     * Tokens in the order acknowledgePurchase was called.
     */
    final List<String> acknowledgedTokens = new ArrayList<>();

    /**
     * Builds a result that carries only the response code.
     */
    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    /** A purchase as the store reports it: state 4 is pending, any other state purchased. */
    static Purchase purchase(String token, int state, boolean acknowledged) throws Exception {
        return new Purchase("{\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + state
                + ",\"acknowledged\":" + acknowledged + "}", "test");
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        // Counted before the callback, so a listener that reconnects from inside it already sees
        // the updated count.
        connections++;
        listener.onBillingSetupFinished(result(setupCode));
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        // remove(0) gives answers in call order; an empty queue yields an empty list rather than
        // null.
        listener.onQueryPurchasesResponse(result(purchasesCode),
                purchaseAnswers.isEmpty() ? Collections.emptyList() : purchaseAnswers.remove(0));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // Recorded before the listener runs, so the token is listed even if handling the response
        // fails.
        acknowledgedTokens.add(params.getPurchaseToken());
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        // Product lookups always report ITEM_UNAVAILABLE with empty product lists.
        listener.onProductDetailsResponse(result(BillingResponseCode.ITEM_UNAVAILABLE),
                QueryProductDetailsResult.create(Collections.emptyList(), Collections.emptyList()));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // A purchase flow can never start.
        return result(BillingResponseCode.BILLING_UNAVAILABLE);
    }

    /**
     * Reports disconnected and not ready even after startConnection has reported OK.
     */
    @Override public int getConnectionState() { return ConnectionState.DISCONNECTED; }
    @Override public boolean isReady() { return false; }
    @Override public BillingResult isFeatureSupported(String feature) { return result(BillingResponseCode.FEATURE_NOT_SUPPORTED); }
    /**
     * These dialogs return null instead of a result.
     */
    @Override public BillingResult showAlternativeBillingOnlyInformationDialog(Activity a, AlternativeBillingOnlyInformationDialogListener l) { return null; }
    @Override public BillingResult showExternalOfferInformationDialog(Activity a, ExternalOfferInformationDialogListener l) { return null; }
    @Override public BillingResult showInAppMessages(Activity a, InAppMessageParams p, InAppMessageResponseListener l) { return null; }
    @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { }
    @Override public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener l) { }
    @Override public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener l) { }
    @Override public void endConnection() { }
    @Override public void getBillingConfigAsync(GetBillingConfigParams p, BillingConfigResponseListener l) { }
    @Override public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener l) { }
    @Override public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener l) { }
}
