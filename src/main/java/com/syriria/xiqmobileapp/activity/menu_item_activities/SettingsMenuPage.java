/*
 * Shows the fingerprint login setting as a switch and saves changes to preferences. On creation
 * the switch reflects three inputs: device support from BiometricsUtils, whether stored login data
 * exists, and the BIOMETRICS_ENABLED preference. The change listener is attached only after that
 * initial state is set, so setting it up writes nothing. Each later toggle goes through
 * applyFingerprintState, which restyles the row and saves the new value.
 */
package com.syriria.xiqmobileapp.activity.menu_item_activities;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.BiometricsUtils;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.LoginCredentials;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class SettingsMenuPage extends BaseActivity {
    public SwitchMaterial fingerprintSwitch;
    public LinearLayout fingerprintview;
    public TextView fingerprintEnabled;

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.settings_menu_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        fingerprintSwitch=findViewById(R.id.fingerprint_switch);
        fingerprintEnabled=findViewById(R.id.fingerprint_enabled);
        fingerprintview=findViewById(R.id.fingerprintview);
        LoginCredentials loginData= DataHolder.getInstance().getLoginData(this);
        boolean isBioMetricEnabled = PreferenceStorage.getBooleanPref(getApplicationContext(),"BIOMETRICS_ENABLED");
        boolean isBioMetricSupported = BiometricsUtils.isFingerPrintSupportedOrEnabled(this);
        //If fingerprint not enabled disable checkbox.
        if(!isBioMetricSupported){
            fingerprintEnabled.setVisibility(View.INVISIBLE);
            fingerprintSwitch.setAlpha(0.4f);
            fingerprintview.setAlpha(0.4f);
            fingerprintSwitch.setClickable(false);
            fingerprintSwitch.setChecked(false);

        }else{
            // Shown as on only when login data is stored and the preference is true; with support
            // but either condition missing, the row is dimmed yet stays clickable.
            if(loginData!=null&&isBioMetricEnabled){
                fingerprintview.setAlpha(1f);
                fingerprintSwitch.setClickable(true);
                fingerprintSwitch.setChecked(true);
                fingerprintEnabled.setVisibility(View.VISIBLE);
            }else{
                fingerprintEnabled.setVisibility(View.INVISIBLE);
                fingerprintSwitch.setAlpha(0.4f);
                fingerprintview.setAlpha(0.4f);
            }
        }

        // Attached after the initial setChecked calls above, so they do not fire the listener or
        // overwrite the saved preference.
        listenSwitchChange();

    }

    private void listenSwitchChange() {
        fingerprintSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                 applyFingerprintState(buttonView,isChecked);
            }
        });
    }

    /**
     * Applies a toggle: full opacity and the enabled label when on, 0.4 opacity and hidden label
     * when off, then saves isChecked as BIOMETRICS_ENABLED. The setChecked calls pass the value
     * the switch already has, so the listener is not called again. Turning it on also marks
     * BIOMETRIC_AFTER_LOGIN_SHOWN as true; turning it off leaves that flag as it was.
     */
    public void applyFingerprintState(CompoundButton buttonView,boolean isChecked){

        if (isChecked) {
            fingerprintSwitch.setChecked(true);
            fingerprintSwitch.setAlpha(1f);
            fingerprintview.setAlpha(1f);
            fingerprintEnabled.setVisibility(View.VISIBLE);
            PreferenceStorage.saveBooleanPref(this,"BIOMETRIC_AFTER_LOGIN_SHOWN",true);
        } else {
            fingerprintSwitch.setChecked(false);
            fingerprintview.setAlpha(0.4f);
            fingerprintSwitch.setAlpha(0.4f);
            fingerprintEnabled.setVisibility(View.INVISIBLE);
        }
        PreferenceStorage.saveBooleanPref(this,"BIOMETRICS_ENABLED",isChecked);
    }
}
