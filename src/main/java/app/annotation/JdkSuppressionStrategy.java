/*
 * Records a suppressed exception by delegating to Throwable.addSuppressed on the primary
 * throwable.
 */
package app.annotation;

import errors.SuppressionStrategy;

public final class JdkSuppressionStrategy extends SuppressionStrategy {
    public JdkSuppressionStrategy() {
        super(3);
    }

    @Override
    public final void addSuppressed(Throwable th, Throwable th2) {
        th.addSuppressed(th2);
    }
}
