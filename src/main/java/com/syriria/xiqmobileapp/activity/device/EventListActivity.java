/*
 * Hosts the Flutter event-list screen and answers its method-channel requests with event data
 * fetched through DeviceService. configureFlutterEngine registers three channels, each with an
 * EventListRequestListener whose index routes calls through a static handle method to
 * onEventListRequest, onInsightRequest or onSearchRequest. Those match on the method name, read
 * arguments, and call helpers that query the last 24 hours and reply asynchronously on the Result
 * with a JSON array string or a count string, or with one generic error. The helpers use
 * deviceService, which onCreate sets after super.onCreate.
 */
package com.syriria.xiqmobileapp.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syriria.xiqmobileapp.activity.BaseFlutterActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;

public class EventListActivity extends BaseFlutterActivity {
    /**
     * Obtained from DeviceService.getInstance in onCreate; until then it is null, and every helper
     * except getCountOfEvents calls through it.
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
        // Index 0 on flutterbridge reaches onEventListRequest, 1 on callDeviceInsight reaches
        // onInsightRequest, and 2 on searchData falls to the listener's default branch and reaches
        // onSearchRequest.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/flutterbridge").setMethodCallHandler(new EventListRequestListener(this, 0));
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/callDeviceInsight").setMethodCallHandler(new EventListRequestListener(this, 1));
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/searchData").setMethodCallHandler(new EventListRequestListener(this, 2));
    }

    /**
     * Static entry points let EventListRequestListener reach the private handlers; each only
     * forwards the call and result.
     */
    public static void handleEventListRequest(EventListActivity activity, MethodCall call, MethodChannel.Result result) {
        activity.onEventListRequest(call, result);
    }

    public static void handleInsightRequest(EventListActivity activity, MethodCall call, MethodChannel.Result result) {
        activity.onInsightRequest(call, result);
    }

    public static void handleSearchRequest(EventListActivity activity, MethodCall call, MethodChannel.Result result) {
        activity.onSearchRequest(call, result);
    }

    /**
     * Requests one page of events for the last day and replies with the array's JSON text; every
     * service error becomes the same error code, message and details, so Flutter cannot tell
     * failures apart.
     */
    private void getListOfEvents(final String pageNo, final MethodChannel.Result result) {

        long endTime = System.currentTimeMillis();
        // The window is 86,400,000 ms, which fits in int arithmetic before widening; with endTime
        // 1,000,000,000,000 the start is 999,913,600,000, and both bounds are sent as decimal
        // strings.
        long startTime = endTime - 24 * 60 * 60 * 1000;

        this.deviceService.getEventsList(pageNo, String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

            @Override
            public void onSuccess(int responseCode, Object responseObj) {
                // The reply relies on responseObj being a JSONArray; any other type throws
                // ClassCastException inside the callback and the result is never answered.
                JSONArray jsonArray = (JSONArray) responseObj;

                result.success(jsonArray.toString());
            }

            @Override
            public void onError(String errorDesc) {
                result.error("Failure", "DataNotReceived", "Unknown");
            }
        });
    }

    /**
     * Same as getListOfEvents but also passes filterCode; it comes straight from the 'filterType'
     * argument and is null when Flutter omits that argument.
     */
    private void getFilteredListOfEvents(final String pageNo, final String filterCode, final MethodChannel.Result result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;

        this.deviceService.getFilteredEventsList(pageNo, filterCode, String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        JSONArray jsonArray = (JSONArray) responseObj;

                        result.success(jsonArray.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.error("Failure", "DataNotReceived", "Unknown");
                    }
                });
    }

    /**
     * Searches the last day's events for searchTxt and returns the requested page as JSON text,
     * with the same error reply as the other list helpers.
     */
    private void getSearchData(final String searchTxt, final String pageNo, final MethodChannel.Result result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;

        this.deviceService.getSearchInEventsList(searchTxt, pageNo, String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        JSONArray jsonArray = (JSONArray) responseObj;

                        result.success(jsonArray.toString());
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.error("Failure", "DataNotReceived", "Unknown");
                    }
                });

    }

    /**
     * Answers at once from the device insight cached in DataHolder instead of calling the service,
     * so the count is whatever was stored there earlier.
     */
    private void getCountOfEvents(final MethodChannel.Result result) {
        result.success(String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalEvents()));
    }

    /**
     * Shared by the filter and search counts: callers pass null for the constraint that does not
     * apply, and the reply is String.valueOf(responseObj), so a null response is sent as the text
     * 'null'.
     */
    private void getEventCountOnConstraints(final String filterName, final String filterType, final MethodChannel.Result result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;

        this.deviceService.getEventCountOnConstraints(filterName, filterType,
                String.valueOf(startTime), String.valueOf(endTime), new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        result.success(String.valueOf(responseObj));

                    }

                    @Override
                    public void onError(String errorDesc) {

                        result.error("Failure", "DataNotReceived", "Unknown");

                    }

                });
    }
    /**
     * A method name not matched below is answered as not implemented.
     */
    private void onEventListRequest(MethodCall call, final MethodChannel.Result result) {
        // Names are compared with equals, so matching is exact and case-sensitive; a missing
        // argument reaches the helper as null.
        if(call.method.equals("eventListScreen")) {
            String pageNo = call.argument("pageNumber");
            getListOfEvents(pageNo, result);
        } else if(call.method.equals("totalEventCount")) {
            getCountOfEvents(result);
        } else if(call.method.equals("filteredList")) {
            String filterCode = call.argument("filterType");
            String pageNo = call.argument("pageNumber");
            getFilteredListOfEvents(pageNo, filterCode, result);
        } else if(call.method.equals("totEventsCountBasedOnFilter")) {
            String filterCode = call.argument("filterType");
            getEventCountOnConstraints(null, filterCode, result);
        } else {
            result.notImplemented();
        }
    }

    private void onSearchRequest(MethodCall call, final MethodChannel.Result result) {
        // 'eventsearchData' returns a page of matches, and 'totEventsCountBasedOnSearch' counts
        // them by passing the search text as filterName and null as filterType.
        if(call.method.equals("eventsearchData")) {
            String searchTxt = call.argument("searchTxt");
            String pageNo = call.argument("pageNumber");
            getSearchData(searchTxt, pageNo, result);
        } else if(call.method.equals("totEventsCountBasedOnSearch")) {
            String searchTxt = call.argument("searchTxt");
            getEventCountOnConstraints(searchTxt, null, result);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Only opens DeviceInsightActivity; result is used only to answer another name as not
     * implemented.
     */
    private void onInsightRequest(MethodCall call, final MethodChannel.Result result) {
        if(call.method.equals("callDeviceInsight")) {
            Intent intent = new Intent(this, DeviceInsightActivity.class);
            startActivity(intent);
        } else {
            result.notImplemented();
        }

    }

    /**
     * Starts this screen from any activity with an explicit intent, action ACTION_RUN and the
     * 'route' extra set to 'eventScreen'.
     */
    public static void launchMe(Activity activity) {
        Intent intent = new Intent(activity, EventListActivity.class);
        intent.setAction(Intent.ACTION_RUN);
        intent.putExtra("route", "eventScreen");
        activity.startActivity(intent);
    }

}
