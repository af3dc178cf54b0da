/*
 * Firebase ObjectEncoder for Metric values, shared through INSTANCE. When the class initializes,
 * it builds protobuf tag annotations numbered 1 to 5 in order, each from a fresh
 * ProtobufTagBuilder created with the same arguments. Tags 1 to 4 are each placed in a new HashMap
 * keyed by their annotation type, and tag 5 alone is passed, with an empty HashMap, to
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

public final class MetricEncoder implements ObjectEncoder {
    /**
     * Created before the static block runs, since static initializers execute in textual order;
     * registration therefore happens once, on class initialization.
     */
    public static final MetricEncoder INSTANCE = new MetricEncoder();

    static {
        ProtobufTagBuilder builder = new ProtobufTagBuilder(4, null);
        builder.tag = 1;
        Annotation protobufTag = builder.build();
        Map hashMap = new HashMap();
        hashMap.put(protobufTag.annotationType(), protobufTag);
        Collections.unmodifiableMap(new HashMap(hashMap));
        builder = new ProtobufTagBuilder(4, null);
        builder.tag = 2;
        protobufTag = builder.build();
        hashMap = new HashMap();
        hashMap.put(protobufTag.annotationType(), protobufTag);
        Collections.unmodifiableMap(new HashMap(hashMap));
        builder = new ProtobufTagBuilder(4, null);
        builder.tag = 3;
        protobufTag = builder.build();
        hashMap = new HashMap();
        hashMap.put(protobufTag.annotationType(), protobufTag);
        Collections.unmodifiableMap(new HashMap(hashMap));
        builder = new ProtobufTagBuilder(4, null);
        builder.tag = 4;
        protobufTag = builder.build();
        hashMap = new HashMap();
        hashMap.put(protobufTag.annotationType(), protobufTag);
        Collections.unmodifiableMap(new HashMap(hashMap));
        builder = new ProtobufTagBuilder(4, null);
        builder.tag = 5;
        ProtobufTag protobufTag2 = builder.build();
        HashMap hashMap2 = new HashMap();
        EncoderRegistry.registerEncoder(protobufTag2, hashMap2, protobufTag2, hashMap2);
    }

    @Override
    public final void encode(Object obj, Object contextObj) {
        // Both casts throw ClassCastException unless given a Metric and an ObjectEncoderContext.
        Metric metric = (Metric) obj;
        ObjectEncoderContext context = (ObjectEncoderContext) contextObj;
        throw null;
    }
}
