/*
 * Asks whether to keep the current choices. Yes leaves DataHolder untouched, while no clears the
 * location details and the network policy to be assigned. Both paths then open UpdateRepository
 * and finish this screen.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.model.DataHolder;

public class RememberSelectionActivity extends BaseActivity {

    private static final String TAG = RememberSelectionActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remember_selection);

    }

    public void yesAction(View view) {
        callUpdate();
    }

    public void noAction(View view) {
        // This clearing must happen before callUpdate so the next screen sees the emptied values.
        DataHolder.getInstance().clearLocationOnboardDetails();
        DataHolder.getInstance().setNetworkPolicyToBeAssigned(null);
        callUpdate();
    }

    private void callUpdate() {
        startActivity(new Intent(this, UpdateRepository.class));
        finish();
    }
}
