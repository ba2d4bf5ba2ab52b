/*
 * Reports the outcome of adding a pack to WhatsApp and reacts to LiveData on StickerPacksActivity.
 * Kind 1 redraws the pack list, and any other kind shows whether a backup was created. The add
 * result is mapped to ok, failed or cancelled and logged to Firebase Analytics.
 */
package app.stickers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerPacksActivity;
import com.briralor.wavideostickers.WhatsAppValidation;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

public final class StickerPacksResultListener implements androidx.activity.result.ActivityResultCallback, androidx.lifecycle.Observer {
    public final int kind;
    public final StickerPacksActivity activity;

    public StickerPacksResultListener(StickerPacksActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object o) {
        StickerPacksActivity activity = this.activity;
        androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o;
        Objects.requireNonNull(activity);
        String r;
        // OK invalidates the refresh loader so pack data is reloaded. A canceled result that
        // carries a validation_error extra is a rejection rather than a user cancel, so the error
        // is handled and logged as failed. Any other code counts as cancelled.
        if (result.getResultCode() == Activity.RESULT_OK) {
            activity.viewModel.refreshLoader.invalidate();
            r = "ok";
        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
            r = "cancelled";
            Intent data = result.getData();
            if (data != null) {
                String reason = data.getStringExtra("validation_error");
                if (reason != null) {
                    WhatsAppValidation.handleError(activity, reason);
                    r = "failed";
                }
            }
        } else
            r = "cancelled";
        Bundle bundle = new Bundle();
        bundle.putString("add_to_wa_result", r);
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent("add_to_wa", bundle);
    }

    @Override
    public void onChanged(Object result1) {
        switch (kind) {
            case 1:
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                StickerPacksActivity activity = this.activity;
                Boolean result = (Boolean) result1;
                Objects.requireNonNull(activity);
                // Boolean.TRUE.equals treats null as failure, so only an explicit true shows the
                // success toast.
                if (Boolean.TRUE.equals(result))
                    Toast.makeText(activity, R.string.backup_created, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(activity, R.string.failed_to_create_backup, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
