/*
 * Lists the known network policies in a searchable list and passes the one the user picks to a
 * confirmation screen. onCreate takes the list from NetworkPolicyService and shows a toast when it
 * is null or empty. It then wires up the adapter, the item clicks and the search filtering.
 * Picking a real policy stores it in the DataHolder singleton, starts
 * NetworkPolicyAssignConfirmation and closes this screen; the first row only closes it.
 */
package com.syriria.xiqmobileapp.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.adaptor.ListViewWithNoneAdapter;
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.NetworkPolicy;

import java.util.ArrayList;

public class AssignNetworkPolicy extends BaseActivity {

    private static final String TAG = AssignNetworkPolicy.class.getName();
    public SearchView searchView;
    public ListView listView;
    public ListViewWithNoneAdapter<NetworkPolicy> adapter;
    public NetworkPolicyService service;
    public NetworkPolicy networkPolicy;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_network_policy);
        Toolbar toolbar=findViewById(R.id.assign_npol_toolbar);
        setSupportActionBar(toolbar);

        //network policy list API
        service=NetworkPolicyService.getInstance(getApplicationContext());
        ArrayList<NetworkPolicy> networkPolicies = service.getNetworkPolicyList();
        // A null or empty result only adds the toast. The adapter is still built from the same
        // value, so the screen opens even with nothing to pick.
        if (networkPolicies == null || networkPolicies.isEmpty()) {
            Log.w(TAG, "onCreate: Network Policies not found in response. Either " +
                    "network policy is not configured or there is an error while fetching from server.");
            Toast toast = Toast.makeText(this, "No Network Policy found.", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            toast.show();
        }
        searchView = findViewById(R.id.search_bar);
        listView = findViewById(R.id.list_view);
        adapter = new ListViewWithNoneAdapter<>(networkPolicies,R.drawable.policy);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::handleItemClick);
        // Both submitting and every text change re-run the adapter filter, so the list narrows as
        // the user types. Returning false leaves the SearchView's default handling in place.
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

    /**
     * The policy must be in DataHolder before the confirmation activity starts, because that is
     * how it is handed over. finish takes this picker off the back stack, so Back from the
     * confirmation does not return here.
     */
    private void assignNetworkPolicy(NetworkPolicy networkPolicy) {
        DataHolder.getInstance().setNetworkPolicyToBeAssigned(networkPolicy);
        startActivity(new Intent(this, NetworkPolicyAssignConfirmation.class));
        finish();
    }

    public void handleItemClick(AdapterView<?> parent, View view,
                                 int position, long id) {

        // Position 0 is the extra first row, which assigns nothing and only closes the screen.
        // Real policies are offset by one: a click on position 3 asks the parent for item 2
        // through getItemAtPosition(position - 1).
        if (position == 0) {
             finish();
        } else {
            networkPolicy = (NetworkPolicy) (parent.getItemAtPosition(position - 1));
            assignNetworkPolicy(networkPolicy);
        }
    }


}
