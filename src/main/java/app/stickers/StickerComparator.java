package app.stickers;

import java.io.File;
import java.util.Comparator;

/**
 * Raw comparator whose ordering depends on mode. Use the static instances below, since any
 * unlisted mode falls through to the name comparison.
 */
public final class StickerComparator implements Comparator {

    public final int mode;

    public StickerComparator(int mode) { this.mode = mode; }

    @Override
    public final int compare(Object f1, Object f2) {
        switch (mode) {
            case 0 -> {
                File sf1 = (File)f1;
                File sf2 = (File)f2;
                // Ascending, so the oldest file sorts first.
                return Long.compare(sf1.lastModified(), sf2.lastModified());
            }
            case 1 -> {
                // integers are treated as equal
                return 0;
            }
            case 2 -> {
                return r4.f_2.h_2.k((r4.f_2.h_2)f1, (r4.f_2.h_2)f2);
            }
            case 3 -> {
                t4.t_2.a_2 s1 = (t4.t_2.a_2)f1;
                t4.t_2.a_2 s2 = (t4.t_2.a_2)f2;
                // Ascending by a.
                return s1.a - s2.a;
            }
            default -> {
                x7.a0_2.c_2 s1 = (x7.a0_2.c_2)f1;
                x7.a0_2.c_2 s2 = (x7.a0_2.c_2)f2;
                return s1.a().compareTo(s2.a());
            }
        }
    }

    public static final StickerComparator byModifiedTime = new StickerComparator(0);
    public static final StickerComparator byNumber = new StickerComparator(1);
    public static final StickerComparator byOrder = new StickerComparator(2);
    public static final StickerComparator byPriority = new StickerComparator(3);
    public static final StickerComparator byName = new StickerComparator(4);
}
