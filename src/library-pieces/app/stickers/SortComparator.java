// Library code moved out of app/stickers/SortComparator.java unchanged: only the library itself used it (README).
    public static final SortComparator BY_RANK = new SortComparator(1);
    public static final SortComparator BY_SCORE = new SortComparator(2);
    public static final SortComparator BY_TRACK = new SortComparator(3);
    public static final SortComparator BY_NAME_DESC = new SortComparator(4);
            /**
             * Mode 1 orders ranked entries by their item's rank through RankedList.compareRanks.
             */
            case 1:
                ranking.RankedList.Entry entry = (ranking.RankedList.Entry) obj;
                ranking.RankedList.Entry entry2 = (ranking.RankedList.Entry) obj2;
                return ranking.RankedList.compareRanks(entry.item.rank, entry2.item.rank);
            case 2:
                return selection.TrackChooser.Candidate.compare((selection.TrackChooser.Candidate) obj, (selection.TrackChooser.Candidate) obj2);
            /**
             * Mode 3 sorts by b descending (the second argument comes first), breaking ties by c
             * and then by d, both ascending.
             */
            case 3:
                com.google.android.exoplayer2.ui.d_2.b_2 bVar = (com.google.android.exoplayer2.ui.d_2.b_2) obj;
                com.google.android.exoplayer2.ui.d_2.b_2 bVar2 = (com.google.android.exoplayer2.ui.d_2.b_2) obj2;
                int compare = Integer.compare(bVar2.b, bVar.b);
                if (compare == 0) {
                    compare = bVar.c.compareTo(bVar2.c);
                    if (compare == 0) {
                        compare = bVar.d.compareTo(bVar2.d);
                    }
                }
                return compare;
            /**
             * Every mode other than 1 to 3 treats both arguments as files and orders them by name
             * descending, because the arguments are reversed.
             */
            default:
                File file = (File) obj;
                File file2 = (File) obj2;
                Charset charset = files.FileStore.CHARSET;
                return file2.getName().compareTo(file.getName());
