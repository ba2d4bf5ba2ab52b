/*
 * Every mode value takes the single default branch, so mode has no effect on the order. The shared
 * byModifiedTime instance is the one StickerPack sorts with.
 */
package app.stickers;

import java.io.File;
import java.util.Comparator;

/** Orders sticker files by modification time, oldest first. */
public final class StickerComparator implements Comparator {

    public final int mode;

    public StickerComparator(int mode) { this.mode = mode; }

    @Override
    public final int compare(Object f1, Object f2) {
        switch (mode) {
            default -> {
                File sf1 = (File)f1;
                File sf2 = (File)f2;
                return Long.compare(sf1.lastModified(), sf2.lastModified());
            }
        }
    }

    public static final StickerComparator byModifiedTime = new StickerComparator(0);
}
