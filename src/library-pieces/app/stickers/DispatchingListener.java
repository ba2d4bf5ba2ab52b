// Library code moved out of app/stickers/DispatchingListener.java unchanged: only the library itself used it (README).
        eventstore.EventStore.Function, listeners.ListenerList.Event, MediaCodecUtil.e_2,
        deferred.DeferredValue.Callback, promises.ResultHandler, promises.SuccessHandler {
    @Override
    public final Object apply(Object obj) {
        Map map = (Map) this.target;
        Cursor cursor = (Cursor) obj;
        encoding.Encoding defaultEncoding = eventstore.EventStore.ENCODING;
        while (cursor.moveToNext()) {
            long j = cursor.getLong(0);
            Set set = (Set) map.get(j);
            // The first row for a key creates its set. Keys are boxed Longs, so get and put must
            // both use the same long value.
            if (set == null) {
                HashSet hashSet = new HashSet();
                map.put(j, hashSet);
                set = hashSet;
            }
            set.add(new eventstore.EventStore.MetadataEntry(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }
    @Override
    public final Object handle(promises.Promise promise) {
        // Type 9 releases a latch. Every other type treats target as RemoteConfig.
        switch (this.type) {
            case 9:
                {
                    CountDownLatch latch = (CountDownLatch) this.target;
                    ExecutorService executor = crashreport.ReportWorkers.EXECUTOR;
                    // Counts down whatever the promise outcome, so a waiting thread is released
                    // even on failure.
                    latch.countDown();
                    return null;
                }
            default:
                {
                    config.RemoteConfig remoteConfig = (config.RemoteConfig) this.target;
                    Objects.requireNonNull(remoteConfig);
                    boolean activated;
                    // Returns true whenever the promise succeeded, even if the result is null or
                    // the ABT update fails.
                    if (promise.isSuccessful()) {
                        configstore.ConfigCache fetchedCache = remoteConfig.fetchedCache;
                        // The in-memory result and the backing file are cleared under their own
                        // locks: first the cache object, then its storage.
                        synchronized (fetchedCache) {
                            fetchedCache.cachedResult = (promises.PromiseImpl) promises.Promises.resolved(null);
                        }
                        configstore.ConfigStorage storage = fetchedCache.storage;
                        synchronized (storage) {
                            storage.context.deleteFile(storage.fileName);
                        }
                        if (promise.getResult() != null) {
                            JSONArray jSONArray = ((configstore.ConfigSnapshot) promise.getResult()).experiments;
                            if (remoteConfig.abTesting != null) {
                                // Parse and ABT errors are only logged, so activation still
                                // reports true.
                                try {
                                    List<Map<String, String>> experiments = config.RemoteConfig.parseExperiments(jSONArray);
                                    remoteConfig.abTesting.replaceAllExperiments(experiments);
                                } catch (JSONException e) {
                                    Log.e("FirebaseRemoteConfig", "Could not parse ABT experiments from the JSON response.", e);
                                } catch (AbtException e7) {
                                    Log.w("FirebaseRemoteConfig", "Could not update ABT experiments.", e7);
                                }
                            }
                        } else {
                            Log.e("FirebaseRemoteConfig", "Activated configs written to disk are null.");
                        }
                        activated = true;
                    } else {
                        activated = false;
                    }
                    return activated;
                }
        }
    }
    @Override
    public final void onAvailable(deferred.ValueProvider provider) {
        crashanalytics.AnalyticsProxy proxy = (crashanalytics.AnalyticsProxy) this.target;
        Objects.requireNonNull(proxy);
        logging.Logger logger = logging.Logger.INSTANCE;
        logger.debug("AnalyticsConnector now available.");
        analytics.AnalyticsBridge bridge = (analytics.AnalyticsBridge) provider.get();
        events.ConnectorEventLogger connectorLogger = new events.ConnectorEventLogger(bridge);
        crashanalytics.AnalyticsEventListener listener = new crashanalytics.AnalyticsEventListener();
        analytics.AnalyticsBridge.Registration registration = bridge.register("clx", listener);
        if (registration == null) {
            // 3 is Log.DEBUG.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            registration = bridge.register("crash", listener);
            if (registration != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        if (registration != null) {
            logger.debug("Registered Firebase Analytics listener.");
            EventReceiver receiver = new EventReceiver((android.support.v4.media.a_2) null);
            TimeUnit unit = TimeUnit.MILLISECONDS;
            eventlog.ForwardingEventLogger eventLogger = new eventlog.ForwardingEventLogger(connectorLogger);
            // Runs under the same proxy lock as addHandler. Pending handlers are copied into the
            // new receiver before eventSource is switched, so a handler added concurrently is
            // either copied here or added straight to the receiver.
            synchronized (proxy) {
                for (eventsource.EventHandler handler : (ArrayList<eventsource.EventHandler>) proxy.pendingHandlers) {
                    receiver.addHandler(handler);
                }
                listener.eventReceiver = receiver;
                listener.eventLogger = eventLogger;
                proxy.eventSource = receiver;
                proxy.eventLogger = eventLogger;
            }
        } else {
            logger.warn("Could not register Firebase Analytics listener; a listener is already registered.", null);
        }
    }
    @Override
    public final void invoke(Object obj) {
        com.google.android.exoplayer2.j_2.b_2 holder = (com.google.android.exoplayer2.j_2.b_2) this.target;
        ((com.google.android.exoplayer2.v.c_2) obj).b0(holder.this$0.O);
    }
    @Override
    public final Object execute() {
        return ((eventstore.StoreOperation) this.target).run();
    }
    @Override
    public final int g(Object obj) {
        com.google.android.exoplayer2.m_2 format = (com.google.android.exoplayer2.m_2) this.target;
        com.google.android.exoplayer2.mediacodec.d_2 codecInfo = (com.google.android.exoplayer2.mediacodec.d_2) obj;
        Pattern pattern = MediaCodecUtil.a;
        int score = -1;
        try {
            score = codecInfo.e(format) ? 1 : 0;
        } catch (MediaCodecUtil.DecoderQueryException unused) {
            // a failed query leaves the score at -1
        }
        return score;
    }
    @Override
    public final promises.Promise onSuccess(Object obj) {
        com.google.firebase.remoteconfig.internal.a_2.a_3 response = (com.google.firebase.remoteconfig.internal.a_2.a_3) this.target;
        configstore.ConfigSnapshot snapshot = (configstore.ConfigSnapshot) obj;
        int[] table = com.google.firebase.remoteconfig.internal.a_2.j;
        return promises.Promises.resolved(response);
    }
