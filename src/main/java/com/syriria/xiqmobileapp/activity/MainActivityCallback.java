/*
 * Serves as both success and failure listener for a task that reports app update info to the main
 * screen. On success the variant picks the handler: 0 for a resumed update, anything else for
 * fresh update info, while failure goes to the same handler whatever the variant.
 */
package com.syriria.xiqmobileapp.activity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

public final class MainActivityCallback implements OnSuccessListener, OnFailureListener {
    public final int variant;
    public final MainActivity target;

    public MainActivityCallback(MainActivity target, int variant) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public void onSuccess(Object resultObj) {
        switch (variant) {
            case 0:
                // resultObj must be an AppUpdateInfo, or the cast throws.
                target.handleResumedUpdate((AppUpdateInfo) resultObj);
                return;

            default:
                target.onUpdateInfo((AppUpdateInfo) resultObj);
        }
    }

    @Override
    public void onFailure(Exception e) {
        target.onUpdateCheckFailed(e);
    }
}
