/*
 * Provides one shared ObjectEncoder for NonuplePayload values. It is constructed during class
 * loading before the static block, because static initializers run in textual order. The static
 * block treats field numbers 1 through 9 alike: a new builder, its tag assigned, a built
 * annotation, and a fresh map holding that annotation under its annotation type. Field 10 is
 * handled apart, its tag and an empty map going to TagRegistry.register. Calls to encode cast the
 * value and then the context.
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
 * Encoder for {@link NonuplePayload}. Loading the class builds field tags 1 to 10; encoding always
 * throws.
 */
public final class NonupleAnnotationHandler implements ObjectEncoder {
    public static final NonupleAnnotationHandler INSTANCE = new NonupleAnnotationHandler();

    static {
        // Every builder in this block is created with the same two arguments; only the tag number
        // assigned next differs.
        ProtobufTagBuilder builder1 = new ProtobufTagBuilder(4, null);
        // The tag number is set before build is called, so build runs with it in place.
        builder1.tag = 1;
        Annotation tag1 = builder1.build();
        Map properties1 = new HashMap<>();
        // One put into a new map leaves it with exactly one entry: tag1 under tag1's annotation
        // type.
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
        Annotation tag5 = builder5.build();
        Map properties5 = new HashMap<>();
        properties5.put(tag5.annotationType(), tag5);
        Collections.unmodifiableMap(new HashMap<>(properties5));
        ProtobufTagBuilder builder6 = new ProtobufTagBuilder(4, null);
        builder6.tag = 6;
        Annotation tag6 = builder6.build();
        Map properties6 = new HashMap<>();
        properties6.put(tag6.annotationType(), tag6);
        Collections.unmodifiableMap(new HashMap<>(properties6));
        ProtobufTagBuilder builder7 = new ProtobufTagBuilder(4, null);
        builder7.tag = 7;
        Annotation tag7 = builder7.build();
        Map properties7 = new HashMap<>();
        properties7.put(tag7.annotationType(), tag7);
        Collections.unmodifiableMap(new HashMap<>(properties7));
        ProtobufTagBuilder builder8 = new ProtobufTagBuilder(4, null);
        builder8.tag = 8;
        Annotation tag8 = builder8.build();
        Map properties8 = new HashMap<>();
        properties8.put(tag8.annotationType(), tag8);
        Collections.unmodifiableMap(new HashMap<>(properties8));
        ProtobufTagBuilder builder9 = new ProtobufTagBuilder(4, null);
        builder9.tag = 9;
        Annotation tag9 = builder9.build();
        Map properties9 = new HashMap<>();
        properties9.put(tag9.annotationType(), tag9);
        Collections.unmodifiableMap(new HashMap<>(properties9));
        ProtobufTagBuilder builder10 = new ProtobufTagBuilder(4, null);
        builder10.tag = 10;
        // Here build's result is held as ProtobufTag rather than Annotation, and that typed
        // variable is what register receives below.
        ProtobufTag tag10 = builder10.build();
        HashMap properties10 = new HashMap<>();
        // Unlike the maps for fields 1 to 9, this map never gets an entry, and both the tag and
        // the map appear twice in the call.
        TagRegistry.register(tag10, properties10, tag10, properties10);
    }

    @Override
    public final void encode(Object value, Object context) {
        // A value of any other type fails here with ClassCastException, before the context cast
        // runs.
        NonuplePayload messagePayload = (NonuplePayload) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
