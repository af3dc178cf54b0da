/*
 * Stores a ProtobufTag under ProtobufTag.class in the caller's map after a null check, then takes
 * an unmodifiable copy of the snapshot source.
 */
package app.annotation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Objects;

public final class EncoderRegistry {
    public static void registerEncoder(ProtobufTag annotation, HashMap properties, ProtobufTag value, HashMap snapshotSource) {
        Objects.requireNonNull(annotation);
        properties.put(ProtobufTag.class, value);
        Collections.unmodifiableMap(new HashMap<>(snapshotSource));
    }
}
