package app.annotation;

/**
 * Neither equality nor hashing is supported: both always throw.
 */
public final class UnsupportedIdentity {
    /**
     * Throws NullPointerException, so instances cannot serve as hash keys or set elements.
     */
    @Override
    public boolean equals(Object obj) {
        throw null;
    }

    @Override
    public int hashCode() {
        throw null;
    }
}
