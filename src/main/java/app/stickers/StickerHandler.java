package app.stickers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerCreateActivity;
import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.TimelineRangeBar;
import com.briralor.wavideostickers.VideoFrameExtractor;
import com.briralor.wavideostickers.VideoInfoLoader;
import com.briralor.wavideostickers.VideoThumbnailsView;
import com.google.android.exoplayer2.IllegalSeekPositionException;
import com.google.firebase.encoders.EncodingException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Each method casts target to the type its interface needs, so the handler must be built with a
 * matching target or the cast throws ClassCastException. mode matters only in f().
 */
public final class StickerHandler implements Observer, ActivityResultCallback,
        VideoFrameExtractor.FrameCallback, u4.n_2.a_2, u4.f_2, t7.a_2 {
    public final int mode;
    public final Object target;

    @Override
    public final void a(Object obj) {
        Exception exception = (Exception) target;
        ((com.google.android.exoplayer2.drm.c_2.a_2) obj).e(exception);
    }

    @Override
    public final void onActivityResult(Object obj) {
        StickerPackActivity stickerPackActivity = (StickerPackActivity) target;
        ActivityResult result = (ActivityResult) obj;
        Objects.requireNonNull(stickerPackActivity);
        // Only RESULT_OK (-1) is handled. A missing intent or URI shows bad_video, otherwise the
        // URI opens StickerCreateActivity.
        if (result.getResultCode() == -1) {
            Intent intent = result.getData();
            if (intent == null) {
                Toast.makeText(stickerPackActivity.getBaseContext(), R.string.bad_video, 0).show();
                return;
            }
            Uri data = intent.getData();
            if (data == null) {
                Toast.makeText(stickerPackActivity.getBaseContext(), R.string.bad_video, 0).show();
            } else {
                stickerPackActivity.createStickerLauncher.launch(new Intent(stickerPackActivity, StickerCreateActivity.class).setData(data));
            }
        }
    }

    @Override
    public final boolean onFrameAvailable(long time, Bitmap bitmap) {
        // The frame time is ignored, and dispatchFrame's result is returned as it is.
        return VideoThumbnailsView.FrameListener.dispatchFrame((VideoThumbnailsView.FrameListener) target, bitmap);
    }

    @Override
    public final void m(Bundle bundle) {
        ((r7.a_2) target).a.m(bundle);
    }

    public final Object sendRequest(Object obj) throws IOException {
        k2.c_2 backend = (k2.c_2) target;
        k2.c_2.a_2 request = (k2.c_2.a_2) obj;
        Objects.requireNonNull(backend);
        common.Utils.log("CctTransportBackend", "Making request to: %s", request.a);
        HttpURLConnection httpURLConnection = (HttpURLConnection) request.a.openConnection();
        // The connect timeout is fixed at 30 s, and the read timeout comes from backend.g.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here. 301, 302 and 307 go back to the caller with their
        // Location URL.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.2"));
        // The body is gzip-compressed below, so this header must stay in step with it.
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.c;
        // The API key header is sent only when the request carries one.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Only failures while sending the body are turned into 500/400 responses.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             OutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            backend.a.b(request.b, new BufferedWriter(new OutputStreamWriter(gzipOutputStream)));
        } catch (ConnectException | UnknownHostException e) {
            common.Utils.warn("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new k2.c_2.b_2(500, null, 0);
        } catch (EncodingException | IOException e2) {
            common.Utils.warn("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
            return new k2.c_2.b_2(400, null, 0);
        }
        // This waits for the reply. An IOException here propagates, since it lies outside the try
        // above.
        int responseCode = httpURLConnection.getResponseCode();
        common.Utils.log("Status Code: " + responseCode);
        common.Utils.log("Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
        common.Utils.log("Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
        if (!(responseCode == 302 || responseCode == 301 || responseCode == 307)) {
            // Any other status is returned with wait 0 and without reading the body.
            if (responseCode != 200) {
                return new k2.c_2.b_2(responseCode, null, 0);
            }
            try (InputStream inputStream = httpURLConnection.getInputStream();
                 InputStream responseStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                long nextRequestWait = ((l2.h_2) l2.n_2.a(new BufferedReader(new InputStreamReader(responseStream)))).a;
                return new k2.c_2.b_2(responseCode, null, nextRequestWait);
            }
        } else {
            String headerField = httpURLConnection.getHeaderField("Location");
            // A redirect without a Location header makes new URL(null) throw
            // MalformedURLException.
            return new k2.c_2.b_2(responseCode, new URL(headerField), 0);
        }
    }

    public StickerHandler(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    @Override
    public final void f(Object obj) {
        // Modes 5 and 6 pass fields of target to the listener. Any other mode passes target itself
        // to D.
        switch (mode) {
            case 5:
                x2.h0_2 playbackInfo = (x2.h0_2) target;
                ((com.google.android.exoplayer2.v.c_2) obj).I(playbackInfo.l, playbackInfo.e);
                return;
            case 6:
                com.google.android.exoplayer2.j_2 simpleExoPlayer = (com.google.android.exoplayer2.j_2) target;
                ((com.google.android.exoplayer2.v.c_2) obj).P(simpleExoPlayer.N);
                return;
            default:
                ((com.google.android.exoplayer2.v.c_2) obj).D((h4.c_2) target);
                return;
        }
    }

    @Override
    public final void onChanged(Object obj) {
        StickerCreateActivity stickerCreateActivity = (StickerCreateActivity) target;
        VideoInfoLoader.Result result = (VideoInfoLoader.Result) obj;
        // The progress view is hidden first, so it disappears on both outcomes.
        stickerCreateActivity.loadingProgress.setVisibility(8);
        common.Utils.log("StickerCreateActivity", "onUriLoaded " + result.width + "x" + result.height + " " + result.durationMs + "ms, " + (result.file != null ? "OK" : "failed"));
        boolean fullCrop = true;
        // stickerFile is assigned before the check, so it holds result.file even for a rejected
        // video. A null file, or a width, height or duration that is not positive, ends the
        // activity.
        if (!(((stickerCreateActivity.stickerFile = result.file) == null || result.width <= 0 || result.height <= 0 || result.durationMs <= 0) ? false : true)) {
            Toast.makeText(stickerCreateActivity.getBaseContext(), R.string.bad_video, 0).show();
            stickerCreateActivity.finish();
            return;
        }
        // A crop rectangle still covering the whole frame is replaced by a centred square.
        RectF rectF = stickerCreateActivity.cropView.cropRect;
        if (rectF.left != 0.0f || rectF.top != 0.0f || rectF.right != 1.0f || rectF.bottom != 1.0f) {
            fullCrop = false;
        }
        // A rect the user has already narrowed is kept.
        if (fullCrop) {
            RectF rectF2 = new RectF();
            int width = result.width;
            int height = result.height;
            if (width > height) {
                // For 1920x1080, inset = 840/3840 = 0.21875, which keeps 0.5625 of the width, 1080
                // px: a centred square.
                float inset = ((float) (width - height)) / (((float) width) * 2.0f);
                rectF2.set(inset, 0.0f, 1.0f - inset, 1.0f);
            } else {
                float inset2 = ((float) (height - width)) / (((float) height) * 2.0f);
                rectF2.set(0.0f, inset2, 1.0f, 1.0f - inset2);
            }
            stickerCreateActivity.cropView.setCropRect(rectF2);
        }
        float dimension = stickerCreateActivity.getResources().getDimension(R.dimen.crop_padding);
        int horizontalPadding = (int) dimension;
        // Vertical padding scales by height/width: 16 px on 1920x1080 gives 9 px. width is above 0
        // after the check above.
        int verticalPadding = (int) ((((float) result.height) * dimension) / ((float) result.width));
        stickerCreateActivity.cropView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) stickerCreateActivity.playerView.getLayoutParams();
        layoutParams.leftMargin = horizontalPadding;
        layoutParams.rightMargin = horizontalPadding;
        layoutParams.topMargin = verticalPadding;
        layoutParams.bottomMargin = verticalPadding;
        stickerCreateActivity.playerView.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) stickerCreateActivity.cropView.getLayoutParams();
        // This keeps cropView at the video's aspect, e.g. "1920:1080".
        layoutParams2.dimensionRatio = result.width + ":" + result.height;
        stickerCreateActivity.cropView.setLayoutParams(layoutParams2);
        stickerCreateActivity.thumbnailsView.setVideoFile(result.file.getAbsolutePath());
        stickerCreateActivity.timelineBar.setDuration(result.durationMs);
        // A selection must last from 1 to 10 s.
        stickerCreateActivity.timelineBar.setMinRange(1000);
        stickerCreateActivity.timelineBar.setMaxRange(10000);
        TimelineRangeBar timelineRangeBar = stickerCreateActivity.timelineBar;
        // The 4 s default applies only while the bar still spans everything. Fractions are of
        // durationMs, so 4000 over 10000 gives 0..0.4. If durationMs equals the clip length, a
        // shorter clip gets 0..1, and 0 gives 0..0.
        if (timelineRangeBar.startFraction == 0.0f && timelineRangeBar.endFraction == 1.0f) {
            long min = Math.min(4000, result.durationMs);
            long duration = timelineRangeBar.durationMs;
            timelineRangeBar.startFraction = duration == 0 ? 0.0f : (((float) 0) * 1.0f) / ((float) duration);
            timelineRangeBar.endFraction = duration == 0 ? 0.0f : (((float) min) * 1.0f) / ((float) duration);
            timelineRangeBar.invalidate();
        }
        stickerCreateActivity.playerView.setVisibility(0);
        stickerCreateActivity.cropView.setVisibility(0);
        stickerCreateActivity.thumbnailsView.setVisibility(0);
        stickerCreateActivity.timelineBar.setVisibility(0);
        stickerCreateActivity.okButton.setVisibility(0);
        com.google.android.exoplayer2.p_2.b_2 itemBuilder = new com.google.android.exoplayer2.p_2.b_2();
        itemBuilder.b = Uri.fromFile(result.file);
        com.google.android.exoplayer2.p_2 mediaItem = itemBuilder.a();
        com.google.android.exoplayer2.j_2 simpleExoPlayer = stickerCreateActivity.player;
        Objects.requireNonNull(simpleExoPlayer);
        List singletonList = Collections.singletonList(mediaItem);
        simpleExoPlayer.v0();
        ArrayList arrayList = new ArrayList();
        for (int index = 0; index < singletonList.size(); index++) {
            arrayList.add(simpleExoPlayer.q.a((com.google.android.exoplayer2.p_2) singletonList.get(index)));
        }
        simpleExoPlayer.v0();
        simpleExoPlayer.c0();
        simpleExoPlayer.T();
        simpleExoPlayer.H++;
        // Entries already in o are handed to k0 by count before the new holder is inserted at
        // index 0.
        if (!simpleExoPlayer.o.isEmpty()) {
            simpleExoPlayer.k0(simpleExoPlayer.o.size());
        }
        ArrayList arrayList2 = new ArrayList();
        for (int index = 0; index < arrayList.size(); index++) {
            com.google.android.exoplayer2.s_2.c_2 holder = new com.google.android.exoplayer2.s_2.c_2((com.google.android.exoplayer2.source.i_2) arrayList.get(index), simpleExoPlayer.p);
            arrayList2.add(holder);
            simpleExoPlayer.o.add(index + 0, new com.google.android.exoplayer2.j_2.d_2(holder.b, holder.a.A));
        }
        z3.q_2 shuffleOrder = simpleExoPlayer.M = simpleExoPlayer.M.d(arrayList2.size());
        x2.i0_2 timeline = new x2.i0_2(simpleExoPlayer.o, shuffleOrder);
        if (!timeline.s() && -1 >= timeline.q) {
            throw new IllegalSeekPositionException();
        }
        int windowIndex = timeline.c(simpleExoPlayer.G);
        x2.h0_2 playbackInfo = simpleExoPlayer.g0(simpleExoPlayer.j0, timeline, simpleExoPlayer.h0(timeline, windowIndex, -9223372036854775807L));
        int state = playbackInfo.e;
        // state is kept when windowIndex is -1 or state is 1. Otherwise it becomes 2 for an index
        // inside a non-empty timeline, else 4.
        if (windowIndex != -1 && state != 1) {
            if (!timeline.s() && windowIndex < timeline.q) {
                state = 2;
            } else {
                state = 4;
            }
        }
        x2.h0_2 newPlaybackInfo = playbackInfo.f(state);
        com.google.android.exoplayer2.l_2 internalPlayer = simpleExoPlayer.k;
        long startPosition = u4.e0_2.O(-9223372036854775807L);
        z3.q_2 currentShuffleOrder = simpleExoPlayer.M;
        ((u4.z_2.a_2) internalPlayer.t.g(17, new com.google.android.exoplayer2.l_2.a_2(arrayList2, currentShuffleOrder, windowIndex, startPosition, null))).b();
        simpleExoPlayer.t0(newPlaybackInfo, 0, 1, false, !simpleExoPlayer.j0.b.a.equals(newPlaybackInfo.b.a) && !simpleExoPlayer.j0.a.s(), 4, simpleExoPlayer.b0(newPlaybackInfo), -1);
        com.google.android.exoplayer2.j_2 simpleExoPlayer2 = stickerCreateActivity.player;
        simpleExoPlayer2.v0();
        float volume = u4.e0_2.h(0.0f, 0.0f, 1.0f);
        // m0 runs and listeners hear of it only when the stored volume changes.
        if (simpleExoPlayer2.b0 != volume) {
            simpleExoPlayer2.b0 = volume;
            simpleExoPlayer2.m0(1, 2, simpleExoPlayer2.A.g * volume);
            simpleExoPlayer2.l.d(22, new x2.q_2(volume));
        }
        // Playback starts at the selection's start.
        stickerCreateActivity.player.V(stickerCreateActivity.timelineBar.getTimeFrom());
        stickerCreateActivity.player.d();
        stickerCreateActivity.player.f();
    }
}
