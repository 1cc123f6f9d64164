/*
 * Deferred step that, once connected, asks BillingManager to look up details for one SKU so that a
 * purchase can start.
 */
package galnolix.apps.periodictable.hd.billing;

public final class QuerySkuDetailsTask implements Runnable {

	public final BillingManager manager;

	public final String sku;

	public QuerySkuDetailsTask(BillingManager manager, String sku) {
		this.manager = manager;
		this.sku = sku;
	}

	@Override
	public final void run() {
		BillingManager.dispatchQuerySkuDetailsForRunPurchase(manager, sku);
	}
}
