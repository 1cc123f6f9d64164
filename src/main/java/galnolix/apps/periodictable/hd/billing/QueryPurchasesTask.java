/*
 * Deferred step that, once the billing connection is ready, has BillingManager query owned in-app
 * purchases.
 */
package galnolix.apps.periodictable.hd.billing;

public final class QueryPurchasesTask implements Runnable {

	public final BillingManager manager;

	public QueryPurchasesTask(BillingManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		BillingManager.dispatchQueryPurchases(manager);
	}
}
