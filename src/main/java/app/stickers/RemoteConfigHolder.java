/*
 * Lazily builds one holder whose constructor takes the Firebase remote config instance and
 * registers the free pack limit default, so PackLimits reads 3 from free_limit while no fetched
 * value replaces it.
 */
package app.stickers;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's remote config, with the in-code defaults set once: they hold until a fetch brings
 * other values.
 */
public final class RemoteConfigHolder {
    private static volatile RemoteConfigHolder instance;

    public final FirebaseRemoteConfig remoteConfig;

    private RemoteConfigHolder() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(PackLimits.FREE_LIMIT_KEY, PackLimits.DEFAULT_FREE_LIMIT);
        // The task this returns is not waited on.
        remoteConfig.setDefaultsAsync(defaults);
    }

    public static RemoteConfigHolder getInstance() {
        // Double check: the volatile field and the class lock let only one thread construct the
        // holder.
        if (instance == null) {
            synchronized (RemoteConfigHolder.class) {
                if (instance == null) {
                    instance = new RemoteConfigHolder();
                }
            }
        }
        return instance;
    }
}
