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
        // Calls g0 on the host before notifying. If h() returns null, the selection is dropped,
        // and a non-Callback value throws ClassCastException.
        host.g0();
        StickerCreateDialog.Callback callback = (StickerCreateDialog.Callback) host.h();
        if (callback != null) {
            callback.onPackSelected(packName);
        }
    }
}
