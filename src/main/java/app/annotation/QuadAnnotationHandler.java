/*
 * Offers one shared ObjectEncoder for QuadPayload values. It is built during class loading ahead
 * of the static block, since static initializers run in textual order. For field numbers 1 to 4,
 * the block makes a builder, sets its tag, builds an annotation and puts it in a one-entry map
 * keyed by its annotation type. Field 5 is handled separately: its tag and an empty map are passed
 * to TagRegistry.register.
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
 * Encoder for {@link QuadPayload}. Loading the class builds field tags 1 to 5; encoding always
 * throws.
 */
public final class QuadAnnotationHandler implements ObjectEncoder {
    public static final QuadAnnotationHandler INSTANCE = new QuadAnnotationHandler();

    static {
        ProtobufTagBuilder builder1 = new ProtobufTagBuilder(4, null);
        // The tag number is assigned before build, so build runs with it set.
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
        Annotation tag4 = builder4.build();
        Map properties4 = new HashMap<>();
        properties4.put(tag4.annotationType(), tag4);
        Collections.unmodifiableMap(new HashMap<>(properties4));
        ProtobufTagBuilder builder5 = new ProtobufTagBuilder(4, null);
        builder5.tag = 5;
        ProtobufTag tag5 = builder5.build();
        HashMap properties5 = new HashMap<>();
        // Both the tag and the empty map are passed twice.
        TagRegistry.register(tag5, properties5, tag5, properties5);
    }

    @Override
    public final void encode(Object value, Object context) {
        // Casting the value first means a wrong type fails with ClassCastException before the
        // context is touched.
        QuadPayload messagePayload = (QuadPayload) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
