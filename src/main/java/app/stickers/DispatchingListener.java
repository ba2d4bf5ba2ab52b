package app.stickers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.Observer;

import com.briralor.wavideostickers.PackNameDialog;
import com.briralor.wavideostickers.PreImeListenerEditText;
import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.StickerPackManager;
import com.briralor.wavideostickers.StickerPackViewModel;
import com.briralor.wavideostickers.billing.BillingDataSource;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.firebase.abt.AbtException;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One callback object serving many interfaces. Each method casts target to the type that method
 * needs, so an instance only works through the interface it was built for. A mismatched target
 * fails with ClassCastException when the method is called.
 */
public final class DispatchingListener implements Observer, ActivityResultCallback,
        PreImeListenerEditText.PreImeListener, billingclient.PurchasesCallback, sync.SyncGuard.Section,
        eventstore.EventStore.Function, listeners.ListenerList.Event, MediaCodecUtil.e_2,
        deferred.DeferredValue.Callback, promises.ResultHandler, promises.SuccessHandler {
    // Selects which callback body runs where several instances share one interface method.
    public final int type;
    /**
     * Required type depends on the method called: Map, StickerPackActivity, CountDownLatch,
     * RemoteConfig, BillingDataSource and so on.
     */
    public final Object target;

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
    public final void onActivityResult(Object obj) {
        StickerPackActivity stickerPackActivity = (StickerPackActivity) this.target;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) obj;
        int requestCode = StickerPackActivity.REQUEST_CODE;
        Objects.requireNonNull(stickerPackActivity);
        // Only a -1 code (the value of Activity.RESULT_OK) with a non-null intent adds a sticker.
        // Any other result changes nothing.
        if (result.m == -1) {
            Intent intent = result.n;
            if (intent != null) {
                // A random UUID name keeps a new sticker from overwriting an existing file in
                // stickersDir.
                File file = new File(stickerPackActivity.stickersDir, UUID.randomUUID().toString() + ".webp");
                // renameTo reports failure by returning false rather than throwing. A missing
                // file_path extra makes new File(null) throw NullPointerException.
                if (!new File(intent.getStringExtra("file_path")).renameTo(file)) {
                    common.Utils.error("StickerPackActivity",
                            android.support.v4.media.c_2.i("failed to rename to ").append(file.getAbsolutePath())
                            .toString());
                } else {
                    common.Utils.log("StickerPackActivity",
                            android.support.v4.media.c_2.i("new sticker ").append(file.getAbsolutePath()).toString());
                }
                // Notify, refresh and the sticker_added event run whether or not the rename
                // succeeded.
                StickerPackManager.notifyChanged();
                StickerPackViewModel stickerPackViewModel = stickerPackActivity.viewModel;
                Objects.requireNonNull(stickerPackViewModel);
                common.Utils.log("StickerPackViewModel",
                        "refreshStickerPack");
                stickerPackViewModel.packLoader.refresh();
                Bundle bundle = new Bundle();
                bundle.putString("sticker_add_destination", "current_pack");
                FirebaseAnalytics.getInstance(stickerPackActivity.getApplicationContext()).logEvent("sticker_added", bundle);
            }
        }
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
    public final void onPurchases(billingclient.BillingResponse response, List list) {
        BillingDataSource billingDataSource = (BillingDataSource) this.target;
        Handler handler = BillingDataSource.HANDLER;
        Objects.requireNonNull(billingDataSource);
        // Only code 0 hands the list on. Any other code logs the message and drops the purchases.
        if (response.code != 0) {
            common.Utils.error("BillingDataSource",
                    android.support.v4.media.c_2.i("problem getting purchases: ").append(response.message).toString());
        } else {
            billingDataSource.handlePurchases(list, billingDataSource.knownProducts);
        }
    }

    @Override
    public final void invoke(Object obj) {
        com.google.android.exoplayer2.j_2.b_2 holder = (com.google.android.exoplayer2.j_2.b_2) this.target;
        ((com.google.android.exoplayer2.v.c_2) obj).b0(holder.this$0.O);
    }

    @Override
    public final boolean onPreImeKey(KeyEvent event) {
        com.google.android.material.bottomsheet.BottomSheetDialogFragment packNameDialog = (PackNameDialog) this.target;
        int none = PackNameDialog.NONE;
        Objects.requireNonNull(packNameDialog);
        // 4 is KEYCODE_BACK and 1 is ACTION_UP. Only the Back release is consumed and calls g0().
        // The press returns false and is passed on.
        if (event.getKeyCode() == 4) {
            int action = event.getAction();
            boolean handled = true;
            if (action == 1) {
                packNameDialog.g0();
                return handled;
            }
        }
        return false;
    }

    @Override
    public final void onChanged(Object obj) {
        Context context = (Application) this.target;
        Boolean bool = (Boolean) obj;
        // A null value leaves the stored preference as it was. true stores 1 and false stores 0.
        // Mode 0 is MODE_PRIVATE, and apply() writes asynchronously.
        if (bool != null) {
            int enabled = bool.booleanValue() ? 1 : 0;
            context.getSharedPreferences("prefs", 0).edit().putInt("premium_enabled", enabled).apply();
        }
    }

    /**
     * index is read only by handle(). The other methods ignore it.
     */
    public DispatchingListener(Object obj, int index) {
        this.type = index;
        this.target = obj;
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
}
