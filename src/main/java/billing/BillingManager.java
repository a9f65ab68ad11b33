/*
 * Wraps one Play Billing client for the whole app. It connects, loads and caches details for two
 * subscriptions and one one-time product, turns owned purchases into AppPreferences flags, and
 * starts purchase flows on request. init opens the connection; a successful onBillingSetupFinished
 * then loads details and purchases, while a failed setup or a disconnect retries with doubling
 * delays. Flow results come back through onPurchasesUpdated, which on success rereads all
 * purchases instead of using the list it receives. billingSetupComplete gates every public launch
 * method, and billingInProcess, true while a flow is open, keeps resume-time refreshes from
 * running during a purchase.
 */
package billing;

import billing.BillingRefreshEvent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import app.magnifier.util.AppPreferences;
import app.magnifier.util.CrashReporter;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.jalrazo.magnifier.magnifyingglass.launcher.LauncherActivity;
import com.jalrazo.magnifier.magnifyingglass.main.MainActivity;
import com.jalrazo.magnifier.magnifyingglass.pro.ProActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the purchases listener registered in init and the connection listener passed to
 * every startConnection call, so all of the client's callbacks land on this single instance.
 */
public class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Created lazily by getInstance; all state below lives here, so the process has one connection
     * and one set of cached details.
     */
    private static BillingManager instance;

    /**
     * Bound to the main looper, so reconnect attempts scheduled by retryBillingConnection call
     * startConnection on the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Built only in init. The launch methods reach it only after billingSetupComplete turns true,
     * which requires a connection made by this client.
     */
    private BillingClient billingClient;

    /**
     * True between a successful setup and the next disconnect; a failed setup leaves it unchanged.
     */
    private boolean billingSetupComplete = false;
    /**
     * Delay before the next reconnect attempt. It starts at one second, doubles after each
     * scheduled attempt up to fifteen minutes, and returns to one second after a successful setup.
     */
    private long reconnectDelayMillis = 1000L;

    /**
     * True from a launchBillingFlow that returned OK until onPurchasesUpdated reports any result;
     * init resets it to false. Writes after init use postValue, so the new value lands later on
     * the main thread.
     */
    private MutableLiveData<Boolean> billingInProcess = new MutableLiveData<>();

    /**
     * Cached details, filled by the startup query or by a launch method's own query. Null until
     * then, and kept when a later response lacks the product.
     */
    private ProductDetails subscriptionMonthDetails;
    private ProductDetails subscriptionYearDetails;
    private ProductDetails inappOneTimeDetails;

    /**
     * Handles the startup query for both subscriptions; a non-OK response leaves the cached
     * details untouched.
     */
    private ProductDetailsResponseListener subscriptionDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult,
                                          QueryProductDetailsResult productDetailsResult) {
            Log.i("myc", "BillingManager, queryProductDetailsAsync, Subscription, onProductDetailsResponse, billingResult.getResponseCode() = " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            processSubscriptionProductDetails(productDetailsResult.getProductDetailsList());
        }
    };

    /**
     * Handles the startup query for the one-time product; a non-OK response leaves
     * inappOneTimeDetails as it was.
     */
    private ProductDetailsResponseListener inappDetailsListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult,
                                          QueryProductDetailsResult productDetailsResult) {
            Log.i("myc", "BillingManager, queryProductDetailsAsync, Inapp, onProductDetailsResponse, billingResult.getResponseCode() = " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                return;
            }
            processInappProductDetails(productDetailsResult.getProductDetailsList());
        }
    };

    /**
     * AppPreferences changes only on OK, but a BillingRefreshEvent is posted whether or not the
     * query succeeded, so anything waiting on it hears back even after a failure.
     */
    private PurchasesResponseListener subscriptionPurchasesListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult,
                                         List<Purchase> list) {
            Log.i("myc", "BillingManager, refreshPurchasesAsync, Subscription, onQueryPurchasesResponse, billingResult.getResponseCode() = " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                processSubscriptionPurchases(list);
            }
            // Posted outside the OK check on purpose, after the flag update, so a receiver reading
            // AppPreferences sees the new value.
            new BillingRefreshEvent().post();
        }
    };

    /**
     * Mirrors the subscription listener for one-time purchases. Because refreshPurchases issues
     * both queries, each refresh posts two events, one per product type, in no fixed order.
     */
    private PurchasesResponseListener inappPurchasesListener = new PurchasesResponseListener() {
        @Override
        public void onQueryPurchasesResponse(BillingResult billingResult,
                                         List<Purchase> list) {
            Log.i("myc", "BillingManager, refreshPurchasesAsync, Inapp, onQueryPurchasesResponse, billingResult.getResponseCode() = " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                processInappPurchases(list);
            }
            new BillingRefreshEvent().post();
        }
    };

    /**
     * Reports progress only when a launch method has no cached details: onBillingNotReady if setup
     * is not complete, onQueryStarted before the details query, then onProductReady just before
     * the flow opens, or onFlowFailed if the query fails or returns nothing. With cached details
     * no callback fires at all.
     */
    public interface BillingFlowCallback {
        void onBillingNotReady();
        void onProductReady();
        void onQueryStarted();
        void onFlowFailed();
    }

    private BillingManager() {
        // Exists only to defeat instantiation.
    }

    /**
     * Runs when the launcher, main or pro screen resumes, and rereads purchases only when setup is
     * done and no flow is open. Before setup, onBillingSetupFinished does the refresh; during a
     * flow, onPurchasesUpdated does it. A null billingInProcess counts as not in process.
     */
    private void onAppResumed() {
        Boolean isInProcess = billingInProcess.getValue();
        Log.i("myc", "BillingManager, onResume, billingSetupComplete = " + billingSetupComplete);
        Log.i("myc", "BillingManager, onResume, billingInProcess = " + isInProcess);
        if (!billingSetupComplete) {
            //不做任何处理，等待billingSetupComplete，需要在onBillingSetupFinished()中处理
        } else if (isInProcess != null && isInProcess) {
            //不做任何处理，等待后续处理
        } else {
            refreshPurchases();
        }
    }

    /**
     * Only one one-time product is queried, so the first entry is taken as that product. A null or
     * empty list keeps the previous value.
     */
    private void processInappProductDetails(List<ProductDetails> inappProductDetailsList) {
        Log.i("myc", "BillingManager, queryProductDetailsAsync, Inapp, onProductDetailsResponse, processInappProductDetailsList, inappProductDetailsList = " + inappProductDetailsList);
        if (inappProductDetailsList != null) {
            Log.i("myc", "BillingManager, queryProductDetailsAsync, Inapp, onProductDetailsResponse, processInappProductDetailsList, inappProductDetailsList.size() = " + inappProductDetailsList.size());
        }

        if (inappProductDetailsList != null && inappProductDetailsList.size() > 0) {
            inappOneTimeDetails = inappProductDetailsList.get(0);
        }

        Log.i("myc", "BillingManager, queryProductDetailsAsync, Inapp, onProductDetailsResponse, processInappProductDetailsList, inappOneTimeProductDetails = " + inappOneTimeDetails);
    }

    /**
     * Sets the in-app flag from whether any purchase is in PURCHASED state; pending or other
     * states do not count. For example, a list holding only one pending purchase gives false, and
     * so does a null or empty list.
     */
    private void processInappPurchases(List<Purchase> inappPurchaseList) {
        Log.i("myc", "BillingManager, refreshPurchasesAsync, Inapp, onQueryPurchasesResponse, processInappPurchaseList, inappPurchaseList = " + inappPurchaseList);
        if (inappPurchaseList != null) {
            Log.i("myc", "BillingManager, refreshPurchasesAsync, Inapp, onQueryPurchasesResponse, processInappPurchaseList, inappPurchaseList.size() = " + inappPurchaseList.size());
        }

        if (inappPurchaseList != null && inappPurchaseList.size() > 0) {
            boolean hasPurchase = false;
            for (Purchase inappPurchase : inappPurchaseList) {
                Log.i("myc", "BillingManager, refreshPurchasesAsync, Inapp, onQueryPurchasesResponse, processInappPurchaseList, inappPurchase.getPurchaseState() = " + inappPurchase.getPurchaseState());
                if (inappPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.i("myc", "BillingManager, refreshPurchasesAsync, Inapp, onQueryPurchasesResponse, processInappPurchaseList, inappPurchase.isAcknowledged() = " + inappPurchase.isAcknowledged());
                    // An owned but unacknowledged purchase is acknowledged here. The result is
                    // only logged, and the flag below is set at once without waiting for it.
                    if (!inappPurchase.isAcknowledged()) {
                        Log.i("myc", "BillingManager, refreshPurchasesAsync, Inapp, onQueryPurchasesResponse, processInappPurchaseList, acknowledgePurchase.");
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(inappPurchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.i("myc", "BillingManager, refreshPurchasesAsync, Inapp, onQueryPurchasesResponse, processInappPurchaseList, onAcknowledgePurchaseResponse, billingResult.getResponseCode() = " + billingResult.getResponseCode());
                            }
                        });
                    }
                    hasPurchase = true;
                }
            }
            Log.i("myc", "BillingManager, refreshPurchasesAsync, Inapp, onQueryPurchasesResponse, processInappPurchaseList, hasPurchase = " + hasPurchase);
            // The flag is rewritten on every successful query, so it drops back to false once the
            // query no longer returns any purchased item.
            if (hasPurchase) {
                AppPreferences.getInstance().setInApp(true);
            } else {
                AppPreferences.getInstance().setInApp(false);
            }
        } else {
            AppPreferences.getInstance().setInApp(false);
        }
    }

    /**
     * Matches each returned id, ignoring case, against the two subscription ids queried in
     * queryProductDetails. Other ids are ignored, and a product missing from this response keeps
     * its earlier cached value.
     */
    private void processSubscriptionProductDetails(List<ProductDetails> subscriptionProductDetailsList) {
        Log.i("myc", "BillingManager, queryProductDetailsAsync, Subscription, onProductDetailsResponse, processSubscriptionProductDetailsList, subscriptionProductDetailsList = " + subscriptionProductDetailsList);
        if (subscriptionProductDetailsList != null) {
            Log.i("myc", "BillingManager, queryProductDetailsAsync, Subscription, onProductDetailsResponse, processSubscriptionProductDetailsList, subscriptionProductDetailsList.size() = " + subscriptionProductDetailsList.size());
        }

        if (subscriptionProductDetailsList != null && subscriptionProductDetailsList.size() > 0) {
            for (ProductDetails subscriptionProductDetails : subscriptionProductDetailsList) {
                String subscriptionProductId = subscriptionProductDetails.getProductId();
                Log.i("myc", "BillingManager, queryProductDetailsAsync, Subscription, onProductDetailsResponse, processSubscriptionProductDetailsList, subscriptionProductId = " + subscriptionProductId);
                // The first id maps to the monthly cache and the second to the yearly one;
                // launchSubscriptionMonthFlow and launchSubscriptionYearFlow rely on this pairing.
                if ("jalrazo_mg_subs_1".equalsIgnoreCase(subscriptionProductId)) {
                    subscriptionMonthDetails = subscriptionProductDetails;
                } else if ("jalrazo_mg_subs_2".equalsIgnoreCase(subscriptionProductId)) {
                    subscriptionYearDetails = subscriptionProductDetails;
                }
            }
        }
        Log.i("myc", "BillingManager, queryProductDetailsAsync, Subscription, onProductDetailsResponse, processSubscriptionProductDetailsList, subscriptionMonthProductDetails = " + subscriptionMonthDetails);
        Log.i("myc", "BillingManager, queryProductDetailsAsync, Subscription, onProductDetailsResponse, processSubscriptionProductDetailsList, subscriptionYearProductDetails = " + subscriptionYearDetails);
    }

    /**
     * Mirrors processInappPurchases for subscriptions and writes the subscription flag instead:
     * any PURCHASED entry gives true, and pending entries or an empty list give false.
     */
    private void processSubscriptionPurchases(List<Purchase> subscriptionPurchaseList) {
        Log.i("myc", "BillingManager, refreshPurchasesAsync, Subscription, onQueryPurchasesResponse, processSubscriptionPurchaseList, subscriptionPurchaseList = " + subscriptionPurchaseList);
        if (subscriptionPurchaseList != null) {
            Log.i("myc", "BillingManager, refreshPurchasesAsync, Subscription, onQueryPurchasesResponse, processSubscriptionPurchaseList, subscriptionPurchaseList.size() = " + subscriptionPurchaseList.size());
        }

        if (subscriptionPurchaseList != null && subscriptionPurchaseList.size() > 0) {
            boolean hasPurchase = false;
            for (Purchase subscriptionPurchase : subscriptionPurchaseList) {
                Log.i("myc", "BillingManager, refreshPurchasesAsync, Subscription, onQueryPurchasesResponse, processSubscriptionPurchaseList, subscriptionPurchase.getPurchaseState() = " + subscriptionPurchase.getPurchaseState());
                if (subscriptionPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Log.i("myc", "BillingManager, refreshPurchasesAsync, Subscription, onQueryPurchasesResponse, processSubscriptionPurchaseList, subscriptionPurchase.isAcknowledged() = " + subscriptionPurchase.isAcknowledged());
                    // Acknowledged in the same fire-and-forget way as one-time purchases; a failed
                    // acknowledgement is only logged, and the next refresh tries again while the
                    // purchase stays unacknowledged.
                    if (!subscriptionPurchase.isAcknowledged()) {
                        Log.i("myc", "BillingManager, refreshPurchasesAsync, Subscription, onQueryPurchasesResponse, processSubscriptionPurchaseList, acknowledgePurchase.");
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(subscriptionPurchase.getPurchaseToken())
                                        .build();
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                Log.i("myc", "BillingManager, refreshPurchasesAsync, Subscription, onQueryPurchasesResponse, processSubscriptionPurchaseList, onAcknowledgePurchaseResponse, billingResult.getResponseCode() = " + billingResult.getResponseCode());
                            }
                        });
                    }
                    hasPurchase = true;
                }
            }
            Log.i("myc", "BillingManager, refreshPurchasesAsync, Subscription, onQueryPurchasesResponse, processSubscriptionPurchaseList, hasPurchase = " + hasPurchase);
            if (hasPurchase) {
                AppPreferences.getInstance().setSubscription(true);
            } else {
                AppPreferences.getInstance().setSubscription(false);
            }
        } else {
            AppPreferences.getInstance().setSubscription(false);
        }
    }

    /**
     * Sends two independent queries because the library takes one product type per query. Their
     * answers arrive separately in the two listeners, in no set order.
     */
    private void queryProductDetails() {
        Log.i("myc", "BillingManager, queryProductDetailsAsync.");
        // Query subscriptions.
        List<QueryProductDetailsParams.Product> subscriptionProductList = new ArrayList<>();
        subscriptionProductList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("jalrazo_mg_subs_1")
                        .setProductType("subs")
                        .build());
        subscriptionProductList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("jalrazo_mg_subs_2")
                        .setProductType("subs")
                        .build());
        QueryProductDetailsParams subscriptionQueryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(subscriptionProductList)
                        .build();
        billingClient.queryProductDetailsAsync(subscriptionQueryProductDetailsParams, subscriptionDetailsListener);

        // Query one-time products.
        List<QueryProductDetailsParams.Product> inappProductList = new ArrayList<>();
        inappProductList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("jalrazo_mg_inapp_1")
                        .setProductType("inapp")
                        .build());
        QueryProductDetailsParams inappQueryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(inappProductList)
                        .build();
        billingClient.queryProductDetailsAsync(inappQueryProductDetailsParams, inappDetailsListener);
    }

    /**
     * Queries owned subscriptions and owned one-time purchases separately. Each listener updates
     * only its own flag, so one type can succeed while the other fails and keeps its old value.
     */
    private void refreshPurchases() {
        Log.i("myc", "BillingManager, refreshPurchasesAsync.");
        QueryPurchasesParams subscriptionParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType("subs")
                        .build();
        billingClient.queryPurchasesAsync(subscriptionParams, subscriptionPurchasesListener);
        QueryPurchasesParams inappParams =
                QueryPurchasesParams.newBuilder()
                        .setProductType("inapp")
                        .build();
        billingClient.queryPurchasesAsync(inappParams, inappPurchasesListener);
    }

    /**
     * Schedules one startConnection on the main handler using the current delay, then doubles the
     * delay for the next call, capped at 900000 ms. Starting from 1000, attempts wait 1, 2, 4 and
     * so on up to 512 seconds; the next doubling, 1024000, is cut to 900000 and stays there until
     * a successful setup resets it.
     */
    private void retryBillingConnection() {
        Log.i("myc", "BillingManager, retryBillingServiceConnectionWithExponentialBackoff, reconnectMilliseconds = " + reconnectDelayMillis);
        try {
            final BillingManager billingManager = this;
            // The delay is read here, before the doubling below, so the first retry waits one
            // second rather than two.
            mainHandler.postDelayed(
                    () -> billingManager.billingClient.startConnection(billingManager),
                    reconnectDelayMillis);
            // need to limit the reconnect time in 15 minutes
            reconnectDelayMillis = Math.min(reconnectDelayMillis * 2, 1000L * 60 * 15);
        } catch (Exception e) {
            // Anything thrown while scheduling is recorded rather than raised. The doubling line
            // is then skipped, so the delay stays unchanged.
            CrashReporter.recordException(e);
        }
    }

    /**
     * Lazily creates the single instance. The second check inside the class lock makes two threads
     * that both pass the first check still create only one.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the purchase screen for a one-time product, which needs no offer token. Only an OK
     * launch marks billingInProcess, so a refused launch leaves resume refreshes running.
     * Exceptions are recorded and swallowed.
     */
    private void launchInappFlow(Activity activity, ProductDetails inappOneTimeProductDetails) {
        try {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(inappOneTimeProductDetails)
                            .build());
            BillingFlowParams billingFlowParams =
                    BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            Log.i("myc", "BillingManager, launchBillingFlowForInapp, start, billingResult.getResponseCode() = " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // This stays true until onPurchasesUpdated clears it, and onAppResumed skips
                // refreshes meanwhile.
                billingInProcess.postValue(true);
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }

    /**
     * Buys through the offer token of the first subscription offer, so whichever offer the details
     * list first is the one purchased. A missing or empty offer list throws and lands in the
     * catch, and billingInProcess stays false.
     */
    private void launchSubscriptionFlow(Activity activity, ProductDetails subscriptionProductDetails) {
        try {
            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(subscriptionProductDetails)
                            .setOfferToken(subscriptionProductDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build()
            );
            BillingFlowParams billingFlowParams =
                    BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

            // Launch the billing flow
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
            Log.i("myc", "BillingManager, launchBillingFlowForSubscription, start, billingResult.getResponseCode() = " + billingResult.getResponseCode());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                billingInProcess.postValue(true);
            }
        } catch (Exception e) {
            CrashReporter.recordException(e);
        }
    }

    /**
     * Public entry for the yearly plan. It launches at once from cached details; otherwise it
     * queries only that subscription and launches from the first result, reporting progress
     * through callback, which may be null. Before setup completes it only calls onBillingNotReady
     * and returns.
     */
    public void launchSubscriptionYearFlow(final Activity activity, final BillingFlowCallback callback) {
        Log.i("myc", "BillingManager, launchBillingFlowForSubscriptionYear, billingSetupComplete = " + billingSetupComplete);
        if (!billingSetupComplete) {
            if (callback != null) {
                callback.onBillingNotReady();
            }
            return;
        }

        Log.i("myc", "BillingManager, launchBillingFlowForSubscriptionYear, subscriptionYearProductDetails = " + subscriptionYearDetails);
        if (subscriptionYearDetails != null) {
            launchSubscriptionFlow(activity, subscriptionYearDetails);
            return;
        }

        Log.i("myc", "BillingManager, launchBillingFlowForSubscriptionYear, queryProductDetailsAsync.");
        if (callback != null) {
            callback.onQueryStarted();
        }
        List<QueryProductDetailsParams.Product> subscriptionProductList = new ArrayList<>();
        subscriptionProductList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("jalrazo_mg_subs_2")
                        .setProductType("subs")
                        .build());
        QueryProductDetailsParams subscriptionQueryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(subscriptionProductList)
                        .build();
        billingClient.queryProductDetailsAsync(subscriptionQueryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                              QueryProductDetailsResult productDetailsResult) {
                Log.i("myc", "BillingManager, launchBillingFlowForSubscriptionYear, onProductDetailsResponse, billingResult.getResponseCode() = " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (callback != null) {
                        callback.onFlowFailed();
                    }
                    return;
                } else {
                    List<ProductDetails> subscriptionProductDetailsList = productDetailsResult.getProductDetailsList();
                    Log.i("myc", "BillingManager, launchBillingFlowForSubscriptionYear, onProductDetailsResponse, subscriptionProductDetailsList = " + subscriptionProductDetailsList);
                    if (subscriptionProductDetailsList != null && subscriptionProductDetailsList.size() > 0) {
                        // Only one id was queried, so the first result is that product; caching it
                        // lets later calls skip the query.
                        subscriptionYearDetails = subscriptionProductDetailsList.get(0);
                        if (subscriptionYearDetails != null) {
                            if (callback != null) {
                                callback.onProductReady();
                            }
                            launchSubscriptionFlow(activity, subscriptionYearDetails);
                        } else {
                            if (callback != null) {
                                callback.onFlowFailed();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFlowFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Receives the outcome of every flow started here. On OK it rereads all purchases rather than
     * trusting the list passed in, and that reread also acknowledges new purchases. On any other
     * code, such as a user cancel, the flags stay as they were.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        Log.i("myc", "BillingManager, onPurchasesUpdated, billingResult.getResponseCode() = " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            refreshPurchases();
        }
        // Cleared for every response code, so a cancelled or failed flow also lets resume
        // refreshes run again.
        billingInProcess.postValue(false);
    }

    /**
     * A failed setup schedules a retry and leaves the flag alone. Success resets the backoff,
     * opens the launch methods, and loads both product details and owned purchases.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Log.i("myc", "BillingManager, onBillingSetupFinished, billingResult.getResponseCode() = " + billingResult.getResponseCode());
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            retryBillingConnection();
            return;
        }

        // Reset here so a later disconnect starts its retries at one second again instead of the
        // last, possibly fifteen-minute, delay.
        reconnectDelayMillis = 1000L;
        billingSetupComplete = true;
        // Here you can query product details and purchases here.
        queryProductDetails();
        refreshPurchases();
    }

    /**
     * Closes the launch methods, which then answer onBillingNotReady until the next successful
     * setup, and schedules a reconnect with the current backoff delay.
     */
    @Override
    public void onBillingServiceDisconnected() {
        Log.i("myc", "BillingManager, onBillingServiceDisconnected.");
        billingSetupComplete = false;
        retryBillingConnection();
    }

    /**
     * Null until the startup query or launchInappOneTimeFlow has fetched the details, so callers
     * must check before using it.
     */
    public ProductDetails getInappOneTimeDetails() {
        return inappOneTimeDetails;
    }

    /**
     * Null until the startup query or launchSubscriptionMonthFlow has fetched the monthly details.
     */
    public ProductDetails getSubscriptionMonthDetails() {
        return subscriptionMonthDetails;
    }

    /**
     * Null until the startup query or launchSubscriptionYearFlow has fetched the yearly details.
     */
    public ProductDetails getSubscriptionYearDetails() {
        return subscriptionYearDetails;
    }

    /**
     * Must run once, before any method that touches the client, and on the main thread, since it
     * uses setValue. It resets the in-process flag, routes resume events of three screens to
     * onAppResumed, builds the client with this object as purchases listener, and starts the first
     * connection.
     */
    public void init(Application application) {
        Log.i("myc", "BillingManager, init.");
        //reset the value when start the application
        billingInProcess.setValue(false);

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.i("myc", "BillingManager, onActivityResumed, activity = " + activity);
                // Only these three screens trigger a refresh; other activities are ignored. A
                // resume that comes before setup finishes does nothing, since the setup itself
                // refreshes.
                if (activity instanceof LauncherActivity || activity instanceof MainActivity || activity instanceof ProActivity) {
                    onAppResumed();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        // Enables pending purchases for one-time products. Such purchases arrive in PENDING state
        // and are not counted by processInappPurchases until they become PURCHASED.
        PendingPurchasesParams params =
                PendingPurchasesParams.newBuilder()
                        .enableOneTimeProducts()
                        .build();
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases(params)
                .build();
        billingClient.startConnection(this);
    }

    /**
     * Follows the same steps as launchSubscriptionYearFlow for the one-time product, using
     * launchInappFlow, which needs no offer token.
     */
    public void launchInappOneTimeFlow(final Activity activity, final BillingFlowCallback callback) {
        Log.i("myc", "BillingManager, launchBillingFlowForInappOneTime, billingSetupComplete = " + billingSetupComplete);
        if (!billingSetupComplete) {
            if (callback != null) {
                callback.onBillingNotReady();
            }
            return;
        }

        Log.i("myc", "BillingManager, launchBillingFlowForInappOneTime, inappOneTimeProductDetails = " + inappOneTimeDetails);
        if (inappOneTimeDetails != null) {
            launchInappFlow(activity, inappOneTimeDetails);
            return;
        }

        Log.i("myc", "BillingManager, launchBillingFlowForInappOneTime, queryProductDetailsAsync.");
        if (callback != null) {
            callback.onQueryStarted();
        }
        List<QueryProductDetailsParams.Product> inappProductList = new ArrayList<>();
        inappProductList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("jalrazo_mg_inapp_1")
                        .setProductType("inapp")
                        .build());
        QueryProductDetailsParams inappQueryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(inappProductList)
                        .build();
        billingClient.queryProductDetailsAsync(inappQueryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                              QueryProductDetailsResult productDetailsResult) {
                Log.i("myc", "BillingManager, launchBillingFlowForInappOneTime, onProductDetailsResponse, billingResult.getResponseCode() = " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (callback != null) {
                        callback.onFlowFailed();
                    }
                    return;
                } else {
                    List<ProductDetails> inappProductDetailsList = productDetailsResult.getProductDetailsList();
                    Log.i("myc", "BillingManager, launchBillingFlowForInappOneTime, onProductDetailsResponse, inappProductDetailsList = " + inappProductDetailsList);
                    if (inappProductDetailsList != null  && inappProductDetailsList.size() > 0) {
                        // Caching the first result lets later calls launch directly without a
                        // query.
                        inappOneTimeDetails = inappProductDetailsList.get(0);
                        if (inappOneTimeDetails != null) {
                            if (callback != null) {
                                callback.onProductReady();
                            }
                            launchInappFlow(activity, inappOneTimeDetails);
                        } else {
                            if (callback != null) {
                                callback.onFlowFailed();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFlowFailed();
                        }
                    }
                }
            }
        });
    }

    /**
     * Follows the same steps as launchSubscriptionYearFlow with the monthly subscription id and
     * cache.
     */
    public void launchSubscriptionMonthFlow(final Activity activity, final BillingFlowCallback callback) {
        Log.i("myc", "BillingManager, launchBillingFlowForSubscriptionMonth, billingSetupComplete = " + billingSetupComplete);
        if (!billingSetupComplete) {
            if (callback != null) {
                callback.onBillingNotReady();
            }
            return;
        }

        Log.i("myc", "BillingManager, launchBillingFlowForSubscriptionMonth, subscriptionMonthProductDetails = " + subscriptionMonthDetails);
        if (subscriptionMonthDetails != null) {
            launchSubscriptionFlow(activity, subscriptionMonthDetails);
            return;
        }

        Log.i("myc", "BillingManager, launchBillingFlowForSubscriptionMonth, queryProductDetailsAsync.");
        if (callback != null) {
            callback.onQueryStarted();
        }
        List<QueryProductDetailsParams.Product> subscriptionProductList = new ArrayList<>();
        subscriptionProductList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("jalrazo_mg_subs_1")
                        .setProductType("subs")
                        .build());
        QueryProductDetailsParams subscriptionQueryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(subscriptionProductList)
                        .build();
        billingClient.queryProductDetailsAsync(subscriptionQueryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult,
                                              QueryProductDetailsResult productDetailsResult) {
                Log.i("myc", "BillingManager, launchBillingFlowForSubscriptionMonth, onProductDetailsResponse, billingResult.getResponseCode() = " + billingResult.getResponseCode());
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    if (callback != null) {
                        callback.onFlowFailed();
                    }
                    return;
                } else {
                    List<ProductDetails> subscriptionProductDetailsList = productDetailsResult.getProductDetailsList();
                    Log.i("myc", "BillingManager, launchBillingFlowForSubscriptionMonth, onProductDetailsResponse, subscriptionProductDetailsList = " + subscriptionProductDetailsList);
                    if (subscriptionProductDetailsList != null && subscriptionProductDetailsList.size() > 0) {
                        // Caching the first result lets later monthly launches skip the query and
                        // fire no callbacks.
                        subscriptionMonthDetails = subscriptionProductDetailsList.get(0);
                        if (subscriptionMonthDetails != null) {
                            if (callback != null) {
                                callback.onProductReady();
                            }
                            launchSubscriptionFlow(activity, subscriptionMonthDetails);
                        } else {
                            if (callback != null) {
                                callback.onFlowFailed();
                            }
                        }
                    } else {
                        if (callback != null) {
                            callback.onFlowFailed();
                        }
                    }
                }
            }
        });
    }
}
