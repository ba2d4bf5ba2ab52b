/*
 * Dispatches a button click to one of five handlers chosen by type, each casting target to its own
 * class. Type 0 toggles video playback in StickerCreateActivity, and 1 cancels a running
 * conversion and closes StickerCreateDialog. Type 2 opens a chooser to pick or record a video
 * through StickerPackActivity's launcher, and 3 opens a document picker for a font file through
 * EditTextSheet. Any other value shares a text message through TellFriendSheet. The target is
 * checked only when a click arrives, so a target of the wrong class for its type throws
 * ClassCastException at that moment.
 */
package app.stickers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import com.briralor.wavideostickers.EditTextSheet;
import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerCreateActivity;
import com.briralor.wavideostickers.StickerCreateDialog;
import com.briralor.wavideostickers.StickerPackActivity;

import java.util.Objects;

public final class ActionClickListener implements View.OnClickListener {
    // Selects which click handler body runs.
    public final int type;
    /**
     * Must be an instance of the class that the branch for type casts to. The constructor does not
     * check it.
     */
    public final Object target;

    public ActionClickListener(Object obj, int index) {
        this.type = index;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                StickerCreateActivity stickerCreateActivity = (StickerCreateActivity) this.target;
                // While playing, pause() runs and the play button is shown (0 is VISIBLE).
                // Otherwise play() runs and the button is hidden with 4 (INVISIBLE), which keeps its
                // layout space.
                if (stickerCreateActivity.player.isPlaying()) {
                    stickerCreateActivity.player.pause();
                    stickerCreateActivity.playButton.setVisibility(0);
                    return;
                }
                stickerCreateActivity.player.play();
                stickerCreateActivity.playButton.setVisibility(4);
                return;
            case 1:
                StickerCreateDialog stickerCreateDialog = (StickerCreateDialog) this.target;
                // The conversion is cancelled before dismiss() and the listener call. With no listener
                // the click ends silently.
                stickerCreateDialog.viewModel.conversion.cancel();
                stickerCreateDialog.dismiss();
                // getActivity() returns null when the dialog is not attached. The cast throws
                // ClassCastException if the host activity does not implement
                // StickerCreateListener.
                StickerCreateDialog.StickerCreateListener stickerCreateListener = (StickerCreateDialog.StickerCreateListener) stickerCreateDialog.getActivity();
                if (stickerCreateListener != null) {
                    stickerCreateListener.onCancelled();
                    return;
                }
                return;
            case 2:
                // The target is an AddStickerItem, and its activity field supplies both the string
                // resource and the launcher.
                StickerPackActivity stickerPackActivity = ((StickerPackActivity.AddStickerItem) this.target).activity;
                Objects.requireNonNull(stickerPackActivity);
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                Intent intent2 = new Intent("android.media.action.VIDEO_CAPTURE");
                Intent createChooser = Intent.createChooser(intent, stickerPackActivity.getString(R.string.select_video));
                // INITIAL_INTENTS puts the video-capture intent into the chooser next to the apps
                // that answer the pick intent, so recording a new video and choosing an existing
                // one are offered in one list.
                createChooser.putExtra("android.intent.extra.INITIAL_INTENTS", new Intent[]{intent2});
                stickerPackActivity.pickVideoLauncher.launch(createChooser);
                return;
            case 3:
                EditTextSheet editTextSheet = (EditTextSheet) this.target;
                Objects.requireNonNull(editTextSheet);
                Intent addCategory = new Intent("android.intent.action.OPEN_DOCUMENT").addCategory("android.intent.category.OPENABLE");
                addCategory.setType("*/*");
                // EXTRA_CONTENT_QUERY exists from API 29, so older devices get the picker without
                // the prefilled search text.
                if (Build.VERSION.SDK_INT >= 29) {
                    addCategory.putExtra("android.intent.extra.CONTENT_QUERY", "ttf");
                }
                editTextSheet.pickFontLauncher.launch(addCategory);
                return;
            default:
                TellFriendSheet tellFriendSheet = (TellFriendSheet) this.target;
                Objects.requireNonNull(tellFriendSheet);
                Intent intent3 = new Intent("android.intent.action.SEND");
                intent3.setType("text/plain");
                // The message is the tell_friend_text resource, then a newline, then a store link.
                intent3.putExtra("android.intent.extra.TEXT",
                        tellFriendSheet.getString(R.string.tell_friend_text)
                        + "\nhttps://play.google.com/store/apps/details?id=com.example.stickermaker");
                // requireContext() throws IllegalStateException if the sheet is no longer
                // attached.
                Context context = tellFriendSheet.requireContext();
                // Package com.whatsapp is preferred over com.whatsapp.w4b. With neither installed,
                // the need_install_whatsapp text is shown as a toast and the sheet is dismissed without
                // sending.
                if (WhatsAppChecker.isWhatsAppInstalled(context)) {
                    intent3.setPackage("com.whatsapp");
                } else if (WhatsAppChecker.isWhatsAppBusinessInstalled(context)) {
                    intent3.setPackage("com.whatsapp.w4b");
                } else {
                    common.Utils.showToastText(context, tellFriendSheet.getString(R.string.need_install_whatsapp));
                    tellFriendSheet.dismiss();
                    return;
                }
                // With a package set, no chooser is shown and the intent goes straight to that
                // app. The sheet is dismissed only after startActivity returns.
                tellFriendSheet.startActivity(intent3);
                tellFriendSheet.dismiss();
                return;
        }
    }
}
