/*
 * The constructor hands a BackgroundRunnable for the URI to a single-thread executor, so work
 * starts as soon as the view model exists, and Factory lets a provider build it with that URI.
 * load streams the URI into one fixed cache file, then reads width, height, rotation and duration
 * from it. onCleared interrupts the worker.
 */
package com.briralor.wavideostickers;

import android.app.Application;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.stickers.BackgroundRunnable;
import common.Utils;
import util.FileUtils;

/**
 * The create screen's video: copies the URI's video into the cache and reads its size and duration,
 * once, on a background thread; result gets the outcome (a LoadResult without file when the URI
 * can't be read).
 */
public class LoadUriViewModel extends AndroidViewModel {

    public final MutableLiveData<LoadResult> result = new MutableLiveData<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public LoadUriViewModel(Application application, Uri uri) {
        super(application);
        executor.execute(new BackgroundRunnable(this, uri, 0));
    }

    /** The copy of the video the screen works on. */
    public static File getVideoFile(Application application) {
        // Every load writes this same file, so a new video overwrites the previous copy.
        return new File(application.getCacheDir(), "video");
    }

    public final LoadResult load(Uri uri) throws InterruptedException {
        final File file = getVideoFile(getApplication());
        try (InputStream in = getApplication().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can answer null. That gives a result without a file, the same as a
            // failed copy, although the output stream has already opened the file by then.
            if (in == null) {
                return new LoadResult();
            }
            FileUtils.copy(in, out);
        } catch (IOException | SecurityException e) {
            Utils.warn("LoadUriViewModel", "failed to copy " + uri, e);
            return new LoadResult();
        }
        // Thread.interrupted clears the flag. An interrupt from shutdownNow in onCleared stops the
        // work here, before the metadata read, as InterruptedException.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            final int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Frames and the player show a rotated video upright: its size is the turned one.
            if (rotation == 90 || rotation == 270) {
                // For example, 1920x1080 with rotation 90 becomes width 1080 and height 1920.
                final int turned = width;
                width = height;
                height = turned;
            }
            // The duration is parsed as an int and then widened. A value past Integer.MAX_VALUE
            // throws NumberFormatException, which the catch below turns into the zero result.
            final long durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            return new LoadResult(file, width, height, durationMs);
        } catch (RuntimeException e) {
            // not a video the retriever can read
            Utils.warn("LoadUriViewModel", "failed to read " + file, e);
            // Here the file exists, but both sizes and the duration are 0, unlike the no-file
            // result of a failed copy.
            return new LoadResult(file, 0, 0, 0);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing to release
            }
        }
    }

    /**
     * Missing metadata gives 0; a non-numeric value throws NumberFormatException.
     */
    public static int parse(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }

    @Override
    public final void onCleared() {
        // shutdownNow interrupts a running load, which notices it only at the interrupted check
        // after the copy.
        executor.shutdownNow();
    }

    public static final class LoadResult {
        public final File file;
        public final int width;
        public final int height;
        public final long durationMs;

        /**
         * The no-file result: file is null and every number is 0.
         */
        public LoadResult() {
            this(null, 0, 0, 0);
        }

        public LoadResult(File file, int width, int height, long durationMs) {
            this.file = file;
            this.width = width;
            this.height = height;
            this.durationMs = durationMs;
        }
    }

    public static final class Factory implements ViewModelProvider.Factory {
        public final Application application;
        public final Uri uri;

        public Factory(Application application, Uri uri) {
            this.application = application;
            this.uri = uri;
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // modelClass is ignored and a LoadUriViewModel is always built, so asking this factory
            // for another class fails with ClassCastException at the caller.
            return (T) new LoadUriViewModel(application, uri);
        }
    }
}
