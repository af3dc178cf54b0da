package com.syriria.xiqmobileapp.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syriria.xiqmobileapp.activity.BaseFlutterActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;

import ea.h_2;
import ea.i_2;

/**
 * Answers requests for the wireless screen under three registered names. Every reply, data or
 * failure, goes through the same call on result as a string.
 */
public class WireLessActivity extends BaseFlutterActivity {
    public DeviceService deviceService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.deviceService = DeviceService.getInstance(getApplicationContext());
    }

    @Override
    public void configureFlutterEngine(io.flutter.embedding.engine.a_2 flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The index given to each WireLessRequestListener decides the handler: 0 is exit, 1 is
        // graph, and any other value is wireless data.
        registerForGraphData(flutterEngine);
        registerForExit(flutterEngine);
        registerForWirelessData(flutterEngine);
    }

    private void  registerForExit(io.flutter.embedding.engine.a_2 flutterEngine) {
        // Index 0 must stay matched to handleExitRequest in the switch of WireLessRequestListener.
        new i_2(flutterEngine.c.d, "com.syriria/callDeviceInsight").b(new WireLessRequestListener(this, 0));
    }

    private void registerForGraphData(io.flutter.embedding.engine.a_2 flutterEngine) {
        new i_2(flutterEngine.c.d, "com.syriria/flutterbridgegrpahs").b(new WireLessRequestListener(this, 1));
    }

    private void registerForWirelessData(io.flutter.embedding.engine.a_2 flutterEngine) {
        new i_2(flutterEngine.c.d, "com.syriria/wirelessChannelData").b(new WireLessRequestListener(this, 2));
    }

    /**
     * Static so that WireLessRequestListener can reach the private request methods.
     */
    public static void handleGraphRequest(WireLessActivity activity, h_2 call, i_2.d_2 result) {
        activity.onGraphRequest(call, result);
    }

    public static void handleWirelessRequest(WireLessActivity activity, h_2 call, i_2.d_2 result) {
        activity.onWirelessRequest(call, result);
    }

    public static void handleExitRequest(WireLessActivity activity, h_2 call, i_2.d_2 result) {
        activity.onExitRequest(call, result);
    }

    private void getGraphData(final i_2.d_2 result) {
        long endTime = System.currentTimeMillis();
        // The window is the last 24 hours: 86,400,000 ms, computed in int. It fits, but 25 days or
        // more would overflow before widening to long.
        long startTime = endTime - 24 * 60 * 60 * 1000;
        this.deviceService.getWirelessGraphValues(String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        // responseObj is only turned into text, so any type is accepted, but a
                        // null one throws NullPointerException.
                        result.c(responseObj.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        // Failures send the literal "Error" through the same call as data, so the
                        // receiving side must tell them apart by content. errorDesc is dropped.
                        result.c("Error");
                    }
                });
    }

    private void getWirelessChannelUtil(final i_2.d_2 result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;
        this.deviceService.getWirelessChannelUtil(String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        result.c(responseObj.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.c("Error");

                    }
                });

    }

    private void getWirelessDetail(final i_2.d_2 result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;
        this.deviceService.getWirelessDetails(String.valueOf(startTime), String.valueOf(endTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        result.c(responseObj.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.c("Error");

                    }
                });
    }

    private void getWirelesHealthScore(final i_2.d_2 result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;
        this.deviceService.getWirelessHealthScore(String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        result.c(responseObj.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.c("Error");

                    }
                });

    }

    private void getWirelessSnr(final i_2.d_2 result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;
        this.deviceService.getWirelessSnr(String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        result.c(responseObj.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.c("Error");
                    }
                });
    }

    /**
     * Only "wirelessInterfaceGraph" is handled; any other name leaves result untouched.
     */
    private void onGraphRequest(h_2 call, final i_2.d_2 result) {
        if(call.a.equals("wirelessInterfaceGraph")) {
            getGraphData(result);
        }
    }

    /**
     * Four names share one registration, and an unmatched name gets no reply.
     */
    private void onWirelessRequest(h_2 call, final i_2.d_2 result) {
        if(call.a.equals("wirelessChannelUtilization")) {
            getWirelessChannelUtil(result);
        } else if(call.a.equals("wirelessChannelDetailUtilization")) {
            getWirelessDetail(result);
        } else if(call.a.equals("wirelessInterfaceHealthScore")) {
            getWirelesHealthScore(result);
        } else if(call.a.equals("wirelessInterfaceSNRScore")) {
            getWirelessSnr(result);
        }
    }

    /**
     * Opens DeviceInsightActivity without using result.
     */
    private void onExitRequest(h_2 call, final i_2.d_2 result) {
        if (call.a.equals("callDeviceInsight")) {
            Intent intent = new Intent(this, DeviceInsightActivity.class);
            startActivity(intent);
        }
    }

    public static void launchMe(Activity activity) {
        Intent intent = new Intent(activity, WireLessActivity.class);
        intent.setAction(Intent.ACTION_RUN);
        intent.putExtra("route", "wireLessScreen");
        activity.startActivity(intent);
    }
}
