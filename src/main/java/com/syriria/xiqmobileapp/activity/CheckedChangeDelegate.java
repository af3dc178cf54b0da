package com.syriria.xiqmobileapp.activity;

import android.widget.CompoundButton;

import com.syriria.xiqmobileapp.activity.device.DevicesAddedActivity;
import com.syriria.xiqmobileapp.activity.menu_item_activities.SettingsMenuPage;

/**
 * Uses the same variant scheme as the click delegates: the constructor overload picks the handler,
 * and the checked state is forwarded unchanged.
 */
public final class CheckedChangeDelegate implements CompoundButton.OnCheckedChangeListener {
    public final int variant;
    public final Object target;

    public CheckedChangeDelegate(BioMetricsDialog target) {
        this.variant = 0;
        this.target = target;
    }

    public CheckedChangeDelegate(DevicesAddedActivity target) {
        this.variant = 1;
        this.target = target;
    }

    public CheckedChangeDelegate(SettingsMenuPage target) {
        this.variant = 2;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (variant) {
            case 0:
                BioMetricsDialog.onFingerprintSwitchChanged((BioMetricsDialog) target, buttonView, isChecked);
                return;

            case 1:
                DevicesAddedActivity.onNoShowCheckChanged((DevicesAddedActivity) target, buttonView, isChecked);
                return;

            // Only variant 2, set by the SettingsMenuPage constructor, reaches this branch.
            default:
                SettingsMenuPage.onFingerprintSwitchChanged((SettingsMenuPage) target, buttonView, isChecked);
        }
    }
}
