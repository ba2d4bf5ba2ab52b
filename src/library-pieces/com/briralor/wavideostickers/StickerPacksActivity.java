// Library code moved out of com/briralor/wavideostickers/StickerPacksActivity.java unchanged: only the library itself used it (README).
    com.google.firebase.remoteconfig.internal.a_2 fetchHandler = remoteConfig.f;
    long minimumFetchInterval = fetchHandler.g.a.getLong("minimum_fetch_interval_in_seconds",
        com.google.firebase.remoteconfig.internal.a_2.i);
    fetchHandler.e.b().g(fetchHandler.c, new u8.g_2(fetchHandler, minimumFetchInterval))
        .m(t2.p_2.z)
        .n(remoteConfig.b, new DispatchingCallback(remoteConfig, 10));
