/*
 * Encoder for MessageTwelve values, shared through INSTANCE. Its static block creates Tag values 1
 * to 3, each with Visibility.DEFAULT.
 */
package app.codec;

import android.support.v4.media.Maps;
import descriptor.Encoder;
import descriptor.EncoderContext;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ClassEncoderTwelve implements Encoder {
    public static final ClassEncoderTwelve INSTANCE = new ClassEncoderTwelve();

    static {
        // Tags 1 and 2 each get their own HashMap keyed by annotationType(), and that map is
        // copied into an unmodifiable map.
        final Map map = new HashMap();
        final Tag annotation1 = new Tag(1, Visibility.DEFAULT);
        map.put(annotation1.annotationType(), annotation1);
        Collections.unmodifiableMap(new HashMap(map));
        final Map map2 = new HashMap();
        final Tag annotation2 = new Tag(2, Visibility.DEFAULT);
        map2.put(annotation2.annotationType(), annotation2);
        Collections.unmodifiableMap(new HashMap(map2));
        // Tag 3, the last, goes with a new HashMap to Maps.putAnnotation.
        final Tag annotation3 = new Tag(3, Visibility.DEFAULT);
        final HashMap map3 = new HashMap();
        Maps.putAnnotation(annotation3, map3, annotation3, map3);

    }

    @Override
    public final void encode(final Object obj, final Object context) {
        // The message and context are cast first; another type fails with ClassCastException.
        final MessageTwelve messageTwelve = (MessageTwelve) obj;
        final EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
