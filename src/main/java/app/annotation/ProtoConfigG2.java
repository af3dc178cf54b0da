/*
 * Provides the ObjectEncoder singleton for ProtoMessageG2. The static block runs once at class
 * load, after INSTANCE is set, and creates four ProtobufTag annotations numbered 1 to 4, each from
 * a new ProtobufBuilder. The first three are each placed in a map under their annotation type, and
 * each map is copied into an unmodifiable map. The fourth is handed to
 * EncoderRegistry.registerEncoder. encode narrows its arguments to the message and context types.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import u.ProtobufBuilder;

public final class ProtoConfigG2 implements ObjectEncoder {
    public static final ProtoConfigG2 INSTANCE = new ProtoConfigG2();

    static {
        // Builds the Protobuf field annotations for tags 1 to 4; only the last one is handed to the registry.
        ProtobufBuilder builder1 = new ProtobufBuilder(4, null);
        // A new builder per block, with tag assigned before build(), keeps the field numbers
        // independent.
        builder1.tag = 1;
        Annotation annotation1 = builder1.build();
        Map properties1 = new HashMap<>();
        // annotationType() returns ProtobufTag.class here, so each map has one entry under that
        // key.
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
        ProtobufTag lastAnnotation = builder4.build();
        HashMap lastProperties = new HashMap<>();
        // One map is both target and snapshot source, so the registry's put lands before its copy
        // and the tag-4 entry is included.
        EncoderRegistry.registerEncoder(lastAnnotation, lastProperties, lastAnnotation, lastProperties);
    }

    @Override
    public final void encode(Object value, Object context) {
        // Values that are not ProtoMessageG2 fail with ClassCastException.
        ProtoMessageG2 message = (ProtoMessageG2) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
