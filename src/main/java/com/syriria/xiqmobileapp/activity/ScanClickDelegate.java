/*
 * Routes scan screen clicks: type 0 finishes the screen, and any other type toggles the
 * flashlight.
 */
package com.syriria.xiqmobileapp.activity;

import android.view.View;

public final class ScanClickDelegate implements View.OnClickListener {
    public final int type;
    public final ScanDeviceByMlKitActivity target;

    /**
     * The type is fixed here and decides the action, so each clickable view gets its own instance.
     */
    public ScanClickDelegate(ScanDeviceByMlKitActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                this.target.finish();
                return;
            default:
                this.target.switchFlashlight();
        }
    }
}
