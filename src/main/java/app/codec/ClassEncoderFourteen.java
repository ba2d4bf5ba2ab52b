/*
 * Encoder for MessageFourteen values, used through the single INSTANCE. When the class loads, its
 * static block creates Tag values 1 to 4, each with Visibility.DEFAULT.
 */
package app.codec;

import android.support.v4.media.Maps;
import descriptor.Encoder;
import descriptor.EncoderContext;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ClassEncoderFourteen implements Encoder {
    public static final ClassEncoderFourteen INSTANCE = new ClassEncoderFourteen();

    static {
        // Tags 1, 2 and 3 are treated alike. Each is stored in its own HashMap under its
        // annotationType(), and that map is copied into an unmodifiable map.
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

        // Tag 4, the last, goes instead with a new HashMap to Maps.putAnnotation.
        final Tag annotation4 = new Tag(4, Visibility.DEFAULT);
        final HashMap map4 = new HashMap();
        Maps.putAnnotation(annotation4, map4, annotation4, map4);
    }

    @Override
    public final void encode(final Object obj, final Object context) {
        // The message and context are cast first; an argument of another type fails with
        // ClassCastException.
        final MessageFourteen messageFourteen = (MessageFourteen) obj;
        final EncoderContext encoderContext = (EncoderContext) context;
        throw null;
    }
}
