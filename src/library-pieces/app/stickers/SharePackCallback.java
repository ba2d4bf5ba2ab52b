// Library code moved out of app/stickers/SharePackCallback.java unchanged: only the library itself used it (README).
        t2.s_2.a_2,
        u4.n_2.a_2, r4.f_2.g_2.a_2,
        j2.g_2
    @Override
    public Object a() {
        // Casts the captured host and map, then reports each map entry to host.i.a with the
        // INVALID_PAYLOD code, the Integer value and the String key; an empty map makes no calls
        // and the result is always null.
        s2.l_2 host = (s2.l_2) this.host;
        Map map = (Map) this.data;
        Objects.requireNonNull(host);
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry<String, Integer>) iterator.next();
            // A value that is not an Integer throws ClassCastException here, after earlier entries
            // have already been reported.
            host.i.a(((Integer) entry.getValue()).intValue(), q2.c_2.a_2.INVALID_PAYLOD, (String) entry.getKey());
        }
        return null;
    }

    @Override
    public Object apply(Object obj) {
        // Resolves a context id for data through host.k on the given database, then answers
        // whether at least one events row carries that id.
        t2.s_2 host = (t2.s_2) this.host;
        m2.q_2 data = (m2.q_2) this.data;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        j2.b_2 encoding = t2.s_2.r;
        Long contextId = host.k(sQLiteDatabase, data);
        // When host.k finds no id, the answer is FALSE and the events table is never queried.
        if (contextId == null) {
            return Boolean.FALSE;
        }
        // This query runs on the database from host.j(), not the one passed in; LIMIT 1 stops at
        // the first match, and t2.s_2.r with i2.d_2.q turns the cursor into the Boolean result.
        return (Boolean) t2.s_2.r(host.j().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{contextId.toString()}), i2.d_2.q);
    }

    @Override
    public void b(Exception exc) {
        b6.h_2 host = (b6.h_2) this.host;
        v7.y_2 data = (v7.y_2) this.data;
        y7.a_2 instance = b8.a_2.b;
        // Exactly one of the two callbacks runs: a non-null exception goes to host.c, and success
        // passes the captured data to host.d.
        if (exc != null) {
            host.c(exc);
        } else {
            host.d(data);
        }
    }

    @Override
    public List c(int i, z3.t_2 group, int[] ids) {
        r4.f_2.c_2 host = (r4.f_2.c_2) this.host;
        int[] data = (int[]) this.data;
        h7.n0_2<Integer> valueOrdering = r4.f_2.i;
        // data maps the group index i to the track index that every built entry records.
        int trackIndex = data[i];
        int length = group.m;
        // Sentinel meaning no limit: if it survives, because a bound is unset or no format
        // qualifies, every format is marked within limit below.
        int minimumAcceptableNumPixels = Integer.MAX_VALUE;
        int maxHeight = host.u;
        int maxHeight2 = host.v_2;
        boolean orientationMayChange = host.w;
        if (maxHeight != Integer.MAX_VALUE && maxHeight2 != Integer.MAX_VALUE) {
            for (int j = 0; j < length; ++j) {
                com.google.android.exoplayer2.m_2 format = group.p[j];
                int width = format.C;
                // Formats whose width or height is not positive are skipped when searching for the
                // minimum.
                if (width > 0) {
                    int height = format.D;
                    if (height > 0) {
                        int boundHeight = maxHeight;
                        int boundWidth = maxHeight2;
                        // Normally host.u becomes the width bound and host.v_2 the height bound;
                        // they are swapped only when orientation may change and the format's shape
                        // (width > height) differs from that of the bounds.
                        if (!orientationMayChange || ((width > height) == (maxHeight > maxHeight2))) {
                            boundHeight = maxHeight2;
                            boundWidth = maxHeight;
                        }
                        final int widthProduct = boundHeight * width;
                        final int heightProduct = boundWidth * height;
                        Point point2;
                        // Compares aspect ratios by cross-multiplying: a relatively wider format
                        // is capped at boundWidth and its height scaled up, rounding up. For
                        // bounds 1920x1080 and a 1280x720 format, both products are 1382400,
                        // giving (1920, 1080).
                        if (widthProduct >= heightProduct) {
                            int ignored = u4.e0_2.a;
                            // rounded-up division
                            point2 = new Point(boundWidth, (heightProduct + width - 1) / width);
                        } else {
                            int ignored = u4.e0_2.a;
                            point2 = new Point((widthProduct + height - 1) / height, boundHeight);
                        }
                        int formatWidth = format.C;
                        int formatHeight = format.D;
                        int pixelCount = formatWidth * formatHeight;
                        // A format qualifies when both sides reach 98% of the fitted size,
                        // truncated (1881 x 1058 for 1920x1080), and the smallest qualifying pixel
                        // count is kept.
                        if (formatWidth >= (int)(point2.x * 0.98f) && formatHeight >= (int)(point2.y * 0.98f) && pixelCount < minimumAcceptableNumPixels) {
                            minimumAcceptableNumPixels = pixelCount;
                        }
                    }
                }
            }
        }
        h7.v.b_2 ignored = h7.v.n;
        h7.h_2.b(4, "initialCapacity");
        Object[] copy = new Object[4];
        int size = 0;
        for (int k = 0; k < length; ++k) {
            com.google.android.exoplayer2.m_2 format2 = group.p[k];
            int pixels;
            // A dimension of -1 gives -1 pixels, which counts as within limit only when no minimum
            // was found.
            if (format2.C != -1 && format2.D != -1) {
                pixels = format2.C * format2.D;
            } else {
                pixels = -1;
            }
            boolean withinLimit;
            if (minimumAcceptableNumPixels == Integer.MAX_VALUE || (pixels != -1 && pixels <= minimumAcceptableNumPixels)) {
                withinLimit = true;
            } else {
                withinLimit = false;
            }
            r4.f_2.h_2 trackInfo = new r4.f_2.h_2(i, group, k, host, ids[k], trackIndex, withinLimit);
            int capacity = copy.length;
            int size2 = size + 1;
            // A full array is copied to the larger capacity from h7.t_2.b_2.a; the returned list
            // covers only the first size slots.
            if (capacity < size2) {
                copy = Arrays.copyOf(copy, h7.t_2.b_2.a(capacity, size2));
            }
            copy[size] = trackInfo;
            size = size2;
        }
        return h7.v.q(copy, size);
    }

    @Override
    public void f(Object obj) {
        ((y2.b_2) obj).G();
    }
