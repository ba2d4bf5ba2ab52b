/*
 * Imports sticker packs from a backup zip at a Uri on a background thread using
 * StickerPackManager.importZip. It logs a "backup_restored" analytics event describing the outcome
 * and publishes the ImportResult through the result LiveData. Observers get the value after
 * onPostExecute runs on the main thread.
 */
package com.briralor.wavideostickers;

import android.app.Application;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import common.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

public final class RestoreBackupTask extends AsyncTask<Void, Void, StickerPackManager.ImportResult> {

    @NonNull
    public final MutableLiveData<StickerPackManager.ImportResult> result = new MutableLiveData<>();

    @NonNull
    public final Application application;

    @NonNull
    public final Uri uri;

    public RestoreBackupTask(@NonNull Application application, @NonNull Uri uri) {
        this.application = application;
        this.uri = uri;
    }

    @NonNull
    @Override
    public final StickerPackManager.ImportResult doInBackground(Void... voids) {
        StickerPackManager.ImportResult result;
        try {
            result = StickerPackManager.importZip(application, uri);
        } catch (IOException e) {
            Utils.error("RestoreBackupTask", "failed to restore backup", e);
            // An IOException is turned into counts of -1, which the analytics step below reads as
            // a failure.
            result = new StickerPackManager.ImportResult(-1, -1);
        }
        Bundle params = new Bundle();
        // A sticker count of 0 is logged as "invalid", a negative count as "failed" and a positive
        // one as "ok". For example, 12 restored stickers give "ok".
        params.putString("restore_result", result.stickerCount == 0 ? "invalid" : (result.stickerCount < 0 ? "failed" : "ok"));
        // Counts are clamped at 0, so a failed restore logs 0 rather than -1 in both the numeric
        // and grouped parameters.
        params.putInt("stickers_count", Math.max(result.stickerCount, 0));
        params.putString("stickers_count_group", StickerCountLabels.formatLargeCountRange(Math.max(result.stickerCount, 0)));
        params.putInt("packs_count", Math.max(result.packCount, 0));
        params.putString("packs_count_group", StickerCountLabels.formatSmallCountRange(Math.max(result.packCount, 0)));
        FirebaseAnalytics.getInstance(application).logEvent("backup_restored", params);
        return result;
    }

    @Override
    public final void onPostExecute(StickerPackManager.ImportResult result) {
        this.result.postValue(result);
    }
}
