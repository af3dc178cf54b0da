/*
 * Holds an in-memory tree of locations, buildings and floors for the current owner and assigns
 * devices to a floor. getLocationDetails fetches the folder hierarchy, parses it with Gson and
 * fills three maps keyed by folder id, which the list and name getters read; before that
 * asynchronous callback runs they give empty lists or null. Both requests use the server URL and
 * owner id saved in PreferenceStorage.
 */
package com.syriria.xiqmobileapp.apisvc;

import android.content.Context;
import android.util.Log;

import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.model.Building;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.Floor;
import com.syriria.xiqmobileapp.model.Folder;
import com.syriria.xiqmobileapp.model.Location;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class LocationService {
  /**
   * Set from the first caller's application context; contexts passed to later getInstance calls
   * are ignored.
   */
  private static Context appContext;
  private static LocationService instance;
  private static final String TAG = LocationService.class.getName();
  /**
   * Public maps shared with callers; each is filled only by initializeLocationDetails and emptied
   * by clearLocations, and a repeated id overwrites the earlier entry.
   */
  public HashMap<Long, Location> locations = new HashMap<>();
  public HashMap<Long, Building> buildings = new HashMap<>();
  public HashMap<Long, Floor> floors = new HashMap<>();

  private LocationService(Context appContext) {
    LocationService.appContext = appContext.getApplicationContext();
  }

  /**
   * Returns the instance of location service
   *
   * @param context current activity instance
   * @return Instance of Location service
   */
  public static LocationService getInstance(Context context) {
    if (null == instance) {
      instance = new LocationService(context);
    }
    return instance;
  }

  /**
   * Walks three levels below a root of type Generic, comparing types case-insensitively: Generic
   * children become locations, Building grandchildren buildings, Floor great-grandchildren floors.
   * Children of any type are still descended into. Maps are not cleared first, so old entries
   * remain unless clearLocations ran before.
   */
  private void initializeLocationDetails(Folder folder) {
    if (folder != null && (folder.getFolderType().equalsIgnoreCase("Generic"))) {
      DataHolder.getInstance().setMainLocation(folder.getName());

      for (Folder f1 : folder.getFolders()) {
        if (f1.getFolderType().equalsIgnoreCase("Generic")) {
          locations.put(f1.getId(), new Location(f1));
        }
        for (Folder f2 : f1.getFolders()) {
          if (f2.getFolderType().equalsIgnoreCase("Building")) {
            buildings.put(f2.getId(), new Building(f2));
          }
          for (Folder f3 : f2.getFolders()) {
            if (f3.getFolderType().equalsIgnoreCase("Floor")) {
              floors.put(f3.getId(), new Floor(f3));
            }
          }
        }
      }
    }
  }

  public void assignLocation(String deviceId, String floorId, final ResponseReceiver receiver) {
    Log.d(TAG, "assignLocation: Started");
    String rdcUrl = PreferenceStorage.getStringPref(appContext, PreferenceStorage.RDC_URL);
    String ownerId = PreferenceStorage.getStringPref(appContext, PreferenceStorage.OWNER_ID);

    final String ASSIGN_LOCATION_SERVICE_PATH = "services/inventory/devices/location?ownerId=%1$s&ownerIds=%2$s";
    // The path is appended with no separator, and the owner id fills both placeholders; owner 42
    // gives ...ownerId=42&ownerIds=42.
    String url = String.format(rdcUrl + ASSIGN_LOCATION_SERVICE_PATH, ownerId, ownerId);

    JSONObject requestJson = new JSONObject();
    try {
      JSONArray devices = new JSONArray();
      JSONObject device = new JSONObject();
      // Long.valueOf throws NumberFormatException for a non-numeric id, which the JSONException
      // catch does not handle, so it reaches the caller; x and y are sent as 0 and coordinates as
      // JSON null.
      device.put("id", Long.valueOf(deviceId));
      device.put("x", 0);
      device.put("y", 0);
      device.put("lat", JSONObject.NULL);
      device.put("lng", JSONObject.NULL);
      devices.put(device);
      requestJson.put("folderId", floorId);
      requestJson.put("devices", devices);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    RequestProvider.executePutRequest(requestJson, url, appContext, new ResponseReceiver() {
      @Override
      public void onSuccess(int resultCode, Object response) {
        // Reports 200 with no body whatever code and response arrived.
        receiver.onSuccess(200, null);
      }

      @Override
      public void onError(String errorMessage) {
        ErrorLogger.logError("onError: executePutRequest ", errorMessage, TAG);
        receiver.onError(errorMessage);
      }
    });
  }

  public void clearLocations() {
    if (locations != null) {
      locations.clear();
    }
    if (buildings != null) {
      buildings.clear();
    }
    if (floors != null) {
      floors.clear();
    }
  }

  public ArrayList<Building> getBuildingsList(Location location) {
    ArrayList<Building> buildingArrayList = new ArrayList<>();
    if (location != null) {
      for (Folder f2 : location.getFolders()) {
        // A child folder is listed only if it was registered as a Building during the last load;
        // results keep the location's folder order.
        if (buildings.get(f2.getId()) != null) {
          buildingArrayList.add(buildings.get(f2.getId()));
        }
      }
    }
    return buildingArrayList;
  }

  public ArrayList<Floor> getFloorList(Building building) {
    ArrayList<Floor> floorArrayList = new ArrayList<Floor>();
    if (building != null) {
      for (Folder f3 : building.getFolders()) {
        if (floors.get(f3.getId()) != null) {
          floorArrayList.add(floors.get(f3.getId()));
        }
      }
    }
    return floorArrayList;
  }

  public void getLocationDetails() {
    Log.d(TAG, "getLocationDetails: Started");
    String rdcUrl = PreferenceStorage.getStringPref(appContext, PreferenceStorage.RDC_URL);
    String ownerId = PreferenceStorage.getStringPref(appContext, PreferenceStorage.OWNER_ID);

    String GET_LOCATION_PATH_FOR_OWNER =
        "services/config/lbs/folders/folderHierarchyTree?sorted=true&ownerId=%1$s&ownerIds=%2$s";
    String url = String.format(rdcUrl + GET_LOCATION_PATH_FOR_OWNER, ownerId, ownerId);
    // Nothing is passed back to a caller: success fills the maps and failure is only logged.
    RequestProvider.executeGetRequest(url, appContext, new ResponseReceiver() {
      @Override
      public void onSuccess(int resultCode, Object response) {

        if (200 == resultCode && response != null) {
          Log.d(TAG, "getLocationDetails:onSuccess: Received location details from server");
          Gson gson = new Gson();
          Folder folder = gson.fromJson(response.toString(), Folder.class);
          initializeLocationDetails(folder);
        } else {
          Log.w(TAG, "getLocationDetails:onSuccess: No location detail received from server");
        }

      }

      @Override
      public void onError(String errorMessage) {
        ErrorLogger.logError("getLocationDetails: error getting location details ", errorMessage, TAG);
      }
    });
  }

  public String getLocationName(Long floorId) {
    Floor childFloor = floors.get(floorId);
    // Null both for an unknown id and before details have loaded.
    return childFloor != null ? childFloor.getUniqueName() : null;

  }

  public ArrayList<Location> getLocationsList() {
    if (locations.isEmpty()) {
      return new ArrayList<>();
    } else {
      // A fresh list each call; order follows the HashMap and is unspecified.
      return new ArrayList<>(locations.values());
    }
  }
}
