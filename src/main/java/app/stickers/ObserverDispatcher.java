/*
 * An observer shared by two flows, chosen by kind. Kind 0 reports each checkout result to Firebase
 * Analytics together with the attempt counters kept on PremiumManager. Any other kind handles the
 * outcome of a sticker pack import on StickerPacksActivity. handleConsumeResult is a separate
 * callback that finishes consuming a purchase, using primary as the BillingDataSource and
 * secondary as the Purchase. Callers must pass primary and secondary objects that match the branch
 * that will read them.
 */
package app.stickers;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.Toast;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerPacksActivity;
import com.briralor.wavideostickers.StickerPackManager;
import com.briralor.wavideostickers.billing.BillingDataSource;
import common.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * The fields primary and secondary hold different types depending on which callback is invoked,
 * and on kind.
 */
public final class ObserverDispatcher implements androidx.lifecycle.Observer {
    /**
     * 0 selects the checkout branch and every other value selects the import branch.
     * handleConsumeResult does not read it.
     */
    public final int kind;
    public final Object primary;
    public final Object secondary;

    public ObserverDispatcher(Object primary, Object secondary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public void onChanged(Object result) {
        switch (kind) {
            case 0:
                PremiumManager premiumManager = (PremiumManager) primary;
                Application application = (Application) secondary;
                Objects.requireNonNull(premiumManager);
                if (result != null) {
                    // Incremented before logging, so the first logged checkout is attempt 1. The
                    // setup count is sent too, so one event shows how many setup tries came before
                    // it. For example, the second checkout after three setups logs attempt 2 and
                    // setup attempt 3.
                    premiumManager.checkoutAttempts++;
                    Bundle bundle = new Bundle();
                    bundle.putString("checkout_complete_result", Integer.toString((Integer) result));
                    bundle.putString("checkout_complete_attempt", Integer.toString(premiumManager.checkoutAttempts));
                    bundle.putString("billing_setup_attempt", Integer.toString(premiumManager.billingSetupAttempts));
                    FirebaseAnalytics.getInstance(application).logEvent("checkout_complete", bundle);
                }
                break;
            default:
                StickerPacksActivity activity = (StickerPacksActivity) primary;
                ImportStickerPackTask task = (ImportStickerPackTask) secondary;
                StickerPack stickerPack = (StickerPack) result;
                Objects.requireNonNull(activity);
                // A null or empty pack means nothing was added. task.duplicate chooses between the
                // duplicate message and the failure message.
                if (stickerPack == null || stickerPack.isEmpty()) {
                    if (task.duplicate)
                        Utils.showToast(activity.getApplicationContext(), R.string.import_duplicate_pack, Toast.LENGTH_LONG);
                    else
                        Utils.showToast(activity.getApplicationContext(), R.string.failed_import_sticker_pack, Toast.LENGTH_LONG);
                } else {
                    // If the adapter already holds a loaded pack manager, the new pack is inserted
                    // at the top and the list is redrawn. If nothing has loaded yet, the view
                    // model reloads all packs instead. In both cases the pack is then offered to
                    // WhatsApp.
                    StickerPackManager manager = activity.adapter.packs;
                    if (manager != null) {
                        manager.packs.add(0, stickerPack);
                        activity.adapter.notifyDataSetChanged();
                    } else
                        activity.viewModel.reloadPacks();
                    activity.addToWhatsApp(stickerPack);
                }
                break;
        }
    }

    public void handleConsumeResult(BillingResult consumeResult) {
        BillingDataSource dataSource = (BillingDataSource) primary;
        Purchase purchase = (Purchase) secondary;
        // Removed before the result is checked, so the purchase leaves the in-progress set whether
        // consumption succeeded or failed.
        dataSource.consumingPurchases.remove(purchase);
        if (consumeResult.getResponseCode() == 0) {
            Utils.log("BillingDataSource", "consumption successful, delivering entitlement");
            // On code 0 the consumed products are posted and their state returns to unpurchased.
            // On failure only the debug message is logged and the states are untouched.
            dataSource.consumedProducts.postValue(purchase.getProducts());
            for (String productId : purchase.getProducts())
                dataSource.setProductState(productId, BillingDataSource.ProductState.PRODUCT_STATE_UNPURCHASED);
        } else
            Utils.error("BillingDataSource", "error while consuming: " + consumeResult.getDebugMessage());
        // Logged on both outcomes to mark the end of the consumption flow.
        Utils.log("BillingDataSource", "end consumption flow");
    }
}
