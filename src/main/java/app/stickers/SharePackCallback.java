/*
 * Reacts to the pack loaded for sharing. A non-null pack becomes an ACTION_SEND intent carrying
 * the pack's share Uri, aimed at the first of two target packages found installed, and launched
 * through the activity's shareLauncher. If neither package is installed, the temp file is deleted
 * and a toast is shown. A null pack means loading failed and only gets a failure toast. An
 * analytics event follows in every case except the one with no target app.
 */
package app.stickers;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.os.Bundle;

import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerCountLabels;
import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.StickerProvider;
import common.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Observer of the pack loaded for sharing: host is the StickerPackActivity, data the temp zip
 * file.
 */
public final class SharePackCallback
        implements androidx.lifecycle.Observer
{
    public final Object host;
    public final Object data;


    public SharePackCallback(Object host, Object data) {
        this.host = host;
        this.data = data;
    }

    @Override
    public void onChanged(Object value) {
        final StickerPackActivity stickerPackActivity = (StickerPackActivity) host;
        final File tempFile = (File) data;
        final StickerPack stickerPack = (StickerPack) value;
        // If the observer was built without an activity, this throws before any intent, toast or
        // event.
        Objects.requireNonNull(stickerPackActivity);
        if (stickerPack != null) {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/vnd.com.example.wa-video-stickers-archive");
            // The stream Uri comes from the pack's display name, not from tempFile.
            intent.putExtra(Intent.EXTRA_STREAM, StickerProvider.getSharePackUri(stickerPack.getDisplayName(stickerPackActivity)));
                // The first check wins, so when both apps are installed the intent goes to the
                // first package.
                if (WhatsAppChecker.isWhatsAppInstalled(stickerPackActivity)) {
                    intent.setPackage("com.whatsapp");
                } else if (WhatsAppChecker.isWhatsAppBusinessInstalled(stickerPackActivity)) {
                    intent.setPackage("com.whatsapp.w4b");
                } else {
                    // The temp file is deleted only in this branch. After a launch, or when the
                    // pack is null, it is left in place.
                    if (!tempFile.delete()) {
                        Utils.error("StickerPackActivity", "failed to delete " + tempFile);
                    }
                    Utils.showToastText(stickerPackActivity.getApplicationContext(), stickerPackActivity.getString(R.string.need_install_whatsapp));
                    // This early return also skips the analytics event, so this outcome is never
                    // logged.
                    return;
                }
                stickerPackActivity.shareLauncher.launch(intent);
        } else {
            Utils.showToastText(stickerPackActivity.getApplicationContext(), stickerPackActivity.getString(R.string.failed_share_sticker_pack));
        }

        final Bundle createSelectContentEvent = new Bundle();
        createSelectContentEvent.putString("pack_share_result", ((stickerPack == null) ? "failed" : "ok"));
        // A failed share logs only "failed", with no count fields.
        if (stickerPack != null) {
            createSelectContentEvent.putInt("stickers_count", stickerPack.getStickerCount());
            createSelectContentEvent.putString("stickers_count_group", StickerCountLabels.formatLargeCountRange(stickerPack.getStickerCount()));
        }
        FirebaseAnalytics.getInstance(stickerPackActivity.getApplicationContext()).logEvent("pack_shared", createSelectContentEvent);
    }
}
