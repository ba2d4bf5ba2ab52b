package app.stickers;

import android.view.View;

import com.briralor.wavideostickers.StickerCreateDialog;

public final class PackNameClickListener implements View.OnClickListener {
    public final String packName;
    public final StickerCreateDialog host;

    public PackNameClickListener(StickerCreateDialog host, String packName) {
        this.host = host;
        this.packName = packName;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses the host before notifying. Without an activity the sticker is dropped, and an
        // activity that is no StickerCreateListener throws ClassCastException.
        host.dismiss();
        StickerCreateDialog.StickerCreateListener callback = (StickerCreateDialog.StickerCreateListener) host.getActivity();
        if (callback != null) {
            callback.onStickerCreated(packName);
        }
    }
}
