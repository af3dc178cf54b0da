/*
 * Hosts a ZXing barcode scanner screen whose CaptureManager is set up from the launching intent
 * and then started decoding. Every lifecycle and save-state callback is forwarded to the manager
 * after the superclass runs. The activity also gives a flashlight toggle, hidden on devices
 * without a camera flash, and an exit button.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

import com.syriria.xiqmobileapp.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class ScanDeviceActivity extends BaseActivity {
    private CaptureManager captureManager;
    private DecoratedBarcodeView barcodeScannerView;
    private static final String TAG = ScanDeviceActivity.class.getName();
    public boolean isTorchOn = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device);

        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);

        captureManager = new CaptureManager(this, barcodeScannerView);
        // Reads scan options from the launching intent and restores the manager's saved state on
        // recreation.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);

        captureManager.decode();

        //hide flashlight button if flashlight isn't available
        ImageButton flashBtn = findViewById(R.id.switch_flashlight);
        if (!hasFlash()) {
            flashBtn.setVisibility(View.GONE);
        }
     }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    public void switchFlashlight(View view) {
        // Flips the flag and then tests its new value: starting from false, the first tap sets it
        // true and turns the torch on, and the second sets it false and turns it off.
        if (isTorchOn = !isTorchOn) {
            barcodeScannerView.setTorchOn();
        } else {
            barcodeScannerView.setTorchOff();
        }
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void exitAction(View view) {
       finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key press first, and the default handling runs only if it
        // does not consume the key.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
