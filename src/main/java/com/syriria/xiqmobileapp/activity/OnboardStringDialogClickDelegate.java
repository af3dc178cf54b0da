/*
 * Dialog button listener that carries a message string captured when built and hands it, with the
 * dialog and the pressed button index, to the onboarding screen's static continue handler.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.DialogInterface;

public final class OnboardStringDialogClickDelegate implements DialogInterface.OnClickListener {
    public final int variant;
    public final Object target;
    public final String message;

    public OnboardStringDialogClickDelegate(DeviceOnboardActivity target, String message) {
        this.variant = 0;
        this.target = target;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only variant 0 has a case, and the constructor always sets 0.
        switch (variant) {
            case 0:
                DeviceOnboardActivity.getDetailsOnContinue((DeviceOnboardActivity) target, message, dialog, which);
                return;
        }
    }
}
