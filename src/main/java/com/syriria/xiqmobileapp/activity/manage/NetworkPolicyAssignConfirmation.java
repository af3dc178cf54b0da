/*
 * Asks the user to confirm assigning a pending network policy to the current device. The policy
 * comes from the shared DataHolder, and the activity finishes at once if none is set. Confirming
 * shows progress and sends the assignment for the device ID held in preferences. On success the
 * cached device details take the policy's ID and name, the pending policy is cleared, and a
 * success screen opens. On error a toast is shown and the activity finishes.
 */
package com.syriria.xiqmobileapp.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.activity.SuccessConfirmation;
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.NetworkPolicy;

public class NetworkPolicyAssignConfirmation extends BaseActivity {

    private static final String TAG = NetworkPolicyAssignConfirmation.class.getCanonicalName();
    public NetworkPolicy networkPolicy;
    public NetworkPolicyService service;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_policy_assign_confirmation);

        service = NetworkPolicyService.getInstance(getApplicationContext());

        // The policy must be placed in DataHolder by the screen that opens this one.
        networkPolicy = DataHolder.getInstance().getNetworkPolicyToBeAssigned();

        if (networkPolicy == null) {
            Log.e(TAG, "onCreate: the network policy id or name is empty" );
            finish();
            return;
        }
    }

    public void cancelAssignAction(View view) {
        finish();
    }

    public void confirmAssignAction(View view) {

        showProgressBar();
        assignNetworkPolicy();
    }

    private void assignNetworkPolicy() {
        // The device being changed is identified by the "DEVICE_ID" preference, not by the cached
        // device details that are updated on success.
        final String deviceId = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");

        service.assignNetworkPolicy(deviceId, networkPolicy.getId(), new ResponseReceiver() {
            @Override
            public void onSuccess(int successCode, Object data) {
                // Updating the cached details lets other screens show the new policy without
                // fetching again.
                DataHolder.getInstance().getDeviceDetails().setNetworkPolicyId(networkPolicy.getId());
                DataHolder.getInstance().getDeviceDetails().setNetworkPolicyName(networkPolicy.getNwPolName());
                // Clearing the pending policy means a later launch of this screen without a new
                // selection finishes immediately.
                DataHolder.getInstance().setNetworkPolicyToBeAssigned(null);
                Log.d(TAG, "assignNetworkPolicy: Assigned Successfully");
                hideProgressBar();
                Intent intent = new Intent(NetworkPolicyAssignConfirmation.this, SuccessConfirmation.class);
                // "Caller" tells SuccessConfirmation which action succeeded, and "Name" carries
                // the device hostname for display.
                intent.putExtra("Caller", "assignPolicy");
                intent.putExtra("Name", DataHolder.getInstance().getDeviceDetails().getHostname());
                startActivity(intent);
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                ErrorLogger.logError("assignNetworkPolicy: Error: ", errorMessage,TAG);

                Toast toast = Toast.makeText(NetworkPolicyAssignConfirmation.this, "Failed to assign Policy", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();

                finish();
            }
        });
    }
}
