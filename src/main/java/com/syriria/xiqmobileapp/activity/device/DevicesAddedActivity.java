/*
 * Shows the summary screen for one device, using the device details and insight numbers held in
 * the shared DataHolder. onCreate fills the header (connection icon, stack badge, serial, product
 * image, policy, location) and the score and count cards, and wires each card to its detail
 * screen. Choosing refresh sets dataToBeUpdated, so the next onResume re-reads the device from
 * DataHolder and redraws the header. Every resume redraws the score and count cards. The device
 * overview opens only after three service requests have set their received flags in DataHolder.
 * The UpdateMe runnable on cHandler polls for those flags every 5 s, up to 10 times. Hostname
 * edits come back from EditDevicePropertyDialog through save().
 */
package com.syriria.xiqmobileapp.activity.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.DeviceListActivity;
import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.activity.LogoutConfirmationPage;
import com.syriria.xiqmobileapp.activity.RefreshActivity;
import com.syriria.xiqmobileapp.activity.WelcomeActivity;
import com.syriria.xiqmobileapp.activity.manage.AssignNetworkPolicy;
import com.syriria.xiqmobileapp.activity.manage.DeviceGalleryActivity;
import com.syriria.xiqmobileapp.activity.manage.EditDevicePropertyDialog;
import com.syriria.xiqmobileapp.activity.manage.StackTemplateSelectionActivity;
import com.syriria.xiqmobileapp.activity.manage.UpdateDeviceConfirmation;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.RequestProvider;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;

import java.util.Objects;

import androidx.core.content.res.ResourcesCompat;

import com.android.volley.toolbox.ImageLoader;

public class DevicesAddedActivity extends BaseActivity implements EditDevicePropertyDialog.SaveEditedHostName {
    private static final String TAG = DevicesAddedActivity.class.getName();
    /**
     * Twenty-four hours in milliseconds: 60 * 60 * 24 * 1000 = 86,400,000. The long literal on the
     * first factor makes the whole product long arithmetic. callDeviceOverview subtracts this from
     * the current time to get the start of its query window.
     */
    private static final long DIFF_24_HR = 60l * 60 * 24 * 1000;
    public TextView serial, hostName, location, devOverallScore, scoreLabel, subscriptLabel;
    public TextView totalEvents, totalAlarms, poorClients, totalClients,clientsTotal,poorHealth;
    public CardView activeAlarms, events, clients, deviceTrail,wireLess;

    public TextView ipAddress, devHostname,noTopologyData;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. UpdateMe therefore runs on the UI thread and may start activities and touch
     * views.
     */
    private final Handler cHandler = new Handler();
    /**
     * Number of poll checks left. callDeviceOverview sets it to 10 and checkIfDone decrements it
     * once per run of UpdateMe.
     */
    private int attemptCounter;
    /**
     * callRefreshIntent sets this before starting RefreshActivity. While it is true, onResume
     * reloads the device from DataHolder and rebuilds the header views instead of only the cards.
     */
    public boolean dataToBeUpdated = false;
    public DeviceService deviceService;
    public ImageView deviceIcon,deviceAdminState, deviceStackState, clientImage, totalImage;
    public TextView deviceModel, policy;
    public DeviceDetails device;
    /**
     * Each run posts the next run before checking, so polling repeats every 5 s. When checkIfDone
     * finishes, its removeCallbacks cancels the run that was just posted.
     */
    private final Runnable UpdateMe = () -> {
        letsUpdate();
        checkIfDone();
    };
    public Button moreBtn;
    public TextView wireLessOverallScore, wireLessSubscript, wireLessLabel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices_added);

        deviceService = DeviceService.getInstance(getApplicationContext());
        // May be null. In that case onCreate ends the activity before any view is filled from it.
        device = DataHolder.getInstance().getDeviceDetails();
        deviceIcon = findViewById(R.id.device_icon);
        deviceAdminState = findViewById(R.id.admin_state);
        deviceStackState = findViewById(R.id.stack_state);
        policy = findViewById(R.id.policy);
        deviceModel = findViewById(R.id.device_model);
        serial = findViewById(R.id.serial);
        hostName = findViewById(R.id.host_name);
        location = findViewById(R.id.location);
        devOverallScore = findViewById(R.id.dev_overall_scr);
        scoreLabel = findViewById(R.id.score_lbl);
        totalEvents = findViewById(R.id.tot_events);
        totalAlarms = findViewById(R.id.tot_alarms);
        poorClients = findViewById(R.id.poor_clients);
        totalClients = findViewById(R.id.total_clients);
        subscriptLabel = findViewById(R.id.lbl_subscript);
        clientImage = findViewById(R.id.clients_image);
        poorHealth = findViewById(R.id.poor_health);
        totalImage = findViewById(R.id.total_image);
        clientsTotal = findViewById(R.id.clients);
        wireLessOverallScore = findViewById(R.id.wireLess_overall_scr);
        wireLessSubscript = findViewById(R.id.wireLess_subscript);
        wireLessLabel = findViewById(R.id.wireLess_lbl);
        events = findViewById(R.id.card_events);
        activeAlarms = findViewById(R.id.card_active_alarms);
        clients = findViewById(R.id.card_clients);
        deviceTrail = findViewById(R.id.card_deviceTrail);
        ipAddress = findViewById(R.id.device_ipAddress);
        devHostname = findViewById(R.id.device_hostname);
        noTopologyData = findViewById(R.id.no_topologydata);
        wireLess = findViewById(R.id.card_wireLess);
        moreBtn = findViewById(R.id.moreBtn);
        View editHostnameButton = findViewById(R.id.editDeviceProperty);
        // The activity registers itself as the dialog's SaveEditedHostName listener, so a
        // confirmed edit arrives in save() below.
        editHostnameButton.setOnClickListener(view -> {
            EditDevicePropertyDialog dialog = new EditDevicePropertyDialog();
            dialog.setSaveEditedHostName(this);
            dialog.show(getSupportFragmentManager(), "EditDeviceProperty");
        });

        events.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                EventListActivity.launchMe(DevicesAddedActivity.this);
            }
        });

        activeAlarms.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlarmsActivity.launchMe(DevicesAddedActivity.this);
            }
        });
        clients.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ClientActivity.launchMe(DevicesAddedActivity.this);
            }
        });
        // The trail card and the more button both open the trail only while the no-topology notice
        // is hidden. getDeviceTrailGraph makes the notice visible when the server reports no
        // topology data. Until that reply arrives, the layout's own visibility decides.
        deviceTrail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(noTopologyData.getVisibility() != View.VISIBLE) DeviceTrailActivity.launchMe(DevicesAddedActivity.this);

            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(noTopologyData.getVisibility() != View.VISIBLE) DeviceTrailActivity.launchMe(DevicesAddedActivity.this);

            }
        });
        wireLess.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                WireLessActivity.launchMe(DevicesAddedActivity.this);
            }
        });



        // The tip dialog appears on every creation until the checkbox is ticked. The listener
        // writes the preference on each toggle, so unticking before dismissing shows the tip again
        // next time. The empty Dismiss handler is enough, because the dialog closes itself on a
        // button press.
        boolean doNotShow = PreferenceStorage.getBooleanPref(getApplicationContext(),"DO_NOT_SHOW");
        if(!doNotShow) {
            LayoutInflater inflater = (LayoutInflater) DevicesAddedActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View viewDialog = inflater.inflate(R.layout.checkbox, null);
            @SuppressLint("UseCheckBox") CheckBox checkBox = viewDialog.findViewById(R.id.checkbox);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                    PreferenceStorage.saveBooleanPref(getApplicationContext(), "DO_NOT_SHOW", isChecked));
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setMessage("You can always refresh the screen to view latest updates.");
            alertDialogBuilder.setView(viewDialog);
            alertDialogBuilder.setPositiveButton("Dismiss", (dialog, which) -> {
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            // The message TextView exists only once show() has built the dialog, so the font and
            // line spacing are applied after show().
            TextView textView = alertDialog.findViewById(android.R.id.message);
            Typeface font = ResourcesCompat.getFont(getApplicationContext(), R.font.gotham_medium);
            textView.setTypeface(font);
            textView.setLineSpacing(0.1f, 1.5f);
        }


        // A missing device ends the activity here with a return, before the toolbar and the
        // insight cards are set up. This is why later code can dereference device.
        if(device != null) {
            // callDeviceOverview reads DEVICE_ID back from preferences, and save() overwrites
            // DEVICE_NAME after a successful hostname change.
            PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_ID", device.getId());
            PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_NAME", device.getHostname());
            if (device.isConnected()) {
                deviceAdminState.setBackground(getApplicationContext().getDrawable(R.drawable.ic_connected));
            } else {
                deviceAdminState.setBackground(getApplicationContext().getDrawable(R.drawable.ic_disconnected));
            }
            String serialNumber = device.getSerialNumber();
            // A serial that starts with "sn-" marks a stack. The stack badge and trail card change
            // state, and the serial text becomes "N/A". The warning drawable replaces the badge
            // background only when isStackAlert() is true.
            if(serialNumber.startsWith("sn-")) {
                deviceStackState.setVisibility(View.VISIBLE);
                deviceTrail.setVisibility(View.GONE);
                if (device.isStackAlert()) {
                    deviceStackState.setBackground(getApplicationContext().getDrawable(R.drawable.ic_switch_stack_warning));
                }
                serialNumber = "N/A";
            }

            String make = DataHolder.getInstance().getDeviceDetails().getMake();
            // The make is read from DataHolder again, and requireNonNull throws if it is null. The
            // two listed makes hide the trail card. Any other make hides the stack badge, shows
            // the trail card and requests the trail graph, overriding the stack branch above. For
            // example, a serial "sn-12" with an unlisted make ends with the badge hidden and the
            // trail card shown.
            switch (Objects.requireNonNull(make)) {
                case "EXOS":
                case "VOSS":
                    deviceTrail.setVisibility(View.GONE);
                    break;
                default:
                    deviceStackState.setVisibility(View.GONE);
                    deviceTrail.setVisibility(View.VISIBLE);
                    getDeviceTrailGraph();
                    break;
            }

            // get device port value only when the function is switch
            if(device.getFunction().equalsIgnoreCase("Switch")) {
                // The reply to this request is only logged; nothing on this screen reads it.
                getPortValues();
            }
            serial.setText(serialNumber);
            String buildKey = PreferenceStorage.getStringPref(getApplicationContext(), "BUILD_KEY");
            String url ;
            // The lowercased product type picks the image path. The checks run in order, so
            // "series" anywhere beats every prefix, and "xr" is tested before "x". For example,
            // "AP410C" becomes "ap410c" and loads product/ap410c.png. "xr600" loads
            // product/xr600.png, not the exosswitch folder. "X440G2" loads exosswitch/x440g2.png.
            // The stored build key fills the %1$s slot.
            String model1 = device.getProductType().toLowerCase();
            if(model1.contains("series")) {
                url = String.format("https://cloud-cdn2.extremecloudiq.com/static/%1$s/resources/images/product/generic-stack.png", buildKey);
            } else if(model1.startsWith("ap") || model1.startsWith("br") || model1.startsWith("sr") || model1.startsWith("xr")) {
                url = String.format("https://cloud-cdn2.extremecloudiq.com/static/%1$s/resources/images/product/" + model1 + ".png", buildKey);
            } else if(model1.startsWith("exos") || model1.startsWith("x")) {
                url = String.format("https://cloud-cdn2.extremecloudiq.com/static/%1$s/resources/images/product/exosswitch/" + model1 + ".png", buildKey);
            } else if(model1.startsWith("vsp")) {
                url = String.format("https://cloud-cdn2.extremecloudiq.com/static/%1$s/resources/images/product/vossswitch/" + model1 + ".png", buildKey);
            } else if(model1.startsWith("univ")) {
                url = String.format("https://cloud-cdn2.extremecloudiq.com/static/%1$s/resources/images/product/univswitch/" + model1 + ".png", buildKey);
            } else {
                Log.w(TAG, "onCreate: The model is not in the supported list");
                url = null;
            }

            // This test is case-sensitive ("Ap"), while the switch test above ignores case.
            wireLess.setVisibility(device.getFunction().startsWith("Ap") ? View.VISIBLE : View.GONE);
            int defaultImage;
            if (model1.startsWith("ap")) {
                defaultImage = R.drawable.ic_default_ap_small;
            } else {
                defaultImage = R.drawable.ic_generic_device;
            }
            ImageLoader imageLoader = RequestProvider.getImageLoader(getApplicationContext());
            // The default drawable is used both while loading and if loading fails. AP types get
            // the AP icon and every other type gets the generic icon. A type outside the list loads
            // no image and keeps the layout's generic icon.
            if (url != null) imageLoader.get(url, ImageLoader.getImageListener(deviceIcon, defaultImage, defaultImage));
            deviceModel.setText(device.getProductType());
            hostName.setText(device.getHostname());
            // A null or empty policy name shows "Unassigned" in the skip colour. Any other name
            // shows in the subtitle colour.
            if(device.getNetworkPolicyName() != null && !device.getNetworkPolicyName().isEmpty()) {
                policy.setText(device.getNetworkPolicyName());
                policy.setTextColor(getResources().getColor(R.color.device_name_subtitle, getTheme()));
            } else {
                policy.setText("Unassigned");
                policy.setTextColor(getResources().getColor(R.color.skipColor, getTheme()));
            }
            // On API 26 and later all location names are joined with "|", so ["HQ", "Floor 2"]
            // shows "HQ|Floor 2". An empty array shows empty text, still in the subtitle colour.
            // Older API levels show the single getLocationName() value. A null array shows
            // "Unassigned".
            String[] locationArray = device.getLocationNames();
            if(locationArray != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    StringBuilder allLocations = new StringBuilder();
                    int size = locationArray.length;
                    if (size > 0) {
                        allLocations.append(locationArray[0]);
                        for (int index = 1; index < locationArray.length; index++) {
                            allLocations.append("|").append(locationArray[index]);
                        }
                    }
                    location.setText(allLocations.toString());
                } else {
                    location.setText(device.getLocationName());
                }
                location.setTextColor(getResources().getColor(R.color.device_name_subtitle, getTheme()));
            } else {
                location.setText("Unassigned");
                location.setTextColor(getResources().getColor(R.color.skipColor, getTheme()));
            }
            ipAddress.setText(device.getIpAddress());
            devHostname.setText(device.getHostname());
        } else {
            Log.e(TAG, "onCreate: Device details are null!");
            finish();
            return;
        }

        Toolbar toolbar = findViewById(R.id.dev_home_toolbar);
        setSupportActionBar(toolbar);
        // The score bands are: negative means no data (hyphen, subscript cleared); above 79 is
        // excellent; 50 to 79 is good; anything else from 0 to 49 is poor. For example, 80 is
        // excellent, 79 and 50 are good, and 49 is poor. No upper bound is checked, so any value
        // over 79 counts as excellent.
        int devScore = DataHolder.getInstance().getDeviceInsight().getOverallDevScore();
        devOverallScore.setText(String.valueOf(devScore));
        // The subscript is set before the band test so the negative branch can clear it.
        subscriptLabel.setText(R.string.subscript);
        if(devScore < 0 ) {
            devOverallScore.setText(R.string.Hyphen);
            subscriptLabel.setText("");
            scoreLabel.setText(R.string.noData);
            scoreLabel.setBackgroundColor(getResources().getColor(R.color.login_text_color, getTheme()));
        }
        else if( devScore > 79){
            scoreLabel.setText(R.string.excellent);
            scoreLabel.setBackgroundColor(getResources().getColor(R.color.excellentColor, getTheme()));
        }
        else if(devScore > 49 ){
                scoreLabel.setText(R.string.good);
                scoreLabel.setBackgroundColor(getResources().getColor(R.color.goodColor, getTheme()));
            }
        else{
                scoreLabel.setText(R.string.poor);
                scoreLabel.setBackgroundColor(getResources().getColor(R.color.poorColor, getTheme()));
            }
            totalEvents.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalEvents()));
            totalAlarms.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalActiveAlarms()));
            // AP devices show the poor-health client count. Every other function calls
            // showTotalClients, which collapses the poor-client views and enlarges the total.
            if(device.getFunction().startsWith("Ap")) {
                poorClients.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getPoorHealthClients()));
            }else showTotalClients();
            totalClients.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalClients()));


        // The wireless score uses the same bands and the same no-data handling as the device score
        // above.
        int wireLessScore = DataHolder.getInstance().getDeviceInsight().getWirelessScore();
        wireLessOverallScore.setText(String.valueOf(wireLessScore));
        wireLessSubscript.setText(R.string.subscript);
        if(wireLessScore < 0)
        {
            wireLessOverallScore.setText(R.string.Hyphen);
            wireLessSubscript.setText("");
            wireLessLabel.setText(R.string.noData);
            wireLessLabel.setBackgroundColor(getResources().getColor(R.color.login_text_color, getTheme()));
        }
        else if( wireLessScore > 79)
        {
            wireLessLabel.setText(R.string.excellent);
            wireLessLabel.setBackgroundColor(getResources().getColor(R.color.excellentColor, getTheme()));
        }
        else if(wireLessScore > 49 )
        {
            wireLessLabel.setText(R.string.good);
            wireLessLabel.setBackgroundColor(getResources().getColor(R.color.goodColor, getTheme()));
        }
        else{
            wireLessLabel.setText(R.string.poor);
            wireLessLabel.setBackgroundColor(getResources().getColor(R.color.poorColor, getTheme()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume also runs right after onCreate. With the flag still false, only the cards below
        // are redrawn, from the device read in onCreate.
        if(dataToBeUpdated) {
            device = DataHolder.getInstance().getDeviceDetails();
            // A missing device here returns the user to DeviceListActivity before finishing,
            // whereas onCreate only finishes.
            if (device != null) {
                PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_ID", device.getId());
                PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_NAME", device.getHostname());
                if (device.isConnected()) {
                    deviceAdminState.setBackground(getApplicationContext().getDrawable(R.drawable.ic_connected));
                } else {
                    deviceAdminState.setBackground(getApplicationContext().getDrawable(R.drawable.ic_disconnected));
                }
                String serialNumber = device.getSerialNumber();
                // Unlike onCreate, a non-stack serial hides the badge here. The trail card and the
                // make switch are not re-evaluated on resume.
                if (serialNumber.startsWith("sn-")) {
                    deviceStackState.setVisibility(View.VISIBLE);
                    if (device.isStackAlert()) {
                        deviceStackState.setBackground(getApplicationContext().getDrawable(R.drawable.ic_switch_stack_warning));
                    }
                    serialNumber = "N/A";
                } else {
                    deviceStackState.setVisibility(View.GONE);
                }

                String url;
                String buildKey = PreferenceStorage.getStringPref(getApplicationContext(), "BUILD_KEY");
                // The image path uses the same ordered rules as onCreate, so "series" first, then
                // "ap"/"br"/"sr"/"xr", "exos"/"x", "vsp" and "univ".
                String model1 = device.getProductType().toLowerCase();
                if (model1.contains("series")) {
                    url = String.format("https://cloud-cdn2.extremecloudiq.com/static/%1$s/resources/images/product/generic-stack.png", buildKey);
                } else if (model1.startsWith("ap") || model1.startsWith("br") || model1.startsWith("sr") || model1.startsWith("xr")) {
                    url = String.format("https://cloud-cdn2.extremecloudiq.com/static/%1$s/resources/images/product/" + model1 + ".png", buildKey);
                } else if (model1.startsWith("exos") || model1.startsWith("x")) {
                    url = String.format("https://cloud-cdn2.extremecloudiq.com/static/%1$s/resources/images/product/exosswitch/" + model1 + ".png", buildKey);
                } else if (model1.startsWith("vsp")) {
                    url = String.format("https://cloud-cdn2.extremecloudiq.com/static/%1$s/resources/images/product/vossswitch/" + model1 + ".png", buildKey);
                } else if (model1.startsWith("univ")) {
                    url = String.format("https://cloud-cdn2.extremecloudiq.com/static/%1$s/resources/images/product/univswitch/" + model1 + ".png", buildKey);
                } else {
                    Log.w(TAG, "onResume: The model is not in the supported list");
                    url = null;
                }
                int defaultImage;
                if (model1.startsWith("ap")) {
                    defaultImage = R.drawable.ic_default_ap_small;
                } else {
                    defaultImage = R.drawable.ic_generic_device;
                }
                ImageLoader imageLoader = RequestProvider.getImageLoader(getApplicationContext());
                if (url != null) imageLoader.get(url, ImageLoader.getImageListener(deviceIcon, defaultImage, defaultImage));
                serial.setText(serialNumber);
                deviceModel.setText(device.getProductType());
                hostName.setText(device.getHostname());
                if(device.getNetworkPolicyName() != null && !device.getNetworkPolicyName().isEmpty()) {
                    policy.setText(device.getNetworkPolicyName());
                    policy.setTextColor(getResources().getColor(R.color.device_name_subtitle, getTheme()));
                } else {
                    policy.setText("Unassigned");
                    policy.setTextColor(getResources().getColor(R.color.skipColor, getTheme()));
                }
                String[] locationArray = device.getLocationNames();
                if(locationArray != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        StringBuilder allLocations = new StringBuilder();
                        int size = locationArray.length;
                        if (size > 0) {
                            allLocations.append(locationArray[0]);
                            for (int index = 1; index < locationArray.length; index++) {
                                allLocations.append("|").append(locationArray[index]);
                            }
                        }
                        location.setText(allLocations.toString());
                    } else {
                        location.setText(device.getLocationName());
                    }
                    location.setTextColor(getResources().getColor(R.color.device_name_subtitle, getTheme()));
                } else {
                    location.setText("Unassigned");
                    location.setTextColor(getResources().getColor(R.color.skipColor, getTheme()));
                }
            } else {
                Log.e(TAG, "onResume: Device details are null!");
                startActivity(new Intent(this, DeviceListActivity.class));
                finish();
                return;
            }
        }

        // The insight cards are redrawn on every resume, so they pick up values that
        // RefreshActivity or other screens stored in DataHolder.
        int devScore = DataHolder.getInstance().getDeviceInsight().getOverallDevScore();
        devOverallScore.setText(String.valueOf(devScore));
        subscriptLabel.setText(R.string.subscript);
        if(devScore < 0 ) {
            devOverallScore.setText(R.string.Hyphen);
            subscriptLabel.setText("");
            scoreLabel.setText(R.string.noData);
            scoreLabel.setBackgroundColor(getResources().getColor(R.color.login_text_color, getTheme()));
        }
        else if( devScore > 79){
            scoreLabel.setText(R.string.excellent);
            scoreLabel.setBackgroundColor(getResources().getColor(R.color.excellentColor, getTheme()));
        }
        else if(devScore > 49 ){
            scoreLabel.setText(R.string.good);
            scoreLabel.setBackgroundColor(getResources().getColor(R.color.goodColor, getTheme()));
        }
        else{
            scoreLabel.setText(R.string.poor);
            scoreLabel.setBackgroundColor(getResources().getColor(R.color.poorColor, getTheme()));
        }
        totalEvents.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalEvents()));
        totalAlarms.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalActiveAlarms()));
        // Here device is either the one reloaded above or, when no refresh was requested, the one
        // read in onCreate.
        if(device.getFunction().startsWith("Ap")) {
            poorClients.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getPoorHealthClients()));
        }else showTotalClients();
        totalClients.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalClients()));


        int wireLessScore = DataHolder.getInstance().getDeviceInsight().getWirelessScore();
        wireLessOverallScore.setText(String.valueOf(wireLessScore));
        wireLessSubscript.setText(R.string.subscript);
        if(wireLessScore < 0)
        {
            wireLessOverallScore.setText(R.string.Hyphen);
            wireLessSubscript.setText("");
            wireLessLabel.setText(R.string.noData);
            wireLessLabel.setBackgroundColor(getResources().getColor(R.color.login_text_color, getTheme()));
        }
        else if( wireLessScore > 79)
        {
            wireLessLabel.setText(R.string.excellent);
            wireLessLabel.setBackgroundColor(getResources().getColor(R.color.excellentColor, getTheme()));
        }
        else if(wireLessScore > 49 )
        {
            wireLessLabel.setText(R.string.good);
            wireLessLabel.setBackgroundColor(getResources().getColor(R.color.goodColor, getTheme()));
        }
        else{
            wireLessLabel.setText(R.string.poor);
            wireLessLabel.setBackgroundColor(getResources().getColor(R.color.poorColor, getTheme()));
        }
    }

    public void callAssignPolicy(View view) {
        Intent intent = new Intent(this, AssignNetworkPolicy.class);
        startActivity(intent);
    }

    public void callDeploy(View view) {
        // A stack device needs a network policy id. The stack templates for that policy are
        // fetched before StackTemplateSelectionActivity opens, and a failed fetch only shows a
        // toast. A stack device without a policy gets the update-without-policy toast. A non-stack
        // device goes straight to UpdateDeviceConfirmation.
        if(device.getSerialNumber().startsWith("sn-")) {
            String networkPolicyId = device.getNetworkPolicyId();
            if(networkPolicyId != null) {
                showProgressBar();
                deviceService.getStackTemplates(networkPolicyId,new ResponseReceiver() {
                    @Override
                    public void onSuccess(int statusCode, Object object) {
                        hideProgressBar();
                        Intent intent = new Intent(DevicesAddedActivity.this, StackTemplateSelectionActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(String errorMessage) {
                        hideProgressBar();
                        Toast toast = Toast.makeText(DevicesAddedActivity.this, R.string.stackTemplateFetchFailedError, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                });
            } else {
                Toast toast = Toast.makeText(this, R.string.updateWithoutPolicyError, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        } else {
            Intent intent = new Intent(this, UpdateDeviceConfirmation.class);
            startActivity(intent);
        }
    }

    public void callDeviceGallery(View view) {
        Intent intent = new Intent(this, DeviceGalleryActivity.class);
        startActivity(intent);
    }

    private void callDeviceInsightIntent() {
        Intent intent = new Intent(this, DeviceInsightActivity.class);
        startActivity(intent);
    }

    private void callLogoutIntent() {
        Intent intent = new Intent(this, LogoutConfirmationPage.class);
        startActivity(intent);
    }

    private void callRefreshIntent() {
        // isValidLog comes from BaseActivity. The flag is raised before RefreshActivity starts so
        // that onResume reloads the header on return.
        if(isValidLog) {
            dataToBeUpdated = true;
            Intent intent = new Intent(this, RefreshActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The three requests cover the last 24 hours, sent as decimal millisecond strings. For
     * example, a current time of 1,700,000,000,000 gives a start of 1,699,913,600,000. Their
     * results are not read through callbacks here. isDeviceOverviewRecvd checks the received flags
     * in DataHolder instead.
     */
    public void callDeviceOverview(View view) {
        String deviceId = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");
        showProgressBar();
        long currentTime = System.currentTimeMillis();
        long prev24HrTime = currentTime - DIFF_24_HR;
        deviceService.getDeviceHwScore(deviceId, String.valueOf(prev24HrTime), String.valueOf(currentTime));
        deviceService.getDeviceAvailability(deviceId, String.valueOf(prev24HrTime), String.valueOf(currentTime));
        deviceService.getDeviceConfigFirmware(deviceId, String.valueOf(prev24HrTime), String.valueOf(currentTime));
        // Ten attempts, with the first check 5 s after this call, means about 50 s of waiting
        // before the error toast.
        attemptCounter = 10;
        letsUpdate();
    }

    private void letsUpdate() {
        // Posts a single run of UpdateMe 5000 ms from now. The runnable re-posts itself through
        // this method.
        cHandler.postDelayed(UpdateMe, 5000);
    }

    @Override
    public void onDestroy() {
        // A poll still queued on cHandler would otherwise run after the activity is destroyed and
        // start screens from it.
        cHandler.removeCallbacks(UpdateMe);
        super.onDestroy();
    }

    /**
     * Decrements first, so the tenth call brings the counter to 0 and stops polling. Exhaustion is
     * tested only without success, so data that lands on the tenth attempt opens the overview
     * screen alone.
     */
    private void checkIfDone() {
        --attemptCounter;
        if (isDeviceOverviewRecvd() ) {
            hideProgressBar();
            // This cancels the run that UpdateMe posted just before calling checkIfDone, which
            // ends the polling.
            cHandler.removeCallbacks(UpdateMe);
            Intent intent = new Intent(this, DeviceOverviewActivity.class);
            startActivity(intent);
        } else if (attemptCounter == 0) {
            Log.e(TAG, "checkIfDone: 10 Attempts done.. Seems server is down or error occurred");
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            // gotoErrorState repeats the callback removal and progress hide. Both are harmless
            // when repeated.
            gotoErrorState();
        }
    }

    private void gotoErrorState() {
        cHandler.removeCallbacks(UpdateMe);
        hideProgressBar();
        Toast toast = Toast.makeText(this, "Error getting device insight data!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    /**
     * All three flags must be true, so a single missing response keeps polling until the attempts
     * run out.
     */
    private boolean isDeviceOverviewRecvd() {
        return DataHolder.getInstance().getDeviceHwScoreRecvd() &&
               DataHolder.getInstance().getDeviceAvailabilityRecvd() &&
               DataHolder.getInstance().getDeviceConfigFirmwareRecvd();
    }

    public void devInfo(View view) {
        Intent intent = new Intent(this, DeviceInformation.class);
        startActivity(intent);
    }

    public void goToStart() {
        // Previous device details are cleared before the welcome screen opens, and only when
        // isValidLog is true.
        if(isValidLog) {
            DataHolder.getInstance().clearPrevDeviceDetails();
            Intent onBoard = new Intent(this, WelcomeActivity.class);
            startActivity(onBoard);
        }
    }

    public void logout(View view) {
        callLogoutIntent();
    }

    public void moreOptions(View view) {
        Intent intent = new Intent(this, DeviceOperations.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.device_manage_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Unmatched ids fall out of the switch and still return true, so every item counts as
        // handled.
        switch (id) {
            case R.id.onboard:
                goToStart();
                break;
            case R.id.refresh:
                callRefreshIntent();
                break;
            case android.R.id.home:
                super.onBackPressed();
                break;
        }

        return true;
    }

    /**
     * Called by EditDevicePropertyDialog. On success the header, the topology hostname view and
     * DEVICE_NAME all take the new name. The DeviceDetails object itself is not changed here.
     */
    @Override
    public void save(String hostName) {
        showProgressBar();
        String deviceId = device.getId();
        deviceService.changeHostname(deviceId, hostName, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object object) {
                Log.d(TAG, "onSuccess: Changed hostname successfully");
                hideProgressBar();
                // The qualifier is needed because the parameter hostName shadows the TextView
                // field of the same name.
                DevicesAddedActivity.this.hostName.setText(hostName);
                devHostname.setText(hostName);
                PreferenceStorage.saveStringPref(getApplicationContext(), "DEVICE_NAME", hostName);
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                Toast toast = Toast.makeText(DevicesAddedActivity.this, "Unable to change device hostname!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                ErrorLogger.logError("onError: Unable to change hostname ", errorMessage, TAG);
            }
        });
    }

    private void getDeviceTrailGraph() {
        // The trail is requested by the device MAC. A String reply equal to "No topology data",
        // ignoring case, shows the notice and hides the more button. Any other successful reply
        // does the reverse. An error leaves both views as they were.
        deviceService.getDeviceTrail(device.getMacAddress(), new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object object) {
                if (object instanceof String && object.toString().equalsIgnoreCase("No topology data")) {

                    noTopologyData.setVisibility(View.VISIBLE);
                    moreBtn.setVisibility(View.GONE);


                }
                else {

                    noTopologyData.setVisibility(View.GONE);
                    moreBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String errorMessage) {
                return;
            }
        });
    }

    private void getPortValues() {
        // This local variable shadows the field but comes from the same DeviceService.getInstance
        // call.
        DeviceService deviceService = DeviceService.getInstance(getApplicationContext());
        deviceService.getPortValues(new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object object) {
                Log.d(TAG,"Port value received");
            }

            @Override
            public void onError(String errorMessage) {
                return;
            }
        });
    }
    /**
     * Used for non-AP devices. It hides the three poor-client views, enlarges the total count to
     * 32 (sp units for setTextSize(float)), caps the total icon at 20 px, and pushes the clients
     * label down by 50 px of top padding.
     */
    private void showTotalClients(){
        poorClients.setVisibility(View.GONE);
        poorHealth.setVisibility(View.GONE);
        clientImage.setVisibility(View.GONE);
        totalClients.setTextSize(32);
        totalImage.setMaxHeight(20);
        totalImage.setMaxWidth(20);
        clientsTotal.setPadding(0,50,0,0);
    }
}
