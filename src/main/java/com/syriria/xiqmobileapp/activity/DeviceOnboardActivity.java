/*
 * Runs the screen where a signed-in user onboards one device, starting from the serial, make and
 * model kept in preferences under SERIAL_NUM, DEVICE_MAKE and DEVICE_MODEL. onCreate reads those
 * keys and the DataHolder singleton to choose between asking for a make, offering a choice of two
 * operating systems, or showing a fixed make. A serial that is typed or scanned is first looked up
 * with DeviceService. When the lookup returns nothing, the make is fetched, the keys are
 * rewritten, and the activity starts a new copy of itself, whose onCreate reads them back. With no
 * typed serial, the onboard button sends the stored serial and the chosen make to onboardDevice
 * and moves on to IntermediateGetDevice. Network work starts on plain threads through small static
 * forwarding methods, and results come back through ResponseReceiver callbacks.
 */
package com.syriria.xiqmobileapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.menu_item_activities.AboutMenuPage;
import com.syriria.xiqmobileapp.activity.menu_item_activities.SettingsMenuPage;
import com.syriria.xiqmobileapp.activity.onboard.Exit;
import com.syriria.xiqmobileapp.activity.onboard.IntermediateGetDevice;
import com.syriria.xiqmobileapp.activity.onboard.LicenseExpired;
import com.syriria.xiqmobileapp.apisvc.DataValidator;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.License;
import com.syriria.xiqmobileapp.model.User;
import com.syriria.xiqmobileapp.utils.XiqAppConstants;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceOnboardActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    private static final String TAG = DeviceOnboardActivity.class.getName();
    /**
     * Tags the scanner launch so that onActivityResult handles only results coming back from
     * callScan.
     */
    private static final int SCAN_BARCODE_REQUEST_CODE = 0x121;
    public LoginService service;
    public DeviceService deviceService;
    public TextView customerId;
    public TextView customerOrg;
    public DrawerLayout drawer;
    public EditText serial;
    public Button onboardBtn;
    public Button selMake;
    public TextView serialNumber;
    public TextView deviceType;
    public ImageButton onboardScan;
    public LinearLayout deviceTypeView;
    public LinearLayout deviceOSView;
    public  LinearLayout warningMesg;
    public RadioButton radioOpt1;
    public RadioButton radioOpt2;
    public ImageView deviceIcon;

    /**
     * Filled from preferences in onCreate; make is later replaced by a radio, dialog or multi-OS
     * default choice, and onboardStoredDevice sends these two fields.
     */
    public String serialNo;
    public String make;
    public String model;

    /**
     * Left at 0 when no user is held; a value of 1 lets callOnboard skip the license count check.
     */
    public int customerMode;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_onboard);

        // startOnboard writes these keys just before it starts a new copy of this activity.
        serialNo = PreferenceStorage.getStringPref(getApplicationContext(), "SERIAL_NUM");
        make = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_MAKE");
        model = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_MODEL");

        // finish() only schedules the close, so the rest of onCreate still runs with a null
        // serial.
        if(serialNo == null) {
            Log.e(TAG, "onCreate: no serial number received!");
            finish();
        }

        selMake = findViewById(R.id.sel_make);
        onboardBtn = findViewById(R.id.btn_onboard);

        deviceService = DeviceService.getInstance(getApplicationContext());
        service = LoginService.getInstance(getApplicationContext());

        serialNumber = findViewById(R.id.device_serial);
        deviceType = findViewById(R.id.device_type);
        serialNumber.setText(serialNo);
        onboardScan = findViewById(R.id.btn_onboard_scan);
        warningMesg = findViewById(R.id.warning_msg);
        deviceTypeView = findViewById(R.id.dev_type_view);
        deviceOSView = findViewById(R.id.device_os_view);
        radioOpt1 = findViewById(R.id.radio_opt1);
        radioOpt2 = findViewById(R.id.radio_opt2);
        deviceIcon = findViewById(R.id.device_icon);



        Toolbar toolbar = findViewById(R.id.onboard_toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Welcome");
        drawer = findViewById(R.id.onboard_drawer_layout);


        NavigationView navigationView = findViewById(R.id.onboard_nav_view);
        View header = navigationView.getHeaderView(0);
        boolean extAdminFlag = PreferenceStorage.getBooleanPref(getApplicationContext(), "EXT_ADMIN_ENABLE");
        Button btnSwitch = header.findViewById(R.id.btn_switch);
        // The switch button is enabled and given a listener only when the external admin flag is
        // set; otherwise it keeps whatever state the layout gives it.
        if(extAdminFlag) {
            btnSwitch.setEnabled(true);
            btnSwitch.setOnClickListener(v -> startSwitchThread(DeviceOnboardActivity.this, v));
        }
        customerId = header.findViewById(R.id.customer_id);
        customerOrg = header.findViewById(R.id.customer_org);

        User user = DataHolder.getInstance().getUser();
        // With no user, the header texts stay empty and customerMode stays 0.
        if(user == null) {
            Log.e(TAG, "onCreate: User is null");
        }
        else {
            customerId.setText(user.getLoginName());
            customerOrg.setText(user.getCustomerName());

            customerMode = user.getCustomerMode();
        }

        navigationView.setNavigationItemSelectedListener(this);

        // Setup drawer view
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer icon to the drawer; syncState after the listener
        // is added makes the icon match the drawer's current open or closed state.
        drawer.addDrawerListener(drawerToggle);
        // Raises the drawer above its sibling views so it draws and takes touches over the
        // content.
        drawer.bringToFront();
        drawerToggle.syncState();

        // Three cases: no make shows the manual make picker and a warning; a make other than WiNG
        // (any case) shows either an OS choice or a fixed label; a WiNG make matches neither
        // branch, so the layout defaults stay and the button is not enabled here.
        if(make == null || make.isEmpty()){
            Log.e(TAG, "onCreate: no make received!");
            deviceTypeView.setVisibility(View.VISIBLE);
            warningMesg.setVisibility(View.VISIBLE);
            selMake.setVisibility(View.VISIBLE);
            deviceOSView.setVisibility(View.GONE);
        }
        else if (!make.equalsIgnoreCase("WiNG")) {
            // Lower-casing makes the check case-free: model "AP410C" becomes "ap410c", which
            // contains "ap" and keeps the default icon, while "SR2208" switches to the generic
            // icon; a null model also keeps the default.
            if (model != null && !model.toLowerCase().contains("ap"))
                deviceIcon.setImageResource(R.drawable.ic_generic_device);

            if(DataHolder.getInstance().isIsmultipleOs()){
                deviceTypeView.setVisibility(View.GONE);
                warningMesg.setVisibility(View.GONE);
                selMake.setVisibility(View.GONE);
                ArrayList<String> osList = DataHolder.getInstance().getSupportedOs();

                deviceOSView.setVisibility(View.VISIBLE);


                // Both branches read indexes 0 and 1, so the list needs at least two entries. For
                // ["WiNG","Aerohive"], option 1 shows Aerohive and option 2 shows WiNG; for
                // ["Aerohive","WiNG"], option 1 shows WiNG.
                if (osList.contains("WiNG")) {
                    radioOpt1.setText(osList.get(1));
                    radioOpt2.setText(osList.get(0));
                }
                else {
                    radioOpt1.setText(osList.get(0));
                    radioOpt2.setText(osList.get(1));
                }
                // Presets make to the first option, so pressing onboard without tapping a radio
                // sends it. It is not saved to preferences until a radio is clicked.
                make = radioOpt1.getText().toString();


            }
            else {
                deviceOSView.setVisibility(View.GONE);
                deviceTypeView.setVisibility(View.VISIBLE);
                // Only the label changes: "aerohive" in any case is shown as "Extreme-Aerohive",
                // while the make field keeps its value.
                deviceType.setText(make.equalsIgnoreCase("aerohive") ? "Extreme-Aerohive" : make);
                warningMesg.setVisibility(View.GONE);
                selMake.setVisibility(View.GONE);
            }

            // For the non-WiNG cases the button becomes usable at once; in the other cases it is
            // enabled only later by typing, a radio choice or the make dialog.
            onboardBtn.setEnabled(true);
            onboardBtn.setAlpha(1f);
        }



        // Activates the onboard button whenever the serial number text changes
        serial = findViewById(R.id.onboard_txt_serial);
        // Any edit enables the button, even one that empties the field; callOnboard then treats
        // empty text as no serial and falls back to the stored one.
        serial.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onboardBtn.setEnabled(true);
                onboardBtn.setAlpha(1f);
            }
        });

        // Starts the camera scanner; a valid scan leads to the same lookup as a typed serial.
        onboardScan.setOnClickListener(v -> scanBarcode(DeviceOnboardActivity.this, v));

    }

    /**
     * Forwards to the private instance method so the lambda above can reach it through the
     * activity reference; the other static methods below follow the same pattern.
     */
    public static void scanBarcode(DeviceOnboardActivity a, View v) {
        a.scanBarcodeAction(v);
    }

    private void scanBarcodeAction(View v) {
        callScan();
    }

    /**
     * The checked radio's label becomes the make and is saved under DEVICE_MAKE, so a relaunched
     * copy of this screen and later steps read the same choice. Unchecking does nothing.
     */
    public void onRadioButtonClicked(View view){
        boolean checked = ((RadioButton) view).isChecked();
        switch(view.getId()) {
            case R.id.radio_opt1:
                if (checked) {
                    make = radioOpt1.getText().toString();
                    onboardBtn.setEnabled(true);
                    onboardBtn.setAlpha(1f);
                    PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_MAKE", make);
                }
                break;
            case R.id.radio_opt2:
                if (checked)
                        if(checked){
                            make = radioOpt2.getText().toString();
                            onboardBtn.setEnabled(true);
                            onboardBtn.setAlpha(1f);
                            PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_MAKE", make);
                            break;
                        }
        }
    }

    /**
     * Alternates between VISIBLE and INVISIBLE; INVISIBLE still reserves the field's space in the
     * layout.
     */
    public void serialClick(View v){
        serial.setVisibility(
                serial.getVisibility() == View.VISIBLE
                        ? View.INVISIBLE
                        : View.VISIBLE
        );
    }

    /**
     * Shows the list of supported makes. Picking one stores it, labels the picker button with it
     * and enables onboarding, while Cancel only closes the dialog.
     */
    public void makeOptions(View v){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select device make");
        builder.setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());
        DialogInterface.OnClickListener dialogClickListener= new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // `which` indexes the same supportedMakes array given to setItems below, so the
                // position always matches the label. The make is also stored, as IntermediateGetDevice
                // reads it from there.
                make = XiqAppConstants.supportedMakes[which];
                selMake.setText(make);
                onboardBtn.setEnabled(true);
                onboardBtn.setAlpha(1f);
                PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_MAKE", make);
            }
        };
        builder.setItems(XiqAppConstants.supportedMakes, dialogClickListener);
        Dialog dialog=builder.create();
        dialog.show();
    }

    /**
     * Calls the scan activity when the scan button is clicked
     */
    private void callScan(){
        // The scanner screen is expected to return the serial in the SCANNED_SERIAL_NUMBER extra.
        Intent scanBarcode=new Intent(this, ScanDeviceByMlKitActivity.class);
        startActivityForResult(scanBarcode, SCAN_BARCODE_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the scan request code is handled. Results that are not RESULT_OK, such as a
        // cancelled scan, are ignored and leave the screen as it was.
        switch(requestCode) {
            case (SCAN_BARCODE_REQUEST_CODE) : {
                if (resultCode == Activity.RESULT_OK) {
                    // Scanned response
                    final String scannedData = data.getStringExtra("SCANNED_SERIAL_NUMBER");
                    handleScannedData(scannedData);
                }
                break;
            }
        }
    }

    /**
     * Handle scanned data when scan button is clicked
     * @param serialNo - Serial Number
     */
    private void handleScannedData(String serialNo) {
        // A serial that fails validation reopens the scanner right away, without a message to the
        // user.
        if(!DataValidator.isValidSerialNo(serialNo)) {
            Log.e(TAG, "continueAction: Invalid Serial number");
            callScan();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The user confirms the scanned serial before any lookup: Continue starts the device
            // lookup, and the other button reopens the scanner.
            builder.setMessage("Click Continue if the serial number is correct. \n Serial number: " + serialNo)
                    .setPositiveButton("Continue", (dialog, which) -> DeviceOnboardActivity.getDetailsOnContinue(DeviceOnboardActivity.this, serialNo, dialog, which))
                    .setNegativeButton(R.string.scan_again, (dialog, which) -> DeviceOnboardActivity.scanAgainOnDismiss(DeviceOnboardActivity.this, dialog, which));

            // Create the AlertDialog object and show it
            AlertDialog a= builder.create();
            a.show();
        }
    }

    /**
     * Method that fetches the device details after the user clicks continue
     * @param serialNo - Serial Number
     * @param dialog - Dialog Interface
     * @param which  - value
     */
    private void getDetailsFromScan(String serialNo, DialogInterface dialog, int which) {
        // The dialog and which arguments are not used; only the serial moves on.
        fetchDetailsForSerial(serialNo);
    }

    /**
     * Method that launches the scan workflow when user clicks Scan again button
     */
    private void scanAgain(DialogInterface dialog, int which) {
        // The scanner is launched before the confirmation dialog is dismissed.
        callScan();
        dialog.dismiss();
    }

    /**
     * Fetches the device details for given serial
     * @param serialNo Serial Number
     */
    private void fetchDetailsForSerial(String serialNo) {
        getDetails(serialNo);
    }

    /**
     * Extends the navigation bar with the about and settings menu.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Only the about and settings items open a screen; every item, known or not, closes the
        // drawer, and the method always returns true so the selection is shown.
        Intent nextActivity;

        switch(item.getItemId()) {
            case R.id.about:
                nextActivity = new Intent(this, AboutMenuPage.class);
                startActivity(nextActivity);
                break;
            case R.id.settings:
                nextActivity = new Intent(this, SettingsMenuPage.class);
                startActivity(nextActivity);
                break;
        }
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     *  Switches to the external admin account. On error the user is informed
     *  and sent back to the login screen.
     */
    private void callExtAdmin() {
        // Runs on the background thread started by switchAccountInBackground. Success hides the
        // progress bar and branches on the response text.
        service.callSwitch(new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                hideProgressBar();
                // A response whose text contains "otp" leads to MultiFactorAuth with this screen
                // kept; any other response, including null, opens MultipleVhmActivity and closes
                // this screen.
                if(response != null && response.toString().contains("otp")){
                    startActivity(new Intent(DeviceOnboardActivity.this, MultiFactorAuth.class));
                }
                else {
                    startActivity(new Intent(DeviceOnboardActivity.this, MultipleVhmActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(String message) {
                hideProgressBar();
                // The error arrives on the switch's own thread; the toast and the way back to
                // login run on the UI thread.
                runOnUiThread(() -> {
                    Toast toast=Toast.makeText(DeviceOnboardActivity.this,message,Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM,0,0);
                    toast.show();
                    // finishAffinity closes this task's activities, and CLEAR_TOP with NEW_TASK
                    // starts the login screen on a fresh stack, so Back does not return to
                    // onboarding.
                    finishAffinity();
                    Intent login = new Intent(DeviceOnboardActivity.this, LoginActivity.class);
                    login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(login);
                });
            }
        });
    }

    private void callLogoutIntent() {
        startActivity(new Intent(this, LogoutConfirmationPage.class));
    }

    /**
     * Fetches the Device Details for the given serialNo
     * @param serialNo
     */
    private void getDetails(String serialNo){
        // A non-null response means the serial is already known, so the alert is shown; a null
        // response means it is unknown, so onboarding starts. Errors are only logged and hide the
        // progress bar, leaving the user on this screen.
        deviceService.getDeviceDetails(serialNo,
                new ResponseReceiver() {
                    @Override
                    public void onSuccess(int statusCode, Object response) {
                        hideProgressBar();
                        if (response != null) {
                            Log.d(TAG, "callOnboard: onSuccess: Already managed device");
                            showAlert();
                        } else {
                            startOnboard(serialNo);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        hideProgressBar();
                        Log.e(TAG, "callOnboard: onError: Fetching device details with serial number "
                                + serialNo
                                + " failed:" + message);
                    }
                });
    }

    private void showAlert() {
        // Opens the shared custom dialog on its device-list item to report the already managed
        // device.
        CustomDialogClass cdc = new CustomDialogClass();
        cdc.setCurrentItem(CustomDialogClass.CustomDialogItem.devList);
        cdc.show(getSupportFragmentManager(), "Alert");
    }

    private void startOnboard(String serialNo) {
        // Reads make, deviceModel and multipleOsFlag from the response and stores them where
        // onCreate of the next copy of this screen will read them. A null success response does
        // nothing further, and the progress bar is hidden.
        deviceService.getDeviceMake(serialNo, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object response) {
                hideProgressBar();
                if(response != null){
                    JSONObject res = (JSONObject) response;
                    String make, deviceModel;
                    try {
                        make =  res.getString("make");
                        deviceModel = res.getString("deviceModel");
                        boolean multipleOs = res.getBoolean("multipleOsFlag");
                        // With the flag set, the supportedOs JSON array is turned into a list of
                        // strings with Gson, e.g. ["WiNG","Aerohive"], and held in DataHolder for
                        // the OS radio options.
                        if(multipleOs){
                            JSONArray array = res.getJSONArray("supportedOs");
                            Gson gson = new Gson();
                            ArrayList<String> osList = gson.fromJson(array.toString(), new TypeToken<ArrayList<String>>() {}.getType());
                            DataHolder.getInstance().setIsmultipleOs(true);
                            DataHolder.getInstance().setSupportedOs(osList);

                        }
                        else{
                            DataHolder.getInstance().setIsmultipleOs(false);
                        }
                        PreferenceStorage.saveStringPref(DeviceOnboardActivity.this.getApplicationContext(), "DEVICE_MAKE", make);
                        PreferenceStorage.saveStringPref(DeviceOnboardActivity.this.getApplicationContext(), "DEVICE_MODEL", deviceModel);
                    } catch (JSONException e) {
                        // On a parse error the make and model stored for an earlier device are
                        // cleared, so the relaunched activity asks for the make of this serial.
                        PreferenceStorage.saveStringPref(DeviceOnboardActivity.this.getApplicationContext(), "DEVICE_MAKE", null);
                        PreferenceStorage.saveStringPref(DeviceOnboardActivity.this.getApplicationContext(), "DEVICE_MODEL", null);
                        e.printStackTrace();
                    }

                    // The serial is saved whether or not parsing worked, then a new copy of this
                    // activity is started to show the device.
                    PreferenceStorage.saveStringPref(DeviceOnboardActivity.this.getApplicationContext(), "SERIAL_NUM", serialNo);
                    startActivity(new Intent(DeviceOnboardActivity.this, DeviceOnboardActivity.class));
                }
            }

            @Override
            public void onError(String message) {
                // On error only the serial is saved, so make and model keep whatever values they
                // had before the new copy of the screen starts.
                PreferenceStorage.saveStringPref(DeviceOnboardActivity.this.getApplicationContext(), "SERIAL_NUM", serialNo);
                startActivity(new Intent(DeviceOnboardActivity.this, DeviceOnboardActivity.class));
            }

        });

    }

    /**
     * Class that implements runnable to fetch device details.
     */
    class TaskRunnable implements Runnable {
        /**
         * Carries the typed serial onto the worker thread, where it follows the same lookup path
         * as a confirmed scan.
         */
        String serialNo;

        TaskRunnable(String serialNo){
            this.serialNo = serialNo;
        }

        @Override
        public void run() {
            DeviceOnboardActivity.fetchDeviceDetails(DeviceOnboardActivity.this, serialNo);
        }
    }

    /**
     * onBoard button click
     * @param view the onboard button to process the user entered serial number.
     */
    public void callOnboard(View view) {
        // Without a license held in DataHolder, the user is logged out and nothing is sent.
        License license = DataHolder.getInstance().getLicense();
        if(license == null) {
            logout();
            return;
        }
        String startDate = license.getEntitlementKey();
        int validDays = license.getDevices();
        int managedDevices = DataHolder.getInstance().getManagedDeviceCount();

        // Only non-empty text counts as an entered serial; whitespace alone still counts.
        boolean serialEntered = serial.getText() != null && serial.getText().toString() != null &&
        !serial.getText().toString().isEmpty();

        Runnable r;
        // A typed serial always takes the lookup path, and the license check below applies only
        // when onboarding the stored device.
        if (serialEntered){
            showProgressBar();
            r = new TaskRunnable(serial.getText().toString());
        }
        else if(customerMode == 1 || (startDate != null && validDays > managedDevices)){
            showProgressBar();
            r = new Runnable() {
                @Override
                public void run() {
                    DeviceOnboardActivity.startDeviceOnboard(DeviceOnboardActivity.this);
                }
            };
        }
        else {
            Log.e(TAG, "callOnboard: License Expired");
            startActivity(new Intent(this, LicenseExpired.class));
            finish();
            return;
        }
        // The request starts on a new thread so the UI thread is not blocked; the callbacks hide
        // the progress bar shown above.
        new Thread(r).start();
    }

    public static void startDeviceOnboard(DeviceOnboardActivity a) {
        a.onboardStoredDevice();
    }

    /**
     * Sends the serial read in onCreate together with the current make, which is the stored value
     * or the user's latest choice.
     */
    private void onboardStoredDevice() {
        callDeviceOnboard(serialNo, make);
    }

    public static void startSwitchThread(DeviceOnboardActivity a, View v) {
        a.switchAccountInBackground(v);
    }

    /**
     * The progress bar is shown on the UI thread before the switch request starts on its own
     * thread.
     */
    private void switchAccountInBackground(View v) {
        showProgressBar();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                DeviceOnboardActivity.startExtAdmin(DeviceOnboardActivity.this);
            }
        };
        new Thread(r).start();
    }

    public static void fetchDeviceDetails(DeviceOnboardActivity a, String s) {
        a.fetchDetailsForSerial(s);
    }

    /**
     *  Calls the Onboard method for the device and logs any error.
     */
    private void callDeviceOnboard(String serialNo, String make) {
        // Success opens IntermediateGetDevice and closes this screen. An error is only logged, so
        // the user stays here and can try again.
        deviceService.onboardDevice(serialNo, make,
                new ResponseReceiver() {
                    @Override
                    public void onSuccess(int statusCode, Object response) {
                        hideProgressBar();
                        startActivity(new Intent(DeviceOnboardActivity.this, IntermediateGetDevice.class));
                        finish();
                    }

                    @Override
                    public void onError(String message) {
                        hideProgressBar();
                        Log.e(TAG, "callDeviceOnboard Error: " + message);
                    }
                });
    }

    public void logout(View v) {
        callLogoutIntent();
    }

    /**
     * Opens the Exit screen without closing this one.
     */
    public void exitOnboardAction(View view) {
        startActivity(new Intent(this, Exit.class));
    }

    public static void startExtAdmin(DeviceOnboardActivity a) {
        a.callExtAdmin();
    }

    /**
     * Called from the scan confirmation's Continue button; it forwards the confirmed serial to the
     * lookup path.
     */
    public static void getDetailsOnContinue(DeviceOnboardActivity a, String s, DialogInterface dialog, int which) {
        a.getDetailsFromScan(s, dialog, which);
    }

    /**
     * Called from the scan confirmation's second button to reopen the scanner.
     */
    public static void scanAgainOnDismiss(DeviceOnboardActivity a, DialogInterface dialog, int which) {
        a.scanAgain(dialog, which);
    }
}
