/*
 * Encoder for HandlerFiveMessage objects that works with a descriptor.EncoderContext. The static
 * initializer first creates the shared INSTANCE. It then builds six TagAnnotation objects,
 * numbered 1 to 6, each with the default number encoding. Each of the first five is placed in its
 * own HashMap keyed by its annotation type, and that map is then copied into an unmodifiable map.
 */
package app.codec;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HandlerFive
    implements descriptor.Encoder
{

    /**
     * Assigned in the static initializer before any tag is built.
     */
    public static final HandlerFive INSTANCE;

    public HandlerFive()
    {
    }

    @Override
    public final void encode(Object obj, Object context)
    {
        // Arguments of any other type fail here with ClassCastException.
        HandlerFiveMessage message = (HandlerFiveMessage)obj;
        descriptor.EncoderContext encoderContext = (descriptor.EncoderContext)context;
        throw null;
    }

    static 
    {
        NumberEncoding encoding = NumberEncoding.DEFAULT;
        INSTANCE = new HandlerFive();
        TagAnnotation tag1 = new TagAnnotation(1, encoding);
        Map properties1 = new HashMap();
        // The map is keyed by annotationType(), so it holds one entry for this tag.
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
        Map properties5 = new HashMap();
        properties5.put(tag5.annotationType(), tag5);
        Collections.unmodifiableMap(new HashMap(properties5));
        TagAnnotation tag6 = new TagAnnotation(6, encoding);
        HashMap properties6 = new HashMap();
        // The sixth tag is passed twice, together with its map, which is still empty at this
        // point.
        android.support.v4.media.a_2.j(tag6, properties6, tag6, properties6);
    }
}
