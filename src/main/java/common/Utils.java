/*
 * Static wrappers over android.util.Log at debug, warning and error level and over Toast; the
 * private constructor keeps the class from being instantiated.
 */
package common;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/** The app's log and toast helpers. */
public final class Utils {

    private Utils() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void warn(String tag, String message, Throwable e) {
        Log.w(tag, message, e);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable e) {
        Log.e(tag, message, e);
    }

    /**
     * Takes a string resource id and a Toast duration, while showToastText takes literal text and
     * always shows it for LENGTH_LONG.
     */
    public static void showToast(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }

    public static void showToastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
