/*
 * Home screen for onboarding a device by serial number, typed or scanned. Each serial is looked up
 * on the server: if the device already exists a dialog says so, otherwise its make, model and
 * supported operating systems are stored and DeviceOnboardActivity opens. onCreate first clears
 * device data from any earlier onboarding and starts fetching managed devices. The navigation
 * drawer shows the logged-in user and opens the about and settings pages. When EXT_ADMIN_ENABLE is
 * set, it also offers a switch button that re-runs account switching and leads to MFA or VHM
 * selection.
 */
package com.syriria.xiqmobileapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.menu_item_activities.AboutMenuPage;
import com.syriria.xiqmobileapp.activity.menu_item_activities.SettingsMenuPage;
import com.syriria.xiqmobileapp.activity.onboard.Exit;
import com.syriria.xiqmobileapp.apisvc.DataValidator;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.User;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.ActionBarDrawerToggle;
import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

/**
 * Welcome activity class
 *
 */
public class WelcomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, CustomDialogClass.ClearSerialNumber {

    public LoginService service;
    public DeviceService deviceService;
    public DrawerLayout drawer;
    public EditText serialNo;
    /**
     * Request code that ties onActivityResult to the scanner started by callScan.
     */
    private static final int SCAN_BARCODE_REQUEST_CODE = 289;

    public Button continueButton;
    private static final String TAG = WelcomeActivity.class.getName();

    /**
     * Clears the stored device data and sets up the bottom sheet view,
     * the drawer, the Navigation header view and the serial number entry.
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Device keys are reset to null so data from an earlier onboarding cannot carry into this
        // one; SERIAL_NUM, DEVICE_MAKE and DEVICE_MODEL are written again later in this flow.
        PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_ID", null);
        PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_NAME", null);
        PreferenceStorage.saveStringPref(getApplicationContext(), "SERIAL_NUM", null);
        PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_MAKE", null);
        PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_MODEL", null);
        // Media counts and the multiple-OS state in DataHolder are reset for the same reason.
        DataHolder.getInstance().setVideosCount(0);
        DataHolder.getInstance().setImagesCount(0);
        DataHolder.getInstance().setSupportedOs(null);
        DataHolder.getInstance().setIsmultipleOs(false);

        service = LoginService.getInstance(this.getApplicationContext());
        deviceService = DeviceService.getInstance(this.getApplicationContext());
        // Both calls start fetches whose results are not read in this class.
        deviceService.getManagedDevices();
        LoginService.getInstance(this.getApplicationContext()).getManagedDeviceCount();

        LinearLayout layout = findViewById(R.id.bottom);
        final BottomSheetBehavior sheetBehaviour = BottomSheetBehavior.from(layout);
        // Any scroll of the bottom layout, whatever the distances, expands the sheet.
        layout.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                expandBottomSheet(sheetBehaviour, v, scrollX, scrollY, oldScrollX, oldScrollY));

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        View navigationHeader = navigationView.getHeaderView(0);
        // The switch button is wired up only when this flag is true; otherwise it keeps the
        // layout's enabled state and has no click handler. SelectVhm sets the flag after a VHM is
        // chosen.
        boolean ext_admin = PreferenceStorage.getBooleanPref(getApplicationContext(), "EXT_ADMIN_ENABLE");
        Button exitAdmin = navigationHeader.findViewById(R.id.btn_switch);

        if (ext_admin) {
            exitAdmin.setEnabled(true);
            exitAdmin.setOnClickListener(this::onSwitchClick);
        }

        TextView id = navigationHeader.findViewById(R.id.customer_id);
        TextView org = navigationHeader.findViewById(R.id.customer_org);
        User user = DataHolder.getInstance().getUser();
        // With no user in DataHolder only an error is logged, and the header keeps its layout
        // text.
        if (user == null) {
            Log.e(TAG, "onCreate: User is null");
        } else {
            id.setText(user.getLoginName());
            org.setText(user.getCustomerName());
        }
        navigationView.setNavigationItemSelectedListener(this);

        // The toggle links the toolbar's navigation icon to the drawer; syncState makes the icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        drawer.bringToFront();
        toggle.syncState();

        continueButton = findViewById(R.id.btn_continue);
        serialNo = findViewById(R.id.txt_serial);
        // Any change to the text, even clearing it, enables the continue button at full opacity;
        // validity is checked only when continue is tapped.
        serialNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                continueButton.setEnabled(true);
                continueButton.setAlpha(1f);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * On exit click, navigate to respective page
     *
     * @param view
     */
    public void exitOnboardAction(View view) {
        startActivity(new Intent(this, Exit.class));
    }

    /**
     * On continue click, check serial number is not empty and perform actions
     *
     * @param view
     */
    public void continueAction(View view) {
        // An invalid serial is only logged, and no request is sent.
        if (!DataValidator.isValidSerialNo(serialNo)) {
            Log.e(TAG, "continueAction: Invalid Serial number");
        } else {
            String serialNumber = serialNo.getText().toString();
            // The serial is saved before the lookup, so it stays stored even if the lookup fails.
            PreferenceStorage.saveStringPref(getApplicationContext(), "SERIAL_NUM", serialNumber);
            if (!serialNumber.isEmpty()) {
                showProgressBar();
                // The lookup starts off the main thread. The callbacks in processData hide the
                // progress bar, except on the path to startOnboard, whose own callbacks hide it.
                new Thread(() -> processData(serialNumber)).start();
            }
        }
    }

    /**
     * Get the device details for the serial number,
     * show an alert if the device exists, else start onboarding
     *
     * @param serial
     */
    void processData(String serial) {
        // A non-null response means the serial is already known, so the device-details dialog is
        // shown. A null response means the device is new and onboarding starts, with the progress
        // bar kept up until startOnboard's callback.
        deviceService.getDeviceDetails(serial, new ResponseReceiver() {
            @Override
            public void onSuccess(int code, Object response) {
                if (response != null) {
                    hideProgressBar();
                    showAlert();
                } else {
                    startOnboard(serial);
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                // On error the progress bar is hidden and the error is logged; the user stays on
                // this page.
                ErrorLogger.logError("onError: Failed to get the device details", errorMessage, TAG);
            }
        });
    }

    /**
     * Show the device details alert dialog
     */
    private void showAlert() {
        CustomDialogClass cdc = new CustomDialogClass();
        cdc.setCurrentItem(CustomDialogClass.CustomDialogItem.devDetails);
        // The dialog calls back through this activity's clearSerialNumber.
        cdc.setCallback(this);
        cdc.show(getSupportFragmentManager(), "Alert");
    }

    /**
     * Get the make of the device, save it and navigate to the device onboard page
     *
     * @param serialNumber
     */
    private void startOnboard(String serialNumber) {
        // Both outcomes end on DeviceOnboardActivity; a failed or empty make lookup only skips
        // storing the make, model and OS data.
        deviceService.getDeviceMake(serialNumber, new ResponseReceiver() {
            @Override
            public void onSuccess(int code, Object response) {
                hideProgressBar();
                if (response != null) {
                    JSONObject object = (JSONObject) response;
                    try {
                        String make = object.getString("make");
                        String deviceModel = object.getString("deviceModel");
                        // When multipleOsFlag is true, the supportedOs JSON array is turned into a
                        // string list with Gson, so ["A","B"] becomes a two-item list. When it is
                        // false only the flag is cleared, and supportedOs stays as reset in
                        // onCreate.
                        if (object.getBoolean("multipleOsFlag")) {
                            JSONArray supportedOs = object.getJSONArray("supportedOs");
                            ArrayList<String> osList = new Gson()
                                    .fromJson(supportedOs.toString(), new TypeToken<ArrayList<String>>() {}.getType());
                            DataHolder.getInstance().setIsmultipleOs(true);
                            DataHolder.getInstance().setSupportedOs(osList);
                        } else {
                            DataHolder.getInstance().setIsmultipleOs(false);
                        }
                        PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_MAKE", make);
                        PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_MODEL", deviceModel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent intent = new Intent(WelcomeActivity.this, DeviceOnboardActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                Intent intent = new Intent(WelcomeActivity.this, DeviceOnboardActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Get the serial number part of a scanned QR code
     *
     * @param scannedData
     * @return
     */
    private String getSerialNumberForQRCode(String scannedData) {
        String[] bPartInfo = scannedData.split(";");
        // Keeps the text before the first ';' and removes "PROG#:", so "PROG#:AB12;X" gives
        // "AB12". Input made only of ';' splits into an empty array, so the whole string is
        // returned unchanged.
        return bPartInfo.length > 0 ? bPartInfo[0].replace("PROG#:", "") : scannedData;
    }

    /**
     * On logout click, call the method callLogoutIntent
     *
     * @param view
     */
    public void logout(View view) {
        callLogoutIntent();
    }

    /**
     * navigate to logout confirmation page
     */
    private void callLogoutIntent() {
        startActivity(new Intent(this, LogoutConfirmationPage.class));
    }

    /**
     * call the scan method
     *
     * @param view
     */
    public void scan(View view) {
        callScan();
    }

    /**
     * Navigate to scan page
     */
    private void callScan() {
        // The result comes back in onActivityResult under SCAN_BARCODE_REQUEST_CODE.
        startActivityForResult(new Intent(this, ScanDeviceByMlKitActivity.class), SCAN_BARCODE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan for this request is handled, and a cancelled scan leaves the page
        // as it is; the serial is read from the SCANNED_SERIAL_NUMBER extra.
        if (requestCode == SCAN_BARCODE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String scannedData = data.getStringExtra("SCANNED_SERIAL_NUMBER");
            handleScannedData(scannedData);
        }
    }

    /**
     * Handle scan event
     *
     * @param scannedData
     */
    private void handleScannedData(String scannedData) {
        // An invalid scan reopens the scanner at once instead of showing the confirmation dialog.
        if (!DataValidator.isValidSerialNo(scannedData)) {
            Log.e(TAG, "continueAction: Invalid Serial number");
            callScan();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
            builder.setMessage("Click Continue if the serial number is correct. \n Serial number: " + scannedData)
                    .setPositiveButton("Continue", (dialog, which) -> {
                        PreferenceStorage.saveStringPref(getApplicationContext(), "SERIAL_NUM", scannedData);
                        if (!scannedData.isEmpty()) {
                            processData(scannedData);
                        }
                    })
                    .setNegativeButton("Scan Again", (dialog, which) -> {
                        callScan();
                        dialog.dismiss();
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * onNavigationItemSelected override.
     * navigate to the about or settings page and close the drawer
     *
     * @param item
     * @return
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        Intent intent;
        // Items other than about and settings do nothing, but the drawer still closes and true is
        // returned so the selection counts as handled.
        switch (item.getItemId()) {
            case R.id.about:
                intent = new Intent(WelcomeActivity.this, AboutMenuPage.class);
                startActivity(intent);
                break;
            case R.id.settings:
                intent = new Intent(WelcomeActivity.this, SettingsMenuPage.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void clearSerialNumber() {
        // Emptying the field also fires onTextChanged, which re-enables the continue button.
        serialNo.setText("");
    }

    /**
     * On switch click, show the progress bar and call the switch service on a new thread
     * @param view the clicked switch button
     */
    void onSwitchClick(View view) {
        // The switch call starts off the main thread after the progress bar is shown.
        showProgressBar();
        new Thread(this::callExtAdmin).start();
    }

    /**
     * Switch the account, navigate to multi factor authentication if an otp is needed,
     * else to the VHM selection page; on error go back to login
     */
    void callExtAdmin() {
        service.callSwitch(new ResponseReceiver() {
            @Override
            public void onSuccess(int code, Object response) {
                hideProgressBar();
                // The response text is searched for "otp". If it is found, MFA is required and
                // this page stays on the back stack; otherwise VHM selection opens and this page
                // finishes.
                if (response != null && response.toString().contains("otp")) {
                    startActivity(new Intent(WelcomeActivity.this, MultiFactorAuth.class));
                } else {
                    startActivity(new Intent(WelcomeActivity.this, MultipleVhmActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                // The server's error text is shown, then the task is cleared and login restarts as
                // a new task.
                Toast toast = Toast.makeText(WelcomeActivity.this, errorMessage, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                finishAffinity();
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Expands the bottom sheet when the layout is scrolled
     * @param sheetBehaviour which represents the bottom sheet, set to its expanded state
     * @param view
     * @param scrollX
     * @param scrollY
     * @param oldScrollX
     * @param oldScrollY
     */
    static void expandBottomSheet(BottomSheetBehavior sheetBehaviour, View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Scroll positions are ignored; every call sets the sheet to expanded.
        sheetBehaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

}
