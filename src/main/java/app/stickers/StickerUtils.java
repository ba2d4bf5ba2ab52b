package app.stickers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public final class StickerUtils {

    /**
     * Returns the version name, or null if the package is not installed, has no application info,
     * or is disabled.
     */
    public static String getAppVersion(Context context, String packageName) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi == null) {
                return null;
            }
            ApplicationInfo ai = pi.applicationInfo;
            if (ai == null) {
                return null;
            }
            return ai.enabled ? pi.versionName : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static void exportStickerPack(e.h_2 activity, File stickersDir, String message) {
        ExportStickerPackTask task = new ExportStickerPackTask(stickersDir,
                new File(activity.getFilesDir(), "stickers.zip"));
        // The observer is attached before execute, so the result reaches CallbackHandler mode 0,
        // including null on failure.
        task.result.f(activity, new CallbackHandler(message, activity, 0));
        task.execute(new Void[0]);
    }
}
