/*
 * Dialog button listener whose behaviour depends on kind. A kind of 0 hands a message id and a
 * parameter from the bundle back to the activity. Any other value starts a premium purchase and
 * logs a begin_checkout analytics event.
 */
package app.stickers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.briralor.wavideostickers.ErrorDialogFragment;
import com.briralor.wavideostickers.StickerCountLabels;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class CheckoutClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Activity activity;
    public final Bundle bundle;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (kind) {
            default:
                Activity activity = this.activity;
                Bundle bundle = this.bundle;
                PremiumManager.getInstance(activity.getApplication()).launchPurchase(activity);
                Bundle bundle2 = new Bundle();
                // The static counter is pre-incremented, so with lastCount at 0 the first attempt
                // is logged as "1"; the count is shared by every listener in the process.
                bundle2.putString("checkout_begin_attempt", Integer.toString(++StickerCountLabels.lastCount));
                bundle2.putString("purchase_forced", "yes");
                // Bundle.getInt yields 0 when packs_count is absent, so a missing key is logged as
                // zero packs in both the count and its group.
                bundle2.putInt("packs_count", bundle.getInt("packs_count"));
                bundle2.putString("packs_count_group", StickerCountLabels.formatSmallCountRange(bundle.getInt("packs_count")));
                FirebaseAnalytics.getInstance(activity).logEvent("begin_checkout", bundle2);
                return;
            case 0:
                Activity activity2 = this.activity;
                Bundle bundle3 = this.bundle;
                // An activity that does not implement ErrorDialogFragment.ResultListener gets
                // nothing, and the click has no further effect.
                if (activity2 instanceof ErrorDialogFragment.ResultListener) {
                    ((ErrorDialogFragment.ResultListener) activity2).onResult(
bundle3.getInt("message"), bundle3.getString("param"));
                    return;
                }
                return;
        }
    }

    public CheckoutClickListener(Activity activity, Bundle bundle, int i) {
        this.kind = i;
        this.activity = activity;
        this.bundle = bundle;
    }
}
