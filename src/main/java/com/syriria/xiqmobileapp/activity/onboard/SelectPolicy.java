/*
 * Lists network policies from NetworkPolicyService behind an extra None row and filters them with
 * a search box. Picking a row stores the chosen policy in DataHolder, opens NetworkPolicyActivity
 * and finishes this screen. A None pick stores a new NetworkPolicy named "None" rather than
 * clearing the stored value. If no policies come back, a toast is shown, but the screen still
 * builds its adapter.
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
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.NetworkPolicy;

import java.util.ArrayList;

public class SelectPolicy extends BaseActivity {

    private static final String TAG = SelectPolicy.class.getName();

    public NetworkPolicyService service;
    public ListView listView;
    public SearchView searchView;
    public ListViewWithNoneAdapter<NetworkPolicy> adapter;
    public NetworkPolicy networkPolicy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_policy);
        setSupportActionBar(findViewById(R.id.select_npol_toolbar));

        service = NetworkPolicyService.getInstance(getApplicationContext());
        ArrayList<NetworkPolicy> networkPolicyList = service.getNetworkPolicyList();
        // A null list and an empty list both only warn; the user stays on this screen.
        if (networkPolicyList == null || networkPolicyList.isEmpty()) {
            Log.w(TAG, "onCreate: Network Policies not found in response. Either network policy is not configured or there is an error while fetching from server.");
            Toast toast = Toast.makeText(this, "No Network Policy found.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM,0,0); //show toast at center bottom of screen
            toast.show();
        }

        searchView = findViewById(R.id.search_bar);
        listView  = findViewById(R.id.list_view);
        // The None-row adapter is why handleItemClick offsets positions by one.
        adapter = new ListViewWithNoneAdapter<NetworkPolicy>(networkPolicyList, R.drawable.policy);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((adapterView, view, position, id) -> handleItemClick(adapterView, view, position, id));

        TextView et = searchView.findViewById(R.id.search_src_text);
        // Sets the SearchView's inner text field to the Gotham medium font at 16
        // density-independent pixels.
        Typeface gotham = ResourcesCompat.getFont(getApplicationContext(), R.font.gotham_medium);
        et.setTypeface(gotham);
        et.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and each keystroke both filter by the current text. Returning false keeps
                // SearchView's default handling.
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
        // Position 0 is the None row. Otherwise the index is shifted down by one: position 2 asks
        // the adapter for item 1, the second policy.
        if (position == 0) {
            networkPolicy = new NetworkPolicy();
            networkPolicy.setNwPolName("None");
        } else {
            networkPolicy = (NetworkPolicy) adapterView.getItemAtPosition(position-1);
        }
        selectNetworkPolicy(networkPolicy);
    }

    private void selectNetworkPolicy(NetworkPolicy networkPolicy) {
        // Only a non-null policy is stored, and a null leaves whatever DataHolder already held.
        // NetworkPolicyActivity opens in either case.
        if (networkPolicy != null) {
            DataHolder.getInstance().setNetworkPolicyToBeAssigned(networkPolicy);
        }
        startActivity(new Intent(this, NetworkPolicyActivity.class));
        finish();
    }
}
