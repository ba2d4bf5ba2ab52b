// Library code moved out of app/stickers/DispatchingCallback.java unchanged: only the library itself used it (README).
        listeners.ListenerList.Event, mediaevents.EventDispatcher.Dispatch, promises.SuccessHandler {
    @Override
    public promises.Promise onSuccess(Object obj) {
        config.RemoteConfig remoteConfig = (config.RemoteConfig) this.target;
        Void unused = (Void) obj;
        promises.Promise<configstore.ConfigSnapshot> fetched = remoteConfig.fetchedCache.get();
        promises.Promise<configstore.ConfigSnapshot> activated = remoteConfig.activatedCache.get();
        return promises.Promises.whenAll(fetched, activated).thenOnSuccess(remoteConfig.executor,
                new callbacks.ConfigContinuation(remoteConfig, fetched, activated, 2));
    }


    @Override
    public Object execute() {
        // Type 3 returns the loaded value. Type 4 runs the worker and returns null. Any other type
        // reschedules every stored target with argument 1.
        switch (this.type) {
            case 3:
                return ((eventstore.StoreQuery) this.target).load();
            case 4:
                ((scheduling.ScheduledJob) this.target).worker.run();
                return null;
            default:
                scheduling.Rescheduler rescheduler = (scheduling.Rescheduler) this.target;
                for (transport.TransportTarget transportTarget : rescheduler.store.loadTargets()) {
                    rescheduler.scheduler.schedule(transportTarget, 1);
                }
                return null;
        }
    }

    @Override
    public void invoke(Object obj) {
        // Types 6 and 7 pass their target to each listener. Any other type signals release.
        switch (this.type) {
            case 6:
                com.google.android.exoplayer2.q_2 parameters = (com.google.android.exoplayer2.q_2) this.target;
                com.google.android.exoplayer2.v.c_2 listener = (com.google.android.exoplayer2.v.c_2) obj;
                int m0 = com.google.android.exoplayer2.j_2.m0;
                listener.b0(parameters);
                return;
            case 7:
                com.google.android.exoplayer2.i_2 info = (com.google.android.exoplayer2.i_2) this.target;
                ((com.google.android.exoplayer2.v.c_2) obj).Z(info);
                return;
            default:
                ((callbacks.PlaybackListener) obj).onPlaybackReleased();
                return;
        }
    }
