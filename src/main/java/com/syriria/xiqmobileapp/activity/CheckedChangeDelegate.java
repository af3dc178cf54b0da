/*
 * Forwards a settings toggle's checked-state change, with the button and new state unchanged, to
 * the settings page's fingerprint handler.
 */
package com.syriria.xiqmobileapp.activity;

import android.widget.CompoundButton;

import com.syriria.xiqmobileapp.activity.menu_item_activities.SettingsMenuPage;

public final class CheckedChangeDelegate implements CompoundButton.OnCheckedChangeListener {
    public final int variant;
    public final Object target;

    public CheckedChangeDelegate(SettingsMenuPage target) {
        this.variant = 2;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the default branch exists, so every variant, including the 2 set by the
        // constructor, reaches the same call.
        switch (variant) {
            default:
                ((SettingsMenuPage) target).applyFingerprintState(buttonView, isChecked);
        }
    }
}
