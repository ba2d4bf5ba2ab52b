/*
 * Implements four unrelated callback interfaces, and each method casts target to the class it
 * needs, so an instance works only for the interface its target suits. A result from sticker
 * creation moves the produced file into the pack's sticker directory under a fresh name, then
 * refreshes the pack and logs an analytics event. A purchase query response goes to
 * BillingDataSource. Releasing Back in PackNameDialog closes the dialog. An observed Boolean is
 * saved as the premium flag in shared preferences.
 */
package app.stickers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.briralor.wavideostickers.PackNameDialog;
import com.briralor.wavideostickers.PreImeListenerEditText;
import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.StickerPackManager;
import com.briralor.wavideostickers.StickerPackViewModel;
import com.briralor.wavideostickers.billing.BillingDataSource;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public final class DispatchingListener implements Observer, ActivityResultCallback,
        PreImeListenerEditText.PreImeListener, com.android.billingclient.api.PurchasesResponseListener {
    // Kept from the constructor; no method reads it.
    public final int type;
    /**
     * Required type depends on the method called: StickerPackActivity, BillingDataSource,
     * PackNameDialog or Application.
     */
    public final Object target;

    @Override
    public final void onActivityResult(Object obj) {
        StickerPackActivity stickerPackActivity = (StickerPackActivity) this.target;
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) obj;
        Objects.requireNonNull(stickerPackActivity);
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent != null) {
                // A random UUID name with the .webp extension keeps the new sticker from reusing
                // an existing file name in stickersDir.
                File file = new File(stickerPackActivity.stickersDir, UUID.randomUUID().toString() + ".webp");
                // The result must carry a file_path extra, because new File(null) throws
                // NullPointerException. renameTo reports failure by returning false rather than
                // throwing.
                if (!new File(intent.getStringExtra("file_path")).renameTo(file)) {
                    common.Utils.error("StickerPackActivity",
                            "failed to rename to " + file.getAbsolutePath());
                } else {
                    common.Utils.log("StickerPackActivity",
                            "new sticker " + file.getAbsolutePath());
                }
                // The change notification, the loader invalidation and the analytics event run
                // whether the rename succeeded or failed.
                StickerPackManager.notifyChanged();
                StickerPackViewModel stickerPackViewModel = stickerPackActivity.viewModel;
                Objects.requireNonNull(stickerPackViewModel);
                common.Utils.log("StickerPackViewModel",
                        "refreshStickerPack");
                stickerPackViewModel.packLoader.invalidate();
                Bundle bundle = new Bundle();
                bundle.putString("sticker_add_destination", "current_pack");
                FirebaseAnalytics.getInstance(stickerPackActivity.getApplicationContext()).logEvent("sticker_added", bundle);
            }
        }
    }

    @Override
    public final void onQueryPurchasesResponse(com.android.billingclient.api.BillingResult response, List list) {
        BillingDataSource billingDataSource = (BillingDataSource) this.target;
        Objects.requireNonNull(billingDataSource);
        // In the Play Billing library, 0 is BillingResponseCode.OK. Any other code logs the debug
        // message and leaves the purchase list unprocessed.
        if (response.getResponseCode() != 0) {
            common.Utils.error("BillingDataSource",
                    "problem getting purchases: " + response.getDebugMessage());
        } else {
            // The purchases are checked against the data source's own knownProducts collection.
            billingDataSource.processPurchases(list, billingDataSource.knownProducts);
        }
    }

    @Override
    public final boolean handlePreImeKey(KeyEvent event) {
        PackNameDialog packNameDialog = (PackNameDialog) this.target;
        Objects.requireNonNull(packNameDialog);
        // 4 is KEYCODE_BACK and 1 is ACTION_UP. Only the Back release is consumed and dismisses.
        // The press returns false and is passed on.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            int action = event.getAction();
            boolean handled = true;
            if (action == KeyEvent.ACTION_UP) {
                packNameDialog.dismiss();
                return handled;
            }
        }
        return false;
    }

    @Override
    public final void onChanged(Object obj) {
        Context context = (Application) this.target;
        Boolean bool = (Boolean) obj;
        if (bool != null) {
            // true is stored as 1 and false as 0. A null value leaves the stored preference
            // unchanged.
            int enabled = bool.booleanValue() ? 1 : 0;
            // Mode 0 is MODE_PRIVATE. apply() writes to disk asynchronously and reports no
            // failure.
            context.getSharedPreferences("prefs", 0).edit().putInt("premium_enabled", enabled).apply();
        }
    }

    /**
     * No method reads index.
     */
    public DispatchingListener(Object obj, int index) {
        this.type = index;
        this.target = obj;
    }
}
