/*
 * Lists the buildings of the location chosen earlier, which is read from DataHolder and resolved
 * through LocationService, with a search box that filters the list. Tapping a building stores it
 * in DataHolder and opens floor selection, leaving this screen on the back stack. When no
 * buildings are found, a toast appears and the flow jumps ahead to network policy selection.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.res.ResourcesCompat;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.adaptor.ListViewAdapter;
import com.syriria.xiqmobileapp.apisvc.LocationService;
import com.syriria.xiqmobileapp.model.Building;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.Location;

import java.util.ArrayList;

public class SelectBuilding extends BaseActivity {
    private static final String TAG = SelectBuilding.class.getName();
    public TextView location;
    public Location selectedLocation;
    public LocationService locationService;
    public ListView listView;
    public ListViewAdapter<Building> adapter;
    public SearchView searchView;
    public Building building;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_building);
        setSupportActionBar(findViewById(R.id.select_bldg_toolbar));
        location = findViewById(R.id.loc);
        // SelectLocation must store the location before this screen starts. finish() in the null
        // branch only schedules closing, so onCreate carries on past it.
        selectedLocation = DataHolder.getInstance().getLocationToBeAssigned();
        if (selectedLocation != null) {
            location.setText(selectedLocation.toString());
        } else {
            Log.e(TAG, "onCreate: Location is returned empty");
            finish();
        }

        locationService = LocationService.getInstance(getApplicationContext());
        ArrayList<Building> buildingsList = locationService.getBuildingsList(selectedLocation);
        // A null list and an empty list are handled alike: the user moves on to SelectPolicy,
        // bypassing floor selection as well.
        if (buildingsList == null || buildingsList.isEmpty()) {
            Log.w(TAG, "onCreate: Buildings not found in response. Either location is not configured or there is an error while fetching from server.");
            Toast toast = Toast.makeText(this, "Buildings Not Configured", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM,0,0); //show toast at center bottom of screen
            toast.show();
            startActivity(new Intent(this, SelectPolicy.class));
            finish();
        }

        searchView = findViewById(R.id.search_bar);
        listView  = findViewById(R.id.list_view);
        // The adapter is given the building list and the building icon, and the search listeners
        // below filter through its Filter.
        adapter = new ListViewAdapter<Building>(buildingsList,R.drawable.building);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, position, id) -> handleItemClick(adapterView, view, position, id));

        TextView et = searchView.findViewById(R.id.search_src_text);
        // Sets the SearchView's inner text field, found by its support-library id, to the Gotham
        // medium font at 16 density-independent pixels.
        Typeface gotham = ResourcesCompat.getFont(getApplicationContext(), R.font.gotham_medium);
        et.setTypeface(gotham);
        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every keystroke run the same filter, so the list already matches
                // before submit. Returning false lets SearchView keep its default handling.
                adapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });

    }

    public void handleItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row is fetched through the adapter by the position that was tapped.
        building = (Building) adapterView.getItemAtPosition(position);
        goToFloorSelection(building);
    }

    private void goToFloorSelection(Building building) {
        // The building is stored before the start call because SelectFloor reads it from
        // DataHolder in its own onCreate.
        DataHolder.getInstance().setBuildingToBeAssigned(building);
        startActivity(new Intent(this, SelectFloor.class));
    }
}
