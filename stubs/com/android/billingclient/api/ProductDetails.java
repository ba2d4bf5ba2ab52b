// Stand-in for Play Billing's com.android.billingclient.api.ProductDetails (library not served; see
// BillingClient). The stand-in BillingClient makes one for each product the app asks for, with
// plain details taken from the query (id and type; the id also serves as name and title).
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;
    private final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    /** {@link BillingClient.ProductType#INAPP} or {@link BillingClient.ProductType#SUBS}. */
    public String getProductType() {
        return productType;
    }

    public String getName() {
        return productId;
    }

    public String getTitle() {
        return productId;
    }

    public String getDescription() {
        return "";
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', productType='" + productType + "'}";
    }
}
