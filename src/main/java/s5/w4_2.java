package s5;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Shared encoder for g7_2 messages. The static block builds a config per field tag, from 1 to 7.
 */
public final class w4_2 implements ObjectEncoder {
    public static final w4_2 a = new w4_2();

    static {
        // Each builder takes 3 in its constructor, and its a is set to the field tag before d()
        // builds the annotation.
        u.z0_2 tag1Builder = new u.z0_2(3, null);
        tag1Builder.a = 1;
        Annotation tag1Annotation = tag1Builder.d();
        Map tag1Properties = new HashMap<>();
        tag1Properties.put(tag1Annotation.annotationType(), tag1Annotation);
        // The unmodifiable copies made for tags 1 to 6 are not kept.
        Collections.unmodifiableMap(new HashMap<>(tag1Properties));
        u.z0_2 tag2Builder = new u.z0_2(3, null);
        tag2Builder.a = 2;
        Annotation tag2Annotation = tag2Builder.d();
        Map tag2Properties = new HashMap<>();
        tag2Properties.put(tag2Annotation.annotationType(), tag2Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag2Properties));
        u.z0_2 tag3Builder = new u.z0_2(3, null);
        tag3Builder.a = 3;
        Annotation tag3Annotation = tag3Builder.d();
        Map tag3Properties = new HashMap<>();
        tag3Properties.put(tag3Annotation.annotationType(), tag3Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag3Properties));
        u.z0_2 tag4Builder = new u.z0_2(3, null);
        tag4Builder.a = 4;
        Annotation tag4Annotation = tag4Builder.d();
        Map tag4Properties = new HashMap<>();
        tag4Properties.put(tag4Annotation.annotationType(), tag4Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag4Properties));
        u.z0_2 tag5Builder = new u.z0_2(3, null);
        tag5Builder.a = 5;
        Annotation tag5Annotation = tag5Builder.d();
        Map tag5Properties = new HashMap<>();
        tag5Properties.put(tag5Annotation.annotationType(), tag5Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag5Properties));
        u.z0_2 tag6Builder = new u.z0_2(3, null);
        tag6Builder.a = 6;
        Annotation tag6Annotation = tag6Builder.d();
        Map tag6Properties = new HashMap<>();
        tag6Properties.put(tag6Annotation.annotationType(), tag6Annotation);
        Collections.unmodifiableMap(new HashMap<>(tag6Properties));
        u.z0_2 tag7Builder = new u.z0_2(3, null);
        tag7Builder.a = 7;
        // Tag 7 is built as a q1_2 and passed with its map to x2_2.a, unlike tags 1 to 6.
        q1_2 tag7Config = tag7Builder.d();
        HashMap tag7Properties = new HashMap<>();
        x2_2.a(tag7Config, tag7Properties, tag7Config, tag7Properties);
    }

    @Override
    public final void encode(Object value, Object contextObject) {
        g7_2 message = (g7_2) value;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObject;
        throw null;
    }
}
