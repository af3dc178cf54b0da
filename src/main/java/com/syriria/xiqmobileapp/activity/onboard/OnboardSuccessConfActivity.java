/*
 * Shows a confirmation screen and, after a 5000 ms delay, opens the device list with
 * FLAG_ACTIVITY_CLEAR_TOP, so any screens above an existing device list in the task are closed; it
 * then finishes itself.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.DeviceListActivity;

public class OnboardSuccessConfActivity extends BaseActivity {

    private static final String TAG = OnboardSuccessConfActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboard_success_conf);

        // This Handler binds to the looper of the thread running onCreate, the main thread.
        new Handler().postDelayed(() -> goToDeviceList(), 5000);
    }

    private void goToDeviceList() {
        startActivity(new Intent(this, DeviceListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

}
