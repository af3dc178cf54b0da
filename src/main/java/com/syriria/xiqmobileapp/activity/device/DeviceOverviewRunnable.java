/*
 * Lets DeviceOverviewActivity hand its own work to a Handler or thread as a plain Runnable without
 * a separate class per job; the index fixed at construction decides which activity method run
 * invokes.
 */
package com.syriria.xiqmobileapp.activity.device;

/**
 * One Runnable class serves three DeviceOverviewActivity jobs: 0 calls sendDeviceUpdateFromDone, 1
 * calls sendDeviceUpdateFromResume, and any other index calls onTick.
 */
public final class DeviceOverviewRunnable implements Runnable {
    /**
     * Never changes after construction, so an instance repeats the same job each time it is
     * posted; for example, one built with index 2 calls onTick on every run.
     */
    public final int handlerIndex;
    public final DeviceOverviewActivity activity;
    public DeviceOverviewRunnable(DeviceOverviewActivity activity,int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.activity = activity;
    }
    @Override
    public final void run() {
        switch (this.handlerIndex) {
            case 0: {
                this.activity.sendDeviceUpdateFromDone();
                return;
            }
            case 1: {
                this.activity.sendDeviceUpdateFromResume();
                return;
            }
            default: {
                this.activity.onTick();
            }
        }
    }
}
