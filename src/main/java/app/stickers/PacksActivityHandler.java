/*
 * Handles an activity result whose URI names a video by opening StickerCreateActivity on that URI,
 * and shows a thanks toast when an observed purchase flag turns true. A cancelled result is
 * ignored silently, while an OK result with no Intent or no URI shows the bad-video toast. Both
 * methods act on the StickerPacksActivity passed in at construction.
 */
package app.stickers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerCreateActivity;
import com.briralor.wavideostickers.StickerPacksActivity;

import java.util.Objects;

public final class PacksActivityHandler implements ActivityResultCallback, Observer {
    public final StickerPacksActivity activity;

    @Override
    public final void onActivityResult(Object obj) {
        StickerPacksActivity stickerPacksActivity = this.activity;
        ActivityResult result = (ActivityResult) obj;
        Objects.requireNonNull(stickerPacksActivity);
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent == null) {
                Toast.makeText(stickerPacksActivity.getBaseContext(), R.string.bad_video, Toast.LENGTH_SHORT).show();
                return;
            }
            Uri data = intent.getData();
            if (data == null) {
                Toast.makeText(stickerPacksActivity.getBaseContext(), R.string.bad_video, Toast.LENGTH_SHORT).show();
                return;
            }
            // The URI travels as the Intent's data. Launching through the activity's
            // createStickerLauncher sends the editor's result back to the callback that launcher
            // was registered with.
            Intent intent2 = new Intent(stickerPacksActivity, StickerCreateActivity.class);
            intent2.setData(data);
            stickerPacksActivity.createStickerLauncher.launch(intent2);
        }
    }

    @Override
    public final void onChanged(Object obj) {
        StickerPacksActivity stickerPacksActivity = this.activity;
        Boolean bool = (Boolean) obj;
        Objects.requireNonNull(stickerPacksActivity);
        // Boolean.TRUE.equals treats null the same as false, so neither one shows the toast.
        if (Boolean.TRUE.equals(bool)) {
            Toast.makeText(stickerPacksActivity.getApplicationContext(), R.string.thanks_for_purchase, Toast.LENGTH_LONG).show();
        }
    }

    public PacksActivityHandler(StickerPacksActivity stickerPacksActivity) {
        this.activity = stickerPacksActivity;
    }
}
