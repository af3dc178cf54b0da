/*
 * Polls the server for the status of the onboarding task until DataHolder holds an onboard device,
 * then moves on to the next screen. A single Runnable is posted on a Handler every 12000 ms; each
 * run requests the status, posts itself again and then calls checkIfDone, which cancels the posted
 * run on success or after 10 attempts. Errors from the request and running out of attempts both
 * end in gotoErrorState.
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
import com.syriria.xiqmobileapp.activity.CustomDialogClass;
import com.syriria.xiqmobileapp.activity.WelcomeActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;

public class IntermediateGetDevice extends BaseActivity {

    /**
     * Counts down the polls left; onCreate sets it to 10, and with one poll every 12000 ms the
     * limit is reached roughly 120 seconds after the screen opens.
     */
    private int attemptCounter;
    public DeviceService deviceService;
    private static final String TAG = IntermediateGetDevice.class.getName();
    public String make;
    private final Handler cHandler = new Handler();    //declare handler

    private final Runnable UpdateMe = new Runnable() {
        @Override
        public void run() {
            // onSuccess does nothing here; completion is detected only by checkIfDone finding a
            // device in DataHolder.
            deviceService.getWipTaskStatus(new ResponseReceiver() {
                @Override
                public void onSuccess(int code, Object receivedObject) {

                }

                @Override
                public void onError(String errorresult) {
                    gotoErrorState(errorresult);
                }
            });
            //code to run every 12 sec
            letsUpdate();
            checkIfDone();
        }
    };

    /**
     * Decrements first, then checks for a device, so a device found on the tenth run still wins
     * over the attempt limit. Trace: counter 10 after onCreate, 9 after the first run, 0 after the
     * tenth, which triggers the error path.
     */
    private void checkIfDone() {
        attemptCounter--;
        Intent intent;
        if (DataHolder.getInstance().getOnboardDevice() != null) {
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            // The make stored under DEVICE_MAKE, compared ignoring case against a fixed value,
            // picks the next screen: a match skips DeviceDetailsPage and goes straight to
            // OnboardSuccessConfActivity.
            if (make.equalsIgnoreCase("WiNG"))
                intent = new Intent(IntermediateGetDevice.this, OnboardSuccessConfActivity.class);
            else
                intent = new Intent(IntermediateGetDevice.this, DeviceDetailsPage.class);
            startActivity(intent);
            finish();
            return;
        }
        if (attemptCounter == 0) {
            Log.e(TAG, "checkIfDone: 10 Attempts done.. Seems server is down or error occurred");
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            gotoErrorState(null);
        }
    }

    /**
     * Stops polling and the progress bar itself because it is also reached from the request's
     * onError, not only from checkIfDone. A null message falls back to a default text.
     */
    private void gotoErrorState(String errorResult) {
        cHandler.removeCallbacks(UpdateMe);
        hideProgressBar();
        Toast toast;
        if (errorResult == null)
            errorResult = "Error Onboarding!";
        // An already-onboarded device shows the device-list dialog and keeps this screen; every
        // other error shows a toast and restarts at WelcomeActivity, dropping the task below.
        if (errorResult.equals("Device Already Onboarded")) {
            showAlert();
        } else {
            toast = Toast.makeText(IntermediateGetDevice.this, errorResult, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            startActivity(new Intent(IntermediateGetDevice.this, WelcomeActivity.class));
            finishAffinity();
        }
    }

    private void letsUpdate() {
        cHandler.postDelayed(UpdateMe, 12000);
    }

    private void showAlert() {
        CustomDialogClass cdc = new CustomDialogClass();
        cdc.setCurrentItem(CustomDialogClass.CustomDialogItem.devList);
        //show dialog
        cdc.show(getSupportFragmentManager(), "Alert");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate_get_device);
        attemptCounter = 10;
        showProgressBar();
        deviceService = DeviceService.getInstance(getApplicationContext());
        make = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_MAKE");
        letsUpdate();
    }

    @Override
    public void onDestroy() {
        // A screen left while the task runs polls no more.
        cHandler.removeCallbacks(UpdateMe);
        super.onDestroy();
    }
}
