/*
 * Handles two kinds of results for StickerPacksActivity. The first is the file picked for import,
 * which is routed either straight to the activity or through a pack selection dialog. The second
 * is LiveData updates: kind 1 installs the loaded pack list and any other kind reports a backup
 * restore. The activity field is used by every path.
 */
package app.stickers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.briralor.wavideostickers.PackSelectDialog;
import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerPackManager;
import com.briralor.wavideostickers.StickerPacksActivity;

import java.util.Objects;

public final class StickerPacksPickListener implements androidx.activity.result.ActivityResultCallback, androidx.lifecycle.Observer {
    public final int kind;
    public final StickerPacksActivity activity;

    public StickerPacksPickListener(StickerPacksActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object o) {
        StickerPacksActivity activity = this.activity;
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o;
        Objects.requireNonNull(activity);
        // Only an OK result with data continues. Cancellation or a missing intent is ignored.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                StickerPackManager manager = activity.adapter.packs;
                if (manager != null) {
                    // If the list has loaded and holds no packs, there is nothing to choose, so
                    // the file path goes straight to onPackSelected with a null pack. If packs
                    // exist, or the list has not loaded yet, the user picks a pack in the dialog.
                    if (manager.getPackCount() == 0)
                        activity.onPackSelected(null, data.getStringExtra("file_path"));
                    else
                        PackSelectDialog.newInstance(data.getStringExtra("file_path")).show(activity.getSupportFragmentManager(), "select_sticker_pack_dialog");
                } else
                    PackSelectDialog.newInstance(data.getStringExtra("file_path")).show(activity.getSupportFragmentManager(), "select_sticker_pack_dialog");
            }
        }
    }

    @Override
    public void onChanged(Object result1) {
        switch (kind) {
            case 1:
                StickerPacksActivity activity = this.activity;
                StickerPackManager result = (StickerPackManager) result1;
                // The result must be non-null here because its pack count is read. The progress
                // view is hidden once data arrives, and the empty view shows only when there are
                // zero packs.
                activity.adapter.setPacks(result);
                activity.progressView.setVisibility(View.GONE);
                activity.emptyView.setVisibility(result.getPackCount() == 0 ? View.VISIBLE : View.GONE);
                break;
            default:
                StickerPacksActivity activity2 = this.activity;
                StickerPackManager.ImportResult result2 = (StickerPackManager.ImportResult) result1;
                Objects.requireNonNull(activity2);
                if (result2 != null) {
                    // stickerCount decides between three outcomes. A positive count means a
                    // successful restore: for example, 3 selects the plural form for 3 and inserts
                    // 3, then the packs are reloaded. Zero means the backup was not valid, and a
                    // negative count is a generic failure. A null result shows nothing.
                    if (result2.stickerCount > 0) {
                        Toast.makeText(activity2, activity2.getResources().getQuantityString(R.plurals.backup_restored, result2.stickerCount, result2.stickerCount), Toast.LENGTH_SHORT).show();
                        activity2.viewModel.reloadPacks();
                    } else if (result2.stickerCount == 0)
                        Toast.makeText(activity2, R.string.failed_to_restore_backup_not_valid, Toast.LENGTH_LONG).show();
                    else
                        Toast.makeText(activity2, R.string.failed_to_restore_backup, Toast.LENGTH_LONG).show();
                }
        }
    }
}
