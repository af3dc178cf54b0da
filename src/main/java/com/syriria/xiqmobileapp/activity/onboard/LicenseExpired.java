/*
 * Shown when the license has expired; lets the user go on with onboarding the device whose serial
 * number is stored under SERIAL_NUM, cancel to WelcomeActivity, or open the Exit confirmation.
 * Continuing sends the onboard request through DeviceService, and only a successful reply moves on
 * to IntermediateGetDevice, which polls for the result.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.WelcomeActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;

public class LicenseExpired extends BaseActivity {
    public String serialNo;
    public DeviceService deviceService;
    private static final String TAG = LicenseExpired.class.getName();

    public void cancelOnboardAction(View view) {
        startActivity(new Intent(LicenseExpired.this, WelcomeActivity.class));
    }

    public void continueOnboardAction(View view) {
        // Onboarding is sent only when the license in DataHolder has an entitlement key; otherwise
        // the tap has no effect.
        if (DataHolder.getInstance().getLicense().getEntitlementKey() != null) {
            callDeviceOnboard(serialNo);
        }
    }

    public void exitOnboardAction(View view) {
        startActivity(new Intent(LicenseExpired.this, Exit.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license_expired);
        Toolbar toolbar = findViewById(R.id.license_toolbar);
        setSupportActionBar(toolbar);
        serialNo = PreferenceStorage.getStringPref(getApplicationContext(), "SERIAL_NUM");
        // Without a stored serial number there is nothing to onboard, so the screen sends the user
        // to WelcomeActivity and closes itself.
        if (serialNo == null) {
            Log.e(TAG, "onCreate: Serial number from preference in null which means something wrong. " +
                    "Going to Welecome screen");
            Intent intent = new Intent(LicenseExpired.this, WelcomeActivity.class);
            startActivity(intent);
            LicenseExpired.this.finish();
        }
        deviceService = DeviceService.getInstance(getApplicationContext());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void callDeviceOnboard(String serial) {
        // The make is passed as a fixed string rather than read from preferences.
        deviceService.onboardDevice(serial, "Extreme", new ResponseReceiver() {
            @Override
            public void onSuccess(int code, Object receivedObject) {
                LicenseExpired.this.startActivity(new Intent(LicenseExpired.this, IntermediateGetDevice.class));
            }

            @Override
            public void onError(String errorresult) {
                // A failure is only logged, so the user remains on this screen and may tap
                // continue again.
                Log.d(TAG, "callDeviceOnboard Error: " + errorresult);
            }
        });
    }
}
