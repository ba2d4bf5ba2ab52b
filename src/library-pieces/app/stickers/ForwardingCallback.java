// Library code moved out of app/stickers/ForwardingCallback.java unchanged: only the library itself used it (README).
import android.util.Log;
import java.io.File;
        listeners.ListenerList.Event, audio.AudioOutput.DurationMapper, eventsource.EventSource, promises.ResultHandler {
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

