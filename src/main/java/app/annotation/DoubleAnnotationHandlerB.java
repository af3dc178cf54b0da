/*
 * Provides one shared ObjectEncoder for DoublePayloadB values. It is created while the class loads
 * and before the static block, since static initializers run in textual order. Fields 1 and 2 each
 * get a built tag stored in a one-entry map keyed by its annotation type. Field 3's tag is instead
 * handed, with an empty map, to TagRegistry.register.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import tags.ProtobufTagBuilder;

/**
 * Encoder for {@link DoublePayloadB}. Loading the class builds field tags 1 to 3; encoding always
 * throws.
 */
public final class DoubleAnnotationHandlerB implements ObjectEncoder {
    public static final DoubleAnnotationHandlerB INSTANCE = new DoubleAnnotationHandlerB();

    static {
        ProtobufTagBuilder builder1 = new ProtobufTagBuilder(4, null);
        builder1.tag = 1;
        Annotation tag1 = builder1.build();
        Map properties1 = new HashMap<>();
        // A single put into a new map leaves exactly one entry under the annotation's type.
        properties1.put(tag1.annotationType(), tag1);
        Collections.unmodifiableMap(new HashMap<>(properties1));
        ProtobufTagBuilder builder2 = new ProtobufTagBuilder(4, null);
        builder2.tag = 2;
        Annotation tag2 = builder2.build();
        Map properties2 = new HashMap<>();
        properties2.put(tag2.annotationType(), tag2);
        Collections.unmodifiableMap(new HashMap<>(properties2));
        ProtobufTagBuilder builder3 = new ProtobufTagBuilder(4, null);
        builder3.tag = 3;
        ProtobufTag tag3 = builder3.build();
        HashMap properties3 = new HashMap<>();
        TagRegistry.register(tag3, properties3, tag3, properties3);
    }

    @Override
    public final void encode(Object value, Object context) {
        // The value is cast first, so any other type fails with ClassCastException before the
        // context cast.
        DoublePayloadB messagePayload = (DoublePayloadB) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
