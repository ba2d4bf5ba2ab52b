/*
 * The process-wide entry point for the single in-app product "premium". It makes sure the shared
 * BillingDataSource exists, derives a purchased flag from the product's state, and starts the
 * purchase flow. The constructor attaches observers that log setup and checkout results and react
 * to acknowledged products; those listeners increment the two attempt counters on this object.
 * Callers get the one instance through getInstance and read status through premiumStatus.
 * launchPurchase does nothing until product details have loaded.
 */
package app.stickers;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import app.billing.ProductDetailsObserver;

import com.briralor.wavideostickers.billing.BillingDataSource;
import common.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class PremiumManager {
    /**
     * Created lazily by getInstance with double-checked locking. Because the field is volatile,
     * other threads see the instance only once it is fully constructed.
     */
    public static volatile PremiumManager instance;


    public final BillingDataSource billingSource;
    /**
     * Incremented by the setup listener. The checkout event also reports this count alongside its
     * own.
     */
    public int billingSetupAttempts;

    public int checkoutAttempts;

    public PremiumManager(Application application) {
        // The shared BillingDataSource is created at most once. If it already exists, this product
        // list is not used.
        String[] knownInAppSkus = {"premium"};
        if (BillingDataSource.instance == null)
            synchronized (BillingDataSource.class) {
                if (BillingDataSource.instance == null)
                    BillingDataSource.instance = new BillingDataSource(application, knownInAppSkus);
            }
        billingSource = BillingDataSource.instance;

        // The state map must already hold an entry for "premium". Otherwise requireNonNull throws
        // and construction fails.
        androidx.lifecycle.MutableLiveData premiumState = (androidx.lifecycle.MutableLiveData) billingSource.productStateMap.get("premium");
        Objects.requireNonNull(premiumState);
        androidx.lifecycle.MediatorLiveData premiumStatus = new androidx.lifecycle.MediatorLiveData<>();
        // Maps a state to true only when it is purchased and acknowledged. Every other state,
        // including null, becomes false.
        premiumStatus.addSource(premiumState, state -> premiumStatus.setValue(state == BillingDataSource.ProductState.PRODUCT_STATE_PURCHASED_AND_ACKNOWLEDGED));
        premiumStatus.observeForever(new DispatchingListener(application, 0));

        // observeForever has no lifecycle owner and nothing here removes these observers, so they
        // stay attached for the life of this instance.
        billingSource.billingSetupResult.observeForever(new BillingEventListener(this, application, 0));
        billingSource.checkoutResult.observeForever(new ObserverDispatcher(this, application, 0));
        billingSource.acknowledgedProducts.observeForever(new DispatchingCallback(application, 0));
    }

    public static PremiumManager getInstance(Application application) {
        if (instance == null)
            synchronized (PremiumManager.class) {
                if (instance == null)
                    instance = new PremiumManager(application);
            }
        return instance;
    }

    public LiveData<Boolean> premiumStatus() {
        BillingDataSource billingSource = this.billingSource;
        Objects.requireNonNull(billingSource);
        // Each call builds a new mediator. combineProductData seeds it once from the current
        // details and state. Both sources are then registered, so a change to either one
        // recomputes the value through ProductDetailsObserver.
        androidx.lifecycle.MediatorLiveData<Boolean> status = new androidx.lifecycle.MediatorLiveData<>();
        LiveData details = (LiveData) billingSource.productDetailsMap.get("premium");
        LiveData state = (LiveData) billingSource.productStateMap.get("premium");
        Objects.requireNonNull(state);
        Objects.requireNonNull(details);
        billingSource.combineProductData(status, details, state);
        status.addSource(details, new ProductDetailsObserver(billingSource, status, details, state));
        status.addSource(state, new ProductDetailsObserver(billingSource, status, details, state));
        return status;
    }

    public void launchPurchase(Activity activity) {
        BillingDataSource billingSource = this.billingSource;
        Objects.requireNonNull(billingSource);
        Utils.log("BillingDataSource", "launchBillingFlow");
        LiveData details = (androidx.lifecycle.MutableLiveData) billingSource.productDetailsMap.get("premium");
        Objects.requireNonNull(details);
        // The details are read synchronously. Before they have been fetched the value is null, so
        // the purchase is not launched and only an error is logged.
        ProductDetails productDetails = (ProductDetails) details.getValue();
        if (productDetails != null) {
            BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
            BillingFlowParams.ProductDetailsParams.Builder productParams = BillingFlowParams.ProductDetailsParams.newBuilder();
            productParams.setProductDetails(productDetails);
            List<BillingFlowParams.ProductDetailsParams> productParamsList = Collections.singletonList(productParams.build());
            flowParams.setProductDetailsParamsList(new ArrayList<>(productParamsList));
            BillingResult result = billingSource.billingClient.launchBillingFlow(activity, flowParams.build());
            // Code 0 means the purchase flow was shown, so billingFlowInProcess is set. postValue
            // delivers the value later on the main thread.
            if (result.getResponseCode() == 0)
                billingSource.billingFlowInProcess.postValue(Boolean.TRUE);
            else
                Utils.error("BillingDataSource", "billing failed: + " + result.getDebugMessage());
        } else
            Utils.error("BillingDataSource", "product details not found for premium");
    }
}
