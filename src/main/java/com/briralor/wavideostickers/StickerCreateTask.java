/*
 * Runs one sticker conversion on a worker thread and reports the outcome through the result
 * LiveData. run() waits 300 ms, checks the cancel flag and calls VideoConverter.convert with a
 * progress callback. It can then copy the output file to outputUri. It posts a Result holding
 * either the conversion result or the exception. If the flag is already set, it posts null. The
 * cancelled flag is the only state shared across threads: cancel() may be called from the main
 * thread while run() reads the flag on the worker. Every path through run() posts exactly one
 * value to result.
 */
package com.briralor.wavideostickers;

import android.app.Application;
import android.graphics.RectF;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.MutableLiveData;

import common.Utils;

import app.stickers.CallbackAdapter;
import util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

public final class StickerCreateTask implements Runnable {

    /**
     * Result(converted) leaves error null, and Result(error) leaves converted null. converted can
     * itself be null if the converter returned null.
     */
    public static final class Result {

        @Nullable
        public final VideoConverter.ConversionResult converted;
        @Nullable
        public final Exception error;

        public Result(VideoConverter.ConversionResult converted) {
            this.converted = converted;
            this.error = null;
        }
        public Result(Exception error) {
            this.converted = null;
            this.error = error;
        }
    }

    @NonNull
    public final Application application;
    @NonNull
    public final File videoFile;
    @Nullable
    public final Uri outputUri;
    @NonNull
    public final File stickerFile;
    public final long timeFrom;
    public final long timeTo;
    public final int shape;
    @Nullable
    public final RectF cropRect;
    @Nullable
    public final String text;
    public final int fontId;

    /**
     * The flag is atomic because it is written by cancel() and read by run() on different threads.
     */
    @NonNull
    public final AtomicBoolean cancelled = new AtomicBoolean();

    @NonNull
    public final MutableLiveData<Integer> progress = new MutableLiveData<>();

    @NonNull
    public final MutableLiveData<Result> result = new MutableLiveData<>();

    public StickerCreateTask(@NonNull Application application, @NonNull File videoFile, long timeFrom, long timeTo, int shape, @Nullable RectF cropRect, @Nullable String text, int fontId, @NonNull File stickerFile, @Nullable Uri outputUri) {
        this.application = application;
        this.videoFile = videoFile;
        this.stickerFile = stickerFile;
        this.timeFrom = timeFrom;
        this.outputUri = outputUri;
        // stickers are limited to 10 seconds
        if (timeTo - timeFrom > 10_000) {
            // For example, timeFrom 2000 and timeTo 15000 span 13000, so timeTo becomes 12000.
            timeTo = timeFrom + 10_000;
        }
        this.timeTo = timeTo;
        this.shape = shape;
        this.cropRect = cropRect;
        this.text = text;
        this.fontId = fontId;
    }

    /**
     * Sets the flag only. run() checks it before converting and again before copying, and never
     * interrupts work already in progress.
     */
    public final void cancel() {
        cancelled.set(true);
    }

    @WorkerThread
    @Override
    public void run() {
        try {
            // A cancel that arrives within these 300 ms skips the conversion entirely. An
            // interrupt just ends the wait early.
            Thread.sleep(300);
        } catch (InterruptedException ignored) {
        }
        Result result;
        if (cancelled.get()) {
            // When cancelled, null is posted as the result, so observers receive a null value.
            result = null;
        } else {
            VideoConverter.ConversionResult converted;
            try {
                converted = VideoConverter.convert(application, videoFile, timeFrom, timeTo, shape, cropRect, text, fontId, stickerFile, new CallbackAdapter(this, 1));
            } catch (VideoConverter.NoFaceDetected e) {
                Utils.log("StickerCreateTask", "no face detected");
                result = new Result(e);
                this.result.postValue(result);
                return;
            } catch (IOException | IllegalStateException e) {
                // MediaCodec.CodecException is an IllegalStateException, so it arrives in this
                // branch. getErrorCode() exists only from API 23 (M), hence the version check.
                if (e instanceof MediaCodec.CodecException) {
                    MediaCodec.CodecException ce = (MediaCodec.CodecException) e;
                    Utils.error("StickerCreateTask", (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? "error code:" + ce.getErrorCode() : "error code:none") + ", recoverable:" + ce.isRecoverable() + ", transient:" + ce.isTransient() + ", diagnostics:" + ce.getDiagnosticInfo() + ", message:" + e.getMessage(), e);
                } else {
                    Utils.error("StickerCreateTask", "failed to create sticker", e);
                }
                result = new Result(e);
                this.result.postValue(result);
                return;
            }
            // The copy runs only when there is a target Uri, the converter returned a result and
            // no cancel has arrived meanwhile. A cancel at this point still posts
            // Result(converted).
            if (outputUri != null && converted != null && !cancelled.get()) {
                // try-with-resources closes both streams even when the copy fails. A
                // SecurityException can come from the content resolver when the Uri is not
                // writable.
                try (OutputStream outputStream = application.getContentResolver().openOutputStream(outputUri);
                     InputStream inputStream = new FileInputStream(stickerFile)) {
                    FileUtils.copy(inputStream, outputStream);
                } catch (IOException | SecurityException e) {
                    Utils.error("StickerCreateTask", "failed to copy sticker", e);
                    result = new Result(e);
                    this.result.postValue(result);
                    return;
                }
            }
            result = new Result(converted);
        }
        this.result.postValue(result);
    }
}
