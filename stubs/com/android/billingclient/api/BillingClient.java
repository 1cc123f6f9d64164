// Stand-in for Google Play Billing: plays the store on this device, with no Play Store app or server.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    /** The products that the store sells, each SKU with its price; its caller lists them. */
    public static final Map<String, String> PRODUCTS = new LinkedHashMap<>();
    /** The in-app purchases that the store holds as owned; the stand-in never adds one itself. */
    public static final List<Purchase> OWNED = new ArrayList<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;
    private boolean closed;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls the listener before returning; the real client connects asynchronously and reports
     * later.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = !closed;
        stateListener.onBillingSetupFinished(new BillingResult(
                closed ? BillingResponseCode.SERVICE_DISCONNECTED : BillingResponseCode.OK));
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    /**
     * Answers OK even when not connected, where the real client gives SERVICE_DISCONNECTED.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = SkuType.INAPP.equals(skuType) ? new ArrayList<>(OWNED) : new ArrayList<>();
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), owned);
    }

    /**
     * Answers before returning, not later as the real client does.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            String price = PRODUCTS.get(sku);
            if (price != null) {
                details.add(new SkuDetails(sku, price));
            }
        }
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    /** The flow opens, and the store answers unpaid: the user cancels and nothing becomes owned. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
                return;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds without a listener or enablePendingPurchases, where the real builder throws
         * IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }
}
