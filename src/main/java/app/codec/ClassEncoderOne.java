/*
 * Encoder for CompositeMessage values, shared through the single INSTANCE. Loading the class runs
 * a static block that creates Tag values 1 to 5, all with Visibility.DEFAULT.
 */
package app.codec;

import android.support.v4.media.Maps;
import descriptor.Encoder;
import descriptor.EncoderContext;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ClassEncoderOne implements Encoder {
    public static final ClassEncoderOne INSTANCE = new ClassEncoderOne();

    static {
        // Tags 1 to 4 each get their own HashMap keyed by the tag's annotationType(), and each map
        // is copied into an unmodifiable map.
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
        // Tag 5, the last, is passed with a new HashMap to Maps.putAnnotation.
        final Tag annotation5 = new Tag(5, Visibility.DEFAULT);
        final HashMap map5 = new HashMap();
        Maps.putAnnotation(annotation5, map5, annotation5, map5);
    }

    @Override
    public final void encode(final Object obj, final Object context) {
        // Both arguments are cast before anything else, so a non-CompositeMessage object or
        // another context type fails with ClassCastException.
        final CompositeMessage message = (CompositeMessage) obj;
        final EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
