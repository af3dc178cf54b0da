/*
 * Extends c1_2 with d, which returns a List of values for a key that may be null.
 */
package s5;

import java.util.List;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public interface w0_2<K, V> extends c1_2<K, V> {
    List<V> d(@NullableDecl K key);
}
