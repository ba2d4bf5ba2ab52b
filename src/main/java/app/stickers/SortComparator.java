/*
 * Orders StickerPack objects by their directory's last-modified time, with the most recent first.
 */
package app.stickers;

import java.util.Comparator;

public final class SortComparator implements Comparator {
    /**
     * Shared stateless instance; type 0 orders packs newest first.
     */
    public static final SortComparator BY_MODIFIED_DESC = new SortComparator(0);
    // Selects which ordering this instance applies.
    public final int type;

    public SortComparator(int type) {
        this.type = type;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Only a default branch exists, so every type value, including BY_MODIFIED_DESC's 0, uses
        // this ordering.
        switch (this.type) {
            default:
                StickerPack stickerPack = (StickerPack) obj;
                StickerPack stickerPack2 = (StickerPack) obj2;
                long lastModified = stickerPack.directory.lastModified();
                // The arguments are swapped to get descending order: for times 200 and 100,
                // Long.compare(100, 200) is -1, so the pack with 200 comes first. A missing
                // directory reports 0 and sorts last.
                return Long.compare(stickerPack2.directory.lastModified(), lastModified);
        }
    }
}
