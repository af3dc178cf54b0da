/*
 * Lets the user pick a deployment from a two-item grid. The second item opens SelectVhm. The first
 * shows a blocking spinner and calls LoginService.selectVhm with null. If that succeeds, data
 * cached for the previous user is cleared across DataHolder, locations, devices and network
 * policies, then the owner ID, the RDC URL and the admin flags are saved before
 * IntermediateActivity opens. If it fails, the user is sent back to LoginActivity. The spinner
 * lives in mProgressDialog so that the callbacks and onDestroy can close it.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.adaptor.GridAdapter;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.LocationService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.GridItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipleVhmActivity extends androidx.appcompat.app.AppCompatActivity {

    private final static String TAG = MultipleVhmActivity.class.getName();

    public com.kaopiz.kprogresshud.KProgressHUD mProgressDialog;

    public GridView simpleGrid;
    /**
     * Raw list of GridItem. The order in which items are added sets the grid positions the click
     * handler tests, 0 for the cloud item and 1 for the external item.
     */
    public final ArrayList deployments = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_vhm);

        simpleGrid = findViewById(R.id.grid);
        deployments.add(new GridItem("My Cloud Network", R.drawable.cloud));
        deployments.add(new GridItem("External Networks", R.drawable.external));

        // Each tile is drawn from grid_view_items using the deployments list.
        final GridAdapter customAdapter = new GridAdapter(this, R.layout.grid_view_items, deployments);
        simpleGrid.setAdapter(customAdapter);
        simpleGrid.setOnItemClickListener(new  AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView< ? > parent, View v,
                                    int position, long id) {

                // Position 1 is "External Networks" and opens SelectVhm without closing this
                // screen, so Back returns here. Every other position, which here is only 0,
                // selects through the service.
                if(position == 1 ) {
                    final Intent homeIntent = new Intent(MultipleVhmActivity.this, SelectVhm.class);
                    startActivity(homeIntent);
                } else {
                    // The spinner cannot be cancelled and dims the background by half, so the user
                    // cannot tap again until a callback or onDestroy dismisses it.
                    final com.kaopiz.kprogresshud.KProgressHUD tmpDialog = new com.kaopiz.kprogresshud.KProgressHUD(MultipleVhmActivity.this);
                    tmpDialog.setStyle(com.kaopiz.kprogresshud.KProgressHUD.Style.SPIN_INDETERMINATE);
                    tmpDialog.setCancellable(false);
                    tmpDialog.setAnimationSpeed(2);
                    tmpDialog.setLabel("Authenticating");
                    tmpDialog.setDimAmount(0.50f);
                    tmpDialog.show();
                    // Stored in the field so the response callbacks and onDestroy can reach the
                    // same dialog.
                    mProgressDialog = tmpDialog;
                    LoginService loginService = LoginService.getInstance(getApplicationContext());
                    loginService.selectVhm( null, new ResponseReceiver() {
                        @Override
                        public void onError(String errorDescription) {

                            //Stop the progress Dialog
                            if(mProgressDialog != null) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            // Toast...
                            Toast toast = Toast.makeText(MultipleVhmActivity.this, "Server Error while selecting the VHM!",
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.BOTTOM, 0, 0);
                            toast.show();
                            // finishAffinity closes this activity and those below it in the task
                            // that share its affinity. LoginActivity is then started with NEW_TASK
                            // and CLEAR_TOP, so Back cannot return to the failed selection.
                            finishAffinity();

                            final Intent homeIntent = new Intent(MultipleVhmActivity.this, LoginActivity.class);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(homeIntent);
                            finish();

                        }

                        @Override
                        public void onSuccess(int statusCode, Object responseObj) {

                            //Stop the progress Dialog
                            if(mProgressDialog != null) {
                                if (mProgressDialog.isShowing()) {
                                    mProgressDialog.dismiss();
                                }
                            }
                            // The MFA flag is read before user data is cleared, so its earlier
                            // value can be written back after the clear, whatever the clear
                            // removes.
                            boolean mfaBool = PreferenceStorage.getBooleanPref(getApplicationContext(), "MFA_AUTH_ENABLE");
                            PreferenceStorage.clearUserSpecificData(getApplicationContext());
                            // Clear information related to previous user
                            DataHolder.getInstance().clearData();
                            LocationService.getInstance(getApplicationContext()).clearLocations();

                            DeviceService.getInstance(getApplicationContext()).clearManagedDevices();
                            NetworkPolicyService.getInstance(getApplicationContext()).clearNetworkPolicies();

                            // The success reply must be a JSONObject. This cast is outside the
                            // try, so another type is not caught by the JSONException handler.
                            JSONObject jsonObj = (JSONObject) responseObj;
                            try {
                                // Both fields are read before any preference is saved. If either
                                // key is missing, getString or getLong throws, nothing is stored,
                                // and the user stays on this screen with the spinner already
                                // closed.
                                final String rdcUrl = jsonObj.getString("location");
                                final Long ownerIdLong = jsonObj.getLong("ownerId");
                                // The owner ID is stored as decimal text, so an ownerId of 42 is
                                // saved as "42".
                                PreferenceStorage.saveStringPref(getApplicationContext(), "OWNER_ID", String.valueOf(ownerIdLong));
                                // Choosing the cloud item always marks the external-admin flag as
                                // true.
                                PreferenceStorage.saveBooleanPref(getApplicationContext(), "EXT_ADMIN_ENABLE", true);
                                PreferenceStorage.saveBooleanPref(getApplicationContext(), "MFA_AUTH_ENABLE", mfaBool);
                                PreferenceStorage.saveStringPref(getApplicationContext(), "RDC_URL", rdcUrl);
                                final Intent homeIntent = new Intent(MultipleVhmActivity.this, IntermediateActivity.class);
                                startActivity(homeIntent);
                                finish();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Closes a spinner whose reply is still pending, so the dialog does not outlive the
        // activity window.
        if(mProgressDialog != null) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
        super.onDestroy();
    }
}
