package app.stickers;

import com.briralor.wavideostickers.StickerPackManager;

import java.io.File;
import java.io.FileFilter;

/** Adds each pack folder it is shown to the manager's packs; never accepts a file. */
public final class PackDirFilter implements FileFilter {
    public final StickerPackManager manager;

    public PackDirFilter(StickerPackManager manager) {
        this.manager = manager;
    }

    @Override
    public final boolean accept(File file) {
        if (file.isDirectory() && !file.getAbsolutePath().endsWith(".com.google.firebase.crashlytics")) {
            manager.packs.add(new StickerPack(file));
        }
        return false;
    }
}
