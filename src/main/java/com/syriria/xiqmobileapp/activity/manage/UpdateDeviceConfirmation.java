/*
 * Asks the user to confirm a delta configuration update and, on yes, triggers it through
 * DeviceService. The device id and name come from preferences, and the network policy id comes
 * from the DeviceDetails in DataHolder. No request is made without a policy id. Every outcome
 * finishes this activity. A successful update first opens SuccessConfirmation, tagged as an update
 * and carrying the device name.
 */
package com.syriria.xiqmobileapp.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.SuccessConfirmation;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;

public class UpdateDeviceConfirmation extends BaseActivity {

    private static final String TAG = UpdateDeviceConfirmation.class.getName();

    public TextView txtUpdate;
    public Button yesButton;
    public String deviceName;
    public Spinner stackSpinner;
    public DeviceService deviceService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_device_confirmation);
        txtUpdate = findViewById(R.id.txt_update);
        yesButton = findViewById(R.id.yes_button);
        stackSpinner = findViewById(R.id.spinner);
        // Read once at creation and used only as the Name extra for the success screen.
        deviceName = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_NAME");
        String updateText = "You are about to perform Delta Configuration Update which will update device with changed configuration.";
        txtUpdate.setText(updateText);
        deviceService = DeviceService.getInstance(getApplicationContext());


    }

    public void cancelUpdateAction(View view) {
        finish();
    }

    public void confirmUpdateAction(View view) {
        // The device id comes from preferences while the policy comes from DataHolder, so both
        // must describe the same device.
        String deviceId = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");


        String policyId = DataHolder.getInstance().getDeviceDetails().getNetworkPolicyId();
        // A device without a network policy cannot be updated: a toast explains this and the
        // screen closes without calling the service.
        if(policyId !=null)
        {
            showProgressBar();
            deviceService.updateDevice(deviceId, policyId, new ResponseReceiver() {
                @Override
                public void onError(String message) {
                    hideProgressBar();
                    Toast toast=Toast.makeText(UpdateDeviceConfirmation.this,"Failed to update device. " + message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                    finish();
                }

                @Override
                public void onSuccess(int responseCode, Object data) {
                    Log.d(TAG, "confirmUpdateAction: Update trigger successful");
                    hideProgressBar();
                    // The Caller value "update" and the device name tell SuccessConfirmation what
                    // to report.
                    Intent intent = new Intent(UpdateDeviceConfirmation.this, SuccessConfirmation.class);
                    intent.putExtra("Caller", "update");
                    intent.putExtra("Name", deviceName);
                    startActivity(intent);
                    finish();
                }
            });
        }
        else
        {
            Toast toast=Toast.makeText(this, R.string.updateWithoutPolicyError, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
            finish();
        }

    }
}
