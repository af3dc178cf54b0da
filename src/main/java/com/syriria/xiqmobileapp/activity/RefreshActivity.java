/*
 * Shows a progress bar and starts several fetches: managed devices, the managed-device count and,
 * when a DEVICE_ID preference is set, that device's details and its 360 widgets. It then checks
 * DataHolder's received flags every 5 seconds for up to 10 ticks. It closes as soon as the flags
 * report the data has arrived, or after the tenth tick with a "Refresh Failed" toast. cHandler,
 * attemptCounter and deviceDetailsRecvd are the state shared between onCreate, the polling
 * runnable and checkIfDone.
 */
package com.syriria.xiqmobileapp.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;

import org.json.JSONArray;

public class RefreshActivity extends BaseActivity {

    private static final String TAG = RefreshActivity.class.getName();

    public DeviceService deviceService;

    /**
     * Built during construction on the main thread, so with no Looper given it uses the main
     * looper and UpdateMe runs on the UI thread.
     */
    private final Handler cHandler = new Handler();
    // Polls every few seconds until the refreshed data has arrived
    private final Runnable UpdateMe = () -> {
        // The next tick is posted before the check, so a check that finishes the screen must
        // remove that pending post, and it does.
        letsUpdate();
        checkIfDone();
    };

    /**
     * Starts true when no device ID is stored, so only the update flag gates completion. Otherwise
     * it starts false and is re-read from DataHolder on each tick.
     */
    public Boolean deviceDetailsRecvd;
    public String deviceId;

    /**
     * Ticks left before giving up. 10 ticks of 5000 ms allow about 50 seconds in total.
     */
    private int attemptCounter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_repository);

        // Reset here so each launch of the screen gets a full 10 attempts.
        attemptCounter = 10;
        showProgressBar();

        deviceService = DeviceService.getInstance(getApplicationContext());

        deviceId = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");

        deviceService.getManagedDevices();
        LoginService.getInstance(getApplicationContext()).getManagedDeviceCount();
        if((deviceId != null) && !deviceId.isEmpty()) {
            deviceDetailsRecvd = false;
            deviceService.getDeviceDetailsWithId(deviceId);
            refreshDevice360Widgets();
        } else {
            deviceDetailsRecvd = true;
        }
        // Schedules only the first tick, 5 seconds after creation, and every tick after that
        // reschedules itself.
        letsUpdate();
    }

    private void checkIfDone() {
        attemptCounter--;
        final Boolean updateComplete = DataHolder.getInstance().getUpdateDataRecvd();
        if((deviceId != null) && !deviceId.isEmpty()) {
            deviceDetailsRecvd = DataHolder.getInstance().getDeviceDataRecvd();
        }
        // Completion is checked first, so data arriving on the tenth tick finishes the screen
        // without the failure toast.
        if(updateComplete && deviceDetailsRecvd) {
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            finish();
        }
        else if(attemptCounter == 0) {
            Log.e(TAG, "checkIfDone: 10 Attempts done.. Seems server is down or error occurred");
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            // Toast...
            Toast toast = Toast.makeText(RefreshActivity.this, "Refresh Failed",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Leaving the screen ends the polling, so no later tick shows a toast or finishes again.
        cHandler.removeCallbacks(UpdateMe);
        super.onDestroy();
    }

    private void letsUpdate() {
        // Each tick waits 5000 ms after the previous one was posted.
        cHandler.postDelayed( UpdateMe, 5000);
    }

    private void refreshDevice360Widgets() {

        final long curTs = System.currentTimeMillis();
        // one day in milliseconds
        long oneDayPrev = curTs - 86400000L;
        // Both bounds are epoch milliseconds sent as text. For example, curTs 1000000000000 gives
        // a start of 999913600000.
        final String startDate = String.valueOf(oneDayPrev);
        final String endDate = String.valueOf(curTs);

        // Both callbacks are empty, so this screen does not wait on or use this response.
        deviceService.getDevice360Details(startDate, endDate, new ResponseReceiver() {
            @Override
            public void onError(String errorDescription) {
            }

            @Override
            public void onSuccess(int statusCode, Object responseObj) {
            }
        });

        deviceService.getDeviceHealthStatus(deviceId);

        int pageSize = 1000;
        // Asks for page "0" with up to 1000 entries, and the clear-alarm count saved is the length
        // of the returned array.
        deviceService.getClearAlarmsList(startDate, endDate, "0", String.valueOf(pageSize), new ResponseReceiver() {
            @Override
            public void onError(String errorDescription) {
                Log.d("ClearAlarmsCount", "Error");
                // The received flag is also set on error, so it means the request has finished
                // rather than that a count was stored.
                DataHolder.getInstance().setClearalarmsOverviewRecvd(true);
            }

            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                JSONArray alarmArray = (JSONArray) responseObj;
                DataHolder.getInstance().getDeviceInsight().setClearAlarms(alarmArray.length());

                DataHolder.getInstance().setClearalarmsOverviewRecvd(true);
            }
        });
    }
}
