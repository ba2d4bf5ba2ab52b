/*
 * Walks the entries of an AsMapView's submap and returns each key with its value collection
 * wrapped by the owning multimap. It remembers the raw collection last returned, so remove can
 * drop that entry, adjust the multimap's total size by the collection's size and then clear it.
 * remove is allowed once per call to next.
 */
package app.codec;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.CheckForNull;

public final class MapEntryIterator
    implements Iterator
{

    public final Iterator entries;
    public final AsMapView owner;
    @CheckForNull
    public Collection currentValues;

    @Override
    public final boolean hasNext()
    {
        return entries.hasNext();
    }

    @Override
    public final Object next()
    {
        Map.Entry entry = (Map.Entry)entries.next();
        // The raw collection, not the wrapped one, is kept for remove.
        currentValues = (Collection)entry.getValue();
        Object key = entry.getKey();
        return new KeyValueEntry(key, owner.multimap.wrapValues(key, (Collection)entry.getValue()));
    }

    @Override
    public final void remove()
    {
        Checks.checkState(currentValues != null, "no calls to next() since the last call to remove()");
        entries.remove();
        // The size is read before clear, so the adjustment uses the real count rather than zero.
        MapBasedMultimap.adjustTotalSize(owner.multimap, currentValues.size());
        currentValues.clear();
        // Resetting this makes a second remove without a call to next fail the state check.
        currentValues = null;
    }

    public MapEntryIterator(AsMapView view)
    {
        owner = view;
        entries = view.submap.entrySet().iterator();
    }
}
