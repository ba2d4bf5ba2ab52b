package app.stickers;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.briralor.wavideostickers.PackNameDialog;
import com.briralor.wavideostickers.PreImeListenerEditText;
import com.briralor.wavideostickers.RestoreBackupTask;
import com.briralor.wavideostickers.StickerCreateTask;
import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.StickerPacksActivity;
import com.briralor.wavideostickers.TimelineRangeBar;
import com.briralor.wavideostickers.VideoConverter;
import com.briralor.wavideostickers.WhatsAppValidation;
import com.briralor.wavideostickers.billing.BillingDataSource;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

/**
 * Each callback method casts target to the one type it expects, so an instance works only for the
 * method that matches the target it was built with. Calling any other method throws
 * ClassCastException.
 */
public final class CallbackAdapter implements TimelineRangeBar.Listener, VideoConverter.CancelToken,
        androidx.activity.result.b_2, PreImeListenerEditText.PreImeListener, e1.i_2, t2.s_2.a_2,
        u4.n_2.b_2, u4.n_2.a_2, c3.m_2, com.google.android.exoplayer2.source.l_2.a_2,
        com.google.android.exoplayer2.source.rtsp.b_2.a_2, b6.a_2 {
    // Selects which activity result is handled in b(Object)
    public final int kind;
    public final Object target;

    /**
     * kind is read only by b(Object). The value 2 handles a StickerPackActivity result, and any
     * other value handles the backup-restore result.
     */
    public CallbackAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Posts p to the task's progress, then returns its cancelled flag, so this returns true once
     * the task has been cancelled.
     */
    @Override
    public boolean onItemSelected(int p) {
        StickerCreateTask task = (StickerCreateTask) target;
        task.progress.j(p);
        return task.cancelled.get();
    }

    /**
     * Always returns a one-element array. The extractor type depends on whether
     * decoderFactory.b(format) holds.
     */
    public final c3.h_2[] a() {
        com.google.android.exoplayer2.m_2 format = (com.google.android.exoplayer2.m_2) this.target;
        c3.h_2[] extractors = new c3.h_2[1];
        h4.i_2 decoderFactory = h4.i_2.a;
        extractors[0] = decoderFactory.b(format)
                ? new h4.j_2(decoderFactory.a(format), format)
                : new com.google.android.exoplayer2.source.d_2.b_2(format);
        return extractors;
    }

    /**
     * The dropped-event rows are deleted first, then the upload time is stamped from eventStore.n.
     * This always returns null.
     */
    @Override
    public final Object apply(Object obj) {
        t2.s_2 eventStore = (t2.s_2) target;
        SQLiteDatabase database = (SQLiteDatabase) obj;
        database.compileStatement("DELETE FROM log_event_dropped").execute();
        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventStore.n.a())
                .execute();
        return null;
    }

    @Override
    public final void b(Object obj) {
        switch (kind){
            // Any kind other than 2 lands here. A restore starts only on RESULT_OK with both an
            // intent and a data URI; otherwise nothing happens.
            default:{
                StickerPacksActivity activity = (StickerPacksActivity) this.target;
                androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2)obj;
                if(activityResult.m == Activity.RESULT_OK){
                    Intent intent = activityResult.n;
                    if(intent != null){
                        Uri uri = intent.getData();
                        if(uri != null){
                            RestoreBackupTask restoreTask = new RestoreBackupTask(activity.getApplication(), uri);
                            // The observer is attached to the activity before the task starts.
                            restoreTask.result.f(activity, new StickerPacksPickListener(activity, 2));
                            restoreTask.execute();
                        }
                    }
                }
            } break;
            case 2:{
                StickerPackActivity activity = (StickerPackActivity) this.target;
                androidx.activity.result.a_2 activityResult = (androidx.activity.result.a_2)obj;
                // The result stays "cancelled" unless the result is OK or a cancel carries a
                // validation_error extra. The analytics event is logged in every case.
                String result = "cancelled";
                if(activityResult.m == Activity.RESULT_OK){
                    activity.finish();
                    result = "ok";
                } else if(activityResult.m == Activity.RESULT_CANCELED) {
                    Intent intent = activityResult.n;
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
                        .a("add_to_wa", params);
            } break;
        }
    }

    /**
     * Forwards either the task's value or its exception. A failed task with no exception throws
     * NullPointerException at requireNonNull.
     */
    @Override
    public final Object c(b6.g_2 task) {
        b6.h_2 completion = (b6.h_2)this.target;
        ExecutorService executorService = v7.i0_2.a;
        if (task.l()) {
            completion.d(task.i());
            return null;
        }
        Exception exception = task.h();
        Objects.requireNonNull(exception);
        completion.c(exception);
        return null;
    }

    @Override
    public final void d(Object obj, u4.i_2 flags) {
        com.google.android.exoplayer2.j_2 player = (com.google.android.exoplayer2.j_2) this.target;
        com.google.android.exoplayer2.v wrappingPlayer = player.f;
        ((com.google.android.exoplayer2.v.c_2)obj).k0(new com.google.android.exoplayer2.v.b_2(flags));
    }

    @Override
    public final void e(e1.e_2 billingResult, List list) {
        BillingDataSource dataSource = (BillingDataSource) this.target;
        int responseCode = billingResult.a;
        // A nonzero response code is logged and the list is ignored. Purchases are processed only
        // on code 0.
        if (responseCode != 0) {
            common.Utils.error("BillingDataSource",
                    "problem getting subscriptions: " + billingResult.b);
            return;
        }
        dataSource.processPurchases(list, dataSource.subscriptionSkus);
    }

    @Override
    public final void f(Object obj) {
        ((com.google.android.exoplayer2.v.c_2)obj).e((p3.a_2)this.target);
    }

    @Override
    public boolean handlePreImeKey(KeyEvent event) {
        com.google.android.material.bottomsheet.BottomSheetDialogFragment dialog = (PackNameDialog) target;
        // Only the release of BACK is consumed; it calls g0 on the dialog. Other keys return
        // false, so normal handling continues.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.g0();
            return true;
        }
        return false;
    }

    /**
     * uri and map are ignored. This gives the same single extractor as a().
     */
    @Override
    public final c3.h_2[] i(Uri uri, Map map) {
        return a();
    }
}
