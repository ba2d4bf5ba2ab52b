package app.stickers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.briralor.wavideostickers.EditTextSheet;
import com.briralor.wavideostickers.StickerCreateDialog;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.Objects;

/**
 * Same pattern as DispatchingListener: each method casts target to its own type. type matters only
 * in onChanged, execute and invoke.
 */
public final class DispatchingCallback implements Observer, ActivityResultCallback, sync.SyncGuard.Section,
        listeners.ListenerList.Event, mediaevents.EventDispatcher.Dispatch, promises.SuccessHandler {
    // Selects which callback body runs where several instances share one interface method.
    public final int type;
    public final Object target;

    public DispatchingCallback(Object obj, int index) {
        this.type = index;
        this.target = obj;
    }

    @Override
    public void onActivityResult(Object obj) {
        EditTextSheet editTextSheet = (EditTextSheet) this.target;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        int none = EditTextSheet.NONE;
        Objects.requireNonNull(editTextSheet);
        // Acts only on a -1 result (Activity.RESULT_OK) whose intent carries a data Uri. The
        // application context is passed so the background task does not hold the sheet's activity.
        if (result.m == -1) {
            Intent intent = result.n;
            if (intent != null) {
                Uri data = intent.getData();
                if (data != null) {
                    Context applicationContext = editTextSheet.Z().getApplicationContext();
                    editTextSheet.executor.execute(new BackgroundTask(applicationContext, data, editTextSheet.selectedTypeface));
                }
            }
        }
    }

    @Override
    public promises.Promise onSuccess(Object obj) {
        config.RemoteConfig remoteConfig = (config.RemoteConfig) this.target;
        Void unused = (Void) obj;
        promises.Promise<configstore.ConfigSnapshot> fetched = remoteConfig.fetchedCache.get();
        promises.Promise<configstore.ConfigSnapshot> activated = remoteConfig.activatedCache.get();
        return promises.Promises.whenAll(fetched, activated).thenOnSuccess(remoteConfig.executor,
                new callbacks.ConfigContinuation(remoteConfig, fetched, activated, 2));
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                Application application = (Application) this.target;
                List list = (List) obj;
                // Logs purchase on every emission containing "premium", not once. A null list is
                // ignored.
                if (list != null && list.contains("premium")) {
                    FirebaseAnalytics.getInstance(application).logEvent("purchase", null);
                    return;
                }
                return;
            default:
                TextView textView = (TextView) this.target;
                Integer num = (Integer) obj;
                int noValue = StickerCreateDialog.NO_VALUE;
                // For example, 42 shows as "42%". A null value shows as "null%".
                textView.setText(num + "%");
                return;
        }
    }

    @Override
    public Object execute() {
        // Type 3 returns the loaded value. Type 4 runs the worker and returns null. Any other type
        // reschedules every stored target with argument 1.
        switch (this.type) {
            case 3:
                return ((eventstore.StoreQuery) this.target).load();
            case 4:
                ((scheduling.ScheduledJob) this.target).worker.run();
                return null;
            default:
                scheduling.Rescheduler rescheduler = (scheduling.Rescheduler) this.target;
                for (transport.TransportTarget transportTarget : rescheduler.store.loadTargets()) {
                    rescheduler.scheduler.schedule(transportTarget, 1);
                }
                return null;
        }
    }

    @Override
    public void invoke(Object obj) {
        // Types 6 and 7 pass their target to each listener. Any other type signals release.
        switch (this.type) {
            case 6:
                com.google.android.exoplayer2.q_2 parameters = (com.google.android.exoplayer2.q_2) this.target;
                com.google.android.exoplayer2.v.c_2 listener = (com.google.android.exoplayer2.v.c_2) obj;
                int m0 = com.google.android.exoplayer2.j_2.m0;
                listener.b0(parameters);
                return;
            case 7:
                com.google.android.exoplayer2.i_2 info = (com.google.android.exoplayer2.i_2) this.target;
                ((com.google.android.exoplayer2.v.c_2) obj).Z(info);
                return;
            default:
                ((callbacks.PlaybackListener) obj).onPlaybackReleased();
                return;
        }
    }
}
