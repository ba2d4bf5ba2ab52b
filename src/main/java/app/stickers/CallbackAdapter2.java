/*
 * Routes ActivityResult and LiveData callbacks back to the screen held as target. An activity
 * result shows a TellFriendSheet on the sticker pack screen, while observed changes either refill
 * the pack picker dialog with packs that still have room or toggle the premium holder.
 */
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
 * One adapter for many callbacks. kind changes behaviour only in onChanged; onActivityResult
 * ignores it and casts target to the type it needs.
 */
public final class CallbackAdapter2 implements androidx.activity.result.ActivityResultCallback, androidx.lifecycle.Observer {
  public final int kind;
  public final Object target;

  public CallbackAdapter2(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public void onActivityResult(Object t) {
    // The result value is ignored; any result shows the sheet.
    final StickerPackActivity activity = (StickerPackActivity) target;

    new TellFriendSheet().show(activity.getSupportFragmentManager(), "tell_friend");
  }

  @Override
  public void onChanged(Object t) {
    switch (kind) {
      case 1: {
        PackSelectDialog dialog = (PackSelectDialog) target;
        StickerPackManager mgr = (StickerPackManager) t;
        // Set from the manager's pack count before the list is refilled.
        dialog.selectedIndex = mgr.getPackCount();
        PackSelectDialog.PackListAdapter adapter = dialog.adapter;
        adapter.items.clear();
        for (StickerPack stickerPack : mgr.packs)
          if (stickerPack.getStickerCount() < 30)
            adapter.items.add(stickerPack);
        adapter.notifyDataSetChanged();
        // With no pack able to take the sticker, the listener gets a null pack and the sticker
        // path, then the dialog closes itself.
        if (dialog.adapter.getItemCount() == 0) {
          PackSelectDialog.PackSelectListener listener = dialog.getListener();
          String stickerFilePath = dialog.requireArguments().getString("sticker_file_path");
          // Throws if the argument is missing, before the listener is called.
          Objects.requireNonNull(stickerFilePath);
          listener.onPackSelected(null, stickerFilePath);
          dialog.dismiss();
        }
        break;
      }
      default: {
        StickerPacksActivity activity = (StickerPacksActivity) target;
        Boolean canPurchase = (Boolean) t;
        common.Utils.log("StickerPacksActivity",
            "canPurchase: " + canPurchase);
        // A null value counts as false and hides the holder.
        activity.setPremiumHolderVisible(Boolean.TRUE.equals(canPurchase));
      }
    }
  }
}
