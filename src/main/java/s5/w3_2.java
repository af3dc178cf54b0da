package s5;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Shared encoder for d6_2 messages. The static block builds field configs for tags 1 and 2.
 */
public final class w3_2 implements ObjectEncoder {
    public static final w3_2 a = new w3_2();

    static {
        u.z0_2 tag1Builder = new u.z0_2(3, null);
        tag1Builder.a = 1;
        Annotation tag1Annotation = tag1Builder.d();
        Map tag1Properties = new HashMap<>();
        tag1Properties.put(tag1Annotation.annotationType(), tag1Annotation);
        // The unmodifiable copy is not kept.
        Collections.unmodifiableMap(new HashMap<>(tag1Properties));
        u.z0_2 tag2Builder = new u.z0_2(3, null);
        tag2Builder.a = 2;
        q1_2 tag2Config = tag2Builder.d();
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
