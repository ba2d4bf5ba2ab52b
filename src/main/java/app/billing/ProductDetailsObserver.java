/*
 * Turns each observed change into one call that hands the billing source the status, details and
 * state objects held since construction, whatever value changed.
 */
package app.billing;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;

import com.briralor.wavideostickers.billing.BillingDataSource;

/** Sets whether a product can be bought again when the product's details or state change. */
public final class ProductDetailsObserver implements Observer<Object> {
    public final BillingDataSource billingSource;
    public final MediatorLiveData<Boolean> status;
    public final LiveData details;
    public final LiveData state;

    public ProductDetailsObserver(BillingDataSource billingSource, MediatorLiveData<Boolean> status, LiveData details, LiveData state) {
        this.billingSource = billingSource;
        this.status = status;
        this.details = details;
        this.state = state;
    }

    @Override
    public void onChanged(Object value) {
        // The incoming value is ignored, so the same call follows whichever source fired, and it
        // repeats on every change.
        billingSource.combineProductData(status, details, state);
    }
}
