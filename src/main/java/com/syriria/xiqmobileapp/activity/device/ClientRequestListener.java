package com.syriria.xiqmobileapp.activity.device;

import ea.h_2;
import ea.i_2;

/**
 * Forwards each call to one ClientActivity handler by handlerIndex: 0 is searched data, 1 is exit,
 * 2 is the client list, and any other value is graph data.
 */
public final class ClientRequestListener implements i_2.c_2 {
    public final int handlerIndex;
    public final  ClientActivity  activity;
    public ClientRequestListener(ClientActivity activity, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.activity = activity;
    }
    @Override
    public final void g(h_2 call, i_2.d_2 result) {
        switch (this.handlerIndex) {
            case 0: {
                ClientActivity.handleSearchedData(this.activity, call, result);
                return;
            }
            case 1: {
                ClientActivity.handleExit(this.activity, call, result);
                return;
            }
            case 2: {
                ClientActivity.handleClientList(this.activity, call, result);
                return;
            }
            // Any index outside 0 to 2 lands here without an error.
            default: {
                ClientActivity.handleGraphData(this.activity, call, result);
            }
        }
    }
}
