/*
 * Encoder for HandlerThreeMessage objects. Its only tag is number 1 with the default encoding.
 */
package app.codec;

import java.util.HashMap;

public final class HandlerThree
    implements descriptor.Encoder
{

    /**
     * Initialized in its declaration, so it exists before the static block below runs.
     */
    public static final HandlerThree INSTANCE = new HandlerThree();

    public HandlerThree()
    {
    }

    @Override
    public final void encode(Object obj, Object context)
    {
        // Arguments of any other type fail here with ClassCastException.
        HandlerThreeMessage message = (HandlerThreeMessage)obj;
        descriptor.EncoderContext encoderContext = (descriptor.EncoderContext)context;
        throw null;
    }

    static 
    {
        TagAnnotation tag1 = new TagAnnotation(1, NumberEncoding.DEFAULT);
        HashMap properties1 = new HashMap();
        android.support.v4.media.a_2.j(tag1, properties1, tag1, properties1);
    }
}
