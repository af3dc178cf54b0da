/*
 * Forwards a Flutter method-channel call to one ClientActivity handler picked by the index given
 * at construction: 0 to searchedDataRequest, 1 to exitRequest, 2 to clientListRequest, and any
 * other value to graphDataRequest. Each case returns right after delegating, and the handler gets
 * the call and result untouched and must answer it.
 */
package com.syriria.xiqmobileapp.activity.device;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class ClientRequestListener implements MethodChannel.MethodCallHandler {
    public final int handlerIndex;
    public final  ClientActivity  activity;
    public ClientRequestListener(ClientActivity activity, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.activity = activity;
    }
    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (this.handlerIndex) {
            case 0: {
                this.activity.searchedDataRequest(call, result);
                return;
            }
            case 1: {
                this.activity.exitRequest(call, result);
                return;
            }
            case 2: {
                this.activity.clientListRequest(call, result);
                return;
            }
            // Every index other than 0, 1 and 2 lands here, including negative ones, so this class
            // never answers a call as not implemented by itself.
            default: {
                this.activity.graphDataRequest(call, result);
            }
        }
    }
}
