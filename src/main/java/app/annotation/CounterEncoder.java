/*
 * Firebase ObjectEncoder for Counter values, shared through the INSTANCE singleton. When the class
 * initializes, it builds one protobuf tag annotation with tag 1 and passes it, with a new empty
 * HashMap, to EncoderRegistry.registerEncoder.
 */
package app.annotation;

import java.util.HashMap;

import tags.ProtobufTagBuilder;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class CounterEncoder implements ObjectEncoder {
    public static final CounterEncoder INSTANCE = new CounterEncoder();

    static {
        ProtobufTagBuilder builder = new ProtobufTagBuilder(4, null);
        builder.tag = 1;
        ProtobufTag protobufTag = builder.build();
        HashMap hashMap = new HashMap();
        EncoderRegistry.registerEncoder(protobufTag, hashMap, protobufTag, hashMap);
    }

    @Override
    public final void encode(Object obj, Object contextObj) {
        // Both casts throw ClassCastException unless given a Counter and an ObjectEncoderContext.
        Counter counter = (Counter) obj;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObj;
        throw null;
    }
}
