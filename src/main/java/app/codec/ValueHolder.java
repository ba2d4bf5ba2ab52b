/*
 * Value object holding a Key and an Integer count taken from a holders.Builder, with equality and
 * hashing based on those two fields.
 */
package app.codec;

import java.util.Arrays;

public final class ValueHolder  {
    public final Key key;
    public final Integer count;

    public ValueHolder(final holders.Builder builder) {
        this.key = (Key) builder.key;
        this.count = (Integer) builder.count;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ValueHolder)) {
            return false;
        }
        final ValueHolder holder = (ValueHolder) obj;
        // The two null-to-null checks are constant, so only key and count, compared through
        // compare.Equality.equal, decide equality.
        return compare.Equality.equal(this.key, holder.key) &&
                compare.Equality.equal(this.count, holder.count) &&
                compare.Equality.equal(null, null) &&
                compare.Equality.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // Hashes the same four slots that equals compares, so equal holders get equal hashes.
        return Arrays.hashCode(new Object[] { this.key, this.count, null, null });
    }
}
