package app.stickers;

import android.util.Log;
import android.view.KeyEvent;

import androidx.lifecycle.Observer;

import com.briralor.wavideostickers.CropView;
import com.briralor.wavideostickers.EditTextSheet;
import com.briralor.wavideostickers.PreImeListenerEditText;

import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Each method casts target to its own type. type is read only by invoke.
 */
public final class ForwardingCallback implements Observer, CropView.ScaleProvider, PreImeListenerEditText.PreImeListener,
        listeners.ListenerList.Event, audio.AudioOutput.DurationMapper, eventsource.EventSource, promises.ResultHandler {
    // Selects which callback body runs where several instances share one interface method.
    public final int type;
    public final Object target;

    public ForwardingCallback(Object obj, int index) {
        this.type = index;
        this.target = obj;
    }

    @Override
    public final long scale(long j) {
        return ((audio.SpeedChanger) this.target).scaleDuration(j);
    }

    @Override
    public final void addHandler(eventsource.EventHandler handler) {
        crashanalytics.AnalyticsProxy proxy = (crashanalytics.AnalyticsProxy) this.target;
        // Same lock as the registration in onAvailable, so a handler cannot slip between the copy
        // of pending handlers and the switch of eventSource.
        synchronized (proxy) {
            // Handlers added before analytics is available are replayed once it registers.
            if (proxy.eventSource instanceof eventsource.DisabledEventSource) {
                proxy.pendingHandlers.add(handler);
            }
            // The handler also goes to the current source, including the disabled one.
            proxy.eventSource.addHandler(handler);
            return;
        }
    }

    @Override
    public final Object handle(promises.Promise promise) {
        Objects.requireNonNull((crashreport.ReportSender) this.target);
        boolean enqueued;
        // Success returns true even when the report file cannot be deleted. Failure logs the
        // exception and returns false.
        if (promise.isSuccessful()) {
            crashreport.ReportEntry report = (crashreport.ReportEntry) promise.getResult();
            logging.Logger logger = logging.Logger.INSTANCE;
            logger.debug(android.support.v4.media.c_2.i("Crashlytics report successfully enqueued to DataTransport: ")
                    .append(report.getId()).toString());
            File file = report.getFile();
            if (file.delete()) {
                logger.debug(android.support.v4.media.c_2.i("Deleted report file: ").append(file.getPath()).toString());
            } else {
                logger.warn(android.support.v4.media.c_2.i("Crashlytics could not delete report file: ").append(file.getPath())
                        .toString(), null);
            }
            enqueued = true;
        } else {
            Log.w("FirebaseCrashlytics", "Crashlytics report could not be enqueued to DataTransport", promise.getException());
            enqueued = false;
        }
        return enqueued;
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.type) {
            // Type 3 calls f(), then N with the loading flag, on each listener. Any other type
            // signals stop.
            case 3:
                state.PlaybackState playbackState = (state.PlaybackState) this.target;
                com.google.android.exoplayer2.v.c_2 player = (com.google.android.exoplayer2.v.c_2) obj;
                int m0 = com.google.android.exoplayer2.j_2.m0;
                boolean loading = playbackState.loading;
                player.f();
                player.N(playbackState.loading);
                return;
            default:
                ((callbacks.PlaybackListener) obj).onPlaybackStopped();
                return;
        }
    }

    @Override
    public final void onChanged(Object obj) {
        androidx.lifecycle.MutableLiveData liveData = (androidx.lifecycle.MediatorLiveData) this.target;
        List list = (List) obj;
        // Only ever sets TRUE. A null list or one without "premium" never resets it to false.
        if (list != null && list.contains("premium")) {
            liveData.l(Boolean.TRUE);
        }
    }

    @Override
    public final boolean onPreImeKey(KeyEvent event) {
        com.google.android.material.bottomsheet.BottomSheetDialogFragment editTextSheet = (EditTextSheet) this.target;
        int none = EditTextSheet.NONE;
        Objects.requireNonNull(editTextSheet);
        // 4 is KEYCODE_BACK and 1 is ACTION_UP. Only the release is consumed and calls g0(). The
        // press is passed on.
        if (event.getKeyCode() == 4) {
            int action = event.getAction();
            boolean handled = true;
            if (action == 1) {
                editTextSheet.g0();
                return handled;
            }
        }
        return false;
    }
}
