package com.briralor.wavideostickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.stickers.CallbackAdapter;

/**
 * The rules the sticker conversion rests on: frames and their duration from the range, the 10 s cap, the
 * forced last frame, the retry while the file is too big, cancel. Robolectric's default graphics
 * draw no pixels, so every frame is blank and the encoder merges them into one.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoConverterTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final File video = new File(app.getCacheDir(), "clip.mp4");
    private final RectF crop = new RectF(0.125f, 0f, 0.875f, 1f);

    @Test
    public void framesFollowTheRangeUpToTenSecondsWithForcedLastFrame() throws Exception {
        // 3 s: 30 frames of 100 ms, taken at 2.0 s, 2.1 s, ...
        addFrames(2000, 5000, 30);
        File out = new File(app.getCacheDir(), "three.webp");
        StickerCreateTask task = run(new StickerCreateTask(app, video, 2000, 5000, 1, crop, "Hi", 1, out, null));
        assertEquals(10, task.result.getValue().converted.framesPerSecond);
        assertEquals(Integer.valueOf(100), task.progress.getValue());
        // The blank frames come out as one, so the conversion ran again with a forced last frame:
        // 30 frames and that one, 100 ms each.
        assertEquals(31 * 100, totalDurationMs(out));

        // 15 s are cut to 10 s: 70 frames (the most) of 142 ms, taken every 10 s / 70.
        addFrames(1000, 11000, 70);
        out = new File(app.getCacheDir(), "ten.webp");
        task = run(new StickerCreateTask(app, video, 1000, 16000, 2, crop, null, 0, out, null));
        assertEquals(11000, task.timeTo);
        assertEquals(7, task.result.getValue().converted.framesPerSecond);
        assertEquals(71 * 142, totalDurationMs(out));
    }

    @Test
    public void tooBigResultIsRetriedAtHalfSizeThenWithFewerFrames() throws Exception {
        addFrames(0, 3000, 30);
        addFrames(0, 3000, 17);
        // A file that measures 700000 bytes in the first two passes (each pass starts by deleting it)
        File out = new File(app.getCacheDir(), "big.webp") {
            int passes;

            @Override
            public boolean delete() {
                passes++;
                return super.delete();
            }

            @Override
            public long length() {
                return passes <= 2 ? 700_000 : super.length();
            }
        };
        StickerCreateTask task = new StickerCreateTask(app, video, 0, 3000, 4, crop, null, 0, out, null);
        VideoConverter.ConversionResult result = VideoConverter.convert(app, video, 0, 3000, 4, crop, null, 0, out,
                new CallbackAdapter(task, 1));
        // 1: 30 frames at full size, too big; 2: the same at half size, too big; 3: 30 * 0.8 *
        // 512000 / 700000 = 17 frames of 176 ms (and the forced last frame).
        assertEquals(3, result.attempts);
        assertEquals(5, result.framesPerSecond);
        assertEquals(18 * 176, totalDurationMs(out));
    }

    @Test
    public void cancelledConversionWritesNoSticker() throws Exception {
        addFrames(0, 3000, 30);
        File out = new File(app.getCacheDir(), "cancelled.webp");
        // cancelled before it starts: no conversion, the result is null
        StickerCreateTask task = new StickerCreateTask(app, video, 0, 3000, 1, crop, null, 0, out, null);
        task.cancel();
        run(task);
        assertNull(task.result.getValue());
        assertFalse(out.exists());
        // cancelled while converting: the first frame's progress answer stops it, nothing is written
        VideoConverter.ConversionResult result = VideoConverter.convert(app, video, 0, 3000, 1, crop, null, 0, out,
                new CallbackAdapter(task, 1));
        assertNull(result);
        assertFalse(out.exists());
    }

    private StickerCreateTask run(StickerCreateTask task) {
        task.run();
        shadowOf(Looper.getMainLooper()).idle();
        return task;
    }

    /** Registers count blank frames of a 640x480 video at the times the converter asks for. */
    private void addFrames(long fromMs, long toMs, int count) throws IOException {
        video.createNewFile();
        for (int i = 0; i < count; i++) {
            ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), fromMs * 1000 + i * ((toMs - fromMs) * 1000 / count),
                    Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
        }
    }

    /** The sum of the frame durations (ANMF chunks) of an animated WebP, in ms. */
    static int totalDurationMs(File webp) throws IOException {
        byte[] data = Files.readAllBytes(webp.toPath());
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int total = 0;
        for (int at = 12; at + 8 <= data.length; ) {
            int size = buffer.getInt(at + 4);
            if (new String(data, at, 4, StandardCharsets.US_ASCII).equals("ANMF")) {
                total += (buffer.getInt(at + 20) & 0xFFFFFF);
            }
            at += 8 + size + (size & 1);
        }
        return total;
    }
}
