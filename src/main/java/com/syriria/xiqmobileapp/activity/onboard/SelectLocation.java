/*
 * Shows the main location name from DataHolder and lists locations from LocationService behind an
 * extra None row, filtered by a search box. Picking None stores a placeholder Location, built from
 * a Folder named "None", clears any building and floor, and goes straight to LocationActivity.
 * Picking a real location stores it and opens SelectBuilding. A skip button jumps to
 * NetworkPolicyActivity. None of these paths finishes this screen, so back returns here.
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
import com.syriria.xiqmobileapp.adaptor.ListViewWithNoneAdapter;
import com.syriria.xiqmobileapp.apisvc.LocationService;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.Folder;
import com.syriria.xiqmobileapp.model.Location;

import java.util.ArrayList;

public class SelectLocation extends BaseActivity {
    private static final String TAG = SelectLocation.class.getName();

    public TextView mainLoc;
    public String mainLocation;
    public ListView listView;
    public ListViewWithNoneAdapter<Location> adapter;
    public LocationService locationService;
    public SearchView searchView;
    public Location location;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_location);
        setSupportActionBar(findViewById(R.id.select_loc_toolbar));

        mainLoc = findViewById(R.id.main_loc);
        mainLocation = DataHolder.getInstance().getMainLocation();
        // A missing main location shows a toast and calls finish(), which only schedules closing;
        // the list setup below still runs.
        if (mainLocation != null) {
            mainLoc.setText(mainLocation);
        } else {
            Log.w(TAG, "onCreate: Main location is returned null");
            Toast toast = Toast.makeText(this, "Location Not Configured", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM,0,0); //show toast at center bottom of screen
            toast.show();
            finish();
        }

        locationService = LocationService.getInstance(getApplicationContext());
        ArrayList<Location> locationList = locationService.getLocationsList();
        // Unlike the missing main location, an empty or null list only shows a toast. The screen
        // still builds its adapter, and the skip button stays usable.
        if (locationList == null || locationList.isEmpty()) {
            Log.w(TAG, "onCreate: Locations not found in response. Either location is not configured or there is an error while fetching from server.");
            Toast toast = Toast.makeText(this, "Location Not Configured", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM,0,0); //show toast at center bottom of screen
            toast.show();
        }

        searchView = findViewById(R.id.search_bar);
        listView  = findViewById(R.id.list_view);
        // The None-row adapter is why click positions are offset by one in handleItemClick.
        adapter = new ListViewWithNoneAdapter<Location>(locationList,R.drawable.location);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, position, id) -> handleItemClick(adapterView, view, position, id));

        TextView et = searchView.findViewById(R.id.search_src_text);
        Typeface gotham = ResourcesCompat.getFont(getApplicationContext(), R.font.gotham_medium);
        et.setTypeface(gotham);
        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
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
        // position 0 is None, 1 is first element in location list.
        if (position == 0) {
            // DataHolder keeps its values across screens, so building and floor are cleared to
            // keep choices from an earlier pass out of a None assignment.
            Folder folder = new Folder();
            folder.setName("None");
            Location locationNone = new Location(folder);
            DataHolder.getInstance().setLocationToBeAssigned(locationNone);
            DataHolder.getInstance().setBuildingToBeAssigned(null);
            DataHolder.getInstance().setFloorToBeAssigned(null);
            startActivity(new Intent(this, LocationActivity.class));
        } else {
            // The tapped position is shifted down by one before lookup: position 3, the third
            // location after None, asks the adapter for item 2.
            location = (Location) adapterView.getItemAtPosition(position - 1);
            goToBuilding(location);
        }
    }

    private void goToBuilding(Location location) {
        // The location must be stored before SelectBuilding starts, because that screen reads it
        // from DataHolder in onCreate.
        DataHolder.getInstance().setLocationToBeAssigned(location);
        startActivity(new Intent(this, SelectBuilding.class));
    }

    public void skipLocation(View view) {
        // Skipping does not touch DataHolder, so any location, building or floor stored earlier
        // stays there.
        startActivity(new Intent(this, NetworkPolicyActivity.class));
    }
}
