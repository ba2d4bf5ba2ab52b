/*
 * Maps a sticker validation error message to a crash report and, for some messages, a dialog.
 * handleError tests the text against known phrases and reports it under a matching
 * IllegalArgumentException subclass. It shows either a not-supported message dialog or an
 * error-report confirmation dialog, and it ends every call with a toast of the raw error.
 */
package com.briralor.wavideostickers;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import common.Utils;

import app.stickers.MessageDialogFragment;

public final class WhatsAppValidation {
    private static final String TAG = "WhatsAppValidation";

    /**
     * Tests run in order and the first match wins: the first is an exact match, the rest are
     * substring tests. The error must not be null, since a null error gets past equals and fails
     * at contains.
     */
    public static void handleError(final AppCompatActivity activity, final String error) {
        Utils.error(TAG, "Validation failed:" + error);
        if ("animated sticker packs are not supported yet".equals(error)) {
            reportAnimatedStickerNotSupportedException(error);
            final MessageDialogFragment dialog = new MessageDialogFragment();
            final Bundle bundle = new Bundle();
            bundle.putInt("message", R.string.animated_stickers_not_supported);
            bundle.putBoolean("finish", false);
            dialog.setArguments(bundle);
            // The two dialogs use different tags in the fragment manager, "error_dialog" and
            // "error_report_dialog".
            dialog.show(activity.getSupportFragmentManager(), "error_dialog");
        } else if (error.contains("total animation duration should be under")) {
            // Duration, non-animated and permission failures are only reported and toasted, with
            // no dialog.
            reportAnimatedStickerDurationException(error);
        } else if (error.contains("pack is marked as animated pack but contains non animated stickers")) {
            reportNotAnimatedStickerException(error);
        } else if (error.contains("Permission Denial")) {
            reportStickerSecurityException(error);
        } else {
            reportStickerException(error);
            // An unknown failure: the user may send the pack to the developer, and the activity's
            // ErrorDialogFragment.ResultListener gets the error back as the param.
            final ErrorDialogFragment dialog = new ErrorDialogFragment();
            final Bundle bundle = new Bundle();
            bundle.putInt("message", R.string.send_error_report_confirmation);
            bundle.putString("param", error);
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager(), "error_report_dialog");
        }
        // Runs after every branch, after any dialog has been shown.
        Utils.showToastText(activity, error);
    }

    /**
     * Each exception type here carries the error with a "Validation failed:" prefix; the helpers
     * below create them only for reporting and never throw them.
     */
    public static class StickerException extends IllegalArgumentException {
        public StickerException(final String message) {
            super(message);
        }
    }

    public static class NotAnimatedStickerException extends IllegalArgumentException {
        public NotAnimatedStickerException(String message) {
            super(message);
        }
    }

    public static class AnimatedStickerDurationException extends IllegalArgumentException {
        public AnimatedStickerDurationException(String message) {
            super(message);
        }
    }

    public static class AnimatedStickerNotSupportedException extends IllegalArgumentException {
        public AnimatedStickerNotSupportedException(String message) {
            super(message);
        }
    }

    public static class StickerSecurityException extends IllegalArgumentException {
        public StickerSecurityException(String message) {
            super(message);
        }
    }

    /**
     * Each report helper builds a new exception and hands it to the crash reporter singleton.
     */
    private static void reportStickerSecurityException(final String error) {
        reporting.CrashReporter.instance().report(new StickerSecurityException("Validation failed:" + error));
    }

    private static void reportAnimatedStickerNotSupportedException(final String error) {
        reporting.CrashReporter.instance().report(new AnimatedStickerNotSupportedException("Validation failed:" + error));
    }

    private static void reportStickerException(final String error) {
        reporting.CrashReporter.instance().report(new StickerException("Validation failed:" + error));
    }

    private static void reportAnimatedStickerDurationException(final String error) {
        reporting.CrashReporter.instance().report(new AnimatedStickerDurationException("Validation failed:" + error));
    }

    private static void reportNotAnimatedStickerException(final String error) {
        reporting.CrashReporter.instance().report(new NotAnimatedStickerException("Validation failed:" + error));
    }
}
