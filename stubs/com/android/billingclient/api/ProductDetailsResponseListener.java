// Stand-in for Play Billing's ProductDetailsResponseListener, in its Billing 5-7 form (library not
// served; see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
