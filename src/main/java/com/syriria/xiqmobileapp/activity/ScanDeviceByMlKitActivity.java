/*
 * Scans barcodes with the camera and returns the first accepted value to the calling activity as
 * the "SCANNED_SERIAL_NUMBER" extra with RESULT_OK. onCreate picks an aspect ratio and calls
 * setupCamera, which waits for the shared camera provider. The provider listener then binds the
 * preview and analysis use cases, or first asks for camera permission and binds from
 * onRequestPermissionsResult. Frames reach ML Kit on a single background thread, and accepted
 * results finish the activity. The torch toggle relies on the camera field, which only the preview
 * binding sets.
 */
package com.syriria.xiqmobileapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Image;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.DataValidator;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanDeviceByMlKitActivity extends BaseActivity {

    private static final String TAG = ScanDeviceByMlKitActivity.class.getName();
    /**
     * Request code that onRequestPermissionsResult matches to recognise the camera permission
     * request sent from onCameraProviderReady.
     */
    private static final int PERMISSION_CAMERA_REQUEST = 1;
    /**
     * Reference ratios that aspectRatio compares the screen shape against.
     */
    private static final double RATIO_4_3_VALUE = 4.0 / 3.0;
    private static final double RATIO_16_9_VALUE = 16.0 / 9.0;
    /**
     * Torch state flipped by switchFlashlight; starts off because the torch is not enabled when
     * the camera is bound.
     */
    public boolean isTorchOn = false;
    private PreviewView previewView;
    private Preview previewUseCase;
    private ImageAnalysis analysisUseCase;
    private ProcessCameraProvider cameraProvider;
    private CameraSelector cameraSelector;
    private int screenAspectRatio;
    /**
     * Set only by bindPreviewUseCase and read by switchFlashlight.
     */
    private Camera camera;
    private int failureCounter = 0;
    /**
     * Runs the frame analyzer off the main thread, one frame at a time; shut down in onDestroy.
     */
    private final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device_by_mlkit);

        previewView = findViewById(R.id.previewView);
        ImageView btnExit = findViewById(R.id.btnExit);
        ImageView switchFlashlight = findViewById(R.id.switchFlashlightButton);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Example: a 1080x2340 screen gives 2340/1080 ≈ 2.17, which is ≈ 0.39 from 16:9 and ≈ 0.83
        // from 4:3, so 16:9 is chosen.
        screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels);

        btnExit.setOnClickListener(view -> finish());
        switchFlashlight.setOnClickListener(view -> switchFlashlight());

        // The button is hidden when the device reports no flash feature at all.
        if (!hasFlash()) {
            switchFlashlight.setVisibility(View.GONE);
        }

        // Binding does not happen here; it waits for the provider future, so cameraProvider is
        // still null right after this call.
        setupCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Results for other request codes skip this block and go only to the superclass.
        if (requestCode == PERMISSION_CAMERA_REQUEST) {
            if (isCameraPermissionGranted()) {
                bindCameraUseCases();
            } else {
                // The toast is shown only when Android will not show a rationale again, meaning
                // the user must grant the permission in settings. An interrupted request has no
                // permission to ask about. The activity closes either way.
                if (permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                    Toast.makeText(this, getString(R.string.give_camera_permission), Toast.LENGTH_LONG).show();
                }
                Log.e(TAG, "no camera permission");
                finish();
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    private void setupCamera() {

        // 1 is the value of CameraSelector.LENS_FACING_BACK, so the rear camera is required.
        int idCameraType = 1;
        cameraSelector = new CameraSelector.Builder().requireLensFacing(idCameraType).build();

        Application application = getApplication();

        // Get the shared camera provider
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(application);

        Executor mainExecutor = ContextCompat.getMainExecutor(getApplication());
        // The listener runs on the main thread, so binding, the permission request and any Toast
        // in onCameraProviderReady happen on the UI thread.
        cameraProviderFuture.addListener(() -> onCameraProviderReady(cameraProviderFuture), mainExecutor);
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Preview and analysis are bound in two separate calls to the same lifecycle and selector, and
     * CameraX adds each use case to the bound camera.
     */
    private void bindCameraUseCases() {
        bindPreviewUseCase();
        bindAnalyseUseCase();
    }

    private void bindPreviewUseCase() {

        // Guards calls made before the provider future has completed.
        if (cameraProvider == null) {
            return;
        }

        // Unbinding the previous preview first keeps a repeated call from leaving two preview use
        // cases bound.
        if (previewUseCase != null) {
            cameraProvider.unbind(previewUseCase);
        }

        Preview preview = new Preview.Builder().setTargetAspectRatio(screenAspectRatio).build();
        previewUseCase = preview;

        // Attach the preview view's surface provider to the use case
        preview.setSurfaceProvider(previewView.getSurfaceProvider());

        try {
            // If binding fails the error is only logged. camera then stays null, and
            // switchFlashlight's catch absorbs the resulting exception.
            camera = cameraProvider.bindToLifecycle(this, cameraSelector, previewUseCase);
        } catch (Exception exc) {
            Log.e(TAG, "Error: " + exc.getMessage());
        }
    }

    private int aspectRatio(int width, int height) {
        // Long side over short side makes the result independent of orientation; because of <=, a
        // tie picks 4:3. The return values 0 and 1 equal CameraX's AspectRatio.RATIO_4_3 and
        // RATIO_16_9.
        double previewRatio = (double) Math.max(width, height) / Math.min(width, height);
        if (Math.abs(previewRatio - RATIO_4_3_VALUE) <= Math.abs(previewRatio - RATIO_16_9_VALUE)) {
            // 4:3
            return 0;
        }
        // 16:9
        return 1;
    }

    private void bindAnalyseUseCase() {

        // Barcode scanner client with the default options
        BarcodeScanner scanner = BarcodeScanning.getClient();

        if (cameraProvider == null) {
            return;
        }

        // As with the preview, the old analysis use case is unbound so only one analyzer stays
        // attached.
        if (analysisUseCase != null) {
            cameraProvider.unbind(analysisUseCase);
        }

        analysisUseCase = new ImageAnalysis.Builder().setTargetAspectRatio(screenAspectRatio).build();

        // Run the analyzer on its own executor
        ImageAnalysis.Analyzer analyzer = imageProxy -> processImageProxy(scanner, imageProxy);
        analysisUseCase.setAnalyzer(cameraExecutor, analyzer);

        try {
            cameraProvider.bindToLifecycle(this, cameraSelector, analysisUseCase);
        } catch (Exception exc) {
            Log.e(TAG, "Error: " + exc.getMessage());
        }
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    private void processImageProxy(BarcodeScanner barcodeScanner, ImageProxy imageProxy) {
        Image mediaImage = imageProxy.getImage();
        int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
        InputImage image = InputImage.fromMediaImage(mediaImage, rotationDegrees);

        barcodeScanner.process(image)
                .addOnSuccessListener(this::onBarcodesScanned)
                .addOnFailureListener(ScanDeviceByMlKitActivity::onScanFailed)
                .addOnCompleteListener(task -> {
                    imageProxy.close();
                    Log.e(TAG, "Completed");
                });
    }

    /**
     * Task listeners without an executor run on the main thread, so setResult and finish are
     * called there. Barcodes are checked in order, and the first value that is not a MAC address
     * ends the scan; if none qualifies, nothing happens and the next frame is tried.
     */
    private void onBarcodesScanned(List<Barcode> barcodes) {
        for (Barcode barcode : barcodes) {
            String resultValue = barcode.getRawValue();
            // Only values containing "PROG#:" are reduced to their serial part; other values are
            // checked as they are.
            if (!TextUtils.isEmpty(resultValue) && resultValue.contains("PROG#:")) {
                resultValue = this.getSerialNumberForQRCode(resultValue);
            }
            Log.d(TAG, "Result value is: ${it.rawValue}");
            // Values that look like a MAC address are skipped so that scanning continues.
            if (!DataValidator.isMacAddr(resultValue)) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("SCANNED_SERIAL_NUMBER", resultValue);
                setResult(RESULT_OK, resultIntent);
                Log.d(TAG, "Result value is: ${it.rawValue}");
                finish();
                // Stops after the first accepted barcode, so later barcodes in the same frame are
                // ignored.
                break;
            }
        }
    }

    private static void onScanFailed(Exception e) {
        Log.e(TAG, "Failed: " + e.getMessage());
    }

    /**
     * Keeps the text before the first ';' and removes every "PROG#:" from it. Example:
     * "PROG#:SN123;rev2" gives "SN123". If the split yields no elements, the input is returned
     * unchanged.
     */
    private String getSerialNumberForQRCode(String input) {
        String serialNumber = input;
        String[] split = input.split(";");
        if (split != null && split.length > 0) {
            serialNumber = split[0].replace("PROG#:", "");
        }
        return serialNumber;
    }

    /**
     * Switch flashlight on - off and vice versa.
     */
    void switchFlashlight() {
        try {
            // Without a flash unit on the bound camera, the call does nothing and isTorchOn keeps
            // its value.
            if (!camera.getCameraInfo().hasFlashUnit()) {
                return;
            }

            CameraControl cameraControl;

            // Both branches get the same control; only the new flag value differs, and that value
            // is passed to enableTorch.
            if (isTorchOn) {
                isTorchOn = false;
                cameraControl = camera.getCameraControl();

            } else {
                isTorchOn = true;
                cameraControl = camera.getCameraControl();
            }

            cameraControl.enableTorch(isTorchOn);

        } catch (Exception e) {
            Log.e(TAG, "Error in flash : " + e.getMessage());

        }
    }

    /**
     * The listener runs only after the future is done, so get() returns at once or throws the
     * provider's failure. That failure is caught below, shows a toast and closes the activity.
     * Without permission, binding is left to onRequestPermissionsResult.
     */
    void onCameraProviderReady(ListenableFuture<ProcessCameraProvider> cameraProviderFuture) {

        try {
            cameraProvider = cameraProviderFuture.get();
            if (isCameraPermissionGranted()) {
                bindCameraUseCases();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, PERMISSION_CAMERA_REQUEST);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unhandled exception: " + e.getMessage());
            Toast.makeText(this, "The camera could not be started", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The analyzer's thread ends with the screen.
        cameraExecutor.shutdown();
        super.onDestroy();
    }
}
