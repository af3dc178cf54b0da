/*
 * Passes a Flutter method-channel call to one of WireLessActivity's static handle methods based on
 * the index fixed at construction: 0 exit, 1 graph, and any other value wireless data. The static
 * methods give the listener access to handlers that are private to the activity.
 */
package com.syriria.xiqmobileapp.activity.device;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class WireLessRequestListener implements MethodChannel.MethodCallHandler {
    public final int handlerIndex;
    public final  WireLessActivity activity;

    public WireLessRequestListener(WireLessActivity activity,int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.activity = activity;
    }
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.handlerIndex) {
            case 0: {
                WireLessActivity.handleExitRequest(this.activity, call, result);
                return;
            }
            case 1: {
                WireLessActivity.handleGraphRequest(this.activity, call, result);
                return;
            }
            // The last branch needs no return: index 2 and every other unmatched index reach
            // handleWirelessRequest.
            default:
                WireLessActivity.handleWirelessRequest(this.activity, call, result);
        }
    }
}
