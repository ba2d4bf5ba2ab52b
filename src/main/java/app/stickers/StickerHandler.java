/*
 * Groups several callbacks that share one target object: the video result for StickerPackActivity,
 * frames for a thumbnail loader, and the loaded-video result for StickerCreateActivity.
 * onActivityResult forwards a returned URI to StickerCreateActivity, and onFrame passes bitmaps to
 * VideoThumbnailsView.FrameLoader. onChanged validates the loaded file, then sets up the crop
 * area, padding, timeline range and a muted ExoPlayer, in that order.
 */
package app.stickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

import com.briralor.wavideostickers.R;
import com.briralor.wavideostickers.StickerCreateActivity;
import com.briralor.wavideostickers.StickerPackActivity;
import com.briralor.wavideostickers.TimelineRangeBar;
import com.briralor.wavideostickers.FrameExtractor;
import com.briralor.wavideostickers.LoadUriViewModel;
import com.briralor.wavideostickers.VideoThumbnailsView;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Each method casts target to the type its interface needs, so the handler must be built with a
 * matching target or the cast throws ClassCastException.
 */
public final class StickerHandler implements Observer, ActivityResultCallback,
        FrameExtractor.FrameCallback {
    public final int mode;
    public final Object target;

    @Override
    public final void onActivityResult(Object obj) {
        StickerPackActivity stickerPackActivity = (StickerPackActivity) target;
        ActivityResult result = (ActivityResult) obj;
        Objects.requireNonNull(stickerPackActivity);
        // Cancelled results are ignored silently; only an OK result with no Intent or no URI shows
        // the bad-video toast.
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent intent = result.getData();
            if (intent == null) {
                Toast.makeText(stickerPackActivity.getBaseContext(), R.string.bad_video, Toast.LENGTH_SHORT).show();
                return;
            }
            Uri data = intent.getData();
            if (data == null) {
                Toast.makeText(stickerPackActivity.getBaseContext(), R.string.bad_video, Toast.LENGTH_SHORT).show();
            } else {
                stickerPackActivity.createStickerLauncher.launch(new Intent(stickerPackActivity, StickerCreateActivity.class).setData(data));
            }
        }
    }

    @Override
    public final boolean onFrame(long time, Bitmap bitmap) {
        // Returns whatever dispatchFrame returns; the frame time is not passed on.
        return VideoThumbnailsView.FrameLoader.dispatchFrame((VideoThumbnailsView.FrameLoader) target, bitmap);
    }

    public StickerHandler(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onChanged(Object obj) {
        StickerCreateActivity stickerCreateActivity = (StickerCreateActivity) target;
        LoadUriViewModel.LoadResult result = (LoadUriViewModel.LoadResult) obj;
        // 8 is View.GONE, so the progress indicator is hidden whether or not loading worked.
        stickerCreateActivity.loadingProgress.setVisibility(8);
        common.Utils.log("StickerCreateActivity", "onUriLoaded " + result.width + "x" + result.height + " " + result.durationMs + "ms, " + (result.file != null ? "OK" : "failed"));
        boolean fullCrop = true;
        // The file is stored on the activity before validation. A null file, or any width, height
        // or duration that is not positive, closes the screen after the toast.
        if (!(((stickerCreateActivity.stickerFile = result.file) == null || result.width <= 0 || result.height <= 0 || result.durationMs <= 0) ? false : true)) {
            Toast.makeText(stickerCreateActivity.getBaseContext(), R.string.bad_video, Toast.LENGTH_SHORT).show();
            stickerCreateActivity.finish();
            return;
        }
        // A crop rectangle still covering the whole frame is replaced by a centred square.
        RectF rectF = stickerCreateActivity.cropView.cropRect;
        // This is an exact float comparison with the default 0..1 rectangle, so a crop already
        // moved from that default is kept.
        if (rectF.left != 0.0f || rectF.top != 0.0f || rectF.right != 1.0f || rectF.bottom != 1.0f) {
            fullCrop = false;
        }
        if (fullCrop) {
            RectF rectF2 = new RectF();
            int width = result.width;
            int height = result.height;
            if (width > height) {
                // Insets are fractions of the frame. For 1920x1080, inset = 840 / 3840 = 0.21875,
                // so the crop spans 0.5625 of the width (1080 pixels), which gives a square. Equal
                // sides give inset 0, which keeps the full frame.
                float inset = ((float) (width - height)) / (((float) width) * 2.0f);
                rectF2.set(inset, 0.0f, 1.0f - inset, 1.0f);
            } else {
                float inset2 = ((float) (height - width)) / (((float) height) * 2.0f);
                rectF2.set(0.0f, inset2, 1.0f, 1.0f - inset2);
            }
            stickerCreateActivity.cropView.setCropRect(rectF2);
        }
        float dimension = stickerCreateActivity.getResources().getDimension(R.dimen.crop_padding);
        int horizontalPadding = (int) dimension;
        // Vertical padding scales with the aspect ratio: with 32 px padding on a 1920x1080 video
        // it is 1080 * 32 / 1920 = 18 px, and the cast truncates any fraction.
        int verticalPadding = (int) ((((float) result.height) * dimension) / ((float) result.width));
        stickerCreateActivity.cropView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        // The player's margins equal the crop view's padding so the video lines up with the crop
        // view's inner area.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) stickerCreateActivity.playerView.getLayoutParams();
        layoutParams.leftMargin = horizontalPadding;
        layoutParams.rightMargin = horizontalPadding;
        layoutParams.topMargin = verticalPadding;
        layoutParams.bottomMargin = verticalPadding;
        stickerCreateActivity.playerView.setLayoutParams(layoutParams);
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) stickerCreateActivity.cropView.getLayoutParams();
        // Ratio text such as "1920:1080" makes ConstraintLayout keep the crop view at the video's
        // aspect.
        layoutParams2.dimensionRatio = result.width + ":" + result.height;
        stickerCreateActivity.cropView.setLayoutParams(layoutParams2);
        stickerCreateActivity.thumbnailsView.setVideoFile(result.file.getAbsolutePath());
        stickerCreateActivity.timelineBar.setDuration(result.durationMs);
        // Range limits are in milliseconds, allowing a selection of 1 to 10 seconds.
        stickerCreateActivity.timelineBar.setMinRange(1000);
        stickerCreateActivity.timelineBar.setMaxRange(10000);
        TimelineRangeBar timelineRangeBar = stickerCreateActivity.timelineBar;
        // Only an untouched full-range selection is reset, to the first min(4000, duration) ms: a
        // 20000 ms video gives fractions 0 to 0.2, and a 3000 ms video gives 0 to 1.0.
        if (timelineRangeBar.startFraction == 0.0f && timelineRangeBar.endFraction == 1.0f) {
            long min = Math.min(4000, result.durationMs);
            long duration = timelineRangeBar.durationMs;
            // Fractions use the bar's own durationMs, and a zero duration gives 0 instead of a
            // division by zero.
            timelineRangeBar.startFraction = duration == 0 ? 0.0f : (((float) 0) * 1.0f) / ((float) duration);
            timelineRangeBar.endFraction = duration == 0 ? 0.0f : (((float) min) * 1.0f) / ((float) duration);
            timelineRangeBar.invalidate();
        }
        // 0 is View.VISIBLE, so the editing controls appear only after a valid video has been set
        // up.
        stickerCreateActivity.playerView.setVisibility(0);
        stickerCreateActivity.cropView.setVisibility(0);
        stickerCreateActivity.thumbnailsView.setVisibility(0);
        stickerCreateActivity.timelineBar.setVisibility(0);
        stickerCreateActivity.okButton.setVisibility(0);
        MediaItem.Builder itemBuilder = new MediaItem.Builder();
        itemBuilder.setUri(Uri.fromFile(result.file));
        MediaItem mediaItem = itemBuilder.build();
        ExoPlayer player = stickerCreateActivity.player;
        Objects.requireNonNull(player);
        // The playlist is replaced with this single local file, and volume 0 mutes playback.
        List singletonList = Collections.singletonList(mediaItem);
        player.setMediaItems(singletonList);
        player.setVolume(0.0f);
        // The seek to the timeline start comes after the items are set and before prepare, so
        // playback begins at the selected range.
        stickerCreateActivity.player.seekTo(stickerCreateActivity.timelineBar.getTimeFrom());
        stickerCreateActivity.player.prepare();
        stickerCreateActivity.player.play();
    }
}
