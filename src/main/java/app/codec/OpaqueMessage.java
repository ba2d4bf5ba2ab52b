/*
 * Message type with no fields that overrides equals and hashCode.
 */
package app.codec;

public final class OpaqueMessage {

    @Override
    public final boolean equals(final Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
