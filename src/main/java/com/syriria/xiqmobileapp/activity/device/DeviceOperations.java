/*
 * Shows the action buttons for the device that DataHolder currently holds, and each click handler
 * opens the matching confirmation or tool screen. onCreate reads the device and the user once. It
 * then dims and disables buttons based on the user's customer mode, the device function and, for
 * dual-boot devices, the connection state. Flash LED and deploy first make an asynchronous
 * DeviceService call behind the progress bar and open their next screen only from the success
 * callback. The other handlers start their screen at once.
 */
package com.syriria.xiqmobileapp.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.activity.manage.AssignNetworkPolicy;
import com.syriria.xiqmobileapp.activity.manage.ChangePersonaConfirmationActivity;
import com.syriria.xiqmobileapp.activity.manage.DeviceDeletionConfirmation;
import com.syriria.xiqmobileapp.activity.manage.DeviceGalleryActivity;
import com.syriria.xiqmobileapp.activity.manage.StackTemplateSelectionActivity;
import com.syriria.xiqmobileapp.activity.manage.UpdateDeviceConfirmation;
import com.syriria.xiqmobileapp.activity.troubleshoot.DeviceCLI;
import com.syriria.xiqmobileapp.activity.troubleshoot.FlashLEDConfirmation;
import com.syriria.xiqmobileapp.activity.troubleshoot.RebootConfirmation;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;
import com.syriria.xiqmobileapp.model.User;

public class DeviceOperations extends BaseActivity {
    public ImageButton flashLEDButton;
    public ImageButton changeOsButton;
    public ImageButton cliButton;
    public LinearLayout changeOS;
    public DeviceDetails device;
    public DeviceService deviceService;
    /**
     * Stays at its default 0 when DataHolder has no user, so in that case the CLI button is left
     * enabled.
     */
    public int customerMode;
    private static final String TAG = DeviceOperations.class.getName();

    public void callDeviceGallery(View btn) {
        Intent deviceGalleryIntent = new Intent(DeviceOperations.this, DeviceGalleryActivity.class);
        startActivity(deviceGalleryIntent);
    }

    public void callDeviceCLI(View btn) {
        Intent deviceCLIIntent = new Intent(DeviceOperations.this, DeviceCLI.class);
        startActivity(deviceCLIIntent);
    }

    /**
     * Public entry point that takes a View; the work is done in the private no-argument overload
     * below.
     */
    public void callFlashLED(View btn) {
        callFlashLED();
    }

    public void callChangePersona(View view) {
        Intent changePersonaIntent = new Intent(DeviceOperations.this, ChangePersonaConfirmationActivity.class);
        startActivity(changePersonaIntent);
    }

    /**
     * Takes the device id from the DEVICE_ID preference, not from the device field. The progress
     * bar is hidden in both callbacks. On error the failure is only logged and no screen opens.
     */
    private void callFlashLED() {
        String deviceId = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");
        showProgressBar();
        deviceService.locateDevice(deviceId, new ResponseReceiver() {
            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                ErrorLogger.logError("onError: Device locating failed ", errorMessage, TAG);
            }

            @Override
            public void onSuccess(int responseCode, Object data) {
                Log.d(TAG, "onSuccess: Device located Successfully");
                hideProgressBar();
                Intent flashLEDIntent = new Intent(DeviceOperations.this, FlashLEDConfirmation.class);
                startActivity(flashLEDIntent);
            }
        });
    }


    public void callDeviceReboot(View view) {
        Intent rebootIntent = new Intent(DeviceOperations.this, RebootConfirmation.class);
        startActivity(rebootIntent);
    }

    public void callDeviceDelete(View view) {
        Intent deleteIntent = new Intent(DeviceOperations.this, DeviceDeletionConfirmation.class);
        startActivity(deleteIntent);
    }

    public void exitAction(View exitButton) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate relies on DataHolder already holding device details: a null here makes the
        // getFunction call below throw.
        device = DataHolder.getInstance().getDeviceDetails();
        setContentView(R.layout.activity_device_operations);
        deviceService = DeviceService.getInstance(getApplicationContext());
        cliButton = findViewById(R.id.btn_cli);
        flashLEDButton = findViewById(R.id.btn_flash_led);
        changeOS = findViewById(R.id.change_os_layout);
        changeOsButton = findViewById(R.id.btn_change_persona);
        User user = DataHolder.getInstance().getUser();
        if (user == null) {
            Log.e(TAG, "onCreate: User is null");
        } else {
            customerMode = user.getCustomerMode();
        }
        // Customer mode 1 disables the CLI button; a disabled button is also drawn at half opacity
        // so its state is visible.
        if (customerMode == 1) {
            cliButton.setEnabled(false);
            cliButton.setAlpha(0.5f);
        }
        // The comparison ignores case, so "switch" and "SWITCH" also match. For such a device both
        // CLI and flash LED are disabled, whatever the customer mode.
        if (device.getFunction().equalsIgnoreCase("Switch")) {
            cliButton.setEnabled(false);
            cliButton.setAlpha(0.5f);
            flashLEDButton.setEnabled(false);
            flashLEDButton.setAlpha(0.5f);
        }
        // The OS-change row is only ever made visible here, never hidden, so for devices that are
        // not dual-boot it keeps whatever visibility the layout gives it. Its button is enabled
        // only while the device is connected.
        if (device.isDualBoot()) {
            changeOS.setVisibility(View.VISIBLE);
            if (!device.isConnected()) {
                changeOsButton.setEnabled(false);
                changeOsButton.setAlpha(0.5f);
            } else {
                changeOsButton.setEnabled(true);
                changeOsButton.setAlpha(1f);
            }
        }

    }

    public void callAssignPolicy(View view){
        Intent policyCall = new Intent(DeviceOperations.this, AssignNetworkPolicy.class);
        startActivity(policyCall);
    }
    
    /**
     * Serial numbers starting with "sn-", the prefix DeviceOverviewActivity reports as Stack, need
     * a network policy. Without one a toast is shown and no request is sent. With one the stack
     * templates are fetched, and the selection screen opens only on success. Any other serial goes
     * straight to the update confirmation screen.
     */
    public void callDeploy(View view) {
        if (device.getSerialNumber().startsWith("sn-")) {
            String policyId = device.getNetworkPolicyId();
            if (policyId != null) {
                showProgressBar();
                deviceService.getStackTemplates(policyId, new ResponseReceiver() {
                    @Override
                    public void onError(String errorMessage) {
                        hideProgressBar();
                        // A failed fetch shows a long toast at the bottom and keeps the user on
                        // this screen.
                        Toast toast = Toast.makeText(DeviceOperations.this, R.string.stackTemplateFetchFailedError, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onSuccess(int responseCode, Object data) {
                        hideProgressBar();
                        Intent deployIntent = new Intent(DeviceOperations.this, StackTemplateSelectionActivity.class);
                        startActivity(deployIntent);
                    }
                });
            } else {
                Toast toast = Toast.makeText(DeviceOperations.this, R.string.updateWithoutPolicyError, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        } else {
            Intent deployIntent = new Intent(DeviceOperations.this, UpdateDeviceConfirmation.class);
            startActivity(deployIntent);
        }
    }
}
