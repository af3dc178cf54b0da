/*
 * Closes the flash-LED screen, first telling the device to stop locating if the user asks.
 * confirmAction reads the return-to-normal checkbox. When it is checked, the stored device id goes
 * to DeviceService.unlocateDevice behind a progress bar, and both the success and the error
 * callback hide the bar and finish. When it is unchecked, the screen finishes at once.
 */
package com.syriria.xiqmobileapp.activity.troubleshoot;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;

public class FlashLEDConfirmation extends BaseActivity {

    public CheckBox returnToNormal;
    public DeviceService deviceService;
    private static final String TAG = FlashLEDConfirmation.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_led_confirmation);

        deviceService = DeviceService.getInstance(getApplicationContext());
    }

    public void confirmAction(View v) {
        // Looked up on each confirm rather than in onCreate, so this field stays null until the
        // first click.
        returnToNormal = findViewById(R.id.return_normal_chk);

        if (returnToNormal.isChecked()) {
            recallFlashLED();
        } else {
            finish();
        }
    }

    private void recallFlashLED() {
        String deviceID = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");
        showProgressBar();

        deviceService.unlocateDevice(deviceID, new ResponseReceiver() {

            @Override
            public void onSuccess(int statusCode, Object data) {
                Log.d(TAG, "onSuccess: Device unlocated Successfully");
                hideProgressBar();
                finish();
            }

            @Override
            public void onError(String error) {
                // The error is only logged, with no toast, and the screen closes just as on
                // success.
                ErrorLogger.logError("onError: Device unlocating failed ", error, TAG);
                hideProgressBar();
                finish();
            }
        });
    }
}
