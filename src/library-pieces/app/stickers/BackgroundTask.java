// Library code moved out of app/stickers/BackgroundTask.java unchanged: only the library itself used it (README).
import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.internal.measurement.zzd;
import q5.l8_2;
import y5.a3_2;
import y5.f_2;
import y5.h4_2;
import y5.l7_2;
import y5.n7_2;
import y5.o6_2;
import y5.r_2;
import y5.t_2;
import y5.u7_2;
import y5.z4_2;
    /**
     * taskId picks the branch of the dispatch below, and owner, target and payload are cast to
     * different types in each branch, so a caller must pair the id with objects of the types that
     * branch expects or a ClassCastException follows.
     */
    public BackgroundTask(Object owner, Object target, Object payload, int taskId) {
        this.taskId = taskId;
        this.owner = owner;
        this.target = target;
        this.payload = payload;
    }

            /**
             * Replays LifecycleCallback calls up to the count in g0, each threshold adding one
             * more call: g0 = 3 calls c, then f, then d, and stops before g, while g0 = 0 calls
             * none.
             */
            case 1: {
                // The bundle passed to c is looked up in h0 under the payload string, or is null
                // when h0 itself is null.
                if (((c5.v0_2) owner).g0 > 0) {
                    ((LifecycleCallback) target).c(((c5.v0_2) owner).h0 != null ? ((c5.v0_2) owner).h0.getBundle((String) payload) : null);
                }
                if (((c5.v0_2) owner).g0 >= 2) {
                    ((LifecycleCallback) target).f();
                }
                if (((c5.v0_2) owner).g0 >= 3) {
                    ((LifecycleCallback) target).d();
                }
                if (((c5.v0_2) owner).g0 >= 4) {
                    ((LifecycleCallback) target).g();
                }
                if (((c5.v0_2) owner).g0 >= 5) {
                    Objects.requireNonNull((LifecycleCallback) target);
                }
                return;
            }
            case 2: {
                final z4_2 processor = (z4_2) owner;
                t_2 event = (t_2) target;
                Objects.requireNonNull(processor);
                // A "_cmp" event with non-empty parameters whose "_cis" value is one of the two
                // listed strings is replaced by a copy named "_cmpx" that keeps the same n, o and
                // p fields, and every later step sees the renamed event.
                if ("_cmp".equals(event.m)) {
                    final r_2 eventParams = event.n;
                    if (eventParams != null && eventParams.m.size() != 0) {
                        final String string = event.n.A("_cis");
                        if ("referrer broadcast".equals(string) || "referrer API".equals(string)) {
                            processor.a.c().x.b("Event has been filtered ", event.toString());
                            event = new t_2("_cmpx", event.n, event.o, event.p);
                        }
                    }
                }
                final u7_2 appInfo = (u7_2) payload;
                h4_2 config = processor.a.m;
                l7_2.I(config);
                // When v is false for the app id, the event goes to h without any EES handling.
                if (!config.v(appInfo.m)) {
                    processor.h(event, appInfo);
                } else {
                    processor.a.c().z.b("EES config found for", appInfo.m);
                    h4_2 config2 = processor.a.m;
                    l7_2.I(config2);
                    // No evaluator is looked up for an empty or null app id, which lands in the
                    // not-loaded branch below.
                    o5.p0_2 eesEvaluator = (!TextUtils.isEmpty(appInfo.m)) ? (o5.p0_2) config2.v.b(appInfo.m) : null;
                    if (eesEvaluator != null) {
                        try {
                            final n7_2 store = processor.a.s;
                            l7_2.I(store);
                            final Map paramMap = store.G(event.n.g(), true);
                            final String eventName = l8_2.D(event.m);
                            // The name from l8_2.D is used when it is non-null; otherwise the
                            // event keeps its own name.
                            final o5.b_2 create = new o5.b_2((eventName == null) ? event.m : eventName, event.p, paramMap);
                            if (!eesEvaluator.c(create)) {
                                processor.a.c().z.b("EES was not applied to event", event.m);
                                processor.h(event, appInfo);
                            } else {
                                final o5.c_2 transform = eesEvaluator.c;
                                // Exactly one version of the event reaches h here: the edited one
                                // converted by z when c and b differ, else the original.
                                if (!transform.c.equals(transform.b)) {
                                    processor.a.c().z.b("EES edited event", event.m);
                                    final n7_2 store2 = processor.a.s;
                                    l7_2.I(store2);
                                    processor.h(store2.z((o5.b_2) eesEvaluator.c.c), appInfo);
                                } else {
                                    processor.h(event, appInfo);
                                }
                                // Each created event also reaches h, so a single input with two
                                // created events produces three calls to h.
                                if (!((List) eesEvaluator.c.d).isEmpty()) {
                                    for (final o5.b_2 next : (List<o5.b_2>) eesEvaluator.c.d) {
                                        processor.a.c().z.b("EES logging created event", next.a);
                                        final n7_2 store3 = processor.a.s;
                                        l7_2.I(store3);
                                        processor.h(store3.z(next), appInfo);
                                    }
                                }
                            }
                        } catch (zzd e) {
                            // If evaluation throws zzd, the original event is still forwarded, so
                            // a failure does not drop it.
                            processor.a.c().r.c("EES error. appId, eventName", appInfo.n, event.m);
                            processor.a.c().z.b("EES was not applied to event", event.m);
                            processor.h(event, appInfo);
                        }
                    } else {
                        processor.a.c().z.b("EES not loaded for", appInfo.m);
                        processor.h(event, appInfo);
                    }
                }
                return;
            }
            default: {
                String appInstanceId = null;
                try {
                    // When consent for ANALYTICS_STORAGE is denied, both stored copies of the id
                    // are cleared to null before leaving.
                    if (!((o6_2) owner).m.u().p().f(f_2.ANALYTICS_STORAGE)) {
                        ((o6_2) owner).m.c().w.a("Analytics storage consent denied; will not get app instance id");
                        ((o6_2) owner).m.w().v(null);
                        ((o6_2) owner).m.u().r.b(null);
                        return;
                    }
                    final a3_2 fetcher = ((o6_2) owner).p;
                    if (fetcher == null) {
                        ((o6_2) owner).m.c().r.a("Failed to get app instance id");
                        return;
                    }
                    d5.n_2.h((u7_2) target);
                    appInstanceId = fetcher.l((u7_2) target);
                    // Only a non-null id overwrites the stored copies; s() is called either way
                    // once the fetch returns.
                    if (appInstanceId != null) {
                        ((o6_2) owner).m.w().v(appInstanceId);
                        ((o6_2) owner).m.u().r.b(appInstanceId);
                    }
                    ((o6_2) owner).s();
                } catch (RemoteException e) {
                    ((o6_2) owner).m.c().r.b("Failed to get app instance id", e);
                } finally {
                    ((o6_2) owner).m.B().I((o5.v0_2) payload, appInstanceId);
                }
            }
