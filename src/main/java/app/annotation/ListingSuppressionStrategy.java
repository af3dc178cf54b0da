/*
 * Records suppressed throwables in the suppressions map, keyed by the primary throwable, instead
 * of calling Throwable.addSuppressed.
 */
package app.annotation;

import concurrent.WeakKeyMap;

import errors.SuppressionStrategy;

public final class ListingSuppressionStrategy extends SuppressionStrategy {
    public final WeakKeyMap suppressions = new WeakKeyMap(2);

    public ListingSuppressionStrategy() {
        super(3);
    }

    @Override
    public final void addSuppressed(Throwable th, Throwable th2) {
        // Rejects a throwable suppressing itself, the same rule Throwable.addSuppressed enforces.
        if (th2 == th) {
            throw new IllegalArgumentException("Self suppression is not allowed.", th2);
        }
        this.suppressions.getOrCreate(th, true).add(th2);
    }
}
