package app.stickers;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;



/**
 * The custom font cache: the user's font file (font.ttf in the files dir) and, in delegate, the
 * typeface made from it.
 */
public final class CrashlyticsHelper
{
  public static volatile CrashlyticsHelper instance;

  public Object delegate;

  private CrashlyticsHelper() {
  }

  /**
   * Lazy singleton with a double check. The volatile field keeps other threads from seeing a
   * partly built object. The shared instance starts with a null delegate, which loadTypeface later
   * fills.
   */
  public static CrashlyticsHelper getInstance() {
    if (instance == null) {
      synchronized (CrashlyticsHelper.class) {
        if (instance == null) {
          instance = new CrashlyticsHelper();
        }
      }
    }
    return instance;
  }


  public final File getFontFile(Context context) {
    return new File(context.getFilesDir(), "font.ttf");
  }

  /**
   * Synchronized so only one thread creates and caches the typeface in delegate. If the file is
   * missing or creation fails, this returns null and tries again on the next call.
   */
  public final synchronized Typeface loadTypeface(Context context) {
    if (delegate == null && getFontFile(context).exists()) {
      try {
        delegate = Typeface.createFromFile(getFontFile(context));
      } catch (Exception e) {
        // do not crash on any exceptions
      }
    }
    return (Typeface) delegate;
  }
}
