/*
 * Shows the result screen for a just-onboarded device, filling its labels from the OnboardDevice
 * kept in the shared DataHolder singleton. DeviceService loads the model's picture into the icon.
 * A network policy or location that is absent is labeled SKIPPED in the skip color. An optional
 * "imagesCount" intent extra adds a centered count thumbnail. The two button handlers either end
 * the flow through the confirmation screen or lead on to onboarding another device, and both
 * finish this screen.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.OnboardDevice;

public class OnboardSuccess extends BaseActivity {

    private static final String TAG = OnboardSuccess.class.getName();
    public TextView successMessage;
    public TextView deviceModel;
    public TextView hostName;
    public TextView serialNumber;
    public TextView productType;
    public TextView networkPolicy;
    public TextView location;
    public ImageView deviceIcon;
    public LinearLayout devicePicsLayout;
    public View thumbnailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard_success);
        successMessage = findViewById(R.id.txt_success);
        deviceModel = findViewById(R.id.device_model);
        hostName = findViewById(R.id.host_name);
        serialNumber = findViewById(R.id.serial_no);
        productType = findViewById(R.id.product_type);
        networkPolicy = findViewById(R.id.policy);
        location = findViewById(R.id.location);
        deviceIcon = findViewById(R.id.device_icon);
        devicePicsLayout = findViewById(R.id.devicePicsLayout);

        // The device is read from the process-wide DataHolder rather than the intent, so an
        // earlier step must store it before this screen starts.
        OnboardDevice onboardDevice = DataHolder.getInstance().getOnboardDevice();
        if (onboardDevice != null) {
            String successMessageText = "Device " + onboardDevice.getHostName() + " onboarded successfully.";
            successMessage.setText(successMessageText);
            deviceModel.setText(onboardDevice.getDeviceModel());
            hostName.setText(onboardDevice.getHostName());
            serialNumber.setText(onboardDevice.getSerialNumber());
            productType.setText(onboardDevice.getDeviceType());
            // The picture is requested by model name, and DeviceService writes it into deviceIcon
            // itself.
            DeviceService.getInstance(getApplicationContext()).getDeviceImage(deviceIcon, onboardDevice.getDeviceModel());
            // Only null counts as skipped: an empty string is still shown as is, in the default
            // color.
            if (onboardDevice.getNetworkPolicy() != null) {
                networkPolicy.setText(onboardDevice.getNetworkPolicy());
            } else {
                networkPolicy.setText("SKIPPED");
                networkPolicy.setTextColor(getResources().getColor(R.color.skipColor, getTheme()));
            }
            if (onboardDevice.getLocation() != null) {
                location.setText(onboardDevice.getLocation());
            } else {
                location.setText("SKIPPED");
                location.setTextColor(getResources().getColor(R.color.skipColor, getTheme()));
            }

        } else {
            Log.e(TAG, "onCreate: Onboard Device is null. Something is wrong.");
            // With no device there is nothing to show, so the confirmation screen is opened; this
            // screen is not finished here and the intent check below still runs.
            startActivity(new Intent(this, OnboardSuccessConfActivity.class));
        }

        Intent intent = getIntent();
        if (intent.hasExtra("imagesCount")) {
            devicePicsLayout.setVisibility(View.VISIBLE);
            String imagesCount = intent.getStringExtra("imagesCount");
            // With a null root, the inflated view gets no layout params from its XML root, so
            // wrap-content, centered params are set explicitly.
            thumbnailView = getLayoutInflater().inflate( R.layout.count_thumbnail_layout, null, false);
            devicePicsLayout.addView(thumbnailView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            thumbnailView.setLayoutParams(layoutParams);
            // The lookup runs after addView, so the count text inside the attached thumbnail is
            // reachable from the activity's view tree.
            TextView count = findViewById(R.id.txtCount);
            count.setText(imagesCount);
        } else {
            devicePicsLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Opens the confirmation screen, which later routes to the device list, and drops this screen
     * from the back stack.
     */
    public void finishActivity(View view) {
        startActivity(new Intent(this, OnboardSuccessConfActivity.class));
        finish();
    }

    public void addAnotherActivity(View view) {
        startActivity(new Intent(this, RememberSelectionActivity.class));
        finish();
    }
}
