/*
 * Encoder for MessageEleven values, shared through its single INSTANCE. The static block runs once
 * when the class loads and creates seven Tag values numbered 1 to 7, all with Visibility.DEFAULT.
 */
package app.codec;

import android.support.v4.media.Maps;
import descriptor.Encoder;
import descriptor.EncoderContext;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ClassEncoderEleven implements Encoder {
    public static final ClassEncoderEleven INSTANCE = new ClassEncoderEleven();

    static {
        // Tags 1 through 6 follow one pattern. Each gets a new HashMap keyed by its
        // annotationType(), and that map is then copied into an unmodifiable map, so no two tags
        // share a map.
        final Map map = new HashMap();
        final Tag annotation1 = new Tag(1, Visibility.DEFAULT);
        map.put(annotation1.annotationType(), annotation1);
        Collections.unmodifiableMap(new HashMap(map));
        final Map map2 = new HashMap();
        final Tag annotation2 = new Tag(2, Visibility.DEFAULT);
        map2.put(annotation2.annotationType(), annotation2);
        Collections.unmodifiableMap(new HashMap(map2));
        final Map map3 = new HashMap();
        final Tag annotation3 = new Tag(3, Visibility.DEFAULT);
        map3.put(annotation3.annotationType(), annotation3);
        Collections.unmodifiableMap(new HashMap(map3));
        final Map map4 = new HashMap();
        final Tag annotation4 = new Tag(4, Visibility.DEFAULT);
        map4.put(annotation4.annotationType(), annotation4);
        Collections.unmodifiableMap(new HashMap(map4));
        final Map map5 = new HashMap();
        final Tag annotation5 = new Tag(5, Visibility.DEFAULT);
        map5.put(annotation5.annotationType(), annotation5);
        Collections.unmodifiableMap(new HashMap(map5));
        final Map map6 = new HashMap();
        final Tag annotation6 = new Tag(6, Visibility.DEFAULT);
        map6.put(annotation6.annotationType(), annotation6);
        Collections.unmodifiableMap(new HashMap(map6));
        // Only the highest tag, 7, goes to Maps.putAnnotation, together with a new HashMap of its
        // own.
        final Tag annotation7 = new Tag(7, Visibility.DEFAULT);
        final HashMap map7 = new HashMap();
        Maps.putAnnotation(annotation7, map7, annotation7, map7);
    }

    @Override
    public final void encode(final Object obj, final Object context) {
        // The message and context are cast before any other work; passing another type fails here
        // with ClassCastException.
        final MessageEleven messageEleven = (MessageEleven) obj;
        final EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
