/*
 * Receives the asynchronous SKU-details reply to a purchase request and passes the result and list
 * unchanged to BillingManager, which checks them and starts the purchase flow.
 */
package galnolix.apps.periodictable.hd.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public final class SkuDetailsForwarder implements SkuDetailsResponseListener {

	public final BillingManager manager;

	public SkuDetailsForwarder(BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
		BillingManager.dispatchSkuDetailsResponse(manager, result, list);
	}
}
