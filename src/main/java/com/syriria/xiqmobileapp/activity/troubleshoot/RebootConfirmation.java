/*
 * Asks the user to confirm rebooting the device whose name is stored in preferences. Cancel just
 * closes the screen. Confirm sends the stored device id to DeviceService.rebootDevice while a
 * progress bar shows. Success opens SuccessConfirmation with the action label and device name and
 * then closes this screen. Error shows a toast and closes.
 */
package com.syriria.xiqmobileapp.activity.troubleshoot;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.SuccessConfirmation;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;

public class RebootConfirmation extends BaseActivity {

    public TextView txtReboot;
    public String deviceName;
    private static final String TAG = RebootConfirmation.class.getCanonicalName();
    public DeviceService deviceService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reboot_confirmation);

        txtReboot = findViewById(R.id.txt_reboot);
        deviceName = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_NAME");
        txtReboot.setText("Are you sure you want to reboot the " + deviceName);

        deviceService = DeviceService.getInstance(getApplicationContext());
    }

    public void cancelRebootAction(View v) {
        finish();
    }

    public void confirmRebootAction(View v) {
        // The id is read at confirm time, not in onCreate, so it reflects the preference as it
        // stands when the button is pressed.
        String deviceID = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");
        showProgressBar();
        deviceService.rebootDevice(deviceID, new ResponseReceiver() {
            @Override
            public void onError(String error) {
                hideProgressBar();
                Toast toast = Toast.makeText(RebootConfirmation.this, "Failed to reboot device", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();

                finish();
            }

            @Override
            public void onSuccess(int statusCode, Object data) {
                Log.d(TAG, "confirmUpdateAction: Reboot successful");
                hideProgressBar();
                Intent rebootSuccess = new Intent(RebootConfirmation.this, SuccessConfirmation.class);
                // The keys "Caller" and "Name" carry the action label and device name to the
                // success screen.
                rebootSuccess.putExtra("Caller", "reboot");
                rebootSuccess.putExtra("Name", deviceName);
                startActivity(rebootSuccess);
                // Finishing after the start means Back from the success screen skips this
                // confirmation.
                finish();
            }
        });
    }
}
