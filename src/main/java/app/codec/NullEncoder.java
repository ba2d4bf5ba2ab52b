/*
 * Encoder for MessageNull values, shared through INSTANCE. Its static block creates Tag 1 with
 * Visibility.DEFAULT and passes it with a new HashMap to Maps.putAnnotation.
 */
package app.codec;

import android.support.v4.media.Maps;
import descriptor.Encoder;
import descriptor.EncoderContext;
import java.util.HashMap;

public final class NullEncoder implements Encoder {
    public static final NullEncoder INSTANCE = new NullEncoder();

    static {
        final Tag annotation1 = new Tag(1, Visibility.DEFAULT);
        final HashMap map = new HashMap();
        Maps.putAnnotation(annotation1, map, annotation1, map);

    }

    @Override
    public final void encode(final Object obj, final Object context) {
        // Both arguments are cast first, so a wrong type fails with ClassCastException.
        final MessageNull messageNull = (MessageNull) obj;
        final EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }

}
