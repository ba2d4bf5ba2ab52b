/*
 * Encoder for HandlerTwoMessage objects. Its static initializer creates INSTANCE and builds tags 1
 * to 3 with the default encoding. Tags 1 and 2 each get a single-entry map keyed by annotation
 * type, which is then copied into an unmodifiable map.
 */
package app.codec;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HandlerTwo
    implements descriptor.Encoder
{

    public static final HandlerTwo INSTANCE;

    public HandlerTwo()
    {
    }

    @Override
    public final void encode(Object obj, Object context)
    {
        // Arguments of any other type fail here with ClassCastException.
        HandlerTwoMessage message = (HandlerTwoMessage)obj;
        descriptor.EncoderContext encoderContext = (descriptor.EncoderContext)context;
        throw null;
    }

    static 
    {
        NumberEncoding encoding = NumberEncoding.DEFAULT;
        INSTANCE = new HandlerTwo();
        TagAnnotation tag1 = new TagAnnotation(1, encoding);
        Map properties1 = new HashMap();
        properties1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap(properties1));
        TagAnnotation tag2 = new TagAnnotation(2, encoding);
        Map properties2 = new HashMap();
        properties2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap(properties2));
        TagAnnotation tag3 = new TagAnnotation(3, encoding);
        HashMap properties3 = new HashMap();
        // Tag 3 is passed twice, together with its empty map.
        android.support.v4.media.a_2.j(tag3, properties3, tag3, properties3);
    }
}
