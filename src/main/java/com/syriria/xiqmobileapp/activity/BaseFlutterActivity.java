/*
 * Gives Flutter-hosted screens the same five-minute idle logout as BaseActivity. Each user
 * interaction checks the saved last interaction time and refreshes it while still inside the
 * window. Otherwise it clears user data, calls the server logout URL, removes cookies and returns
 * to LoginActivity. Unlike in BaseActivity, isValidLog here is an instance field, so setting it
 * affects only this activity object, and there is no progress dialog.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.model.DataHolder;

import io.flutter.embedding.android.FlutterActivity;

public class BaseFlutterActivity extends FlutterActivity {
    //for idle logout
    public boolean isValidLog = true;
    //idle logout timeout to 5 minutes.
    public static final long TIMEOUT_IN_MILLI = 1000L * 60 * 5;
    public boolean isValidLogin() {
        long lastInteractionTime = PreferenceStorage.getLongPref(getApplicationContext(), "LAST_INTERACTION_TIME");
        return lastInteractionTime == 0 || System.currentTimeMillis() - lastInteractionTime < TIMEOUT_IN_MILLI;
    }
    public void logout() {
        String hostName = PreferenceStorage.getStringPref(getApplicationContext(), "RDC_URL");
        String ownerId = PreferenceStorage.getStringPref(getApplicationContext(), "OWNER_ID");
        PreferenceStorage.clearUserSpecificData(getApplicationContext());
        //Clear Cache data
        DataHolder.getInstance().clearData();
        String logoutUrl = String.format(hostName + "oauth/logout?ownerId=%1$s&ownerIds=%2$s", ownerId, ownerId);

        LoginService.getInstance(this.getApplicationContext()).logout(logoutUrl);
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookies(null);

        finishAffinity ();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    @Override
    public void onUserInteraction() {
        // The stored time is checked before it is overwritten. BaseActivity reads and writes the
        // same LAST_INTERACTION_TIME key, so one idle window spans both kinds of screen.
        if(isValidLogin()) {
            super.onUserInteraction();
            PreferenceStorage.saveLongPref(getApplicationContext(), "LAST_INTERACTION_TIME", System.currentTimeMillis());
        }
        else {
            isValidLog = false;
            Toast.makeText(this, "User logout due to inactivity", Toast.LENGTH_LONG).show();
            logout();
        }
    }
}
