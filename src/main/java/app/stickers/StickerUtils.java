/*
 * Exports a pack directory into stickers.zip in the app's files directory on a background task.
 * The result is observed with the activity's lifecycle and mailed with message as the error text.
 */
package app.stickers;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

public final class StickerUtils {

    public static void exportStickerPack(AppCompatActivity activity, File stickersDir, String message) {
        ExportStickerPackTask task = new ExportStickerPackTask(stickersDir,
                new File(activity.getFilesDir(), "stickers.zip"));
        task.result.observe(activity, new CallbackHandler(message, activity, 0));
        task.execute(new Void[0]);
    }
}
