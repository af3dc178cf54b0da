/*
 * Builds request URLs for a cloud device-management REST API and passes them to RequestProvider.
 * Each reply arrives in an anonymous ResponseReceiver that either forwards parsed JSON to the
 * caller's receiver or writes the result into the shared DataHolder singleton. Nearly every method
 * reads the owner id and base URL ("RDC_URL") from PreferenceStorage, and per-device calls read
 * the current device id from DataHolder, so these must be stored before any call. Some methods
 * report completion only through DataHolder "Recvd" flags, which are set false before the request
 * and true when it ends. Stack template ids are gathered by getStackTemplates(String,
 * ResponseReceiver), narrowed by getStackTemplates() and read back by updateDevice, so that order
 * is expected.
 */
package com.syriria.xiqmobileapp.apisvc;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.model.CLIResponse;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;
import com.syriria.xiqmobileapp.model.DeviceInsight;
import com.syriria.xiqmobileapp.model.ManagedDevice;
import com.syriria.xiqmobileapp.model.OnboardDevice;
import com.syriria.xiqmobileapp.model.StackMember;
import com.syriria.xiqmobileapp.model.User;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton class to handle Device related API calls.
 *
 * For network calls we are using POST/GET/PUT calls structured and implemented in a module called
 * RequestProvider.
 */
public class DeviceService {

    /**
     * Fully qualified class name, used as the Logcat tag and passed to ErrorLogger so failures
     * from every callback are grouped under one tag.
     */
    private static final String TAG = DeviceService.class.getName();
    /**
     * Static and written only by the constructor, so the context handed to the first getInstance
     * call is the one every later request and preference read uses. It is passed to
     * RequestProvider and PreferenceStorage on each call.
     */
    private static Context appContext;
    private static DeviceService instance;
    /**
     * Cached managed-device list. Only the getManagedDevices success callback assigns it, so it is
     * null until that first 200 reply. getDeviceDetails searches it by serial number, getList
     * returns it as is, and clearManagedDevices empties it in place.
     */
    private ArrayList<ManagedDevice> list;
    /**
     * Maps a template name prefix (the text before the first '-' of a default template name) to
     * the template ids gathered for it, in reply order. getStackTemplates(String, ...) resets and
     * fills it, getStackTemplates() replaces it with the complete sets only, and updateDevice
     * reads one entry through getTemplateIds.
     */
    private HashMap<String, ArrayList<Long>> stackTemplates = new HashMap<>();

    /**
     * Private so that instances come only from getInstance; the only work is storing the context
     * in the static field.
     */
    private DeviceService(Context appContext) {
        DeviceService.appContext = appContext;
    }

    /**
     * Lazy singleton: the first call creates the instance, and every later call returns it and
     * ignores its context argument.
     */
    public static DeviceService getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceService(context);
        }
        return instance;
    }

    /**
     * To handle Image download from cloud. this is called by client class
     * @param imageView - device's UI image view
     * @param modelName  - the Model of the device
     */
    public void getDeviceImage(ImageView imageView, String modelName) {

        // The image URL is picked from the lowercased model name by testing prefixes in a fixed
        // order, with the build key as the first path segment. A model that matches no branch
        // returns early, so the image view is left untouched and no request is made.
        String url = null;
        // Stored build key, inserted as %1$s in each URL below so images are fetched from the
        // folder of the current build.
        String buildKey = PreferenceStorage.getStringPref(appContext, "BUILD_KEY");
        // Lowercasing makes every prefix test case-insensitive, and the lowercase name is also
        // used as the image file name. A null modelName would throw here before any branch is
        // chosen.
        String modName = modelName.toLowerCase();
        if (modName.contains("series")) {
            // Tested first, so any model containing "series" anywhere, whatever its prefix, gets
            // the single generic stack image rather than a per-model file.
            url = String.format("https://cdn.example/static/%1$s/resources/images/product/generic-stack.png", buildKey);
        } else if (modName.startsWith("ap") || modName.startsWith("br") ||
                modName.startsWith("sr") || modName.startsWith("xr")) {
            // For these four prefixes the file is "<model>.png" directly under the product folder.
            // Because this branch comes before the bare "x" test, "xr100" resolves here, while
            // "x100" falls through to the next branch.
            url = String.format("https://cdn.example/static/%1$s/resources/" +
                    "images/product/" + modName + ".png", buildKey);
        } else if (modName.startsWith("exos") || modName.startsWith("x")) {
            // Catches models starting with "exos" and any other "x" name not already taken by the
            // "xr" test above, and looks them up in a separate product subfolder.
            url = String.format("https://cdn.example/static/%1$s/resources/" +
                    "images/product/exosswitch/" + modName + ".png", buildKey);
        } else if (modName.startsWith("vsp")) {
            // Models starting with "vsp" are looked up in their own product subfolder under the
            // same build path.
            url = String.format("https://cdn.example/static/%1$s/resources/" +
                    "images/product/vossswitch/" + modName + ".png", buildKey);
        } else if (modName.startsWith("univ")) {
            // Models starting with "univ" are looked up in their own product subfolder under the
            // same build path.
            url = String.format("https://cdn.example/static/%1$s/resources/" +
                    "images/product/univswitch/" + modName + ".png", buildKey);
        } else {
            // Unknown models only produce a warning; the caller's ImageView keeps whatever it
            // showed before.
            Log.w(TAG, "getDeviceImage: The model is not in the supported list");
            return;
        }

        // Now load the image
        int iconImage = R.drawable.ic_generic_device;
        // The placeholder follows the same lowercase name: "ap..." models get the small
        // access-point icon, and every other supported model keeps the generic device icon.
        if (modName.startsWith("ap")) {
            iconImage = R.drawable.ic_default_ap_small;
        }
        // The same drawable is passed as both drawable arguments of getImageListener.
        RequestProvider.getImageLoader(appContext).get(url, ImageLoader.getImageListener(imageView, iconImage, iconImage));
    }

    /**
     * @param startTime  - start time
     * @param endTime    - End time
     */
    public void getAlarmsCountBySev(String startTime, String endTime, final ResponseReceiver receiver) {

        // Owner id and base URL are read on every call rather than cached, so a changed preference
        // takes effect on the next request. The owner id is sent twice, as ownerId and as
        // ownerIds.
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        // The DeviceInsight is taken from DataHolder when the request is made, and the callback
        // writes into that same object. If DataHolder is given a new DeviceInsight before the
        // reply arrives, the counts land on the old one.
        final DeviceInsight deviceInsight = DataHolder.getInstance().getDeviceInsight();
        // Device id comes from DataHolder, so the caller must have selected a device beforehand or
        // the path will carry "null".
        String deviceId = DataHolder.getInstance().getDeviceId();

        String url = String.format(rdcUrl + "services/inventory/devices/mobile/%1$s/alarms/count-by-severity" +
                "?startTime=%2$s&endTime=%3$s&ownerId=%4$s&ownerIds=%5$s", deviceId, startTime, endTime, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                // Only a 200 reply with a body is handled. Any other status falls through silently
                // and neither receiver callback runs.
                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    // The alarm count endpoint is expected to return a JSON array of {count,
                    // level} objects; the cast fails if it does not.
                    JSONArray response = (JSONArray) responseObj;
                    try {
                        int totalAlarms = 0;
                        // Sums every element's count and maps level 3 to minor, 4 to major and 5
                        // to critical. Other levels add only to the total. Example:
                        // [{count:2,level:3},{count:1,level:5},{count:4,level:1}] gives minor 2,
                        // critical 1, total 7, and the major count keeps its earlier value.
                        for (int i = 0; i < response.length(); ++i) {
                            JSONObject jsonChildObject = response.getJSONObject(i);
                            int count = jsonChildObject.getInt("count");
                            int severity = jsonChildObject.getInt("level");
                            totalAlarms += count;
                            switch (severity) {
                                case 3:
                                    deviceInsight.setMinorActiveAlarms(count);
                                    break;
                                case 4:
                                    deviceInsight.setMajorActiveAlarms(count);
                                    break;
                                case 5:
                                    deviceInsight.setCriticalActiveAlarms(count);
                                    break;
                            }
                            // Written inside the loop, so after the last element it holds the full
                            // sum. With an empty array it is never written and the previous total
                            // stays.
                            deviceInsight.setTotalActiveAlarms(totalAlarms);

                        }

                        // The caller gets the raw array; the parsed counts are read from
                        // DataHolder's DeviceInsight.
                        receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                    } catch (JSONException e) {
                        // A missing count or level stops the loop. Counts set before that element
                        // stay set, and the caller's receiver is not called.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String reason) {
                // Network errors are logged and then passed on unchanged, so the caller sees the
                // same reason string.
                ErrorLogger.logError("getAlarmsCountBySev:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }
    /**
     * @param startTime  - Start time
     * @param endTime    - End time
     */
    public void getAlarmsGraphValues(String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // Same owner and time window parameters as the count call, but aimed at the alarm overview
        // endpoint, which returns an object rather than an array.
        String url = String.format(rdcUrl + "services/monitoring/alarms/viewer/%1$s/overview" +
                        "?startTime=%2$s&endTime=%3$s&ownerId=%4$s&ownerIds=%5$s", deviceId, startTime,
                endTime, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    try {
                        // Only the "data" array is forwarded. A reply without it, or one that
                        // fails to parse, ends without calling the receiver.
                        if(response.has("data")) {

                            JSONArray data = response.getJSONArray("data");
                            Log.d(TAG, "onSuccess: = "  + data);
                            receiver.onSuccess(HttpsURLConnection.HTTP_OK, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getAlarmsGraphValues:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * @param startTime  - Start time
     * @param endTime    - End time
     * @param pageNum    - requested page number
     */
    public void getAlarmsList(String startTime, String endTime, String pageNum, String pageSize, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // flag=0 is always sent. Page number and page size are passed through as the caller's
        // strings, with no range check.
        String url = String.format(rdcUrl + "services/monitoring/alarms/viewer/%1$s/list" +
                        "?startTime=%2$s&endTime=%3$s&flag=0&page.page=%4$s&page.size=%5$s" +
                        "&ownerId=%6$s&ownerIds=%7$s",
                deviceId, startTime, endTime, pageNum, pageSize, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONArray response = (JSONArray) responseObj;
                    // No parsing here: the caller receives the JSONArray exactly as
                    // RequestProvider produced it.
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getAlarmsList:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void getClearAlarmsList(String startTime, String endTime, String pageNum, String pageSize, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();
        // Resets the clear-alarms overview flag before the request. No method in this class sets
        // it back to true, so whatever waits on it must be completed elsewhere.
        DataHolder.getInstance().setClearalarmsOverviewRecvd(false);


        // Same query shape as getAlarmsList, but against the clearlist endpoint, so the two can
        // share paging code on the caller's side.
        String url = String.format(rdcUrl + "services/monitoring/alarms/viewer/%1$s/clearlist" +
                        "?startTime=%2$s&endTime=%3$s&flag=0&page.page=%4$s&page.size=%5$s" +
                        "&ownerId=%6$s&ownerIds=%7$s",
                deviceId, startTime, endTime, pageNum, pageSize, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONArray response = (JSONArray) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getClearAlarmList:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void getClientCountOnConstraints(final String healthStatus, String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // isInternal=true is always sent. The optional filter is appended after formatting, below.
        String url = String.format(rdcUrl + "services/monitor/device/client/totalClientDetails" +
                        "?isInternal=true&deviceId=%1$s" +
                        "&startTime=%2$s&endTime=%3$s&ownerId=%4$s&ownerIds=%5$s",
                deviceId, startTime, endTime, ownerId, ownerId);

        // When healthStatus is non-null it is appended as searchString, narrowing the count. With
        // null the count covers all clients of the device in the window.
        if(healthStatus != null) {
            url += "&searchString=" + healthStatus;
        }
        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    try {
                        // Only the integer totalClientCount is forwarded (boxed as Integer). A
                        // reply without that key ends in the catch without calling the receiver.
                        int totalClientCount = response.getInt("totalClientCount");

                        receiver.onSuccess(HttpsURLConnection.HTTP_OK, totalClientCount);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getClientCountOnConstraints:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * @param startTime  - Start time
     * @param endTime    - End time
     */
    public void getClientsGraphValues(String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // Client overview for the current device; the reply object is forwarded whole.
        String url = String.format(rdcUrl + "services/monitor/device/client/overview" +
                        "?deviceId=%1$s&startTime=%2$s&endTime=%3$s&ownerId=%4$s&ownerIds=%5$s",
                deviceId, startTime, endTime, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getClientsGraphValues:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * @param pageNum    - requested page number
     *
     */
    public void getClientsList(String pageNum, String pageSize, String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // Unlike the other list calls, the argument order here is page number and size first, then
        // the time window.
        String url = String.format(rdcUrl + "services/monitor/device/client/clientList" +
                        "?isInternal=true&page.page=%1$s&page.size=%2$s" +
                        "&deviceId=%3$s&startTime=%4$s&endTime=%5$s&ownerId=%6$s&ownerIds=%7$s",
                pageNum, pageSize, deviceId, startTime, endTime, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONArray response = (JSONArray) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {

                ErrorLogger.logError("getClientsList:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void getClientsListBasedOnHealth(String pageNumber, String pageSize, String healthStatus, final String startTime, final String endTime, final ResponseReceiver receiver) {


        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // clientHealthStatus narrows the list to one health state; paging and time window match
        // getClientsList.
        String url = String.format(rdcUrl + "services/monitor/device/client/clientList" +
                        "?isInternal=true&clientHealthStatus=%1$s&page.page=%2$s&page.size=%3$s" +
                        "&deviceId=%4$s&startTime=%5$s&endTime=%6$s&ownerId=%7$s&ownerIds=%8$s",
                healthStatus, pageNumber, pageSize, deviceId, startTime, endTime, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONArray response = (JSONArray) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {

                // The log label names getClientsList, so errors from this method appear under that
                // name in the logs.
                ErrorLogger.logError("getClientsList:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void getClientsSearchList(String pageNum, String searchInfo, String startTime, String endTime, final ResponseReceiver receiver) {


        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // Page size is fixed at 10 here, and searchInfo is sent as searchString.
        String url = String.format(rdcUrl + "services/monitor/device/client/clientList" +
                        "?isInternal=true&page.page=%1$s&page.size=10&searchString=%2$s" +
                        "&deviceId=%3$s&startTime=%4$s&endTime=%5$s&ownerId=%6$s&ownerIds=%7$s",
                pageNum, searchInfo, deviceId, startTime, endTime, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONArray response = (JSONArray) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getClientsList:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * To handle Device details. this is called by client class
     */
    public void getDevice360Details(String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // One request returns several dashboard tiles for the current device; the callback copies
        // their values into DeviceInsight.
        String url = String.format(rdcUrl + "services/inventory/" +
                        "devices/mobile/%1$s/details" +
                        "?ownerId=%2$s&ownerIds=%3$s" +
                        "&startTime=%4$s&endTime=%5$s",
                deviceId, ownerId, ownerId, startTime, endTime);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    Log.d(TAG, "getDevice360Details- onSuccess ");
                    // Unlike getAlarmsCountBySev, the DeviceInsight is fetched when the reply
                    // arrives, so the values go to whichever object DataHolder holds at that
                    // moment.
                    final DeviceInsight deviceInsight = DataHolder.getInstance().getDeviceInsight();
                    try {
                        // Tiles are read in order: OVERVIEW, CLIENTS, EVENTS, ALARMS, then the
                        // optional WIRELESS. A missing required key throws, the remaining tiles
                        // are skipped and their fields keep old values, while fields already set
                        // stay set.
                        JSONObject tilesDataMap = response.getJSONObject("tilesDataMap");
                        JSONObject overview = tilesDataMap.getJSONObject("OVERVIEW").getJSONObject("data");
                        int score = overview.getInt("score");
                        deviceInsight.setOverallDevScore(score);

                        JSONObject data = tilesDataMap.getJSONObject("CLIENTS").getJSONObject("data");
                        int totalClients = data.getInt("totalClientCount");
                        int poorHealthClients = data.getInt("poorClientCount");
                        deviceInsight.setTotalClients(totalClients);
                        deviceInsight.setPoorHealthClients(poorHealthClients);

                        // The EVENTS tile's "data" is a plain integer, not an object, so it is
                        // read with getInt directly.
                        int totalEvents = tilesDataMap.getJSONObject("EVENTS").getInt("data");
                        deviceInsight.setTotalEvents(totalEvents);

                        JSONArray alarms = tilesDataMap.getJSONObject("ALARMS").getJSONArray("data");
                        int totalAlarms = 0;
                        // Same severity mapping as getAlarmsCountBySev, but the total is written
                        // once after the loop, so an empty ALARMS array sets the total to 0.
                        for (int i = 0; i < alarms.length(); ++i) {
                            JSONObject jsonChildObject = alarms.getJSONObject(i);
                            int count = jsonChildObject.getInt("count");
                            int severity = jsonChildObject.getInt("level");
                            totalAlarms += count;
                            switch (severity) {
                                case 3:
                                    deviceInsight.setMinorActiveAlarms(count);
                                    break;
                                case 4:
                                    deviceInsight.setMajorActiveAlarms(count);
                                    break;
                                case 5:
                                    deviceInsight.setCriticalActiveAlarms(count);
                                    break;
                            }

                        }
                        deviceInsight.setTotalActiveAlarms(totalAlarms);

                        // WIRELESS is optional. When it is absent the wireless score is left
                        // unchanged rather than reset.
                        if (tilesDataMap.has("WIRELESS")) {
                            int wirelessscore = tilesDataMap.getJSONObject("WIRELESS").getJSONObject("data").getInt("wifiHealthScore");
                            deviceInsight.setWirelessScore(wirelessscore);
                        }
                        // Stores the object back in DataHolder. It is skipped when parsing throws,
                        // but the fields set before the error are already on the shared object.
                        DataHolder.getInstance().setDeviceInsight(deviceInsight);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called after the try, so the receiver gets a null success even when parsing
                    // failed partway. The results are read from DataHolder. A non-200 reply skips
                    // this call.
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
                }

            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getDevice360Details- onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }
    /**
     * To handle Device availability details. this is called by client class
     * @param deviceId   - Device info whose health needs to be fetched
     * @param startTime  - start time
     * @param endTime    - End time
     */
    public void getDeviceAvailability(String deviceId, String startTime, String endTime) {

        // Marks availability as pending. The success, parse-failure and error paths below all set
        // it true, but a non-200 reply leaves it false.
        DataHolder.getInstance().setDeviceAvailabilityRecvd(false);
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        // The path carries a fixed -1 segment, and the actual device is selected by the deviceId
        // query parameter passed in by the caller.
        String url = String.format(rdcUrl + "services/monitoring/network360/" +
                        "device/-1/realtime/availability" +
                        "?ownerId=%1$s&ownerIds=%2$s" +
                        "&startTime=%3$s&endTime=%4$s&&deviceId=%5$s",
                ownerId, ownerId, startTime, endTime, deviceId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    Log.d(TAG, "getDeviceAvailability- onSuccess: ");
                    JSONObject response = (JSONObject) responseObj;
                    final DeviceInsight deviceInsight = DataHolder.getInstance().getDeviceInsight();
                    try {
                        // Availability score is stored first, so it survives even if a later count
                        // key is missing.
                        int score = response.getInt("score");
                        deviceInsight.setDevAvlScore(score);
                        int conn = response.getInt("connectedDeviceCount");
                        int disconn = response.getInt("disconnectedDeviceCount");
                        // connectedDeviceCount of 1 wins. Otherwise a disconnectedDeviceCount of 1
                        // gives "Disconnected". If neither is 1 (for example both 0), the previous
                        // status text stays.
                        if(conn == 1) {
                            deviceInsight.setAvailabilityStatus("Connected");
                        }else if(disconn == 1) {
                            deviceInsight.setAvailabilityStatus("Disconnected");
                        }
                        DataHolder.getInstance().setDeviceInsight(deviceInsight);
                        DataHolder.getInstance().setDeviceAvailabilityRecvd(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DataHolder.getInstance().setDeviceAvailabilityRecvd(true);
                    }

                }
            }

            @Override
            public void onError(String reason) {
                // There is no caller receiver. Waiting code learns of the failure only because the
                // flag turns true.
                Log.e(TAG, "getDeviceAvailability- onError: " + reason );
                DataHolder.getInstance().setDeviceAvailabilityRecvd(true);
            }
        });
    }
    /**
     * To handle configuration and firmware details. this is called by client class
     * @param deviceId   - Device info whose health needs to be fetched
     * @param startTime  - start time
     * @param endTime    - End time
     */
    public void getDeviceConfigFirmware(String deviceId, String startTime, String endTime) {

        // Marks config/firmware data as pending. Success, parse failure and error set it true; a
        // non-200 reply does not.
        DataHolder.getInstance().setDeviceConfigFirmwareRecvd(false);
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        String url = String.format(rdcUrl + "services/monitoring/network360/device/-1/" +
                        "realtime/deviceConfigFirmware" +
                        "?ownerId=%1$s&ownerIds=%2$s" +
                        "&startTime=%3$s&endTime=%4$s&&deviceId=%5$s",
                ownerId, ownerId, startTime, endTime, deviceId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    Log.d(TAG, "getDeviceConfigFirmware- onSuccess: ");
                    JSONObject response = (JSONObject) responseObj;
                    final DeviceInsight deviceInsight = DataHolder.getInstance().getDeviceInsight();
                    try {
                        // Score is stored before the nested objects are read, so a missing
                        // "configuration" or "firmware" still leaves the score updated.
                        int score = response.getInt("score");
                        deviceInsight.setDevConfFwScore(score);
                        JSONObject data = response.getJSONObject("configuration");
                        int upd = data.getInt("updated");
                        int pend = data.getInt("pending");
                        // "updated" takes precedence over "pending": {updated:1, pending:1} gives
                        // "Updated". With both 0 the old status stays.
                        if(upd == 1) {
                            deviceInsight.setConfigStatus("Updated");
                        }else if(pend == 1) {
                            deviceInsight.setConfigStatus("Pending");
                        }
                        // The same local variable is reused for the firmware object. "current"
                        // beats "older" in the same way as above.
                        data = response.getJSONObject("firmware");
                        int current = data.getInt("current");
                        int older = data.getInt("older");
                        if(current == 1) {
                            deviceInsight.setFirmwareStatus("Current");
                        } else if(older == 1) {
                            deviceInsight.setFirmwareStatus("Older");
                        }
                        DataHolder.getInstance().setDeviceInsight(deviceInsight);
                        DataHolder.getInstance().setDeviceConfigFirmwareRecvd(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DataHolder.getInstance().setDeviceConfigFirmwareRecvd(true);
                    }

                }
            }

            @Override
            public void onError(String reason) {
                Log.e(TAG, "getDeviceConfigFirmware- onError: " + reason );
                DataHolder.getInstance().setDeviceConfigFirmwareRecvd(true);
            }
        });
    }

    /**
     * To handle Device details. this is called by client class
     * @param serialNumber - serial number of the device
     */
    public void getDeviceDetails(String serialNumber, final ResponseReceiver receiver) {
        Log.d(TAG, "getDeviceDetails: Started");
        // The device id is not passed in. It is resolved by matching the serial number,
        // case-insensitively, against the cached list, so getManagedDevices must have completed
        // first.
        String deviceId = null;

        // With no cached list, the search is skipped and the not-found path below runs.
        if (list == null || list.isEmpty())
            deviceId = null;
        else for (ManagedDevice item : list) {
            // The loop does not stop at the first match. Each match updates DataHolder's managed
            // device, so with duplicate serials the last match's id and device win.
            if (item.getSerialNumber().equalsIgnoreCase(serialNumber)) {
                deviceId = item.getId();
                DataHolder.getInstance().setManagedDevice(item);
            }
        }

        // A device that is not found is reported as a 200 success with a null payload, not as an
        // error, so callers must null-check.
        if (deviceId == null)
            receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
        else {
            Log.d(TAG, "getDeviceDetails: Device Id : " + deviceId);

            String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
            String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
            // Effectively-final copy of deviceId, needed because deviceId is reassigned above and
            // the anonymous receiver below refers to it.
            String finalDeviceId = deviceId;
            // The fields list limits which attributes the inventory returns; DeviceDetails is
            // filled only from what comes back.
            String url = String.format(rdcUrl + "services/inventory/devices/mobile/%1$s" +
                            "?ownerId=%2$s&fields=IP,MAC,MAKE,FUNCTION,MODEL,DEFAULT_GATEWAY,SYSTEM_UP_TIME,HOS_VER,DISPLAY_VER,M_STATUS,PRIMARY_DNS,AGENT_VERSION,DUAL_BOOT",
                    deviceId, ownerId);

            RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
                @Override
                public void onSuccess(int statusCode, Object responseObj) {

                    if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                        Log.d(TAG, "getDeviceDetails: Received Device details");
                        Gson gson = new Gson();
                        // Gson maps the reply's JSON text onto DeviceDetails; keys without a
                        // matching field are ignored.
                        DeviceDetails deviceDetails = gson.fromJson(responseObj.toString(), DeviceDetails.class);
                        DataHolder.getInstance().setDeviceDetails(deviceDetails);
                        // Stamps the matched id onto the stored details so later calls such as
                        // getPortValues can read it from DataHolder.
                        DataHolder.getInstance().getDeviceDetails().setId(finalDeviceId);

                        receiver.onSuccess(HttpsURLConnection.HTTP_OK, deviceDetails);
                    } else {
                        // A non-200 reply or empty body is also turned into a null success, the
                        // same as a device that is not found.
                        Log.e(TAG, "getDeviceDetails: onSuccess: Device details returned empty." );
                        receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
                    }
                }

                @Override
                public void onError(String reason) {
                    // Forwarded without logging, unlike most other error paths in this class.
                    receiver.onError(reason);
                }
            });
        }
    }

    /**
     * Same details request as getDeviceDetails, but for a known id. It reports through
     * DataHolder's device-data flag instead of a receiver.
     */
    public void getDeviceDetailsWithId(String deviceId) {
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String url = String.format(rdcUrl + "services/inventory/devices/mobile/%1$s" +
                        "?ownerId=%2$s&fields=IP,MAC,MAKE,FUNCTION,MODEL,DEFAULT_GATEWAY,SYSTEM_UP_TIME,HOS_VER,DISPLAY_VER,M_STATUS,PRIMARY_DNS,AGENT_VERSION,DUAL_BOOT",
                deviceId, ownerId);
        // Set false before the request and true only after a 200 reply with a body has been
        // stored. On error or any other status it stays false.
        DataHolder.getInstance().setDeviceDataRecvd(false);
        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    Gson gson = new Gson();
                    DeviceDetails deviceDetails = gson.fromJson(responseObj.toString(), DeviceDetails.class);
                    DataHolder.getInstance().setDeviceDetails(deviceDetails);
                    // The id passed by the caller is stamped onto the stored details, as in
                    // getDeviceDetails.
                    DataHolder.getInstance().getDeviceDetails().setId(deviceId);
                    DataHolder.getInstance().setDeviceDataRecvd(true);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getDeviceDetailsWithId:onError: ", reason, TAG);
            }
        });

    }

    public void getDeviceHealthStatus(String deviceId) {
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        String url = String.format(rdcUrl + "services/monitoring/entity/device/%1$s/realtime" +
                        "?ownerId=%2$s&ownerIds=%3$s",
                deviceId, ownerId, ownerId);

        // Health flag is cleared before the request. Success, parse failure and error all set it
        // true; a non-200 reply leaves it false.
        DataHolder.getInstance().setDeviceHealthRecvd(false);
        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    DeviceInsight deviceInsight = DataHolder.getInstance().getDeviceInsight();
                    // The only callback here that creates a DeviceInsight when DataHolder has
                    // none; the others assume one already exists.
                    if (deviceInsight == null)
                        deviceInsight = new DeviceInsight();
                    try {
                        // Realtime cpu and memory percentages overwrite any values set by
                        // getDeviceHwScore.
                        int cpuValue = response.getInt("cpu");
                        deviceInsight.setCpuPercentage(cpuValue);

                        int memValue = response.getInt("memory");
                        deviceInsight.setMemUtilPercentage(memValue);

                        DataHolder.getInstance().setDeviceInsight(deviceInsight);
                        // Also marks the hardware-score flag as received, so code waiting on
                        // either flag is released by this reply.
                        DataHolder.getInstance().setDeviceHwScoreRecvd(true);
                        DataHolder.getInstance().setDeviceHealthRecvd(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DataHolder.getInstance().setDeviceHwScoreRecvd(true);
                        DataHolder.getInstance().setDeviceHealthRecvd(true);
                    }
                }
            }

            @Override
            public void onError(String reason) {
                Log.e(TAG, "getDeviceHealthStatus- onError: " + reason );
                // The error path sets only the health flag, not the hardware-score flag.
                DataHolder.getInstance().setDeviceHealthRecvd(true);
            }
        });
    }
    public void getDeviceHwScore(String deviceId, String startTime, String endTime) {
        // Hardware-score flag is cleared first. Success, parse failure and error set it true; a
        // non-200 reply does not.
        DataHolder.getInstance().setDeviceHwScoreRecvd(false);
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        // topN=5 and the fixed -1 path segment are sent unchanged on every call; the device is
        // chosen by deviceId.
        String url = String.format(rdcUrl + "services/monitoring/network360/device/-1/" +
                        "deviceHardwareScore" +
                        "?ownerId=%1$s&ownerIds=%2$s" +
                        "&startTime=%3$s&endTime=%4$s&&deviceId=%5$s&topN=5",
                ownerId, ownerId, startTime, endTime, deviceId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    Log.d(TAG, "getDeviceHwScore- onSuccess: ");
                    JSONObject response = (JSONObject) responseObj;
                    final DeviceInsight deviceInsight = DataHolder.getInstance().getDeviceInsight();

                    try {
                        // Overall hardware score is stored unconditionally, before the optional
                        // percentages.
                        int hwScore = response.getInt("overAllHardwareScore");
                        deviceInsight.setDevHwScore(hwScore);
                        int percentage = response.getInt("avgCpuUsagePercentage");
                        // Only values greater than -1 are stored, so -1 leaves the previous CPU
                        // figure (for example one from getDeviceHealthStatus) in place, while 0 is
                        // stored.
                        if(percentage > -1)
                            deviceInsight.setCpuPercentage(percentage);
                        percentage = response.getInt("avgMemUsagePercentage");
                        if(percentage > -1)
                            deviceInsight.setMemUtilPercentage(percentage);
                        // Power-supply percentage has no -1 guard and is always written.
                        percentage = response.getInt("adequatePowerPercentage");
                        deviceInsight.setPwSupPercentage(percentage);
                        DataHolder.getInstance().setDeviceInsight(deviceInsight);
                        DataHolder.getInstance().setDeviceHwScoreRecvd(true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DataHolder.getInstance().setDeviceHwScoreRecvd(true);
                    }
                }
            }

            @Override
            public void onError(String reason) {
                Log.e(TAG, "getDeviceHwScore- onError: " + reason);
                DataHolder.getInstance().setDeviceHwScoreRecvd(true);
            }
        });
    }

    /**
     * To handle Device List details. this is called by client class
     */
    public void getDeviceList(int pageNum, int pageSize, final ResponseReceiver receiver) {
        Log.d(TAG, "getDeviceList: Started");
        // Marks list data as pending. Only a 200 reply with a body sets it true again.
        DataHolder.getInstance().setUpdateDataRecvd(false);
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        Log.d(TAG, "getDeviceList: Owner id " + ownerId);
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // The sort is already percent-encoded (%2C is a comma) and passed as a format argument, so
        // String.format does not read its '%' as a specifier.
        String url = String.format(rdcUrl + "services/inventory/devices/mobile/all" +
                        "?ownerId=%1$s&ownerIds=%2$s" +
                        "&page.page=%3$s&page.size=%4$s" +
                        "&page.sort=%5$s&functions=1,2,4&deviceMakes=Aerohive,EXOS,VOSS" +
                        "&fields=MODEL&notLocallyManaged=true",
                ownerId, ownerId, pageNum, pageSize, "updatedOn%2CASC");

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    Log.d(TAG, "onSuccess: Received device list");
                    DataHolder.getInstance().setUpdateDataRecvd(true);

                    // TypeToken captures the generic ArrayList<ManagedDevice> type so Gson builds
                    // typed elements instead of maps.
                    Type type = new TypeToken<ArrayList<ManagedDevice>>() {
                    }.getType();
                    Gson objectMapper = new Gson();
                    ArrayList<ManagedDevice> devices = objectMapper.fromJson(responseObj.toString(), type);
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, devices);

                } else {
                    Log.d(TAG, "onSuccess: No device in server");
                    // Any non-200 status or empty body is reported as success with an empty list,
                    // so the UI shows no devices instead of an error.
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, new ArrayList<ManagedDevice>());
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getDeviceList: error getting device list ", reason, TAG);
                // The caller gets a fixed message; the server's own reason is only written to the
                // log.
                receiver.onError("error getting managed device list");
            }
        });
    }

    /**
     * To handle Device make details. this is called by client class
     *
     * @param serialNumber - Serial number of the device
     */
    public void getDeviceMake(String serialNumber, final ResponseReceiver receiver) {
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        // The serial number goes in "sns"; the reply is an array of device info objects.
        String url = String.format(rdcUrl + "services/inventory/device/onboarding/wip/manually/deviceinfo" +
                "?ownerId=%1$s&ownerIds=%2$s" +
                "&sns=%3$s", ownerId, ownerId, serialNumber);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    Log.d(TAG, "getDeviceMake: Device Info are: " + responseObj.toString());

                    JSONObject response = null;
                    JSONArray array = (JSONArray) responseObj;

                    try {
                        // Only the first element is used. An empty array or a missing "make" key
                        // throws before the receiver is called, so the caller gets no callback.
                        response = array.getJSONObject(0);
                        Log.d(TAG, "onSuccess: device make  = " + response.getString("make"));
                        receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getDeviceMake:onError: ", reason, TAG);
                // As with the list calls, the caller sees a fixed message and the real reason is
                // only logged.
                receiver.onError("error getting device make info");
            }
        });
    }

    /**
     * To handle Device trail. this is called by client class
     * @param devId - id of the device
     */
    public void getDeviceTrail(String devId, final ResponseReceiver receiver) {
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        // The trail is requested by the id passed in, not by DataHolder's current device.
        String url = String.format(rdcUrl + "services/monitoring/topology/clienttrail/%1$s?ownerId=%2$s&ownerIds=%3$s",
                devId, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    try {
                        // Three outcomes: no "nodes" key gives no callback, an empty nodes array
                        // gives the string "No topology data", and otherwise the whole JSONObject
                        // is sent. Callers must check the payload type.
                        if (response.has("nodes")) {
                            JSONArray nodes = response.getJSONArray("nodes");
                            if (nodes.length() > 0) {
                                receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                            } else {
                                receiver.onSuccess(HttpsURLConnection.HTTP_OK, "No topology data");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getDevicetrail:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });
    }

    /**
     * To handle Device event count. this is called by client class
     *
     * @param description - Description to search for; the severity is used when it is null
     * @param severity  - Severity for which count needs to be fetched
     * @param startTime - start time
     * @param endTime   - End time
     */
    public void getEventCountOnConstraints(final String description, final String severity, String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();
        String url = null;

        // A non-null description takes precedence and severity is ignored. If both are null, %s
        // formats null as "null", so the literal text severity=null is sent.
        if (description != null) {
            url = String.format(rdcUrl + "services/inventory/devices/mobile/%1$s/events/count" +
                            "?endTime=%2$s&ownerId=%3$s&description=%4$s" +
                            "&startTime=%5$s",
                    deviceId, endTime, ownerId, description, startTime);
        } else {
            url = String.format(rdcUrl + "services/inventory/devices/mobile/%1$s/events/count" +
                            "?endTime=%2$s&ownerId=%3$s&severity=%4$s" +
                            "&startTime=%5$s",
                    deviceId, endTime, ownerId, severity, startTime);
        }


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {

                    // The reply object is forwarded without a cast, whatever JSON type it is.
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, responseObj);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getEventCountOnConstraints:onError: ", reason, TAG);
                receiver.onError(reason);

            }
        });

    }

    /**
     * To handle Device event list. this is called by client class
     *  @param pageNum - event's requested page number
     *  @param startTime  - Start time
     *  @param endTime    - End time
     */
    public void getEventsList(String pageNum, String startTime, String endTime, final ResponseReceiver receiver) {
        String deviceId = DataHolder.getInstance().getDeviceId();

        // Page size is fixed at 10 and sent twice, as page.size and pageSize. startKey is always
        // sent empty.
        String pageSize = String.valueOf(10);
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        String url = String.format(rdcUrl + "services/monitoring/events/viewer/%1$s/list" +
                        "?page.page=%2$s&page.size=%3$s&startTime=%4$s&endTime=%5$s" +
                        "&pageSize=%6$s" +
                        "&startKey=&ownerId=%7$s&ownerIds=%8$s",
                deviceId, pageNum, pageSize, startTime, endTime, pageSize, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    try {
                        // Only the "content" array of the paged reply is forwarded; without it the
                        // receiver is not called.
                        if (response.has("content")) {

                            JSONArray data = response.getJSONArray("content");
                            Log.d(TAG, "onSuccess: = "  + data);
                            receiver.onSuccess(HttpsURLConnection.HTTP_OK, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getEventsList:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void getFilteredClientsList(String pageNum, String filterReq, String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // filterReq is inserted as a raw query fragment, so it must already be in name=value form.
        // Page size is fixed at 10.
        String url = String.format(rdcUrl + "services/monitor/device/client/clientList" +
                        "?isInternal=true&%1$s&page.page=%2$s&page.size=10" +
                        "&deviceId=%3$s&startTime=%4$s&endTime=%5$s&ownerId=%6$s&ownerIds=%7$s",
                filterReq, pageNum, deviceId, startTime, endTime, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONArray response = (JSONArray) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {
                // Logged under the getClientsList label, so these errors appear under that name.
                ErrorLogger.logError("getClientsList:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void getFilteredEventsList(String pageNum, String filterReq, String startTime, String endTime, final ResponseReceiver receiver) {
        String deviceId = DataHolder.getInstance().getDeviceId();

        String pageSize = String.valueOf(10);
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // Same paging as getEventsList, but filterReq is sent as the severity parameter.
        String url = String.format(rdcUrl + "services/monitoring/events/viewer/%1$s/list" +
                        "?page.page=%2$s&page.size=%3$s&startTime=%4$s&endTime=%5$s" +
                        "&pageSize=%6$s" +
                        "&startKey=&severity=%7$s&ownerId=%8$s&ownerIds=%9$s",
                deviceId, pageNum, pageSize, startTime, endTime, pageSize, filterReq, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    try {
                        if (response.has("content")) {

                            JSONArray data = response.getJSONArray("content");
                            Log.d(TAG, "onSuccess: = "  + data);
                            receiver.onSuccess(HttpsURLConnection.HTTP_OK, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String reason) {

                // Shares the getEventsList log label.
                ErrorLogger.logError("getEventsList:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * To handle Device List details. Getter method for client class
     */
    public ArrayList<ManagedDevice> getList() {
        // Returns the cached field itself, not a copy. It is null until getManagedDevices
        // succeeds, and clearManagedDevices empties this same instance.
        return list;
    }

    /**
     * To handle Managed devices. this will be called initially like an init function
     */
    public void getManagedDevices() {
        Log.d(TAG, "getManagedDevices: Started");

        // Shares the update flag with the list calls: false now, true only after a 200 reply with
        // a body.
        DataHolder.getInstance().setUpdateDataRecvd(false);
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        Log.d(TAG, "getManagedDevices: Owner id " + ownerId);
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // No paging parameters, so the full managed-device list arrives in one reply, which
        // getDeviceDetails later searches by serial.
        String url = String.format(rdcUrl + "services/inventory/devices/mobile/all?ownerId=%1$s" +
                "&ownerIds=%2$s&functions=1,2,4&deviceMakes=Aerohive,EXOS,VOSS&fields=MODEL&notLocallyManaged=true", ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    Log.d(TAG, "onSuccess: Received managed device list");
                    DataHolder.getInstance().setUpdateDataRecvd(true);

                    Type type = new TypeToken<ArrayList<ManagedDevice>>() {
                    }.getType();
                    Gson objectMapper = new Gson();
                    ArrayList<ManagedDevice> devices = objectMapper.fromJson(responseObj.toString(), type);
                    // Replaces the cache only on success. On error or a non-200 reply the previous
                    // list, or null, is kept.
                    list = devices;
                } else {
                    Log.d(TAG, "onSuccess: No managed device in server");
                }
            }

            @Override
            public void onError(String reason) {
                // There is no receiver. Callers see completion only through the update flag or by
                // reading getList.
                ErrorLogger.logError("getManagedDevices: error getting managed device details ", reason, TAG);
            }
        });

    }

    /**
     * To handle Device Port List details. this is called by client class
     */
    public void getPortValues(final ResponseReceiver receiver) {
        // Needs DataHolder's DeviceDetails with a function set, so getDeviceDetails or
        // getDeviceDetailsWithId must have finished first.
        DeviceDetails deviceDetails = DataHolder.getInstance().getDeviceDetails();
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        String deviceId = null;
        // A "Switch" uses its own id. Any other function uses the stack master id saved by
        // getStackMembers, so for stacks that call must come first.
        if (deviceDetails.getFunction().equalsIgnoreCase("Switch"))
            deviceId = deviceDetails.getId();
        else
            deviceId = PreferenceStorage.getStringPref(appContext, "STACK_MASTER_DEVICE_ID");

        String url = String.format(rdcUrl + "services/monitor/device/wired/portlist?deviceId=%1$s&ownerId=%2$s&ownerIds=%3$s",
                deviceId, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    try {
                        if (response.has("portList")) {
                            JSONArray portList = response.getJSONArray("portList");
                            StringBuilder portVals = new StringBuilder();

                            // Builds a comma-separated list of interface names and skips ports
                            // without "ifName". For example [{ifName:"p1"},{},{ifName:"p2"}] gives
                            // "p1,p2", and an empty portList gives "".
                            for (int i = 0; i < portList.length(); i++) {
                                JSONObject port = (JSONObject) portList.get(i);
                                if (port.has("ifName")) {
                                    if (portVals.length() > 0)
                                        portVals.append(",");
                                    portVals.append(port.getString("ifName"));
                                }
                            }
                            String portValues = portVals.toString();
                            // Saved so getSwitchBasedGraphValues can send the same names as
                            // ifNames.
                            DataHolder.getInstance().setPortValues(portValues);
                            // Forwarded only when "portList" exists; otherwise, or on a parse
                            // error, the receiver is not called.
                            receiver.onSuccess(HttpsURLConnection.HTTP_OK, portValues);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getPortValues:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });
    }

    public void getSearchInEventsList(String searchKey, String pageNum, String startTime, String endTime, final ResponseReceiver receiver) {
        String deviceId = DataHolder.getInstance().getDeviceId();

        String pageSize = String.valueOf(10);
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // Same paging as getEventsList, with the search key sent as the description parameter.
        String url = String.format(rdcUrl + "services/monitoring/events/viewer/%1$s/list" +
                        "?page.page=%2$s&page.size=%3$s&startTime=%4$s&endTime=%5$s" +
                        "&pageSize=%6$s" +
                        "&startKey=&description=%7$s&ownerId=%8$s&ownerIds=%9$s",
                deviceId, pageNum, pageSize, startTime, endTime, pageSize, searchKey, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    try {
                        if (response.has("content")) {

                            JSONArray data = response.getJSONArray("content");
                            Log.d(TAG, "onSuccess: = "  + data);
                            receiver.onSuccess(HttpsURLConnection.HTTP_OK, data);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getEventsList:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * Same as getDeviceList except that the caller chooses the sort. sortOrder must already be
     * URL-ready; as a format argument its '%' sequences are not treated as specifiers.
     */
    public void getSortedDeviceList(int pageNum, int pageSize, String sortOrder, final ResponseReceiver receiver) {
        Log.d(TAG, "getDeviceList: Started");
        DataHolder.getInstance().setUpdateDataRecvd(false);
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        // Logs use the getDeviceList label, so the two list calls look alike in the log.
        Log.d(TAG, "getDeviceList: Owner id " + ownerId);
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String url = String.format(rdcUrl + "services/inventory/devices/mobile/all" +
                        "?ownerId=%1$s&ownerIds=%2$s" +
                        "&page.page=%3$s&page.size=%4$s" +
                        "&page.sort=%5$s&functions=1,2,4&deviceMakes=Aerohive,EXOS,VOSS" +
                        "&fields=MODEL&notLocallyManaged=true",
                ownerId, ownerId, pageNum, pageSize, sortOrder);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    Log.d(TAG, "onSuccess: Received device list");
                    DataHolder.getInstance().setUpdateDataRecvd(true);

                    Type type = new TypeToken<ArrayList<ManagedDevice>>() {
                    }.getType();
                    Gson objectMapper = new Gson();
                    ArrayList<ManagedDevice> devices = objectMapper.fromJson(responseObj.toString(), type);
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, devices);

                } else {
                    Log.d(TAG, "onSuccess: No device in server");
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, new ArrayList<ManagedDevice>());
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getDeviceList: error getting device list ", reason, TAG);
                receiver.onError("error getting managed device list");
            }
        });

    }

    /**
     * To handle the stack usage overview. this is called by client class
     *
     * @param deviceId  - stack member whose values are returned
     * @param startTime - start time
     * @param endTime   - End time
     */
    public void getStackBasedGraphValues(final String deviceId, String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // The stack is addressed by DataHolder's current device id. The deviceId parameter only
        // picks one member's entry out of the reply.
        String curDeviceId = DataHolder.getInstance().getDeviceId();
        String url = String.format(rdcUrl + "services/monitor/device/wired/stacks/%1$s/usageoverview" +
                        "?startTime=%2$s&endTime=%3$s&precision=600000" +
                        "&ownerId=%4$s&ownerIds=%5$s",
                curDeviceId, startTime, endTime, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    try {
                        // The reply is an object keyed by member id. A member that is absent
                        // throws and the receiver is not called.
                        JSONObject memberUsage = response.getJSONObject(deviceId);
                        receiver.onSuccess(HttpsURLConnection.HTTP_OK, memberUsage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getStackBasedGraphValues:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * To handle Device's Stack Memebers details. this is called by client class
     */
    public void getStackMembers(String stackDeviceId) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");


        // Members are requested for the stack id passed in; the results go to DataHolder and
        // preferences, not to a receiver.
        String url = String.format(rdcUrl + "services/inventory/stacks/%1$s/members" +
                "?ownerId=%2$s&ownerIds=%3$s", stackDeviceId, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {

                    Type type = new TypeToken<ArrayList<StackMember>>() {
                    }.getType();
                    Gson objectMapper = new Gson();
                    ArrayList<StackMember> members = objectMapper.fromJson(responseObj.toString(), type);

                    for (int i = 0; i < members.size(); i++) {
                        StackMember device = members.get(i);
                        // Each member whose status is "Master" (case-insensitive) saves its id, so
                        // if several match, the last one in the list stays stored. getPortValues
                        // reads it for non-switch devices.
                        if (device.getStackManagementStatus().equalsIgnoreCase("Master")) {
                            PreferenceStorage.saveStringPref(appContext.getApplicationContext(), "STACK_MASTER_DEVICE_ID", device.getId());
                        }
                    }
                    // This method never sets the stack flag to false, so callers must reset it.
                    // Success and error set it true; a non-200 reply leaves it as it was.
                    DataHolder.getInstance().setStackMembers(members);
                    DataHolder.getInstance().setStackMemDataRecvd(true);
                }
            }

            @Override
            public void onError(String reason) {
                DataHolder.getInstance().setStackMemDataRecvd(true);
                ErrorLogger.logError("getStackMembers:onError: ", reason, TAG);
            }
        });
    }

    /**
     * To get all the Device templates for the stack. this is called by client class
     */
    public HashMap<String, ArrayList<Long>> getStackTemplates() {

        // Keeps only prefixes with exactly one id per stack member. With 3 members, a prefix
        // holding 3 ids is kept and one holding 2 is dropped.
        HashMap<String, ArrayList<Long>> finalTemplates = new HashMap<>();
        // Requires DataHolder's stack members, so getStackMembers must have succeeded first.
        int stackSize = DataHolder.getInstance().getStackMembers().size();

        for (Map.Entry<String, ArrayList<Long>> entry : stackTemplates.entrySet()) {
            ArrayList<Long> profiles = entry.getValue();
            if (profiles.size() == stackSize) {
                finalTemplates.put(entry.getKey(), entry.getValue());
            }
        }

        stackTemplates = new HashMap<>();
        // The field is replaced by the filtered map, so getTemplateIds, used by updateDevice, only
        // finds complete template sets.
        stackTemplates = finalTemplates;
        return finalTemplates;
    }

    public void getStackTemplates(String networkPolicyId, final ResponseReceiver receiver) {
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        String url = String.format(rdcUrl + "services/config/device/templateprofilestacks/networkpolicy/%1$s" +
                "?ownerId=%2$s&ownerIds=%3$s", networkPolicyId, ownerId, ownerId);

        // Cleared at call time, before any reply, so entries from an earlier network policy are
        // gone even if this request fails.
        stackTemplates = new HashMap<>();
        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONArray response = (JSONArray) responseObj;

                    final ArrayList<StackMember> stackMemberList = DataHolder.getInstance().getStackMembers();
                    int stackSize = stackMemberList.size();

                    try {
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject template = response.getJSONObject(i);
                            // unitNumber is 1-based in the reply and is turned into a 0-based
                            // index into the stack member list: unit 1 means index 0.
                            int unitNum = template.getInt("unitNumber") - 1;
                            // Underscores are removed before the case-insensitive comparison with
                            // the member's product type: "AB_12" matches a member of type "ab12".
                            String type = template.getString("productType").replaceAll("_", "");
                            JSONObject defaultTemplate = template.getJSONObject("defaultDeviceTemplate");
                            // The prefix is the default template name up to the first '-'; a name
                            // without '-' is used whole. "T1-unit2" gives "T1".
                            String expType = defaultTemplate.getString("name").split("-")[0];

                            // A matching unit appends its id; a mismatch or a unit beyond the
                            // stack drops the whole prefix. Example: match, mismatch, match for
                            // prefix P leaves [id3] only, which getStackTemplates() then rejects
                            // for a 3-member stack.
                            if (stackSize > unitNum) {
                                if (type.equalsIgnoreCase(stackMemberList.get(unitNum).getProductType())) {
                                    addStackTemplate(expType, defaultTemplate.getLong("id"));
                                } else
                                    removeStackTemplate(expType);
                            } else
                                removeStackTemplate(expType);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The raw array is sent even after a parse error. The caller then calls
                    // getStackTemplates() to read the filtered result.
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, responseObj);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getStackTemplates:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });
    }

    /**
     * To handle the switch usage overview. this is called by client class
     *
     * @param startTime - start time
     * @param endTime   - End time
     */
    public void getSwitchBasedGraphValues(String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // Port names come from getPortValues. If it has not run, %s formats the null as "null" in
        // ifNames.
        String portValues = DataHolder.getInstance().getPortValues();
        String curDeviceId = DataHolder.getInstance().getDeviceId();
        String url = String.format(rdcUrl + "services/monitor/device/wired/usageoverview" +
                        "?deviceId=%1$s&ifNames=%2$s" +
                        "&startTime=%3$s&endTime=%4$s&precision=600000" +
                        "&ownerId=%5$s&ownerIds=%6$s",
                curDeviceId, portValues, startTime, endTime, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getSwitchBasedGraphValues:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * To handle Device details. this is called by client class
     *
     * @param devId - device whose health needs to be fetched
     * @param receiver - receiver to act upon
     */
    public void getSwitchHealthStatus(String devId,final ResponseReceiver receiver) {
        // Uses the private helpers, which read the same two preferences as the inline calls
        // elsewhere.
        String ownerId = getOwnerId();
        String url = String.format(getRdcUrl() + "services/inventory/devices/%1$s/healthStatus" +
                        "?ownerId=%2$s&ownerIds=%3$s",
                devId, ownerId, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);

                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getSwitchHealthStatus:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });
    }

    /**
     * To handle wip tasks. this is called by client class
     */
    public void getWipTaskStatus(final ResponseReceiver receiver) {
        Log.d(TAG, "getWipTaskStatus: Started");
        // The task key was stored by onboardDevice, so this poll only makes sense after that call
        // has succeeded.
        String taskKey = DataHolder.getInstance().getWipTask();
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String url = String.format(rdcUrl + "services/inventory/device/onboarding/wip/data?taskKey=%1$s&ownerId=%2$s", taskKey, ownerId);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    Log.d(TAG, "getWipTaskStatus: Results are: " + responseObj.toString());
                    JSONObject response = (JSONObject) responseObj;
                    JSONObject wipResponse = new JSONObject();
                    try {
                        int status = response.getInt("status");
                        Log.d(TAG, "getWipTaskStatus: Status: " + status);
                        // Only status 0 is parsed. Any other status skips to the null success
                        // after the try.
                        if (status == 0) {
                            wipResponse = response.getJSONObject("onboardingDetail");
                            Log.d(TAG, "getWipTaskStatus: Onboarding details are: " + wipResponse);

                            int failCnt = wipResponse.getInt("failCount");
                            // A failCount of exactly 1 counts as a failure. The failDetail text is
                            // searched for errCode 10 or 2; as a plain substring test,
                            // "\"errCode\":2" also matches codes such as 25.
                            if (failCnt == 1) {

                                if (wipResponse.get("failDetail").toString().contains("\"errCode\":10")
                                    || wipResponse.get("failDetail").toString().contains("\"errCode\":2")) {
                                    // Calls this anonymous receiver's own onError, which logs and
                                    // forwards to the caller. The return then skips the success
                                    // call at the end.
                                    onError("Device Already Onboarded");
                                } else {
                                    onError("Failed to Onboard" + wipResponse.get("failDetail").toString());
                                }
                                return;
                            }
                            // On success, each device in successDetail is mapped with Gson and
                            // handed to DataHolder.setOnboardDevice, once per device in list
                            // order.
                            JSONArray successDetail = wipResponse.getJSONArray("successDetail");
                            Gson objectMapper = new Gson();
                            Type type = new TypeToken<ArrayList<OnboardDevice>>() {
                            }.getType();
                            List<OnboardDevice> devices = objectMapper.fromJson(successDetail.toString(), type);
                            if (devices != null && devices.size() >= 0) {

                                for (OnboardDevice item : devices) {

                                    Log.d(TAG, "getWipTaskStatus: Onboard device details are: " + item.getHostName());
                                    DataHolder.getInstance().setOnboardDevice(item);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                // The receiver gets onSuccess with a null payload for every reply that reaches
                // here, non-200 ones too; a failed task returns above. Results are in DataHolder.
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);

            }

            @Override
            public void onError(String reason) {
                // Network failures are logged with a fixed label and forwarded unchanged; the
                // failure paths above also arrive here.
                ErrorLogger.logError("getWipTaskStatus: error getting onboard details ", reason, TAG);
                receiver.onError(reason);

            }
        });
    }

    public void getWirelessChannelUtil(String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        String url = String.format(rdcUrl + "services/monitoring/network360/wifi/-1/channelUtilization" +
                        "?deviceId=%1$s&startTime=%2$s&endTime=%3$s&ownerId=%4$s&ownerIds=%5$s",
                deviceId, startTime, endTime, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    JSONObject channelUtil = null;
                    try {
                        // isNull is true both when the key is missing and when it holds JSON null.
                        // Either way the caller gets the string "No data" instead of an object.
                        channelUtil = response.isNull("channelUtilization") ? null : response.getJSONObject("channelUtilization");
                        if (channelUtil != null) {
                            receiver.onSuccess(HttpsURLConnection.HTTP_OK, channelUtil);
                        } else {
                            receiver.onSuccess(HttpsURLConnection.HTTP_OK, "No data");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getWirelessChannelUtil:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void getWirelessDetails(String startTime, String endTime, String selTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // This endpoint takes lower-case "deviceid" and "selectedtime", unlike the other calls.
        // The names are sent exactly as written.
        String url = String.format(rdcUrl + "services/monitor/device/wireless/detail" +
                        "?deviceid=%1$s&startTime=%2$s&endTime=%3$s&ownerId=%4$s&ownerIds=%5$s&selectedtime=%6$s",
                deviceId, startTime, endTime, ownerId, ownerId, selTime);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getWirelessDetails:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void getWirelessGraphValues(String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // This endpoint also uses lower-case "deviceid", "starttime" and "endtime"; the casing
        // must be kept as written.
        String url = String.format(rdcUrl + "services/monitor/device/wireless/overview" +
                        "?deviceid=%1$s&starttime=%2$s&endtime=%3$s&ownerId=%4$s&ownerIds=%5$s",
                deviceId, startTime, endTime, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getWirelessGraphValues:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void getWirelessHealthScore(String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // Wireless health score for the current device; the reply object is forwarded whole.
        String url = String.format(rdcUrl + "services/monitoring/network360/wifi/-1/healthScore" +
                        "?deviceId=%1$s&startTime=%2$s&endTime=%3$s&ownerId=%4$s&ownerIds=%5$s",
                deviceId, startTime, endTime, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getWirelessHealthScore:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void getWirelessSnr(String startTime, String endTime, final ResponseReceiver receiver) {

        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String deviceId = DataHolder.getInstance().getDeviceId();

        // Signal-to-noise data for the current device; the reply object is forwarded whole.
        String url = String.format(rdcUrl + "services/monitoring/network360/wifi/-1/snr" +
                        "?deviceId=%1$s&startTime=%2$s&endTime=%3$s&ownerId=%4$s&ownerIds=%5$s",
                deviceId, startTime, endTime, ownerId, ownerId);


        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    JSONObject response = (JSONObject) responseObj;
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, response);
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("getWirelessSnr:onError: ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    public void locateDevice(String deviceId, final ResponseReceiver receiver) {

        Log.d(TAG, "locateDevice: Started");
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        // Turns the device's locate indicator on. unlocateDevice sends the same URL with
        // mode=Normal, and colour and blink are fixed.
        String url = String.format(rdcUrl + "services/inventory/device/utilities/locate/set" +
                "?deviceId=%1$s&mode=Locating&color=amber&blink=fast-blink&ownerId=%2$s&ownerIds=%3$s", deviceId, ownerId, ownerId);
        // PUT without a body. Any success callback is reported to the caller as 200 with a null
        // payload, whatever status actually came back.
        RequestProvider.executePutRequest(null, url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("onError: executePutRequest ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * To onboard a device. this is called by client class
     * @param serialNumber - Serial number of the onboarded device
     * @param deviceMake - Management mode of the onboarded device
     */
    public void onboardDevice(String serialNumber, String deviceMake, final ResponseReceiver receiver) {

        Log.d(TAG, "onboardDevice: Started");
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String url = null;
        // The make picks the onboarding endpoint. The first named make also sends ownerIds and
        // isLocallyManaged=true, and any unlisted make uses the generic manual endpoint. A null
        // deviceMake throws NullPointerException in the switch.
        switch(deviceMake) {

            case "WiNG":
                url = String.format(rdcUrl + "services/inventory/device/onboarding/wip/manually/wingap" +
                        "?ownerId=%1$s&ownerIds=%2$s&isLocallyManaged=true", ownerId, ownerId);
                break;
            case "EXOS":
                url = String.format(rdcUrl + "services/inventory/device/onboarding/wip/manually/exos" +
                        "?ownerId=%1$s", ownerId);
                break;
            case "VOSS":
                url = String.format(rdcUrl + "services/inventory/device/onboarding/wip/manually/voss" +
                        "?ownerId=%1$s", ownerId);
                break;
            default:
                url = String.format(rdcUrl + "services/inventory/device/onboarding/wip/manually" +
                        "?ownerId=%1$s", ownerId);
        }

        // Body is {"sns":[serialNumber]}: a one-element array, so exactly one device is onboarded
        // per call.
        JSONObject body = new JSONObject();
        JSONArray data = new JSONArray();
        data.put(serialNumber);
        try {
            body.put("sns", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestProvider.executePostRequest(body, url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                JSONObject response = (JSONObject) responseObj;
                String taskKey = null;
                try {
                    // A reply without "taskKey" throws, leaving the key null, which is reported as
                    // an error below rather than a success.
                    taskKey = (String) response.get("taskKey");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(taskKey != null) {
                    // Stored so getWipTaskStatus can poll this onboarding task; the key is also
                    // given to the caller.
                    DataHolder.getInstance().setWipTask(taskKey);
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, taskKey);
                }else{
                    receiver.onError("not received wip task key");
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("onError: executePostRequest ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * To reboot a device. this is called by client class
     *
     * @param deviceId - Device id of the onboarded device
     */
    public void rebootDevice(String deviceId, final ResponseReceiver receiver) {

        Log.d(TAG, "rebootDevice: Started");
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        // The device id goes in the deviceIds query parameter, and the body repeats the owner id.
        String url = String.format(rdcUrl + "services/config/device/updates/reboot" +
                "?deviceIds=%1$s&ownerId=%2$s&ownerIds=%3$s", deviceId, ownerId, ownerId);

        JSONObject body = new JSONObject();
        try {
            body.put("ownerId", ownerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestProvider.executePostRequest(body, url, appContext, new ResponseReceiver() {
            @Override

            public void onSuccess(int statusCode, Object responseObj) {

                // Reboot success carries no data; the status code is always reported to the caller
                // as 200.
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);

            }

            @Override
            public void onError(String reason) {
                receiver.onError(reason);

            }
        });

    }

    /**
     * To run a CLI command on a device. this is called by client class
     *
     * @param deviceId - Device id of the onboarded device
     */
    public void runCLI(String deviceId, final String cli, final ResponseReceiver receiver) {

        Log.d(TAG, "runCLI: Started");
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        String url = String.format(rdcUrl + "services/monitoring/entity/cliwindow/%1$s/execute" +
                "?ownerId=%2$s&ownerIds=%3$s", deviceId, ownerId, ownerId);

        // Body is {"cli": command}; the endpoint runs it on the device named in the path.
        JSONObject body = new JSONObject();
        try {
            body.put("cli", cli);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestProvider.executePostRequest(body, url, appContext, new ResponseReceiver() {
            @Override

            public void onSuccess(int statusCode, Object responseObj) {
                JSONObject response = (JSONObject) responseObj;
                JSONArray msgs = null;
                try {
                    // A missing "msgs" array leaves msgs null, and the empty list below then gets
                    // a placeholder.
                    if (response.has("msgs"))
                        msgs = response.getJSONArray("msgs");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Gson objectMapper = new Gson();
                Type type = new TypeToken<ArrayList<CLIResponse>>() {
                }.getType();
                List<CLIResponse> cliResponses = new ArrayList<>();

                if (msgs != null)
                    cliResponses = objectMapper.fromJson(msgs.toString(), type);

                // The caller always gets at least one entry: with no messages, one CLIResponse
                // holding the sent command and "No Response from device" is added.
                if(cliResponses.isEmpty()) {
                    CLIResponse cliResponse = new CLIResponse();
                    cliResponse.setCli(cli);
                    cliResponse.setMsg("No Response from device");
                    cliResponses.add(cliResponse);
                }
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, cliResponses);
            }

            @Override
            public void onError(String reason) {
                receiver.onError(reason);
            }
        });

    }

    /**
     * To handle Device List details. this is called by client class
     *  @param pageNum  - Requested page number
     *  @param pageSize - Requested page size
     *  @param filterReq - Filter definition
     */
    public void searchDeviceList(int pageNum, int pageSize, String filterReq, final ResponseReceiver receiver) {
        Log.d(TAG, "searchDeviceList: Started");
        DataHolder.getInstance().setUpdateDataRecvd(false);
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        Log.d(TAG, "searchDeviceList: Owner id " + ownerId);
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // filterReq is sent as searchString; the other filters and fields match getDeviceList.
        String url = String.format(rdcUrl + "services/inventory/devices/mobile/all" +
                        "?ownerId=%1$s&ownerIds=%2$s" +
                        "&page.page=%3$s&page.size=%4$s" +
                        "&searchString=%5$s" +
                        "&functions=1,2,4&deviceMakes=Aerohive,EXOS,VOSS" +
                        "&fields=MODEL&notLocallyManaged=true",
                ownerId, ownerId, pageNum, pageSize, filterReq);

        RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                if (HttpsURLConnection.HTTP_OK == statusCode && responseObj != null) {
                    Log.d(TAG, "onSuccess: Received device list");
                    DataHolder.getInstance().setUpdateDataRecvd(true);

                    Type type = new TypeToken<ArrayList<ManagedDevice>>() {
                    }.getType();
                    Gson objectMapper = new Gson();
                    ArrayList<ManagedDevice> devices = objectMapper.fromJson(responseObj.toString(), type);
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, devices);

                } else {
                    Log.d(TAG, "onSuccess: No device in server");
                    // Non-200 or empty replies become an empty list success, as in getDeviceList.
                    receiver.onSuccess(HttpsURLConnection.HTTP_OK, new ArrayList<ManagedDevice>());
                }
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("searchDeviceList: error getting device list ", reason, TAG);
                receiver.onError("error getting managed device list");
            }
        });
    }

    /**
     * To stop locating a device. this is called by client class
     *
     * @param deviceId - Device id of the onboarded device
     */
    public void unlocateDevice(String deviceId, final ResponseReceiver receiver) {

        Log.d(TAG, "unlocateDevice: Started");
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");

        // Same locate URL as locateDevice but with mode=Normal; colour and blink are still sent.
        String url = String.format(rdcUrl + "services/inventory/device/utilities/locate/set" +
                "?deviceId=%1$s&mode=Normal&color=amber&blink=fast-blink&ownerId=%2$s&ownerIds=%3$s", deviceId, ownerId, ownerId);
        RequestProvider.executePutRequest(null, url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
            }

            @Override
            public void onError(String reason) {
                ErrorLogger.logError("onError: executePutRequest ", reason, TAG);
                receiver.onError(reason);
            }
        });

    }

    /**
     * To deploy the configuration to a device
     *
     * @param deviceId - Specific onboarded device id
     */

    public void updateDevice(String deviceId, String policyId, final ResponseReceiver receiver) {

        Log.d(TAG, "updateDevice: Started");
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // The stored serial decides whether a stack template map is added to the body below.
        String serialNumber = PreferenceStorage.getStringPref(appContext, "SERIAL_NUM");
        String url = String.format(rdcUrl + "services/config/device/updates/config/deploy?ownerId=%1$s" +
                "&ownerIds=%2$s", ownerId, ownerId);

        JSONObject body = new JSONObject();
        JSONArray devices = new JSONArray();
        devices.put(deviceId);
        // The same four config download types are requested on every deploy.
        JSONArray configType = new JSONArray();
        configType.put("certificate");
        configType.put("cwp");
        configType.put("deviceAudit");
        configType.put("userAudit");
        try {
            body.put("deviceIds", devices);
            body.put("configDownloadTypes", configType);
            // Enforced firmware download, distributed image upgrade and activate-after-reboot are
            // always sent as false.
            body.put("enableEnforceDownloadFirmware", false);
            body.put("enableDistributedImageUpgrade", false);
            body.put("enableActivateAfterNextReboot", false);
            body.put("ownerId", ownerId);
            // policyId must be numeric. Long.valueOf throws NumberFormatException, which the
            // JSONException catch does not handle.
            body.put("networkPolicyId", Long.valueOf(policyId));
            // A serial starting with "sn-" adds stackDeviceMap {deviceId:[template ids]}, using
            // the prefix saved as STACK_TEMPLATE_SELECTED. The getStackTemplates steps must have
            // run first, or getTemplateIds returns null and the loop throws.
            if (serialNumber.startsWith("sn-")) {
                String selectedTemplate = PreferenceStorage.getStringPref(appContext, "STACK_TEMPLATE_SELECTED");
                ArrayList<Long> selection = getTemplateIds(selectedTemplate);
                JSONObject stackDevice = new JSONObject();
                JSONArray templateIds = new JSONArray();
                for (Long profile : selection) {
                    templateIds.put(profile.longValue());
                }
                stackDevice.put(deviceId, templateIds);
                body.put("stackDeviceMap", stackDevice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The deploy reply is not inspected; success is reported as 200 with no payload.
        RequestProvider.executePostRequest(body, url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);

            }

            @Override
            public void onError(String reason) {
                receiver.onError(reason);

            }
        });

    }

    /**
     * Appends templateId to the list for expType, creating a one-element list the first time, so
     * ids keep reply order.
     */
    private void addStackTemplate(String expType, Long templateId) {

        if (stackTemplates.containsKey(expType)) {

            ArrayList<Long> profiles = stackTemplates.get(expType);
            profiles.add(templateId);
            // The put stores the same list object that was just modified; the map already held it.
            stackTemplates.put(expType, profiles);
        } else {
            ArrayList<Long> profiles = new ArrayList<>();
            Collections.addAll(profiles, templateId);
            stackTemplates.put(expType, profiles);
        }

    }

    private String getOwnerId() {
        return PreferenceStorage.getStringPref(appContext, "OWNER_ID");
    }

    private String getRdcUrl() {
        return PreferenceStorage.getStringPref(appContext, "RDC_URL");
    }

    /**
     * Returns null for a prefix that was never collected or was dropped by filtering.
     */
    private ArrayList<Long> getTemplateIds(String templatePrefix) {

        return stackTemplates.get(templatePrefix);
    }

    /**
     * Drops every id gathered so far for the prefix; a later matching unit starts a new list.
     */
    private void removeStackTemplate(String expType) {
        if (stackTemplates.containsKey(expType)) {
            stackTemplates.remove(expType);
        }
    }

    public void changeHostname(String deviceId, String hostName, final ResponseReceiver receiver) {
        Log.d(TAG, "changeHostname: Started");
        // DeviceDetails is captured now, and the local hostname is changed only after the server
        // accepts the PUT.
        final DeviceDetails deviceDetails = DataHolder.getInstance().getDeviceDetails();
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // The body carries the new hostname; the device id goes in the path.
        String url = String.format(rdcUrl + "services/inventory/extension/config/mobile/%1$s" +
                "?&ownerId=%2$s&ownerIds=%3$s", deviceId, ownerId, ownerId);

        JSONObject body = new JSONObject();
        try {
            body.put("hostname", hostName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestProvider.executePutRequest(body, url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                // The cached details change only on success, so a failed rename leaves the old
                // hostname shown.
                deviceDetails.setHostname(hostName);
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
            }

            @Override
            public void onError(String reason) {
                receiver.onError(reason);

            }
        });
    }

    public void changeMedianame(String deviceId, String oldName, String newName, final ResponseReceiver receiver) {
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String url = String.format(rdcUrl + "services/inventory/devices/%1$s/gallery" +
                        "?ownerId=%2$s",
                deviceId, ownerId);
        JSONObject body = new JSONObject();
        try {
            // The gallery item is addressed by its old name in "id", and "title" carries the new
            // name.
            body.put("id", oldName);
            body.put("title", newName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestProvider.executePutRequest(body, url, appContext, new ResponseReceiver() {
            @Override
            public void onError(String reason) {
                receiver.onError(reason);
            }

            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
            }
        });
    }

    public void changeOs(String deviceId, String currentOS, String targetOS, final ResponseReceiver receiver) {
        Log.d(TAG, "changeOs: Started");
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // Owner id is sent in both the query and the body.
        String url = String.format(rdcUrl + "services/config/device/updates/config/changeos?ownerId=%1$s&ownerIds=%2$s", ownerId, ownerId);

        // Requests an OS change for one device with the latest firmware enforced. activationDelay
        // is sent as 30 with no unit given here.
        JSONObject body = new JSONObject();
        JSONArray ids = new JSONArray();
        ids.put(deviceId);
        try {
            body.put("deviceIds", ids);
            body.put("currentOs", currentOS);
            body.put("targetOs", targetOS);
            body.put("enableEnforceDownloadFirmware", true);
            body.put("enableDistributedImageUpgrade", false);
            body.put("downloadFirmwareOption", "LATEST");
            body.put("activationDelay", 30);
            body.put("ownerId", ownerId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestProvider.executePostRequest(body, url, appContext, new ResponseReceiver() {
            @Override
            public void onError(String reason) {
                receiver.onError(reason);
            }

            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
            }
        });

    }

    public void changeOsToWing(String deviceId, String target, final ResponseReceiver receiver) {

        Log.d(TAG, "changeOsToWing: Started");
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String url = String.format(rdcUrl + "services/config/device/changeos/wip?targetOs=%1$s" +
                        "&ownerId=%2$s&ownerIds=%3$s",
                target, ownerId, ownerId);
        JSONArray devIds = new JSONArray();
        // The device id is parsed to a Long and sent as a bare JSON array body, which is why the
        // array variant of the POST is used. A non-numeric id throws NumberFormatException.
        devIds.put(Long.valueOf(deviceId));

        RequestProvider.executePostArrayRequest(devIds, url, appContext, new ResponseReceiver() {
            @Override
            public void onError(String reason) {
                receiver.onError(reason);
            }

            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);

            }
        });

    }

    public void clearAlarm(String alarmId, final ResponseReceiver receiver) {
        Log.d(TAG, "clearAlarm: Started");
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // The logged-in user's login name goes into the URL, so DataHolder must hold a User.
        final User user = DataHolder.getInstance().getUser();
        String url = String.format(rdcUrl + "services/monitoring/alarms/viewer/clear" +
                        "?user=%1$s&ownerId=%2$s&ownerIds=%3$s",
                user.getLoginName(), ownerId, ownerId);

        JSONArray body = new JSONArray();

        // Comma-separated ids become [{"id":"a"},{"id":"b"}] for "a,b". Trailing empty parts are
        // dropped ("a," gives one entry). Only input made of commas alone, such as ",", splits to
        // nothing and reaches the else branch.
        String[] alarmIds = alarmId.split(",");
        if (alarmIds.length > 0) {
            for (int i = 0; i < alarmIds.length; i++) {
                JSONObject data = new JSONObject();
                try {
                    data.put("id", alarmIds[i]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                body.put(data);
            }
        } else {
            try {
                JSONObject data = new JSONObject();
                data.put("id", alarmId);
                body.put(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The array is sent as a string through the string PUT variant, since the body is a JSON
        // array rather than an object.
        RequestProvider.executePutRequestString(body.toString(), url, appContext, new ResponseReceiver() {
            @Override
            public void onError(String reason) {
                receiver.onError(reason);
            }

            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
            }
        });

    }

    /**
     * To clear the managed device list
     */
    public void clearManagedDevices() {

        // Empties the cached list in place, so a reference obtained from getList also becomes
        // empty; a null list stays null.
        if (list != null) {
            list.clear();
        }
    }

    /**
     * To delete a device. this is called by client class
     *
     * @param deviceId - Device id of the onboarded device
     */
    public void deleteDevice(String deviceId, final ResponseReceiver receiver) {
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String url = String.format(rdcUrl + "services/inventory/devices/device?ids=%1$s&ownerId=%2$s&ownerIds=%3$s", deviceId, ownerId, ownerId);
        RequestProvider.deleteRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object responseObj) {

                Log.d(TAG, "deleteDevice: Device details are: " + responseObj);
                // The cached details are reset to an empty object so screens stop showing the
                // deleted device.
                DataHolder.getInstance().setDeviceDetails(new DeviceDetails());
                // The managed list is refreshed asynchronously, and the receiver below is called
                // before that refresh completes.
                getManagedDevices();
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);

            }

            @Override
            public void onError(String reason) {
                receiver.onError(reason);
            }
        });

    }

    /**
     * To delete media items of a device; without ids the whole gallery is deleted
     *
     * @param deviceId - selected device's id
     * @param mediaIds - Media info
     */
    public void deleteSelectedMediaItems(String deviceId, StringBuilder mediaIds, final ResponseReceiver receiver) {
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String url = null;

        // An empty builder deletes the whole gallery. Otherwise the builder's text, via its
        // toString, is sent as fileIds.
        if (mediaIds.length() == 0)
            url = String.format(rdcUrl + "services/inventory/devices/%1$s/gallery" +
                    "?ownerId=%2$s", deviceId, ownerId);
        else
            url = String.format(rdcUrl + "services/inventory/devices/%1$s/gallery" +
                    "?ownerId=%2$s&fileIds=%3$s", deviceId, ownerId, mediaIds);

        RequestProvider.deleteRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onError(String reason) {

                Log.d(TAG, "deleteMedia: " + reason);
                receiver.onError(reason);
            }

            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
            }
        });
    }

    /**
     * To disconnect a client by its MAC address
     */
    public void disconnectClient(String clientMac, final ResponseReceiver receiver) {
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");

        // The client's MAC address is placed in the path, and the DELETE disconnects that client.
        String url = String.format(rdcUrl + "services/monitoring/entity/client/%1$s/byMac" +
                "?ownerId=%2$s", clientMac, ownerId);

        RequestProvider.deleteRequest(url, appContext, new ResponseReceiver() {
            @Override
            public void onError(String reason) {
                ErrorLogger.logError("onError: deleteRequest ", reason, TAG);
                receiver.onError(reason);
            }

            @Override
            public void onSuccess(int statusCode, Object responseObj) {
                receiver.onSuccess(HttpsURLConnection.HTTP_OK, null);
            }
        });
    }

    /**
     * To fetch the media items of the current device
     */
    public void fetchMediaItems(ResponseReceiver receiver) {
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        String url = String.format(rdcUrl + "services/inventory/devices/%1$s/gallery?ownerId=%2$s", DataHolder.getInstance().getDeviceId(), ownerId);
        // The caller's receiver is passed straight to RequestProvider, so status checks and error
        // logging are left to it.
        RequestProvider.executeGetArrayRequestWithToken(url, appContext, receiver);
    }

    /**
     * To upload media to the gallery of the current or the onboarded device
     */
    public void uploadMedia(ResponseReceiver receiver, RequestByteData data) {
        String ownerId = PreferenceStorage.getStringPref(appContext, "OWNER_ID");
        String rdcUrl = PreferenceStorage.getStringPref(appContext, "RDC_URL");
        // Falls back to the onboarded device's id when no current device is set, so a freshly
        // onboarded device can get media before being selected.
        String deviceId = DataHolder.getInstance().getDeviceId() == null ?
                DataHolder.getInstance().getOnboardDevice().getDeviceId() : DataHolder.getInstance().getDeviceId();
        String url = String.format(rdcUrl + "services/inventory/devices/%1$s/gallery" +
                "?ownerId=%2$s", deviceId, ownerId);

        // The caller's receiver and byte data go straight to RequestProvider's upload call; no
        // response handling happens here.
        RequestProvider.executeUploadRequest(appContext, url, receiver, data);
    }
}
