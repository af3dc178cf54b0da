package com.syriria.xiqmobileapp.activity.device;

import ea.h_2;
import ea.i_2;

/**
 * Dispatches by handlerIndex: 0 is health status, 1 is the switch graph, 2 is the graph, 3 is the
 * flutter call, and any other value is the stack graph.
 */
public final class DeviceOverviewRequestListener implements i_2.c_2 {
    public final int handlerIndex;
    public final DeviceOverviewActivity activity;
    public DeviceOverviewRequestListener(DeviceOverviewActivity activity, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.activity = activity;
    }
    @Override
    public final void g(h_2 call, i_2.d_2 result) {
        switch (this.handlerIndex) {
            case 0: {
                DeviceOverviewActivity.handleHealthStatusCall(this.activity, call, result);
                return;
            }
            case 1: {
                DeviceOverviewActivity.handleSwitchGraphCall(this.activity, call, result);
                return;
            }
            case 2: {
                DeviceOverviewActivity.handleGraphCall(this.activity, call, result);
                return;
            }
            case 3: {
                DeviceOverviewActivity.handleFlutterCall(this.activity, call, result);
                return;
            }
            // Unlisted indices, negative ones included, reach the stack graph handler. Each index
            // must match the one used when the listener was created.
            default: {
                DeviceOverviewActivity.handleStackGraphCall(this.activity, call, result);
            }
        }
    }
}
