/*
 * Gives a Set view value equality with any other Set: equal size and containment of all of that
 * set's elements, with a matching hash from SetHelper.hash.
 */
package app.codec;

import java.util.Set;

import javax.annotation.CheckForNull;

public abstract class AbstractSetView extends AbstractCollection implements Set {
    @CheckForNull
    public transient Cache cache;

    @Override
    public final boolean equals(@CheckForNull final Object obj) {
        boolean z = true;
        if (obj == this) {
            return true;
        }

        if (obj instanceof Set) {
            final Set set = (Set) obj;

            try {
                if (size() != set.size() || !containsAll(set)) {
                    z = false;
                }
            } catch (NullPointerException | ClassCastException unused) {
                return false;
            }
        } else {
            z = false;
        }
        return z;
    }

    @Override
    public final int hashCode() {
        return SetHelper.hash(this);
    }
}
