/*
 * Defers acknowledging one purchase until the billing connection is ready, then hands the stored
 * purchase back to BillingManager to acknowledge it immediately.
 */
package galnolix.apps.periodictable.hd.billing;

import com.android.billingclient.api.Purchase;

public final class AcknowledgePurchaseTask implements Runnable {

	public final BillingManager manager;

	public final Purchase purchase;

	public AcknowledgePurchaseTask(BillingManager manager, Purchase purchase) {
		this.manager = manager;
		this.purchase = purchase;
	}

	@Override
	public final void run() {
		BillingManager.dispatchAcknowledgePurchase(manager, purchase);
	}
}
