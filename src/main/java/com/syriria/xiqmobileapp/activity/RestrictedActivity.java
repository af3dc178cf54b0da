/*
 * Shows the restricted home screen: a toolbar, a navigation drawer whose header shows the current
 * user's login and customer names, and a switch button that is live only when the stored
 * EXT_ADMIN_ENABLE flag is true. The switch path shows a progress bar, starts a background thread,
 * and ends in callExtAdmin, which asks the shared LoginService to switch. Its callback routes to
 * multi-factor auth, the multiple-VHM screen, or back to login on error. The static startExtAdmin
 * and onSwitchClick let other classes reach the private switch methods without needing access to
 * them.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.menu_item_activities.AboutMenuPage;
import com.syriria.xiqmobileapp.activity.menu_item_activities.SettingsMenuPage;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.User;
import com.google.android.material.navigation.NavigationView;

public class RestrictedActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned in onCreate and used again when a drawer item is picked, so it must be set before
     * any selection arrives.
     */
    public DrawerLayout drawer;
    public LoginService service;
    private static final String TAG = RestrictedActivity.class.getName();

    public static void startExtAdmin(RestrictedActivity restrictedActivity) {
        restrictedActivity.callExtAdmin();
    }

    public static void onSwitchClick(RestrictedActivity restrictedActivity, final View view) {
        restrictedActivity.switchToExtAdmin(view);
    }

    private void callExtAdmin() {
        // Every outcome first hides the progress bar that switchToExtAdmin showed.
        service.callSwitch(new ResponseReceiver() {
            @Override
            public void onError(String error) {
                hideProgressBar();
                // The error arrives on the switch's own thread; the toast and the way back to
                // login run on the UI thread.
                runOnUiThread(() -> {
                    Toast loginToast = Toast.makeText(RestrictedActivity.this, error,
                            Toast.LENGTH_LONG);
                    loginToast.setGravity(Gravity.BOTTOM, 0, 0);
                    loginToast.show();
                    // quit restricted activity and go back to login page (clear back stack )
                    finishAffinity();
                    Intent intent = new Intent(RestrictedActivity.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                });
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                hideProgressBar();
                // A response whose text contains "otp" needs a second factor, so MFA opens and
                // this activity stays underneath; any other result, null included, opens the VHM
                // list and finishes this screen.
                if (response != null && response.toString().contains("otp")) {
                    Intent intent = new Intent(RestrictedActivity.this, MultiFactorAuth.class); // navigate to the MFA activity
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(RestrictedActivity.this, MultipleVhmActivity.class); // navigate to the multivhm activity
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void callLogoutIntent() {
        Intent intent = new Intent(RestrictedActivity.this, LogoutConfirmationPage.class);
        RestrictedActivity.this.startActivity(intent);
    }

    private void switchToExtAdmin(View view) {
        showProgressBar();
        // The switch request runs on a new thread rather than the UI thread, and the progress bar
        // stays up until a callback hides it.
        new Thread(new ActivityRunnable(RestrictedActivity.this)).start();
    }

    public void logout(View view) {
        callLogoutIntent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restricted);
        service = LoginService.getInstance(getApplicationContext());

        Toolbar toolbar =  findViewById(R.id.restr_toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.restr_drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        final View navHeader = navigationView.getHeaderView(0);

        // The flag is read once at creation, so a change to the preference only shows after the
        // activity is recreated.
        boolean isExtAdmin = PreferenceStorage.getBooleanPref(getApplicationContext(), "EXT_ADMIN_ENABLE");
        final Button switchBtn =  navHeader.findViewById(R.id.btn_switch);
        // When the flag is false, no click listener is attached and the button keeps its
        // layout-defined enabled state.
        if (isExtAdmin) {
            switchBtn.setEnabled(true);
            switchBtn.setOnClickListener(new ViewClickDelegate(this));
        }
        final TextView customerIdTv = navHeader.findViewById(R.id.customer_id);
        final TextView customerOrgTv = navHeader.findViewById(R.id.customer_org);

        User user = DataHolder.getInstance().getUser();
        // With no user held, the header text views keep their layout defaults instead of failing.
        if (user == null) {
            Log.e(TAG, "onCreate: User is null");
        } else {
            customerIdTv.setText(user.getLoginName());
            customerOrgTv.setText(user.getCustomerName());
        }

        navigationView.setNavigationItemSelectedListener(this);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Raises the drawer above the other children so it is drawn on top and gets touches first.
        drawer.bringToFront();
        // Makes the toolbar's drawer icon match whether the drawer is currently open or closed.
        toggle.syncState();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.about:
                Intent aboutPage = new Intent(this, AboutMenuPage.class);
                startActivity(aboutPage);
                break;

            case R.id.settings:
                Intent settingsPage = new Intent(this, SettingsMenuPage.class);
                startActivity(settingsPage);
                break;
        }
        // Any other item id only closes the drawer; returning true still marks the item as
        // handled.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
