package app.stickers;

import android.view.View;

import com.briralor.wavideostickers.StickerPreviewFragment;

/**
 * Passes the fixed payload to the owner's callback, then dismisses the owner, once per click.
 */
public final class DeleteStickerClickListener implements View.OnClickListener {

    public final StickerPreviewFragment owner;
    public final String payload;

    public DeleteStickerClickListener(StickerPreviewFragment owner, String payload) {
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        ((StickerPreviewFragment.StickerPreviewListener) owner.requireActivity()).onDelete(this.payload);
        owner.dismiss();
    }
}
