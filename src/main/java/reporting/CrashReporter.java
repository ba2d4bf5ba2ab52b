package reporting;

import common.Utils;

/**
 * Reports a handled error for crash reporting. The Crashlytics stand-in keeps no exceptions, so a
 * report is written to the log.
 */
public final class CrashReporter {
    private static final CrashReporter INSTANCE = new CrashReporter();

    private CrashReporter() {
    }

    public static CrashReporter instance() {
        return INSTANCE;
    }

    public void report(Throwable throwable) {
        Utils.error("CrashReporter", "non-fatal: " + throwable.getMessage(), throwable);
    }
}
