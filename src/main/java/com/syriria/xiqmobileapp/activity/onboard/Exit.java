/*
 * Asks the user to confirm leaving the flow: cancel just closes this dialog-like screen, and
 * confirm returns to DeviceListActivity without touching any data held for onboarding.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.DeviceListActivity;

public class Exit extends BaseActivity {
    public void cancelExitAction(View view) {
        finish();
    }

    public void confirmExitAction(View view) {
        Intent intent = new Intent(Exit.this, DeviceListActivity.class);
        // CLEAR_TOP closes the activities stacked above an existing DeviceListActivity in the task
        // instead of adding a second copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
    }
}
