package app.stickers;

import android.view.View;

import com.briralor.wavideostickers.StickerCreateDialog;

public final class StickerCreatedClickListener implements View.OnClickListener {
    public final String stickerFile;
    public final StickerCreateDialog host;

    public StickerCreatedClickListener(StickerCreateDialog host, String stickerFile) {
        this.host = host;
        this.stickerFile = stickerFile;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses the host before notifying. Without an activity the sticker is dropped, and an
        // activity that is no StickerCreateListener throws ClassCastException.
        host.dismiss();
        StickerCreateDialog.StickerCreateListener callback = (StickerCreateDialog.StickerCreateListener) host.getActivity();
        if (callback != null) {
            callback.onStickerCreated(stickerFile);
        }
    }
}
