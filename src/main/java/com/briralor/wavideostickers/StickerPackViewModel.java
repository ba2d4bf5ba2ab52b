package com.briralor.wavideostickers;

import android.annotation.SuppressLint;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import common.Utils;

import app.stickers.StickerPack;

import java.io.File;

/**
 * Holds a loader for the single pack stored at file. Each compute() of the loader builds and
 * loads a new StickerPack, so this class keeps no copy of the pack.
 */
@SuppressLint("RestrictedApi")
public final class StickerPackViewModel extends androidx.lifecycle.AndroidViewModel {

    public static final class StickerPackViewModelFactory implements ViewModelProvider.Factory {

        @NonNull
        public final Application application;
        @NonNull
        public final File file;

        public StickerPackViewModelFactory(@NonNull Application application, @NonNull File file) {
            this.application = application;
            this.file = file;
        }

        @NonNull
        @Override
        public ViewModel create(@NonNull Class modelClass) {
            // Only StickerPackViewModel itself is accepted. Any other class throws
            // IllegalArgumentException.
            if (!StickerPackViewModel.class.isAssignableFrom(modelClass)) {
                throw new IllegalArgumentException("Cannot create instance of " + modelClass);
            }
            return new StickerPackViewModel(application, file);
        }
    }

    public StickerPackViewModel(@NonNull Application application, @NonNull File file) {
        super(application);
        packLoader = new androidx.lifecycle.ComputableLiveData() {
            @NonNull
            @Override
            public StickerPack compute() {
                StickerPack pack = new StickerPack(file);
                pack.checkAppsInstalled(StickerPackViewModel.this.getApplication());
                Utils.log("StickerPackViewModel", "compute, pack size is " + pack.getStickerCount());
                return pack;
            }
        };
    }

    /**
     * Assigned once in the constructor. The inner loader reads the application each time it
     * runs.
     */
    public final androidx.lifecycle.ComputableLiveData packLoader;
}
