/*
 * Observes a LiveData of StickerPack and reacts in one of two ways chosen by mode. Mode 0 opens an
 * email draft with the exported pack attached and device details in the body. Any other mode fills
 * a StickerPackActivity's adapter, views and action bar with the loaded pack. StickerUtils creates
 * the mode 0 instances, each observing an export task's result.
 */
package app.stickers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.briralor.wavideostickers.PackNameDialog;
import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.StickerProvider;

import java.util.Date;

/**
 * mode selects the branch in onChanged, and each branch casts payload and extra to its own types,
 * so construct it with the types that branch expects.
 */
public final class CallbackHandler implements androidx.lifecycle.Observer {

    public final Object payload;
    public final Object extra;
    public final int mode;

    public CallbackHandler(Object payload, Object extra, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onChanged(Object value) {
        // The observed value is cast to StickerPack. In mode 0 a null value means the export
        // failed, and that case gets a toast instead of an email.
        StickerPack param = (StickerPack) value;
        // mode 0: mail the exported pack; otherwise: show the loaded pack in the activity
        switch (mode) {
            case 0 -> {
                String error = (String) payload;
                AppCompatActivity activity = (AppCompatActivity) extra;
                if (param != null) {
                    // ACTION_SEND carries the extras and the attachment, while the mailto:
                    // ACTION_SENDTO selector set below limits the chooser to apps that handle
                    // email.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("mailto:"));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Something wrong with my sticker pack");
                    // The body joins the error text, the user id from the private prefs file, the
                    // device maker, model and SDK level, and the versions of the two target
                    // packages as reported by WhatsAppChecker.
                    String message = "Error: " + error +
                            "\nID: " +activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("user", "") +
                            "\nManufacturer: " + Build.MANUFACTURER + "\nModel: " + Build.MODEL +
                            "\nSDK: " + Build.VERSION.SDK_INT + "\nApp: 1.36" +
                            "\nWAC: " + WhatsAppChecker.getAppVersion(activity, "com.whatsapp") +
                            "\nWAB: " + WhatsAppChecker.getAppVersion(activity, "com.whatsapp.w4b") + "\n";
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    // The read and write grants let the receiving app open the content URI from
                    // StickerProvider that is attached as EXTRA_STREAM.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.setSelector( sendIntent );
                    intent.putExtra(Intent.EXTRA_STREAM, StickerProvider.getSharePackUri(param.getDisplayName(activity)));
                    try {
                        // If no activity matches the intent, the exception is caught and a long
                        // toast is shown instead of crashing.
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        common.Utils.showToast(activity, R.string.need_install_whatsapp, Toast.LENGTH_LONG);
                    }
                } else {
                    common.Utils.showToastText(activity, activity.getString(R.string.failed_share_sticker_pack));
                }
            }
            default -> {
                StickerPackActivity activity = (StickerPackActivity) payload;
                ActionBar ab = (ActionBar) extra;
                // The name dialog opens only on the first delivery to an activity launched with
                // the new_pack extra. The assignment just below makes adapter.stickerPack
                // non-null, so later updates skip the dialog.
                if (activity.adapter.stickerPack == null && activity.getIntent().getBooleanExtra("new_pack", false)) {
                    PackNameDialog.newInstance(param).show(activity.getSupportFragmentManager(), "select_sticker_pack_dialog");
                }
                activity.adapter.stickerPack = param;
                activity.adapter.notifyDataSetChanged();
                activity.loadingView.setVisibility(View.GONE);
                activity.addButton.setEnabled(true);
                // The add button is hidden only when appsInstalled is true, meaning
                // checkAppsInstalled found the pack added in both target packages.
                activity.addButton.setVisibility(param.appsInstalled ? View.GONE : View.VISIBLE);
                // A pack of 31 stickers shows the limit view and one of 30 hides it, which matches
                // the 30-file cap that ExportStickerPackTask applies.
                activity.stickerLimitView.setVisibility(param.getStickerCount() > 30 ? View.VISIBLE : View.GONE);
                ab.setTitle(param.getDisplayName(activity));
                // The count is passed both as the plural quantity and as the format argument, so
                // it picks the plural form and also fills in the number.
                ab.setSubtitle(activity.getResources().getQuantityString(R.plurals.stickers_count, param.getStickerCount(), param.getStickerCount()));
            }
        }
    }
}
