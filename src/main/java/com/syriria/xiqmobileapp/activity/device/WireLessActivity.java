/*
 * Hosts the Flutter wireless screen and serves its graph and channel data over three method
 * channels. configureFlutterEngine registers each channel with a WireLessRequestListener whose
 * index routes calls through static handle methods to onExitRequest, onGraphRequest or
 * onWirelessRequest. Those match the method name and call helpers that ask DeviceService for the
 * last 24 hours and reply asynchronously with the response's toString text. Service errors are
 * still answered through success with the string 'Error', so the Dart side has to check for that
 * value instead of catching an error.
 */
package com.syriria.xiqmobileapp.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syriria.xiqmobileapp.activity.BaseFlutterActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class WireLessActivity extends BaseFlutterActivity {
    /**
     * Set in onCreate from DeviceService.getInstance and used by every data helper below.
     */
    public DeviceService deviceService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.deviceService = DeviceService.getInstance(getApplicationContext());
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // Registration order does not affect routing; the index given to each listener does: 0
        // exit, 1 graph, 2 wireless data.
        registerForGraphData(flutterEngine);
        registerForExit(flutterEngine);
        registerForWirelessData(flutterEngine);
    }

    private void  registerForExit(FlutterEngine flutterEngine) {
        // Channel names are plain strings that have to match the Dart side character for
        // character.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/callDeviceInsight").setMethodCallHandler(new WireLessRequestListener(this, 0));
    }

    private void registerForGraphData(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/flutterbridgegrpahs").setMethodCallHandler(new WireLessRequestListener(this, 1));
    }

    private void registerForWirelessData(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/wirelessChannelData").setMethodCallHandler(new WireLessRequestListener(this, 2));
    }

    /**
     * Static forwarders let WireLessRequestListener reach the private handlers; they add no logic.
     */
    public static void handleGraphRequest(WireLessActivity activity, MethodCall call, MethodChannel.Result result) {
        activity.onGraphRequest(call, result);
    }

    public static void handleWirelessRequest(WireLessActivity activity, MethodCall call, MethodChannel.Result result) {
        activity.onWirelessRequest(call, result);
    }

    public static void handleExitRequest(WireLessActivity activity, MethodCall call, MethodChannel.Result result) {
        activity.onExitRequest(call, result);
    }

    /**
     * Fetches the wireless interface graph for the last day, 86,400,000 ms back from now, with
     * both bounds sent as decimal strings.
     */
    private void getGraphData(final MethodChannel.Result result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;
        this.deviceService.getWirelessGraphValues(String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        // The reply is responseObj.toString(), whatever type the service returns
                        // for this call.
                        result.success(responseObj.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        // Errors are reported as a successful reply with the text 'Error', not
                        // through result.error as EventListActivity does.
                        result.success("Error");
                    }
                });
    }

    /**
     * Channel utilization for the last day; replies the same way as getGraphData, including
     * 'Error' on failure.
     */
    private void getWirelessChannelUtil(final MethodChannel.Result result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;
        this.deviceService.getWirelessChannelUtil(String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        result.success(responseObj.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.success("Error");

                    }
                });

    }

    /**
     * Passes endTime twice, as the second and third arguments; for example, with start
     * 999,913,600,000 the service receives 1,000,000,000,000 in both of those positions.
     */
    private void getWirelessDetail(final MethodChannel.Result result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;
        this.deviceService.getWirelessDetails(String.valueOf(startTime), String.valueOf(endTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        result.success(responseObj.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.success("Error");

                    }
                });
    }

    /**
     * Health score for the last day, answered as the response text or 'Error'.
     */
    private void getWirelessHealthScore(final MethodChannel.Result result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;
        this.deviceService.getWirelessHealthScore(String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        result.success(responseObj.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.success("Error");

                    }
                });

    }

    /**
     * SNR values for the last day, answered as the response text or 'Error'.
     */
    private void getWirelessSnr(final MethodChannel.Result result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;
        this.deviceService.getWirelessSnr(String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        result.success(responseObj.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.success("Error");
                    }
                });
    }

    /**
     * Only "wirelessInterfaceGraph" is handled; any other name is answered as not implemented.
     */
    private void onGraphRequest(MethodCall call, final MethodChannel.Result result) {
        if(call.method.equals("wirelessInterfaceGraph")) {
            getGraphData(result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Four names share one registration, and an unmatched name is answered as not implemented.
     */
    private void onWirelessRequest(MethodCall call, final MethodChannel.Result result) {
        if(call.method.equals("wirelessChannelUtilization")) {
            getWirelessChannelUtil(result);
        } else if(call.method.equals("wirelessChannelDetailUtilization")) {
            getWirelessDetail(result);
        } else if(call.method.equals("wirelessInterfaceHealthScore")) {
            getWirelessHealthScore(result);
        } else if(call.method.equals("wirelessInterfaceSNRScore")) {
            getWirelessSnr(result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Opens DeviceInsightActivity without answering; another name is answered as not implemented.
     */
    private void onExitRequest(MethodCall call, final MethodChannel.Result result) {
        if (call.method.equals("callDeviceInsight")) {
            Intent intent = new Intent(this, DeviceInsightActivity.class);
            startActivity(intent);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Starts this screen from any activity with an explicit intent, action ACTION_RUN and the
     * 'route' extra set to 'wireLessScreen'.
     */
    public static void launchMe(Activity activity) {
        Intent intent = new Intent(activity, WireLessActivity.class);
        intent.setAction(Intent.ACTION_RUN);
        intent.putExtra("route", "wireLessScreen");
        activity.startActivity(intent);
    }
}
