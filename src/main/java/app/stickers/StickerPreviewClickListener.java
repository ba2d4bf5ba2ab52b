/*
 * When the view is clicked, opens a preview dialog for the sticker at a fixed adapter position and
 * passes that sticker's file path to the preview fragment as an argument.
 */
package app.stickers;

import android.os.Bundle;
import android.view.View;

import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.StickerPreviewFragment;

import java.util.Objects;

public final class StickerPreviewClickListener implements View.OnClickListener {
    public final StickerPackActivity.StickerAdapter adapter;

    /**
     * Captured when the listener is created, so it is the position at bind time.
     */
    public final int position;

    public StickerPreviewClickListener(StickerPackActivity.StickerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StickerPackActivity.StickerAdapter adapter = this.adapter;
        int position = this.position;
        androidx.fragment.app.FragmentActivity activity = adapter.activity;
        // If the adapter has no pack or no activity at click time, the click throws
        // NullPointerException.
        Objects.requireNonNull(adapter.stickerPack);
        String stickerPath = adapter.stickerPack.getStickerPath(position);
        Objects.requireNonNull(activity);
        StickerPreviewFragment stickerPreviewFragment = new StickerPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sticker_file", stickerPath);
        stickerPreviewFragment.setArguments(bundle);
        // No title bar; theme 0 keeps the default theme for that style.
        stickerPreviewFragment.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0);
        stickerPreviewFragment.show(activity.getSupportFragmentManager(), "sticker_preview");
    }
}
