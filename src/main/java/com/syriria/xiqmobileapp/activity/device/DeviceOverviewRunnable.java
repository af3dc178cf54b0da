package com.syriria.xiqmobileapp.activity.device;

/**
 * One Runnable class serves three DeviceOverviewActivity jobs: 0 calls sendDeviceUpdateOnDone, 1
 * calls sendDeviceUpdateOnResume, and any other index calls onUpdateTick.
 */
public final class DeviceOverviewRunnable implements Runnable {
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
                DeviceOverviewActivity.sendDeviceUpdateOnDone(this.activity);
                return;
            }
            case 1: {
                DeviceOverviewActivity.sendDeviceUpdateOnResume(this.activity);
                return;
            }
            default: {
                DeviceOverviewActivity.onUpdateTick(this.activity);
            }
        }
    }
}
