// Library code moved out of app/stickers/TaskRunner.java unchanged: only the library itself used it (README).
import android.os.HandlerThread;
import java.util.Map;
            /**
             * Each case casts target to the type that case expects and makes one call on it, so
             * the mode and the target's type must agree or a ClassCastException follows.
             */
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
            /**
             * HandlerThread.quit stops the thread's looper, so messages still queued on it are
             * dropped.
             */
            case 4:
                ((HandlerThread) this.target).quit();
                return;
            /**
             * Any mode other than 1 to 4 lands here and expects a view target.
             */
            default:
                com.google.android.exoplayer2.ui.c_2 view = (com.google.android.exoplayer2.ui.c_2) this.target;
                int classInit = com.google.android.exoplayer2.ui.c_2.r0;
                view.m();
                return;
