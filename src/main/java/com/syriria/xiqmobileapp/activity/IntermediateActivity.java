/*
 * Decides which screen follows a successful sign-in, based on the account's role and on the
 * server's user-details reply. onCreate resets the last-interaction time and shows progress, then
 * reads the stored RDC_URL once into rdcURL. The callbacks re-check rdcURL before navigating. With
 * a URL, it calls callRdc and fetches the authentication record. Restricted or MSP accounts then
 * go through getOnlyUser to RestrictedActivity, and all others go through getUserDetails.
 * getUserDetails opens MultipleVhmActivity on a null reply, or starts several background fetches
 * and opens DeviceListActivity. Any failure path ends in logout.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.LocationService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.Authentication;

public class IntermediateActivity extends BaseActivity {
    private static final String TAG = IntermediateActivity.class.getName();
    public LoginService loginService;
    public NetworkPolicyService networkPolicyService;
    public LocationService locationService;
    public String rdcURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zeroing the stored interaction timestamp gives the new session a fresh start for
        // whatever reads LAST_INTERACTION_TIME.
        PreferenceStorage.saveLongPref(getApplicationContext(), "LAST_INTERACTION_TIME", 0L);
        isValidLog = true;
        setContentView(R.layout.activity_intermediate);
        loginService = LoginService.getInstance(getApplicationContext());
        networkPolicyService = NetworkPolicyService.getInstance(getApplicationContext());
        locationService = LocationService.getInstance(getApplicationContext());
        // The progress indicator stays up until one of the callback branches hides or dismisses
        // it.
        showProgressBar();
        rdcURL = PreferenceStorage.getStringPref(getApplicationContext(), "RDC_URL"); //check if rdc url exists
        // Without a stored URL, the role check is skipped entirely; getUserDetails then reaches
        // the multiple-VHM screen on a null reply, and gotoErrorState otherwise.
        if (rdcURL != null && !rdcURL.isEmpty()) {
            loginService.callRdc(); //checked rdc url exists and now using it to call rdc
            loginService.getAuthentication(new ResponseReceiver() {
                @Override
                public void onSuccess(int statusCode, Object data) {
                    Authentication auth = (Authentication) data;
                    String role = auth.getGroupName();
                    boolean isMSP = auth.getMsp();
                    // A non-empty group outside the three named roles counts as restricted, with
                    // the comparison ignoring case. For example, "Monitor" is restricted,
                    // "operator" is not, and an empty group name is not.
                    boolean restricted = !role.isEmpty() && !role.equalsIgnoreCase("Administrator") && !role.equalsIgnoreCase("Operator") && !role.equalsIgnoreCase("Installer");
                    if (restricted || isMSP) {
                        Log.d(TAG, restricted ? "onSuccess: restricted user account" : "onSuccess: MSP account");
                        getOnlyUser();
                    } else {
                        Log.d(TAG, "onSuccess: Getting user details starts");
                        getUserDetails();
                    }
                }

                @Override
                public void onError(String message) {
                    gotoErrorState();
                }
            });
        } else {
            getUserDetails();
        }
    }

    /**
     * Loads the user details for a restricted or MSP account and opens RestrictedActivity. A null
     * reply, or a missing rdcURL, ends in gotoErrorState, and a request error logs the user out.
     */
    private void getOnlyUser() {
        loginService.getUserDetails(new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                if (data == null) {
                    gotoErrorState();
                    return;
                }
                if (rdcURL == null || rdcURL.isEmpty()) {
                    gotoErrorState();
                } else {
                    Log.d(TAG, "onSuccess: user details received");
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    Intent intent = new Intent(IntermediateActivity.this, RestrictedActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(String message) {
                ErrorLogger.logError("onError: ", message, TAG);
                hideProgressBar();
                // The activity is finished before logout is called, so this screen does not stay
                // on the back stack.
                finish();
                logout();
            }
        });
    }

    /**
     * Loads the user details for a full-access account. A null reply is handled as the
     * multiple-VHM case; otherwise it requires rdcURL and opens the device list.
     */
    private void getUserDetails() {
        loginService.getUserDetails(new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                if (data == null) {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    //check if any vhms are available
                    LoginService.getInstance(getApplicationContext()).getAccessibleVhms(new ResponseReceiver() {
                        @Override
                        public void onSuccess(int statusCode, Object data) {

                        }

                        @Override
                        public void onError(String message) {
                            Toast err = Toast.makeText(IntermediateActivity.this, "Error getting vhm details!", Toast.LENGTH_LONG);
                            err.setGravity(Gravity.BOTTOM, 0, 0);
                            err.show();
                        }
                    });
                    //set boolean to allow multiple vhm screen
                    PreferenceStorage.saveBooleanPref(getApplicationContext(), "EXT_ADMIN_ENABLE", true);
                    Intent intent = new Intent(IntermediateActivity.this, MultipleVhmActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }
                if (rdcURL == null || rdcURL.isEmpty()) {
                    gotoErrorState();
                } else {
                    Log.d(TAG, "onSuccess: user details received");
                    // These requests are started without waiting for their results, so
                    // DeviceListActivity opens while they may still be running.
                    loginService.getCsrfToken();
                    loginService.getLicenseDetails();
                    loginService.getBuildNumber();
                    locationService.getLocationDetails();
                    getNetworkPolicyDetails();
                    hideProgressBar();
                    Intent intent = new Intent(IntermediateActivity.this, DeviceListActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onError(String message) {
                ErrorLogger.logError("onError: ", message, TAG);
                hideProgressBar();
                finish();
                logout();
            }
        });
    }

    /**
     * Hides progress, shows an error toast and logs out; it does not call finish itself.
     */
    private void gotoErrorState() {
        hideProgressBar();
        Toast toast = Toast.makeText(IntermediateActivity.this, "Error getting user details!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
        logout(); //not allowing user to login.
    }

    /**
     * Fetches the network policies; success is only logged and failure only goes to ErrorLogger.
     */
    private void getNetworkPolicyDetails() {
        networkPolicyService.getNetworkPolicies(new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                Log.d(TAG, "onSuccess: ");
            }

            @Override
            public void onError(String err) {
                ErrorLogger.logError("onError: ", err, TAG);
            }
        });
    }

}
