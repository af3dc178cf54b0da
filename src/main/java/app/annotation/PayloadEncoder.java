/*
 * Firebase ObjectEncoder for Payload values, shared through INSTANCE. When the class initializes,
 * it builds tag annotation 1 and stores it in a HashMap keyed by its annotation type. It then
 * builds tag 2 from a fresh builder and passes it, with an empty HashMap, to
 * EncoderRegistry.registerEncoder.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import tags.ProtobufTagBuilder;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class PayloadEncoder implements ObjectEncoder {
    public static final PayloadEncoder INSTANCE = new PayloadEncoder();

    static {
        ProtobufTagBuilder builder = new ProtobufTagBuilder(4, null);
        builder.tag = 1;
        Annotation protobufTag = builder.build();
        Map hashMap = new HashMap();
        hashMap.put(protobufTag.annotationType(), protobufTag);
        Collections.unmodifiableMap(new HashMap(hashMap));
        builder = new ProtobufTagBuilder(4, null);
        builder.tag = 2;
        ProtobufTag protobufTag2 = builder.build();
        HashMap hashMap2 = new HashMap();
        EncoderRegistry.registerEncoder(protobufTag2, hashMap2, protobufTag2, hashMap2);
    }

    @Override
    public final void encode(Object obj, Object contextObj) {
        // Both casts throw ClassCastException unless given a Payload and an ObjectEncoderContext.
        Payload payload = (Payload) obj;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObj;
        throw null;
    }
}
