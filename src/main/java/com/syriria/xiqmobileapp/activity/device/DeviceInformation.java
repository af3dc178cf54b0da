/*
 * Shows the details of the device held in DataHolder, filling each row from DeviceDetails in
 * onCreate and using "N/A" or "Unassigned" where a value is missing. When the serial marks a
 * stack, a spinner of the StackMember list from DataHolder appears. Picking an entry after the
 * first automatic selection calls reloadPage, which repaints the same views from that member. The
 * edit icon opens EditDevicePropertyDialog with this activity as its SaveEditedHostName callback;
 * save then sends the new name through DeviceService and, on success, updates the hostname row.
 * device, stackMems and the views are set in onCreate and read by the later callbacks.
 */
package com.syriria.xiqmobileapp.activity.device;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.activity.manage.EditDevicePropertyDialog;
import com.syriria.xiqmobileapp.adaptor.StackMemListAdapter;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;
import com.syriria.xiqmobileapp.model.StackMember;

import java.util.ArrayList;

/**
 * Acts as the hostname dialog's callback target, so save is invoked by the dialog rather than by
 * this class.
 */
public class DeviceInformation extends BaseActivity implements EditDevicePropertyDialog.SaveEditedHostName {
    private static final String TAG = DeviceInformation.class.getName();
    public TextView serial;
    public TextView deviceModel;
    public TextView hostName;
    public TextView policy;
    public TextView macAddress;
    public TextView ipAddress;
    public TextView functionAP;
    public TextView osVersion;
    public TextView dns;
    public TextView upTime;
    public TextView iqAgent;
    public TextView location;
    public TextView iqTitle;
    public TextView make;
    public LinearLayout iqVersionLayout;
    public Spinner stackSpinner;
    public DeviceService deviceService;
    /**
     * Taken from DataHolder in onCreate; reloadPage and save read it later, and the activity
     * finishes when it is null.
     */
    public DeviceDetails device;
    public ImageView deviceIcon;
    public ImageView editButton;
    public ImageView deviceAdminState;
    public ImageView deviceStackState;
    /**
     * Stack members backing the spinner, set only for stacked devices; reloadPage indexes into it
     * by spinner position.
     */
    public ArrayList<StackMember> stackMems;
    /**
     * Starts false so that the spinner's first onItemSelected, which Android delivers for the
     * initial selection after an adapter is set, is swallowed instead of reloading the page; every
     * later callback counts as a user choice.
     */
    public boolean isUserInteracting = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isUserInteracting = false;
        setContentView(R.layout.activity_device_information);

        deviceService = DeviceService.getInstance(getApplicationContext());

        device = DataHolder.getInstance().getDeviceDetails();

        deviceIcon = findViewById(R.id.device_icon);
        policy = findViewById(R.id.policy);
        deviceModel = findViewById(R.id.device_model);
        serial = findViewById(R.id.serial);
        hostName = findViewById(R.id.host_name);
        location = findViewById(R.id.location);
        macAddress = findViewById(R.id.macAddress);
        ipAddress = findViewById(R.id.ipAddress);
        functionAP = findViewById(R.id.functionAP);
        dns = findViewById(R.id.dns);
        upTime = findViewById(R.id.upTime);
        iqTitle = findViewById(R.id.iqTitle);
        osVersion = findViewById(R.id.osVersion);
        iqAgent = findViewById(R.id.iqAgent);
        editButton = findViewById(R.id.editDeviceProperty);
        stackSpinner = findViewById(R.id.spinner);
        make = findViewById(R.id.make);
        deviceAdminState = findViewById(R.id.admin_state);
        deviceStackState = findViewById(R.id.stack_state);
        iqVersionLayout = findViewById(R.id.iqLayout);

        // The dialog's result does not come back here; it arrives later in save.
        editButton.setOnClickListener(this::showEditHostNameDialog);

        // Everything below depends on device; without it the activity logs and finishes. The
        // toolbar and spinner listener after this block are still set up, because finish does not
        // stop the rest of onCreate from running.
        if (null != device) {
            deviceService.getDeviceImage(deviceIcon,device.getProductType());
            if (device.isConnected()) {
                deviceAdminState.setBackground(getApplicationContext().getDrawable(R.drawable.ic_connected));
            } else {
                deviceAdminState.setBackground(getApplicationContext().getDrawable(R.drawable.ic_disconnected));

            }
            String strSerial = device.getSerialNumber();
            // Stacked switches report a serial prefixed with "sn-"
            if (strSerial.startsWith("sn-")){
                deviceStackState.setVisibility(View.VISIBLE);
                // Only the alert case sets a drawable; otherwise the stack icon keeps the
                // background given by the layout.
                if (device.isStackAlert()) {
                    deviceStackState.setBackground(getApplicationContext()
                            .getDrawable(R.drawable.ic_switch_stack_warning));
                }
                stackMems = DataHolder.getInstance().getStackMembers();

                StackMemListAdapter stackMemListAdapter = new StackMemListAdapter(this, stackMems);
                stackSpinner.setAdapter(stackMemListAdapter);
                stackSpinner.setVisibility(View.VISIBLE);
                stackSpinner.setSelection(stackMems.size());

                // For a stack the serial row shows "N/A" instead of the stack serial; choosing a
                // member in the spinner shows that member's own serial.
                strSerial = "N/A";
            } else {
                deviceStackState.setVisibility(View.GONE);
                stackSpinner.setVisibility(View.GONE);
            }

            serial.setText(strSerial);
            deviceModel.setText(device.getProductType());
            hostName.setText(device.getHostname());
            macAddress.setText(device.getMacAddress());
            ipAddress.setText(device.getIpAddress());


            // Matched case-insensitively, so "aerohive" or "AEROHIVE" also display as
            // "Extreme-Aerohive"; any other make is shown unchanged.
            if(device.getMake().equalsIgnoreCase("Aerohive")) {
                make.setText("Extreme-Aerohive");
            }else {
                make.setText(device.getMake());
            }



            // Present values get the subtitle colour, and missing ones get the skip colour with
            // "Unassigned", so missing data looks different from real data; location below follows
            // the same scheme.
            if (null != device.getNetworkPolicyName() && !device.getNetworkPolicyName().isEmpty()) {
                policy.setText(device.getNetworkPolicyName());
                policy.setTextColor(getResources().getColor(R.color.device_name_subtitle, this.getTheme()));

            } else {
                policy.setText("Unassigned");
                policy.setTextColor(getResources().getColor(R.color.skipColor, this.getTheme()));
            }
            if (null != device.getFunction() && !device.getFunction().isEmpty()) {
                // Functions starting with "Ap" are uppercased, so "Ap" becomes "AP", while
                // "Switch" is shown as is.
                if (device.getFunction().startsWith("Ap")) {
                    functionAP.setText(device.getFunction().toUpperCase());
                } else {
                    functionAP.setText(device.getFunction());
                }
                functionAP.setTextColor(getResources().getColor(R.color.device_name_subtitle, this.getTheme()));
            } else {
                functionAP.setText("N/A");
                functionAP.setTextColor(getResources().getColor(R.color.skipColor, this.getTheme()));

            }
            if (null != device.getSystemUpTime() && !device.getSystemUpTime().isEmpty()) {
                // Uptime strings longer than 12 characters are replaced by "N/A"; a 12-character
                // value is still shown. Neither "N/A" branch sets a colour, so the layout default
                // applies.
                if (device.getSystemUpTime().length() <= 12){

                    upTime.setText(device.getSystemUpTime());
                    upTime.setTextColor(getResources().getColor(R.color.device_name_subtitle, this.getTheme()));
                }else {
                    upTime.setText("N/A");
                }
            } else {
                upTime.setText("N/A");
            }

            if(null != device.getDisplayVer() && !device.getDisplayVer().isEmpty() ){
                // Joins display and software versions, e.g. "10.0" and "10.0.1" give
                // "10.0(10.0.1)".
                osVersion.setText(device.getDisplayVer()+"("+ device.getSoftwareVersion()+")");
                osVersion.setTextColor(getResources().getColor(R.color.device_name_subtitle,this.getTheme()));

            } else{
                osVersion.setText("N/A");
            }

            if (null != device.getPrimaryDnsServer() && !device.getPrimaryDnsServer().isEmpty()) {
                dns.setText(device.getPrimaryDnsServer());
                dns.setTextColor(getResources().getColor(R.color.device_name_subtitle, this.getTheme()));

            } else {
                dns.setText("N/A");
            }
            // The IQ agent rows appear only when the function is exactly "Switch" and the make is
            // not exactly "Aerohive"; unlike the make row above, this comparison is
            // case-sensitive.
            if ("Switch".equals(device.getFunction()) && !"Aerohive".equals(device.getMake())) {
                if (null != device.getAgentVersion() && !device.getAgentVersion().isEmpty()) {
                    iqAgent.setVisibility(View.VISIBLE);
                    iqTitle.setVisibility(View.VISIBLE);
                    iqVersionLayout.setVisibility(View.VISIBLE);
                    iqAgent.setText(device.getAgentVersion());
                    iqAgent.setTextColor(getResources().getColor(R.color.device_name_subtitle, this.getTheme()));
                } else {
                    iqAgent.setVisibility(View.VISIBLE);
                    iqTitle.setVisibility(View.VISIBLE);
                    iqAgent.setText("N/A");
                }
            } else {
                iqAgent.setVisibility(View.GONE);
                iqTitle.setVisibility(View.GONE);
                iqVersionLayout.setVisibility(View.GONE);
            }

            String[] locationNames = device.getLocationNames();
            if (null != locationNames) {
                // On API 26 and later every location name is joined with "|", e.g. {"Site",
                // "Building", "Floor"} gives "Site|Building|Floor", and an empty array gives empty
                // text; older versions show the single name from getLocationName.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringBuilder locNames = new StringBuilder();
                    if (locationNames.length > 0) {
                        locNames.append(locationNames[0]);
                        for (int i = 1; i < locationNames.length; i++) {
                            locNames.append("|").append(locationNames[i]);
                        }
                    }
                    location.setText(locNames.toString());
                } else {
                    location.setText(device.getLocationName());
                }
                location.setTextColor(getResources().getColor(R.color.device_name_subtitle, this.getTheme()));
            } else {
                location.setText("Unassigned");
                location.setTextColor(getResources().getColor(R.color.skipColor, this.getTheme()));
            }
        } else {
            Log.e(TAG, "onCreate: Device details are null!");
            finish();
        }

        Toolbar mToolbar = findViewById(R.id.dev_home_toolbar);
        setSupportActionBar(mToolbar);
        // Registered for every device, but only stacked devices give the spinner an adapter and
        // make it visible.
        stackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ignore the initial selection made while setting up the spinner
                if (!isUserInteracting) {
                    isUserInteracting = true;
                } else {
                    reloadPage(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Repaints the shared views from the member at the spinner position using the onCreate rules.
     * It skips the "Ap" uppercasing and the software-version suffix, and leaves policy and
     * location untouched, so those keep the parent device's values.
     */
    private void reloadPage(int position) {
        StackMember member = stackMems.get(position);
        deviceService.getDeviceImage(deviceIcon, member.getProductType());
        if (member.isConnected()) {
            deviceAdminState.setBackground(getApplicationContext().getDrawable(R.drawable.ic_connected));
        } else {
            deviceAdminState.setBackground(getApplicationContext().getDrawable(R.drawable.ic_disconnected));

        }
        serial.setText(member.getSerialNumber());
        deviceModel.setText(member.getProductType());
        hostName.setText(member.getHostname());
        macAddress.setText(member.getMacAddress());
        ipAddress.setText(member.getIpAddress());
        // A member whose uptime is not reported shows "N/A".
        if (member.getSystemUpTime() != null && member.getSystemUpTime().length() <= 12) {
            upTime.setText(member.getSystemUpTime());
        }else{
            upTime.setText("N/A");
        }

        // The make row always reflects the parent device, so it stays the same across members.
        if(device.getMake().equalsIgnoreCase("Aerohive")) {
            make.setText("Extreme-Aerohive");
        }else
            make.setText(device.getMake());
        // INVISIBLE keeps the icon's space in the layout; once a member is shown, hostname editing
        // stays unavailable for the rest of this activity's life.
        editButton.setVisibility(View.INVISIBLE);


        if (null != member.getFunction() && !member.getFunction().isEmpty()) {
            functionAP.setText(member.getFunction());
            functionAP.setTextColor(getResources().getColor(R.color.device_name_subtitle, this.getTheme()));

        } else {
            functionAP.setText("N/A");
        }

        if (null != member.getDefaultGateway() && !member.getDefaultGateway().isEmpty()) {
            dns.setText(device.getPrimaryDnsServer());
            dns.setTextColor(getResources().getColor(R.color.device_name_subtitle, this.getTheme()));

        } else {
            dns.setText("N/A");
        }

        if (null != member.getDisplayVer() && !member.getDisplayVer().isEmpty()) {
            osVersion.setText(member.getDisplayVer());
            osVersion.setTextColor(getResources().getColor(R.color.device_name_subtitle, this.getTheme()));

        } else {
            osVersion.setText("N/A");
        }

        // Same visibility rule as onCreate, applied to the member's own function and make.
        if ("Switch".equals(member.getFunction()) && !"Aerohive".equals(member.getMake())) {
            if (null != member.getAgentVersion() && !member.getAgentVersion().isEmpty()) {
                iqAgent.setVisibility(View.VISIBLE);
                iqTitle.setVisibility(View.VISIBLE);
                iqVersionLayout.setVisibility(View.VISIBLE);
                iqAgent.setText(member.getAgentVersion());
                iqAgent.setTextColor(getResources().getColor(R.color.device_name_subtitle, this.getTheme()));
            } else {
                iqAgent.setVisibility(View.VISIBLE);
                iqTitle.setVisibility(View.VISIBLE);
                iqAgent.setText("N/A");
            }
        } else {
            iqAgent.setVisibility(View.GONE);
            iqTitle.setVisibility(View.GONE);
            iqVersionLayout.setVisibility(View.GONE);
        }

    }


    /**
     * Sets the dialog to hostname mode and registers this activity as the receiver of the edited
     * value before showing it.
     */
    public void showEditHostNameDialog(View view) {
        EditDevicePropertyDialog editDialog = new EditDevicePropertyDialog();
        editDialog.setCurrentEditView(EditDevicePropertyDialog.CurrentEditView.hostname);
        editDialog.setSaveEditedHostName(DeviceInformation.this);
        editDialog.show(getSupportFragmentManager(), "EditDeviceProperty");
    }

    public void exitAction(View v) {
        finish();
    }

    /**
     * Called by the dialog with the new name. The progress bar stays up until one of the two
     * callbacks runs; on success only the hostname text view is changed here.
     */
    @Override
    public void save(final String updatedHostname) {
        showProgressBar();
        // Always the parent device's id, whatever stack member the spinner shows.
        String deviceId = device.getId();
        deviceService.changeHostname(deviceId, updatedHostname, new ResponseReceiver() {
            @Override
            public void onError(String error) {
                hideProgressBar();
                Toast toast = Toast.makeText(DeviceInformation.this, "Unable to change device hostname!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                // The server's error text goes only to the log; the user sees the fixed message.
                ErrorLogger.logError("onError: Unable to change hostname ", error, TAG);
            }

            @Override
            public void onSuccess(int status, Object result) {
                Log.d(TAG, "onSuccess: Changed hostname successfully");
                hideProgressBar();
                hostName.setText(updatedHostname);
            }
        });
    }
}
