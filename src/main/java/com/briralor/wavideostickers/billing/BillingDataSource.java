/*
 * Connects to Play Billing in the constructor and, after each successful setup, fetches the
 * details of every known product and the user's purchases; a disconnect clears the setup flag and
 * schedules a new connection on the main thread. Product details and per-product purchase states
 * are published through LiveData maps keyed by product id, which the constructor fills once, so
 * only ids given at construction ever get values. Results of a purchase flow go through
 * onPurchasesUpdated to processPurchases, which sets states and acknowledges completed purchases;
 * refreshPurchases hands its query results to DispatchingListener and CallbackAdapter. onResume
 * repeats the purchase query only once setup is complete and no purchase flow is open.
 */
package com.briralor.wavideostickers.billing;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import app.stickers.BillingEventListener;
import app.stickers.CallbackAdapter;
import app.stickers.DispatchingListener;
import common.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's one connection to Play Billing. It keeps a state and the details of every known
 * product as LiveData, refreshes the purchases when the observed screen resumes, and acknowledges
 * new purchases. Shared through {@link #instance}, which PremiumManager creates.
 */
public final class BillingDataSource implements DefaultLifecycleObserver, PurchasesUpdatedListener,
        BillingClientStateListener, ProductDetailsResponseListener {

    /**
     * setProductStateFromPurchase picks one of these per purchase; combineProductData treats only
     * UNPURCHASED, or no value yet, as buyable.
     */
    public enum ProductState {
        PRODUCT_STATE_UNPURCHASED,
        PRODUCT_STATE_PENDING,
        PRODUCT_STATE_PURCHASED,
        PRODUCT_STATE_PURCHASED_AND_ACKNOWLEDGED
    }

    /**
     * Bound to the main looper; this class uses it to schedule reconnects.
     */
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static final long RECONNECT_DELAY_MS = 1000L;

    /**
     * volatile so a value written on one thread is seen by others; nothing in this class assigns
     * it.
     */
    public static volatile BillingDataSource instance;

    public final BillingClient billingClient;
    public final List<String> knownProducts;
    public final List<String> subscriptionSkus = Collections.emptyList();
    /**
     * One LiveData per known product, created in the constructor and not added to afterwards, so
     * lookups for any other id return null and are logged as unknown.
     */
    public final Map<String, MutableLiveData<ProductState>> productStateMap = new HashMap<>();
    public final Map<String, MutableLiveData<ProductDetails>> productDetailsMap = new HashMap<>();

    /** The response code of each billing setup. */
    public final MutableLiveData<Integer> billingSetupResult = new MutableLiveData<>();
    /** The response code of each finished purchase flow. */
    public final MutableLiveData<Integer> checkoutResult = new MutableLiveData<>();
    /** The products of the purchases that a purchase flow has just delivered. */
    public final MutableLiveData<List<String>> state = new MutableLiveData<>();
    public final MutableLiveData<List<String>> acknowledgedProducts = new MutableLiveData<>();
    public final MutableLiveData<List<String>> consumedProducts = new MutableLiveData<>();
    public final Set<Purchase> consumingPurchases = new HashSet<>();
    /**
     * onResume reads it to skip refreshes, and onPurchasesUpdated posts false when a flow ends;
     * this class never sets it to true.
     */
    public final MutableLiveData<Boolean> billingFlowInProcess = new MutableLiveData<>();

    /**
     * True only between a successful setup and the next disconnect; guards onResume so no query
     * goes to a client that isn't connected.
     */
    private boolean billingSetupComplete;

    public BillingDataSource(Application application, String[] knownInAppSkus) {
        // Arrays.asList gives a fixed-size view backed by the caller's array, so later writes to
        // that array show through here.
        knownProducts = Arrays.asList(knownInAppSkus);
        for (String product : knownProducts) {
            productStateMap.put(product, new MutableLiveData<>());
            productDetailsMap.put(product, new MutableLiveData<>());
        }
        // enablePendingPurchases lets PENDING purchases be delivered; with this object as the
        // listener, every purchase flow result arrives in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(application)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Setup is asynchronous: its result arrives in onBillingSetupFinished, which is where
        // products and purchases are first queried.
        billingClient.startConnection(this);
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        Utils.log("BillingDataSource", "onBillingSetupFinished: " + responseCode + " " + billingResult.getDebugMessage());
        // Every setup result, success or failure, is posted so observers see errors too; postValue
        // may be called from any thread.
        billingSetupResult.postValue(responseCode);
        // On failure the flag stays false, so onResume won't query; the only place that starts a
        // new connection is onBillingServiceDisconnected.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            billingSetupComplete = true;
            queryProductDetails();
            refreshPurchases();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Connects again after a pause; the next setup queries everything anew.
        billingSetupComplete = false;
        HANDLER.postDelayed(() -> billingClient.startConnection(this), RECONNECT_DELAY_MS);
    }

    private void queryProductDetails() {
        // With no known products no query is sent and every details LiveData stays without a
        // value.
        if (knownProducts.isEmpty()) {
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String product : knownProducts) {
            // Every product is queried as a one-time (INAPP) product.
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build());
        }
        billingClient.queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(), this);
    }

    @Override
    public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> list) {
        // On error nothing is posted, so each details LiveData keeps its earlier value or stays
        // null, and combineProductData then reports the product as not buyable.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Utils.error("BillingDataSource", "problem getting product details: " + billingResult.getDebugMessage());
            return;
        }
        for (ProductDetails details : list) {
            MutableLiveData<ProductDetails> detailsLiveData = productDetailsMap.get(details.getProductId());
            if (detailsLiveData != null) {
                detailsLiveData.postValue(details);
            } else {
                Utils.error("BillingDataSource", "unknown product: " + details.getProductId());
            }
        }
    }

    /** Asks for the purchases the user owns; products not among them become unpurchased. */
    public void refreshPurchases() {
        // Two separate queries, one for one-time products and one for subscriptions, each answered
        // through its own listener built with this source.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(), new DispatchingListener(this, 0));
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS).build(), new CallbackAdapter(this, 0));
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        // Posted for every flow result, including a cancel by the user and errors.
        checkoutResult.postValue(responseCode);
        // An OK result with a null list is treated like a failure and only logged.
        if (responseCode == BillingClient.BillingResponseCode.OK && list != null) {
            // productsToUpdate is null because a flow delivers only the new purchases, not
            // everything the user owns, so no other product is reset to unpurchased.
            processPurchases(list, null);
            // Flattens the products of all delivered purchases: purchases of [a] and [b, c] post
            // [a, b, c].
            List<String> products = new ArrayList<>();
            for (Purchase purchase : list) {
                products.addAll(purchase.getProducts());
            }
            state.postValue(products);
        } else {
            Utils.log("BillingDataSource", "purchase flow ended: " + responseCode + " " + billingResult.getDebugMessage());
        }
        // Posted on every path, so after any flow result onResume can refresh again.
        billingFlowInProcess.postValue(Boolean.FALSE);
    }

    /**
     * Sets each product's state from the purchases and acknowledges new ones. With productsToUpdate
     * (a full refresh), its products that no purchase names become unpurchased.
     */
    public void processPurchases(List<Purchase> purchases, List<String> productsToUpdate) {
        // Known ids named by any purchase; only these are spared from the reset to unpurchased
        // below.
        Set<String> updatedProducts = new HashSet<>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                for (String productId : purchase.getProducts()) {
                    if (productStateMap.containsKey(productId)) {
                        updatedProducts.add(productId);
                    } else {
                        Utils.error("BillingDataSource", "unknown product " + productId + " in a purchase");
                    }
                }
                // Runs even when a purchase names unknown ids; setProductState only logs those.
                setProductStateFromPurchase(purchase);
                // Only completed purchases that aren't yet acknowledged are acknowledged; pending
                // ones are not acknowledged here.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken()).build(),
                            new BillingEventListener(this, purchase, 2)::handleAcknowledgeResult);
                }
            }
        }
        // Example: productsToUpdate [a, b] with a single purchase of a posts a's state from the
        // purchase and UNPURCHASED for b.
        if (productsToUpdate != null) {
            for (String productId : productsToUpdate) {
                if (!updatedProducts.contains(productId)) {
                    setProductState(productId, ProductState.PRODUCT_STATE_UNPURCHASED);
                }
            }
        }
    }

    private void setProductStateFromPurchase(Purchase purchase) {
        ProductState productState;
        // PENDING is tested first, so a pending purchase reads PENDING whatever isAcknowledged
        // returns; any other state is split by acknowledgement.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            productState = ProductState.PRODUCT_STATE_PENDING;
        } else if (purchase.isAcknowledged()) {
            productState = ProductState.PRODUCT_STATE_PURCHASED_AND_ACKNOWLEDGED;
        } else {
            productState = ProductState.PRODUCT_STATE_PURCHASED;
        }
        // A purchase holding several products gives each of them the same state.
        for (String productId : purchase.getProducts()) {
            setProductState(productId, productState);
        }
    }

    public void setProductState(String productId, ProductState productState) {
        MutableLiveData<ProductState> stateLiveData = productStateMap.get(productId);
        if (stateLiveData != null) {
            // postValue, so this can run from a billing callback thread; observers get the value
            // later on the main thread, and of several quick posts only the last is delivered.
            stateLiveData.postValue(productState);
        } else {
            Utils.error("BillingDataSource", "unknown product " + productId);
        }
    }

    /**
     * Sets status to whether the product can be bought: its details are there and it is not
     * purchased.
     */
    public void combineProductData(MediatorLiveData<Boolean> status, LiveData details, LiveData productState) {
        // Reads only the current values, so status stays right only if this runs again whenever
        // either input changes, as a MediatorLiveData source callback does; setValue must run on
        // the main thread. Example: details present and state null gives true, details present and
        // PENDING gives false, no details gives false.
        Object stateValue = productState.getValue();
        status.setValue(details.getValue() != null
                && (stateValue == null || stateValue == ProductState.PRODUCT_STATE_UNPURCHASED));
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        // No refresh while a purchase flow is open: its result comes through onPurchasesUpdated.
        if (billingSetupComplete && !Boolean.TRUE.equals(billingFlowInProcess.getValue())) {
            refreshPurchases();
        }
    }
}
