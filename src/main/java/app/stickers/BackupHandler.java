/*
 * Reacts to an activity result whose returned URI becomes the destination of a backup of the
 * loaded sticker packs, and to a Boolean value that triggers a pack reload. onActivityResult
 * passes a chain of guards (result code, Intent, URI, packs loaded, packs non-empty) and only then
 * starts CreateBackupTask. onChanged reloads packs through the activity's view model. Both methods
 * act on the StickerPacksActivity given to the constructor.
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
import com.briralor.wavideostickers.StickerPackManager;
import com.briralor.wavideostickers.StickerPacksActivity;

import java.util.Objects;

public final class BackupHandler implements ActivityResultCallback, Observer {
    public final StickerPacksActivity activity;

    @Override
    public final void onActivityResult(Object obj) {
        StickerPacksActivity stickerPacksActivity = this.activity;
        ActivityResult result = (ActivityResult) obj;
        // Fails fast with NullPointerException if the handler was built without an activity.
        Objects.requireNonNull(stickerPacksActivity);
        // Any other result code, or a missing Intent or URI, ends the method without any message
        // to the user.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    StickerPackManager stickerPackManager = stickerPacksActivity.adapter.packs;
                    // A null pack manager means the packs are not loaded yet, so the user is asked
                    // to wait instead of getting a backup.
                    if (stickerPackManager == null) {
                        Toast.makeText(stickerPacksActivity, R.string.please_wait_stickers_loaded, Toast.LENGTH_SHORT).show();
                    } else if (stickerPackManager.getPackCount() == 0) {
                        Toast.makeText(stickerPacksActivity, R.string.no_stickers_to_back_up, Toast.LENGTH_SHORT).show();
                    } else {
                        CreateBackupTask createBackupTask = new CreateBackupTask(stickerPacksActivity.getApplication(), data, stickerPacksActivity.adapter.packs);
                        // The observer is attached before execute and is bound to the activity's
                        // lifecycle, so the task's outcome goes to StickerPacksResultListener.
                        createBackupTask.result.observe(stickerPacksActivity, new StickerPacksResultListener(stickerPacksActivity, 2));
                        createBackupTask.execute(new Void[0]);
                    }
                }
            }
        }
    }

    @Override
    public final void onChanged(Object obj) {
        StickerPacksActivity stickerPacksActivity = this.activity;
        Boolean bool = (Boolean) obj;
        Objects.requireNonNull(stickerPacksActivity);
        // Only true reloads; false leaves the current pack list as it is.
        if (bool.booleanValue()) {
            stickerPacksActivity.viewModel.reloadPacks();
        }
    }

    public BackupHandler(StickerPacksActivity stickerPacksActivity) {
        this.activity = stickerPacksActivity;
    }
}
