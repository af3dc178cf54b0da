package app.annotation;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import encoding.ProtobufTagBuilder;

import s7.e_2;
import s7.f_2;

/**
 * Shared adapter for Payload.
 */
public final class TypeAdapterThree implements e_2 {
    public static final TypeAdapterThree INSTANCE = new TypeAdapterThree();

    static {
        // Tag 1 is put in a single-entry map keyed by annotation type. Only tag 2 is registered,
        // with the same tag and empty map in both argument pairs.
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
    public final void a(Object obj, Object obj2) {
        Payload payload = (Payload) obj;
        f_2 context = (f_2) obj2;
        throw null;
    }
}
