/*
 * Imports a sticker pack from a content Uri on a background thread. The stream is extracted into a
 * new pack directory, and the pack is rejected when it has no hash or shares its hash with an
 * installed pack. The pack, or null on any rejection or failure, is posted to result on the main
 * thread.
 */
package app.stickers;

import android.app.Application;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.briralor.wavideostickers.StickerPackManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import util.FileUtils;

public final class ImportStickerPackTask extends AsyncTask<Void, Void, StickerPack> {
    public final androidx.lifecycle.MutableLiveData<StickerPack> result = new androidx.lifecycle.MutableLiveData<>();
    public final Application context;
    public final Uri uri;
    /**
     * Set only when the pack matches an installed one; read it after result changes.
     */
    public boolean duplicate;

    public ImportStickerPackTask(Application context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    @Override
    public StickerPack doInBackground(Void... aVoid) {
        File destDir = StickerPackManager.newPackDirectory(context);
        // A failed mkdirs is only logged; the import still goes on.
        if (!destDir.mkdirs()) {
            common.Utils.error("ImportStickerPackTask",
                    "cannot create folder " + destDir);
        }
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            FileUtils.extract(is, destDir);
        } catch (IOException | SecurityException e) {
            // The partly extracted directory is removed so no half-written pack stays behind.
            FileUtils.closeQuietly(is);
            FileUtils.delete(destDir);
            common.Utils.error("ImportStickerPackTask",
                    "failed to import sticker pack " + uri, e);
            return null;
        }
        final StickerPack pack = new StickerPack(destDir);
        final String hash = pack.getHash();
        // A pack with no or empty hash cannot be compared and is deleted below.
        if (hash != null && !TextUtils.isEmpty(hash)) {
            // The fresh manager may already list the new directory, which is why destDir is
            // skipped in the comparison.
            final StickerPackManager mgr = new StickerPackManager(context);
            for (StickerPack existing : mgr.packs) {
                if (existing.directory.equals(destDir)) continue;
                if (hash.equals(existing.getHash())) {
                    // Callers tell a duplicate apart from a failure by this flag, since both post
                    // null.
                    duplicate = true;
                    FileUtils.delete(destDir);
                    return null;
                }
            }
            return pack;
        }
        FileUtils.delete(destDir);
        return null;
    }

    @Override
    public void onPostExecute(StickerPack stickerPack) {
        // Runs on the main thread, so setValue is allowed; observers see null for failure,
        // duplicate or missing hash.
        result.setValue(stickerPack);
    }
}
