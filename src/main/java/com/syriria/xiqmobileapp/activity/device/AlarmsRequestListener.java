/*
 * Routes a Flutter method-channel call to one of three AlarmsActivity handlers, chosen by the
 * index fixed at construction: 0 goes to alarmsListRequest, 1 to exitRequest, and any other value
 * to graphDataRequest. The call and its result object are passed through unchanged, so the chosen
 * handler is the one that must reply.
 */
package com.syriria.xiqmobileapp.activity.device;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class AlarmsRequestListener implements MethodChannel.MethodCallHandler {
    public final int handlerIndex;
    public final  AlarmsActivity  activity;
    public AlarmsRequestListener(AlarmsActivity activity, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.activity = activity;
    }
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.handlerIndex) {
            case 0: {
                this.activity.alarmsListRequest(call, result);
                return;
            }
            case 1: {
                this.activity.exitRequest(call, result);
                return;
            }
            default: {
                this.activity.graphDataRequest(call, result);
            }
        }
    }
}
