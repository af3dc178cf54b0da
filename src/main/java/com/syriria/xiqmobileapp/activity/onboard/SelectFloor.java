/*
 * Lists the floors of the building chosen in SelectBuilding, which is read from DataHolder and
 * resolved through LocationService, with a search box that filters the list. Tapping a floor
 * stores it in DataHolder, opens LocationActivity and finishes this screen. When no floors are
 * found, a toast appears and the user is sent to network policy selection instead.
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
import com.syriria.xiqmobileapp.model.Floor;

import java.util.ArrayList;

public class SelectFloor extends BaseActivity {
    private static final String TAG = SelectFloor.class.getName();

    public TextView building;
    public Building selectedBuilding;
    public LocationService locationService;
    public ListView listView;
    public ListViewAdapter<Floor> adapter;
    public SearchView searchView;
    public Floor floor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_floor);
        setSupportActionBar(findViewById(R.id.select_flr_toolbar));
        building = findViewById(R.id.bldg);
        // SelectBuilding must store the building before this screen starts. finish() in the null
        // branch only schedules closing, so onCreate continues.
        selectedBuilding = DataHolder.getInstance().getBuildingToBeAssigned();
        if (selectedBuilding != null) {
            building.setText(selectedBuilding.toString());
        } else {
            Log.e(TAG, "onCreate: Building is returned empty");
            finish();
        }

        locationService = LocationService.getInstance(getApplicationContext());
        ArrayList<Floor> floorList = locationService.getFloorList(selectedBuilding);
        // A null list and an empty list are treated the same: the user goes to SelectPolicy
        // instead of LocationActivity, and no floor is stored by this screen.
        if (floorList == null || floorList.isEmpty()) {
            Log.w(TAG, "onCreate: Floors not found in response. Either location is not configured or there is an error while fetching from server.");
            Toast toast = Toast.makeText(this, "Floors Not Configured", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM,0,0); //show toast at center bottom of screen
            toast.show();
            startActivity(new Intent(this, SelectPolicy.class));
            finish();
        }

        searchView = findViewById(R.id.search_bar);
        listView  = findViewById(R.id.list_view);
        // The adapter pairs the floor list with the floor icon, and its Filter backs the search
        // box below.
        adapter = new ListViewAdapter<Floor>(floorList, R.drawable.floor);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, position, id) -> handleItemClick(adapterView, view, position, id));

        TextView et = searchView.findViewById(R.id.search_src_text);
        // Sets the SearchView's inner text field to the Gotham medium font at 16
        // density-independent pixels, matching the other selection screens.
        Typeface gotham = ResourcesCompat.getFont(getApplicationContext(), R.font.gotham_medium);
        et.setTypeface(gotham);
        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and every keystroke apply the same filter text. Returning false keeps
                // SearchView's default behavior.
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
        floor = (Floor) adapterView.getItemAtPosition(position);
        goToLocationActivity(floor);
    }

    private void goToLocationActivity(Floor floor) {
        // The floor must be stored before LocationActivity starts, since that screen gets it only
        // through DataHolder.
        DataHolder.getInstance().setFloorToBeAssigned(floor);
        startActivity(new Intent(this, LocationActivity.class));
        // Finishing here removes floor selection from the back stack once a floor is chosen.
        finish();
    }
}
