package app.stickers;

import com.briralor.wavideostickers.StickerPackManager;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    /**
     * Shared stateless instances, one for each type value 0 to 4.
     */
    public static final SortComparator BY_MODIFIED_DESC = new SortComparator(0);
    public static final SortComparator BY_RANK = new SortComparator(1);
    public static final SortComparator BY_SCORE = new SortComparator(2);
    public static final SortComparator BY_TRACK = new SortComparator(3);
    public static final SortComparator BY_NAME_DESC = new SortComparator(4);
    // Selects which ordering this instance applies.
    public final int type;

    public SortComparator(int index) {
        this.type = index;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // An unknown type falls through to the file-name ordering.
        switch (this.type) {
            case 0:
                StickerPack stickerPack = (StickerPack) obj;
                StickerPack stickerPack2 = (StickerPack) obj2;
                androidx.lifecycle.s_2<Boolean> changed = StickerPackManager.changed;
                long lastModified = stickerPack.directory.lastModified();
                // Arguments are swapped, so the newest directory comes first. lastModified() is 0
                // for a missing directory, which sorts it last.
                return Long.compare(stickerPack2.directory.lastModified(), lastModified);
            case 1:
                ranking.RankedList.Entry entry = (ranking.RankedList.Entry) obj;
                ranking.RankedList.Entry entry2 = (ranking.RankedList.Entry) obj2;
                return ranking.RankedList.compareRanks(entry.item.rank, entry2.item.rank);
            case 2:
                return selection.TrackChooser.Candidate.compare((selection.TrackChooser.Candidate) obj, (selection.TrackChooser.Candidate) obj2);
            case 3:
                com.google.android.exoplayer2.ui.d_2.b_2 bVar = (com.google.android.exoplayer2.ui.d_2.b_2) obj;
                com.google.android.exoplayer2.ui.d_2.b_2 bVar2 = (com.google.android.exoplayer2.ui.d_2.b_2) obj2;
                // Descending by b. Ties fall back to c, then d, both ascending.
                int compare = Integer.compare(bVar2.b, bVar.b);
                if (compare == 0) {
                    compare = bVar.c.compareTo(bVar2.c);
                    if (compare == 0) {
                        compare = bVar.d.compareTo(bVar2.d);
                    }
                }
                return compare;
            default:
                File file = (File) obj;
                File file2 = (File) obj2;
                Charset charset = files.FileStore.CHARSET;
                // Descending by name using String.compareTo, which is case-sensitive. For example,
                // "b" sorts before "a", and "a" before "B".
                return file2.getName().compareTo(file.getName());
        }
    }
}
