/*
 * Screen that loads the video named by the intent's data Uri, plays it in an ExoPlayer and edits a
 * sticker over it before handing a file path back to the caller. onCreate builds the player, wires
 * the crop view, timeline bar, OK button and crop-shape chips to listeners, hides the editing
 * views behind a progress bar and observes a LoadUriViewModel result. A self-reposting runnable on
 * the timeline bar keeps playback looping inside the bar's selected range and reports the position
 * to the bar every 50 ms. Caption text goes out through EditTextSheet and returns through
 * onTextSubmitted into the crop view. A created file returns through onStickerCreated, and
 * onDestroy releases the player and stops the runnable.
 */
package com.briralor.wavideostickers;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import common.Utils;
import com.google.android.material.chip.Chip;

import app.stickers.ActionClickListener;
import app.stickers.CallbackAdapter;
import app.stickers.ForwardingCallback;
import app.stickers.StickerClickListener;
import app.stickers.StickerHandler;
import app.stickers.StickerShape1OrFontListener;
import app.stickers.StickerShape2OrFontListener;
import app.stickers.StickerShape3Listener;
import app.stickers.StickerShape4OrFontListener;
import app.stickers.StickerShape5OrFontListener;
import app.stickers.StickerShape6OrFontListener;


import java.io.File;
import java.util.Objects;




public class StickerCreateActivity extends AppCompatActivity implements StickerCreateDialog.StickerCreateListener, EditTextSheet.TextSubmitListener {
    /**
     * Receives the crop shape and caption text; its getStickerText seeds the text sheet.
     */
    public CropView cropView;
    // Loops playback inside the selected range and keeps the timeline position in sync
    public final Runnable positionUpdater = new Runnable() {
        @Override
        public final void run() {
            // When the position has reached getTimeTo, it seeks to getTimeFrom, so the range end wraps
            // back to its start.
            if (StickerCreateActivity.this.player.isPlaying()) {
                // With a range of 1000 to 3000 ms, a position of 3020 triggers a seek to 1000, and
                // the position read afterwards is sent to the bar.
                if (StickerCreateActivity.this.player.getCurrentPosition() >= StickerCreateActivity.this.timelineBar.getTimeTo()) {
                    StickerCreateActivity.this.player.seekTo(StickerCreateActivity.this.timelineBar.getTimeFrom());
                }
                StickerCreateActivity.this.timelineBar.setPosition(StickerCreateActivity.this.player.getCurrentPosition());
            } else if (StickerCreateActivity.this.player.getPlaybackState() == Player.STATE_ENDED) {
                StickerCreateActivity.this.player.seekTo(StickerCreateActivity.this.timelineBar.getTimeFrom());
                StickerCreateActivity.this.player.play();
            }
            // Re-posts itself on every run whether or not playback is active, so the cycle
            // continues until onDestroy removes it.
            StickerCreateActivity.this.timelineBar.postDelayed(this, 50L);
        }
    };
    public PlayerView playerView;
    public ExoPlayer player;
    public TimelineRangeBar timelineBar;
    public ProgressBar loadingProgress;
    public File stickerFile;
    public VideoThumbnailsView thumbnailsView;
    public View okButton;
    public View playButton;

    @Override
    public final void onTextSubmitted(String text, int color) {
        CropView view = this.cropView;
        view.textRenderer.setText(view.getContext(), text, color);
        view.invalidate();
    }

    @Override
    public final void onCancelled() {
        // Sticker dialog callback for cancellation: the player is prepared and resumed so the
        // preview plays again.
        Utils.log("StickerCreateActivity", "onStickerCancel");
        this.player.prepare();
        this.player.play();
    }

    @Override
    public final void onStickerCreated(String filePath) {
        Utils.log("StickerCreateActivity", "onStickerOk");
        Intent intent = new Intent();
        // The created file's path goes back to the caller under the "file_path" extra.
        intent.putExtra("file_path", filePath);
        intent.setData(getIntent().getParcelableExtra("output"));
        // The "output" extra is passed back as the result data and may be null.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sticker_create, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the sticker_text item is handled here; every other item goes to the default
        // handling.
        if (menuItem.getItemId() != R.id.sticker_text) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The current caption is passed as the "sticker_text" argument, so the sheet opens with
        // the existing text.
        String stickerText = this.cropView.getStickerText();
        EditTextSheet editTextSheet = new EditTextSheet();
        Bundle bundle = new Bundle();
        bundle.putString("sticker_text", stickerText);
        editTextSheet.setArguments(bundle);
        editTextSheet.show(getSupportFragmentManager(), "select_sticker_pack_dialog");
        return true;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Utils.log("StickerCreateActivity", "onCreate");
        setContentView(R.layout.activity_sticker_create);
        ActionBar actionBar = getSupportActionBar();
        // Throws if the theme provides no support action bar, since the up arrow is required.
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.playerView = (PlayerView) findViewById(R.id.player);
        this.cropView = (CropView) findViewById(R.id.crop_view);
        this.thumbnailsView = (VideoThumbnailsView) findViewById(R.id.video_thumbnails);
        this.timelineBar = (TimelineRangeBar) findViewById(R.id.range_seek_bar);
        this.loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        this.okButton = findViewById(R.id.ok);
        this.playButton = findViewById(R.id.play);
        // The player is built and attached before positionUpdater is first posted, because the
        // runnable reads this.player on each run.
        ExoPlayer exoPlayer = new ExoPlayer.Builder(this).build();
        this.player = exoPlayer;
        this.playerView.setPlayer(exoPlayer);
        this.cropView.setShape(2);
        this.cropView.setAnimationScaleProvider(new ForwardingCallback(this, 1));
        this.cropView.setOnClickListener(new ActionClickListener(this, 0));
        // First tick of the 50 ms position loop; it re-posts itself from then on.
        this.timelineBar.postDelayed(this.positionUpdater, 50);
        this.timelineBar.setCallback(new CallbackAdapter(this, 0));
        this.okButton.setOnClickListener(new StickerClickListener(this, 0));
        // 4 is View.INVISIBLE and 0 is View.VISIBLE: the editing views keep their layout space but
        // stay hidden while the progress bar shows during loading.
        this.playerView.setVisibility(4);
        this.cropView.setVisibility(4);
        this.thumbnailsView.setVisibility(4);
        this.timelineBar.setVisibility(4);
        this.okButton.setVisibility(4);
        this.loadingProgress.setVisibility(0);
        ((Chip) findViewById(R.id.rectangular_crop)).setOnCheckedChangeListener(new StickerShape1OrFontListener(this, 0));
        ((Chip) findViewById(R.id.oval_crop)).setOnCheckedChangeListener(new StickerShape2OrFontListener(this, 2));
        ((Chip) findViewById(R.id.heart_crop)).setOnCheckedChangeListener(new StickerShape3Listener(this));
        ((Chip) findViewById(R.id.star_crop)).setOnCheckedChangeListener(new StickerShape4OrFontListener(this, 0));
        ((Chip) findViewById(R.id.face_crop)).setOnCheckedChangeListener(new StickerShape5OrFontListener(this, 0));
        ((Chip) findViewById(R.id.selfie_crop)).setOnCheckedChangeListener(new StickerShape6OrFontListener(this, 0));
        Uri uri = getIntent().getData();
        // Without a data Uri there is nothing to load, so a toast is shown and the activity
        // finishes before any ViewModel is created.
        if (uri == null) {
            Toast.makeText(getBaseContext(), R.string.bad_video, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Application application = getApplication();
        LoadUriViewModel.Factory factory = new LoadUriViewModel.Factory(application, uri);
        ViewModelStore viewModelStore = getViewModelStore();
        // ViewModelProvider reuses the same LoadUriViewModel when the activity is recreated, and the
        // observer is bound to this activity's lifecycle.
        new ViewModelProvider(viewModelStore, factory).get(LoadUriViewModel.class).result
                .observe(this, new StickerHandler(this, 0));
    }

    @Override
    public final void onStart() {
        super.onStart();
        Utils.log("StickerCreateActivity", "onStart");
    }

    @Override
    public final void onStop() {
        super.onStop();
        Utils.log("StickerCreateActivity", "onStop");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Utils.log("StickerCreateActivity", "onDestroy");
        // Releases the player together with its audio, lock and playback resources
        ExoPlayer exoPlayer = this.player;
        Objects.requireNonNull(exoPlayer);
        exoPlayer.release();
        this.timelineBar.removeCallbacks(this.positionUpdater);
    }
}
