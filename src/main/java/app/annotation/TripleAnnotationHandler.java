/*
 * Provides one shared ObjectEncoder for TriplePayload values. It is created during class loading
 * before the static block, because static initializers run in textual order. Fields 1 to 3 each
 * get a builder, an assigned tag, a built annotation and a one-entry map keyed by its annotation
 * type. Field 4's tag is instead passed, with an empty map, to TagRegistry.register.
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
 * Encoder for {@link TriplePayload}. Loading the class builds field tags 1 to 4; encoding always
 * throws.
 */
public final class TripleAnnotationHandler implements ObjectEncoder {
    public static final TripleAnnotationHandler INSTANCE = new TripleAnnotationHandler();

    static {
        ProtobufTagBuilder builder1 = new ProtobufTagBuilder(4, null);
        // The tag number is set before build is called, so build runs with it in place.
        builder1.tag = 1;
        Annotation tag1 = builder1.build();
        Map properties1 = new HashMap<>();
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
        Annotation tag3 = builder3.build();
        Map properties3 = new HashMap<>();
        properties3.put(tag3.annotationType(), tag3);
        Collections.unmodifiableMap(new HashMap<>(properties3));
        ProtobufTagBuilder builder4 = new ProtobufTagBuilder(4, null);
        builder4.tag = 4;
        ProtobufTag tag4 = builder4.build();
        HashMap properties4 = new HashMap<>();
        // The same tag and the same empty map are each passed twice.
        TagRegistry.register(tag4, properties4, tag4, properties4);
    }

    @Override
    public final void encode(Object value, Object context) {
        // Casting the value first makes a wrong type fail with ClassCastException before the
        // context is cast.
        TriplePayload messagePayload = (TriplePayload) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
