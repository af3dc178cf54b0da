/*
 * Declares a stateless ObjectEncoder for g7_2 values, exposed as one shared instance. Its static
 * initializer builds @Protobuf annotations for field tags 1 to 7 with AtProtobuf. Tags 1 to 6 are
 * each put in a map keyed by annotation type and copied into an unmodifiable map.
 */
package s5;

import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.Protobuf;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class w4_2 implements ObjectEncoder {
    /**
     * One shared instance is enough because the class keeps no fields.
     */
    public static final w4_2 a = new w4_2();

    static {
        // Each builder is given its field tag before build()
        // builds the annotation.
        AtProtobuf tag1Builder = new AtProtobuf();
        tag1Builder.tag(1);
        Annotation tag1Annotation = tag1Builder.build();
        Map tag1Properties = new HashMap<>();
        // Keying by annotationType() files the annotation under its annotation interface, the same
        // key form that w1_2.i and j read with Protobuf.class.
        tag1Properties.put(tag1Annotation.annotationType(), tag1Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag1Properties));
        AtProtobuf tag2Builder = new AtProtobuf();
        tag2Builder.tag(2);
        Annotation tag2Annotation = tag2Builder.build();
        Map tag2Properties = new HashMap<>();
        tag2Properties.put(tag2Annotation.annotationType(), tag2Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag2Properties));
        AtProtobuf tag3Builder = new AtProtobuf();
        tag3Builder.tag(3);
        Annotation tag3Annotation = tag3Builder.build();
        Map tag3Properties = new HashMap<>();
        tag3Properties.put(tag3Annotation.annotationType(), tag3Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag3Properties));
        AtProtobuf tag4Builder = new AtProtobuf();
        tag4Builder.tag(4);
        Annotation tag4Annotation = tag4Builder.build();
        Map tag4Properties = new HashMap<>();
        tag4Properties.put(tag4Annotation.annotationType(), tag4Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag4Properties));
        AtProtobuf tag5Builder = new AtProtobuf();
        tag5Builder.tag(5);
        Annotation tag5Annotation = tag5Builder.build();
        Map tag5Properties = new HashMap<>();
        tag5Properties.put(tag5Annotation.annotationType(), tag5Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag5Properties));
        AtProtobuf tag6Builder = new AtProtobuf();
        tag6Builder.tag(6);
        Annotation tag6Annotation = tag6Builder.build();
        Map tag6Properties = new HashMap<>();
        tag6Properties.put(tag6Annotation.annotationType(), tag6Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag6Properties));
        AtProtobuf tag7Builder = new AtProtobuf();
        tag7Builder.tag(7);
        // Tag 7 is built as a Protobuf and passed with its map to x2_2.a, unlike tags 1 to 6.
        Protobuf tag7Config = tag7Builder.build();
        HashMap tag7Properties = new HashMap<>();
        x2_2.a(tag7Config, tag7Properties, tag7Config, tag7Properties);
    }

    @Override
    public final void encode(Object value, Object contextObject) {
        // A value that is not a g7_2, or a context that is not an ObjectEncoderContext, fails
        // these casts with ClassCastException.
        g7_2 message = (g7_2) value;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObject;
        throw null;
    }
}
