/*
 * Represents a Protobuf field annotation as a plain object holding a tag and an IntEncoding. Its
 * equality, hash code and text are all derived from those two fields.
 */
package app.annotation;

import com.google.firebase.encoders.proto.Protobuf.IntEncoding;

import java.lang.annotation.Annotation;

public final class ProtobufTag implements Annotation {
    public final int tag;
    public final IntEncoding intEncoding;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ProtobufTag)) {
            return false;
        }
        ProtobufTag otherTag = (ProtobufTag) other;
        // intEncoding must be non-null here, since its equals method is called on it directly.
        return tag == otherTag.tag && intEncoding.equals(otherTag.intEncoding);
    }

    public ProtobufTag(int tag, IntEncoding intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override
    public final Class<? extends Annotation> annotationType() {
        return ProtobufTag.class;
    }

    @Override
    public final int hashCode() {
        // Only tag and intEncoding feed the hash, the same fields equals compares, so equal tags
        // hash alike.
        return (tag ^ 0xde0d66) + (intEncoding.hashCode() ^ 0x79ad669e);
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + tag + ", intEncoding=" + intEncoding + ")";
    }
}
