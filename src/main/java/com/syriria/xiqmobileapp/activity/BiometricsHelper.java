/*
 * Wraps AndroidX BiometricPrompt so a caller can show a fingerprint prompt with one call and get
 * the outcome through its own AuthenticationCallback. showBiometricDialog picks the path by API
 * level. On Android 10 and below it first asks BiometricManager whether weak biometrics are
 * usable, then either opens the prompt or reports an error to the callback. On newer versions it
 * builds the prompt directly with the authenticators from getAuthenticators. FingerPrint allows
 * only strong biometrics and needs a Cancel button; Both also allows the device PIN, pattern or
 * password.
 */
package com.syriria.xiqmobileapp.activity;

import android.os.Build;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricsHelper {

    public enum BiometricType {
        FingerPrint,
        Both,
    }

    private static final String TAG = "BiometricsHelper";
    /**
     * Hosts the prompt and supplies the main-thread executor for its callbacks.
     */
    private final FragmentActivity activity;
    /**
     * Set only on the above-Q path of showBiometricDialog; cancelAuthentication calls through it.
     */
    private BiometricPrompt biometricPrompt;


    public BiometricsHelper(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Checks BIOMETRIC_WEAK, a lower bar than the BIOMETRIC_STRONG used on newer versions.
     */
    private void showAuthenticationScreen(BiometricPrompt.AuthenticationCallback authenticationCallback, final BiometricType biometricType) {
        BiometricManager biometricManager = BiometricManager.from(activity);

        // Each case falls through into the log lines of the cases below it.
        int canAuthenticate = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK);
        switch (canAuthenticate) {
            case BiometricManager.BIOMETRIC_SUCCESS:
                openBiometricDialog(authenticationCallback, biometricType);
            case BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE:
                Log.e(TAG, "No biometric features available on this device.");
            case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                Log.e("TAG", "Biometric features are currently unavailable.");
            case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                Log.e("TAG", "The user hasn't associated any biometric credentials with their account.");
        }
        Log.e("TAG", "The user hasn't associated any biometric credentials with their account.");
        // The BiometricManager codes for no hardware, unavailable hardware and none enrolled equal
        // the prompt's error codes for the same cases.
        if (canAuthenticate != BiometricManager.BIOMETRIC_SUCCESS) {
            // Callers learn that the device cannot authenticate only through this error handler;
            // BioMetricsDialog, for example, passes it to the host and dismisses.
            authenticationCallback.onAuthenticationError(canAuthenticate, "Biometric authentication is not available.");
        }

    }

    private void openBiometricDialog(BiometricPrompt.AuthenticationCallback authenticationCallback, BiometricType biometricType) {
        Log.d(TAG, "Device supports biometric auth");


        Executor executor = ContextCompat.getMainExecutor(activity);
        BiometricPrompt biometricPrompt = new BiometricPrompt(activity, executor, authenticationCallback);
        BiometricPrompt.PromptInfo promptInfo;

        // FingerPrint gets a Cancel button. Other types allow device credentials instead, because
        // BiometricPrompt rejects a negative button together with device credentials.
        if(biometricType == BiometricType.FingerPrint) {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Biometric Authentication")
                    .setDescription("User needs to be authenticated before using the app")
                    .setNegativeButtonText("Cancel")
                    .build();
        } else {
            promptInfo = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Biometric Authentication")
                    .setDescription("User needs to be authenticated before using the app")
                    .setDeviceCredentialAllowed(true)
                    .build();
        }

        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Example: Both yields BIOMETRIC_STRONG | DEVICE_CREDENTIAL, so a PIN, pattern or password
     * also works. FingerPrint falls to default and yields BIOMETRIC_STRONG alone.
     */
    private int getAuthenticators(BiometricType biometricType) {
        switch (biometricType) {
            case Both:
                return BiometricManager.Authenticators.BIOMETRIC_STRONG | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
            default:
                return BiometricManager.Authenticators.BIOMETRIC_STRONG;
        }
    }

    public void cancelAuthentication() {
        biometricPrompt.cancelAuthentication();
    }

    public void showBiometricDialog(BiometricPrompt.AuthenticationCallback authenticationCallback, BiometricType biometricType) {
        // Android 10 (API 29) and older go through the availability check in
        // showAuthenticationScreen. Newer versions skip it and let the prompt report an unusable
        // sensor through onAuthenticationError.
        if(Build.VERSION.SDK_INT<= Build.VERSION_CODES.Q) {
            showAuthenticationScreen(authenticationCallback, biometricType);
        }
        else {
            Executor executor = ContextCompat.getMainExecutor(activity);
            biometricPrompt = new BiometricPrompt(activity, executor, authenticationCallback);

            BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Log in using Fingerprint")
                    .setAllowedAuthenticators(getAuthenticators(biometricType));

            // A negative button is required when device credentials are not allowed, so only
            // FingerPrint sets one.
            if(biometricType == BiometricType.FingerPrint) {
                builder.setNegativeButtonText("Cancel");
            }

            biometricPrompt.authenticate(builder.build());
        }

    }


}
