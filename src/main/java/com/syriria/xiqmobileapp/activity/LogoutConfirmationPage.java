/*
 * Shows a logout confirmation screen. Cancel only closes it. Yes wipes the stored user data and
 * the cached location, device, policy and holder data, then sends the logout request and removes
 * all WebView cookies. It then closes every activity in the task and opens the login screen. The
 * logout URL is built from two preference values that onCreate copies into fields.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.LocationService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.model.DataHolder;

public class LogoutConfirmationPage extends BaseActivity {
    private static final String TAG = LogoutConfirmationPage.class.getName();
    public String rdcUrl;
    public String ownerId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_confirmation);
        //region get from pref for logout service call
        rdcUrl = PreferenceStorage.getStringPref(getApplicationContext(), "RDC_URL");
        ownerId = PreferenceStorage.getStringPref(getApplicationContext(), "OWNER_ID");

        Button cancelButton = findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(this::onCancelClick);

        Button yesBtn = findViewById(R.id.yes_button);
        yesBtn.setOnClickListener(this::onYesClick);
    }
    void onCancelClick(View view) {
       finish();
    }

    void onYesClick(View view) {
        Log.d(TAG, "onClick: Cleaning up data");
        callLogout();
    }
    /**
     * Local data is cleared before the server call, and the login screen is started last, after
     * finishAffinity has closed this screen and every activity below it in the task.
     */
    private void callLogout()
    {
        PreferenceStorage.clearUserSpecificData(this.getApplicationContext());
        LocationService.getInstance(this.getApplicationContext()).clearLocations();
        DeviceService.getInstance(this.getApplicationContext()).clearManagedDevices();
        NetworkPolicyService.getInstance(this.getApplicationContext()).clearNetworkPolicies();
        DataHolder.getInstance().clearData();
        String url=rdcUrl + "oauth/logout?ownerId=%1$s&ownerIds=%2$s";
        String logoutEndPoint = String.format(url,  ownerId,  ownerId);
        LoginService.getInstance(this.getApplicationContext()).logout(logoutEndPoint);
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookies(null);
        finishAffinity();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TOP starts the login screen fresh, because finishAffinity
        // has already closed the old stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
