package com.briralor.wavideostickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.stickers.StickerHandler;
import common.Utils;

/**
 * A strip of thumbnails of the whole video under the timeline range bar: as many frames as fit side
 * by side at the view's height, taken by FrameExtractor on a background thread and drawn as they
 * arrive.
 */
public class VideoThumbnailsView extends View {

    public String videoFile;
    public FrameLoader loader;
    public final List<Bitmap> frames = new ArrayList<>();
    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();

    public VideoThumbnailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
        loadFrames();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        loadFrames();
    }

    /** The number of square slots of the view's height that fill its width. */
    public final int getFramesCount() {
        final int height = getHeight() - getPaddingTop() - getPaddingBottom();
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return height <= 0 || width <= 0 ? 0 : Math.max(1, Math.round((float) width / height));
    }

    /** Stops the frames of an earlier file or size and starts taking new ones. */
    public final void loadFrames() {
        if (loader != null) {
            loader.cancelled = true;
            loader = null;
        }
        frames.clear();
        invalidate();
        final int count = getFramesCount();
        if (videoFile == null || count == 0) {
            return;
        }
        // Frames twice the slot's height, so a wide frame still fills its slot without upscaling
        loader = new FrameLoader(this, videoFile, count, 2 * (getHeight() - getPaddingTop() - getPaddingBottom()));
        new Thread(loader, "VideoThumbnails").start();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loader != null) {
            loader.cancelled = true;
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int count = getFramesCount();
        if (count == 0) {
            return;
        }
        final int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < frames.size() && i < count; i++) {
            final Bitmap frame = frames.get(i);
            dstRect.set(getPaddingLeft() + i * width / count, getPaddingTop(),
                    getPaddingLeft() + (i + 1) * width / count, getHeight() - getPaddingBottom());
            // The centre of the frame at the slot's aspect ratio
            final float scale = Math.min((float) frame.getWidth() / dstRect.width(), (float) frame.getHeight() / dstRect.height());
            final int srcWidth = (int) (dstRect.width() * scale);
            final int srcHeight = (int) (dstRect.height() * scale);
            srcRect.set((frame.getWidth() - srcWidth) / 2, (frame.getHeight() - srcHeight) / 2,
                    (frame.getWidth() + srcWidth) / 2, (frame.getHeight() + srcHeight) / 2);
            canvas.drawBitmap(frame, srcRect, dstRect, null);
        }
    }

    /** Takes the frames of one file for one size; a cancelled loader stops at its next frame. */
    public static final class FrameLoader implements Runnable {
        public final VideoThumbnailsView view;
        public final String videoFile;
        public final int count;
        public final int size;
        public volatile boolean cancelled;

        public FrameLoader(VideoThumbnailsView view, String videoFile, int count, int size) {
            this.view = view;
            this.videoFile = videoFile;
            this.count = count;
            this.size = size;
        }

        @Override
        public void run() {
            long durationMs = 0;
            final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(videoFile);
                final String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                durationMs = duration == null ? 0 : Long.parseLong(duration);
            } catch (RuntimeException e) {
                Utils.warn("VideoThumbnailsView", "no duration for " + videoFile, e);
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    // nothing to release
                }
            }
            if (durationMs <= 0) {
                return;
            }
            try {
                FrameExtractor.extract(videoFile, count, new FrameExtractor.ScaledTransform(size), 0, durationMs * 1000,
                        false, new StickerHandler(this, 0));
            } catch (IOException e) {
                Utils.warn("VideoThumbnailsView", "failed to take frames of " + videoFile, e);
            }
        }

        /** Hands a frame to the view on the main thread; false once the loader is cancelled. */
        public static boolean dispatchFrame(FrameLoader loader, Bitmap frame) {
            if (loader.cancelled) {
                return false;
            }
            loader.view.post(() -> {
                if (!loader.cancelled) {
                    loader.view.frames.add(frame);
                    loader.view.invalidate();
                }
            });
            return true;
        }
    }
}
