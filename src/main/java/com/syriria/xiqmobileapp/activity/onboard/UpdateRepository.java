/*
 * Shows a progress bar after onboarding until device data has arrived, then opens the welcome
 * screen. onCreate asks DeviceService and LoginService for the managed devices and their count,
 * clears the onboard device in DataHolder, and schedules the first poll on the handler. Each poll
 * posts the next one five seconds later and then checks DataHolder's update-received flag. Once
 * the flag is set, polling stops and the welcome screen opens. After ten polls without it, an
 * error toast is shown and the task is finished instead.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.WelcomeActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.model.DataHolder;

public class UpdateRepository extends BaseActivity {
    private final Handler cHandler = new Handler();
    private static final String TAG = UpdateRepository.class.getCanonicalName();
    /**
     * Polls left before giving up. It starts at 10 and drops once per check, so with 5000 ms
     * spacing the error path runs at the tenth check, about 50 seconds after create.
     */
    private int attemptCounter;
    public DeviceService deviceService;

    /**
     * Kept in one field because removeCallbacks matches by identity, so only this same instance
     * can cancel the pending poll.
     */
    private final Runnable UpdateMe = this::updateAndCheck;

    private void checkIfDone() {
        // The decrement comes before the flag test, so data that arrives by the tenth poll still
        // counts as success.
        attemptCounter--;
        if (DataHolder.getInstance().getUpdateDataRecvd()) {
            // updateAndCheck has already posted the next poll before calling here, so it must be
            // removed or it would run after finish.
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            startActivity(new Intent(UpdateRepository.this, WelcomeActivity.class));
            finish();
            return;
        }

        if (attemptCounter == 0) {
            Log.e(TAG, "checkIfDone: 10 Attempts done.. Seems server is down or error occurred");
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            gotoErrorState();
        }
    }

    private void gotoErrorState() {
        cHandler.removeCallbacks(UpdateMe);
        hideProgressBar();
        Toast toast = Toast.makeText(UpdateRepository.this, "Error getting device details!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
        startActivity(new Intent(UpdateRepository.this, WelcomeActivity.class));
        // Unlike the success path's finish, this closes every activity beneath this one in the
        // task.
        finishAffinity();
    }

    // Reschedules the next poll, then checks whether the update data has arrived
    private void updateAndCheck() {
        letsUpdate();
        checkIfDone();
    }

    private void letsUpdate() {
        cHandler.postDelayed(UpdateMe, 5000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_repository);

        attemptCounter = 10;
        showProgressBar();
        deviceService = DeviceService.getInstance(getApplicationContext());
        deviceService.getManagedDevices();
        LoginService.getInstance(getApplicationContext()).getManagedDeviceCount();

        DataHolder.getInstance().setOnboardDevice(null);

        // No check runs at once; the first one happens 5 seconds from now.
        letsUpdate();
    }

    @Override
    public void onDestroy() {
        // A screen left before the data arrived polls no more.
        cHandler.removeCallbacks(UpdateMe);
        super.onDestroy();
    }
}
