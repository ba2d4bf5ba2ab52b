/*
 * A set view of a map's keys. Membership, emptiness and size are all read straight from the
 * backing map, so any later change to that map shows through.
 */
package app.codec;

import java.util.Map;
import java.util.Objects;

import javax.annotation.CheckForNull;

public class KeySet extends collect.AbstractSetView
{
    public final Map map;

    @Override
    public final boolean contains(@CheckForNull Object obj)
    {
        return map.containsKey(obj);
    }

    @Override
    public final boolean isEmpty()
    {
        return map.isEmpty();
    }

    @Override
    public final int size()
    {
        return map.size();
    }

    public KeySet(Map map1)
    {
        super(1);
        // A null map fails here, at construction, rather than on first use.
        Objects.requireNonNull(map1);
        map = map1;
    }
}
