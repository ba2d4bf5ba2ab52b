// Library code moved out of app/stickers/CallbackAdapter2.java unchanged: only the library itself used it (README).
  public final void a(Display display) {
    v4.k_2 helper = (v4.k_2) target;
    if (display != null) {
      // Converts the refresh rate to nanoseconds per frame, truncated by the cast: at 60 Hz 1e9/60
      // gives 16,666,666, and l then becomes 16,666,666 × 80 / 100 = 13,333,332 in integer
      // arithmetic.
      double defaultRefreshRate = 1_000_000_000.0 / display.getRefreshRate();
      helper.k = (long) defaultRefreshRate;
      // 80% of the refresh interval
      helper.l = helper.k * 80L / 100L;
    } else {
      Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
      // Both fields get the same Long.MIN_VALUE + 1 value when no display is available.
      helper.k = -9223372036854775807L;
      helper.l = -9223372036854775807L;
    }
  }
  @Override
  public void f(Object t) {
    // Only kind 5 treats target as a List; every other kind casts it to v4.q_2.
    switch (kind) {
      case 5: {
        List samples = (List) target;
        ((com.google.android.exoplayer2.v.c_2) t).o(samples);
        break;
      }
      default: {
        v4.q_2 source = (v4.q_2) target;
        ((com.google.android.exoplayer2.v.c_2) t).c(source);
      }
    }
  }
  @Override
  public Object c(b6.g_2 task) {
    final b6.h_2 taskCompletionSource = (b6.h_2) target;
    ExecutorService service = v7.i0_2.a;
    if (task.l()) {
      taskCompletionSource.d(task.i());
    } else {
      Exception exception = task.h();
      // A failed task with a null exception throws here instead of completing the source.
      Objects.requireNonNull(exception);
      taskCompletionSource.c(exception);
    }
    return null;
  }

  @Override
  public void d(m8.b_2 t) {
    final s7.c_2 manager = (s7.c_2) target;
    if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
      Log.d("FirebaseCrashlytics", "Crashlytics native component now available.");
    }
    s7.a_2 nativeComponent = (s7.a_2) t.get();
    manager.b.set(nativeComponent);
  }
