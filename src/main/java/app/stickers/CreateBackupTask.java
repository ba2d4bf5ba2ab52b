/*
 * Writes the sticker store as a zip archive to the given URI on a background thread. It then logs
 * a backup_created analytics event with sticker and pack counts and publishes true or false
 * through result. Callers observe result rather than the AsyncTask return value.
 */
package app.stickers;

import android.app.Application;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.briralor.wavideostickers.StickerCountLabels;
import com.briralor.wavideostickers.StickerPackManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

public final class CreateBackupTask extends AsyncTask<Void, Integer, Boolean> {
    public final StickerPackManager store;
    public final Uri uri;
    public final androidx.lifecycle.MutableLiveData<Boolean> result = new androidx.lifecycle.MutableLiveData<>();
    public final Application application;

    public CreateBackupTask(Application application, Uri uri, StickerPackManager store) {
        this.application = application;
        this.uri = uri;
        this.store = store;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        boolean success = false;
        // Only IOException is caught and turned into false; any other exception from exportZip
        // escapes doInBackground.
        try {
            store.exportZip(application, uri);
            success = true;
        } catch (IOException e) {
            common.Utils.error("CreateBackupTask",
                    "failed to create backup", e);
        }
        // The event is logged for failures as well, with the store's counts at that moment.
        Bundle params = new Bundle();
        params.putString("backup_result", success ? "ok" : "failed");
        params.putInt("stickers_count", store.totalStickers());
        params.putString("stickers_count_group", StickerCountLabels.formatLargeCountRange(store.totalStickers()));
        params.putInt("packs_count", store.getPackCount());
        params.putString("packs_count_group", StickerCountLabels.formatSmallCountRange(store.getPackCount()));
        FirebaseAnalytics.getInstance(application)
                .logEvent("backup_created", params);
        return success;
    }

    @Override
    public final void onPostExecute(Boolean aBoolean) {
        // This already runs on the main thread; postValue still defers delivery to observers to a
        // later pass of the main loop.
        result.postValue(aBoolean);
    }
}
