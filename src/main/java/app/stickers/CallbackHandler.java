package app.stickers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.briralor.wavideostickers.PackNameDialog;
import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.StickerProvider;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException;

import java.util.Date;

/**
 * One class serves several callback interfaces. mode only selects the branch in i; a, d, f and c
 * always cast payload and extra to fixed types, so construct it with the types the called method
 * expects.
 */
public final class CallbackHandler implements androidx.lifecycle.Observer, u2.a_2.a_3, u4.n_2.b_2, u4.n_2.a_2, b6.a_2 {

    public final Object payload;
    public final Object extra;
    public final int mode;

    public CallbackHandler(Object payload, Object extra, int mode) {
        this.mode = mode;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void i(Object value) {
        StickerPack param = (StickerPack) value;
        // mode 0: mail the exported pack; otherwise: show the loaded pack in the activity
        switch (mode) {
            case 0 -> {
                String error = (String) payload;
                e.h_2 activity = (e.h_2) extra;
                // A null pack means the export failed or the pack was empty, and only then is the
                // failure message shown instead of opening mail.
                if (param != null) {
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                    sendIntent.setData(Uri.parse("mailto:"));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Something wrong with my sticker pack");
                    // A version that getAppVersion returns as null is concatenated as the text
                    // "null".
                    String message = "Error: " + error +
                            "\nID: " +activity.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("user", "") +
                            "\nManufacturer: " + Build.MANUFACTURER + "\nModel: " + Build.MODEL +
                            "\nSDK: " + Build.VERSION.SDK_INT + "\nApp: 1.36" +
                            "\nWAC: " + StickerUtils.getAppVersion(activity, "com.whatsapp") +
                            "\nWAB: " + StickerUtils.getAppVersion(activity, "com.whatsapp.w4b") + "\n";
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    // The read grant lets the receiving mail app open the zip URI from
                    // StickerProvider.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    // The mailto selector limits the chooser to mail apps, while the ACTION_SEND
                    // intent still carries the attachment.
                    intent.setSelector( sendIntent );
                    intent.putExtra(Intent.EXTRA_STREAM, StickerProvider.getSharePackUri(param.getDisplayName(activity)));
                    try {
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
                e.a_2 ab = (e.a_2) extra;
                // Checked before the pack is assigned below, so the naming dialog appears only on
                // the first load of a pack opened with "new_pack".
                if (activity.adapter.stickerPack == null && activity.getIntent().getBooleanExtra("new_pack", false)) {
                    PackNameDialog.newInstance(param).m0(activity.y(), "select_sticker_pack_dialog");
                }
                activity.adapter.stickerPack = param;
                activity.adapter.d();
                activity.loadingView.setVisibility(View.GONE);
                activity.addButton.setEnabled(true);
                activity.addButton.setVisibility(param.appsInstalled ? View.GONE : View.VISIBLE);
                // Matches the 30-file cap in ExportStickerPackTask, so packs above 30 are exported
                // cut down.
                activity.stickerLimitView.setVisibility(param.getStickerCount() > 30 ? View.VISIBLE : View.GONE);
                ab.d(param.getDisplayName(activity));
                ab.c(activity.getResources().getQuantityString(R.plurals.stickers_count, param.getStickerCount(), param.getStickerCount()));
            }
        }
    }

    @Override
    public final Object a() {
        s2.l_2 holder = (s2.l_2)payload;
        m2.q_2 ctx = (m2.q_2)extra;
	    return holder.c.m(ctx);
    }

    @Override
    public final void d(Object target, u4.i_2 param) {
        y2.g0_2 player = (y2.g0_2)payload;
        com.google.android.exoplayer2.v vp = (com.google.android.exoplayer2.v)extra;
        ((y2.b_2)target).N(vp, new y2.b_2.b_3(param, player.q));
    }

    @Override
    public final void f(Object target) {
        ((y2.b_2)target).X();
    }

    /**
     * Records the fetch outcome: success stores -1 with the fetch time, throttling stores 2, and
     * other errors store 1. A failed task with no exception writes nothing. The task is returned
     * unchanged for chaining.
     */
    @Override
    public final Object c(b6.g_2 task) {
        final com.google.firebase.remoteconfig.internal.a_2 instance = (com.google.firebase.remoteconfig.internal.a_2)payload;
        final Date date = (Date)extra;
        if (task.l()) {
            com.google.firebase.remoteconfig.internal.b_2 metadata = instance.g;
            synchronized (metadata.b) {
                metadata.a.edit().putInt("last_fetch_status", -1).putLong("last_fetch_time_in_millis", date.getTime()).apply();
            }
        } else {
            Exception exception = task.h();
            if (exception != null) {
                if (exception instanceof FirebaseRemoteConfigFetchThrottledException) {
                    com.google.firebase.remoteconfig.internal.b_2 metadata = instance.g;
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 2).apply();
                    }
                } else {
                    com.google.firebase.remoteconfig.internal.b_2 metadata = instance.g;
                    synchronized (metadata.b) {
                        metadata.a.edit().putInt("last_fetch_status", 1).apply();
                    }
                }
            }
        }
        return task;
    }
}
