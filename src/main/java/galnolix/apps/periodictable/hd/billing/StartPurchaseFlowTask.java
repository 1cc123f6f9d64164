/*
 * Deferred step that, once the billing connection is ready, opens the Play purchase screen for the
 * stored SKU details through BillingManager.
 */
package galnolix.apps.periodictable.hd.billing;

import com.android.billingclient.api.SkuDetails;

public final class StartPurchaseFlowTask implements Runnable {

	public final BillingManager manager;

	public final SkuDetails details;

	public StartPurchaseFlowTask(BillingManager manager, SkuDetails details) {
		this.manager = manager;
		this.details = details;
	}


	@Override
	public final void run() {
		BillingManager.dispatchStartPurchaseFlow(manager, details);
	}
}
