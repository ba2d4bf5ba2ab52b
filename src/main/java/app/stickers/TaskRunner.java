package app.stickers;

import android.os.HandlerThread;

import java.util.Map;

/**
 * Runs one of several fixed actions chosen by kind. Target must be of the type the chosen case
 * casts to, or run throws ClassCastException.
 */
public final class TaskRunner implements Runnable {
    public final int kind;

    public final Object target;

    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                // Rethrows the stored throwable on whichever thread runs this. The throw lets the
                // compiler treat the case as ending; sneakyThrow itself never returns.
                throw sneakyThrow((Throwable) this.target);
            case 1:
                com.google.android.exoplayer2.source.m_2 source = (com.google.android.exoplayer2.source.m_2) this.target;
                Map<String, String> map = com.google.android.exoplayer2.source.m_2.Y;
                source.A();
                return;
            case 2:
                ((d4.l_2) (d4.n_2.b_2) this.target).p();
                return;
            case 3:
                com.google.android.exoplayer2.source.rtsp.f_2.b((com.google.android.exoplayer2.source.rtsp.f_2) this.target);
                return;
            case 4:
                ((HandlerThread) this.target).quit();
                return;
            default:
                com.google.android.exoplayer2.ui.c_2 view = (com.google.android.exoplayer2.ui.c_2) this.target;
                int classInit = com.google.android.exoplayer2.ui.c_2.r0;
                view.m();
                return;
        }
    }

    /** Rethrows the given throwable unchanged, whether it is checked or not. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
