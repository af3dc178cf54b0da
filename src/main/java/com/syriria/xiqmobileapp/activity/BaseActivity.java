/*
 * Shows a blocking spinner while work runs and logs the user out after five minutes without
 * interaction. Each touch or key event reaches onUserInteraction, which reads the last interaction
 * time saved in preferences. If that time is still inside the window, it saves the current time;
 * if not, it sets isValidLog to false and calls logout. logout reads the host URL and owner id
 * first, then clears user-specific preferences and cached data. It then calls the server logout,
 * drops web cookies and restarts at LoginActivity with the old task finished.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.kaopiz.kprogresshud.KProgressHUD;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * Built in onCreate. If it is still null, showProgressBar builds one itself, and
     * hideProgressBar dismisses it only while it is showing.
     */
    public KProgressHUD mProgressDialog;
    //for idle logout
    public static boolean isValidLog = true;
    //idle logout timeout to 5 minutes.
    public static final long TIMEOUT_IN_MILLI = 1000L * 60 * 5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user cannot cancel the dialog, so each showProgressBar needs a matching
        // hideProgressBar; onDestroy also hides it.
        KProgressHUD dlg = new KProgressHUD(this);
        dlg.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        dlg.setCancellable(false);
        dlg.setAnimationSpeed(2);
        dlg.setLabel("PLEASE WAIT");
        dlg.setDimAmount(0.5f);
        mProgressDialog = dlg;
    }

    public void showProgressBar(){
        if(mProgressDialog != null){
            mProgressDialog.show();
        }
        else{
            KProgressHUD dlg = new KProgressHUD(this);
            dlg.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
            dlg.setCancellable(false);
            dlg.setAnimationSpeed(2);
            dlg.setLabel("PLEASE WAIT");
            dlg.setDimAmount(0.5f);
            dlg.show();
            mProgressDialog = dlg;
        }

    }

    public void hideProgressBar(){
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    /**
     * A stored value of zero counts as valid. Example: last interaction at 1,000,000 ms and now
     * 1,200,000 ms gives 200,000, under 300,000, so the login is still valid.
     */
    public boolean isValidLogin() {
        long lastInteractionTime = PreferenceStorage.getLongPref(getApplicationContext(), "LAST_INTERACTION_TIME");
        return lastInteractionTime == 0 || System.currentTimeMillis() - lastInteractionTime < TIMEOUT_IN_MILLI;
    }
    public void logout () {
        String hostName = PreferenceStorage.getStringPref(getApplicationContext(), "RDC_URL");
        String ownerId = PreferenceStorage.getStringPref(getApplicationContext(), "OWNER_ID");
        PreferenceStorage.clearUserSpecificData(getApplicationContext());
        //Clear Cache data
        DataHolder.getInstance().clearData();
        // The same owner id fills both query parameters, and hostName is joined straight to the
        // path with no separator added.
        String logoutUrl = String.format(hostName + "oauth/logout?ownerId=%1$s&ownerIds=%2$s", ownerId, ownerId);

        LoginService.getInstance(this.getApplicationContext()).logout(logoutUrl);
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().removeSessionCookies(null);

        // finishAffinity closes this activity and the ones below it in the task before
        // LoginActivity starts with NEW_TASK and CLEAR_TOP.
        finishAffinity ();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        hideProgressBar();
        super.onDestroy();
    }

    @Override
    public void onUserInteraction() {
        // The timeout is checked before the new time is saved. Saving first would reset the window
        // on every event, and the logout could never fire.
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
