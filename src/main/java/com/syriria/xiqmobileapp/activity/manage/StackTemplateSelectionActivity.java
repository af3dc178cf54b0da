/*
 * Lets the user pick one stack template name before a device update and hands the choice to the
 * confirmation screen. The names are the keys of the map returned by
 * DeviceService.getStackTemplates; the id lists stored as values are not used here. The spinner
 * listener keeps templateSelected current. Confirming stores that choice in preferences under
 * STACK_TEMPLATE_SELECTED, so UpdateDeviceConfirmation or later code reads it from there rather
 * than from the intent.
 */
package com.syriria.xiqmobileapp.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public class StackTemplateSelectionActivity extends BaseActivity {
    private static final String TAG = StackTemplateSelectionActivity.class.getName();
    /**
     * Last name chosen in the spinner; stays null if no item was ever selected.
     */
    public String templateSelected;
    public TextView txtUpdate;
    public Button performUpdateButton;
    public Spinner stackSpinner;
    public DeviceService deviceService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stack_template_selection);
        deviceService = DeviceService.getInstance(getApplicationContext());
        HashMap<String,ArrayList<Long>> stackTemplates = deviceService.getStackTemplates();

        txtUpdate = findViewById(R.id.txt_update);
        performUpdateButton = findViewById(R.id.perform_update_button);
        stackSpinner = findViewById(R.id.spinner);

        // With no templates the spinner is empty and the update button is disabled and dimmed to
        // half opacity, so nothing can be confirmed.
        if(stackTemplates.isEmpty()){
            performUpdateButton.setEnabled(false);
            performUpdateButton.setAlpha(0.5f);
        }

        Set<String> stringSet = stackTemplates.keySet();
        Objects.requireNonNull(stringSet);
        // Spinner order follows HashMap key iteration order, so names are not sorted.
        ArrayList<String> stackTemplatesData = new ArrayList<>(stringSet);

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stackTemplatesData);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        stackSpinner.setAdapter(dataAdapter);
        // Records the picked name each time the selection changes; the spinner also reports its
        // initial selection, so the first name is stored without user action.
        stackSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String item = parent.getItemAtPosition(position).toString();

                templateSelected = item;


            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });




    }

    public void cancelUpdateAction(View view) {
        finish();
    }

    /**
     * Saves the chosen template (possibly null) to preferences, starts UpdateDeviceConfirmation,
     * then finishes so Back does not return to this picker.
     */
    public void confirmUpdateAction(View view) {
        Log.d(TAG, "confirmUpdateAction: templateSelected " + templateSelected);
        PreferenceStorage.saveStringPref(getApplicationContext(),"STACK_TEMPLATE_SELECTED",templateSelected);
        Intent intent = new Intent(this, UpdateDeviceConfirmation.class);
        startActivity(intent);
        finish();
    }
}
