/*
 * Wraps one screen instance as a Runnable whose run calls a single action on it, chosen by which
 * constructor built the object. Each constructor fixes a variant number (1, 3, 4 or 5) alongside
 * the target, and run switches on that number to cast the target back to the matching screen type.
 */
package com.syriria.xiqmobileapp.activity;

public final class ActivityRunnable implements Runnable {
    public final int variant;
    public final Object target;

    public ActivityRunnable(DeviceListActivity target) {
        this.variant = 1;
        this.target = target;
    }

    public ActivityRunnable(RestrictedActivity target) {
        this.variant = 3;
        this.target = target;
    }

    public ActivityRunnable(SuccessConfirmation target) {
        this.variant = 4;
        this.target = target;
    }

    public ActivityRunnable(WelcomeActivity target) {
        this.variant = 5;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 1:
                ((DeviceListActivity) target).callExtAdmin();
                return;

            case 3:
                RestrictedActivity.startExtAdmin((RestrictedActivity) target);
                return;

            case 4:
                ((SuccessConfirmation) target).navigateToNext();
                return;

            // Variant 5, set by the welcome screen constructor, has no case of its own and is
            // served here.
            default:
                ((WelcomeActivity) target).callExtAdmin();
        }
    }
}
