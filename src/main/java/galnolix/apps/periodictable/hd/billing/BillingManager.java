/*
 * Wraps the Play Billing client for two in-app products: it connects on demand, queries owned
 * purchases, publishes prices and drives the purchase flow. Each public operation is wrapped in a
 * small Runnable task and passed to startServiceConnectionIfNeeded, which runs it at once when the
 * client is ready or after a successful connection. The task calls back through a static dispatch
 * method into the matching private ...Now method. Buying goes: connect, query details for one SKU,
 * then (via SkuDetailsForwarder) connect again if needed and launch the flow. Non-OK response
 * codes go to BillingUpdatedListener, while null or empty detail lists are only logged to
 * Crashlytics.
 */
package galnolix.apps.periodictable.hd.billing;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient.
 */
public class BillingManager {

    /**
     * Product IDs; both are queried together for prices, and each is queried alone to start its
     * purchase.
     */
    public static final String SKU_NO_ADS = "no_ads";
    public static final String SKU_PRO_EXTRA_BUNDLE = "extrabundle";
    /**
     * Optional and set after construction; while it is null, price replies are dropped.
     */
    private InventoryListener inventoryListener;
    /**
     * Also registered as the client's own listener, so it receives both updates pushed by Play and
     * the results of queryPurchasesNow.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final BillingUpdatedListener billingUpdatedListener;
    private final BillingClient billingClient;
    private final Activity activity;
    private final FirebaseCrashlytics crashlytics;


    /**
     * Builds the client but does not connect; the first operation that goes through
     * startServiceConnectionIfNeeded opens the connection.
     */
    public BillingManager(Activity activity, BillingUpdatedListener billingUpdatedListener,  PurchasesUpdatedListener purchasesUpdatedListener) {
        this.activity = activity;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
        this.billingUpdatedListener = billingUpdatedListener;
        this.crashlytics = FirebaseCrashlytics.getInstance();
        // Pending-purchase support has to be enabled on the builder before build for the Billing
        // library to accept the client.
        this.billingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(purchasesUpdatedListener).build();
    }

    /**
     * Acknowledges by purchase token alone; a successful reply is ignored and any other code is
     * reported as a billing failure. It needs a ready client, so outside callers reach it through
     * acknowledgePurchase.
     */
    private void acknowledgePurchaseNow(Purchase purchase) {
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NotNull BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    billingUpdatedListener.onBillingFailed(billingResult);
                }
            }
        };

        billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
    }

    /*
     * Queries the in-app purchases, forwards them to the purchases listener and then refreshes prices.
     */
    private void queryPurchasesNow() {
        // queryPurchases returns its result synchronously, so the purchases can be forwarded at
        // once.
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        // The listener receives the same (result, list) pair as a Play-pushed update, so one
        // handler serves both cases.
        purchasesUpdatedListener.onPurchasesUpdated(purchasesResult.getBillingResult(), purchasesResult.getPurchasesList());
        // Prices are refreshed after every purchase query, on the connection this query already
        // required.
        querySkuDetails();
    }

    /**
     * Purchase path only: a non-OK code goes to the listener, a null or empty list is logged,
     * otherwise the first entry starts the flow. Because exactly one SKU was requested, that first
     * entry is the product being bought.
     */
    private void handleSkuDetailsForRunPurchase(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            billingUpdatedListener.onBillingFailed(billingResult);
        } else if (skuDetailsList == null) {
            crashlytics.recordException(new Exception("skuDetailsList is null"));
        } else if (skuDetailsList.isEmpty()) {
            crashlytics.recordException(new Exception("skuDetailsList is empty"));
        } else {
            // The reply arrives later, so startPurchaseFlow checks the connection again before
            // launching.
            startPurchaseFlow(skuDetailsList.get(0));
        }
    }

    /**
     * Single-SKU in-app query whose reply goes to SkuDetailsForwarder and the purchase path, not
     * to the price listener.
     */
    private void querySkuDetailsNow(String sku) {
        List<String> skuList = new ArrayList<>();
        skuList.add(sku);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsForwarder(this));

    }
    /**
     * Connects first, then queries; the purchase screen opens from the reply, not from here.
     */
    private void querySkuDetailsForRunPurchase(String sku) {
        startServiceConnectionIfNeeded(new QuerySkuDetailsTask(this, sku));
    }

    /**
     * Must run on a ready client; the outcome of the purchase arrives through
     * purchasesUpdatedListener, not through this method.
     */
    private void startPurchaseFlowNow(SkuDetails skuDetails) {

        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();

        billingClient.launchBillingFlow(activity, purchaseParams);
    }

    private void startPurchaseFlow(SkuDetails skuDetails) {
        startServiceConnectionIfNeeded(new StartPurchaseFlowTask(this, skuDetails));
    }

    /**
     * Queries both products in one request and pushes each returned price to the inventory
     * listener; an empty list simply updates nothing. It has no connection check of its own and
     * relies on being called from queryPurchasesNow on a ready client.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_PRO_EXTRA_BUNDLE);
        skuList.add(SKU_NO_ADS);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                billingUpdatedListener.onBillingFailed(billingResult);
            } else if (skuDetailsList == null) {
                crashlytics.recordException(new Exception("skuDetailsList is null"));
            } else {
                for (SkuDetails skuDetails : skuDetailsList) {
                    // The listener can be unset or replaced between replies, so it is checked for
                    // each entry.
                    if (inventoryListener != null) {
                        inventoryListener.updatePrice(skuDetails.getSku(), skuDetails.getPrice());
                    }
                }
            }
        });
    }

    /**
     * Runs the task right away if the client is connected, otherwise connects first and runs it on successful setup.
     */
    private void startServiceConnectionIfNeeded(final Runnable executeOnSuccess) {
        // Only a successful setup runs the task; a failed setup reports once and drops the task,
        // so the caller has to retry the whole operation.
        if (billingClient.isReady()) {
            if (executeOnSuccess != null) {
                executeOnSuccess.run();
            }
        } else {
            // Each call made while the client is not ready starts a connection with its own
            // listener, which runs only that call's task.
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NotNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (executeOnSuccess != null) {
                            executeOnSuccess.run();
                        }
                    } else {
                        billingUpdatedListener.onBillingFailed(billingResult);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect is only logged; nothing reconnects here, so the next
                    // operation's isReady check decides whether to connect again.
                    crashlytics.recordException(new Exception("onBillingServiceDisconnected"));
                }
            });
        }
    }

    /**
     * Acknowledges one purchase once connected; a failed acknowledgement is reported through
     * BillingUpdatedListener.
     */
    public void acknowledgePurchase(Purchase purchase) {
        startServiceConnectionIfNeeded(new AcknowledgePurchaseTask(this, purchase));
    }

    /**
     * Ends the connection only when the client reports ready; otherwise it does nothing.
     */
    public void destroy() {
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
        }
    }

    /**
     * Restores state: connects if needed, queries owned purchases, then refreshes prices.
     */
    public void queryPurchases() {
        startServiceConnectionIfNeeded(new QueryPurchasesTask(this));
    }

    /**
     * Can be replaced or cleared with null at any time; querySkuDetails reads it whenever a reply
     * arrives.
     */
    public void setInventoryListener(InventoryListener inventoryListener) {
        this.inventoryListener = inventoryListener;
    }

    /**
     * Buys the no-ads product: details lookup first, then the purchase screen.
     */
    public void startPurchaseNoAdsFlow() {
        querySkuDetailsForRunPurchase(SKU_NO_ADS);
    }

    public void startPurchaseProExtraBundleFlow() {
        querySkuDetailsForRunPurchase(SKU_PRO_EXTRA_BUNDLE);
    }


    /*
     * Listener for inventory price updates
     */
    public interface InventoryListener {
        /**
         * Update price
         */
        void updatePrice(String sku, String price);

    }

    /**
     * Receives the non-OK codes from setup, acknowledgement and both detail queries; null or empty
     * detail lists are not reported here.
     */
    public interface BillingUpdatedListener {

        /**
         * Called when a billing request fails
         *
         * @param billingResult
         */
        void onBillingFailed(BillingResult billingResult);
    }

    /**
     * These static bridges let the task and forwarder classes reach the private ...Now methods;
     * each one delegates directly to the manager it is given.
     */
    public static void dispatchQuerySkuDetailsForRunPurchase(BillingManager manager, String sku) {
        manager.querySkuDetailsNow(sku);
    }

    public static void dispatchQueryPurchases(BillingManager manager) {
        manager.queryPurchasesNow();
    }

    public static void dispatchAcknowledgePurchase(BillingManager manager, Purchase purchase) {
        manager.acknowledgePurchaseNow(purchase);
    }

    public static void dispatchStartPurchaseFlow(BillingManager manager, SkuDetails skuDetails) {
        manager.startPurchaseFlowNow(skuDetails);
    }

    public static void dispatchSkuDetailsResponse(BillingManager manager, BillingResult billingResult, List<SkuDetails> skuDetailsList) {
        manager.handleSkuDetailsForRunPurchase(billingResult, skuDetailsList);
    }
}
