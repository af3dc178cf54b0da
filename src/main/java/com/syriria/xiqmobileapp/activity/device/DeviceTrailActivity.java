package com.syriria.xiqmobileapp.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syriria.xiqmobileapp.activity.BaseFlutterActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;

import ea.h_2;
import ea.i_2;

/**
 * Flutter screen that serves the trail graph for the device held in DataHolder.
 */
public class DeviceTrailActivity extends BaseFlutterActivity {
    public DeviceService deviceService;
    public DeviceDetails device;


    private void registerForGraphData(io.flutter.embedding.engine.a_2 flutterEngine) {
        // Same channel name as the overview's graph channel, registered on the engine passed to
        // configureFlutterEngine.
        new i_2(flutterEngine.c.d, "com.syriria/flutterbridgegrpahs").b(this::handleDeviceTrail);
    }

    private void handleDeviceTrail(h_2 call, i_2.d_2 result) {
        String method = call.a;
        // Any other method gets no reply.
        if (method.equals("deviceTrailGraph")) {
            getDeviceTrailGraph(result);
        }
    }

    private void getDeviceTrailGraph(i_2.d_2 result) {
        // The trail is requested by MAC address. Failures reply the plain string "Error" through
        // the normal reply.
        deviceService.getDeviceTrail(device.getMacAddress(), new ResponseReceiver() {
            @Override
            public void onError(String errorMessage) {
                String responseJSON = "Error";
                result.c(responseJSON);
            }

            @Override
            public void onSuccess(int responseCode, Object data) {
                String responseJSON = data.toString();
                // Invoking success callback
                result.c(responseJSON);
            }
        });
    }

    /**
     * Sends route "deviceTrailScreen" as an extra together with the RUN action.
     */
    public static void launchMe(Activity activity) {
        Intent clientsIntent = new Intent(activity, DeviceTrailActivity.class);
        clientsIntent.setAction("android.intent.action.RUN");
        clientsIntent.putExtra("route", "deviceTrailScreen");
        activity.startActivity(clientsIntent);
    }

    @Override
    public void configureFlutterEngine(io.flutter.embedding.engine.a_2 flutterEngine) {
        // The base setup runs first, then the graph handler is added.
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
