package app.stickers;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.briralor.wavideostickers.LoadUriViewModel;
import com.google.android.exoplayer2.source.ads.AdsMediaSource;

import java.util.Objects;

public final class BackgroundRunnable implements Runnable {
    public final int kind;

    public final Object first;

    public final Object second;

    /**
     * Argument order is first, second, kind; the two objects must match the types that case casts
     * them to.
     */
    public BackgroundRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                LoadUriViewModel viewModel = (LoadUriViewModel) this.first;
                Uri uri = (Uri) this.second;
                Objects.requireNonNull(viewModel);
                // Every path in this case calls result.j exactly once, including both failure
                // paths, so the value never stays unset after a run.
                try {
                    viewModel.result.j(viewModel.load(uri));
                    return;
                } catch (InterruptedException e) {
                    common.Utils.log("LoadUriViewModel", "interrupted");
                    // Interruption is only logged and reported as an empty result; it is not
                    // rethrown.
                    viewModel.result.j(new LoadUriViewModel.LoadResult());
                    return;
                } catch (Throwable e) {
                    // rethrow on the main thread
                    new Handler(Looper.getMainLooper()).post(new TaskRunner(e, 0));
                    viewModel.result.j(new LoadUriViewModel.LoadResult());
                    return;
                }
            case 1:
                com.google.android.exoplayer2.audio.b_2.a_2 dispatcher = (com.google.android.exoplayer2.audio.b_2.a_2) this.first;
                String text = (String) this.second;
                com.google.android.exoplayer2.audio.b_2 audioTarget = dispatcher.b;
                int classInit = u4.e0_2.a;
                audioTarget.w(text);
                return;
            case 2:
                com.google.android.exoplayer2.drm.c_2.a_2 eventInfo = (com.google.android.exoplayer2.drm.c_2.a_2) this.first;
                ((com.google.android.exoplayer2.drm.c_2) this.second).K(eventInfo.a, eventInfo.b);
                return;
            case 3:
                Objects.requireNonNull((AdsMediaSource.a_2) this.first);
                throw null;
            case 4:
                com.google.android.exoplayer2.source.hls.playlist.a_2.b_2 playlistLoader = (com.google.android.exoplayer2.source.hls.playlist.a_2.b_2) this.first;
                Uri playlistUri = (Uri) this.second;
                playlistLoader.u = false;
                playlistLoader.c(playlistUri);
                return;
            case 5:
                u4.s_2 listenerSet = (u4.s_2) this.first;
                ((u4.s_2.b_2) this.second).a(listenerSet.c());
                return;
            default:
                q7.p_2 provider = (q7.p_2) this.first;
                m8.b_2 pending = (m8.b_2) this.second;
                // The null check and the add both happen under the provider's lock. Another thread
                // holding the same lock cannot change b between them.
                synchronized (provider) {
                    if (provider.b == null) {
                        provider.a.add(pending);
                    } else {
                        provider.b.add(pending.get());
                    }
                }
                return;
        }
    }
}
