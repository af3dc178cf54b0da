/*
 * Weakly refers to a Throwable while keeping its identity hash, so hashCode stays the same after
 * the referent is cleared. Equality requires the exact class, the same stored hash and the same
 * current referent.
 */
package app.annotation;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ThrowableWeakReference extends WeakReference<Throwable> {

  public final int identityHash;

  public ThrowableWeakReference(
      Throwable referent,
      ReferenceQueue<Throwable> q) {
    super(referent, q);
    // The hash is taken at construction because get() may later return null.
    this.identityHash = System.identityHashCode(referent);
  }

  @Override
  public final int hashCode() {
    return identityHash;
  }

  @Override
  public final boolean equals(Object o) {
    if ((o != null) && (o.getClass() == ThrowableWeakReference.class)) {
      if (this == o) {
        return true;
      }
      ThrowableWeakReference that = (ThrowableWeakReference) o;
      // Two cleared references whose stored hashes match compare equal, since get() is null on
      // both.
      return (this.identityHash == that.identityHash) && (this.get() == that.get());
    } else {
      return false;
    }
  }
}
