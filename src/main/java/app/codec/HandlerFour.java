/*
 * Encoder for HandlerFourMessage objects that works with a descriptor.EncoderContext. The static
 * initializer creates INSTANCE and then builds five TagAnnotation objects, numbered 1 to 5, with
 * the default encoding. Each of tags 1 to 4 goes into its own map keyed by its annotation type,
 * and that map is wrapped as an unmodifiable copy.
 */
package app.codec;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HandlerFour
    implements descriptor.Encoder
{

    /**
     * Assigned in the static initializer before the tags are built.
     */
    public static final HandlerFour INSTANCE;

    public HandlerFour()
    {
    }

    @Override
    public final void encode(Object obj, Object context)
    {
        // Arguments of any other type fail here with ClassCastException.
        HandlerFourMessage message = (HandlerFourMessage)obj;
        descriptor.EncoderContext encoderContext = (descriptor.EncoderContext)context;
        throw null;
    }

    static 
    {
        NumberEncoding encoding = NumberEncoding.DEFAULT;
        INSTANCE = new HandlerFour();
        TagAnnotation tag1 = new TagAnnotation(1, encoding);
        Map properties1 = new HashMap();
        properties1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap(properties1));
        TagAnnotation tag2 = new TagAnnotation(2, encoding);
        Map properties2 = new HashMap();
        properties2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap(properties2));
        TagAnnotation tag3 = new TagAnnotation(3, encoding);
        Map properties3 = new HashMap();
        properties3.put(tag3.annotationType(), tag3);
        Collections.unmodifiableMap(new HashMap(properties3));
        TagAnnotation tag4 = new TagAnnotation(4, encoding);
        Map properties4 = new HashMap();
        properties4.put(tag4.annotationType(), tag4);
        Collections.unmodifiableMap(new HashMap(properties4));
        TagAnnotation tag5 = new TagAnnotation(5, encoding);
        HashMap properties5 = new HashMap();
        // Tag 5 is passed twice, together with its empty map.
        android.support.v4.media.a_2.j(tag5, properties5, tag5, properties5);
    }
}
