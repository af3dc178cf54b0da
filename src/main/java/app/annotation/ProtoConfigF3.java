/*
 * Provides the ObjectEncoder singleton for ProtoMessageF3. The static block runs once after
 * INSTANCE is set and builds ProtobufTag annotations for fields 1 and 2. The first is mapped under
 * its annotation type and copied; the second is sent to EncoderRegistry.registerEncoder.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import u.ProtobufBuilder;

public final class ProtoConfigF3 implements ObjectEncoder {
    public static final ProtoConfigF3 INSTANCE = new ProtoConfigF3();

    static {
        // Builds the Protobuf field annotations for tags 1 to 2; only the last one is handed to the registry.
        ProtobufBuilder builder1 = new ProtobufBuilder(4, null);
        // The tag is set on this block's own builder before build() is called.
        builder1.tag = 1;
        Annotation annotation1 = builder1.build();
        Map properties1 = new HashMap<>();
        // ProtobufTag.annotationType() returns ProtobufTag.class, so that class is the map's only
        // key.
        properties1.put(annotation1.annotationType(), annotation1);
        Collections.unmodifiableMap(new HashMap<>(properties1));
        ProtobufBuilder builder2 = new ProtobufBuilder(4, null);
        builder2.tag = 2;
        ProtobufTag lastAnnotation = builder2.build();
        HashMap lastProperties = new HashMap<>();
        // Passing one map twice means the registry's put precedes its copy, so the snapshot holds
        // the tag-2 entry.
        EncoderRegistry.registerEncoder(lastAnnotation, lastProperties, lastAnnotation, lastProperties);
    }

    @Override
    public final void encode(Object value, Object context) {
        ProtoMessageF3 message = (ProtoMessageF3) value;
        ObjectEncoderContext encoderContext = (ObjectEncoderContext) context;
        throw null;
    }
}
