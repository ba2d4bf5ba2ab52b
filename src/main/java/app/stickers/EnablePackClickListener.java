/*
 * Asks an external app to add the loaded sticker pack. It sends the pack's directory name as its
 * id, a provider authority and the display name through the activity's result launcher. Clicks
 * while no pack is loaded do nothing.
 */
package app.stickers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerPackActivity;

public final class EnablePackClickListener implements View.OnClickListener {

    public final StickerPackActivity activity;

    public EnablePackClickListener(StickerPackActivity _activity) {
        this.activity = _activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.adapter.stickerPack != null) {
            Intent intent = new Intent();
            intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
            intent.putExtra("sticker_pack_id", activity.adapter.stickerPack.getIdentifier());
            intent.putExtra("sticker_pack_authority", "com.example.wavideostickers.provider");
            intent.putExtra("sticker_pack_name", activity.adapter.stickerPack.getDisplayName(activity));
            try {
                activity.addStickerPackLauncher.launch(intent);
            } catch (ActivityNotFoundException e) {
                common.Utils.showToast(activity, R.string.need_install_whatsapp, Toast.LENGTH_LONG);
            }
        }
    }
}
