/*
 * An observer used for two unrelated callbacks, chosen by kind. With kind 0 it counts billing
 * setup results and reports each one to Firebase Analytics. With any other kind it applies a
 * loaded custom font to the text sheet. The first and second fields hold whatever objects the
 * chosen branch casts them to, so the constructor arguments must match the kind.
 * handleAcknowledgeResult is a separate entry point that reads the same fields as a billing source
 * and a purchase.
 */
package app.stickers;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.briralor.wavideostickers.EditTextSheet;
import com.briralor.wavideostickers.PreImeListenerEditText;
import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.billing.BillingDataSource;
import common.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

public final class BillingEventListener implements androidx.lifecycle.Observer {
    public final Object first;
    public final Object second;
    /**
     * Selects the branch in onChanged: 0 is the billing setup branch and every other value is the
     * font branch. handleAcknowledgeResult does not read it.
     */
    public final int kind;

    public BillingEventListener(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onChanged(Object o) {
        switch (kind) {
            case 0:
                PremiumManager premiumManager = (PremiumManager) first;
                Application application = (Application) second;
                Objects.requireNonNull(premiumManager);
                // A null value carries no setup result, so it is neither counted nor logged. A
                // non-null value must be an Integer for the cast below.
                if (o != null) {
                    // The counter rises before the bundle is built, so the first reported attempt
                    // is 1. For example, a result of 0 on the first call logs result "0" and
                    // attempt "1".
                    premiumManager.billingSetupAttempts++;
                    Bundle bundle = new Bundle();
                    bundle.putString("billing_setup_result", Integer.toString((Integer) o));
                    bundle.putString("billing_setup_attempt", Integer.toString(premiumManager.billingSetupAttempts));
                    FirebaseAnalytics.getInstance(application).logEvent("billing_setup", bundle);
                }
                break;
            default:
                EditTextSheet sheet = (EditTextSheet) first;
                PreImeListenerEditText editText = (PreImeListenerEditText) second;
                Typeface typeface = (Typeface) o;
                // A null typeface means the font could not be loaded. The chip and text field then
                // stay as they were and only a toast is shown.
                if (typeface != null) {
                    sheet.customFontChip.setVisibility(View.VISIBLE);
                    sheet.customFontChip.getPaint().setTypeface(typeface);
                    sheet.customFontChip.setChecked(true);
                    editText.setTypeface(typeface);
                } else
                    Toast.makeText(sheet.requireContext(), R.string.load_font_failed, Toast.LENGTH_SHORT).show();
        }
    }

    public void handleAcknowledgeResult(BillingResult ackResult) {
        BillingDataSource dataSource = (BillingDataSource) first;
        Purchase purchase = (Purchase) second;
        Objects.requireNonNull(dataSource);
        // Response code 0 is the billing library's OK code. Each product of the purchase is marked
        // purchased and acknowledged before the product list is posted. On failure the states are
        // left unchanged and only the code is logged.
        if (ackResult.getResponseCode() == 0) {
            Utils.log("BillingDataSource", "acknowledgePurchased OK");
            for (String productId : purchase.getProducts())
                dataSource.setProductState(productId, BillingDataSource.ProductState.PRODUCT_STATE_PURCHASED_AND_ACKNOWLEDGED);
            dataSource.acknowledgedProducts.postValue(purchase.getProducts());
        } else
            Utils.error("BillingDataSource", "acknowledgePurchase failed " + ackResult.getResponseCode());
    }
}
