/*
 * Hands the tapped row's pack to the packs screen's addToWhatsApp method.
 */
package app.stickers;

import android.view.View;

import com.briralor.wavideostickers.StickerPacksActivity;

public final class PackClickListener implements View.OnClickListener {
    public final StickerPacksActivity.StickerPackViewHolder holder;
    public final StickerPack pack;

    @Override
    public final void onClick(View view) {
        // Throws ClassCastException if the row view's context is not the StickerPacksActivity
        // itself.
        StickerPacksActivity activity = (StickerPacksActivity) holder.itemView.getContext();
        activity.addToWhatsApp(pack);
    }

    public PackClickListener(
            StickerPacksActivity.StickerPackViewHolder holder,
            StickerPack pack) {
        this.holder = holder;
        this.pack = pack;
    }
}
