/*
 * Message type encoded by ClassEncoderOne; it declares no fields and only a no-argument
 * constructor.
 */
package app.codec;

public final class CompositeMessage {
    public CompositeMessage() {
    }

    @Override
    public final boolean equals(final Object obj) {
        throw null;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
