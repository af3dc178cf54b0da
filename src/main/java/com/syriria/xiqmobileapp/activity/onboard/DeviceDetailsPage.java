/*
 * Shows the device that onboarding found, read from DataHolder, in four text fields plus an image
 * that DeviceService fetches by model. If DataHolder holds no device, the screen is abandoned and
 * the app restarts at WelcomeActivity. From here the user moves on to location assignment or opens
 * the exit confirmation.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.WelcomeActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.OnboardDevice;

public class DeviceDetailsPage extends BaseActivity {
    private static final String TAG = DeviceDetailsPage.class.getName();
    public TextView deviceModel, hostName, serialNumber, productType;
    public ImageView deviceIcon;

    public void exitOnboardAction(View view) {
        startActivity(new Intent(DeviceDetailsPage.this, ExitOnboardingActivity.class));
    }

    /**
     * Skips the location picker when a floor is already chosen in DataHolder and goes straight to
     * the summary screen; otherwise the selection starts at SelectLocation.
     */
    public void nextLocationActivity(View view) {
        Intent intent;
        if (DataHolder.getInstance().getFloorToBeAssigned() != null)
            intent = new Intent(DeviceDetailsPage.this, LocationActivity.class);
        else
            intent = new Intent(DeviceDetailsPage.this, SelectLocation.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_details_page);
        Toolbar toolbar = findViewById(R.id.details_page_toolbar);
        setSupportActionBar(toolbar);

        // Clears the stored work-in-progress task, since reaching this screen means the polled
        // onboarding task has already produced its device.
        DataHolder.getInstance().setWipTask(null);

        deviceModel = findViewById(R.id.device_model);
        hostName = findViewById(R.id.host_name);
        serialNumber = findViewById(R.id.serial_no);
        productType = findViewById(R.id.product_type);
        deviceIcon = findViewById(R.id.device_icon);

        OnboardDevice device = DataHolder.getInstance().getOnboardDevice();
        if (device != null) {
            // The icon is looked up by model string and filled into the ImageView by the service,
            // not by this screen.
            DeviceService.getInstance(getApplicationContext()).getDeviceImage(deviceIcon, device.getDeviceModel());
            deviceModel.setText(device.getDeviceModel());
            hostName.setText(device.getHostName());
            serialNumber.setText(device.getSerialNumber());
            productType.setText(device.getDeviceType());
        } else {
            Log.e(TAG, "onCreate: Onboard device is somehow empty.");
            Intent intent = new Intent(DeviceDetailsPage.this, WelcomeActivity.class);
            startActivity(intent);
            // finishAffinity closes every activity of this task below this one as well, so Back
            // cannot return into the half-finished onboarding flow.
            finishAffinity();
        }

    }
}
