/*
 * Checks installation through the package manager first, then queries a content URI built from the
 * messenger's package name, passing this app's provider authority and the pack identifier as query
 * parameters; a first row whose result column is 1 means the pack was added.
 */
package app.stickers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.briralor.wavideostickers.StickerProvider;

/** Asks a messenger app, through its whitelist provider, whether it has added a pack. */
public final class PackStatusChecker {

    private PackStatusChecker() {
    }

    /** False when the app is absent or doesn't answer. */
    public static boolean isAdded(Context context, String identifier, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Uri uri = new Uri.Builder().scheme("content")
                .authority(packageName + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        // Try-with-resources closes the cursor. A null or empty cursor gives false, and a row
        // without a result column makes getColumnIndexOrThrow throw IllegalArgumentException.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        }
    }
}
