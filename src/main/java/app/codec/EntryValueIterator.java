/*
 * Iterator adapter over another iterator of Map.Entry objects that yields each entry's value. An
 * element that is not a Map.Entry fails the cast.
 */
package app.codec;

import collect.IteratorBase;
import java.util.Iterator;
import java.util.Map;

public final class EntryValueIterator extends IteratorBase {
    public EntryValueIterator(final Iterator iterator) {
        super(iterator, 1);
    }

    @Override
    public final Object extractValue(final Object obj) {
        return ((Map.Entry) obj).getValue();
    }
}
