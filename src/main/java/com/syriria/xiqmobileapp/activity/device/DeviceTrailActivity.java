/*
 * Runs a Flutter screen that draws a device trail graph. launchMe starts it with ACTION_RUN and a
 * route extra of deviceTrailScreen. When the engine is configured, a handler is registered on the
 * graphs channel. Each deviceTrailGraph call then fetches the trail for the MAC address of the
 * device held by DataHolder and replies with the response text or "Error".
 */
package com.syriria.xiqmobileapp.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syriria.xiqmobileapp.activity.BaseFlutterActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DeviceTrailActivity extends BaseFlutterActivity {
    public DeviceService deviceService;
    public DeviceDetails device;


    /**
     * The channel name matches the graphs channel in DeviceOverviewActivity. Here it is registered
     * on the engine passed to configureFlutterEngine and answers deviceTrailGraph instead.
     */
    private void registerForGraphData(FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/flutterbridgegrpahs").setMethodCallHandler(this::handleDeviceTrail);
    }

    private void handleDeviceTrail(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Any other method is answered as not implemented.
        if (method.equals("deviceTrailGraph")) {
            getDeviceTrailGraph(result);
        } else {
            result.notImplemented();
        }
    }

    private void getDeviceTrailGraph(MethodChannel.Result result) {
        // Reads deviceService and device at call time, so onCreate must have set them before Dart
        // first asks for the graph.
        deviceService.getDeviceTrail(device.getMacAddress(), new ResponseReceiver() {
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

    public static void launchMe(Activity activity) {
        Intent trailIntent = new Intent(activity, DeviceTrailActivity.class);
        trailIntent.setAction(Intent.ACTION_RUN);
        trailIntent.putExtra("route", "deviceTrailScreen");
        activity.startActivity(trailIntent);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        registerForGraphData(flutterEngine);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        deviceService = DeviceService.getInstance(getApplicationContext());
        device = DataHolder.getInstance().getDeviceDetails();
    }

}
