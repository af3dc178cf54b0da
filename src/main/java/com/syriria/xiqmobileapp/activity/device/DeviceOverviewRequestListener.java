/*
 * Dispatches a Flutter method-channel call to one of five DeviceOverviewActivity handlers
 * according to the index stored at construction: 0 health status, 1 switch graph, 2 graph, 3 the
 * general Flutter handler, and anything else the stack graph. One instance serves exactly one
 * branch for its whole life, and the activity handler receives the result object it must answer.
 */
package com.syriria.xiqmobileapp.activity.device;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class DeviceOverviewRequestListener implements MethodChannel.MethodCallHandler {
    public final int handlerIndex;
    public final DeviceOverviewActivity activity;
    public DeviceOverviewRequestListener(DeviceOverviewActivity activity, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.activity = activity;
    }
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.handlerIndex) {
            case 0: {
                this.activity.handleHealthStatus(call, result);
                return;
            }
            case 1: {
                this.activity.handleSwitchGraph(call, result);
                return;
            }
            case 2: {
                this.activity.handleGraph(call, result);
                return;
            }
            case 3: {
                this.activity.handleFlutter(call, result);
                return;
            }
            // The fallback branch: an instance built with 4, or with any index above 3 or below 0,
            // always calls handleStackGraph.
            default: {
                this.activity.handleStackGraph(call, result);
            }
        }
    }
}
