package app.stickers;

import android.util.Log;
import android.view.Display;

import com.briralor.wavideostickers.PackSelectDialog;
import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.StickerPackManager;
import com.briralor.wavideostickers.StickerPacksActivity;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

/**
 * One adapter for many callbacks. kind changes behaviour only in f and i; the other methods ignore
 * it and cast target to the type they need.
 */
public final class CallbackAdapter2 implements androidx.activity.result.b_2, androidx.lifecycle.Observer,
    com.google.android.exoplayer2.l_2.e_2, u4.n_2.a_2, v4.k_2.b_2.a_2, m8.a_2.a_3, b6.a_2 {
  public final int kind;
  public final Object target;

  public CallbackAdapter2(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void b(Object t) {
    final StickerPackActivity activity = (StickerPackActivity) target;

    new TellFriendDialog().m0(activity.y(), "tell_friend");
  }

  public final void a(Display display) {
    v4.k_2 helper = (v4.k_2) target;
    if (display != null) {
      // Frame interval in nanoseconds. At 60 Hz, k is 16,666,666 and l is 13,333,333.
      double defaultRefreshRate = 1_000_000_000.0 / display.getRefreshRate();
      helper.k = (long) defaultRefreshRate;
      // 80% of the refresh interval
      helper.l = helper.k * 80L / 100L;
    } else {
      Log.w("VideoFrameReleaseHelper", "Unable to query display refresh rate");
      // Both fields get Long.MIN_VALUE + 1 when the rate cannot be read. Readers must check for
      // this value before doing arithmetic.
      helper.k = -9223372036854775807L;
      helper.l = -9223372036854775807L;
    }
  }

  @Override
  public void f(Object t) {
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
  public void i(Object t) {
    switch (kind) {
      case 1: {
        PackSelectDialog dialog = (PackSelectDialog) target;
        StickerPackManager mgr = (StickerPackManager) t;
        // Set to the pack count, one past the last valid index.
        dialog.selectedIndex = mgr.getPackCount();
        PackSelectDialog.PackListAdapter adapter = dialog.adapter;
        adapter.items.clear();
        // Packs with 30 or more stickers are left out of the list.
        for (StickerPack stickerPack : mgr.packs)
          if (stickerPack.getStickerCount() < 30)
            adapter.items.add(stickerPack);
        adapter.d();
        // With no pack listed, the choice is skipped: the listener gets a null pack, and the
        // dialog is dismissed. This throws if the arguments lack sticker_file_path.
        if (dialog.adapter.a() == 0) {
          PackSelectDialog.PackSelectListener listener = dialog.getListener();
          String stickerFilePath = dialog.Y().getString("sticker_file_path");
          Objects.requireNonNull(stickerFilePath);
          listener.onPackSelected(null, stickerFilePath);
          dialog.g0();
        }
        break;
      }
      default: {
        StickerPacksActivity activity = (StickerPacksActivity) target;
        Boolean canPurchase = (Boolean) t;
        common.Utils.log("StickerPacksActivity",
            "canPurchase: " + canPurchase);
        // A null canPurchase counts as false.
        activity.setPremiumHolderVisible(Boolean.TRUE.equals(canPurchase));
      }
    }
  }

  @Override
  public Object c(b6.g_2 task) {
    final b6.h_2 taskCompletionSource = (b6.h_2) target;
    ExecutorService service = v7.i0_2.a;
    // Copies the task's outcome into the completion source. A failed task must carry an exception,
    // or requireNonNull throws.
    if (task.l()) {
      taskCompletionSource.d(task.i());
    } else {
      Exception exception = task.h();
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
}
