// Library code moved out of app/stickers/CrashlyticsHelper.java (now FontCache.java) unchanged: only the library itself used it (README).
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import y5.h3_2;
import y5.h4_2;
import y5.o4_2;
import y5.r5_2;
import y5.r7_2;
    /**
     * Holds one untyped delegate that each method casts to the type it needs, so an instance
     * serves only the methods matching what was stored. A settings file is read and parsed as
     * JSON, and analytics events become breadcrumb strings for a registered listener. An array of
     * media periods is merged into shared buffered and next-load positions and driven to keep
     * loading. A pooled buffer copies a stream into a file, and a logger's channel is chosen by
     * level and flags. Calling a method whose cast does not match the stored object throws
     * ClassCastException.
     */
    u7.b_2
  public CrashlyticsHelper(Object delegate) {
    this.delegate = delegate;
  }

  /**
   * Looks the settings cache up by name in the store; readCachedSettings later casts the result to
   * File.
   */
  public CrashlyticsHelper(a8.c_2 fileStore) {
    this.delegate = fileStore.a("com.crashlytics.settings.json");
  }

  public CrashlyticsHelper() {
    this.delegate = new ArrayDeque<>();
  }

  /**
   * Returns the parsed JSON, or null when the file is absent or reading or parsing throws;
   * exceptions are logged, never rethrown.
   */
  public final JSONObject readCachedSettings() {
    FileInputStream fis = null;
    JSONObject settingsJson = null;

    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
      Log.d("FirebaseCrashlytics", "Checking for cached settings...");
    }

    try {
      File settingsFile = (File) delegate;
      if (settingsFile.exists()) {
        fis = new FileInputStream(settingsFile);
        final String settingsStr = v7.e_2.m(fis);
        settingsJson = new JSONObject(settingsStr);
      } else {
        if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
          Log.v("FirebaseCrashlytics", "Settings file does not exist.");
        }
      }
    } catch (Exception e) {
      Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e);
    } finally {
      // Runs on every path so an opened stream is closed; fis is still null when the file was
      // missing or opening failed.
      v7.e_2.a(fis, "Error while closing settings cache file.");
    }
    return settingsJson;
  }

  /**
   * Each bundle key becomes one entry under "parameters", e.g. name "click" with key "id" = 5
   * yields an object holding name "click" and parameters {"id":5}.
   */
  public static String toJsonEvent(String name, Bundle bundle) throws JSONException
  {
    final JSONObject o = new JSONObject();
    final JSONObject parameters = new JSONObject();
    for (String key : bundle.keySet()) {
      parameters.put(key, bundle.get(key));
    }
    o.put("name", name);
    o.put("parameters", parameters);
    return o.toString();
  }

  /**
   * The serialized event is sent with a "$A$:" prefix to the listener set by b; a null delegate
   * drops the event, and a serialization failure is only logged.
   */
  @Override
  public void k(String name, Bundle bundle)
  {
    final u7.a_2 listener = (u7.a_2) delegate;
    if (listener != null) {
      try {
        listener.a("$A$:" + toJsonEvent(name, bundle));
      } catch (JSONException e) {
        Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.");
      }
    }
  }

  /**
   * Replaces delegate with the handler, so k reaches it afterwards; a second registration replaces
   * the first.
   */
  @Override
  public void b(u7.a_2 handler)
  {
    delegate = handler;
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
      Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs");
    }
  }

  @Override
  public void h(String name, Bundle bundle)
  {
    // A null or empty name is recorded as an "_err" event with origin "auto" and the given bundle.
    if (TextUtils.isEmpty(name)) {
      ((r5_2) delegate).n("auto", "_err", bundle);
      return;
    }
    o4_2.k();
    throw null;
  }

  /**
   * True as soon as any period reports true; an empty array gives false.
   */
  @Override
  public boolean a() {
    for (com.google.android.exoplayer2.source.q_2 mediaPeriod : (com.google.android.exoplayer2.source.q_2[]) delegate) {
      if (mediaPeriod.a()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Minimum of the periods' c() values, skipping any that report Long.MIN_VALUE, e.g. 500,
   * MIN_VALUE, 300 gives 300; if none remains the result is MIN_VALUE.
   */
  @Override
  public long c() {
    long bufferedPositionUs = Long.MAX_VALUE;
    for (com.google.android.exoplayer2.source.q_2 mediaPeriod : (com.google.android.exoplayer2.source.q_2[]) delegate) {
      long rendererBufferedPositionUs = mediaPeriod.c();
      if (rendererBufferedPositionUs != Long.MIN_VALUE) {
        bufferedPositionUs = Math.min(bufferedPositionUs, rendererBufferedPositionUs);
      }
    }
    return bufferedPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : bufferedPositionUs;
  }

  /**
   * Same reduction as c, over each period's e() values.
   */
  @Override
  public long e() {
    long nextLoadPositionUs = Long.MAX_VALUE;
    for (com.google.android.exoplayer2.source.q_2 mediaPeriod : (com.google.android.exoplayer2.source.q_2[]) delegate) {
      long rendererNextLoadPositionUs = mediaPeriod.e();
      if (rendererNextLoadPositionUs != Long.MIN_VALUE) {
        nextLoadPositionUs = Math.min(nextLoadPositionUs, rendererNextLoadPositionUs);
      }
    }
    return nextLoadPositionUs == Long.MAX_VALUE ? Long.MIN_VALUE : nextLoadPositionUs;
  }

  /**
   * Repeats passes while some period reports progress and returns whether any pass did.
   */
  @Override
  public boolean f(long loadingPositionUs) {
    boolean madeProgress = false;
    while (true) {
      // Recomputed each pass since the previous pass may have changed the periods' values;
      // MIN_VALUE means none has a position left.
      long nextLoadPositionUs = c();
      if (nextLoadPositionUs == Long.MIN_VALUE) {
        return madeProgress;
      }
      boolean madeProgressThisIteration = false;
      for (com.google.android.exoplayer2.source.q_2 mediaPeriod : (com.google.android.exoplayer2.source.q_2[]) delegate) {
        long mediaPeriodNextLoadPositionUs = mediaPeriod.c();
        // With loadingPositionUs 1000 and c() values 400, 800, MIN_VALUE, the minimum is 400: the
        // first period loads as the minimum, the second because 800 <= 1000, the third not at all.
        boolean isNextLoader = mediaPeriodNextLoadPositionUs == nextLoadPositionUs ||
            (mediaPeriodNextLoadPositionUs != Long.MIN_VALUE &&
                mediaPeriodNextLoadPositionUs <= loadingPositionUs);
        if (isNextLoader) {
          madeProgressThisIteration |= mediaPeriod.f(loadingPositionUs);
        }
      }
      madeProgress |= madeProgressThisIteration;
      // Ends once a whole pass made no progress, otherwise the loop would never stop.
      if (!madeProgressThisIteration) {
        return madeProgress;
      }
    }
  }

  @Override
  public void g(long positionUs) {
    for (com.google.android.exoplayer2.source.q_2 mediaPeriod : (com.google.android.exoplayer2.source.q_2[]) delegate) {
      mediaPeriod.g(positionUs);
    }
  }

  /**
   * Copies the stream into the file through a 64 KiB buffer borrowed from the pool and handed back
   * in finally; returns false after a logged IOException.
   */
  @Override
  public boolean i(Object source, File file, j1.g_2 options) {
    final InputStream data = (InputStream) source;

    byte[] buffer = null;
    boolean success = false;

    buffer = ((m1.b_2) delegate).e(65536, byte[].class);
    OutputStream os = null;
    try {
      os = new FileOutputStream(file);
      int read;
      while ((read = data.read(buffer)) != -1) {
        os.write(buffer, 0, read);
      }
      // Closing inside the try lets a failed close count as failure; the finally close covers the
      // exception path.
      os.close();
      success = true;
    } catch (IOException e) {
      if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
        Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
      }
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          // ignored
        }
      }
      ((m1.b_2) delegate).c(buffer);
    }
    return success;
  }

  /**
   * Levels 2 and 5 choose among three channels each by the two flags, 1 and 4 have one each, and
   * any other level uses a default channel.
   */
  public final void logByLevel(int level, String template, List objects, boolean isDeviceIntervalNonZero,
                               boolean isPrivacyEnabled) {

    h3_2 is;
    switch (level) {
      case 1:
        is = ((h4_2) delegate).m.c().y;
        break;
      case 2:
        // The interval flag wins: true picks s whatever the privacy flag; false with privacy off
        // picks t, with privacy on picks r.
        if (isDeviceIntervalNonZero) {
          is = ((h4_2) delegate).m.c().s;
        } else if (!isPrivacyEnabled) {
          is = ((h4_2) delegate).m.c().t;
        } else {
          is = ((h4_2) delegate).m.c().r;
        }
        break;
      case 4:
        is = ((h4_2) delegate).m.c().z;
        break;
      case 5:
        if (isDeviceIntervalNonZero) {
          is = ((h4_2) delegate).m.c().v;
        } else if (!isPrivacyEnabled) {
          is = ((h4_2) delegate).m.c().w;
        } else {
          is = ((h4_2) delegate).m.c().u;
        }
        break;
      default:
        is = ((h4_2) delegate).m.c().x;
    }
    // One to three objects are passed as arguments; an empty list or more than three logs the
    // template alone.
    switch (objects.size()) {
      case 1:
        is.b(template, objects.get(0));
        break;
      case 2:
        is.c(template, objects.get(0), objects.get(1));
        break;
      case 3:
        is.d(template, objects.get(0), objects.get(1), objects.get(2));
        break;
      default:
        is.a(template);
    }
  }
