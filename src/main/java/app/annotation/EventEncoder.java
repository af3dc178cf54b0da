/*
 * Firebase ObjectEncoder for Event values, shared through INSTANCE. When the class initializes, it
 * builds tag annotations 1, 2 and 3 in order, each from a fresh ProtobufTagBuilder. Tags 1 and 2
 * each go into their own HashMap keyed by annotation type, and tag 3 is passed, with an empty
 * HashMap, to EncoderRegistry.registerEncoder.
 */
package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import tags.ProtobufTagBuilder;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class EventEncoder implements ObjectEncoder {
    public final static EventEncoder INSTANCE = new EventEncoder();

    static {
        ProtobufTagBuilder builder = new ProtobufTagBuilder(4, null);
        builder.tag = 1;
        Map hashMap = new HashMap();
        Annotation protobufTag = builder.build();
        hashMap.put(protobufTag.annotationType(), protobufTag);
        Collections.unmodifiableMap(new HashMap(hashMap));
        builder = new ProtobufTagBuilder(4, null);
        builder.tag = 2;
        hashMap = new HashMap();
        protobufTag = builder.build();
        hashMap.put(protobufTag.annotationType(), protobufTag);
        Collections.unmodifiableMap(new HashMap(hashMap));
        builder = new ProtobufTagBuilder(4, null);
        builder.tag = 3;
        ProtobufTag protobufTag2 = builder.build();
        HashMap hashMap2 = new HashMap();
        EncoderRegistry.registerEncoder(protobufTag2, hashMap2, protobufTag2, hashMap2);
    }

    @Override
    public final void encode(Object obj, Object contextObj) {
        // Both casts throw ClassCastException unless given an Event and an ObjectEncoderContext.
        Event event = (Event) obj;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObj;
        throw null;
    }
}
