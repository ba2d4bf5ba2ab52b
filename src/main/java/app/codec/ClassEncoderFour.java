/*
 * Encoder for MessageFour values, shared through INSTANCE. Its static block builds Tag 1 and Tag 2
 * with Visibility.DEFAULT.
 */
package app.codec;

import android.support.v4.media.Maps;
import descriptor.Encoder;
import descriptor.EncoderContext;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ClassEncoderFour implements Encoder {
    public static final ClassEncoderFour INSTANCE = new ClassEncoderFour();

    static {
        // Tag 1 goes into a HashMap under its annotationType(), and that map is copied into an
        // unmodifiable map.
        final Map map = new HashMap();
        final Tag annotation1 = new Tag(1, Visibility.DEFAULT);
        map.put(annotation1.annotationType(), annotation1);
        Collections.unmodifiableMap(new HashMap(map));
        // Tag 2, the highest number, is handed with a fresh HashMap to Maps.putAnnotation.
        final Tag annotation2 = new Tag(2, Visibility.DEFAULT);
        final HashMap map2 = new HashMap();
        Maps.putAnnotation(annotation2, map2, annotation2, map2);
    }

    @Override
    public final void encode(final Object obj, final Object context) {
        // Both arguments are cast up front, so a mismatched type fails with ClassCastException.
        final MessageFour messageFour = (MessageFour) obj;
        final EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
