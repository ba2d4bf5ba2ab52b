/*
 * Serves as one callback object for several unrelated listener interfaces, and each method casts
 * the shared target to the type that its callback expects. Range changes go to the sticker
 * creation screen, conversion progress to the creation task, and activity results to the packs
 * screens. Purchase queries go to the billing data source, and key events to the pack name dialog.
 * An instance must therefore be registered only for the interface matching its target, or the cast
 * throws ClassCastException. Only activity results read kind.
 */
package app.stickers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PurchasesResponseListener;
import com.briralor.wavideostickers.PackNameDialog;
import com.briralor.wavideostickers.PreImeListenerEditText;
import com.briralor.wavideostickers.RestoreBackupTask;
import com.briralor.wavideostickers.StickerCreateActivity;
import com.briralor.wavideostickers.StickerCreateTask;
import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.StickerPacksActivity;
import com.briralor.wavideostickers.TimelineRangeBar;
import com.briralor.wavideostickers.VideoConverter;
import com.briralor.wavideostickers.WhatsAppValidation;
import com.briralor.wavideostickers.billing.BillingDataSource;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

public final class CallbackAdapter implements TimelineRangeBar.Listener, VideoConverter.CancelToken,
        ActivityResultCallback, PreImeListenerEditText.PreImeListener, PurchasesResponseListener {
    // Selects which activity result is handled in onActivityResult(Object)
    public final int kind;
    /**
     * Host object cast by each callback; its required type depends on which interface this
     * instance is registered for.
     */
    public final Object target;

    /**
     * kind is read only by onActivityResult(Object). The value 2 handles a StickerPackActivity result, and any
     * other value handles the backup-restore result.
     */
    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** Playback restarts at the start of the range the user has changed. */
    @Override
    public void onRangeChanged(long timeFrom, long timeTo) {
        StickerCreateActivity activity = (StickerCreateActivity) target;
        activity.player.seekTo(timeFrom);
    }

    /**
     * Posts the progress to the task's progress, then returns its cancelled flag, so this returns
     * true once the task has been cancelled.
     */
    @Override
    public boolean onProgress(int progress) {
        StickerCreateTask task = (StickerCreateTask) target;
        task.progress.postValue(progress);
        return task.cancelled.get();
    }

    /**
     * Runs the branch chosen by kind. The default branch starts a backup restore from a picked
     * document. Branch 2 records how the add_to_wa request ended and finishes the screen on
     * success.
     */
    @Override
    public final void onActivityResult(Object obj) {
        switch (kind){
            default:{
                StickerPacksActivity activity = (StickerPacksActivity) this.target;
                ActivityResult activityResult = (ActivityResult)obj;
                // A cancelled pick, a missing result intent or an intent without a URI does
                // nothing at all.
                if(activityResult.getResultCode() == Activity.RESULT_OK){
                    Intent intent = activityResult.getData();
                    if(intent != null){
                        Uri uri = intent.getData();
                        if(uri != null){
                            RestoreBackupTask restoreTask = new RestoreBackupTask(activity.getApplication(), uri);
                            // The restore outcome is observed with the activity as lifecycle
                            // owner, so delivery stops once the activity is destroyed.
                            restoreTask.result.observe(activity, new StickerPacksPickListener(activity, 2));
                            restoreTask.execute();
                        }
                    }
                }
            } break;
            case 2:{
                StickerPackActivity activity = (StickerPackActivity) this.target;
                ActivityResult activityResult = (ActivityResult)obj;
                // Starts as "cancelled" and stays so for a cancel without a validation_error extra
                // and for any result code other than OK or CANCELED; the event is logged in every
                // case.
                String result = "cancelled";
                if(activityResult.getResultCode() == Activity.RESULT_OK){
                    activity.finish();
                    result = "ok";
                } else if(activityResult.getResultCode() == Activity.RESULT_CANCELED) {
                    Intent intent = activityResult.getData();
                    if(intent != null){
                        String error = intent.getStringExtra("validation_error");
                        if(error != null){
                            WhatsAppValidation.handleError(activity, error);
                            result = "failed";
                        }
                    }
                }
                Bundle params = new Bundle();
                params.putString("add_to_wa_result", result);
                FirebaseAnalytics.getInstance(activity.getApplicationContext())
                        .logEvent("add_to_wa", params);
            } break;
        }
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        BillingDataSource dataSource = (BillingDataSource) this.target;
        int responseCode = billingResult.getResponseCode();
        // A response code other than 0, which is OK in the billing library, only logs the debug
        // message, and the purchase list is then not processed.
        if (responseCode != 0) {
            common.Utils.error("BillingDataSource",
                    "problem getting subscriptions: " + billingResult.getDebugMessage());
            return;
        }
        // Hands the returned purchases to the data source together with its own subscriptionSkus.
        dataSource.processPurchases(list, dataSource.subscriptionSkus);
    }

    @Override
    public boolean handlePreImeKey(KeyEvent event) {
        PackNameDialog dialog = (PackNameDialog) target;
        // Only the release of BACK is consumed; it dismisses the dialog. Other keys return
        // false, so normal handling continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
