/*
 * Confirms a switch of a device's operating system persona and sends the request. onCreate reads
 * the current make from the DataHolder device details and picks a target OS: EXOS and VOSS swap
 * with each other, and any other make targets WiNG. It then fills the description with both names.
 * confirmAction calls DeviceService with the device id kept in preferences, using a separate call
 * for WiNG. On success it opens SuccessConfirmation tagged "changeOs"; on error it shows a toast.
 * Either way the screen finishes.
 */
package com.syriria.xiqmobileapp.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.SuccessConfirmation;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;

public class ChangePersonaConfirmationActivity extends BaseActivity {

    private static final String TAG = ChangePersonaConfirmationActivity.class.getName();
    public TextView descTextView;
    public DeviceService deviceService;
    /**
     * The make reported by the DataHolder device details, set in onCreate and passed unchanged to
     * changeOs.
     */
    public String currentOS;
    /**
     * The target persona chosen in onCreate; confirmAction branches on it, so it must be set
     * before the yes button is used.
     */
    public String otherOS;
    public String deviceName;
    public Button yesButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_persona_confirmation);

        descTextView = findViewById(R.id.desc_txt);
        deviceName = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_NAME");
        yesButton = findViewById(R.id.yes_button);
        currentOS = DataHolder.getInstance().getDeviceDetails().getMake();
        // getMake must not return null, since a switch on a null String throws
        // NullPointerException.
        switch (currentOS) {
            case "EXOS":
                otherOS = "VOSS";
                break;
            case "VOSS":
                otherOS = "EXOS";
                break;
            // The cases match case-sensitively, so any make other than exactly "EXOS" or "VOSS",
            // lowercase "exos" included, targets WiNG.
            default:
                otherOS = "WiNG";
                break;
        }
        // The format string takes the current OS first and the target second, for example EXOS
        // then VOSS.
        descTextView.setText(String.format(getString(R.string.change_persona_conf_desc1), currentOS, otherOS));
        deviceService = DeviceService.getInstance(getApplicationContext());
    }

    public void cancelAction(View view) {
        finish();
    }

    public void confirmAction(View view) {
        // The device id is read from preferences when the button is pressed, not from the
        // DataHolder device details that supplied currentOS.
        String deviceId = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");
        // Both callbacks of each branch hide this progress bar before they navigate or show the
        // toast.
        showProgressBar();
        // WiNG goes through changeOsToWing, which receives only the target and not the current OS.
        // otherOS only ever holds one of the three literals set in onCreate.
        if (otherOS.equalsIgnoreCase("WiNG")) {
            deviceService.changeOsToWing(deviceId, otherOS, new ResponseReceiver() {
                @Override
                public void onSuccess(int statusCode, Object jsonObject) {
                    Log.d(TAG, "confirmAction: Change OS trigger successful");
                    hideProgressBar();
                    Intent successIntent = new Intent(ChangePersonaConfirmationActivity.this,
                            SuccessConfirmation.class);
                    // SuccessConfirmation receives the action tag changeOs and the device name
                    // that onCreate read from preferences.
                    successIntent.putExtra("Caller", "changeOs");
                    successIntent.putExtra("Name", deviceName);
                    startActivity(successIntent);
                    finish();
                }

                @Override
                public void onError(String error) {
                    hideProgressBar();
                    Toast toast = Toast.makeText(ChangePersonaConfirmationActivity.this,
                            "Failed to trigger change persona. " + error, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                    finish();
                }
            });
        } else {
            // EXOS and VOSS switches send both the current OS and the target to changeOs; the
            // callbacks match the WiNG branch.
            deviceService.changeOs(deviceId, currentOS, otherOS, new ResponseReceiver() {
                @Override
                public void onSuccess(int statusCode, Object jsonObject) {
                    Log.d(TAG, "confirmAction: Change OS trigger successful");
                    hideProgressBar();
                    Intent successIntent = new Intent(ChangePersonaConfirmationActivity.this,
                            SuccessConfirmation.class);
                    successIntent.putExtra("Caller", "changeOs");
                    successIntent.putExtra("Name", deviceName);
                    startActivity(successIntent);
                    finish();
                }

                @Override
                public void onError(String error) {
                    hideProgressBar();
                    Toast toast = Toast.makeText(ChangePersonaConfirmationActivity.this,
                            "Failed to trigger change persona. " + error, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();
                    finish();
                }
            });
        }
    }
}
