/*
 * Opens the pack detail screen for a tapped list row, passing the pack's folder as an absolute
 * path in the "folder" extra.
 */
package app.stickers;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.StickerPacksActivity;

public final class OpenPackClickListener implements View.OnClickListener {
    public final StickerPacksActivity.StickerPackViewHolder holder;
    public final StickerPack pack;

    @Override
    public final void onClick(View view) {
        // Starting the activity from the row view's context means the listener needs only the view
        // holder and the pack.
        Context context = holder.itemView.getContext();
        Intent intent = new Intent(context, StickerPackActivity.class);
        intent.putExtra("folder", pack.directory.getAbsolutePath());
        context.startActivity(intent);
    }

    public OpenPackClickListener(
            StickerPacksActivity.StickerPackViewHolder holder,
            StickerPack pack) {
        this.holder = holder;
        this.pack = pack;
    }
}
