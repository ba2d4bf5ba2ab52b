/*
 * Acts as a FileFilter only for its side effect: each directory whose name parses as an int,
 * except paths ending in the excluded suffix, raises the shared counter when larger, and every
 * entry is rejected.
 */
package app.stickers;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.atomic.AtomicInteger;

// Records the highest numeric directory name seen; never accepts any file.
public final class NumericDirFilter implements FileFilter {
  public final AtomicInteger maxValue;

  @Override
  public final boolean accept(File file) {
    AtomicInteger atomicInteger = this.maxValue;
    if (!file.isDirectory() || file.getAbsolutePath().endsWith(".com.google.firebase.crashlytics")) {
      return false;
    }
    try {
      // Non-numeric or out-of-range names throw and leave the maximum unchanged.
      int value = Integer.parseInt(file.getName());
      if (value > atomicInteger.get()) {
        atomicInteger.set(value);
      }
    } catch (NumberFormatException ignored) {
    }
    return false;
  }

  public NumericDirFilter(AtomicInteger atomicInteger) {
    this.maxValue = atomicInteger;
  }
}
