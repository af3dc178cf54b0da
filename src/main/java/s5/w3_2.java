/*
 * Declares a stateless ObjectEncoder for d6_2 values, exposed as one shared instance. Its static
 * initializer builds @Protobuf annotations for field tags 1 and 2 with AtProtobuf. Tag 1 is
 * wrapped in a map keyed by annotation type, and tag 2 is passed with its map to x2_2.a.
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

public final class w3_2 implements ObjectEncoder {
    /**
     * One shared instance is enough because the class has no fields.
     */
    public static final w3_2 a = new w3_2();

    static {
        AtProtobuf tag1Builder = new AtProtobuf();
        tag1Builder.tag(1);
        Annotation tag1Annotation = tag1Builder.build();
        Map tag1Properties = new HashMap<>();
        tag1Properties.put(tag1Annotation.annotationType(), tag1Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag1Properties));
        AtProtobuf tag2Builder = new AtProtobuf();
        tag2Builder.tag(2);
        Protobuf tag2Config = tag2Builder.build();
        HashMap tag2Properties = new HashMap<>();
        x2_2.a(tag2Config, tag2Properties, tag2Config, tag2Properties);
    }

    @Override
    public final void encode(Object value, Object contextObject) {
        d6_2 message = (d6_2) value;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObject;
        throw null;
    }
}
