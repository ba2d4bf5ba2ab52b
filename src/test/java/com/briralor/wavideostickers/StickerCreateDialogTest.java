/*
 * Drives the sticker create flow under Robolectric: each test builds a create screen on a
 * registered fake clip and presses its OK to open the create dialog. It then waits through
 * TestSupport.waitFor for the background conversion before checking the dialog's views, the
 * preview file in the cache dir and the activity's result. Cancel, rotation, the face-finding
 * shapes and a clip with no frames cover the other ends of a conversion. The last test follows the
 * finished sticker from the pack list into a new pack.
 */
package com.briralor.wavideostickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import stickers.FrameCounter;

/**
 * Making the sticker from the create screen's OK button: the create dialog converts the chosen range into the
 * sticker, shows progress and the preview, and OK hands the file back; and the path of that
 * sticker into a new pack from the pack list. A 3 s 640x480 clip is registered with
 * Robolectric's MediaMetadataRetriever; its default graphics draw no pixels, so the blank frames
 * come out of the encoder as one.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerCreateDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the dialog writes the converted sticker; tests check its size, header and frame count,
     * and that cancel or failure leaves no such file behind.
     */
    private final File preview = new File(app.getCacheDir(), "preview");

    @Before
    public void forgetOtherTests() {
        TestSupport.forgetEarlierTests();
    }

    @Test
    public void dialogConvertsTheRangeAndOkReturnsTheSticker() throws Exception {
        StickerCreateActivity activity = openCreateScreen(videoUri());
        StickerCreateDialog dialog = openDialog(activity);
        View ok = dialog.requireView().findViewById(R.id.ok);
        // OK is GONE right after the dialog opens, and its turning VISIBLE is what marks the end
        // of the conversion for the waits below.
        assertEquals(View.GONE, ok.getVisibility());
        TestSupport.waitFor(() -> ok.getVisibility() == View.VISIBLE);

        assertEquals("100%", ((TextView) dialog.requireView().findViewById(R.id.progress_percent)).getText().toString());
        assertEquals(View.GONE, dialog.requireView().findViewById(R.id.quality_warning).getVisibility());
        // The sticker must be non-empty and under 512000 bytes.
        assertTrue(preview.length() > 0 && preview.length() < 512000);
        // Reads the first 30 bytes of the WebP: RIFF at 0, the VP8X chunk tag at 12, and the VP8X
        // canvas size fields at 24 to 29.
        try (RandomAccessFile webp = new RandomAccessFile(preview, "r")) {
            byte[] head = new byte[30];
            webp.readFully(head);
            assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
            assertEquals("VP8X", new String(head, 12, 4, "US-ASCII"));
            // canvas width - 1 and height - 1, 24 bits each
            assertEquals(511, (head[24] & 0xFF) | (head[25] & 0xFF) << 8 | (head[26] & 0xFF) << 16);
            assertEquals(511, (head[27] & 0xFF) | (head[28] & 0xFF) << 8 | (head[29] & 0xFF) << 16);
        }
        assertEquals(1, FrameCounter.countFrames(preview));

        // OK finishes the create screen with RESULT_OK and the preview's absolute path under
        // file_path.
        ok.performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(preview.getAbsolutePath(), shadow.getResultIntent().getStringExtra("file_path"));
    }

    @Test
    public void cancelStopsTheConversion() throws Exception {
        StickerCreateActivity activity = openCreateScreen(videoUri());
        StickerCreateDialog dialog = openDialog(activity);
        // A one-element array lets the lambda set a flag that the test can read, since the lambda
        // cannot assign a local variable.
        boolean[] done = new boolean[1];
        dialog.viewModel.conversion.result.observeForever(result -> done[0] = true);
        dialog.requireView().findViewById(R.id.cancel).performClick();
        TestSupport.waitFor(() -> done[0]);

        // A cancelled conversion ends with a null result and no preview, the dialog is gone, and
        // the create screen stays open.
        assertNull(dialog.viewModel.conversion.result.getValue());
        assertFalse(preview.exists());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("sticker_create"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void conversionSurvivesARotation() throws Exception {
        // Built by hand rather than with openCreateScreen because recreate needs the
        // ActivityController.
        ActivityController<StickerCreateActivity> controller = Robolectric.buildActivity(StickerCreateActivity.class,
                new Intent(app, StickerCreateActivity.class).setData(videoUri())).setup();
        TestSupport.waitFor(() -> controller.get().okButton.getVisibility() == View.VISIBLE);
        openDialog(controller.get());
        controller.recreate(); // within the task's first 300 ms
        // The restored dialog is looked up under the same tag on the recreated activity; its OK
        // turning visible with a non-empty preview shows that the conversion finished across the
        // recreate.
        StickerCreateDialog dialog = (StickerCreateDialog) controller.get().getSupportFragmentManager().findFragmentByTag("sticker_create");
        TestSupport.waitFor(() -> dialog.requireView().findViewById(R.id.ok).getVisibility() == View.VISIBLE);
        assertTrue(preview.length() > 0);
    }

    @Test
    public void noFaceAndFailureEndInTheirMessages() throws Exception {
        StickerCreateActivity activity = openCreateScreen(videoUri());
        // the face and selfie shapes find nobody in the blank frames
        for (int chip : new int[] {R.id.face_crop, R.id.selfie_crop}) {
            // Picking the shape chip before OK makes the dialog convert with that shape.
            activity.findViewById(chip).performClick();
            openDialog(activity);
            // On failure the dialog is dismissed, so the tag vanishing marks the end, and the
            // latest toast then names the cause.
            TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("sticker_create") == null);
            assertEquals(app.getString(R.string.no_face_detected), ShadowToast.getTextOfLatestToast());
            assertFalse(preview.exists());
            // Clears the toast so the next shape's message is checked on its own.
            ShadowToast.reset();
        }
        // a video that gives no frames
        ShadowMediaMetadataRetriever.reset();
        // The rectangle shape needs no face, so this failure comes from the retriever, which after
        // reset holds no frames or metadata for the copy.
        activity.findViewById(R.id.rectangular_crop).performClick();
        openDialog(activity);
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("sticker_create") == null);
        assertEquals(app.getString(R.string.failed_create_sticker), ShadowToast.getTextOfLatestToast());
        assertFalse(preview.exists());
    }

    @Test
    public void newStickerGoesIntoNewPackFromPackList() throws Exception {
        StickerPacksActivity packs = Robolectric.buildActivity(StickerPacksActivity.class).setup().get();
        // Waits until the adapter holds the loaded pack list before pressing add.
        TestSupport.waitFor(() -> packs.adapter.packs != null);
        packs.findViewById(R.id.add).performClick();
        ShadowActivity packsShadow = shadowOf(packs);
        ShadowActivity.IntentForResult chooser = packsShadow.getNextStartedActivityForResult();
        // Answers the video chooser with the clip, after which the pack list starts the create
        // screen for a result.
        packsShadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(videoUri()));
        ShadowActivity.IntentForResult create = packsShadow.getNextStartedActivityForResult();
        assertEquals(StickerCreateActivity.class.getName(), create.intent.getComponent().getClassName());

        // The create screen is built from the exact intent the pack list started, so it gets the
        // same data and extras.
        StickerCreateActivity activity = openCreateScreen(create.intent);
        StickerCreateDialog dialog = openDialog(activity);
        View ok = dialog.requireView().findViewById(R.id.ok);
        TestSupport.waitFor(() -> ok.getVisibility() == View.VISIBLE);
        // The size is recorded now because the preview is moved away once the result is handled.
        long size = preview.length();
        ok.performClick();
        // Hands the create screen's result code and intent back to the pack list as the answer to
        // the same request.
        packsShadow.receiveResult(create.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        // Runs the pending main-thread work so the pack list acts on that result.
        shadowOf(Looper.getMainLooper()).idle();

        // no packs yet: the sticker is moved into a new pack, whose screen opens
        Intent packScreen = packsShadow.getNextStartedActivity();
        assertEquals(StickerPackActivity.class.getName(), packScreen.getComponent().getClassName());
        assertTrue(packScreen.getBooleanExtra("new_pack", false));
        // The new pack's folder path comes in the folder extra; one webp there with the recorded
        // size, together with no preview left, shows that the file was moved.
        File[] stickers = new File(packScreen.getStringExtra("folder")).listFiles((dir, name) -> name.endsWith(".webp"));
        assertEquals(1, stickers.length);
        assertEquals(size, stickers[0].length());
        assertFalse(preview.exists());
    }

    /** A 3 s 640x480 video: the create screen copies it to its cache file, whose frames are registered. */
    private Uri videoUri() throws IOException {
        // Writes 1024 zero bytes as the picked file; the retriever shadow answers by path, so only
        // the copy's registered path matters.
        File source = new File(app.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[1024]);
        }
        // getVideoFile names the cache file that the create screen copies the clip to, so
        // registering under that path makes the copy read as a 640x480 clip.
        String copy = LoadUriViewModel.getVideoFile(app).getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        ShadowMediaMetadataRetriever.addMetadata(copy, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // Frame times are in microseconds: i * 100_000 gives 30 frames 100 ms apart, from 0 to 2.9
        // s of the 3000 ms clip.
        for (int i = 0; i < 30; i++) {
            ShadowMediaMetadataRetriever.addFrame(copy, i * 100_000L, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        }
        return Uri.fromFile(source);
    }

    private StickerCreateActivity openCreateScreen(Uri video) {
        return openCreateScreen(new Intent(app, StickerCreateActivity.class).setData(video));
    }

    private StickerCreateActivity openCreateScreen(Intent intent) {
        StickerCreateActivity activity = Robolectric.buildActivity(StickerCreateActivity.class, intent).setup().get();
        // The tests wait for the create screen's OK to show before they use the screen.
        TestSupport.waitFor(() -> activity.okButton.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** The create screen's OK opens the create dialog, which starts converting. */
    private StickerCreateDialog openDialog(StickerCreateActivity activity) {
        activity.okButton.performClick();
        // Idling runs the pending fragment transaction so the dialog is attached before the lookup
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        StickerCreateDialog dialog = (StickerCreateDialog) activity.getSupportFragmentManager().findFragmentByTag("sticker_create");
        assertNotNull(dialog);
        return dialog;
    }

    /** Runs the main looper until the background work has brought about condition (at most 20 s). */
}
