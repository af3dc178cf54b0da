/*
 * Runs one onboarding screen step chosen at construction: variant 0 starts device onboarding, and
 * any other value starts the external admin flow, both through static methods that take the
 * screen.
 */
package com.syriria.xiqmobileapp.activity;

public final class OnboardRunnableDelegate implements Runnable {
    public final int variant;
    public final DeviceOnboardActivity target;

    public OnboardRunnableDelegate(DeviceOnboardActivity target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.variant) {
            case 0:
                DeviceOnboardActivity.startDeviceOnboard(this.target);
                return;
            default:
                DeviceOnboardActivity.startExtAdmin(this.target);
        }
    }
}
