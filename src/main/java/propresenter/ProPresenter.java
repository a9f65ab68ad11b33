package propresenter;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.ProductDetails;
import com.jalrazo.magnifier.magnifyingglass.R;

import java.util.List;

import app.pro.ProUtils;
import billing.BillingManager;
import proview.ProView;

/**
 * Pro offer: the first row is the monthly subscription, the second the yearly one and the third
 * the one-time purchase. Restore launches the billing flow of the checked row; only a purchase the
 * billing library reports makes the user pro, and a refresh that finds one closes the screen.
 */
public class ProPresenter {

    private ProView view;

    private BillingManager.BillingFlowCallback flowCallback = new BillingManager.BillingFlowCallback() {
        @Override
        public void onBillingNotReady() {
            showMessage(R.string.pro_billing_not_ready);
        }

        @Override
        public void onProductReady() {
            // The billing flow itself comes up next; no message.
        }

        @Override
        public void onQueryStarted() {
            showMessage(R.string.pro_query_started);
        }

        @Override
        public void onFlowFailed() {
            showMessage(R.string.pro_flow_failed);
        }
    };

    public ProPresenter(ProView view) {
        this.view = view;
    }

    public void start() {
        showLabels();
        view.highlightSecondRow();
    }

    public void onClick(int resId) {
        if (resId == R.id.close) {
            view.getActivity().finish();
        } else if (resId == R.id.restore) {
            purchase();
        } else if (resId == R.id.first_table_layout) {
            view.highlightFirstRow();
        } else if (resId == R.id.second_table_layout) {
            view.highlightSecondRow();
        } else if (resId == R.id.third_table_layout) {
            view.highlightThirdRow();
        }
    }

    public void onBillingRefreshFinish() {
        Log.i("myc", "ProPresenter, onBillingRefreshFinish, ProUtils.isPro() : " + ProUtils.isPro());
        if (ProUtils.isPro()) {
            view.getActivity().finish();
            return;
        }
        showLabels();
    }

    private void purchase() {
        Activity activity = view.getActivity();
        if (view.isFirstChecked()) {
            BillingManager.getInstance().launchSubscriptionMonthFlow(activity, flowCallback);
        } else if (view.isSecondChecked()) {
            BillingManager.getInstance().launchSubscriptionYearFlow(activity, flowCallback);
        } else if (view.isThirdChecked()) {
            BillingManager.getInstance().launchInappOneTimeFlow(activity, flowCallback);
        }
    }

    /**
     * A plan's price is shown once billing has its details; until then the label names the plan
     * alone.
     */
    private void showLabels() {
        Activity activity = view.getActivity();
        BillingManager billingManager = BillingManager.getInstance();
        String month = subscriptionPrice(billingManager.getSubscriptionMonthDetails());
        String year = subscriptionPrice(billingManager.getSubscriptionYearDetails());
        ProductDetails inapp = billingManager.getInappOneTimeDetails();
        String oneTime = inapp == null || inapp.getOneTimePurchaseOfferDetails() == null
                ? null : inapp.getOneTimePurchaseOfferDetails().getFormattedPrice();
        view.setFirstLabel(month == null ? activity.getString(R.string.pro_month)
                : activity.getString(R.string.pro_month_price, month));
        view.setSecondLabel(year == null ? activity.getString(R.string.pro_year)
                : activity.getString(R.string.pro_year_price, year));
        view.setThirdLabel(oneTime == null ? activity.getString(R.string.pro_one_time)
                : activity.getString(R.string.pro_one_time_price, oneTime));
    }

    /**
     * The recurring price is the last pricing phase of the first offer, the one the flow buys.
     */
    private String subscriptionPrice(ProductDetails details) {
        if (details == null || details.getSubscriptionOfferDetails() == null
                || details.getSubscriptionOfferDetails().isEmpty()) {
            return null;
        }
        List<ProductDetails.PricingPhase> phases =
                details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList();
        return phases.isEmpty() ? null : phases.get(phases.size() - 1).getFormattedPrice();
    }

    // Billing callbacks may come on the library's thread, so the message is shown on the main one.
    private void showMessage(final int resId) {
        final Activity activity = view.getActivity();
        activity.runOnUiThread(() -> Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show());
    }
}
