package com.syriria.xiqmobileapp.activity.device;

import ea.h_2;
import ea.i_2;

/**
 * Forwards each call to one AlarmsActivity handler chosen by handlerIndex: 0 is the alarms list, 1
 * is exit, and any other value is graph data.
 */
public final class AlarmsRequestListener implements i_2.c_2 {
    public final int handlerIndex;
    public final  AlarmsActivity  activity;
    public AlarmsRequestListener(AlarmsActivity activity, int handlerIndex) {
        this.handlerIndex = handlerIndex;
        this.activity = activity;
    }
    @Override
    public final void g(h_2 call, i_2.d_2 result) {
        switch (this.handlerIndex) {
            case 0: {
                AlarmsActivity.handleAlarmsList(this.activity, call, result);
                return;
            }
            case 1: {
                AlarmsActivity.handleExit(this.activity, call, result);
                return;
            }
            // Takes every index other than 0 and 1, including negative ones, without failing.
            default: {
                AlarmsActivity.handleGraphData(this.activity, call, result);
            }
        }
    }
}
