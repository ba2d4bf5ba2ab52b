// Stand-in for Google Play Billing's com.android.billingclient.api.BillingClient
// (com.android.billingclient:billing). Why: the library is not served by Maven Central, and its work
// is done by the Play Store app, which is absent here. Written from the app's callers, with the real
// library's names and signatures (Billing 5-7 API).
//
// What it does: a client connects at once (OK), offers every product it is asked about with plain
// details, and answers as for a user who has bought nothing: queryPurchasesAsync gives an empty list,
// and launchBillingFlow returns OK and then reports USER_CANCELED to the PurchasesUpdatedListener,
// as if the user closed the purchase sheet. Acknowledging and consuming work on what the client owns.
// Callbacks are posted to the main thread, as the real library does.
//
// Only a test may make a purchase: deliverTestPurchase, the one test-only entry point. No app code
// calls it.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {
    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
        int NETWORK_ERROR = 12;
    }

    public @interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /** Clients between startConnection and endConnection; the test entry point delivers to them. */
    private static final List<WeakReference<BillingClient>> connected = new ArrayList<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Owned purchases and their product type; only deliverTestPurchase adds to it. */
    private final Map<Purchase, String> owned = new HashMap<>();
    /** Product id to type, for every product this client has offered. */
    private final Map<String, String> offeredTypes = new HashMap<>();
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Accepted; the stand-in never has pending purchases. */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null) throw new IllegalArgumentException("Please provide a valid Context.");
            if (listener == null)
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(context.getApplicationContext() != null ? context.getApplicationContext() : context, listener);
        }
    }

    public void startConnection(BillingClientStateListener stateListener) {
        synchronized (this) {
            ready = true;
        }
        synchronized (connected) {
            connected.removeIf(ref -> ref.get() == null || ref.get() == this);
            connected.add(new WeakReference<>(this));
        }
        BillingResult ok = result(BillingResponseCode.OK, "");
        mainHandler.post(() -> stateListener.onBillingSetupFinished(ok));
    }

    public void endConnection() {
        synchronized (this) {
            ready = false;
        }
        synchronized (connected) {
            connected.removeIf(ref -> ref.get() == null || ref.get() == this);
        }
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!isReady()) {
            post(() -> responseListener.onProductDetailsResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        synchronized (this) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                offeredTypes.put(product.productId, product.productType);
                details.add(new ProductDetails(product.productId, product.productType));
            }
        }
        BillingResult ok = result(BillingResponseCode.OK, "");
        post(() -> responseListener.onProductDetailsResponse(ok, details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!isReady()) {
            post(() -> responseListener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Purchase, String> entry : owned.entrySet())
                if (entry.getValue().equals(params.productType)) purchases.add(entry.getKey());
        }
        BillingResult ok = result(BillingResponseCode.OK, "");
        post(() -> responseListener.onQueryPurchasesResponse(ok, purchases));
    }

    /**
     * Checks the flow could start (connected, products not owned yet) and returns OK, then tells the
     * PurchasesUpdatedListener the user cancelled: nothing is bought here.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) return disconnected();
        synchronized (this) {
            for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
                String id = item.productDetails.getProductId();
                for (Purchase purchase : owned.keySet())
                    if (purchase.getProducts().contains(id))
                        return result(BillingResponseCode.ITEM_ALREADY_OWNED, "Product " + id + " is already owned.");
            }
        }
        BillingResult cancelled = result(BillingResponseCode.USER_CANCELED, "No purchase is made by the billing stand-in.");
        mainHandler.post(() -> listener.onPurchasesUpdated(cancelled, null));
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        BillingResult answer;
        if (!isReady()) {
            answer = disconnected();
        } else {
            Purchase purchase = findOwned(params.getPurchaseToken());
            if (purchase == null) {
                answer = result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
            } else {
                try {
                    JSONObject json = new JSONObject(purchase.getOriginalJson());
                    json.put("acknowledged", true);
                    synchronized (this) {
                        String type = owned.remove(purchase);
                        owned.put(new Purchase(json.toString(), purchase.getSignature()), type);
                    }
                    answer = result(BillingResponseCode.OK, "");
                } catch (JSONException e) {
                    answer = result(BillingResponseCode.ERROR, e.toString());
                }
            }
        }
        BillingResult finalAnswer = answer;
        post(() -> responseListener.onAcknowledgePurchaseResponse(finalAnswer));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        BillingResult answer;
        if (!isReady()) {
            answer = disconnected();
        } else {
            Purchase purchase = findOwned(token);
            synchronized (this) {
                if (purchase != null) owned.remove(purchase);
            }
            answer = purchase != null ? result(BillingResponseCode.OK, "")
                    : result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token.");
        }
        post(() -> responseListener.onConsumeResponse(answer, token));
    }

    /**
     * FOR TESTS ONLY; no app code calls it. Makes the purchase of productId as if the user had
     * completed the purchase sheet: every connected client then owns a purchased, unacknowledged
     * purchase of it (queryPurchasesAsync lists it under the type the product was offered with, INAPP
     * otherwise), and its PurchasesUpdatedListener receives it with OK on the main thread (idle the
     * main looper to deliver).
     *
     * @throws IllegalStateException when no client is connected
     */
    public static void deliverTestPurchase(String productId) {
        List<BillingClient> clients = new ArrayList<>();
        synchronized (connected) {
            for (WeakReference<BillingClient> ref : connected)
                if (ref.get() != null) clients.add(ref.get());
        }
        if (clients.isEmpty()) throw new IllegalStateException("No BillingClient is connected.");
        for (BillingClient client : clients) {
            Purchase purchase;
            try {
                JSONObject json = new JSONObject()
                        .put("orderId", "GPA.test-" + UUID.randomUUID())
                        .put("packageName", client.context.getPackageName())
                        .put("productId", productId)
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0)
                        .put("purchaseToken", UUID.randomUUID().toString())
                        .put("quantity", 1)
                        .put("acknowledged", false);
                purchase = new Purchase(json.toString(), "");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            synchronized (client) {
                String type = client.offeredTypes.get(productId);
                client.owned.put(purchase, type != null ? type : ProductType.INAPP);
            }
            BillingResult ok = result(BillingResponseCode.OK, "");
            List<Purchase> purchases = Collections.singletonList(purchase);
            client.mainHandler.post(() -> client.listener.onPurchasesUpdated(ok, purchases));
        }
    }

    private synchronized Purchase findOwned(String token) {
        for (Purchase purchase : owned.keySet())
            if (purchase.getPurchaseToken().equals(token)) return purchase;
        return null;
    }

    private void post(Runnable callback) {
        mainHandler.post(callback);
    }

    private static BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not connected; call startConnection first.");
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }
}
