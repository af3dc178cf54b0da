/*
 * Shows a success message for a finished device action, chosen by the Caller extra. After five
 * seconds it moves on to the device list after a delete, or to the added-devices page otherwise.
 * The delayed move runs through a Handler that onDestroy empties, so leaving the page early
 * cancels it.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.device.DevicesAddedActivity;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.model.DataHolder;

import java.util.Objects;

/**
 * Class for success confirmation page
 *
 */

public class SuccessConfirmation extends BaseActivity {

    public ImageView successImage;
    public TextView successText;
    public String caller;
    public String deviceName;
    /**
     * Holds the pending five-second navigation; it is created in onCreate and emptied in
     * onDestroy.
     */
    private Handler handler;

    private static final String TAG = SuccessConfirmation.class.getName();

    /**
     * Get the login service
     * Set the views and items for success confirmation page
     * Check the details received from the intent and display the success message accordingly
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_confirmation);
        successImage = findViewById(R.id.img_success);
        successText = findViewById(R.id.txt_success);

        LoginService loginService = LoginService.getInstance(this.getApplicationContext());

        // Asks the login service to refresh the managed-device count; its result is not read here.
        loginService.getManagedDeviceCount();
        // Caller names the action (reboot, delete, changeOs, update or assignPolicy) and Name
        // names the device; with no extras both fields stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            caller = bundle.getString("Caller");
            deviceName = bundle.getString("Name");
        }

        // A null Caller makes requireNonNull throw NullPointerException, and an unlisted value
        // matches no case and keeps the layout's default text and image. For example, Caller
        // "delete" with Name "AP1" swaps in the delete icon and shows "Device AP1 removed
        // successfully."
        switch (Objects.requireNonNull(caller)) {
            case "reboot":
                successText.setText(new StringBuilder().append("Device ").append(deviceName).append(" rebooted successfully.").toString());
                break;
            case "delete":
                successImage.setImageResource(R.drawable.ic_delete_circle_24px);
                successText.setText(new StringBuilder().append("Device ").append(deviceName).append(" removed successfully.").toString());
                break;
            case "changeOs":
                successText.setText(new StringBuilder().append("Change Persona for device ").append(deviceName).append(" triggered successfully.").toString());
                break;
            case "update":
                successText.setText(new StringBuilder().append("Device ").append(deviceName).append(" update triggered successfully.").toString());
                break;
            case "assignPolicy":
                // The policy name comes from the device details currently kept in DataHolder, not
                // from the intent.
                String policyName = DataHolder.getInstance().getDeviceDetails().getNetworkPolicyName();
                successText.setText(new StringBuilder().append("Policy ").append(policyName).append(" assigned on device ").append(deviceName).append(" successfully.").toString());
                break;
        }

        handler = new Handler();
        // Delay of 5000 ms; the Handler is built in onCreate, so navigateToNext runs on the main
        // thread.
        handler.postDelayed(this::navigateToNext, 5000);
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message, so navigateToNext cannot start
        // an activity after this one is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Navigate to respective pages based on the action performed
     */
    void navigateToNext() {
        Intent intent;
        // This check ignores case, unlike the switch in onCreate, so "Delete" would also lead to
        // the device list.
        if (caller.equalsIgnoreCase("delete")) {
            // After a delete, the previous device details are cleared before returning to the
            // device list.
            DataHolder.getInstance().clearPrevDeviceDetails();
            intent = new Intent(SuccessConfirmation.this, DeviceListActivity.class);
        } else {
            intent = new Intent(SuccessConfirmation.this, DevicesAddedActivity.class);
        }
        // CLEAR_TOP brings back an existing instance of the target page by closing the activities
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
