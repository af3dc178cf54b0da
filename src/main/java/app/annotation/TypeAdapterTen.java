package app.annotation;

import java.util.HashMap;

import encoding.ProtobufTagBuilder;

import s7.e_2;
import s7.f_2;

/**
 * Shared adapter for OpaqueKeyB. Its class initializer registers field tag 1.
 */
public final class TypeAdapterTen implements e_2 {
    public static final TypeAdapterTen INSTANCE = new TypeAdapterTen();

    static {
        // Runs once at class initialisation, after INSTANCE exists. The tag and map fill both
        // argument pairs.
        ProtobufTagBuilder builder = new ProtobufTagBuilder(4, null);
        builder.tag = 1;
        ProtobufTag protobufTag = builder.build();
        HashMap hashMap = new HashMap();
        EncoderRegistry.registerEncoder(protobufTag, hashMap, protobufTag, hashMap);
    }

    @Override
    public final void a(Object obj, Object obj2) {
        OpaqueKeyB opaqueKeyB = (OpaqueKeyB) obj;
        f_2 context = (f_2) obj2;
        throw null;
    }
}
