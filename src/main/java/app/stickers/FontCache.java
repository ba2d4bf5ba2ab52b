package app.stickers;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;



/**
 * The custom font cache: the user's font file (font.ttf in the files dir) and the typeface made
 * from it.
 */
public final class FontCache
{
  public static volatile FontCache instance;

  public Typeface typeface;

  private FontCache() {
  }

  /**
   * Lazy singleton with a double check. The volatile field keeps other threads from seeing a
   * partly built object. The shared instance starts with a null typeface, which loadTypeface later
   * fills.
   */
  public static FontCache getInstance() {
    if (instance == null) {
      synchronized (FontCache.class) {
        if (instance == null) {
          instance = new FontCache();
        }
      }
    }
    return instance;
  }


  public final File getFontFile(Context context) {
    return new File(context.getFilesDir(), "font.ttf");
  }

  /**
   * Synchronized so only one thread creates and caches the typeface. If the file is
   * missing or creation fails, this returns null and tries again on the next call.
   */
  public final synchronized Typeface loadTypeface(Context context) {
    if (typeface == null && getFontFile(context).exists()) {
      try {
        typeface = Typeface.createFromFile(getFontFile(context));
      } catch (Exception e) {
        // do not crash on any exceptions
      }
    }
    return typeface;
  }
}
