/*
 * Shown after login, this dialog lets the user turn biometric login on or off and then continue.
 * Opening it records in preferences that it was shown. Each change of the switch writes the
 * enabled flag and relabels the button. With the switch on, the button runs a fingerprint prompt
 * through BiometricsHelper and reports success or error to the host callback. With the switch off,
 * it completes at once. The callback comes from setBiometricsAuthCompleted; without it the dialog
 * only dismisses.
 */
package com.syriria.xiqmobileapp.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.DialogFragment;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.google.android.material.switchmaterial.SwitchMaterial;

//Biometrics after login flow

public class BioMetricsDialog extends DialogFragment implements  View.OnClickListener{

    private Button homeButton;
    private SwitchMaterial fingerprintSwitch;
    /**
     * May stay null; errorAuth and processComplete then only dismiss.
     */
    private BiometricsAuthCompleted biometricsAuthCompleted;
    private TextView enabledlbl;

    /**
     * Host callback. processComplete runs when the user skips biometrics or passes the prompt.
     * handleAuthError runs on a prompt error. A rejected attempt leaves the prompt open for another
     * try. The dialog dismisses itself after either callback.
     */
    public interface BiometricsAuthCompleted  {
        void processComplete();
        void  handleAuthError();
    }

    /**
     * Empty. onViewCreated gives the home button its own listener, replacing this one, and no
     * other view here registers this method.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.biometrics_dialog, container);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Written as soon as the view exists, before any choice is made, so the flag is set even
        // if the user leaves without pressing the button.
        PreferenceStorage.saveBooleanPref(getActivity(), "BIOMETRIC_AFTER_LOGIN_SHOWN", true);
        homeButton = view.findViewById(R.id.home_button );
        homeButton.setOnClickListener(this);

        fingerprintSwitch  = view.findViewById(R.id.fingerprint_switch);
        enabledlbl = view.findViewById(R.id.enabled);

        Dialog dialog = getDialog();
        // A transparent window background means only the inflated layout is drawn, without the
        // default dialog background.
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(fingerprintSwitch.isChecked()) {
                    showBiometricsAuthentication();
                } else {
                    processComplete();
                }
            }
        });

        // The preference changes as soon as the switch moves, not when the button is pressed. A
        // failed or cancelled prompt therefore leaves biometrics marked enabled.
        fingerprintSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked) {
                homeButton.setText("Log in using Fingerprint");
                enabledlbl.setVisibility(View.VISIBLE);
                PreferenceStorage.saveBooleanPref(getActivity(), "BIOMETRICS_ENABLED", true);
            } else {
                homeButton.setText("Home");
                enabledlbl.setVisibility(View.INVISIBLE);
                PreferenceStorage.saveBooleanPref(getActivity(), "BIOMETRICS_ENABLED", false);
            }
        });

    }

    private void errorAuth() {
        if(biometricsAuthCompleted != null) {
            biometricsAuthCompleted.handleAuthError();
        }
        dismiss();
    }

    private void processComplete() {
        if(biometricsAuthCompleted != null) {
            biometricsAuthCompleted.processComplete();
        }
        dismiss();
    }

    /**
     * A new helper is built on each press. It delivers callbacks on the main executor, so these
     * methods can touch the dialog directly.
     */
    private void showBiometricsAuthentication() {
        BiometricsHelper biometricsHelper = new BiometricsHelper(getActivity());
        BiometricPrompt.AuthenticationCallback authenticationCallback = new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                errorAuth();
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(getActivity().getApplicationContext(), "Authentication failed",
                        Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                processComplete();
            }
        };

        biometricsHelper.showBiometricDialog(authenticationCallback, BiometricsHelper.BiometricType.FingerPrint);
    }

    public void setBiometricsAuthCompleted(BiometricsAuthCompleted biometricsAuthCompleted) {
        this.biometricsAuthCompleted = biometricsAuthCompleted;
    }

}
