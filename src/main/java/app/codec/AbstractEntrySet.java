/*
 * Provides the shared collection operations for an entry view over a Multimap. Subclasses supply
 * contains, iterator and remove. clear, isEmpty, size and the retainAll fallback cast this to
 * EntrySetView and act on its owner, so an instance of any other subclass fails that cast.
 * removeAll and retainAll first try a bulk routine: SetHelper.removeAllImpl or the superclass
 * retainAll. When that throws UnsupportedOperationException, removeAll removes element by element
 * and retainAll keeps matching keys in the owner's store.
 */
package app.codec;

import collect.AbstractCollectionView;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import javax.annotation.CheckForNull;

public abstract class AbstractEntrySet extends AbstractCollectionView {
    public AbstractEntrySet() {
        super(1);
    }

    @Override
    public abstract boolean contains(@CheckForNull Object obj);

    @Override
    public final void clear() {
        ((EntrySetView) this).owner.clear();
    }

    @Override
    public final boolean isEmpty() {
        final Multimap multimap;
        multimap = ((EntrySetView) this).owner;
        return multimap.isEmpty();
    }

    @Override
    public final boolean removeAll(final Collection collection) {
        Objects.requireNonNull(collection);

        final boolean removeAllImpl;
        try {
            // SetHelper.removeAllImpl handles the usual case; only an
            // UnsupportedOperationException from it leads to the loop below.
            removeAllImpl = SetHelper.removeAllImpl(this, collection);
        } catch (UnsupportedOperationException unused) {
            Iterator it;
            boolean result;

            result = false;
            it = collection.iterator();
            while (it.hasNext()) {
                final Object next;
                boolean remove;

                next = it.next();
                // Each element goes through this view's own remove, so an element that is not in
                // the view just adds false. Once any removal succeeds, result stays true.
                remove = remove(next);
                result |= remove;
            }
            return result;
        }

        return removeAllImpl;
    }

    @Override
    public final boolean retainAll(final Collection collection) {
        Objects.requireNonNull(collection);

        final boolean retainAll;
        try {
            retainAll = super.retainAll(collection);
        } catch (UnsupportedOperationException unused) {
            int size;
            float f;
            final HashSet hashSet;

            // capacity for a hash set expected to hold collection.size() keys
            size = collection.size();

            // Sizes 0 to 2 get size + 1, so 2 becomes 3; a negative size can only land in this
            // branch, which is why checkNonnegative sits here. Sizes from 3 up get size / 0.75 + 1
            // so they fit under HashSet's default 0.75 load factor, e.g. 6 gives (int) 9.0 = 9.
            // From 2^30 up the capacity is pinned at Integer.MAX_VALUE.
            if (size < 3) {
                SetHelper.checkNonnegative(size, "expectedSize");
                f = size;
                size = (int) (f + 1.0f);
            } else if (size < 1073741824) {
                f = size;
                size = (int) ((f / 0.75f) + 1.0f);
            } else {
                size = Integer.MAX_VALUE;
            }
            hashSet = new HashSet<>(size);
            for (final Object obj : collection) {
                final boolean z;

                final Map.Entry entry;

                // Only elements this view contains count, and only their key is kept, so whole
                // keys are retained with all of their values.
                z = contains(obj);

                if (z) {
                    if (obj instanceof Map.Entry) {
                        entry = (Map.Entry) obj;

                        hashSet.add(entry.getKey());
                    }
                }
            }
            // Retaining on the store's key set drops every key not collected above; the result
            // tells whether that key set changed.
            return ((EntrySetView) this).owner.store.keySet().retainAll(hashSet);
        }
        return retainAll;
    }

    @Override
    public final int size() {
        final Multimap multimap;
        multimap = ((EntrySetView) this).owner;
        return multimap.size();
    }
}
