/*
 * Firebase ObjectEncoder for Session values, shared through INSTANCE. When the class initializes,
 * it builds protobuf tag annotations numbered 1 to 4 in order, each from a fresh
 * ProtobufTagBuilder with the same arguments. Tags 1 to 3 are each put in a new HashMap keyed by
 * their annotation type, and tag 4 alone is passed, with an empty HashMap, to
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

public final class SessionEncoder implements ObjectEncoder {
    /**
     * Created before the static block runs, since static initializers execute in textual order.
     */
    public static final SessionEncoder INSTANCE = new SessionEncoder();

    static {
        ProtobufTagBuilder builder = new ProtobufTagBuilder(4, null);
        builder.tag = 1;
        Map hashMap = new HashMap();
        ProtobufTag protobufTag = builder.build();
        hashMap.put(protobufTag.annotationType(), protobufTag);
        Collections.unmodifiableMap(new HashMap(hashMap));
        builder = new ProtobufTagBuilder(4, null);
        builder.tag = 2;
        hashMap = new HashMap();
        ProtobufTag secondTag = builder.build();
        hashMap.put(secondTag.annotationType(), secondTag);
        Collections.unmodifiableMap(new HashMap(hashMap));
        builder = new ProtobufTagBuilder(4, null);
        builder.tag = 3;
        hashMap = new HashMap();

        Annotation protobufTag2 = builder.build();
        hashMap.put(protobufTag2.annotationType(), protobufTag2);
        Collections.unmodifiableMap(new HashMap(hashMap));
        builder = new ProtobufTagBuilder(4, null);
        builder.tag = 4;
        ProtobufTag protobufTag3 = builder.build();
        HashMap hashMap2 = new HashMap();
        EncoderRegistry.registerEncoder(protobufTag3, hashMap2, protobufTag3, hashMap2);
    }

    @Override
    public final void encode(Object obj, Object contextObj) {
        // Both casts throw ClassCastException unless given a Session and an ObjectEncoderContext.
        Session session = (Session) obj;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObj;
        throw null;
    }
}
