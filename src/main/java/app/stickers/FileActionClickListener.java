package app.stickers;

import android.view.View;

import com.briralor.wavideostickers.StickerPreviewFragment;

/**
 * The sticker preview's copy-to button (type 1): hands the sticker file to the activity, which
 * asks for the pack to copy it to, then closes the preview.
 */
public final class FileActionClickListener implements View.OnClickListener {
    public final StickerPreviewFragment owner;
    public final String filename;
    public final int type;

    public FileActionClickListener(StickerPreviewFragment owner, String filename, int type) {
        this.owner = owner;
        this.filename = filename;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        ((StickerPreviewFragment.StickerPreviewListener) owner.requireActivity()).onCopyTo(filename);
        owner.dismiss();
    }
}
