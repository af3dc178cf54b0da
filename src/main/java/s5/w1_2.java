/*
 * Writes values in protobuf wire format to the stream in a. Each field is described by an s7.d_2
 * whose @Protobuf annotation supplies the field number and integer encoding. e picks the encoding
 * from the value's runtime type: strings, collections as repeated fields, maps as key/value entry
 * messages, floating point, integers, booleans, bytes, registered encoders and enums. Defaults
 * such as null, zero, false and empty input write nothing. Nested messages go through g, which
 * runs the encoder once into a counting stream to learn the length, then writes the tag, length
 * and body.
 */
package s5;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.ProtoEnum;
import com.google.firebase.encoders.proto.Protobuf;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class w1_2 implements s7.f_2 {
    /**
     * Strings are written as UTF-8 bytes using this charset.
     */
    public static final Charset e = Charset.forName("UTF-8");
    /**
     * f and g describe the entry fields key (tag 1) and value (tag 2); h is the encoder passed to
     * g for each map entry in e.
     */
    public static final s7.d_2 f;
    public static final s7.d_2 g;
    public static final s7.e_2<Map.Entry<Object, Object>> h;
    /**
     * Not final, because g points it at a counting stream for the measuring pass and then restores
     * it.
     */
    public OutputStream a;
    /**
     * Lookups use value.getClass(), so only an exact class match finds an encoder; a subclass
     * falls through to the later checks.
     */
    public final Map<Class<?>, s7.e_2<?>> b;
    public final Map<Class<?>, s7.g_2<?>> c;
    /**
     * Used last in e for values no other branch handles, and written as a nested message.
     */
    public final s7.e_2<Object> d;

    static {
        AtProtobuf keyBuilder = new AtProtobuf();
        keyBuilder.tag(1);
        Annotation keyAnnotation = keyBuilder.build();
        HashMap keyProperties = new HashMap<>();
        keyProperties.put(keyAnnotation.annotationType(), keyAnnotation);
        f = new s7.d_2("key", v1_2.a(keyProperties), null);
        AtProtobuf valueBuilder = new AtProtobuf();
        valueBuilder.tag(2);
        Annotation valueAnnotation = valueBuilder.build();
        HashMap valueProperties = new HashMap<>();
        valueProperties.put(valueAnnotation.annotationType(), valueAnnotation);
        g = new s7.d_2("value", v1_2.a(valueProperties), null);
        h = u1_2.a;
    }

    /**
     * Returns the field number; a descriptor without a @Protobuf config throws EncodingException.
     */
    public static int i(s7.d_2 descriptor) {
        // For example, a descriptor built with tag 3 returns 3, which callers shift left by three
        // and combine with a wire type.
        Protobuf config = (Protobuf) descriptor.b.get(Protobuf.class);
        if (config == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        return config.tag();
    }

    /**
     * Same lookup as i, but it returns the whole config so callers can also read its intEncoding.
     */
    public static Protobuf j(s7.d_2 descriptor) {
        Protobuf config = (Protobuf) descriptor.b.get(Protobuf.class);
        if (config == null) {
            throw new EncodingException("Field has no @Protobuf config");
        }
        return config;
    }

    public final w1_2 b(s7.d_2 descriptor, int value) throws IOException {
        // Zero is never written, so a zero field costs no bytes.
        if (value == 0) {
            return this;
        }
        Protobuf config = j(descriptor);
        // Ordinal 0 writes a plain varint, 1 writes zigzag and 2 writes fixed 32-bit
        // little-endian; any other ordinal writes nothing.
        int ordinal = config.intEncoding().ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    // Fixed 32-bit encoding.
                    k(config.tag() << 3 | 5);
                    a.write(h(4).putInt(value).array());
                }
            } else {
                // Zigzag encoding for signed values.
                k(config.tag() << 3);
                // + binds tighter than ^, so this is (2 × value) ^ (value >> 31): -1 becomes -2 ^
                // -1 = 1 and 1 becomes 2, which keeps small negatives short.
                k(value + value ^ value >> 31);
            }
        } else {
            k(config.tag() << 3);
            // A negative int is sent as its unsigned 32-bit pattern, so -1 takes five bytes.
            k(value);
        }
        return this;
    }

    public final w1_2 c(s7.d_2 descriptor, long value) throws IOException {
        if (value == 0L) {
            return this;
        }
        Protobuf config = j(descriptor);
        // Same ordinal choice as b, except that fixed encoding uses wire type 1 and eight bytes.
        int ordinal = config.intEncoding().ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal == 2) {
                    // Fixed 64-bit encoding.
                    k(config.tag() << 3 | 1);
                    a.write(h(8).putLong(value).array());
                }
            } else {
                // Zigzag encoding for signed values.
                k(config.tag() << 3);
                // Zigzag on 64 bits: -1 gives -1 ^ -2 = 1, and 2 gives 0 ^ 4 = 4.
                l(value >> 63 ^ value + value);
            }
        } else {
            k(config.tag() << 3);
            // A negative long takes ten varint bytes.
            l(value);
        }
        return this;
    }

    /**
     * Branch order matters: Double and Float are tested before Number, and ProtoEnum before Enum,
     * so those values get their own encodings.
     */
    @Override
    public final s7.f_2 e(s7.d_2 descriptor, Object value) throws IOException {
        if (value == null) {
            return this;
        }
        if (value instanceof CharSequence) {
            CharSequence sequence = (CharSequence) value;
            if (sequence.length() == 0) {
                return this;
            }
            // Wire type 2, followed by the UTF-8 byte count rather than the char count; ü is one
            // char but two bytes.
            k(i(descriptor) << 3 | 2);
            byte[] bytes = sequence.toString().getBytes(e);
            k(bytes.length);
            a.write(bytes);
            return this;
        }
        if (value instanceof Collection) {
            // Each element is written under the same descriptor, which gives a repeated field; an
            // empty collection writes nothing, and null elements are skipped.
            for (Object item : (Collection) value) {
                e(descriptor, item);
            }
            return this;
        }
        if (value instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                g(h, descriptor, entry);
            }
            return this;
        }
        if (value instanceof Double) {
            double doubleValue = (Double) value;
            // -0.0 also equals 0.0 and is skipped, while NaN is not equal to 0.0 and is written.
            if (doubleValue != 0.0) {
                k(i(descriptor) << 3 | 1);
                a.write(h(8).putDouble(doubleValue).array());
            }
            return this;
        }
        if (value instanceof Float) {
            float floatValue = (Float) value;
            if (floatValue != 0.0F) {
                k(i(descriptor) << 3 | 5);
                a.write(h(4).putFloat(floatValue).array());
            }
            return this;
        }
        // Every other Number goes through c as a long, so an Integer takes the 64-bit path: -1
        // writes ten bytes under the default encoding.
        if (value instanceof Number) {
            c(descriptor, ((Number) value).longValue());
            return this;
        }
        if (value instanceof Boolean) {
            // false writes nothing, and true is written as the int 1.
            if ((Boolean) value) {
                b(descriptor, 1);
            }
            return this;
        }
        if (value instanceof byte[]) {
            byte[] data = (byte[]) value;
            int length = data.length;
            // An empty array is omitted, just like an empty string.
            if (length == 0) {
                return this;
            }
            k(i(descriptor) << 3 | 2);
            k(length);
            a.write(data);
            return this;
        }
        s7.e_2 objectEncoder = b.get(value.getClass());
        if (objectEncoder != null) {
            g(objectEncoder, descriptor, value);
            return this;
        }
        s7.b_2 valueEncoder = (s7.g_2<?>) c.get(value.getClass());
        if (valueEncoder != null) {
            // The value encoder writes through a z1_2 context built from this descriptor and this
            // writer.
            valueEncoder.a(value, new z1_2(descriptor, this, 0));
            return this;
        }
        if (value instanceof ProtoEnum) {
            // Proto enums use their declared number; other enums fall to the ordinal below, which
            // changes if the constants are reordered.
            b(descriptor, ((ProtoEnum) value).getNumber());
            return this;
        }
        if (value instanceof Enum) {
            b(descriptor, ((Enum) value).ordinal());
            return this;
        }
        g(d, descriptor, value);
        return this;
    }

    /**
     * Runs the encoder twice, so it must write the same bytes both times; an empty body of length
     * 0 writes no field at all.
     */
    public final <T> w1_2 g(s7.e_2<T> encoder, s7.d_2 descriptor, T value) throws IOException {
        // First pass measures the encoded length, second pass writes the message.
        r1_2 counter = new r1_2(0);
        long length;
        try {
            // a is restored in finally even when the encoder throws, so later writes go to the
            // real stream.
            OutputStream previous = a;
            a = counter;
            try {
                encoder.a(value, this);
            } finally {
                a = previous;
            }
            switch (counter.c) {
                case 0:
                    length = counter.d;
                    break;
                default:
                    length = counter.d;
                    break;
            }
        } catch (Throwable error) {
            // If closing the counter also fails, p1_2.a.f receives both errors and the original
            // error is rethrown.
            try {
                counter.close();
            } catch (Throwable closeError) {
                p1_2.a.f(error, closeError);
            }
            throw error;
        }
        counter.close();
        if (length == 0L) {
            return this;
        }
        // After measuring, the field is written as wire type 2: the tag, the varint length, then
        // the encoder's output.
        k(i(descriptor) << 3 | 2);
        l(length);
        encoder.a(value, this);
        return this;
    }

    public w1_2(OutputStream out, Map<Class<?>, s7.e_2<?>> objectEncoders, Map<Class<?>, s7.g_2<?>> valueEncoders, s7.e_2<Object> fallback) {
        a = out;
        this.b = objectEncoders;
        this.c = valueEncoders;
        d = fallback;
    }

    public static ByteBuffer h(int size) {
        // Fixed-width fields are little-endian, which is what the protobuf wire format uses.
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public final s7.f_2 a(String name, long value) throws IOException {
        c(s7.d_2.a(name), value);
        return this;
    }

    @Override
    public final s7.f_2 d(String name, Object value) throws IOException {
        e(s7.d_2.a(name), value);
        return this;
    }

    /**
     * Writes a top-level message with no tag or length prefix. A class with no registered encoder
     * throws EncodingException.
     */
    public final w1_2 f(Object value) throws IOException {
        if (value == null) {
            return this;
        }
        // f needs an exact-class entry in b; unlike e, it does not fall back to d.
        s7.b_2 encoder = (s7.e_2<?>) b.get(value.getClass());
        if (encoder == null) {
            String className = String.valueOf(value.getClass());
            // 15 is the length of the text "No encoder for ".
            int capacity = className.length() + 15;
            String message = t.a1_2.a(new StringBuilder(capacity), "No encoder for ", className);
            throw new EncodingException(message);
        }
        encoder.a(value, this);
        return this;
    }

    // Writes an unsigned 32-bit varint.
    public final void k(int value) throws IOException {
        // Example: 300 writes 0xAC and then 0x02, low seven bits first, with the high bit marking
        // that more bytes follow; >>> lets negative values end after five bytes.
        for (; (value & ~0x7f) != 0L; value >>>= 7) {
            a.write(value & 0x7f | 0x80);
        }
        a.write(value & 0x7f);
    }

    // Writes an unsigned 64-bit varint.
    public final void l(long value) throws IOException {
        // Same seven-bit grouping on 64 bits, at most ten bytes.
        for (; (~0x7fL & value) != 0L; value >>>= 7) {
            a.write((int) value & 0x7f | 0x80);
        }
        a.write((int) value & 0x7f);
    }
}
