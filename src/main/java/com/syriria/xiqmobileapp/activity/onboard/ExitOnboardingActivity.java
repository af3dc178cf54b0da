/*
 * Confirms leaving an onboarding already in progress. Unlike Exit, confirming first clears the
 * location choices and the network policy held in DataHolder, so a later onboarding starts without
 * them, and then returns to DeviceListActivity with CLEAR_TOP. Cancel only closes this screen.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.DeviceListActivity;
import com.syriria.xiqmobileapp.model.DataHolder;

public class ExitOnboardingActivity extends AppCompatActivity {
    public void cancelExitAction(View view) {
        finish();
    }

    public void confirmExitAction(View view) {
        DataHolder.getInstance().clearLocationOnboardDetails();
        DataHolder.getInstance().setNetworkPolicyToBeAssigned(null);
        Intent intent = new Intent(ExitOnboardingActivity.this, DeviceListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_onboarding);
    }
}
