package app.stickers;

/**
 * How many packs a user without premium may have: the remote config's "free_limit", 3 by default.
 */
public final class PackLimits {
    static final String FREE_LIMIT_KEY = "free_limit";
    static final long DEFAULT_FREE_LIMIT = 3;

    private static final PackLimits INSTANCE = new PackLimits();

    private PackLimits() {
    }

    public static PackLimits getInstance() {
        return INSTANCE;
    }

    public int getFreePackLimit() {
        return (int) RemoteConfigHolder.getInstance().remoteConfig.getLong(FREE_LIMIT_KEY);
    }
}
