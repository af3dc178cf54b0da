/*
 * Drives the barcode scanner screens under Robolectric by feeding them PNG images of
 * ZXing-rendered barcodes, whose paths go into the "camera.frames" system property, and camera
 * flash support through "camera.flash". A caller activity starts the scanner for a result.
 * scanner() takes that request from the caller's shadow and brings up the scanner activity.
 * result() waits for the scanner to finish and hands its result code and intent back to the
 * caller, as the system would. The intent travels between the two in the static request field, so
 * each scanner() call must come before the result() call that answers it. The @After method clears
 * both properties so frames or flash settings from one test don't reach the next.
 */
package com.syriria.xiqmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.syriria.xiqmobileapp.activity.DeviceOnboardActivity;
import com.syriria.xiqmobileapp.activity.ScanDeviceActivity;
import com.syriria.xiqmobileapp.activity.ScanDeviceByMlKitActivity;
import com.syriria.xiqmobileapp.activity.WelcomeActivity;
import com.syriria.xiqmobileapp.model.DataHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** J32 (barcode scan onto onboarding) and the ZXing scanner screen, with the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends AppTestSupport {

    /**
     * Runs after every test, including failed ones; without it a later test's scanner could read
     * barcode frames or a flash setting left over from an earlier test in the same JVM.
     */
    @After
    public void cameraOff() {
        System.clearProperty("camera.frames");
        System.clearProperty("camera.flash");
    }

    /** A PNG of one barcode, as the camera would see it, in a temp file. */
    private static String barcode(Writer writer, BarcodeFormat format, String text, int w, int h) throws Exception {
        // The writer may return a matrix of a different size than w by h, so the image below takes
        // the matrix's own width and height.
        BitMatrix m = writer.encode(text, format, w, h);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < m.getHeight(); y++) {
            // Set modules become black (RGB 0) and clear ones white (0xffffff), giving a plain
            // opaque RGB picture with no alpha.
            for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        }
        File f = File.createTempFile("barcode", ".png");
        // The file must outlive this method because the scanner reads it later; it is removed only
        // when the JVM exits.
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        // The caller puts this path into the "camera.frames" property before the scan.
        return f.getPath();
    }

    /**
     * Sets the runtime CAMERA permission and the package manager's flash feature. It copies the
     * flash flag into the "camera.flash" property so both views of the device agree; the tests
     * call it before launching a scanner.
     */
    private static void camera(boolean granted, boolean flash) {
        Application app = (Application) app();
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        else shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        System.setProperty("camera.flash", String.valueOf(flash));
    }

    /**
     * The intent of the last scanner started for a result; scanner() writes it and result()
     * replays it to the caller. It is static and shared, so interleaving two scanners would answer
     * the wrong request.
     */
    private static Intent request;

    /** Starts the scanner the caller started for a result, as the system would. */
    private static ScanDeviceByMlKitActivity scanner(Activity caller) {
        // Takes the next activity the caller started for a result off the shadow's queue; it is
        // null when the caller started none, which the assertion reports.
        ShadowActivity.IntentForResult i = shadowOf(caller).getNextStartedActivityForResult();
        assertNotNull("no scanner started for a result", i);
        request = i.intent;
        return follow(ScanDeviceByMlKitActivity.class);
    }

    /** Hands the scanner's result back to its caller, as the system does; returns the dialog shown then. */
    private static AlertDialog result(Activity caller, ScanDeviceByMlKitActivity scan) {
        // Blocks until the scanner calls finish, which is when its result code and intent are set.
        waitFor("the scanner to finish", scan::isFinishing);
        // Delivers the scanner's result to the caller's onActivityResult with the original
        // request, the way the system returns a result.
        shadowOf(caller).receiveResult(request, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        // Runs the work the caller posted on the main thread, so any confirmation dialog is on
        // screen before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestDialog may return a dialog from earlier in the test, which is why the test
        // resets ShadowDialog before it expects none.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog d) {
        // AlertDialog shows its message text in the platform view android.R.id.message.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void j32ScanBarcodeOntoOnboarding() throws Exception {
        clickText(signedInList(), "Onboard");
        WelcomeActivity welcome = follow(WelcomeActivity.class);
        // Scanning needs the managed device data loaded first, so the test waits for DataHolder to
        // report it received.
        waitFor("the managed devices", () -> DataHolder.getInstance().getUpdateDataRecvd());
        camera(true, true);

        // A MAC address label is skipped; the scanner waits for another code.
        System.setProperty("camera.frames", barcode(new Code128Writer(), BarcodeFormat.CODE_128, "D854A2011099", 400, 120));
        clickText(welcome, "Scan");
        ScanDeviceByMlKitActivity scan = scanner(welcome);
        // Gives the scanner 1.5 s of real time to read the Code 128 frames; still not finishing
        // afterwards shows the MAC label was rejected rather than returned.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("a MAC address was taken", scan.isFinishing());
        // The QR label "PROG#:<serial>;..." gives its serial, which is offered for confirmation.
        System.setProperty("camera.frames", barcode(new QRCodeWriter(), BarcodeFormat.QR_CODE,
                "PROG#:1944Y-40001;MODEL:9000-24W;MAC:00:04:96:9C:40:01", 300, 300));
        // result() waits until the scanner has read the new QR frames and finished, then returns
        // the confirmation dialog the Welcome screen shows.
        AlertDialog confirm = result(welcome, scan);
        // Only the value after "PROG#:" up to the first ";" is offered: "1944Y-40001"; the MODEL
        // and MAC parts are dropped.
        assertEquals("Click Continue if the serial number is correct. \n Serial number: 1944Y-40001", message(confirm));
        // Continue opens onboarding with the confirmed serial filled in.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DeviceOnboardActivity onboard = follow(DeviceOnboardActivity.class);
        assertEquals("1944Y-40001", text(onboard.getWindow().getDecorView(), R.id.device_serial));

        // The scanner of the onboarding screen: a MAC written with colons is no serial, so it scans again.
        System.setProperty("camera.frames", barcode(new QRCodeWriter(), BarcodeFormat.QR_CODE, "D8:54:A2:01:10:99", 300, 300));
        click(onboard, R.id.btn_onboard_scan);
        ScanDeviceByMlKitActivity again = scanner(onboard);
        // Clears the remembered dialog so that a null from result() proves no new confirmation
        // appeared for the colon-separated MAC.
        ShadowDialog.reset();
        assertNull(result(onboard, again));
        System.setProperty("camera.frames", barcode(new QRCodeWriter(), BarcodeFormat.QR_CODE, "02301907150099", 300, 300));
        // The onboarding screen starts a fresh scanner for a result, so scanner() is called again
        // to take its new request.
        confirm = result(onboard, scanner(onboard));
        assertEquals("Click Continue if the serial number is correct. \n Serial number: 02301907150099", message(confirm));
        // Declining the serial must start yet another scan; the final scanner() call fails its
        // assertion if onboarding starts none.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        scanner(onboard);
    }

    @Test
    public void scannerCameraPermissionAndFlashlight() {
        // Refused camera: the toast, and the scanner closes; no flash: no flashlight button.
        camera(false, false);
        ScanDeviceByMlKitActivity scan = launch(ScanDeviceByMlKitActivity.class, new Intent());
        // With no flash feature set, the flashlight button is hidden.
        assertEquals(View.GONE, scan.findViewById(R.id.switchFlashlightButton).getVisibility());
        assertEquals(Manifest.permission.CAMERA, shadowOf(scan).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is simulated by calling the permission callback directly with the request
        // code the scanner used.
        scan.onRequestPermissionsResult(shadowOf(scan).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(scan.getString(R.string.give_camera_permission), latestToast());
        assertTrue(scan.isFinishing());

        // With a flash the button toggles the torch.
        camera(true, true);
        scan = launch(ScanDeviceByMlKitActivity.class, new Intent());
        click(scan, R.id.switchFlashlightButton);
        // isTorchOn flips on each press of the flashlight button.
        assertTrue(scan.isTorchOn);
        click(scan, R.id.switchFlashlightButton);
        assertFalse(scan.isTorchOn);
        click(scan, R.id.btnExit);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void zxingScannerScreen() {
        camera(true, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as back-facing so the ZXing barcode view has a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        ScanDeviceActivity scan = launch(ScanDeviceActivity.class, new Intent(app(), ScanDeviceActivity.class));
        DecoratedBarcodeView view = scan.findViewById(R.id.zxing_barcode_scanner);
        assertNotNull(view.getBarcodeView());
        // The torch can only be switched once the camera instance exists and is open, so the
        // clicks below wait for it.
        waitFor("the camera", () -> view.getBarcodeView().getCameraInstance() != null && view.getBarcodeView().getCameraInstance().isOpen());
        click(scan, R.id.switch_flashlight);
        assertTrue(scan.isTorchOn);
        click(scan, R.id.switch_flashlight);
        assertFalse(scan.isTorchOn);
        clickText(scan, "Back");
        assertTrue(scan.isFinishing());
    }
}
