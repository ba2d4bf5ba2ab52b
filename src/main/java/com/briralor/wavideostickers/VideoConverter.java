/*
 * Encodes a time range of a video into an animated 512x512 WebP sticker, retrying until the file
 * is under 512000 bytes. Each pass sends framesCount frames from FrameExtractor to a
 * FrameRenderer, which draws onto one shared bitmap, adds frames to a native animation handle and
 * counts frames converted and dumped. An oversized file first halves the scale, then shrinks the
 * frame count in proportion to the overshoot. A file with one frame gets one more pass that
 * appends a marked copy of the last frame. Null comes back on cancellation or once the frame count
 * drops below 2.
 */
package com.briralor.wavideostickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.briralor.libwebp.WebP;
import common.Utils;

import stickers.CropTransform;
import app.stickers.FaceDetectionState;
import app.stickers.SegmentationState;
import stickers.FrameCounter;
import app.stickers.FrameRenderer;
import app.stickers.StickerTextLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoConverter {
    public static ConversionResult convert(final Context context,
                                           final File from,
                                           final long startMs,
                                           final long endMs,
                                           final int shape,
                                           final RectF clip,
                                           final String text,
                                           final int style,
                                           final File to,
                                           final CancelToken cancelToken) throws IOException {
        // Times are in milliseconds; a duration under 2 ms gives a frame duration of 0 and throws
        // below.
        final long duration = endMs - startMs;
        final long startTime = System.currentTimeMillis();
        // One frame per 100 ms, clamped to 2..70: 3500 ms gives 35, 10 s gives 70, 150 ms gives 2.
        int framesCount = Math.min(70, Math.max(2, (int) (duration / 100)));
        float scale = 1;
        boolean forceFrames = false;
        // Counts size-driven passes only; the forced-frames rerun skips the increment through its
        // continue.
        int attempts = 1;
        // Retry with lower scale or fewer frames until the result fits the size limit
        while (framesCount >= 2) {
            // Each pass starts with no output file, so its length is never read from an earlier
            // pass.
            to.delete();
            final long frameDuration = duration / framesCount;
            if (frameDuration <= 0) {
                throw new IllegalArgumentException("frame duration <= 0: convert from " + startMs +
                        " to " + endMs + ", duration:" + duration + ", frame duration:" + frameDuration +
                        ", frames count:" + framesCount + ", shape:" + shape);
            }
            final long time = System.currentTimeMillis();
            Utils.log("VideoConverter", "convert started, from " + startMs +
                    " to " + endMs + ", duration:" + duration + ", frame duration:" + frameDuration +
                    ", frames count:" + framesCount + ", shape:" + shape);
            // A fresh bitmap per pass, drawn on by the renderer and recycled once the pass is done
            // with it.
            final Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            // Frames are added to this handle by the renderer and below; the file is written only
            // by animationFinish on the non-cancelled path.
            final long animationHandle = WebP.animationStart(512, 512, 20);
            final FaceDetectionState faceDetectionState = new FaceDetectionState();
            final SegmentationState segmentationState = new SegmentationState();
            final AtomicInteger framesConverted = new AtomicInteger();
            final AtomicInteger framesDumped = new AtomicInteger();
            // The scale travels in the transform, so a pass at .5 extracts frames at half size.
            final CropTransform cropTransform = new CropTransform(clip, scale);
            final StickerTextLayout textLayout = new StickerTextLayout(context, text, style);
            // Shapes 5 and 6 scale the whole frame to 512*scale instead of cropping to the clip;
            // both are checked below for detected bounds. Milliseconds are turned into
            // microseconds here.
            FrameExtractor.extract(from.getAbsolutePath(),
                    framesCount,
                    shape != 6 && shape != 5 ? cropTransform : new FrameExtractor.ScaledTransform((int) (512 * scale)),
                    startMs * 1000,
                    endMs * 1000,
                    true,
                    new FrameRenderer(shape,
                            faceDetectionState,
                            cancelToken,
                            endMs,
                            startMs,
                            segmentationState,
                            clip,
                            canvas,
                            textLayout,
                            bitmap,
                            animationHandle,
                            frameDuration,
                            framesConverted,
                            framesDumped));
            // With one dumped frame, or after a pass whose file had one frame, the bitmap's last
            // content is added again with a red dot at (1,1) so it is a distinct second frame.
            if (forceFrames || framesDumped.get() == 1) {
                // Mark a pixel so the appended last frame differs from the previous one
                final Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawPoint(1f, 1f, paint);
                WebP.animationAdd(animationHandle, bitmap, (int) frameDuration);
            }
            bitmap.recycle();
            // A true result means cancelled. The animation is not finished then, and nothing is
            // returned.
            if (cancelToken.onProgress(100)) {
                Utils.log("VideoConverter", "convert cancelled, file size: " + to.length() + "bytes, took "
                        + (System.currentTimeMillis() - time) + "ms");
                return null;
            } else {
                // Shape 5 needs face bounds and shape 6 segmentation bounds from the renderer;
                // empty bounds end the whole conversion with NoFaceDetected instead of a sticker.
                if (shape == 5 && faceDetectionState.bounds.isEmpty()) throw new NoFaceDetected();
                if (shape == 6 && segmentationState.bounds.isEmpty()) throw new NoFaceDetected();
                if (framesConverted.get() == 0) throw new IllegalStateException("no frames converted");
                WebP.animationFinish(animationHandle, to.getAbsolutePath());
                Utils.log("VideoConverter", "convert finished, file size: " + to.length() + "bytes, duration: " + framesConverted.get() + "; frames:" + framesDumped.get() + "; took " + (System.currentTimeMillis() - time) + "ms");
            }
            final long fileSize = to.length();
            // Under the 512000-byte budget the pass is accepted, apart from the one forced-frames
            // rerun.
            if (fileSize < 512000) {
                try {
                    final int resultFrameCount = FrameCounter.countFrames(to);
                    Utils.log("VideoConverter", "result has " + resultFrameCount + " frame(s)");
                    // Only one rerun: with forceFrames already set, a one-frame file is returned.
                    // A failure to count frames is logged and the file is accepted.
                    if (!forceFrames && resultFrameCount <= 1) {
                        Utils.log("VideoConverter", "will force unique last frame");
                        forceFrames = true;
                        continue;
                    }
                } catch (Exception ex) {
                    Utils.warn("VideoConverter", "failed to check number of frames", ex);
                }
                // Integer frames per second: 35 frames over 3500 ms gives 35000 / 3500 = 10.
                return new ConversionResult(fileSize, (int) (framesCount * 1000 / duration), attempts, System.currentTimeMillis() - startTime);
            } else if (scale == 1) {
                // First oversize: halve the scale and keep the frame count.
                scale = .5f;
            } else {
                // Later oversizes scale the count by 80% of the size ratio, e.g. 70 frames and
                // 800000 bytes give 70 * 0.8 * 512000 / 800000 = 35.84, truncated to 35.
                framesCount = (int) (framesCount * .8f * 512000 / fileSize);
            }
            attempts ++;
        }
        // Reached only once the frame count drops below 2.
        return null;
    }

    /**
     * Outcome of the accepted pass: its size in bytes, integer frames per second, passes as
     * counted in attempts, and milliseconds since convert began, earlier passes included.
     */
    public static final class ConversionResult {
        public final long fileSize;
        public final int framesPerSecond;
        public final int attempts;
        public final long elapsedMillis;

        public ConversionResult(final long fileSize,
                                final int framesPerSecond,
                                final int attempts,
                                final long elapsedMillis) {
            this.fileSize = fileSize;
            this.framesPerSecond = framesPerSecond;
            this.attempts = attempts;
            this.elapsedMillis = elapsedMillis;
        }
    }

    /**
     * Besides its use in the renderer, convert asks it once per pass with 100 and abandons the
     * conversion on true.
     */
    public interface CancelToken {
        /** Told the progress in percent of the range; true once the conversion is cancelled. */
        boolean onProgress(int progress);
    }

    /**
     * Thrown when shape 5 or 6 finds no bounds; as a FileNotFoundException it goes out through
     * convert's IOException signature.
     */
    public static class NoFaceDetected extends FileNotFoundException {
    }
}
