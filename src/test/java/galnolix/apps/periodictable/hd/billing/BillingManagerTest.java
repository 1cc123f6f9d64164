package galnolix.apps.periodictable.hd.billing;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_NOT_OWNED;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.OK;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED;
import static galnolix.apps.periodictable.hd.billing.BillingManager.SKU_NO_ADS;
import static galnolix.apps.periodictable.hd.billing.BillingManager.SKU_PRO_EXTRA_BUNDLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {

    private final List<Integer> updates = new ArrayList<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private final List<Integer> failures = new ArrayList<>();
    private final Map<String, String> prices = new HashMap<>();
    private BillingManager manager;

    @Before
    public void setUp() {
        // PRODUCTS and OWNED are static, so an earlier test's entries would leak into the next.
        // The collecting lists need no clearing, because JUnit builds a new test object for each
        // test.
        BillingClient.PRODUCTS.clear();
        BillingClient.OWNED.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = new BillingManager(activity, result -> failures.add(result.getResponseCode()), (result, list) -> {
            updates.add(result.getResponseCode());
            if (list != null) {
                purchases.addAll(list);
            }
        });
        manager.setInventoryListener(prices::put);
    }

    @Test
    public void queryPurchasesHandsOnOwnedPurchasesAndBothPrices() {
        Purchase owned = new Purchase("token-1");
        BillingClient.OWNED.add(owned);
        BillingClient.PRODUCTS.put(SKU_NO_ADS, "$1.99");
        BillingClient.PRODUCTS.put(SKU_PRO_EXTRA_BUNDLE, "$4.99");
        manager.queryPurchases();
        assertEquals(List.of(OK), updates);
        assertEquals(List.of(owned), purchases);
        assertEquals(Map.of(SKU_NO_ADS, "$1.99", SKU_PRO_EXTRA_BUNDLE, "$4.99"), prices);
    }

    @Test
    public void startPurchaseReachesTheFlowOnlyForAListedProduct() {
        BillingClient.PRODUCTS.put(SKU_NO_ADS, "$1.99");
        manager.startPurchaseNoAdsFlow();
        assertEquals(List.of(USER_CANCELED), updates);
        assertTrue(purchases.isEmpty());

        manager.startPurchaseProExtraBundleFlow();
        assertEquals(List.of(USER_CANCELED), updates);
        assertTrue(failures.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("FirebaseCrashlytics").stream()
                .anyMatch(item -> item.msg.contains("skuDetailsList is empty")));
    }

    @Test
    public void acknowledgeReportsOnlyATokenTheStoreDoesNotHold() {
        Purchase owned = new Purchase("token-1");
        BillingClient.OWNED.add(owned);
        manager.acknowledgePurchase(owned);
        assertTrue(owned.isAcknowledged());
        assertTrue(failures.isEmpty());

        manager.acknowledgePurchase(new Purchase("token-2"));
        assertEquals(List.of(ITEM_NOT_OWNED), failures);
    }

    @Test
    public void destroyEndsTheConnection() {
        BillingClient.OWNED.add(new Purchase("token-1"));
        manager.queryPurchases();
        manager.destroy();
        updates.clear();

        manager.queryPurchases();
        assertEquals(List.of(SERVICE_DISCONNECTED), failures);
        assertTrue(updates.isEmpty());
    }
}
