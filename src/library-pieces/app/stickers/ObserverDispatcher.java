// Library code moved out of app/stickers/ObserverDispatcher.java unchanged: only the library itself used it (README).
    @Override
    public void f(Object o) {
        ((y2.b_2) o).n();
    }

    @Override
    public Object a() {
        s2.l_2 target = (s2.l_2) primary;
        Iterable items = (Iterable) secondary;
        // Hands the iterable to target.c.e and always returns null.
        target.c.e(items);
        return null;
    }

    @Override
    public Object apply(Object o) {
        t2.s_2 store = (t2.s_2) primary;
        m2.q_2 context = (m2.q_2) secondary;
        SQLiteDatabase db = (SQLiteDatabase) o;
        Objects.requireNonNull(store);
        List<t2.j_2> events = new ArrayList<>();
        Long context_id = store.k(db, context);
        // With no id for the context, events stays empty; otherwise the query is capped at
        // store.p.c() rows, passed as the SQL limit string, with events handed to the r2.b_2
        // handler.
        if (context_id != null)
            t2.s_2.r(db.query("events",
                    new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding", "payload", "code", "inline"}, "context_id = ?",
                    new String[]{context_id.toString()}, null, null, null, String.valueOf(store.p.c())), new r2.b_2(store, events, context));
        Map<Long, Set<t2.s_2.b_2>> metadata = new HashMap<>();
        // Builds the id list with commas only between entries: ids 4, 7 and 9 give "event_id IN
        // (4,7,9)".
        StringBuilder sb = new StringBuilder("event_id IN (");
        for (int i = 0; i < events.size(); i++) {
            sb.append(events.get(i).b());
            if (i < events.size() - 1)
                sb.append(',');
        }
        sb.append(')');
        // DispatchingListener groups each metadata row into a set in metadata keyed by its event
        // id.
        t2.s_2.r(db.query("event_metadata", new String[]{"event_id", "name", "value"}, sb.toString(), null, null, null, null),
                new DispatchingListener(metadata, 5));
        // Events without metadata stay as loaded; the others are rebuilt with each name/value pair
        // added and replaced in place through the iterator, so list order is kept.
        for (final ListIterator<t2.j_2> it = events.listIterator(); it.hasNext(); ) {
            t2.j_2 storedEvent = it.next();
            if (!metadata.containsKey(storedEvent.b()))
                continue;
            m2.m_2.a_2 e = storedEvent.a().j();
            for (t2.s_2.b_2 entry : metadata.get(storedEvent.b()))
                e.b(entry.a, entry.b);
            it.set(new t2.b_2(storedEvent.b(), storedEvent.c(), e.c()));
        }
        return events;
    }

    @Override
    public void d(m8.b_2 result) {
        m8.a_2.a_3 primaryListener = (m8.a_2.a_3) primary, secondaryListener = (m8.a_2.a_3) secondary;
        k2.b_2 defaultLogger = q7.q_2.c;
        // The same result goes to the primary listener first, then the secondary.
        primaryListener.d(result);
        secondaryListener.d(result);
    }
