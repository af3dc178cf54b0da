package com.syriria.xiqmobileapp.activity;

import android.view.View;

public final class OnboardClickDelegate implements View.OnClickListener {
    public final int type;
    public final DeviceOnboardActivity target;

    /**
     * Type 0 starts the account switch thread. Every other value, not just 1, opens the barcode scan.
     */
    public OnboardClickDelegate(DeviceOnboardActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                DeviceOnboardActivity.startSwitchThread(this.target, v);
                return;
            default:
                DeviceOnboardActivity.scanBarcode(this.target, v);
        }
    }
}
