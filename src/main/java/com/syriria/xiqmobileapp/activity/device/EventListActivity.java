package com.syriria.xiqmobileapp.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.syriria.xiqmobileapp.activity.BaseFlutterActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;

import ea.h_2;
import ea.i_2;

import org.json.JSONArray;

/**
 * Answers requests arriving under the three names registered in configureFlutterEngine. The index
 * passed to each EventListRequestListener picks the static handle method that the request reaches.
 */
public class EventListActivity extends BaseFlutterActivity {
    public DeviceService deviceService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.deviceService = DeviceService.getInstance(getApplicationContext());
    }

    @Override
    public void configureFlutterEngine(io.flutter.embedding.engine.a_2 flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        // The indices must stay in step with the switch in EventListRequestListener: 0 goes to the
        // event list, 1 to insight, and any other value to search.
        new i_2(flutterEngine.c.d, "com.syriria/flutterbridge").b(new EventListRequestListener(this, 0));
        new i_2(flutterEngine.c.d, "com.syriria/callDeviceInsight").b(new EventListRequestListener(this, 1));
        new i_2(flutterEngine.c.d, "com.syriria/searchData").b(new EventListRequestListener(this, 2));
    }

    /**
     * These are static so that EventListRequestListener, a separate class, can reach the private
     * request methods.
     */
    public static void handleEventListRequest(EventListActivity activity, h_2 call, i_2.d_2 result) {
        activity.onEventListRequest(call, result);
    }

    public static void handleInsightRequest(EventListActivity activity, h_2 call, i_2.d_2 result) {
        activity.onInsightRequest(call, result);
    }

    public static void handleSearchRequest(EventListActivity activity, h_2 call, i_2.d_2 result) {
        activity.onSearchRequest(call, result);
    }

    private void getListOfEvents(final String pageNo, final i_2.d_2 result) {

        long endTime = System.currentTimeMillis();
        // The window is the last 24 hours: 24 * 60 * 60 * 1000 = 86,400,000 ms, computed in int
        // before widening to long. That fits, but a window of 25 days (2,160,000,000 ms) would
        // overflow int unless one factor is made a long.
        long startTime = endTime - 24 * 60 * 60 * 1000;

        this.deviceService.getEventsList(pageNo, String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

            @Override
            public void onSuccess(int responseCode, Object responseObj) {
                // The response must be a JSONArray; any other type throws ClassCastException here.
                JSONArray jsonArray = (JSONArray) responseObj;

                String array = jsonArray.toString();
                result.c(array);
            }

            @Override
            public void onError(String errorDesc) {
                // errorDesc is dropped, so every failure reports the same three fixed strings.
                result.b("Failure", "DataNotReceived", "Unknown");
            }
        });
    }

    private void getFilteredListOfEvents(final String pageNo, final String filterCode, final i_2.d_2 result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;

        this.deviceService.getFilteredEventsList(pageNo, filterCode, String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        JSONArray jsonArray = (JSONArray) responseObj;

                        String array = jsonArray.toString();
                        result.c(array);
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.b("Failure", "DataNotReceived", "Unknown");
                    }
                });
    }

    private void getSearchData(final String searchTxt, final String pageNo, final i_2.d_2 result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;

        this.deviceService.getSearchInEventsList(searchTxt, pageNo, String.valueOf(startTime), String.valueOf(endTime),
                new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        JSONArray jsonArray = (JSONArray) responseObj;

                        String array = jsonArray.toString();
                        result.c(array);
                    }

                    @Override
                    public void onError(String errorDesc) {
                        result.b("Failure", "DataNotReceived", "Unknown");
                    }
                });

    }

    /**
     * No request is made here. The count is whatever the device insight in DataHolder holds at the
     * time of the call.
     */
    private void getCountOfEvents(final i_2.d_2 result) {
        String eventCnt = String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalEvents());
        result.c(eventCnt);
    }

    private void getEventCountOnConstraints(final String filterName, final String filterType, final i_2.d_2 result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - 24 * 60 * 60 * 1000;

        this.deviceService.getEventCountOnConstraints(filterName, filterType,
                String.valueOf(startTime), String.valueOf(endTime), new ResponseReceiver() {

                    @Override
                    public void onSuccess(int responseCode, Object responseObj) {
                        // String.valueOf turns a null response into the text "null" rather than
                        // throwing.
                        String eventsCnt = String.valueOf(responseObj);
                        result.c(eventsCnt);

                    }

                    @Override
                    public void onError(String errorDesc) {

                        result.b("Failure", "DataNotReceived", "Unknown");

                    }

                });
    }
    /**
     * A method name not matched below leaves result untouched.
     */
    private void onEventListRequest(h_2 call, final i_2.d_2 result) {
        if(call.a.equals("eventListScreen")) {
            String pageNo = call.a("pageNumber");
            getListOfEvents(pageNo, result);
        } else if(call.a.equals("totalEventCount")) {
            getCountOfEvents(result);
        } else if(call.a.equals("filteredList")) {
            String filterCode = call.a("filterType");
            String pageNo = call.a("pageNumber");
            getFilteredListOfEvents(pageNo, filterCode, result);
        } else if(call.a.equals("totEventsCountBasedOnFilter")) {
            String filterCode = call.a("filterType");
            // Filter counts pass a null name and search counts pass a null type, so each call sets
            // only one of the two constraints.
            getEventCountOnConstraints(null, filterCode, result);
        }
    }

    private void onSearchRequest(h_2 call, final i_2.d_2 result) {
        if(call.a.equals("eventsearchData")) {
            String searchTxt = call.a("searchTxt");
            String pageNo = call.a("pageNumber");
            getSearchData(searchTxt, pageNo, result);
        } else if(call.a.equals("totEventsCountBasedOnSearch")) {
            String searchTxt = call.a("searchTxt");
            getEventCountOnConstraints(searchTxt, null, result);
        }
    }

    /**
     * Only opens DeviceInsightActivity; result is not used.
     */
    private void onInsightRequest(h_2 call, final i_2.d_2 result) {
        if(call.a.equals("callDeviceInsight")) {
            Intent intent = new Intent(this, DeviceInsightActivity.class);
            startActivity(intent);
        }

    }

    public static void launchMe(Activity activity) {
        Intent intent = new Intent(activity, EventListActivity.class);
        intent.setAction(Intent.ACTION_RUN);
        intent.putExtra("route", "eventScreen");
        activity.startActivity(intent);
    }

}
