/*
 * Forwards scroll changes of a view to a static handler that acts on a bottom sheet behavior,
 * choosing the multi-factor screen's handler for variant 1 and the welcome screen's handler for
 * any other variant.
 */
package com.syriria.xiqmobileapp.activity;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class BottomSheetScrollListener implements View.OnScrollChangeListener {
    public final int variant;
    public final BottomSheetBehavior target;

    public BottomSheetScrollListener(BottomSheetBehavior target, int variant) {
        this.variant = variant;
        // Cases 1 and 2 fall through into default, so target is assigned for every variant, as the
        // final field requires.
        switch (variant) {
            case 1:
            case 2:

            default:
                this.target = target;
        }
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        switch (variant) {
            case 1:
                MultiFactorAuth.expandSheetOnScroll(target, v, scrollX, scrollY, oldScrollX, oldScrollY);
                return;

            // Every variant other than 1 lands here.
            default:
                WelcomeActivity.expandBottomSheet(target, v, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }
}
