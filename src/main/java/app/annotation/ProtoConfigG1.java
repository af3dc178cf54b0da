/*
 * Supplies the ObjectEncoder singleton for ProtoMessageG1. Its static block runs once, after
 * INSTANCE is assigned, and builds three ProtobufTag annotations for tags 1 to 3. Tags 1 and 2
 * each go into a one-entry map under their annotation type, which is then copied. Tag 3 goes
 * through EncoderRegistry.registerEncoder.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import u.ProtobufBuilder;

public final class ProtoConfigG1 implements ObjectEncoder {
    public static final ProtoConfigG1 INSTANCE = new ProtoConfigG1();

    static {
        // Builds the Protobuf field annotations for tags 1 to 3; only the last one is handed to the registry.
        ProtobufBuilder builder1 = new ProtobufBuilder(4, null);
        // Each tag is set before build() is called, on a builder that no other block uses.
        builder1.tag = 1;
        Annotation annotation1 = builder1.build();
        Map properties1 = new HashMap<>();
        // The key is ProtobufTag.class, the annotation type of every ProtobufTag.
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
        ProtobufTag lastAnnotation = builder3.build();
        HashMap lastProperties = new HashMap<>();
        // The same map serves as target and snapshot source, so the copy made after the put
        // includes the tag-3 entry.
        EncoderRegistry.registerEncoder(lastAnnotation, lastProperties, lastAnnotation, lastProperties);
    }

    @Override
    public final void encode(Object value, Object context) {
        // A value of another type fails with ClassCastException.
        ProtoMessageG1 message = (ProtoMessageG1) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
