package com.briralor.wavideostickers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import app.stickers.FontCache;
import app.stickers.PremiumManager;

import com.briralor.wavideostickers.billing.BillingDataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests that start the app's screens share. */
final class TestSupport {

    private TestSupport() {
    }

    /**
     * Forgets what the process keeps from earlier tests, each of which has its own application and
     * files dir: AndroidX's default view-model factory (it holds the first application it was
     * given), the billing connection, the pack-change flag and the custom font cache.
     */
    static void forgetEarlierTests() {
        try {
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        PremiumManager.instance = null;
        BillingDataSource.instance = null;
        StickerPackManager.changed.setValue(false);
        FontCache.getInstance().typeface = null;
    }

    /** Runs the main looper, and its clock, until the background work has delivered. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
