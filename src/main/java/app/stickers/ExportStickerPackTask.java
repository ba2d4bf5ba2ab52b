/*
 * Off the main thread, builds a StickerPack from a directory and zips its stickers and info file
 * into the target archive. It then publishes the pack through a LiveData that an observer reads.
 * Null is published when the directory holds no webp files or zipping fails.
 */
package app.stickers;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public final class ExportStickerPackTask extends AsyncTask {

    public final File packDir;
    public final File zipFile;
    public final androidx.lifecycle.MutableLiveData<StickerPack> result = new androidx.lifecycle.MutableLiveData<>();

    public ExportStickerPackTask(File packdir, File zip) {
        packDir = packdir;
        zipFile = zip;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        final StickerPack pack =  new StickerPack(packDir);
        if (!pack.isEmpty()) {
            ArrayList files = new ArrayList<File>();
            // at most 30 stickers go into the archive
            int count = 0;
            // Sticker files arrive sorted oldest first, so a 45-file pack exports its 30 oldest.
            // The counter is incremented before the check, so the loop breaks right after the 30th
            // add.
            for (File file : pack.stickerFiles) {
                files.add(file);
                if (++count >= 30) {
                    break;
                }
            }
            // The info file is added after the cap, so the archive can hold up to 31 entries.
            File infoFile = new File(packDir, "stickers.info");
            if (infoFile.exists()) {
                files.add(infoFile);
            }
            try {
                util.FileUtils.zip(files, zipFile);
                return pack;
            } catch (IOException e) {
                common.Utils.error("ExportStickerPackTask", "failed to export sticker pack " + packDir.getAbsolutePath(), e);
            }
        } else {
            common.Utils.error("ExportStickerPackTask", "failed to export sticker pack, " + packDir.getAbsolutePath() + " is empty");
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object pack) {
        // onPostExecute runs on the main thread, which is why setValue can be used here.
        result.setValue((StickerPack) pack);
    }
}
