package galnolix.apps.periodictable.hd.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's part: an Activity creates a BillingManager, hands in itself and its listeners, and
 * uses each job once against the stand-in store. Run with: mvn -B -q test -Dtest=BillingExample
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {

    /**
     * This is a field rather than a local so the updates lambda can call back into the manager. A
     * local would not yet be definitely assigned inside its own initializer, and that does not
     * compile.
     */
    private BillingManager manager;

    @Test
    public void run() {
        BillingClient.PRODUCTS.put(BillingManager.SKU_NO_ADS, "$1.99");
        BillingClient.PRODUCTS.put(BillingManager.SKU_PRO_EXTRA_BUNDLE, "$4.99");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new BillingManager(activity,
                result -> System.out.println("billing failed: response code " + result.getResponseCode()),
                (result, purchases) -> {
                    System.out.println("purchases updated: response code " + result.getResponseCode()
                            + ", purchases " + (purchases == null ? 0 : purchases.size()));
                    if (purchases != null) {
                        for (Purchase purchase : purchases) {
                            System.out.println("acknowledging " + purchase.getPurchaseToken());
                            manager.acknowledgePurchase(purchase);
                        }
                    }
                });
        manager.setInventoryListener((sku, price) -> System.out.println("price: " + sku + " " + price));

        System.out.println("> queryPurchases");
        manager.queryPurchases();
        System.out.println("> startPurchaseNoAdsFlow");
        manager.startPurchaseNoAdsFlow();
        System.out.println("> startPurchaseProExtraBundleFlow");
        manager.startPurchaseProExtraBundleFlow();
        System.out.println("> destroy");
        manager.destroy();
    }
}
