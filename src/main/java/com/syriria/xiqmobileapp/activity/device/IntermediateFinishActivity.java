/*
 * Shows a progress screen while it fires several device-data requests, then polls every five
 * seconds until all of them have reported back and moves on to DevicesAddedActivity or to an error
 * path. onCreate starts the requests and schedules the first poll; the UpdateMe runnable re-posts
 * itself and then calls checkIfDone, which counts down attemptCounter and reads completion flags
 * held mostly in DataHolder plus the local device360DataRcvd. Polling stops through
 * removeCallbacks on success, on timeout, on error and in onDestroy.
 */
package com.syriria.xiqmobileapp.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.DeviceListActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;

import org.json.JSONArray;

public class IntermediateFinishActivity extends BaseActivity {
    private static final String TAG = IntermediateFinishActivity.class.getCanonicalName();

    /**
     * Created with the creating thread's Looper, which for an activity field is the main thread,
     * so UpdateMe and the activity starts it triggers run there.
     */
    private final Handler cHandler = new Handler();
    public DeviceService deviceService;
    public  String deviceId;
    /**
     * Set by the getDevice360Details callbacks on success and on error alike, so it means the
     * request was answered, not that it succeeded.
     */
    private boolean device360DataRcvd = false;
    /**
     * Polls left before giving up; with 10 set in onCreate and a 5000 ms delay, the wait lasts
     * about 50 seconds.
     */
    private int attemptCounter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intermediate_finish);
        this.attemptCounter = 10;
        this.device360DataRcvd = false;
        showProgressBar();

        this.deviceService = DeviceService.getInstance(getApplicationContext());
        deviceId = DataHolder.getInstance().getDeviceId();
        // Without a device id nothing can be fetched, so the screen goes straight to the error
        // path before any request or poll is scheduled.
        if (deviceId == null) {
            gotoErrorState();
            return;
        }

        this.deviceService.getDeviceDetailsWithId(deviceId);

        String serialNo = PreferenceStorage.getStringPref(getApplicationContext(), "SERIAL_NUM");

        // The stack-member request is made only for serial numbers starting with 'sn-'; for any
        // other the flag is set true at once, so isAllDataReceived does not wait on a request that
        // was never sent.
        if (serialNo.startsWith("sn-")) {
            DataHolder.getInstance().setStackMemDataRecvd(false);
            this.deviceService.getStackMembers(deviceId);
        } else {
            DataHolder.getInstance().setStackMemDataRecvd(true);
        }

        long endTime = System.currentTimeMillis();
        // Same 24-hour window as elsewhere, 86,400,000 ms before now, shared by the 360 and
        // clear-alarms requests below.
        long startTime = endTime - 24*60*60*1000;

        this.deviceService.getDevice360Details(String.valueOf(startTime), String.valueOf(endTime), new ResponseReceiver() {

            @Override
            public void onSuccess(int responseCode, Object responseObj) {
                device360DataRcvd = true;
            }

            @Override
            public void onError(String errorDesc) {
                device360DataRcvd = true;
            }
        });

        this.deviceService.getDeviceHealthStatus(deviceId);

        // Stores only the length of the returned array as the clear-alarm count; the overview flag
        // is set on error too, so a failure keeps the earlier count but still lets polling finish.
        this.deviceService.getClearAlarmsList(String.valueOf(startTime), String.valueOf(endTime), "0", String.valueOf(1000), new ResponseReceiver() {

            @Override
            public void onSuccess(int responseCode, Object responseObj) {
                JSONArray jsonArray = (JSONArray) responseObj;

                DataHolder.getInstance().getDeviceInsight().setClearAlarms(jsonArray.length());
                DataHolder.getInstance().setClearalarmsOverviewRecvd(true);
            }

            @Override
            public void onError(String errorDesc) {
                Log.d("ClearAlarmsCount", "Error");
                DataHolder.getInstance().setClearalarmsOverviewRecvd(true);
            }
        });

        // First poll runs after 5000 ms; later polls are scheduled by runPeriodicCheck.
        letsUpdate();
    }

    private final Runnable UpdateMe = () -> runPeriodicCheck();

    /**
     * Schedules the next poll and checks whether all device data has arrived.
     */
    private void runPeriodicCheck() {
        // Posting the next poll before checking matters: checkIfDone removes UpdateMe on success
        // or timeout, which cancels this just-posted run, whereas posting afterwards would leave a
        // poll queued after the activity has moved on.
        letsUpdate();
        checkIfDone();
    }

    private void checkIfDone() {
        // Decrementing before the check means that, starting at 10, the tenth check sees 0;
        // success is tested first, so data arriving on that same check still wins over the
        // timeout.
        this.attemptCounter--;
        if(isAllDataReceived()) {
            // On success, stops polling and resets the onboarding location details and network
            // policy in DataHolder before starting DevicesAddedActivity and finishing.
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            DataHolder.getInstance().clearLocationOnboardDetails();
            DataHolder.getInstance().setNetworkPolicyToBeAssigned(null);

            Intent intent = new Intent(this, DevicesAddedActivity.class);
            startActivity(intent);
            finish();
        } else if(this.attemptCounter == 0) {
            Log.e(TAG, "checkIfDone: 10 Attempts done.. Seems server is down or error occurred");
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            gotoErrorState();
        }
    }

    /**
     * Reached from onCreate with a null id and from checkIfDone on timeout; removing an already
     * removed callback does nothing. finishAffinity closes this activity and those below it in the
     * task with the same affinity, leaving the newly started DeviceListActivity.
     */
    private void gotoErrorState() {
        cHandler.removeCallbacks(UpdateMe);
        hideProgressBar();
        Toast toast = Toast.makeText(this, "Error getting device details!", Toast.LENGTH_LONG);

        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
        Intent intent = new Intent(this, DeviceListActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Always posts the same Runnable instance, so a single removeCallbacks(UpdateMe) cancels
     * whichever run is pending.
     */
    private void letsUpdate() {
        cHandler.postDelayed(UpdateMe, 5000);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending poll so it cannot run checkIfDone and start activities after this one
        // is destroyed.
        cHandler.removeCallbacks(UpdateMe);
        super.onDestroy();
    }

    /**
     * True only when all five flags are set: four are read from the DataHolder singleton, of which
     * this class sets the stack-member and clear-alarms flags, and the fifth is device360DataRcvd.
     */
    private boolean isAllDataReceived() {
        return DataHolder.getInstance().getDeviceDataRecvd() && DataHolder.getInstance().getStackMemDataRecvd()
                && DataHolder.getInstance().getClearalarmsOverviewRecvd()
                && DataHolder.getInstance().getDeviceHealthRecvd() && device360DataRcvd;
    }

}
