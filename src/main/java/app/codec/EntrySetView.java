/*
 * Entry-set view over a Multimap. Membership is checked against owner.map's entry set, and
 * iteration goes through a MapEntryIterator on the owner. Removing an entry removes its whole key
 * from owner.store's map, empties that key's collection and lowers store.size by the collection's
 * size. The other Set operations come from AbstractEntrySet, which reaches the owner through this
 * class's field.
 */
package app.codec;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.annotation.CheckForNull;

public final class EntrySetView extends AbstractEntrySet {
    /**
     * The multimap this view reads and changes; the view keeps no entries of its own.
     */
    public final Multimap owner;

    public EntrySetView(final Multimap multimap) {
        this.owner = multimap;
    }

    @Override
    public final boolean contains(@CheckForNull final Object obj) {
        final Collection entrySet;
        entrySet = owner.map.entrySet();
        Objects.requireNonNull(entrySet);
        try {
            return entrySet.contains(obj);
        } catch (ClassCastException | NullPointerException unused) {
            return false;
        }
    }

    @Override
    public final Iterator iterator() {
        return new MapEntryIterator(this.owner);
    }

    @Override
    public final boolean remove(@CheckForNull final Object obj) {
        boolean contains;
        contains = contains(obj);
        // Checking contains first means an absent entry returns false without touching the store.
        if (!contains) {
            return false;
        }
        final Map.Entry entry = (Map.Entry) obj;
        Objects.requireNonNull(entry);
        final MultimapStore store;
        store = owner.store;
        final Object key = entry.getKey();

        final Map map;
        Collection collection;

        map = store.map;
        Objects.requireNonNull(map);

        try {
            collection = (Collection) map.remove(key);
        } catch (ClassCastException | NullPointerException unused) {
            collection = null;
        }

        // drop every value stored under the key and shrink the stored total
        if (collection != null) {
            final int size;
            size = collection.size();

            // The size is read before clear() because clearing resets it. A key holding 3 values,
            // for example, lowers store.size by 3.
            collection.clear();
            store.size -= size;
        }
        return true;
    }
}
