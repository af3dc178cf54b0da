package com.syriria.xiqmobileapp.activity;

import android.content.DialogInterface;

/**
 * A dialog button listener of the onboard screen. The dialog and the pressed button index are
 * passed through unchanged.
 */
public final class OnboardDialogClickDelegate implements DialogInterface.OnClickListener {
    public final int variant;
    public final Object target;

    public OnboardDialogClickDelegate(DeviceOnboardActivity target) {
        this.variant = 0;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (variant) {
            case 0:
                DeviceOnboardActivity.scanAgainOnDismiss((DeviceOnboardActivity) target, dialog, which);
                return;
        }
    }
}
