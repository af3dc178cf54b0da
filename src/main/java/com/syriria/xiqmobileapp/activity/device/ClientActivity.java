/*
 * Hosts the clients screen of the Flutter UI and answers calls on four method channels: graph
 * values, client lists, search and opening the device-insight screen. The list, search, graph and
 * count handlers each build a fresh window when called, from now back 24 hours, pass it to
 * DeviceService and return the result through the channel's Result. Lists come back as JSON array
 * strings, and service errors come back as a success carrying "Error". Some answers need no
 * network: the product type comes from the DeviceDetails held since onCreate, and the client
 * counts come from DataHolder's device insight, read at call time.
 */
package com.syriria.xiqmobileapp.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.syriria.xiqmobileapp.activity.BaseFlutterActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONArray;

public class ClientActivity extends BaseFlutterActivity {

    /**
     * Taken from DataHolder once in onCreate and not refreshed on resume; getProductType reads it.
     */
    public DeviceDetails device;
    public DeviceService deviceService;

    //************************************************ Channels **********************************************************//
    private void registerForSearchedData(@NonNull FlutterEngine flutterEngine) {
        // Search calls are kept on their own channel, apart from the plain list calls.
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/searchData")
                .setMethodCallHandler(
                        (call, result) -> {
                            searchedDataRequest(call, result);
                        });
    }

    private void registerForClientList(@NonNull FlutterEngine flutterEngine) {
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), "com.syriria/clientsData")
                .setMethodCallHandler(
                        (call, result) -> {
                            clientListRequest(call, result);
                        });
    }

    private void registerForExit(@NonNull FlutterEngine flutterEngine) {
        // AlarmsActivity registers the same channel name with the same handler shape.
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
        super.configureFlutterEngine(flutterEngine);
        // Register for channels
        registerForGraphData(flutterEngine);
        registerForClientList(flutterEngine);
        registerForSearchedData(flutterEngine);
        registerForExit(flutterEngine);
    }

    //************************************************ Channel Handlers **************************************************//
    void clientListRequest(MethodCall call, MethodChannel.Result result) {
        // Unmatched method names are answered as not implemented.
        if (call.method.equals("totalclientListScreen")) {
            // The "number" argument is passed on unchanged as the page value.
            String subPageNum = call.argument("number");
            getTotalListOfClients(subPageNum, result);
        } else if (call.method.equals("poorclientListScreen")) {
            String subPageNum = call.argument("number");
            getPoorListOfClients(subPageNum, result);
        } else if (call.method.equals("filterApplied")) {
            // The filter key and page are passed on; no page size is sent for filtered lists.
            String filtername = call.argument("filterKey");
            String subPageNum = call.argument("number");
            getFilteredListOfClients(filtername, subPageNum, result);
        } else if (call.method.equals("clientCount")) {
            // Answers from cached insight data with no network call.
            getTotalCountOfClients(result);
        } else if (call.method.equals("disconnectClient")) {
            // The MAC text is passed as given to the disconnect request.
            String clientMac = call.argument("clientMac");
            disconnectClient(clientMac, result);
        } else if (call.method.equals("deviceType")) {
            // Answered locally from the device details.
            getProductType(result);
        } else {
            result.notImplemented();
        }
    }

    void exitRequest(MethodCall call, MethodChannel.Result result) {
        // Opens DeviceInsightActivity over this one. The call is not answered; another name is
        // answered as not implemented.
        if (call.method.equals("callDeviceInsight")) {
            Intent myIntent = new Intent(this, DeviceInsightActivity.class);
            startActivity(myIntent);
        } else {
            result.notImplemented();
        }
    }

    void graphDataRequest(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("clientsGraph")) {
            getClientsGraph(result);
        } else {
            result.notImplemented();
        }
    }

    void searchedDataRequest(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("clientsearchData")) {
            // The search text and page both go to the service; the total for the same text comes
            // from "totClientsCountBasedOnSearch".
            String txtToSearch = call.argument("searchTxt");
            String subPageNum = call.argument("number");
            getSearchData(txtToSearch, subPageNum, result);
        } else if (call.method.equals("totClientsCountBasedOnSearch")) {
            String txtToSearch = call.argument("searchTxt");
            // The count request takes only the search text and no page.
            getClientCountOnConstraints(txtToSearch, result);
        } else {
            result.notImplemented();
        }
    }

//************************************************ Communicate with Parent *********************************************//

    public static void launchMe(Activity activity) {
        // Like AlarmsActivity.launchMe, but the "route" extra names the client screen.
        Intent myIntent = new Intent(activity, ClientActivity.class);
        myIntent.setAction(Intent.ACTION_RUN);
        myIntent.putExtra("route", "clientScreen");
        activity.startActivity(myIntent);
    }
//************************************************ Get Data from Cloud **************************************************//

    private void getProductType(MethodChannel.Result result) {
        // Answers with the string form of the device's function, with no network call.
        String prodType = device.getFunction().toString();
        result.success(prodType);
    }

    private void getPoorListOfClients(String subPageNum, MethodChannel.Result result) {
        // Built on each call, so every page uses a fresh window; e.g. a call at 1,000,000,000 ms
        // sends start 913,600,000 and end 1,000,000,000.
        long endTime = System.currentTimeMillis();
        long startTime = endTime - (86400000);
        String recordsPerPage = String.valueOf(10);
        // The health argument is the fixed value "2", passed on as given; pages hold 10 records.
        deviceService.getClientsListBasedOnHealth(subPageNum, recordsPerPage, "2", String.valueOf(startTime), String.valueOf(endTime)
                , new ResponseReceiver() {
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

    private void getTotalCountOfClients(MethodChannel.Result result) {
        // Reads DataHolder at call time, not a field; e.g. 40 total clients and 6 in poor health
        // give "40and6".
        String response = DataHolder.getInstance().getDeviceInsight().getTotalClients() + "and" + DataHolder.getInstance().getDeviceInsight().getPoorHealthClients();
        result.success(response);
    }

    private void getTotalListOfClients(String subPageNum, MethodChannel.Result result) {

        long endTime = System.currentTimeMillis();
        long startTime = endTime - (86400000);
        String recordsPerPage = String.valueOf(10);
        // The order of arguments is page, limit, start, end, which differs from the order used by
        // getClientsListBasedOnHealth.
        deviceService.getClientsList(subPageNum, recordsPerPage, String.valueOf(startTime), String.valueOf(endTime), new ResponseReceiver() {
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

    private void getFilteredListOfClients(String filtername, String subPageNum, MethodChannel.Result result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - (86400000);
        // Arguments go page, filter, start, end; the service picks the page size.
        deviceService.getFilteredClientsList(subPageNum, filtername, String.valueOf(startTime), String.valueOf(endTime), new ResponseReceiver() {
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

    private void getSearchData(String searchText, String subPageNum, MethodChannel.Result result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - (86400000);
        // Same argument shape as the filtered list, with the search text in place of the filter
        // key.
        deviceService.getClientsSearchList(subPageNum, searchText, String.valueOf(startTime), String.valueOf(endTime), new ResponseReceiver() {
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

    private void getClientsGraph(MethodChannel.Result result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - (86400000);
        // The response is returned through toString and not cast to JSONArray, as in
        // AlarmsActivity's graph handler.
        deviceService.getClientsGraphValues(String.valueOf(startTime), String.valueOf(endTime), new ResponseReceiver() {
            @Override
            public void onError(String error) {
                result.success("Error");
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                result.success(response.toString());
            }
        });
    }

    private void getClientCountOnConstraints(String searchTxt, MethodChannel.Result result) {
        long endTime = System.currentTimeMillis();
        long startTime = endTime - (86400000);
        deviceService.getClientCountOnConstraints(searchTxt, String.valueOf(startTime), String.valueOf(endTime), new ResponseReceiver() {
            @Override
            public void onError(String error) {
                result.success("Error");
            }

            @Override
            public void onSuccess(int statusCode, Object response) {
                // The response is turned into a string and then parsed, so Dart receives an
                // Integer rather than text; e.g. a response of 42 or "42" answers 42.
                String count = String.valueOf(response);
                int clientCount = Integer.parseInt(count);
                result.success(clientCount);
            }
        });

    }

    private void disconnectClient(String clientMac, MethodChannel.Result result) {
        // The service response is not read; any success is answered with "Success".
        deviceService.disconnectClient(clientMac, new ResponseReceiver() {
            @Override
            public void onError(String error) {
                result.success("Error");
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
        // Both fields are set before the engine's handlers can be called, and the handlers use
        // them.
        deviceService = DeviceService.getInstance(getApplicationContext());
        device = DataHolder.getInstance().getDeviceDetails();

    }

}
