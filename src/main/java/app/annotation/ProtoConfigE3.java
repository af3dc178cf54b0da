/*
 * Supplies the ObjectEncoder singleton for ProtoMessageE3. The static block runs once when the
 * class loads, after INSTANCE is set, and creates eight ProtobufTag annotations, each from a fresh
 * ProtobufBuilder with its own field number. The blocks for tags 1 to 7 each place their
 * annotation in a map keyed by its annotation type and take an unmodifiable copy of that map. Tag
 * 8 is passed to EncoderRegistry.registerEncoder instead. encode narrows its two Object parameters
 * to the message and context types.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import u.ProtobufBuilder;

public final class ProtoConfigE3 implements ObjectEncoder {
    public static final ProtoConfigE3 INSTANCE = new ProtoConfigE3();

    static {
        // Builds the Protobuf field annotations for tags 1 to 8; only the last one is handed to the registry.
        ProtobufBuilder builder1 = new ProtobufBuilder(4, null);
        // A new builder per block, with tag assigned before build(), keeps each annotation's field
        // number independent of the blocks before it.
        builder1.tag = 1;
        Annotation annotation1 = builder1.build();
        Map properties1 = new HashMap<>();
        // The key is ProtobufTag.class, the value annotationType() gives for any ProtobufTag, so
        // each map has exactly one entry.
        properties1.put(annotation1.annotationType(), annotation1);
        Collections.unmodifiableMap(new HashMap<>(properties1));
        ProtobufBuilder builder2 = new ProtobufBuilder(4, null);
        builder2.tag = 2;
        Annotation annotation2 = builder2.build();
        Map properties2 = new HashMap<>();
        properties2.put(annotation2.annotationType(), annotation2);
        Collections.unmodifiableMap(new HashMap<>(properties2));
        ProtobufBuilder builder3 = new ProtobufBuilder(4, null);
        builder3.tag = 3;
        Annotation annotation3 = builder3.build();
        Map properties3 = new HashMap<>();
        properties3.put(annotation3.annotationType(), annotation3);
        Collections.unmodifiableMap(new HashMap<>(properties3));
        ProtobufBuilder builder4 = new ProtobufBuilder(4, null);
        builder4.tag = 4;
        Annotation annotation4 = builder4.build();
        Map properties4 = new HashMap<>();
        properties4.put(annotation4.annotationType(), annotation4);
        Collections.unmodifiableMap(new HashMap<>(properties4));
        ProtobufBuilder builder5 = new ProtobufBuilder(4, null);
        builder5.tag = 5;
        Annotation annotation5 = builder5.build();
        Map properties5 = new HashMap<>();
        properties5.put(annotation5.annotationType(), annotation5);
        Collections.unmodifiableMap(new HashMap<>(properties5));
        ProtobufBuilder builder6 = new ProtobufBuilder(4, null);
        builder6.tag = 6;
        Annotation annotation6 = builder6.build();
        Map properties6 = new HashMap<>();
        properties6.put(annotation6.annotationType(), annotation6);
        Collections.unmodifiableMap(new HashMap<>(properties6));
        ProtobufBuilder builder7 = new ProtobufBuilder(4, null);
        builder7.tag = 7;
        Annotation annotation7 = builder7.build();
        Map properties7 = new HashMap<>();
        properties7.put(annotation7.annotationType(), annotation7);
        Collections.unmodifiableMap(new HashMap<>(properties7));
        ProtobufBuilder builder8 = new ProtobufBuilder(4, null);
        builder8.tag = 8;
        // build() yields a ProtobufTag here, the type registerEncoder requires for both its
        // annotation and value parameters.
        ProtobufTag lastAnnotation = builder8.build();
        HashMap lastProperties = new HashMap<>();
        // Using one map as both target and snapshot source means the put happens before the copy,
        // so the snapshot contains the tag-8 entry.
        EncoderRegistry.registerEncoder(lastAnnotation, lastProperties, lastAnnotation, lastProperties);
    }

    @Override
    public final void encode(Object value, Object context) {
        // Any value that is not a ProtoMessageE3 fails with ClassCastException.
        ProtoMessageE3 message = (ProtoMessageE3) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
