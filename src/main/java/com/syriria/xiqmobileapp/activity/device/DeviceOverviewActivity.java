/*
 * Hosts a Flutter UI, started at the Dart entrypoint deviceOverviewWidget inside a FlutterView,
 * and serves its requests over five method channels by reading DataHolder or calling
 * DeviceService. Replies use result.success, with the string "Error" in place of data on failure.
 * The refresh menu item fires three DeviceService requests for the last 24 hours. It then polls
 * every 5 seconds, up to 10 times, for DataHolder's three received flags, and once all are set it
 * pushes the insight map to Flutter as updateDeviceData. Lifecycle events go to the engine's
 * lifecycle channel, and onDestroy stops polling and destroys the engine.
 */
package com.syriria.xiqmobileapp.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;
import com.syriria.xiqmobileapp.model.DeviceInsight;
import com.syriria.xiqmobileapp.model.StackMember;

import io.flutter.FlutterInjector;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import com.google.gson.Gson;

public class DeviceOverviewActivity extends BaseActivity {
    private static final String TAG = DeviceOverviewActivity.class.getName();
    /**
     * One Gson instance shared by all instances of the activity, used only to serialise stack
     * members.
     */
    private static Gson gson = new Gson();
    private String deviceId;
    /**
     * Runs the polling ticks. Only UpdateMe is ever posted here, so removeCallbacks(UpdateMe)
     * cancels all pending polling.
     */
    private final Handler cHandler = new Handler();
    /**
     * Posts the updateDeviceData sends so they run as separate messages on the creating thread's
     * looper, after the current callback returns.
     */
    private final Handler handler = new Handler();

    public DeviceService deviceService;

    /**
     * Created once so that postDelayed and removeCallbacks see the same Runnable instance; a fresh
     * method reference at each call would not be removed.
     */
    private final Runnable UpdateMe = this::onTick;

    /**
     * Remaining polling ticks. callRefresh sets it to 10, and each checkIfDone decrements it.
     */
    private int attemptCounter;

    private MethodChannel methodChannel;
    private MethodChannel bridgeChannel;

    /**
     * Each configure method reassigns methodChannel, so after onCreate it holds the last one, the
     * healthStatus channel, and the handlers on the earlier channels stay registered. Both update
     * sends go out on the bridge channel, kept in bridgeChannel.
     */
    private void configureFlutterChannel() {
        methodChannel = new MethodChannel(this.engine.getDartExecutor().getBinaryMessenger(), "com.syriria/flutterbridge");
        methodChannel.setMethodCallHandler(this::handleFlutter);
        bridgeChannel = methodChannel;
    }

    /**
     * Replies "Error" when DataHolder has no stack members or an empty list; otherwise it replies
     * with the list as a JSON array produced by Gson.
     */
    private void getStackMembers(MethodChannel.Result result) {
        Collection members = DataHolder.getInstance().getStackMembers();
        boolean isMemberEmpty = (members == null) ? true : members.isEmpty();

        if(isMemberEmpty){
            result.success("Error");
        }else{
            ArrayList<StackMember> stackMembers = DataHolder.getInstance().getStackMembers();
            result.success(gson.toJson(stackMembers));
        }
    }



    /**
     * Sends null while no insight is stored, because deviceDataToFlutter returns null then.
     */
    void sendDeviceUpdateFromDone() {
        bridgeChannel.invokeMethod("updateDeviceData", deviceDataToFlutter());
    }

    void sendDeviceUpdateFromResume() {
        bridgeChannel.invokeMethod("updateDeviceData", deviceDataToFlutter());
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
        // onPause marks the Flutter app inactive, onStop marks it paused and onResume marks it
        // resumed, mirroring the activity state.
        engine.getLifecycleChannel().appIsInactive();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // Posted rather than called directly, so the send runs after onResume has returned. It
        // also runs on the first resume after onCreate, sending null if no insight is stored yet.
        handler.post(this::sendDeviceUpdateFromResume);
        engine.getLifecycleChannel().appIsResumed();

    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop: ");
        super.onStop();
        engine.getLifecycleChannel().appIsPaused();
    }

    private void callDeviceInsightIntent() {
        Intent deviceInsightIntent = new Intent(DeviceOverviewActivity.this, DeviceInsightActivity.class);
        startActivity(deviceInsightIntent);
    }

    /**
     * 86,400,000 ms is 24 × 60 × 60 × 1000, so all three requests cover the 24 hours ending now.
     * They take no receiver, so completion is seen only through DataHolder's received flags, which
     * the polling checks. With 10 attempts spaced 5 seconds apart, the refresh gives up after
     * about 50 seconds.
     */
    private void callRefresh() {
        final String deviceId = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");
        showProgressBar();
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 86400000;
        deviceService.getDeviceHwScore(deviceId, String.valueOf(startTime), String.valueOf(endTime));
        deviceService.getDeviceAvailability(deviceId, String.valueOf(startTime), String.valueOf(endTime));
        deviceService.getDeviceConfigFirmware(deviceId, String.valueOf(startTime), String.valueOf(endTime));
        attemptCounter = 10;
        letsUpdate();
    }

    /**
     * True only when the hardware score, availability and config/firmware flags are all set.
     */
    private boolean isDeviceOverviewRecvd() {
        boolean result = false;
        if (DataHolder.getInstance().getDeviceHwScoreRecvd() && DataHolder.getInstance().getDeviceAvailabilityRecvd() && DataHolder.getInstance().getDeviceConfigFirmwareRecvd()) {
            result = true;
        }
        return result;
    }

    /**
     * Decrements before checking, so the first tick takes the counter from 10 to 9 and the tenth
     * tick takes it to 0. The two checks are independent. On success the queued tick is cancelled
     * and the update is posted. When the counter reaches 0, polling also stops and the error toast
     * shows, even on a tick where the data arrived as well.
     */
    private void checkIfDone() {
        attemptCounter--;
        if (isDeviceOverviewRecvd()) {
            hideProgressBar();
            cHandler.removeCallbacks(UpdateMe);
            handler.post(this::sendDeviceUpdateFromDone);
        }
        if (attemptCounter == 0) {
            Log.e(TAG, "checkIfDone: 10 Attempts done.. Seems server is down or error occurred");
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            gotoErrorState();
        }
    }

    /**
     * Queues the next tick before checking, so checkIfDone can cancel it with removeCallbacks once
     * the data is in or the attempts run out.
     */
    void onTick() {
        letsUpdate();
        checkIfDone();
    }

    /**
     * Repeats the cancel and progress-bar hide that checkIfDone already did, so this method also
     * works when called on its own.
     */
    private void gotoErrorState() {
        cHandler.removeCallbacks(UpdateMe);
        hideProgressBar();
        Toast toast = Toast.makeText(DeviceOverviewActivity.this, "Error getting device insight data!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    /**
     * Schedules one tick 5000 ms from now on cHandler. callRefresh uses it for the first tick, and
     * onTick uses it for each later one.
     */
    private void letsUpdate() {
        cHandler.postDelayed(UpdateMe, 5000);
    }

    /**
     * Reads both models from DataHolder at call time and needs device details to be present. The
     * type is chosen by serial first: "sn-" gives Stack even for a switch. Otherwise a function
     * equal to Switch, ignoring case, gives Switch, and anything else gives AP. Returns null when
     * no insight is stored; otherwise it returns the ten insight values plus deviceType.
     */
    private HashMap<String, Object> deviceDataToFlutter() {
        Log.d(TAG, "prepareDataForFlutter");
        DeviceInsight deviceInsight = DataHolder.getInstance().getDeviceInsight();
        DeviceDetails deviceDetails = DataHolder.getInstance().getDeviceDetails();
        String deviceType;
        if (deviceDetails.getSerialNumber().startsWith("sn-")) {
            deviceType = "Stack";
        } else {
            if (deviceDetails.getFunction().equalsIgnoreCase("Switch")) {
                deviceType = "Switch";
            } else {
                deviceType = "AP";
            }
        }
        if (deviceInsight != null) {
            HashMap<String, Object> flutterDeviceInsightMap = new HashMap<>();
            flutterDeviceInsightMap.put("overallDevScore", deviceInsight.getOverallDevScore());
            flutterDeviceInsightMap.put("devHwScore", deviceInsight.getDevHwScore());
            flutterDeviceInsightMap.put("cpuPercentage", deviceInsight.getCpuPercentage());
            flutterDeviceInsightMap.put("memUtilPercentage", deviceInsight.getMemUtilPercentage());
            flutterDeviceInsightMap.put("pwSupPercentage", deviceInsight.getPwSupPercentage());
            flutterDeviceInsightMap.put("availabilityStatus", deviceInsight.getAvailabilityStatus());
            flutterDeviceInsightMap.put("configStatus", deviceInsight.getConfigStatus());
            flutterDeviceInsightMap.put("firmwareStatus", deviceInsight.getFirmwareStatus());
            flutterDeviceInsightMap.put("devAvlScore", deviceInsight.getDevAvlScore());
            flutterDeviceInsightMap.put("devConfFwScore", deviceInsight.getDevConfFwScore());
            flutterDeviceInsightMap.put("deviceType", deviceType);
            Log.d("FlutterDataProvider", "return device ");
            return flutterDeviceInsightMap;
        } else {
            Log.d(TAG, "return prepareDataForFlutter as null ");
            return null;
        }
    }

    /**
     * Fetches client graph values for the 24 hours ending now and replies once, with the
     * response's string form or "Error". Failures reach the Dart side as a successful result, so
     * the caller must compare against that string.
     */
    private void getDeviceOverviewGraph(MethodChannel.Result result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - 86400000;

        DeviceService deviceService = DeviceService.getInstance(DeviceOverviewActivity.this.getApplicationContext());
        deviceService.getClientsGraphValues(String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {
                    @Override
                    public void onError(String errorMessage) {
                        result.success("Error");
                    }

                    @Override
                    public void onSuccess(int responseCode, Object data) {
                        // Invoking success callback
                        result.success(data.toString());
                    }
                });
    }

    /**
     * Uses the deviceId sent by Flutter, not the one read in onCreate.
     */
    private void getStackOverviewGraph(String deviceId, MethodChannel.Result result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - 86400000;

        DeviceService deviceService = DeviceService.getInstance(DeviceOverviewActivity.this.getApplicationContext());
        deviceService.getStackBasedGraphValues(deviceId, String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {
                    @Override
                    public void onError(String errorMessage) {
                        result.success("Error");
                    }

                    @Override
                    public void onSuccess(int responseCode, Object data) {
                        // Invoking success callback
                        result.success(data.toString());
                    }
                });
    }

    private void getSwitchOverviewGraph(MethodChannel.Result result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 86400000;

        DeviceService deviceService = DeviceService.getInstance(DeviceOverviewActivity.this.getApplicationContext());
        deviceService.getSwitchBasedGraphValues(String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {
                    @Override
                    public void onError(String errorMessage) {
                        result.success("Error");
                    }

                    @Override
                    public void onSuccess(int responseCode, Object data) {
                        // Invoking success callback
                        result.success(data.toString());
                    }
                });
    }

    /**
     * Serves both switch and stack health requests; only the device id passed in differs.
     */
    private void getSwitchHealthStatus(String deviceId, MethodChannel.Result result) {
        DeviceService deviceService = DeviceService.getInstance(DeviceOverviewActivity.this.getApplicationContext());
        deviceService.getSwitchHealthStatus(deviceId, new ResponseReceiver() {
            @Override
            public void onError(String errorMessage) {
                result.success("Error");
            }

            @Override
            public void onSuccess(int responseCode, Object data) {
                // Invoking success callback
                result.success(data.toString());
            }
        });
    }

    /**
     * Other method names are answered as not implemented, here and on the other channels, and
     * getDeviceInsight replies "Error" while no insight is stored. The map is built twice: once
     * for the null check and once for the reply.
     */
    void handleFlutter(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        switch (method) {
            case "getDeviceInsight":
                if (deviceDataToFlutter() != null)
                    result.success(deviceDataToFlutter());
                else
                    result.success("Error");
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Answers only switchOverviewGraph; this graph request takes no device id.
     */
    void handleSwitchGraph(MethodCall call, MethodChannel.Result result) {
        String method = call.method;

        switch (method) {
            case "switchOverviewGraph":
                getSwitchOverviewGraph(result);
                break;
            default:
                result.notImplemented();
        }
    }

    void handleStackGraph(MethodCall call, MethodChannel.Result result) {
        String method = call.method;

        switch (method) {
            case "stackOverviewGraph":
                // call.argument returns null when Flutter omits deviceId, and that null is passed
                // on to DeviceService.
                String deviceId = call.argument("deviceId");
                getStackOverviewGraph(deviceId, result);
                break;
            default:
                result.notImplemented();
        }
    }

    void handleGraph(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        switch (method) {
            case "deviceOverviewGraph":
                getDeviceOverviewGraph(result);
                break;
            default:
                result.notImplemented();
        }
    }

    /**
     * Each configure method registers its handler on a channel with its own name, so the Dart side
     * reaches a handler by channel name and method name together.
     */
    private void configureSwitchGraphChannel() {
        methodChannel = new MethodChannel(this.engine.getDartExecutor().getBinaryMessenger(), "com.syriria/switchdevice");
        methodChannel.setMethodCallHandler(this::handleSwitchGraph);
    }

    private void configureStackGraphChannel() {
        methodChannel = new MethodChannel(this.engine.getDartExecutor().getBinaryMessenger(), "com.syriria/stackdevice");
        methodChannel.setMethodCallHandler(this::handleStackGraph);
    }

    private void configureGraphChannel() {
        methodChannel = new MethodChannel(this.engine.getDartExecutor().getBinaryMessenger(), "com.syriria/flutterbridgegrpahs");
        methodChannel.setMethodCallHandler(this::handleGraph);
    }

    void handleHealthStatus(MethodCall call, MethodChannel.Result result) {
        String method = call.method;

        switch (method) {
            case "switchHealthStatus":
                // switchHealthStatus uses the DEVICE_ID preference read once in onCreate, while
                // stackHealthStatus uses the id that Flutter sends.
                getSwitchHealthStatus(this.deviceId, result);
                break;
            case "stackHealthStatus":
                String deviceId = call.argument("deviceId");
                getSwitchHealthStatus(deviceId, result);
                break;
            case "getStackMembers":
                getStackMembers(result);
                break;
            default:
                result.notImplemented();
        }
    }

    private void configureHealthStatusChannel() {
        methodChannel = new MethodChannel(this.engine.getDartExecutor().getBinaryMessenger(), "com.syriria/healthStatus");
        methodChannel.setMethodCallHandler(this::handleHealthStatus);
    }

    /**
     * Builds a new engine for this activity and starts Dart at the deviceOverviewWidget entrypoint
     * of the app bundle. That name must match a Dart entrypoint for the UI to run.
     */
    private void configureFlutterEngine() {
        this.engine = new FlutterEngine(this);

        this.engine.getDartExecutor().executeDartEntrypoint(new DartExecutor.DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), "deviceOverviewWidget"));
    }

    private FlutterEngine engine;
    private FlutterView flutterView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_device_overview);
        deviceService = DeviceService.getInstance(getApplicationContext());
        // Read once here. callRefresh reads the preference again on each refresh, but
        // switchHealthStatus keeps using this value.
        deviceId = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");

        final Toolbar toolbar = findViewById(R.id.dev_ovr_toolbar);
        setSupportActionBar(toolbar);

        flutterView = findViewById(R.id.flutter_view);
        // The engine must exist before the view is attached and before any channel is built, since
        // every channel uses the engine's binary messenger.
        configureFlutterEngine();
        flutterView.attachToFlutterEngine(engine);

        configureFlutterChannel();
        configureSwitchGraphChannel();
        configureStackGraphChannel();
        configureGraphChannel();
        configureHealthStatusChannel();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.widget_page_main_menu, menu);
        return true;
    }

    /**
     * Cancels any pending tick first so polling stops, then detaches the view before destroying
     * the engine it draws from.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        cHandler.removeCallbacks(UpdateMe);
        flutterView.detachFromFlutterEngine();
        engine.destroy();
        super.onDestroy();
    }

    /**
     * Every item, including unknown ones, returns true, so all selections count as handled. The
     * home item goes back, and refresh starts the polled reload.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean isSupport = false;
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                DeviceOverviewActivity.super.onBackPressed();
                isSupport = true;
                break;
            case R.id.refresh:
                callRefresh();
                isSupport = true;
                break;
            default:
                isSupport = true;
                break;
        }
        return isSupport;
    }
}
