/*
 * Clicking starts the purchase flow and logs a begin_checkout analytics event, but only for users
 * who are not premium; for premium users the click does nothing. The event records how many
 * checkout attempts there have been and the current pack count, both as a number and as a range
 * label.
 */
package app.stickers;

import android.os.Bundle;
import android.view.View;

import com.briralor.wavideostickers.StickerCountLabels;
import com.briralor.wavideostickers.StickerPacksActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public final class BeginCheckoutClickListener implements View.OnClickListener {
    public final StickerPacksActivity activity;

    public BeginCheckoutClickListener(StickerPacksActivity stickerPacksActivity) {
        this.activity = stickerPacksActivity;
    }

    @Override
    public final void onClick(View view) {
        StickerPacksActivity stickerPacksActivity = this.activity;
        if (!PremiumStatus.isPremium(stickerPacksActivity)) {
            stickerPacksActivity.packStore.launchPurchase(stickerPacksActivity);
            Bundle bundle = new Bundle();
            // Pre-increment of a static counter shared by all instances: if lastCount is 2, it
            // becomes 3 and "3" is logged.
            bundle.putString("checkout_begin_attempt", Integer.toString(++StickerCountLabels.lastCount));
            bundle.putString("purchase_forced", "no");
            bundle.putInt("packs_count", stickerPacksActivity.adapter.getItemCount());
            // The same item count is reported a second time as the label from
            // formatSmallCountRange, next to the raw number in packs_count.
            bundle.putString("packs_count_group", StickerCountLabels.formatSmallCountRange(stickerPacksActivity.adapter.getItemCount()));
            FirebaseAnalytics.getInstance(stickerPacksActivity).logEvent("begin_checkout", bundle);
        }
    }
}
