package com.syriria.xiqmobileapp.activity;

import android.content.Context;

import androidx.biometric.BiometricManager;

public  class BiometricsUtils {

    public static boolean isFingerPrintSupportedOrEnabled(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);

        // True only when strong biometrics are both available and enrolled.
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == BiometricManager.BIOMETRIC_SUCCESS;
    }

}
