// Stand-in for Google Play Billing: plays the store on this device, with no Play Store app or server.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
