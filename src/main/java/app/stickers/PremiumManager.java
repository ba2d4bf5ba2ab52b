package app.stickers;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.LiveData;

import app.billing.ProductDetailsObserver;
import app.billing.ProductStateObserver;

import com.briralor.wavideostickers.billing.BillingDataSource;
import common.Utils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Shared singleton. Obtain it through getInstance so that only one instance registers observers on
 * the shared BillingDataSource.
 */
public final class PremiumManager {
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    public static volatile PremiumManager instance;


    public final BillingDataSource billingSource;
    public int billingSetupAttempts;

    public int checkoutAttempts;

    public PremiumManager(Application application) {
        // "premium" is the only known product. Later lookups in productStateMap and
        // productDetailsMap use this key, and requireNonNull throws if an entry is missing.
        String[] knownInAppSkus = {"premium"};
        // The shared BillingDataSource is created only if none exists, so the application and SKUs
        // given here matter only the first time.
        if (BillingDataSource.instance == null)
            synchronized (BillingDataSource.class) {
                if (BillingDataSource.instance == null)
                    BillingDataSource.instance = new BillingDataSource(application, knownInAppSkus);
            }
        billingSource = BillingDataSource.instance;

        androidx.lifecycle.MutableLiveData premiumState = (androidx.lifecycle.MutableLiveData) billingSource.productStateMap.get("premium");
        Objects.requireNonNull(premiumState);
        androidx.lifecycle.MediatorLiveData premiumStatus = new androidx.lifecycle.MediatorLiveData<>();
        premiumStatus.m(premiumState, new androidx.lifecycle.a0_2(premiumStatus));
        premiumStatus.g(new DispatchingListener(application, 0));

        // These observers increment the attempt counters on this object. Checkout logging also
        // reports billingSetupAttempts.
        billingSource.billingSetupResult.g(new BillingEventListener(this, application, 0));
        billingSource.checkoutResult.g(new ObserverDispatcher(this, application, 0));
        billingSource.acknowledgedProducts.g(new DispatchingCallback(application, 0));
    }

    /**
     * The application is used only by the first call; later calls return the existing instance.
     */
    public static PremiumManager getInstance(Application application) {
        if (instance == null)
            synchronized (PremiumManager.class) {
                if (instance == null)
                    instance = new PremiumManager(application);
            }
        return instance;
    }

    /**
     * Each call returns a new LiveData. It is filled once now and filled again whenever details or
     * state change.
     */
    public LiveData<Boolean> premiumStatus() {
        BillingDataSource billingSource = this.billingSource;
        Objects.requireNonNull(billingSource);
        androidx.lifecycle.MediatorLiveData<Boolean> status = new androidx.lifecycle.MediatorLiveData<>();
        LiveData details = (LiveData) billingSource.productDetailsMap.get("premium");
        LiveData state = (LiveData) billingSource.productStateMap.get("premium");
        Objects.requireNonNull(state);
        Objects.requireNonNull(details);
        billingSource.combineProductData(status, details, state);
        status.m(details, new ProductDetailsObserver(billingSource, status, details, state));
        status.m(state, new ProductStateObserver(billingSource, status, details, state));
        return status;
    }

    public void launchPurchase(Activity activity) {
        BillingDataSource billingSource = this.billingSource;
        Objects.requireNonNull(billingSource);
        Utils.log("BillingDataSource", "launchBillingFlow");
        LiveData details = (androidx.lifecycle.MutableLiveData) billingSource.productDetailsMap.get("premium");
        Objects.requireNonNull(details);
        // Details may not have arrived yet. In that case no flow is launched, and only a log line
        // is written.
        e1.g_2 productDetails = (e1.g_2) details.d();
        if (productDetails != null) {
            e1.d_2.a_2 flowParams = new e1.d_2.a_2();
            e1.d_2.b_2.a_2 productParams = new e1.d_2.b_2.a_2();
            productParams.b(productDetails);
            h7.v productParamsList = h7.v.v(productParams.a());
            flowParams.a = new ArrayList<>(productParamsList);
            e1.e_2 result = billingSource.billingClient.t(activity, flowParams.a());
            // Only a code of 0 sets billingFlowInProcess to true.
            if (result.a == 0)
                billingSource.billingFlowInProcess.j(Boolean.TRUE);
            else
                Utils.error("BillingDataSource", "billing failed: + " + result.b);
        } else
            Utils.error("BillingDataSource", "product details not found for premium");
    }
}
