/*
 * Routes clicks on device list screen views to one of three actions picked by the type given at
 * construction.
 */
package com.syriria.xiqmobileapp.activity;

import android.view.View;

public final class DeviceListClickDelegate implements View.OnClickListener {
    public final int type;
    public final DeviceListActivity target;

    public DeviceListClickDelegate(DeviceListActivity target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.type) {
            case 0:
                this.target.onSwitchClick(v);
                return;
            case 1:
                this.target.scrollToTop(v);
                return;
            // Type 2, and any value other than 0 or 1, collapses the sort sheet.
            default:
                this.target.collapseSortSheet(v);
        }
    }
}
