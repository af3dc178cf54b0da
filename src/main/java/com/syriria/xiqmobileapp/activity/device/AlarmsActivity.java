/*
 * Hosts the alarms screen of the Flutter UI and answers its calls on three method channels. These
 * calls cover alarm list pages, cleared-alarm pages, clearing one alarm, alarm counts and graph
 * values. Each request goes to DeviceService with one time window that is fixed when the activity
 * object is built, and the answer goes back through the channel's Result. Service errors are
 * answered as a success carrying a text such as "Error" or "Failure", so Dart code must check the
 * text. deviceService is set in onCreate and deviceInsight in onResume, and the handlers rely on
 * both already being set.
 */
package com.syriria.xiqmobileapp.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.syriria.xiqmobileapp.activity.BaseFlutterActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceInsight;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;

public class AlarmsActivity extends BaseFlutterActivity {

    /**
     * Shared model taken from DataHolder on each resume; getAlarmsCount reads its counts, and
     * getUpdatedAlarmsCount writes the cleared-alarm count into it.
     */
    public DeviceInsight deviceInsight;
    public DeviceService deviceService;
    /**
     * Evaluated once, when the instance is built, so every request from this activity uses the
     * same window and it does not move forward while the screen stays open.
     */
    public long endTime = System.currentTimeMillis();
    /**
     * 86,400,000 ms is 24 hours, so the window covers the day before the activity was created.
     */
    public long startTime = endTime - (86400000);
    /**
     * Counts how many of the two requests started by getUpdatedAlarmsCount have finished; it goes
     * back to 0 when that method starts and after the reply is sent.
     */
    private int apiResponseReceived = 0;

    //************************************************ Channels *************************************************************//
    private void registerForAlarmsList(@NonNull FlutterEngine flutterEngine) {
        // Every call on this channel is routed to alarmsListRequest, which picks the action by
        // method name.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/alarmsData")
                .setMethodCallHandler(
                        (call, result) -> {
                            alarmsListRequest(call, result);
                        });
    }

    private void registerForExit(@NonNull FlutterEngine flutterEngine) {
        // ClientActivity registers the same channel name with the same handler shape.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/callDeviceInsight")
                .setMethodCallHandler(
                        (call, result) -> {
                            exitRequest(call, result);
                        });
    }

    private void registerForGraphData(@NonNull FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/flutterbridgegrpahs")
                .setMethodCallHandler(
                        (call, result) -> {
                            graphDataRequest(call, result);
                        });
    }


    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {
        // The base configuration runs first, and then this screen's channels are added to the same
        // engine.
        super.configureFlutterEngine(flutterEngine);
        // Register for channels
        registerForGraphData(flutterEngine);
        registerForAlarmsList(flutterEngine);
        registerForExit(flutterEngine);
    }

    //************************************************ Channel Handlers *************************************************************//
    void alarmsListRequest(MethodCall call, MethodChannel.Result result) {
        // Method names not listed here are answered as not implemented.
        if (call.method.equals("alarmsListScreen")) {
            // The "number" argument is passed on unchanged as the page value; getListOfAlarms asks
            // for 10 records per page.
            String subPageNum = call.argument("number");
            getListOfAlarms(subPageNum, result);
        } else if (call.method.equals("clearalarmsListScreen")) {
            String subPageNum = call.argument("number");
            getClearAlarmsList(subPageNum, result);
        } else if (call.method.equals("clearAlarm")) {
            String alarmID = call.argument("alarmId");
            clearAlarm(alarmID, result);
        } else if (call.method.equals("alarmsCount")) {
            // Answers from the cached deviceInsight with no network call; "updatedalarmsCount" is
            // the call that refreshes the cleared count first.
            getAlarmsCount(result);
        } else if (call.method.equals("updatedalarmsCount")) {
            getUpdatedAlarmsCount(result);
        } else {
            result.notImplemented();
        }

    }

    void exitRequest(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("callDeviceInsight")) {
            // Opens DeviceInsightActivity on top of this one. The method call itself is never
            // answered; another name is answered as not implemented.
            Intent myIntent = new Intent(this, DeviceInsightActivity.class);
            startActivity(myIntent);
        } else {
            result.notImplemented();
        }
    }

    void graphDataRequest(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("alarmsGraph")) {
            // The window is sent as epoch-millisecond strings, and the response is answered
            // through toString without any cast.
            deviceService.getAlarmsGraphValues(String.valueOf(startTime), String.valueOf(endTime), new ResponseReceiver() {
                @Override
                public void onError(String error) {
                    result.success("Error");
                }

                @Override
                public void onSuccess(int statusCode, Object response) {
                    result.success(response.toString());
                }
            });
        } else {
            result.notImplemented();
        }
    }

    //************************************************ Communicate with Parents *******************************************//
    public static void launchMe(Activity activity) {
        // Static, so the caller's activity is used as the context and no AlarmsActivity instance
        // is needed.
        Intent myIntent = new Intent(activity, AlarmsActivity.class);
        myIntent.setAction(Intent.ACTION_RUN);
        myIntent.putExtra("route", "alarmsScreen");
        activity.startActivity(myIntent);
    }

    //*********************************************** GET DATA FROM CLOUD ***********************************************//
    private void getUpdatedAlarmsCount(MethodChannel.Result result) {
        // Two requests run at once; each callback, whether it succeeds or fails, adds one to the
        // counter, so the reply waits until both have finished.
        apiResponseReceived = 0;
        // The severity-count response is not read here; only the fact that the request finished is
        // counted.
        deviceService.getAlarmsCountBySev(String.valueOf(startTime), String.valueOf(endTime), new ResponseReceiver() {
            @Override
            public void onError(String error) {
                Log.d("AlarmsCount", "Error");
                updateApiResponseReceive(result);
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                updateApiResponseReceive(result);
            }
        });

        // Asks for page "0" with a limit of 1000, so up to 1000 cleared alarms arrive in one page
        // and their number becomes the cleared count, e.g. 37 items gives setClearAlarms(37).
        deviceService.getClearAlarmsList(String.valueOf(startTime), String.valueOf(endTime), "0", String.valueOf(1000), new ResponseReceiver() {
            @Override
            public void onError(String error) {
                Log.d("ClearAlarmsCount", "Error");
                updateApiResponseReceive(result);
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                JSONArray resp = (JSONArray) response;
                deviceInsight.setClearAlarms(resp.length());
                updateApiResponseReceive(result);
            }
        });
    }

    // Replies once both count requests have finished
    private void updateApiResponseReceive(MethodChannel.Result result) {
        // Example: the first callback raises the counter to 1 and nothing is sent; the second
        // raises it to 2, sends "Success" and resets it to 0. "Success" is sent even when both
        // requests failed.
        apiResponseReceived++;
        if (apiResponseReceived == 2) {
            result.success("Success");
            apiResponseReceived = 0;
        }
    }

    private void getAlarmsCount(MethodChannel.Result result) {
        // Joins five counts with "and" in the order total, minor, major, critical, cleared; e.g.
        // 12, 5, 4, 3, 7 gives "12and5and4and3and7".
        String response = deviceInsight.getTotalActiveAlarms() + "and" + deviceInsight.getMinorActiveAlarms() + "and"
                + deviceInsight.getMajorActiveAlarms() + "and" + deviceInsight.getCriticalActiveAlarms() + "and" + deviceInsight.getClearAlarms();
        result.success(response);
    }

    private void getListOfAlarms(String subPageNum, MethodChannel.Result result) {
        String subPageLmt = String.valueOf(10);
        deviceService.getAlarmsList(String.valueOf(startTime), String.valueOf(endTime), subPageNum, subPageLmt, new ResponseReceiver() {
            @Override
            public void onError(String error) {
                result.success("Error");
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                JSONArray tempList = (JSONArray) response;
                result.success(tempList.toString());
            }
        });
    }

    private void getClearAlarmsList(String subPageNum, MethodChannel.Result result) {
        // Uses the same fixed window and a page size of 10, like getListOfAlarms, but asks for
        // cleared alarms.
        deviceService.getClearAlarmsList(String.valueOf(startTime), String.valueOf(endTime), subPageNum
                , String.valueOf(10), new ResponseReceiver() {
                    @Override
                    public void onError(String error) {
                        result.success("Error");
                    }

                    @Override
                    public void onSuccess(int statusCode, Object response) {
                        JSONArray tempList = (JSONArray) response;
                        result.success(tempList.toString());
                    }
                });
    }

    private void clearAlarm(String alarmId, MethodChannel.Result result) {
        deviceService.clearAlarm(alarmId, new ResponseReceiver() {
            @Override
            public void onError(String error) {
                // A failure here is answered as "Failure", while the other handlers answer
                // "Error".
                result.success("Failure");
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                result.success("Success");
            }
        });
    }

    //****************************************** Life Cycle **************************************************************//
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken from the application context rather than the activity.
        deviceService = DeviceService.getInstance(getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, so the counts reflect whatever DataHolder holds after the
        // user comes back from another screen.
        deviceInsight = DataHolder.getInstance().getDeviceInsight();
    }

}
