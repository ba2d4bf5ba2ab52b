// Library code moved out of app/stickers/StickerComparator.java unchanged: only the library itself used it (README).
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
    public static final StickerComparator byNumber = new StickerComparator(1);
    public static final StickerComparator byOrder = new StickerComparator(2);
    public static final StickerComparator byPriority = new StickerComparator(3);
    public static final StickerComparator byName = new StickerComparator(4);
