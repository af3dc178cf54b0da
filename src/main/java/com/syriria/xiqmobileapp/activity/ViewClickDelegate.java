/*
 * Forwards view clicks to one of six screens or a list row holder, whichever built the listener.
 * Each constructor stores a fixed variant (1, 3, 4, 5, 7, 8 or 9) with its target, and onClick
 * switches on it to cast the target back. Some targets are called through instance methods and
 * others through static methods that take the target and the view.
 */
package com.syriria.xiqmobileapp.activity;

import android.view.View;

import com.syriria.xiqmobileapp.activity.device.DeviceInformation;
import com.syriria.xiqmobileapp.activity.manage.PlayVideoActivity;
import com.syriria.xiqmobileapp.activity.manage.ShowImageActivity;
import com.syriria.xiqmobileapp.adaptor.DeviceListAdapter;

public final class ViewClickDelegate implements View.OnClickListener {
    public final int variant;
    public final Object target;

    public ViewClickDelegate(MultiFactorAuth target) {
        this.variant = 1;
        this.target = target;
    }

    public ViewClickDelegate(RestrictedActivity target) {
        this.variant = 3;
        this.target = target;
    }

    public ViewClickDelegate(WelcomeActivity target) {
        this.variant = 4;
        this.target = target;
    }

    public ViewClickDelegate(DeviceInformation target) {
        this.variant = 5;
        this.target = target;
    }

    public ViewClickDelegate(PlayVideoActivity target) {
        this.variant = 7;
        this.target = target;
    }

    public ViewClickDelegate(ShowImageActivity target) {
        this.variant = 8;
        this.target = target;
    }

    public ViewClickDelegate(DeviceListAdapter.ViewHolder target) {
        this.variant = 9;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // No constructor sets 2 or 6, and the holder's variant 9 is handled by default.
        switch (variant) {
            case 1:
                ((MultiFactorAuth) target).onSubmitClick(v);
                return;

            case 3:
                RestrictedActivity.onSwitchClick((RestrictedActivity) target, v);
                return;

            case 4:
                ((WelcomeActivity) target).onSwitchClick(v);
                return;

            case 5:
                ((DeviceInformation) target).showEditHostNameDialog(v);
                return;

            case 7:
                ((PlayVideoActivity) target).showMediaEditDialog(v);
                return;

            case 8:
                ((ShowImageActivity) target).showEditDialog(v);
                return;

            // The holder's click goes through a static method of the holder class, given the
            // holder and the clicked view.
            default:
                DeviceListAdapter.ViewHolder.dispatchClick((DeviceListAdapter.ViewHolder) target, v);
        }
    }
}
