/*
 * Robolectric tests of the sticker create screen: each test registers a fake video with pickVideo,
 * starts the activity with open, then drives the trim bar, crop view and text sheet through
 * synthetic touches, clicks and menu items, and checks the resulting ranges, crop rectangles,
 * fonts and saved preferences. pickVideo must run before open, because the activity reads metadata
 * and frames under the path of its own copy. open and tearDown keep at most one activity alive:
 * the previous one is destroyed before a new one starts and after each test. TimelineRangeBar is
 * also tested on its own, without an activity.
 */
package com.briralor.wavideostickers;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT;
import static android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.material.chip.Chip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.stickers.FontCache;

/**
 * The create screen, opened with a picked video's URI as the pack list opens it. The
 * video's bytes are served under that URI; what a phone's decoder reports for the app's copy of it
 * (size, duration, frames) is registered with ShadowMediaMetadataRetriever under the copy's path.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerCreateActivityTest {
    /**
     * The URI the activity is started with; pickVideo serves VIDEO_BYTES under it.
     */
    private static final Uri VIDEO = Uri.parse("content://media/external/video/media/42");
    /**
     * The loading test compares the activity's copy with these bytes.
     */
    private static final byte[] VIDEO_BYTES = {0, 0, 0, 24, 'f', 't', 'y', 'p'};

    private Application app;
    private ActivityController<StickerCreateActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.forgetEarlierTests();
    }

    @After
    public void tearDown() {
        // Destroys the activity left open by the test, unless it already finished and was
        // destroyed, so the next test starts without it.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /** A picked video of this size and duration (0: the decoder doesn't report it) with frames. */
    private File pickVideo(int width, int height, long durationMs) {
        // The supplier builds a new stream each time, so the URI can be read more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(VIDEO, () -> new ByteArrayInputStream(VIDEO_BYTES));
        // The path where the activity copies the video; all metadata and frames are keyed by it,
        // so the shadow answers for the copy, not for the URI.
        File copy = LoadUriViewModel.getVideoFile(app);
        String path = copy.getAbsolutePath();
        if (width > 0) {
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_WIDTH, Integer.toString(width));
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_VIDEO_HEIGHT, Integer.toString(height));
        }
        if (durationMs > 0) {
            ShadowMediaMetadataRetriever.addMetadata(path, METADATA_KEY_DURATION, Long.toString(durationMs));
        }
        // Frames are added only with both a size and a duration, since either one missing is a
        // video the screen refuses.
        if (width > 0 && durationMs > 0) {
            // the shadow serves exact times only: frames where any evenly spaced strip asks for them
            for (int count = 1; count <= 12; count++) {
                for (int i = 0; i < count; i++) {
                    // Times are in microseconds: for 12000 ms and a strip of 3 the frames sit at
                    // 0, 4,000,000 and 8,000,000 µs.
                    ShadowMediaMetadataRetriever.addFrame(path, i * (durationMs * 1000 / count),
                            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
                }
            }
        }
        return copy;
    }

    /** Starts the screen as PacksActivityHandler does and waits for the video to load. */
    private StickerCreateActivity open(Uri uri) {
        Intent intent = new Intent(app, StickerCreateActivity.class);
        intent.setData(uri);
        // A test may open the screen twice; the earlier activity is destroyed first so only one is
        // alive.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(StickerCreateActivity.class, intent).setup();
        StickerCreateActivity activity = controller.get();
        // Finishing counts as loaded too, since a refused video finishes the activity without
        // hiding the progress view.
        TestSupport.waitFor(() -> activity.isFinishing() || activity.loadingProgress.getVisibility() == View.GONE);
        return activity;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Single-pointer event with no modifier keys; it is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        // One midpoint move before the end, so the view sees a motion and not a jump.
        touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    /** Two fingers on a horizontal line around (x, y), moving from one distance apart to another. */
    private static void pinch(View view, float x, float y, float fromSpan, float toSpan) {
        long now = SystemClock.uptimeMillis();
        // The action index bits name pointer 1, the second finger, as the one going down and up.
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int[] actions = {MotionEvent.ACTION_DOWN, pointerDown, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, pointerUp};
        for (int step = 0; step < actions.length; step++) {
            // The span holds at fromSpan for steps 0 and 1 and moves in quarters over the four
            // moves: 260 to 180 gives 260, 260, 240, 220, 200, 180, 180.
            float span = fromSpan + (toSpan - fromSpan) * Math.max(0, Math.min(step - 1, 4)) / 4;
            // The first event has one finger; every later one has two.
            int count = step == 0 ? 1 : 2;
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
            for (int i = 0; i < count; i++) {
                properties[i] = new MotionEvent.PointerProperties();
                properties[i].id = i;
                properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
                coords[i] = new MotionEvent.PointerCoords();
                // The fingers sit at x minus and plus half the span, so the pinch centre stays at
                // x.
                coords[i].x = x + (i == 0 ? -span : span) / 2;
                coords[i].y = y;
                coords[i].pressure = 1;
            }
            // Events 16 ms apart.
            MotionEvent event = MotionEvent.obtain(now, now + 16 * step, actions[step], count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Ends with the remaining finger lifting at its last position.
        touch(view, MotionEvent.ACTION_UP, x - toSpan / 2, y);
    }

    private static void assertRect(float left, float top, float right, float bottom, RectF rect) {
        // Each edge may be off by 0.002 of the frame.
        assertEquals(left, rect.left, 0.002f);
        assertEquals(top, rect.top, 0.002f);
        assertEquals(right, rect.right, 0.002f);
        assertEquals(bottom, rect.bottom, 0.002f);
    }

    // Loading the video
    @Test
    public void loadsThePickedVideoIntoTheCache() throws IOException {
        File copy = pickVideo(640, 360, 12000);
        StickerCreateActivity activity = open(VIDEO);

        assertFalse(activity.isFinishing());
        // The activity works from the cached copy, not from the content URI.
        assertEquals(copy, activity.stickerFile);
        assertArrayEquals(VIDEO_BYTES, Files.readAllBytes(copy.toPath()));
        assertEquals(View.GONE, activity.loadingProgress.getVisibility());
        for (View view : new View[]{activity.playerView, activity.cropView, activity.thumbnailsView, activity.timelineBar, activity.okButton}) {
            assertEquals(View.VISIBLE, view.getVisibility());
        }
        // the crop view takes the video's aspect
        assertEquals("640:360", ((ConstraintLayout.LayoutParams) activity.cropView.getLayoutParams()).dimensionRatio);
        assertEquals(12000, activity.timelineBar.durationMs);
    }

    // Loading: what can't be used is refused
    @Test
    public void badOrMissingVideoToastsAndFinishes() {
        String badVideo = app.getString(R.string.bad_video);
        // no URI
        StickerCreateActivity activity = open(null);
        assertTrue(activity.isFinishing());
        assertEquals(badVideo, ShadowToast.getTextOfLatestToast());
        // a file the decoder reports no size for; then one without a duration
        for (int[] sizeAndDuration : new int[][]{{0, 0, 5000}, {640, 360, 0}}) {
            // Toasts and metadata from the run before are cleared, so each case sees only its own
            // registrations.
            ShadowToast.reset();
            ShadowMediaMetadataRetriever.reset();
            // {0, 0, 5000} registers no size and no frames; {640, 360, 0} registers no duration
            // and no frames.
            pickVideo(sizeAndDuration[0], sizeAndDuration[1], sizeAndDuration[2]);
            activity = open(VIDEO);
            assertTrue(activity.isFinishing());
            assertEquals(badVideo, ShadowToast.getTextOfLatestToast());
        }
    }

    // Preview and trim
    @Test
    public void previewPlaysTheRangeOverThumbnails() {
        File copy = pickVideo(640, 360, 12000);
        StickerCreateActivity activity = open(VIDEO);

        // the player is built, attached and given the copy, muted, at the range start
        assertSame(activity.player, activity.playerView.getPlayer());
        MediaItem item = activity.player.getCurrentMediaItem();
        assertNotNull(item);
        assertEquals(Uri.fromFile(copy), item.localConfiguration.uri);
        assertEquals(0f, activity.player.getVolume(), 0f);
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals(0, activity.player.getCurrentPosition());
        // the range starts at 0 to 4 s
        TimelineRangeBar bar = activity.timelineBar;
        assertEquals(0, bar.getTimeFrom());
        assertEquals(4000, bar.getTimeTo());
        // thumbnails of the whole video from the frame extractor fill the strip
        VideoThumbnailsView thumbnails = activity.thumbnailsView;
        assertTrue(thumbnails.getFramesCount() > 1);
        // Thumbnails load asynchronously, so the test waits until every slot has a frame.
        TestSupport.waitFor(() -> thumbnails.frames.size() == thumbnails.getFramesCount());

        // dragging the end to the clip's end keeps 10 s at most; the player seeks to the new start
        float y = bar.getHeight() / 2f;
        // Dragging the end handle to the right edge sets the end to 12000 ms; the 10 s limit pulls
        // the start to 12000 - 10000 = 2000.
        drag(bar, bar.toX(bar.endFraction), y, bar.getWidth(), y);
        assertEquals(2000, bar.getTimeFrom(), 1);
        assertEquals(12000, bar.getTimeTo(), 1);
        assertEquals(bar.getTimeFrom(), activity.player.getCurrentPosition());
        // dragging the start past the end keeps 1 s at least
        drag(bar, bar.toX(bar.startFraction), y, bar.getWidth(), y);
        assertEquals(11000, bar.getTimeFrom(), 1);
        assertEquals(12000, bar.getTimeTo(), 1);
        assertEquals(bar.getTimeFrom(), activity.player.getCurrentPosition());
    }

    // Trimming: the rules of the range
    @Test
    public void rangeStaysBetweenOneAndTenSeconds() {
        // A bar built with no attributes and no activity, to test the range rules directly.
        TimelineRangeBar bar = new TimelineRangeBar(app, null);
        bar.setDuration(30000);
        bar.setMinRange(1000);
        bar.setMaxRange(10000);
        // 0.9 of 30000 is 27000; the start follows to 27000 - 10000 = 17000.
        bar.moveEnd(0.9f);
        assertEquals(17000, bar.getTimeFrom(), 1);
        assertEquals(27000, bar.getTimeTo(), 1);
        // 0.99 would be 29700, but the start stops at 27000 - 1000 = 26000.
        bar.moveStart(0.99f);
        assertEquals(26000, bar.getTimeFrom(), 1);
        // Moving the start to 0 pulls the end back to 0 + 10000.
        bar.moveStart(0f);
        assertEquals(0, bar.getTimeFrom());
        assertEquals(10000, bar.getTimeTo(), 1);
        // The end stops at 0 + 1000.
        bar.moveEnd(0f);
        assertEquals(1000, bar.getTimeTo(), 1);

        // a clip shorter than 4 s starts with all of it, a clip under 1 s can't be narrowed
        pickVideo(640, 360, 3000);
        StickerCreateActivity activity = open(VIDEO);
        assertEquals(0, activity.timelineBar.getTimeFrom());
        assertEquals(3000, activity.timelineBar.getTimeTo());
        // The standalone bar again, now with a duration below the 1 s minimum.
        bar.setDuration(800);
        bar.moveStart(0.5f);
        bar.moveEnd(0.5f);
        assertEquals(0, bar.getTimeFrom());
        assertEquals(800, bar.getTimeTo());
    }

    // Crop
    @Test
    public void shapeChipsAndTouchSetTheCrop() {
        pickVideo(640, 360, 12000);
        StickerCreateActivity activity = open(VIDEO);
        CropView crop = activity.cropView;

        // the oval is chosen, over the centred square of the frame
        assertEquals(2, crop.getShape());
        // The centred square of a 640x360 frame is 360/640 = 0.5625 of the width, so left = (1 -
        // 0.5625) / 2 = 0.21875 and right = 0.78125.
        assertRect(0.21875f, 0f, 0.78125f, 1f, crop.getCropRect());
        // Each chip id paired with the shape number it sets; the list ends on the oval so shape 2
        // is restored.
        int[][] chips = {{R.id.rectangular_crop, 1}, {R.id.heart_crop, 3}, {R.id.star_crop, 4}, {R.id.face_crop, 5},
                {R.id.selfie_crop, 6}, {R.id.oval_crop, 2}};
        for (int[] chip : chips) {
            activity.findViewById(chip[0]).performClick();
            assertEquals(chip[1], crop.getShape());
        }

        // Content size without padding; touches are in view coordinates, so the crop fractions are
        // scaled by this size.
        float width = crop.getWidth() - crop.getPaddingLeft() - crop.getPaddingRight();
        float height = crop.getHeight() - crop.getPaddingTop() - crop.getPaddingBottom();
        assertTrue(width > 0 && height > 0);
        float centerX = crop.getPaddingLeft() + width / 2;
        float centerY = crop.getPaddingTop() + height / 2;
        // two fingers pinching scale it about its centre
        pinch(crop, centerX, centerY, 260, 180);
        RectF pinched = new RectF(crop.getCropRect());
        assertTrue(pinched.width() < 0.5f);
        assertEquals(0.5f, pinched.centerX(), 0.002f);
        assertEquals(0.5f, pinched.centerY(), 0.002f);
        // The oval stays square in pixels, so its width fraction times the width equals its height
        // fraction times the height.
        assertEquals(pinched.width() * width, pinched.height() * height, 1f);

        // one finger inside moves the crop without resizing it, and no further than the frame
        drag(crop, centerX, centerY, centerX + width / 10, centerY);
        assertRect(pinched.left + 0.1f, pinched.top, pinched.right + 0.1f, pinched.bottom, crop.getCropRect());
        // A drag much larger than the room left stops the crop at the bottom-right corner, keeping
        // its size.
        drag(crop, centerX + width / 10, centerY, centerX + width, centerY + height);
        assertRect(1 - pinched.width(), 1 - pinched.height(), 1f, 1f, crop.getCropRect());
        float left = 1 - pinched.width();

        // the rectangle's edge scales it, down to a tenth of the frame
        activity.findViewById(R.id.rectangular_crop).performClick();
        // The right edge of the content, where the rectangle's right edge now lies, at the crop's
        // vertical middle.
        float right = crop.getPaddingLeft() + width;
        float middleY = crop.getPaddingTop() + height * (1 - pinched.height() / 2);
        // A quarter-width drag moves the right edge from 1 to 0.75.
        drag(crop, right, middleY, right - width / 4, middleY);
        assertRect(left, 1 - pinched.height(), 0.75f, 1f, crop.getCropRect());
        // Dragging far past the left edge stops the width at 0.1 of the frame.
        drag(crop, right - width / 4, middleY, 0, middleY);
        assertRect(left, 1 - pinched.height(), left + 0.1f, 1f, crop.getCropRect());

        // the heart and the star are square in pixels
        activity.findViewById(R.id.heart_crop).performClick();
        RectF rect = crop.getCropRect();
        assertEquals(rect.width() * width, rect.height() * height, 1f);
    }

    /** Opens the text sheet from the menu. */
    private EditTextSheet openTextSheet(StickerCreateActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.sticker_text);
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet is looked up by the tag the activity shows it under.
        EditTextSheet sheet = (EditTextSheet) activity.getSupportFragmentManager().findFragmentByTag("select_sticker_pack_dialog");
        assertNotNull(sheet);
        assertTrue(sheet.requireDialog().isShowing());
        return sheet;
    }

    // Text
    @Test
    public void textSheetHandsTextAndSavedFontToTheCrop() {
        pickVideo(640, 360, 12000);
        StickerCreateActivity activity = open(VIDEO);
        EditTextSheet sheet = openTextSheet(activity);
        View view = sheet.requireView();
        // On first open the default font is checked and the custom chip is hidden, since no custom
        // font is loaded yet.
        assertTrue(((Chip) view.findViewById(R.id.font_default)).isChecked());
        assertEquals(View.GONE, view.findViewById(R.id.font_custom).getVisibility());

        ((EditText) view.findViewById(R.id.text)).setText("Hello");
        view.findViewById(R.id.font_oswald).performClick();
        Typeface oswald = ((EditText) view.findViewById(R.id.text)).getTypeface();
        view.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sheet.isAdded());
        assertEquals("Hello", activity.cropView.getStickerText());
        // Oswald is font id 2, both on the crop and in the "prefs" preferences.
        assertEquals(2, activity.cropView.getFontId());
        assertEquals(2, app.getSharedPreferences("prefs", 0).getInt("sticker_text_font_id", -1));

        // the sheet opens with the saved font and the crop's text
        sheet = openTextSheet(activity);
        assertTrue(((Chip) sheet.requireView().findViewById(R.id.font_oswald)).isChecked());
        assertEquals("Hello", ((EditText) sheet.requireView().findViewById(R.id.text)).getText().toString());
        // The reopened sheet shows the Oswald typeface read from the text field earlier.
        assertEquals(oswald, ((EditText) sheet.requireView().findViewById(R.id.text)).getTypeface());
    }

    // Text: each font chip stands for the same id when saved and when the sheet opens
    @Test
    public void fontIdsMapToChips() {
        pickVideo(640, 360, 12000);
        StickerCreateActivity activity = open(VIDEO);
        // A chip's index in this array is its font id.
        int[] chips = {R.id.font_default, R.id.font_lobster, R.id.font_oswald, R.id.font_bryndan, R.id.font_bangers,
                R.id.font_permanentmarker};
        for (int id = 0; id < chips.length; id++) {
            EditTextSheet sheet = openTextSheet(activity);
            sheet.requireView().findViewById(chips[id]).performClick();
            sheet.requireView().findViewById(R.id.ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(id, app.getSharedPreferences("prefs", 0).getInt("sticker_text_font_id", -1));
            assertEquals(id, activity.cropView.getFontId());
            sheet = openTextSheet(activity);
            assertTrue(((Chip) sheet.requireView().findViewById(chips[id])).isChecked());
            // Cancel closes the sheet; the next round opens a new one.
            sheet.requireView().findViewById(R.id.cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(sheet.isAdded());
        }
    }

    // Text: a custom font from a file
    @Test
    public void customFontFromZipLoadsShowsAndIsReused() throws IOException {
        pickVideo(640, 360, 12000);
        StickerCreateActivity activity = open(VIDEO);
        EditTextSheet sheet = openTextSheet(activity);
        sheet.requireView().findViewById(R.id.pick_font).performClick();
        // The font button starts an ACTION_OPEN_DOCUMENT picker for a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());

        // the user picks a zip holding a .ttf
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            // The font sits in a subfolder with an upper-case .TTF extension; its bytes are the
            // app's Lobster font resource.
            out.putNextEntry(new ZipEntry("fonts/MyFont.TTF"));
            out.write(Files.readAllBytes(new File("src/main/res/font/lobster_regular.ttf").toPath()));
        }
        Uri font = Uri.parse("content://com.android.providers.downloads.documents/document/7");
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(font, () -> new ByteArrayInputStream(zip.toByteArray()));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(font));
        Chip custom = sheet.customFontChip;
        // The font is read and loaded asynchronously; the custom chip turns visible once that is
        // done.
        TestSupport.waitFor(() -> custom.getVisibility() == View.VISIBLE);

        assertTrue(custom.isChecked());
        assertTrue(FontCache.getInstance().getFontFile(app).exists());
        Typeface typeface = FontCache.getInstance().loadTypeface(app);
        assertNotNull(typeface);
        assertSame(typeface, ((EditText) sheet.requireView().findViewById(R.id.text)).getTypeface());
        sheet.requireView().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The custom font is id 6.
        assertEquals(6, activity.cropView.getFontId());

        // the next sheet shows the loaded font again
        sheet = openTextSheet(activity);
        assertEquals(View.VISIBLE, sheet.customFontChip.getVisibility());
        assertTrue(sheet.customFontChip.isChecked());
        assertSame(typeface, ((EditText) sheet.requireView().findViewById(R.id.text)).getTypeface());
        // No toast was shown at any point in the test.
        assertNull(ShadowToast.getLatestToast());
    }
}
