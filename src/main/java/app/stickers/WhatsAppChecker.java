package app.stickers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The messenger apps on this device: whether one is installed, and its version.
 */
public final class WhatsAppChecker {

    /**
     * A version name split at its dots, e.g. "2.19.10" gives 2, 19 and 10. A missing or non-numeric
     * part counts as 0.
     */
    public static final class WhatsAppVersion {
        public final int major;
        public final int minor;
        public final int patch;

        public WhatsAppVersion(String versionName) {
            String[] parts = versionName.split("\\.");
            major = part(parts, 0);
            minor = part(parts, 1);
            patch = part(parts, 2);
        }

        private static int part(String[] parts, int index) {
            if (index >= parts.length) {
                return 0;
            }
            // Only the leading digits count, e.g. "10-beta" gives 10.
            String digits = parts[index].trim().replaceFirst("^(\\d*).*$", "$1");
            try {
                return digits.isEmpty() ? 0 : Integer.parseInt(digits);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * The installed app's version, or null when getAppVersion finds no usable app.
     */
    public static WhatsAppVersion getVersion(Context context, String packageName) {
        String versionName = getAppVersion(context, packageName);
        return versionName == null ? null : new WhatsAppVersion(versionName);
    }

    public static boolean isWhatsAppInstalled(Context context) {
        return getAppVersion(context, "com.whatsapp") != null;
    }

    public static boolean isWhatsAppBusinessInstalled(Context context) {
        return getAppVersion(context, "com.whatsapp.w4b") != null;
    }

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
}
