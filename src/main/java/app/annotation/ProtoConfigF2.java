/*
 * Supplies the shared ObjectEncoder singleton for ProtoMessageF2. At class load, after INSTANCE is
 * assigned, the static block builds nine ProtobufTag annotations, each from its own
 * ProtobufBuilder with tags 1 through 9 in order. Each of the first eight is stored in a one-entry
 * map under its annotation type, and that map is copied into an unmodifiable map. The ninth is
 * handed to EncoderRegistry.registerEncoder, which puts it in an empty map and then snapshots that
 * map. encode casts its arguments to the message and context types.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import u.ProtobufBuilder;

public final class ProtoConfigF2 implements ObjectEncoder {
    public static final ProtoConfigF2 INSTANCE = new ProtoConfigF2();

    static {
        // Builds the Protobuf field annotations for tags 1 to 9; only the last one is handed to the registry.
        ProtobufBuilder builder1 = new ProtobufBuilder(4, null);
        // Every block starts from a new builder and sets tag before build() is called, so tag
        // values never leak between blocks.
        builder1.tag = 1;
        Annotation annotation1 = builder1.build();
        Map properties1 = new HashMap<>();
        // Because annotationType() of a ProtobufTag is ProtobufTag.class, the entry is keyed by
        // that class.
        properties1.put(annotation1.annotationType(), annotation1);
        // The copy is taken after the put, so the unmodifiable map contains that single entry.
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
        Annotation annotation8 = builder8.build();
        Map properties8 = new HashMap<>();
        properties8.put(annotation8.annotationType(), annotation8);
        Collections.unmodifiableMap(new HashMap<>(properties8));
        ProtobufBuilder builder9 = new ProtobufBuilder(4, null);
        builder9.tag = 9;
        // build() returns a ProtobufTag, which matches registerEncoder's parameter types.
        ProtobufTag lastAnnotation = builder9.build();
        HashMap lastProperties = new HashMap<>();
        // The same map is passed as target and snapshot source, so the entry put for tag 9 is
        // already in it when the copy is made.
        EncoderRegistry.registerEncoder(lastAnnotation, lastProperties, lastAnnotation, lastProperties);
    }

    @Override
    public final void encode(Object value, Object context) {
        // Values of any other type fail here with ClassCastException.
        ProtoMessageF2 message = (ProtoMessageF2) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
