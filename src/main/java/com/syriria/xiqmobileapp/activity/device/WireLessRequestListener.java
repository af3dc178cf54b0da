package com.syriria.xiqmobileapp.activity.device;

import ea.h_2;
import ea.i_2;

/**
 * Routes to WireLessActivity by handlerIndex: 0 is exit, 1 is graph, and any other value is
 * wireless data. This matches the indices used by registerForExit, registerForGraphData and
 * registerForWirelessData.
 */
public final class WireLessRequestListener implements i_2.c_2 {
    public final int handlerIndex;
    public final  WireLessActivity activity;

    public WireLessRequestListener(WireLessActivity activity,int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.activity = activity;
    }
    @Override
    public final void g(h_2 call, i_2.d_2 result) {
        switch (this.handlerIndex) {
            case 0: {
                WireLessActivity.handleExitRequest(this.activity, call, result);
                return;
            }
            case 1: {
                WireLessActivity.handleGraphRequest(this.activity, call, result);
                return;
            }
            // Index 2 and any unlisted value land here.
            default:
                WireLessActivity.handleWirelessRequest(this.activity, call, result);
        }
    }
}
