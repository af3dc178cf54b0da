/*
 * Fetches the owner's network policies and assigns a policy to a device through RequestProvider,
 * using the server URL and owner id stored in PreferenceStorage. A successful getNetworkPolicies
 * call replaces the cached list and hands the same list to its receiver; getNetworkPolicyList then
 * returns that reference, which stays null until the first success.
 */
package com.syriria.xiqmobileapp.apisvc;

import android.content.Context;
import android.util.Log;

import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.model.NetworkPolicy;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class NetworkPolicyService {
  /**
   * Taken from the first caller's application context; later contexts are ignored.
   */
  private static Context appContext;
  private static NetworkPolicyService instance;
  private static final String TAG = NetworkPolicyService.class.getName();
  public ArrayList<NetworkPolicy> list;

  private NetworkPolicyService(Context appContext) {
    NetworkPolicyService.appContext = appContext.getApplicationContext();
  }

  /**
   * Returns the instance of Network policy service
   * @param context current activity instance
   * @return instance of network policy service
   */
  public static NetworkPolicyService getInstance(Context context) {
    if (null == instance) {
      instance = new NetworkPolicyService(context);
    }
    return instance;
  }

  public void assignNetworkPolicy(String deviceId, String networkPolicyId,
      final ResponseReceiver receiver) {
    Log.d(TAG, "assignNetworkPolicy: Started");
    String rdcUrl = PreferenceStorage.getStringPref(appContext, PreferenceStorage.RDC_URL);
    String ownerId = PreferenceStorage.getStringPref(appContext, PreferenceStorage.OWNER_ID);

    String ASSIGN_NETWORK_POLICY_PATH =
        "services/config/policy/networkpolicies/%1$s/devices?ownerId=%2$s&ownerIds=%3$s";
    // The policy id fills the first placeholder and the owner id the next two, giving
    // .../networkpolicies/7/devices?ownerId=42&ownerIds=42 for policy 7 and owner 42.
    String url = String.format(rdcUrl + ASSIGN_NETWORK_POLICY_PATH, networkPolicyId, ownerId, ownerId);

    JSONObject requestJson = new JSONObject();
    JSONArray deviceIds = new JSONArray();
    // The device id is sent as a JSON string, in a one-element array, alongside the owner id.
    deviceIds.put(deviceId);
    try {
      requestJson.put("deviceIds", deviceIds);
      requestJson.put("ownerId", ownerId);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    RequestProvider.executePostRequest(requestJson, url, appContext, new ResponseReceiver() {
      @Override
      public void onSuccess(int resultCode, Object response) {
        // Always reports 200 with no body, regardless of the actual code and response.
        receiver.onSuccess(200, null);
      }

      @Override
      public void onError(String errorMessage) {
        ErrorLogger.logError("onError: executePostRequest ", errorMessage, TAG);
        receiver.onError(errorMessage);
      }
    });
  }

  public void clearNetworkPolicies() {
    // Empties the existing list in place, so any reference earlier returned by
    // getNetworkPolicyList or passed to a receiver is emptied too.
    if (list != null) {
      list.clear();
    }
  }

  public void getNetworkPolicies(final ResponseReceiver receiver) {
    Log.d(TAG, "getNetworkPolicies: Started");
    String rdcUrl = PreferenceStorage.getStringPref(appContext, PreferenceStorage.RDC_URL);
    String ownerId = PreferenceStorage.getStringPref(appContext, PreferenceStorage.OWNER_ID);

    String GET_NETWORK_POLICY_PATH =
        "services/config/policy/networkpolicies?ownerIds=%1$s&page.size=500";
    // Only the first page of up to 500 policies is requested, and only one placeholder is filled.
    String url = String.format(rdcUrl + GET_NETWORK_POLICY_PATH, ownerId);

    RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
      @Override
      public void onSuccess(int resultCode, Object response) {

        if (resultCode == 200 && response != null) {
          Log.d(TAG, "getNetworkPolicies: Network Policy details received ");
          Type listType = new TypeToken<ArrayList<NetworkPolicy>>() {
          }.getType();
          Gson gson = new Gson();
          // The field is replaced, not merged, on each successful fetch.
          list = gson.fromJson(response.toString(), listType);

          receiver.onSuccess(200, list);
        } else {
          Log.w(TAG,
              "getNetworkPolicies:onSuccess: No network policy detail received from server");
          // A non-200 code or a null body is turned into an error for the receiver.
          receiver.onError("No network policy detail received from server");
        }
      }

      @Override
      public void onError(String errorMessage) {
        ErrorLogger.logError("getNetworkPolicies: error getting network policy details ", errorMessage, TAG);
        receiver.onError(errorMessage);
      }
    });
  }

  public ArrayList<NetworkPolicy> getNetworkPolicyList() {
    return list;
  }
}
