// Library code moved out of app/stickers/CallbackAdapter.java unchanged: only the library itself used it (README).
import android.database.sqlite.SQLiteDatabase;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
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
    public final void f(Object obj) {
        ((com.google.android.exoplayer2.v.c_2)obj).e((p3.a_2)this.target);
    }
    /**
     * uri and map are ignored. This gives the same single extractor as a().
     */
    @Override
    public final c3.h_2[] i(Uri uri, Map map) {
        return a();
    }
        u4.n_2.b_2, u4.n_2.a_2, c3.m_2, com.google.android.exoplayer2.source.l_2.a_2,
        com.google.android.exoplayer2.source.rtsp.b_2.a_2, b6.a_2 {
