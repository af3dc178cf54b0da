/*
 * Discards suppressed throwables: addSuppressed ignores both arguments and records nothing.
 */
package app.annotation;

import errors.SuppressionStrategy;

public final class NoOpSuppressionStrategy extends SuppressionStrategy {
    public NoOpSuppressionStrategy() {
        super(3);
    }

    @Override
    public final void addSuppressed(Throwable th, Throwable th2) {
    }
}
