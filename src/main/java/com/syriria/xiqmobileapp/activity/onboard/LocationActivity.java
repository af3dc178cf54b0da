/*
 * Summarises the location, building and floor picked for the device, all read from DataHolder, and
 * hands each edit to its picker screen. Buttons are enabled in a chain: building only after a
 * location other than "None", floor only after a building. Moving on assigns the chosen floor to
 * the device on the server and opens NetworkPolicyActivity.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.apisvc.LocationService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.Building;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.Floor;
import com.syriria.xiqmobileapp.model.Location;

public class LocationActivity extends BaseActivity {

    private static final String TAG = LocationActivity.class.getName();
    public Button editLoc;
    public Button editBldg;
    public Button editFlr;
    public Location locationSelected;
    public Building buildingSelected;
    public Floor floorSelected;
    public LocationService locationService;



    /**
     * Each picker call finishes this screen, so it is rebuilt from DataHolder when shown again
     * rather than kept on the back stack.
     */
    public void callSelectFloor(View view) {
        Intent selectFloor = new Intent(LocationActivity.this, SelectFloor.class);
        startActivity(selectFloor);
        finish();
    }

    public void callSelectBuilding(View view) {
        Intent selectBuilding = new Intent(LocationActivity.this, SelectBuilding.class);
        startActivity(selectBuilding);
        finish();
    }

    public void callSelectLocation(View view) {
        Intent selectLocation = new Intent(LocationActivity.this, SelectLocation.class);
        startActivity(selectLocation);
        finish();
    }

    public void exitOnboardAction(View view) {
        startActivity(new Intent(LocationActivity.this, ExitOnboardingActivity.class));
    }

    /**
     * Only a chosen floor triggers an assignment; with no floor the device goes on to the policy
     * step without a location. The assignment is asynchronous and the next screen opens without
     * waiting for it.
     */
    public void nextLocationActivity(View view) {
        if (floorSelected != null) // Means location is selected
            assignLocation(floorSelected);
        Intent selectNPol = new Intent(LocationActivity.this, NetworkPolicyActivity.class);
        startActivity(selectNPol);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        locationService = LocationService.getInstance(getApplicationContext());

        editLoc = findViewById(R.id.edit_loc);
        editBldg = findViewById(R.id.edit_bldg);
        editFlr = findViewById(R.id.edit_flr);

        editBldg.setEnabled(false);
        editFlr.setEnabled(false);

        locationSelected = DataHolder.getInstance().getLocationToBeAssigned();
        if (locationSelected != null) {
            editLoc.setText(locationSelected.toString());
            // A location whose text is "None", compared ignoring case, leaves building selection
            // disabled, since there is nothing under it to pick.
            if (!locationSelected.toString().equalsIgnoreCase("None"))
                editBldg.setEnabled(true);
        }

        buildingSelected = DataHolder.getInstance().getBuildingToBeAssigned();
        if (buildingSelected != null) {
            editBldg.setText(buildingSelected.toString());
            editFlr.setEnabled(true);
        }

        floorSelected = (DataHolder.getInstance().getFloorToBeAssigned());
        if (floorSelected != null) {
            editFlr.setText(floorSelected.toString());
        }
    }

    public void prevLocationActivity(View view) {
        startActivity(new Intent(LocationActivity.this, DeviceDetailsPage.class));
        finish();
    }

    /**
     * Requires an onboard device in DataHolder. The floor name is written into the local device
     * record before the server call, so that record shows the floor even when the assignment
     * fails; failures are only logged.
     */
    private void assignLocation(Floor floor) {
        String floorName = locationService.getLocationName(floor.getId());
        String deviceId = DataHolder.getInstance().getOnboardDevice().getDeviceId();

        DataHolder.getInstance().getOnboardDevice().setLocation(floorName);

        locationService.assignLocation(deviceId, floor.getId().toString(), new ResponseReceiver() {
            @Override
            public void onSuccess(int code, Object receivedObject) {
                Log.d(TAG, "onSuccess: Location applied Successfully");
            }

            @Override
            public void onError(String errorresult) {
                ErrorLogger.logError("onError: Location assigning failed ", errorresult, TAG);
            }
        });
    }
}
