package com.briralor.wavideostickers;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;

/**
 * Takes frames of a range of a video file through MediaMetadataRetriever, evenly spaced, and hands
 * each one, upright and transformed, to a callback: the frames of a sticker (VideoConverter) and
 * the thumbnails of the timeline.
 */
public final class FrameExtractor {

    /** Told of each frame taken. */
    public interface FrameCallback {
        /**
         * @param timeUs the frame's time from the start of the range, in microseconds
         * @param frame the frame as the transform left it; the callback may keep it
         * @return true to go on to the next frame, false to stop the extraction (FrameRenderer
         *         answers false once the conversion is cancelled)
         */
        boolean onFrame(long timeUs, Bitmap frame);
    }

    /** What is done to each frame before the callback gets it. */
    public interface Transform {
        /** The frame to hand on: frame itself, or a new bitmap (frame is then recycled). */
        Bitmap apply(Bitmap frame);
    }

    /**
     * Scales each frame down, keeping its aspect, so that its longer side is at most size pixels
     * (the whole frame of a face or selfie sticker at 512 * scale, a thumbnail).
     */
    public static final class ScaledTransform implements Transform {
        public final int size;

        public ScaledTransform(int size) {
            this.size = size;
        }

        @Override
        public Bitmap apply(Bitmap frame) {
            return scaleDown(frame, (float) size / Math.max(frame.getWidth(), frame.getHeight()));
        }
    }

    private FrameExtractor() {
    }

    /** The frame scaled by factor when that makes it smaller; otherwise the frame itself. */
    public static Bitmap scaleDown(Bitmap frame, float factor) {
        if (factor >= 1) {
            return frame;
        }
        return Bitmap.createScaledBitmap(frame, Math.max(1, Math.round(frame.getWidth() * factor)),
                Math.max(1, Math.round(frame.getHeight() * factor)), true);
    }

    /**
     * Takes framesCount frames at fromUs, fromUs + (toUs - fromUs) / framesCount, ... (times in
     * microseconds) until the callback answers false. exact takes the frame closest to each time
     * (slow), otherwise the closest key frame. A time the file gives no frame for is skipped.
     *
     * @throws IOException when the file can't be opened as a video
     */
    public static void extract(String path, int framesCount, Transform transform, long fromUs, long toUs,
                               boolean exact, FrameCallback callback) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(path);
            } catch (IllegalArgumentException e) {
                throw new IOException("cannot open video " + path, e);
            }
            long stepUs = (toUs - fromUs) / framesCount;
            for (int i = 0; i < framesCount; i++) {
                long timeUs = fromUs + i * stepUs;
                Bitmap frame = retriever.getFrameAtTime(timeUs, exact
                        ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                Bitmap transformed = transform.apply(frame);
                if (transformed != frame) {
                    frame.recycle();
                }
                if (!callback.onFrame(timeUs - fromUs, transformed)) {
                    return;
                }
            }
        } finally {
            retriever.release();
        }
    }
}
