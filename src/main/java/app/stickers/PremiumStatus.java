package app.stickers;

import android.content.Context;

/** The premium flag: the "premium_enabled" pref that PremiumManager's observer writes. */
public final class PremiumStatus {

    private PremiumStatus() {
    }

    public static boolean isPremium(Context context) {
        return context.getSharedPreferences("prefs", 0).getInt("premium_enabled", 0) == 1;
    }
}
