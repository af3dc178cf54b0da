/*
 * Routes a click to one of four static handlers on UploadPhotosActivity, chosen by an index fixed
 * at construction. The activity is passed along, so one listener class serves several buttons.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.view.View;

public final class UploadPhotosClickListener implements View.OnClickListener {

    public final int actionIndex;
    public final UploadPhotosActivity activity;

    public UploadPhotosClickListener(UploadPhotosActivity activity, int actionIndex) {
        this.actionIndex = actionIndex;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (actionIndex) {
            case 0:
                UploadPhotosActivity.onAddButtonClick(activity, v);
                break;
            case 1:
                UploadPhotosActivity.onCameraButtonClick(activity, v);
                break;
            case 2:
                UploadPhotosActivity.onBrowseButtonClick(activity, v);
                break;
            // Any index other than 0, 1 or 2, negatives included, goes to the capture handler.
            default:
                UploadPhotosActivity.onCaptureButtonClick(activity, v);
                break;
        }
    }
}
