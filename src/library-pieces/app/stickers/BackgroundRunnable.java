// Library code moved out of app/stickers/BackgroundRunnable.java unchanged: only the library itself used it (README).
import com.google.android.exoplayer2.source.ads.AdsMediaSource;
            /**
             * This case hands the string in second to the b field of the dispatcher in first,
             * through w.
             */
            case 1:
                com.google.android.exoplayer2.audio.b_2.a_2 dispatcher = (com.google.android.exoplayer2.audio.b_2.a_2) this.first;
                String text = (String) this.second;
                com.google.android.exoplayer2.audio.b_2 audioTarget = dispatcher.b;
                int classInit = u4.e0_2.a;
                audioTarget.w(text);
                return;
            case 2:
                /**
                 * This case passes the a and b fields of the object in first to K on the object in
                 * second.
                 */
                com.google.android.exoplayer2.drm.c_2.a_2 eventInfo = (com.google.android.exoplayer2.drm.c_2.a_2) this.first;
                ((com.google.android.exoplayer2.drm.c_2) this.second).K(eventInfo.a, eventInfo.b);
                return;
            case 3:
                Objects.requireNonNull((AdsMediaSource.a_2) this.first);
                throw null;
            case 4:
                com.google.android.exoplayer2.source.hls.playlist.a_2.b_2 playlistLoader = (com.google.android.exoplayer2.source.hls.playlist.a_2.b_2) this.first;
                Uri playlistUri = (Uri) this.second;
                /**
                 * u is cleared before c runs, so c sees the flag as false for this uri.
                 */
                playlistLoader.u = false;
                playlistLoader.c(playlistUri);
                return;
            case 5:
                /**
                 * The value from listenerSet.c() is handed to a on the event object held in
                 * second.
                 */
                u4.s_2 listenerSet = (u4.s_2) this.first;
                ((u4.s_2.b_2) this.second).a(listenerSet.c());
                return;
            /**
             * Any unmatched case lands here, so first and second must be a q7.p_2 and an m8.b_2,
             * or the casts throw ClassCastException.
             */
            default:
                q7.p_2 provider = (q7.p_2) this.first;
                m8.b_2 pending = (m8.b_2) this.second;
                // The null check and the add both happen under the provider's lock. Another thread
                // holding the same lock cannot change b between them.
                synchronized (provider) {
                    // While b is null, pending is queued in a; once b exists, the value from
                    // pending.get() is added to b instead.
                    if (provider.b == null) {
                        provider.a.add(pending);
                    } else {
                        provider.b.add(pending.get());
                    }
                }
                return;
