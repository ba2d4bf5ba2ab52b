/*
 * A click listener that opens the WhatsApp store listing in whatever app the system resolves for
 * the link. If no installed app can handle it, a toast is shown instead.
 */
package app.stickers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.widget.Toast;

import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerPacksActivity;
import common.Utils;

import java.util.Objects;

public final class OpenWhatsAppClickListener implements View.OnClickListener {
    public final StickerPacksActivity activity;

    public OpenWhatsAppClickListener(StickerPacksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Context context = activity;
        Objects.requireNonNull(context);
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.whatsapp"));
        // The app's package name is passed as the browser application id, and the create_new_tab
        // extra asks the browser to open a new tab.
        i.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        i.putExtra("create_new_tab", true);
        try {
            // startActivity throws ActivityNotFoundException when nothing resolves the intent.
            // That case becomes a short toast instead of a crash.
            context.startActivity(i);
        } catch (ActivityNotFoundException ignored) {
            Utils.showToast(context.getApplicationContext(), R.string.activity_not_found, Toast.LENGTH_SHORT);
        }
    }
}
