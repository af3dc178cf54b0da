package com.syriria.xiqmobileapp.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.DataValidator;
import com.google.mlkit.vision.barcode.internal.BarcodeScannerImpl;

import e7.s0_2;

import j8.o_2;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import r5.e0_2;

import app.generated.e9_2;
import app.generated.v8_2;
import app.generated.y8_2;

import t.a0_2;
import t.d0_2;
import t.i0_2;
import t.m0_2;
import t.q0_2;
import t.v_2;
import t.w_2;

import app.annotation.d4_2;
import app.annotation.e6_2;
import app.annotation.g4_2;
import app.annotation.h4_2;
import app.annotation.l4_2;
import app.annotation.u5_2;
import app.annotation.y5_2;

import u.e1_2;
import u.h0_2;
import u.k0_2;
import u.o0_2;
import u.t0_2;
import u.x_2;

/**
 * Shows a camera preview and scans barcodes with ML Kit. The activity finishes with the first
 * scanned value that is not a MAC address.
 */
public class ScanDeviceByMlKitActivity extends BaseActivity {

    private static final String TAG = ScanDeviceByMlKitActivity.class.getName();
    private static final int PERMISSION_CAMERA_REQUEST = 1;
    private static final double RATIO_4_3_VALUE = 4.0 / 3.0;
    private static final double RATIO_16_9_VALUE = 16.0 / 9.0;
    public boolean isTorchOn = false;
    private PreviewView previewView;
    private q0_2 previewUseCase;
    private a0_2 analysisUseCase;
    private androidx.camera.lifecycle.b_2 cameraProvider;
    private t.m_2 cameraSelector;
    private int screenAspectRatio;
    private t.h_2 mCameraManager;
    private int failureCounter = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_device_by_mlkit);

        previewView = findViewById(R.id.previewView);
        ImageView btnExit = findViewById(R.id.btnExit);
        ImageView switchFlashlight = findViewById(R.id.switchFlashlightButton);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The ratio is taken once, from the display size at creation, and reused for both the
        // preview and the analysis configs.
        screenAspectRatio = aspectRatio(metrics.widthPixels, metrics.heightPixels);

        btnExit.setOnClickListener(view -> finish());
        switchFlashlight.setOnClickListener(view -> switchFlashlight());

        // Devices without a flash never show the toggle.
        if (!hasFlash()) {
            switchFlashlight.setVisibility(View.GONE);
        }

        setupCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (requestCode == PERMISSION_CAMERA_REQUEST) {
            if (isCameraPermissionGranted()) {
                bindCameraUseCases();
            } else {
                // The toast is shown only when Android will not show a rationale again, meaning
                // the user must grant the permission in settings. The activity closes either way.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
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

        int idCameraType = 1;
        LinkedHashSet<t.k_2> cameraFilters = new LinkedHashSet<>();
        cameraFilters.add(new k0_2(idCameraType));
        cameraSelector = new t.m_2(cameraFilters);

        Application application = getApplication();
        b.c_2.e(application, "Context must not be null.");

        // Get the shared CameraX instance, configuring it on first use
        q7.a_2 cameraXFuture;
        // A future that already completed with an error is dropped, so a new initialization is
        // started below instead of reusing the failed result.
        synchronized (v_2.m) {
            boolean configured = v_2.o != null;
            cameraXFuture = v_2.c();
            if (cameraXFuture.isDone()) {
                try {
                    cameraXFuture.get();
                } catch (InterruptedException e) {
                    throw new RuntimeException("Unexpected thread interrupt. Should not be possible since future is already complete.",
                            e);
                } catch (ExecutionException e) {
                    v_2.f();
                    cameraXFuture = null;
                }
            }
            if (cameraXFuture == null) {
                // Configuration happens only the first time. Later calls reuse the stored provider
                // and only restart initialization.
                if (!configured) {
                    w_2.b_2 configProvider = v_2.b(application);
                    if (configProvider == null) {
                        throw new IllegalStateException("CameraX is not configured properly. The most likely cause is you did not include a default implementation in your build such as 'camera-camera2'.");
                    }
                    b.c_2.g(v_2.o == null,
                            "CameraX has already been configured. To use a different configuration, shutdown() must be called.");
                    v_2.o = configProvider;
                    Integer minLogLevel = configProvider.getCameraXConfig().f(w_2.y_3, null);
                    if (minLogLevel != null) {
                        m0_2.a = minLogLevel;
                    }
                }
                v_2.d(application);
                cameraXFuture = v_2.c();
            }
        }

        // Turn the CameraX future into the camera provider future
        Executor directExecutor = b.c_2.l();
        x.e_2 providerFunction = new x.e_2(e1_2.c);
        x.b_2 cameraProviderFuture = new x.b_2<>(providerFunction, cameraXFuture);
        cameraXFuture.a(cameraProviderFuture, directExecutor);

        Executor mainExecutor = ContextCompat.getMainExecutor(getApplication());
        cameraProviderFuture.c.a(() -> onCameraProviderReady(cameraProviderFuture), mainExecutor);
    }

    private boolean hasFlash() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    private void bindCameraUseCases() {
        bindPreviewUseCase();
        bindAnalyseUseCase();
    }

    private void bindPreviewUseCase() {

        // Nothing is bound until the provider future has completed. onCameraProviderReady calls
        // this again once it has.
        if (cameraProvider == null) {
            return;
        }

        if (previewUseCase != null) {
            cameraProvider.b(previewUseCase);
        }

        o0_2 previewConfig = o0_2.A();
        q0_2.b_2 builderPrev = new q0_2.b_2(previewConfig);
        previewConfig.C(h0_2.b, x_2.c_2.OPTIONAL, screenAspectRatio);
        // Per the message, aspect ratio and target resolution cannot both be set. Only the ratio
        // is set here.
        if (previewConfig.f(h0_2.b, null) != null && previewConfig.f(h0_2.d, null) != null) {
            throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
        }
        q0_2 preview = new q0_2(builderPrev.b());
        previewUseCase = preview;

        // Attach the preview view's surface provider to the use case
        q0_2.d_2 surfaceProvider = previewView.getSurfaceProvider();
        Executor surfaceExecutor = q0_2.s;
        s0_2.f();
        if (surfaceProvider == null) {
            preview.l = null;
            preview.c = 2;
            preview.i();
        } else {
            preview.l = surfaceProvider;
            preview.m = surfaceExecutor;
            preview.c = 1;
            preview.i();
            if (preview.p) {
                if (preview.r()) {
                    preview.s();
                    preview.p = false;
                }
            } else if (preview.g != null) {
                preview.k = preview.q(preview.b(), (t0_2) preview.f, preview.g).e();
                preview.h();
            }
        }

        try {
            // If binding fails the error is only logged. mCameraManager then stays null, and
            // switchFlashlight's catch absorbs the resulting exception.
            mCameraManager = cameraProvider.a(this, cameraSelector, previewUseCase);
        } catch (Exception exc) {
            Log.e(TAG, "Error: " + exc.getMessage());
        }
    }

    /**
     * Orientation does not matter because the long side is divided by the short side. A 1080x2340
     * screen gives 2.17, which is 0.39 from 16:9 and 0.83 from 4:3, so it returns 1. A 1536x2048
     * screen gives 1.33 and returns 0. Ties go to 4:3.
     */
    private int aspectRatio(int width, int height) {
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
        m8.d_2 scannerFactory = j8.h_2.c().a(m8.d_2.class);
        l8.c_2 defaultOptions = BarcodeScannerImpl.h;
        m8.f_2 scannerTask = (m8.f_2) scannerFactory.a.b(defaultOptions);
        j8.d_2 executorSelector = scannerFactory.b;
        Executor scannerExecutor = executorSelector.a.get();
        y8_2 scannerLogger = e9_2.a(m8.a_2.b());
        BarcodeScannerImpl scanner1 = new BarcodeScannerImpl(defaultOptions, scannerTask, scannerExecutor, scannerLogger);

        if (cameraProvider == null) {
            return;
        }

        if (analysisUseCase != null) {
            cameraProvider.b(analysisUseCase);
        }

        o0_2 analysisConfig = o0_2.A();
        a0_2.c_2 builder = new a0_2.c_2(analysisConfig);
        analysisConfig.C(h0_2.b, x_2.c_2.OPTIONAL, screenAspectRatio);
        if (analysisConfig.f(h0_2.b, null) != null && analysisConfig.f(h0_2.d, null) != null) {
            throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
        }
        analysisUseCase = new a0_2(builder.b());

        // Run the analyzer on its own executor
        ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
        a0_2 imageAnalysis = analysisUseCase;
        a0_2.a_2 analyzer = imageProxy -> processImageProxy(scanner1, imageProxy);
        synchronized (imageAnalysis.m) {
            d0_2 abstractAnalyzer = imageAnalysis.l;
            s.f_2 wrappedAnalyzer = new s.f_2(imageAnalysis, analyzer);
            synchronized (abstractAnalyzer.d) {
                abstractAnalyzer.a = wrappedAnalyzer;
                abstractAnalyzer.c = cameraExecutor;
            }
            // The state update runs only when no analyzer was set before.
            if (imageAnalysis.n == null) {
                imageAnalysis.c = 1;
                imageAnalysis.i();
            }
            imageAnalysis.n = analyzer;
        }

        try {
            cameraProvider.a(this, cameraSelector, analysisUseCase);
        } catch (Exception exc) {
            Log.e(TAG, "Error: " + exc.getMessage());
        }
    }

    @SuppressLint("UnsafeExperimentalUsageError")
    private void processImageProxy(l8.b_2 barcodeScanner, i0_2 imageProxy) {
        Image mediaImage = imageProxy.C();
        int rotationDegrees = imageProxy.m().a();
        long startTime = SystemClock.elapsedRealtime();

        com.google.android.gms.common.internal.f_2.f(mediaImage, "Please provide a valid image");
        // Any rotation other than a right angle throws here, before any buffer is touched.
        com.google.android.gms.common.internal.f_2.b(rotationDegrees == 0 || rotationDegrees == 90 || rotationDegrees == 180 || rotationDegrees == 270, "Invalid rotation. Only 0, 90, 180, 270 are supported currently.");
        com.google.android.gms.common.internal.f_2.b(mediaImage.getFormat() == ImageFormat.JPEG || mediaImage.getFormat() == ImageFormat.YUV_420_888, "Only JPEG and YUV_420_888 are supported now");

        Image.Plane[] planes = mediaImage.getPlanes();
        n8.a_2 image;
        int byteBufferSize;
        if (mediaImage.getFormat() == ImageFormat.JPEG) {
            byteBufferSize = mediaImage.getPlanes()[0].getBuffer().limit();
            com.google.android.gms.common.internal.f_2.b(mediaImage.getFormat() == ImageFormat.JPEG, "Only JPEG and YUV_420_888 are supported now");
            Image.Plane[] inputPlanes = mediaImage.getPlanes();
            if (inputPlanes == null || inputPlanes.length != 1) {
                throw new IllegalArgumentException("Unexpected image format, JPEG should have exactly 1 image plane");
            }
            ByteBuffer inputBuffer = inputPlanes[0].getBuffer();
            byte[] inputBytes;
            // Rewind before copying so all bytes up to the limit are read, not just those after
            // the current position.
            inputBuffer.rewind();
            int length = inputBuffer.limit();
            inputBytes = new byte[length];
            inputBuffer.get(inputBytes);
            Bitmap bitmap = BitmapFactory.decodeByteArray(inputBytes, 0, inputBytes.length);
            int width = mediaImage.getWidth();
            int height = mediaImage.getHeight();
            Bitmap bitmap1;
            // The JPEG path bakes the rotation into the bitmap, so the image below is built with
            // rotation 0. The YUV path instead passes rotationDegrees through to the scanner.
            if (rotationDegrees == 0) {
                bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width, height);
            } else {
                Matrix mat = new Matrix();
                mat.postRotate(rotationDegrees);
                bitmap1 = Bitmap.createBitmap(bitmap, 0, 0, width, height, mat, true);
            }
            image = new n8.a_2(bitmap1, 0);
        } else {
            // Planes are rewound so the scanner reads each buffer from its start, whatever
            // position an earlier reader left behind.
            for (Image.Plane plane : planes) {
                if (plane.getBuffer() != null) {
                    plane.getBuffer().rewind();
                }
            }
            // YUV 4:2:0 carries two chroma planes at a quarter of the luma size each, so the total
            // is about 1.5 times the Y plane. For example, a 640x480 Y plane of 307200 bytes gives
            // 460800. This value is only used for metrics.
            byteBufferSize = mediaImage.getPlanes()[0].getBuffer().limit() * 3 / 2;
            image = new n8.a_2(mediaImage, mediaImage.getWidth(), mediaImage.getHeight(), rotationDegrees);
        }

        int format = mediaImage.getFormat();
        int height = mediaImage.getHeight();
        int width = mediaImage.getWidth();

        // Logger for the "vision-common" library
        y5_2 metricsRecorder;
        synchronized (e6_2.class) {
            Boolean enableFirelog = Boolean.TRUE;
            v2.d_2 eventPriority = v2.d_2.VERY_LOW;
            Integer firelogEventType = 0;
            Boolean enableClearcut = e6_2.b.contains("vision-common");
            String missing = "";
            if (enableClearcut == null) {
                missing = missing.concat(" enableClearcut");
            }
            if (enableFirelog == null) {
                missing = missing.concat(" enableFirelog");
            }
            if (firelogEventType == null) {
                missing = missing.concat(" firelogEventType");
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException(missing.length() != 0 ? "Missing required properties:".concat(missing)
                        : new String("Missing required properties:"));
            }
            u5_2 loggingOptions = new u5_2("vision-common", enableClearcut, true, eventPriority, firelogEventType);
            synchronized (e6_2.class) {
                if (e6_2.a == null) {
                    e6_2.a = new e0_2(2);
                }
                metricsRecorder = (y5_2) e6_2.a.b(loggingOptions);
            }
        }

        // This measures only the time from frame arrival to building the scanner input, not the
        // scan itself.
        long constructionLatencyMs = SystemClock.elapsedRealtime() - startTime;
        l4_2 event = l4_2.INPUT_IMAGE_CONSTRUCTION;
        Objects.requireNonNull(metricsRecorder);
        long currentTime = SystemClock.elapsedRealtime();
        Long lastRecordTime = metricsRecorder.h.get(event);
        // Record the image construction event at most once every 30 seconds
        boolean shouldRecord = lastRecordTime == null || currentTime - lastRecordTime > TimeUnit.SECONDS.toMillis(30L);
        if (shouldRecord) {
            metricsRecorder.h.put(event, currentTime);
            c3.h_2 metadataBuilder = new c3.h_2();
            switch (format) {
                case -1:
                    metadataBuilder.e = d4_2.BITMAP;
                    break;
                case ImageFormat.YUV_420_888:
                    metadataBuilder.e = d4_2.YUV_420_888;
                    break;
                case ImageFormat.YV12:
                    metadataBuilder.e = d4_2.YV12;
                    break;
                case ImageFormat.NV16:
                    metadataBuilder.e = d4_2.NV16;
                    break;
                case ImageFormat.NV21:
                    metadataBuilder.e = d4_2.NV21;
                    break;
                default:
                    metadataBuilder.e = d4_2.UNKNOWN_FORMAT;
            }
            metadataBuilder.d = g4_2.ANDROID_MEDIA_IMAGE;
            // Masking with 0x7fffffff clears the sign bit, so the recorded sizes and latency are
            // never negative.
            metadataBuilder.f = byteBufferSize & 0x7fffffff;
            metadataBuilder.h = height & 0x7fffffff;
            metadataBuilder.g = width & 0x7fffffff;
            metadataBuilder.c = constructionLatencyMs & 0x7fffffffffffffffL;
            metadataBuilder.i = rotationDegrees & 0x7fffffff;
            h4_2 metadata = new h4_2(metadataBuilder);
            j2.c_2 eventBuilder = new j2.c_2(7);
            eventBuilder.f = metadata;
            h8.a_2 request = new h8.a_2(eventBuilder);
            o_2.INSTANCE.execute(new v8_2(metricsRecorder, request, event));
        }

        y5.d_2<List<l8.a_2>> scanTask = barcodeScanner.I(image);
        y5.m_2 scanTaskImpl = (y5.m_2) scanTask;
        Executor listenerExecutor = y5.f_2.a;
        scanTaskImpl.b.b(new y5.j_2<>(listenerExecutor, this::onBarcodesScanned));
        scanTaskImpl.g();
        scanTaskImpl.b.b(new y5.i_2<>(listenerExecutor, ScanDeviceByMlKitActivity::onScanFailed));
        scanTaskImpl.g();
        // CameraX delivers no further frames to the analyzer until this proxy is closed, so it is
        // closed in this listener, which runs whether the scan succeeded or failed. Closing it
        // earlier would release the image while the scanner may still be reading it.
        scanTaskImpl.b.b(new y5.h_2<>(listenerExecutor, task -> {
            imageProxy.close();
            Log.e(TAG, "Completed");
        }));
        scanTaskImpl.g();
    }

    private void onBarcodesScanned(List<l8.a_2> barcodes) {
        for (l8.a_2 it : barcodes) {
            String resultValue = it.a.b();
            // A value such as "PROG#:ABC123;X" is reduced to "ABC123" before the MAC check.
            if (!TextUtils.isEmpty(resultValue) && resultValue.contains("PROG#:")) {
                resultValue = this.getSerialNumberForQRCode(resultValue);
            }
            Log.d(TAG, "Result value is: ${it.rawValue}");
            // MAC address values are skipped. The first other value is returned to the caller as
            // SCANNED_SERIAL_NUMBER with RESULT_OK.
            if (!DataValidator.isMacAddr(resultValue)) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("SCANNED_SERIAL_NUMBER", resultValue);
                setResult(RESULT_OK, resultIntent);
                Log.d(TAG, "Result value is: ${it.rawValue}");
                finish();
            }
        }
    }

    private static void onScanFailed(Exception it) {
        Log.e(TAG, "Failed: " + it.getMessage());
    }

    /**
     * Only the part before the first ';' is kept, and every "PROG#:" in it is removed. Input
     * without ';' keeps the whole string minus the prefix. split never returns an empty array for
     * this input, so split[0] always exists.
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
    private void switchFlashlight() {
        try {
            // The method returns before isTorchOn changes, so the flag only flips when the torch
            // can actually be switched.
            if (!mCameraManager.c().f()) {
                return;
            }

            t.i_2 cameraControl;

            if (isTorchOn) {
                isTorchOn = false;
                cameraControl = mCameraManager.b();

            } else {
                isTorchOn = true;
                cameraControl = mCameraManager.b();
            }

            ((n.j_2) cameraControl).e(isTorchOn);

        } catch (Exception e) {
            Log.e(TAG, "Error in flash : " + e.getMessage());

        }
    }

    /**
     * This runs on the main executor, because binding use cases to this lifecycle has to happen on
     * the main thread.
     */
    private void onCameraProviderReady(q7.a_2 cameraProviderFuture) {

        try {
            cameraProvider = (androidx.camera.lifecycle.b_2) cameraProviderFuture.get();
            if (isCameraPermissionGranted()) {
                bindCameraUseCases();
            } else {
                // The request code must equal PERMISSION_CAMERA_REQUEST so that
                // onRequestPermissionsResult binds the use cases.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            }
        } catch (Exception e) {
            Log.e(TAG, "Unhandled exception: " + e.getMessage());
        }
    }
}
