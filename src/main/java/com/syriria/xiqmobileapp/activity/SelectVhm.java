/*
 * Shows the VHMs held by LoginService in a searchable list and, when one is tapped, asks the
 * server to select it. A successful selection wipes the previous session's cached preferences and
 * service data, stores the returned owner id and RDC URL, and opens IntermediateActivity as the
 * only activity. A failed one shows a toast and returns to the login screen. The search bar and
 * the list share one adapter, whose filter narrows the rows as the query changes.
 */
package com.syriria.xiqmobileapp.activity;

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
import com.syriria.xiqmobileapp.adaptor.ListViewAdapter;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.LocationService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.VHM;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for selecting one VHM from list of VHMs
 *
 */
public class SelectVhm extends BaseActivity {

    /**
     * Singleton obtained in onCreate; it supplies the VHM list and performs the select call, so it
     * must be set before any item can be tapped.
     */
    public LoginService service;
    public SearchView searchView;
    public ListView listView;
    public ListViewAdapter<VHM> adapter;
    /**
     * Most recently tapped VHM, set in onItemSelected just before the server request starts.
     */
    public VHM vhm;

    private static final String TAG = SelectVhm.class.getName();

    /**
     * called when user perform back action
     *
     * @param view
     */
    public void exitAction(View view) {
        finish();
    }

    /**
     * Initializes the views and page data
     * sets a list view with search bar
     * gets the VHM's associated with current user from the service object
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_vhm);
        service = LoginService.getInstance(this.getApplicationContext());
        // The list comes from an earlier login step; when it is null or empty a warning is logged
        // and finish is requested.
        ArrayList<VHM> vhmList = service.getVhmList();
        if (vhmList == null || vhmList.isEmpty()) {
            Log.w(TAG, "onCreate: VHMs not found in response. Either VHM is not configured or there is an error while fetching from server.");
            this.finish();
        }
        searchView = findViewById(R.id.search_bar);
        listView = findViewById(R.id.list_view);
        // The same list object backs the adapter, and each row shows the deployment icon.
        adapter = new ListViewAdapter<>(vhmList, R.drawable.ic_deployement);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this::onItemSelected);
        // The SearchView's inner text field is looked up by its id so the query text gets the app
        // font at 16 dp.
        TextView txtSearch = searchView.findViewById(R.id.search_src_text);
        Typeface font = ResourcesCompat.getFont(getApplicationContext(), R.font.gotham_medium);
        txtSearch.setTypeface(font);
        txtSearch.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        // Submit and every keystroke both re-run the adapter filter with the current text, so the
        // list tracks the query live; returning false leaves the SearchView's own default handling
        // in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                adapter.getFilter().filter(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                adapter.getFilter().filter(s);
                return false;
            }
        });
    }

    /**
     * Call selectVHM() method, passing the VHM associated with the selected item
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter item at the tapped position is cast to VHM, since the adapter was built over
        // the VHM list.
        this.vhm = (VHM) parent.getItemAtPosition(position);
        selectVHM(this.vhm);
    }

    /**
     * Selects the VHM in the server
     * clear the user details for previous login session
     * save the next hop ids and RDC url in shared preferences
     * Navigates to IntermediateActivity
     *
     * @param vhm
     */
    private void selectVHM(final VHM vhm) {
        showProgressBar();
        // Only the owner id of the chosen VHM is sent; the reply arrives through this callback,
        // which hides the progress bar on both outcomes.
        service.selectVhm(vhm.getOwnerId(), new ResponseReceiver() {
            @Override
            public void onSuccess(int code, Object response) {
                hideProgressBar();
                Intent intent;
                // The MFA flag is read before the user-specific preferences are cleared and is
                // written back below, so it carries into the new VHM session.
                boolean mfaCheck = PreferenceStorage.getBooleanPref(getApplicationContext(), "MFA_AUTH_ENABLE");
                PreferenceStorage.clearUserSpecificData(getApplicationContext());
                // Cached data of the previous VHM is dropped from the holder and from the
                // location, device and network-policy services, so later screens fetch again for
                // the new owner.
                DataHolder.getInstance().clearData();

                LocationService.getInstance(getApplicationContext()).clearLocations();
                DeviceService.getInstance(getApplicationContext()).clearManagedDevices();
                NetworkPolicyService.getInstance(getApplicationContext()).clearNetworkPolicies();

                JSONObject object = (JSONObject) response;
                try {
                    // The reply must carry both location and ownerId; if either is missing,
                    // getString or getLong throws JSONException, the stack trace is printed, and
                    // no preference is saved and no navigation happens.
                    String rdcUrl = object.getString("location");
                    Long nextHopOwnerId = object.getLong("ownerId");

                    PreferenceStorage.saveStringPref(getApplicationContext(), "OWNER_ID", String.valueOf(nextHopOwnerId));
                    // EXT_ADMIN_ENABLE set to true is the flag WelcomeActivity checks to enable
                    // its switch button.
                    PreferenceStorage.saveBooleanPref(getApplicationContext(), "EXT_ADMIN_ENABLE", true);
                    PreferenceStorage.saveBooleanPref(getApplicationContext(), "MFA_AUTH_ENABLE", mfaCheck);
                    PreferenceStorage.saveStringPref(getApplicationContext(), "RDC_URL", rdcUrl);

                    intent = new Intent(SelectVhm.this, IntermediateActivity.class);
                    startActivity(intent);
                    // finishAffinity closes the activities of this task, leaving
                    // IntermediateActivity as the start of the new session.
                    finishAffinity();
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                Toast toast = Toast.makeText(SelectVhm.this, "Server Error while selecting the VHM!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                // On failure the whole task is closed and login starts again as a new task with
                // CLEAR_TOP.
                finishAffinity();
                Intent intent = new Intent(SelectVhm.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });
    }
}
