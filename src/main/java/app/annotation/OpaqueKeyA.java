package app.annotation;

// Equality and hashing are not supported; both always throw a NullPointerException.
public final class OpaqueKeyA {
  /**
   * Because of this, instances cannot serve as keys in hash-based collections.
   */
  @Override
  public final boolean equals(Object o) {
    throw null;
  }

  @Override
  public final int hashCode() {
    throw null;
  }
}
