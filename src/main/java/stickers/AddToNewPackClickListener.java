package stickers;

import android.view.View;

import com.briralor.wavideostickers.PackSelectDialog;

/** The pack chooser's new pack button: the sticker goes to a new pack. */
public final class AddToNewPackClickListener implements View.OnClickListener {
    public final PackSelectDialog dialog;
    public final String stickerFilePath;
    public final int kind;

    public AddToNewPackClickListener(PackSelectDialog dialog, String stickerFilePath, int kind) {
        this.dialog = dialog;
        this.stickerFilePath = stickerFilePath;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // A null pack means a new pack.
        dialog.getListener().onPackSelected(null, stickerFilePath);
        dialog.dismiss();
    }
}
