/*
 * Hands back a byte array as is; other non-null types throw ClassCastException.
 */
package app.annotation;

import v2.e_2;

public final class ByteArrayMapper implements e_2 {
    public static final e_2 INSTANCE = new ByteArrayMapper();

    @Override
    public final Object apply(Object obj) {
        return (byte[]) obj;
    }
}
