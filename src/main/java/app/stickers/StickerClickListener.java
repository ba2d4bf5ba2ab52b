/*
 * Handles clicks for two hosts chosen by the action code. Action 0 runs on the sticker creation
 * screen: it stops playback and opens a creation dialog with the chosen clip range, crop, text and
 * font. Any other action runs on the packs screen: it opens a video chooser, or shows an upgrade
 * dialog once a non-premium user has reached the free pack limit. The host is cast to the screen
 * type that matches the action, so pairing an action with the wrong activity throws
 * ClassCastException.
 */
package app.stickers;

import android.content.Intent;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerCreateActivity;
import com.briralor.wavideostickers.StickerCreateDialog;
import com.briralor.wavideostickers.StickerPacksActivity;
import common.Utils;

import java.io.File;

import androidx.appcompat.app.AppCompatActivity;
import com.google.android.exoplayer2.ExoPlayer;

public final class StickerClickListener implements View.OnClickListener {
  public final AppCompatActivity host;
  public final int action;

  @Override
  public final void onClick(View view) {
    switch (this.action) {
      case 0:
        StickerCreateActivity activity = (StickerCreateActivity) this.host;
        // With no source video there is nothing to cut, so the click is only logged.
        if (activity.stickerFile == null) {
          Utils.warn("StickerCreateActivity", "onCreateSticker: videoFile == null");
          return;
        }
        Utils.log("StickerCreateActivity", "onCreateSticker");
        // The "sticker_file" path is a fixed "preview" name in the app cache directory, so
        // repeated clicks share one path.
        File previewFile = new File(activity.getBaseContext().getCacheDir(), "preview");
        // stop playback before creating the sticker
        ExoPlayer player = activity.player;
        player.stop();
        String videoFile = activity.stickerFile.getAbsolutePath();
        long timeFrom = activity.timelineBar.getTimeFrom();
        long timeTo = activity.timelineBar.getTimeTo();
        int shape = activity.cropView.getShape();
        RectF cropRect = activity.cropView.getCropRect();
        String stickerText = activity.cropView.getStickerText();
        int fontId = activity.cropView.getFontId();
        String absolutePath = previewFile.getAbsolutePath();
        // The "output" extra is forwarded unchanged as "sticker_uri" and is null when the
        // launching intent didn't set it.
        Uri stickerUri = (Uri) activity.getIntent().getParcelableExtra("output");
        StickerCreateDialog stickerCreateDialog = new StickerCreateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("video_file", videoFile);
        bundle.putLong("time_from", timeFrom);
        bundle.putLong("time_to", timeTo);
        bundle.putInt("shape", shape);
        bundle.putParcelable("crop_rect", cropRect);
        bundle.putString("text", stickerText);
        bundle.putInt("font_id", fontId);
        bundle.putString("sticker_file", absolutePath);
        bundle.putParcelable("sticker_uri", stickerUri);
        // All settings reach the dialog only through these argument keys.
        stickerCreateDialog.setArguments(bundle);
        stickerCreateDialog.setStyle(androidx.fragment.app.DialogFragment.STYLE_NO_TITLE, 0);
        stickerCreateDialog.show(activity.getSupportFragmentManager(), "sticker_create");
        return;
      default:
        StickerPacksActivity stickerPacksActivity = (StickerPacksActivity) this.host;
        int flag = StickerPacksActivity.DEFAULT_FLAG;
        // Premium users always get the chooser; others only while their pack count is below the
        // free limit. For example, with a limit of 3, two packs still allow picking and three show
        // the upgrade dialog.
        if (PremiumStatus.isPremium(stickerPacksActivity)
            || stickerPacksActivity.adapter.getItemCount() < PackLimits.getInstance().getFreePackLimit()) {
          Intent pickIntent = new Intent(Intent.ACTION_PICK);
          pickIntent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
          Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
          Intent chooser = Intent.createChooser(pickIntent, stickerPacksActivity.getString(R.string.select_video));
          // The chooser offers apps for the pick intent and adds video capture as an extra option,
          // so the user can pick or record.
          chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent});
          stickerPacksActivity.mediaPickerLauncher.launch(chooser);
          return;
        }
        PremiumUpgradeDialog.newInstance(stickerPacksActivity.adapter.getItemCount())
            .show(stickerPacksActivity.getSupportFragmentManager(), "PremiumUpgradeDialog");
        return;
    }
  }

  public StickerClickListener(AppCompatActivity host, int action) {
    this.action = action;
    this.host = host;
  }
}
