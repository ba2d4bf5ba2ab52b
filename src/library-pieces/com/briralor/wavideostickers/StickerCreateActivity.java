// Library code moved out of com/briralor/wavideostickers/StickerCreateActivity.java unchanged: only the library itself used it (README).
import android.media.AudioTrack;
import android.util.Log;
import android.view.Surface;
import events.PlayerEvents;
import java.util.HashSet;
import playback.LibraryInfo;
import playback.PlaybackInfo;
import playback.PlayerBuilder;
import playback.ReleasedCondition;
import text.CueGroup;
import util.Checks;
import util.Util;
        /**
         * The build flag is set right after the check, so a second call fails checkState.
         */
        Checks.checkState(!builder.buildCalled);
        builder.buildCalled = true;
        StringBuilder builder = new StringBuilder().append("Release ")
                .append(Integer.toHexString(System.identityHashCode(exoPlayer))).append(" [").append("ExoPlayerLib/2.18.0")
                .append("] [").append(Util.DEVICE_DEBUG_INFO).append("] [");
        HashSet<String> modules = LibraryInfo.registeredModules;
        String modulesString;
        /**
         * The module string is read under the LibraryInfo class lock.
         */
        synchronized (LibraryInfo.class) {
            modulesString = LibraryInfo.registeredModulesString;
        }
        Log.i("ExoPlayerImpl", builder.append(modulesString).append("]").toString());
        exoPlayer.v0();
        /**
         * Only below API 21 does the player hold an AudioTrack in P, which is released and cleared
         * here.
         */
        if (Util.SDK_INT < 21) {
            AudioTrack track = exoPlayer.P;
            if (track != null) {
                track.release();
                exoPlayer.P = null;
            }
        }
        exoPlayer.z.disable();
        com.google.android.exoplayer2.a0_2 volumeManager = exoPlayer.B;
        com.google.android.exoplayer2.a0_2.b_2 receiver = volumeManager.e;
        /**
         * A failed unregister is only logged, and e is cleared either way so no second attempt is
         * made.
         */
        if (receiver != null) {
            try {
                volumeManager.a.unregisterReceiver(receiver);
            } catch (RuntimeException e) {
                Checks.warn("StreamVolumeManager", "Error unregistering stream volume receiver", e);
            }
            volumeManager.e = null;
        }
        exoPlayer.C.stayAwake = false;
        exoPlayer.D.stayAwake = false;
        com.google.android.exoplayer2.c_2 focusManager = exoPlayer.A;
        focusManager.c = null;
        focusManager.a();
        com.google.android.exoplayer2.l_2 internalPlayer = exoPlayer.k;
        boolean released;
        synchronized (internalPlayer) {
            // Message 7 is sent only if L is still false and the playback thread is alive; n0 then
            // waits with ReleasedCondition, bounded by H, and released reflects L afterward. A
            // dead thread counts as released.
            if (!internalPlayer.L && internalPlayer.u.isAlive()) {
                internalPlayer.t.sendEmptyMessage(7);
                internalPlayer.n0(new ReleasedCondition(internalPlayer), internalPlayer.H);
                released = internalPlayer.L;
            } else {
                released = true;
            }
        }
        /**
         * If the wait ended with L still false, event 10 reports a release timeout before the
         * listeners are released.
         */
        if (!released) {
            exoPlayer.l.sendEvent(10, PlayerEvents.RELEASE_TIMEOUT);
        }
        exoPlayer.l.release();
        exoPlayer.i.removeCallbacksAndMessages();
        exoPlayer.t.removeEventListener(exoPlayer.r);
        /**
         * The state is set to 1 and the loading period reset to the current one; the buffered
         * position then collapses to the position and the total buffered duration to 0.
         */
        PlaybackInfo idleInfo = exoPlayer.j0.copyWithPlaybackState(1);
        exoPlayer.j0 = idleInfo;
        PlaybackInfo playbackInfo = idleInfo.copyWithLoadingMediaPeriodId(idleInfo.periodId);
        exoPlayer.j0 = playbackInfo;
        playbackInfo.bufferedPositionUs = playbackInfo.positionUs;
        exoPlayer.j0.totalBufferedDurationUs = 0L;
        exoPlayer.r.release();
        exoPlayer.h.release();
        exoPlayer.l0();
        Surface surface = exoPlayer.R;
        /**
         * The player's surface in R is released and cleared.
         */
        if (surface != null) {
            surface.release();
            exoPlayer.R = null;
        }
        exoPlayer.d0 = CueGroup.EMPTY;
