/*
 * Sends the sticker to the pack bound to this row: on a click it reads the sticker's path from the
 * dialog's arguments, reports it with the pack's directory to the dialog's listener and dismisses
 * the dialog.
 */
package stickers;

import android.view.View;

import com.briralor.wavideostickers.PackSelectDialog;

import app.stickers.StickerPack;

import java.util.Objects;

/** A row of the pack chooser: the sticker goes to this row's pack. */
public final class StickerClickListener implements View.OnClickListener {
    public final PackSelectDialog.PackViewHolder holder;
    public final StickerPack pack;

    public StickerClickListener(PackSelectDialog.PackViewHolder holder, StickerPack pack) {
        this.holder = holder;
        this.pack = pack;
    }

    @Override
    public void onClick(View view) {
        PackSelectDialog dialog = holder.getDialog();
        String stickerFilePath = dialog.requireArguments().getString("sticker_file_path");
        // Throws NullPointerException when the dialog was opened without "sticker_file_path",
        // before the listener is called.
        Objects.requireNonNull(stickerFilePath);
        // Unlike the new pack button, which passes null, a chosen row passes its pack's directory.
        dialog.getListener().onPackSelected(pack.directory, stickerFilePath);
        dialog.dismiss();
    }
}
