package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import encoding.ProtobufTagBuilder;

import s7.e_2;
import s7.f_2;

/**
 * Shared adapter for Metric.
 */
public final class TypeAdapterFour implements e_2 {
    public static final TypeAdapterFour INSTANCE = new TypeAdapterFour();

    static {
        // Tags 1 to 4 are each put in their own single-entry map keyed by annotation type; every
        // map holds exactly one entry. Only tag 5 reaches EncoderRegistry, with the same tag and
        // an empty map in both argument pairs. Tag numbers must stay distinct within this adapter.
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
    public final void a(Object obj, Object obj2) {
        Metric metric = (Metric) obj;
        f_2 context = (f_2) obj2;
        throw null;
    }
}
