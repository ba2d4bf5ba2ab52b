package com.briralor.wavideostickers;

import android.app.Application;
import android.content.Intent;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import com.google.android.exoplayer2.ui.PlayerView;
import common.Utils;
import com.google.android.material.chip.Chip;

import app.stickers.ActionClickListener;
import app.stickers.CallbackAdapter;
import app.stickers.CheckedChangeListener;
import app.stickers.CheckedChangeListener2;
import app.stickers.ForwardingCallback;
import app.stickers.StickerClickListener;
import app.stickers.StickerHandler;
import app.stickers.StickerShape3Listener;
import app.stickers.StickerShape4OrFontListener;
import app.stickers.StickerShape5OrFontListener;
import app.stickers.StickerShape6OrFontListener;

import events.PlayerEvents;

import java.io.File;
import java.util.HashSet;
import java.util.Objects;

import playback.LibraryInfo;
import playback.PlaybackInfo;
import playback.PlayerBuilder;
import playback.ReleasedCondition;

import text.CueGroup;

import util.Checks;
import util.Util;

public class StickerCreateActivity extends ui.CompatActivity implements StickerCreateDialog.StickerCreateListener, EditTextSheet.TextSubmitListener {
    public CropView cropView;
    // Loops playback inside the selected range and keeps the timeline position in sync
    public final Runnable positionUpdater = new Runnable() {
        @Override
        public final void run() {
            // When T() has reached getTimeTo, V() is given getTimeFrom, so the range end wraps
            // back to its start.
            if (StickerCreateActivity.this.player.s()) {
                if (StickerCreateActivity.this.player.T() >= StickerCreateActivity.this.timelineBar.getTimeTo()) {
                    StickerCreateActivity.this.player.V(StickerCreateActivity.this.timelineBar.getTimeFrom());
                }
                StickerCreateActivity stickerCreateActivity = StickerCreateActivity.this;
                stickerCreateActivity.timelineBar.setPosition(stickerCreateActivity.player.T());
            } else if (StickerCreateActivity.this.player.p() == 4) {
                StickerCreateActivity.this.player.V(StickerCreateActivity.this.timelineBar.getTimeFrom());
                StickerCreateActivity.this.player.f();
            }
            // The runnable reposts itself every 50 ms. Only the removeCallbacks at the end of
            // onDestroy stops the chain.
            StickerCreateActivity.this.timelineBar.postDelayed(this, 50L);
        }
    };
    public PlayerView playerView;
    public com.google.android.exoplayer2.j_2 player;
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
        // Redraws so the new text appears right away.
        view.invalidate();
    }

    @Override
    public final void onCancelled() {
        Utils.log("StickerCreateActivity", "onStickerCancel");
        this.player.d();
        this.player.f();
    }

    @Override
    public final void onStickerCreated(String str) {
        Utils.log("StickerCreateActivity", "onStickerOk");
        Intent intent = new Intent();
        intent.putExtra("file_path", str);
        intent.setData((Uri) getIntent().getParcelableExtra("output"));
        // -1 is RESULT_OK. The "output" extra is passed back as the result data and may be null.
        setResult(-1, intent);
        finish();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sticker_create, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the text item is handled here. Every other item falls through to the default
        // handling.
        if (menuItem.getItemId() != R.id.sticker_text) {
            return super.onOptionsItemSelected(menuItem);
        }
        String stickerText = this.cropView.getStickerText();
        EditTextSheet editTextSheet = new EditTextSheet();
        Bundle bundle = new Bundle();
        // The current sticker text goes to the sheet under "sticker_text".
        bundle.putString("sticker_text", stickerText);
        editTextSheet.setArguments(bundle);
        editTextSheet.show(getSupportFragmentManager(), "select_sticker_pack_dialog");
        return true;
    }

    @Override
    public final boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Utils.log("StickerCreateActivity", "onCreate");
        setContentView(R.layout.activity_sticker_create);
        ui.SupportActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.playerView = (PlayerView) findViewById(R.id.player);
        this.cropView = (CropView) findViewById(R.id.crop_view);
        this.thumbnailsView = (VideoThumbnailsView) findViewById(R.id.video_thumbnails);
        this.timelineBar = (TimelineRangeBar) findViewById(R.id.range_seek_bar);
        this.loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        this.okButton = findViewById(R.id.ok);
        this.playButton = findViewById(R.id.play);
        PlayerBuilder builder = new PlayerBuilder(this);
        // The builder is checked as unused and marked used before the player is built from it.
        Checks.checkState(!builder.buildCalled);
        builder.buildCalled = true;
        com.google.android.exoplayer2.j_2 exoPlayer = new com.google.android.exoplayer2.j_2(builder);
        this.player = exoPlayer;
        this.playerView.setPlayer(exoPlayer);
        this.cropView.setShape(2);
        this.cropView.setAnimationScaleProvider(new ForwardingCallback(this, 1));
        this.cropView.setOnClickListener(new ActionClickListener(this, 0));
        // Starts the 50 ms update chain before any video is loaded.
        this.timelineBar.postDelayed(this.positionUpdater, 50);
        this.timelineBar.setCallback(new CallbackAdapter(this, 0));
        this.okButton.setOnClickListener(new StickerClickListener(this, 0));
        // The editing views start INVISIBLE (4), which keeps their layout space, while only
        // loadingProgress is VISIBLE (0).
        this.playerView.setVisibility(4);
        this.cropView.setVisibility(4);
        this.thumbnailsView.setVisibility(4);
        this.timelineBar.setVisibility(4);
        this.okButton.setVisibility(4);
        this.loadingProgress.setVisibility(0);
        ((Chip) findViewById(R.id.rectangular_crop)).setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        ((Chip) findViewById(R.id.oval_crop)).setOnCheckedChangeListener(new CheckedChangeListener2(this, 2));
        ((Chip) findViewById(R.id.heart_crop)).setOnCheckedChangeListener(new StickerShape3Listener(this));
        ((Chip) findViewById(R.id.star_crop)).setOnCheckedChangeListener(new StickerShape4OrFontListener(this, 0));
        ((Chip) findViewById(R.id.face_crop)).setOnCheckedChangeListener(new StickerShape5OrFontListener(this, 0));
        ((Chip) findViewById(R.id.selfie_crop)).setOnCheckedChangeListener(new StickerShape6OrFontListener(this, 0));
        Uri uri = getIntent().getData();
        // The screen cannot work without a data URI. A short toast is shown, then finish() is
        // called, which still reaches onDestroy and releases the player built above.
        if (uri == null) {
            Toast.makeText(getBaseContext(), R.string.bad_video, 0).show();
            finish();
            return;
        }
        Application application = getApplication();
        VideoViewModel.Factory factory = new VideoViewModel.Factory(application, uri);
        ViewModelStore viewModelStore = getViewModelStore();
        // ViewModelProvider reuses the same VideoViewModel when the activity is recreated, and the
        // observer is bound to this activity's lifecycle.
        new ViewModelProvider(viewModelStore, factory).get(VideoViewModel.class).videoData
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
        com.google.android.exoplayer2.j_2 exoPlayer = this.player;
        Objects.requireNonNull(exoPlayer);
        StringBuilder builder = new StringBuilder().append("Release ")
                .append(Integer.toHexString(System.identityHashCode(exoPlayer))).append(" [").append("ExoPlayerLib/2.18.0")
                .append("] [").append(Util.DEVICE_DEBUG_INFO).append("] [");
        HashSet<String> modules = LibraryInfo.registeredModules;
        String modulesString;
        // The module string is read under the LibraryInfo class lock.
        synchronized (LibraryInfo.class) {
            modulesString = LibraryInfo.registeredModulesString;
        }
        Log.i("ExoPlayerImpl", builder.append(modulesString).append("]").toString());
        exoPlayer.v0();
        // Below API 21, the AudioTrack held in P is released here and the field is cleared.
        if (Util.SDK_INT < 21) {
            AudioTrack track = exoPlayer.P;
            if (track != null) {
                track.release();
                exoPlayer.P = null;
            }
        }
        exoPlayer.z.disable();
        com.google.android.exoplayer2.a0_2 volumeManager = exoPlayer.B;
        com.google.android.exoplayer2.a0_2.b_2 receiver = volumeManager.e;
        if (receiver != null) {
            // A failure to unregister is only logged, so the remaining release steps still run.
            // Clearing the field keeps the receiver from being unregistered twice.
            try {
                volumeManager.a.unregisterReceiver(receiver);
            } catch (RuntimeException e) {
                Checks.warn("StreamVolumeManager", "Error unregistering stream volume receiver", e);
            }
            volumeManager.e = null;
        }
        exoPlayer.C.stayAwake = false;
        exoPlayer.D.stayAwake = false;
        com.google.android.exoplayer2.c_2 focusManager = exoPlayer.A;
        focusManager.c = null;
        focusManager.a();
        com.google.android.exoplayer2.l_2 internalPlayer = exoPlayer.k;
        boolean released;
        synchronized (internalPlayer) {
            // Message 7 goes out only while L is false and u.isAlive() holds. Otherwise, release
            // counts as already done.
            if (!internalPlayer.L && internalPlayer.u.isAlive()) {
                internalPlayer.t.sendEmptyMessage(7);
                internalPlayer.n0(new ReleasedCondition(internalPlayer), internalPlayer.H);
                released = internalPlayer.L;
            } else {
                released = true;
            }
        }
        // If L is still false after n0 returns, RELEASE_TIMEOUT is reported through l.
        if (!released) {
            exoPlayer.l.sendEvent(10, PlayerEvents.RELEASE_TIMEOUT);
        }
        exoPlayer.l.release();
        exoPlayer.i.removeCallbacksAndMessages();
        exoPlayer.t.removeEventListener(exoPlayer.r);
        PlaybackInfo idleInfo = exoPlayer.j0.copyWithPlaybackState(1);
        exoPlayer.j0 = idleInfo;
        PlaybackInfo playbackInfo = idleInfo.copyWithLoadingMediaPeriodId(idleInfo.periodId);
        exoPlayer.j0 = playbackInfo;
        // The buffered position collapses to the current position, and the total buffered duration
        // drops to 0.
        playbackInfo.bufferedPositionUs = playbackInfo.positionUs;
        exoPlayer.j0.totalBufferedDurationUs = 0L;
        exoPlayer.r.release();
        exoPlayer.h.release();
        exoPlayer.l0();
        Surface surface = exoPlayer.R;
        // The surface is released here and the field is cleared, so a later check of R finds no
        // surface.
        if (surface != null) {
            surface.release();
            exoPlayer.R = null;
        }
        exoPlayer.d0 = CueGroup.EMPTY;
        // Stops the update chain. If it kept running, the runnable would go on calling the
        // released player every 50 ms.
        this.timelineBar.removeCallbacks(this.positionUpdater);
    }
}
