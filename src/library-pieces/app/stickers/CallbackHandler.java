// Library code moved out of app/stickers/CallbackHandler.java unchanged: only the library itself used it (README).
    @Override
    public final Object a() {
        s2.l_2 holder = (s2.l_2)payload;
        m2.q_2 ctx = (m2.q_2)extra;
	    // Delegates entirely to holder.c.m with the context taken from extra.
	    return holder.c.m(ctx);
    }

    @Override
    public final void d(Object target, u4.i_2 param) {
        y2.g0_2 player = (y2.g0_2)payload;
        // vp and a wrapper of param plus player.q go together to N on the target.
        com.google.android.exoplayer2.v vp = (com.google.android.exoplayer2.v)extra;
        ((y2.b_2)target).N(vp, new y2.b_2.b_3(param, player.q));
    }

    @Override
    public final void f(Object target) {
        ((y2.b_2)target).X();
    }

    @Override
    public final Object c(b6.g_2 task) {
        final com.google.firebase.remoteconfig.internal.a_2 instance = (com.google.firebase.remoteconfig.internal.a_2)payload;
        final Date date = (Date)extra;
        // Success records status -1 and the fetch time from the captured date; failures record
        // only a status, 2 for throttling and 1 otherwise.
        if (task.l()) {
            com.google.firebase.remoteconfig.internal.b_2 metadata = instance.g;
            // Each write happens while holding metadata.b, so writers sharing that lock do not
            // interleave their edits.
            synchronized (metadata.b) {
                metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = task.h();
            // A failed task with a null exception writes nothing.
            if (exception != null) {
                if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                    com.google.firebase.remoteconfig.internal.b_2 metadata = instance.g;
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    com.google.firebase.remoteconfig.internal.b_2 metadata = instance.g;
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        // The task is returned as received, so the next continuation sees the original success or
        // failure.
        return task;
    }
