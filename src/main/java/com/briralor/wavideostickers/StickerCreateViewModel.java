/*
 * Owns a single StickerCreateTask and starts it on its own executor thread when the model is
 * constructed. Because a ViewModel is built only once per owner, the conversion starts once and
 * keeps running across configuration changes. The dialog reads the task's LiveData through the
 * conversion field. onCleared sets the task's cancel flag when the owner goes away for good. The
 * nested factory carries the creation parameters, since the default factory cannot call a
 * constructor that takes them.
 */
package com.briralor.wavideostickers;

import android.app.Application;
import android.graphics.RectF;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StickerCreateViewModel extends androidx.lifecycle.AndroidViewModel {

    public static final class StickerCreateViewModelFactory implements ViewModelProvider.Factory {

        @NonNull
        public final Application application;
        @NonNull
        public final File file;
        public final long timeFrom;
        public final long timeTo;
        public final int shape;
        @Nullable
        public final RectF cropRect;
        @Nullable
        public final String text;
        public final int fontId;
        @NonNull
        public final File stickerFile;
        @Nullable
        public final Uri outputUri;

        public StickerCreateViewModelFactory(@NonNull Application application, @NonNull File file, long timeFrom, long timeTo, int shape, @Nullable RectF cropRect, @Nullable String text, int fontId, @NonNull File stickerFile, @Nullable Uri outputUri) {
            this.application = application;
            this.file = file;
            this.timeFrom = timeFrom;
            this.timeTo = timeTo;
            this.shape = shape;
            this.cropRect = cropRect;
            this.text = text;
            this.fontId = fontId;
            this.stickerFile = stickerFile;
            this.outputUri = outputUri;
        }

        @Override
        public ViewModel create(@NonNull Class modelClass) {
            // The raw Class parameter lets any type be requested, so anything that is not
            // StickerCreateViewModel or a superclass of it is rejected here.
            if (!StickerCreateViewModel.class.isAssignableFrom(modelClass)) {
                throw new IllegalArgumentException("Cannot create instance of " + modelClass);
            }
            return new StickerCreateViewModel(application, file, timeFrom, timeTo, shape, cropRect, text, fontId, stickerFile, outputUri);
        }
    }

    /**
     * Public so the dialog can observe the progress and result LiveData and call cancel().
     */
    public final StickerCreateTask conversion;

    public StickerCreateViewModel(@NonNull Application application, @NonNull File file, long timeFrom, long timeTo, int shape, @Nullable RectF cropRect, @Nullable String text, int fontId, @NonNull File stickerFile, @Nullable Uri outputUri) {
        super(application);
        conversion = new StickerCreateTask(application, file, timeFrom, timeTo, shape, cropRect, text, fontId, stickerFile, outputUri);
        // A fresh single-thread executor per view model runs just this one task. Shut down at once,
        // it still runs the task and then lets its thread end.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(conversion);
        executor.shutdown();
    }

    @Override
    public final void onCleared() {
        // Sets only the task's cancel flag. The executor thread is not interrupted, and the task
        // sees the flag at its own checks in run().
        conversion.cancel();
    }
}
