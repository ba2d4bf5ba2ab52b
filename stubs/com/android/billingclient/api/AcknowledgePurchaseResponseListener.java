// Stand-in for Play Billing's AcknowledgePurchaseResponseListener (library not served; see BillingClient).
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
