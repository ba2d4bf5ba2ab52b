// Library code moved out of app/stickers/StickerHandler.java unchanged: only the library itself used it (README).
import android.os.Bundle;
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
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
    @Override
    public final void a(Object obj) {
        // This mode expects target to hold an Exception, which is passed to e of the given
        // listener.
        Exception exception = (Exception) target;
        ((com.google.android.exoplayer2.drm.c_2.a_2) obj).e(exception);
    }

    @Override
    public final void m(Bundle bundle) {
        ((r7.a_2) target).a.m(bundle);
    }

    /**
     * Sends one gzip-compressed JSON POST to request.a and returns a k2.c_2.b_2 holding the status
     * code, a redirect URL or null, and a wait value.
     */
    public final Object sendRequest(Object obj) throws IOException {
        k2.c_2 backend = (k2.c_2) target;
        k2.c_2.a_2 request = (k2.c_2.a_2) obj;
        Objects.requireNonNull(backend);
        com.google.android.gms.internal.mlkit_vision_mediapipe.p0_2.q("CctTransportBackend", "Making request to: %s", request.a);
        HttpURLConnection httpURLConnection = (HttpURLConnection) request.a.openConnection();
        // The connect timeout is fixed at 30 seconds, while the read timeout comes from backend.g.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(backend.g);
        httpURLConnection.setDoOutput(true);
        // With redirects off, 301, 302 and 307 reach the check below and come back with their
        // Location instead of being followed.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.2"));
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = request.c;
        // The API key header is sent only when request.c is set.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        // Only failures while sending the body are turned into 500/400 responses.
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             OutputStream gzipOutputStream = new GZIPOutputStream(outputStream)) {
            // backend.a.b encodes request.b into the gzip stream; try-with-resources closes the
            // gzip and output streams before the response code is read.
            backend.a.b(request.b, new BufferedWriter(new OutputStreamWriter(gzipOutputStream)));
        } catch (ConnectException | UnknownHostException e) {
            com.google.android.gms.internal.mlkit_vision_mediapipe.p0_2.u("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new k2.c_2.b_2(500, null, 0);
        } catch (EncodingException | IOException e2) {
            com.google.android.gms.internal.mlkit_vision_mediapipe.p0_2.u("CctTransportBackend", "Couldn't encode request, returning with 400", e2);
            return new k2.c_2.b_2(400, null, 0);
        }
        int responseCode = httpURLConnection.getResponseCode();
        com.google.android.gms.internal.mlkit_vision_mediapipe.p0_2.C("Status Code: " + responseCode);
        com.google.android.gms.internal.mlkit_vision_mediapipe.p0_2.C("Content-Type: " + httpURLConnection.getHeaderField("Content-Type"));
        com.google.android.gms.internal.mlkit_vision_mediapipe.p0_2.C("Content-Encoding: " + httpURLConnection.getHeaderField("Content-Encoding"));
        // Any other code than 200 or a redirect is returned with no URL and a wait of 0, and its
        // body is left unread.
        if (!(responseCode == 302 || responseCode == 301 || responseCode == 307)) {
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
            return new k2.c_2.b_2(responseCode, new URL(headerField), 0);
        }
    }

    @Override
    public final void f(Object obj) {
        // Notifies one player listener: mode 5 passes playback info fields l and e to I, mode 6
        // passes the player's N to P, and any other mode passes target to D.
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

        simpleExoPlayer.v0();
        ArrayList arrayList = new ArrayList();
        for (int index = 0; index < singletonList.size(); index++) {
            // Each item of singletonList becomes a media source through q.a before the playlist is
            // touched.
            arrayList.add(simpleExoPlayer.q.a((com.google.android.exoplayer2.p_2) singletonList.get(index)));
        }
        simpleExoPlayer.v0();
        simpleExoPlayer.c0();
        simpleExoPlayer.T();
        simpleExoPlayer.H++;
        if (!simpleExoPlayer.o.isEmpty()) {
            // Drops all existing holders, so the new ones are inserted starting at index 0.
            simpleExoPlayer.k0(simpleExoPlayer.o.size());
        }
        ArrayList arrayList2 = new ArrayList();
        for (int index = 0; index < arrayList.size(); index++) {
            com.google.android.exoplayer2.s_2.c_2 holder = new com.google.android.exoplayer2.s_2.c_2((com.google.android.exoplayer2.source.i_2) arrayList.get(index), simpleExoPlayer.p);
            arrayList2.add(holder);
            simpleExoPlayer.o.add(index + 0, new com.google.android.exoplayer2.j_2.d_2(holder.b, holder.a.A));
        }
        /**
         * The shuffle order is rebuilt for the new count and stored in M before the timeline is
         * built from it.
         */
        z3.q_2 shuffleOrder = simpleExoPlayer.M = simpleExoPlayer.M.d(arrayList2.size());
        x2.i0_2 timeline = new x2.i0_2(simpleExoPlayer.o, shuffleOrder);
        if (!timeline.s() && -1 >= timeline.q) {
            throw new IllegalSeekPositionException();
        }
        int windowIndex = timeline.c(simpleExoPlayer.G);
        x2.h0_2 playbackInfo = simpleExoPlayer.g0(simpleExoPlayer.j0, timeline, simpleExoPlayer.h0(timeline, windowIndex, -9223372036854775807L));
        int state = playbackInfo.e;
        /**
         * The state is kept when windowIndex is -1 or the state is 1; otherwise it becomes 2 if
         * windowIndex is below timeline.q on a timeline where s() is false, else 4. For example,
         * windowIndex 0 with q = 3 gives 2.
         */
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
        /**
         * The flag before the 4 is true only when the new period uid (b.a) differs from the old
         * one and j0.a.s() is false.
         */
        simpleExoPlayer.t0(newPlaybackInfo, 0, 1, false, !simpleExoPlayer.j0.b.a.equals(newPlaybackInfo.b.a) && !simpleExoPlayer.j0.a.s(), 4, simpleExoPlayer.b0(newPlaybackInfo), -1);
        simpleExoPlayer2.v0();
        float volume = u4.e0_2.h(0.0f, 0.0f, 1.0f);
        /**
         * An unchanged volume does nothing; a new one is stored, applied through m0 scaled by A.g,
         * and broadcast as event 22.
         */
        if (simpleExoPlayer2.b0 != volume) {
            simpleExoPlayer2.b0 = volume;
            simpleExoPlayer2.m0(1, 2, simpleExoPlayer2.A.g * volume);
            simpleExoPlayer2.l.d(22, new x2.q_2(volume));
        }
