/*
 * Robolectric tests drive device onboarding end to end: sign in, open onboarding from the device
 * list, enter a serial, hit or bypass the licence gate, walk the location and policy wizard, add
 * photos and leave. Helpers chain screens by following each activity the app starts, so every test
 * must follow them in the order they are started. Wizard state lives in the DataHolder singleton,
 * which tests both set and read. The server's view is checked by fetching JSON for the signed-in
 * session. Timers and polling run by idling the main looper in virtual time.
 */
package com.syriria.xiqmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.syriria.xiqmobileapp.activity.DeviceListActivity;
import com.syriria.xiqmobileapp.activity.DeviceOnboardActivity;
import com.syriria.xiqmobileapp.activity.IntermediateActivity;
import com.syriria.xiqmobileapp.activity.LoginActivity;
import com.syriria.xiqmobileapp.activity.MultipleVhmActivity;
import com.syriria.xiqmobileapp.activity.WelcomeActivity;
import com.syriria.xiqmobileapp.activity.device.IntermediateFinishActivity;
import com.syriria.xiqmobileapp.activity.onboard.DeviceDetailsPage;
import com.syriria.xiqmobileapp.activity.onboard.Exit;
import com.syriria.xiqmobileapp.activity.onboard.ExitOnboardingActivity;
import com.syriria.xiqmobileapp.activity.onboard.IntermediateGetDevice;
import com.syriria.xiqmobileapp.activity.onboard.LicenseExpired;
import com.syriria.xiqmobileapp.activity.onboard.LocationActivity;
import com.syriria.xiqmobileapp.activity.onboard.NetworkPolicyActivity;
import com.syriria.xiqmobileapp.activity.onboard.OnboardSuccess;
import com.syriria.xiqmobileapp.activity.onboard.OnboardSuccessConfActivity;
import com.syriria.xiqmobileapp.activity.onboard.RememberSelectionActivity;
import com.syriria.xiqmobileapp.activity.onboard.SelectBuilding;
import com.syriria.xiqmobileapp.activity.onboard.SelectFloor;
import com.syriria.xiqmobileapp.activity.onboard.SelectLocation;
import com.syriria.xiqmobileapp.activity.onboard.SelectPolicy;
import com.syriria.xiqmobileapp.activity.onboard.UpdateRepository;
import com.syriria.xiqmobileapp.activity.onboard.UploadPhotosActivity;
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.RequestQueueSingleton;
import com.syriria.xiqmobileapp.model.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Onboarding by serial up to the licence gate (J31), the wizard behind it (J33, J34) and leaving it (J35). */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest extends AppTestSupport {

    /**
     * Same instance the app's screens read and write, so state set on one screen (licence, chosen
     * floor, onboarded device) is visible to the tests and to later screens.
     */
    private static final DataHolder HOLDER = DataHolder.getInstance();

    /** Signs in, opens onboarding from the device list and waits for what sign-in and the screen fetch. */
    private static WelcomeActivity openWelcome() {
        // Default account for most tests; its data holds the locations, buildings, floors and
        // policies the wizard tests pick from, and it has no licence entitlement.
        return openWelcome("admin@acme.test", "Acme#2024");
    }

    private static WelcomeActivity openWelcome(String user, String password) {
        // Sign-in goes through IntermediateActivity before the device list, so both are followed
        // in that order.
        signIn(user, password);
        follow(IntermediateActivity.class);
        return openWelcome(follow(DeviceListActivity.class));
    }

    /**
     * Takes a list that is already open, so a test that browsed devices first can onboard from the
     * same list.
     */
    private static WelcomeActivity openWelcome(DeviceListActivity list) {
        clickText(list, "Onboard");
        WelcomeActivity welcome = follow(WelcomeActivity.class);
        // All four must be loaded because the licence gate and the wizard screens read them from
        // the holder and the policy service. Without this wait the gate can see a null licence,
        // which sends the user to sign-in (see licenceGateWithoutLicenceRecordLogsOut).
        waitFor("devices, licence, locations and policies", () -> HOLDER.getUpdateDataRecvd() && HOLDER.getLicense() != null
                && HOLDER.getMainLocation() != null && NetworkPolicyService.getInstance(app()).getNetworkPolicyList() != null);
        return welcome;
    }

    private static DeviceOnboardActivity onboardScreen(String serial) {
        return onboardScreen(openWelcome(), serial);
    }

    private static DeviceOnboardActivity onboardScreen(WelcomeActivity welcome, String serial) {
        // Continue opens the onboarding screen only for an accepted serial; an empty, overlong or
        // already managed serial stays on the welcome screen.
        type(welcome, R.id.txt_serial, serial);
        click(welcome, R.id.btn_continue);
        return follow(DeviceOnboardActivity.class);
    }

    /** Runs what the licence gate's pass branch runs (callOnboard), then lets IntermediateGetDevice poll the task. */
    private static <T extends Activity> T behindGate(DeviceOnboardActivity onboard, Class<T> next) {
        // The default account fails the licence check, so the static start is called directly to
        // reach the screens behind the gate.
        DeviceOnboardActivity.startDeviceOnboard(onboard);
        follow(IntermediateGetDevice.class);
        // IntermediateGetDevice polls on timers, so the clock has to be advanced before it starts
        // the next screen.
        return after(next);
    }

    /** Lets the screen's timers run until it starts the next one. */
    private static <T extends Activity> T after(Class<T> next) {
        // Each check idles one virtual second, so repeating timers fire. peek leaves the intent in
        // place for follow to take.
        waitFor("the next screen", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        return follow(next);
    }

    private static List<String> rows(Activity a) {
        // Row views are built fresh from the adapter (null convertView), so the count and texts
        // match the adapter's current, possibly filtered, contents.
        ListView list = a.findViewById(R.id.list_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(text(list.getAdapter().getView(i, null, list), R.id.list_row_text));
        }
        return rows;
    }

    private static void pick(Activity a, String row) {
        ListView list = a.findViewById(R.id.list_view);
        // The position comes from the current rows. After search "head" the rows are [None,
        // Headquarters], so Headquarters is clicked at position 1, not at its unfiltered position.
        int i = rows(a).indexOf(row);
        assertTrue("no row " + row + " in " + rows(a), i >= 0);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        // Runs whatever the click handler posted, such as starting the next screen, before the
        // caller follows it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(Activity a, String query, int rows) {
        ((SearchView) a.findViewById(R.id.search_bar)).setQuery(query, false);
        waitFor("the filter", () -> rows(a).size() == rows);
    }

    private static View dialog(FragmentActivity a) {
        // The alert is a fragment tagged "Alert", and fragment commits are applied later, so the
        // tag is polled.
        waitFor("the dialog", () -> a.getSupportFragmentManager().findFragmentByTag("Alert") != null);
        View v = a.getSupportFragmentManager().findFragmentByTag("Alert").getView();
        // Lets any work the dialog posted on creation finish before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        return v;
    }

    /** The stand-in's answer for a path (the signed-in session), read as the server's state. */
    private static JsonObject server(String path) throws Exception {
        // Reads the whole body as UTF-8 and parses it as a JSON object; a non-object body or a
        // failed fetch throws to the caller.
        byte[] body = new URL("https://rdc.portal.com/" + path).openStream().readAllBytes();
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String serverDevices() throws Exception {
        // The "data" member is turned back into JSON text so tests can look for a serial with a
        // plain contains.
        return server("services/inventory/devices/mobile/all?ownerId=101").get("data").toString();
    }

    @Test
    public void j31OnboardBySerialUpToLicenceGate() throws Exception {
        // This serial gets EXOS and VOSS as make choices; 02301907150077 gets Aerohive and WiNG,
        // so the options depend on the serial.
        DeviceOnboardActivity onboard = onboardScreen("1944Y-40001");
        assertEquals("1944Y-40001", text(onboard.getWindow().getDecorView(), R.id.device_serial));
        assertEquals("EXOS", text(onboard.getWindow().getDecorView(), R.id.radio_opt1));
        assertEquals("VOSS", text(onboard.getWindow().getDecorView(), R.id.radio_opt2));

        // A second serial typed here is looked up first and opens the screen for it: make unknown.
        click(onboard, R.id.device_serial);
        type(onboard, R.id.onboard_txt_serial, "A1B2C3D4E5F6");
        click(onboard, R.id.btn_onboard);
        onboard = follow(DeviceOnboardActivity.class);
        assertEquals("A1B2C3D4E5F6", text(onboard.getWindow().getDecorView(), R.id.device_serial));
        assertTrue(screenText(onboard).contains("The device make could not be found. Please select the device make."));
        click(onboard, R.id.sel_make);
        AlertDialog makes = (AlertDialog) ShadowDialog.getLatestDialog();
        StringBuilder shown = new StringBuilder();
        collectText(makes.getWindow().getDecorView(), shown);
        // Collected text is the title, the four makes and Cancel. The makes list itself holds only
        // the makes, so position 1 below is EXOS (position 0 is Aerohive).
        assertEquals("  Select device make\n  Aerohive\n  EXOS\n  VOSS\n  WiNG\n  Cancel\n", shown.toString());
        makes.getListView().performItemClick(null, 1, 1);
        assertEquals("EXOS", text(onboard.getWindow().getDecorView(), R.id.sel_make));

        // Onboard: the licence gate; this account has no entitlement.
        click(onboard, R.id.btn_onboard);
        // The onboarding screen finishes itself once it routes to the expired-licence screen.
        LicenseExpired expired = follow(LicenseExpired.class);
        assertTrue(onboard.isFinishing());
        assertTrue(screenText(expired).contains("Your license has expired or all licenses are in use."));
        clickText(expired, "Continue"); // no entitlement key: nothing happens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Nothing was started, which shows Continue did nothing without an entitlement key.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        clickText(expired, "Cancel");
        follow(WelcomeActivity.class);
        // The unknown serial never reached the server's device list, so no onboarding took place.
        assertFalse(serverDevices().contains("A1B2C3D4E5F6"));
    }

    @Test
    public void serialValidationAndManagedSerials() {
        WelcomeActivity welcome = openWelcome();
        EditText serial = welcome.findViewById(R.id.txt_serial);
        // Empty input is rejected with an error on the field itself.
        click(welcome, R.id.btn_continue);
        assertEquals("Serial Number", serial.getError().toString());
        // Seventeen characters are rejected with the length message, and no screen starts.
        type(welcome, R.id.txt_serial, "12345678901234567");
        click(welcome, R.id.btn_continue);
        assertEquals("Value should be a 16-character alpha numeric value", serial.getError().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // A managed serial: its details or a new serial.
        type(welcome, R.id.txt_serial, "02301907150001");
        click(welcome, R.id.btn_continue);
        View alert = dialog(welcome);
        assertEquals("This device is already onboarded.", text(alert, R.id.txt_desc));
        assertEquals("Device Details", text(alert, R.id.btn_devdetails));
        // Choosing a new onboard clears the field so another serial can be typed.
        alert.findViewById(R.id.btn_newOnboard).performClick();
        assertEquals("", serial.getText().toString());

        // On the onboarding screen a managed serial offers the device list.
        type(welcome, R.id.txt_serial, "02301907150099");
        click(welcome, R.id.btn_continue);
        DeviceOnboardActivity onboard = follow(DeviceOnboardActivity.class);
        // The onboarding screen shows the looked-up type for a serial known to the server.
        assertEquals("Extreme-Aerohive", text(onboard.getWindow().getDecorView(), R.id.device_type));
        type(onboard, R.id.onboard_txt_serial, "1832G-00123");
        click(onboard, R.id.btn_onboard);
        // A serial owned by another account gets its own message, and Device Details there leads
        // to the device list.
        alert = dialog(onboard);
        assertEquals("This device is already onboarded to another account.", text(alert, R.id.txt_desc));
        alert.findViewById(R.id.btn_devdetails).performClick();
        follow(DeviceListActivity.class);

        // Back on the first screen the managed serial's details are offered too.
        type(welcome, R.id.txt_serial, "02301907150001");
        click(welcome, R.id.btn_continue);
        // For a serial managed in this account, Device Details goes through
        // IntermediateFinishActivity and stores that device's id (5001) in the holder.
        dialog(welcome).findViewById(R.id.btn_devdetails).performClick();
        follow(IntermediateFinishActivity.class);
        assertEquals("5001", HOLDER.getDeviceId());
    }

    @Test
    public void licenceGateWithoutLicenceRecordLogsOut() {
        DeviceOnboardActivity onboard = onboardScreen("02301907150099");
        HOLDER.setLicense(null); // the subscription answer is not there (as before it arrives)
        click(onboard, R.id.btn_onboard);
        // A null licence record at the gate ends at sign-in and finishes the onboarding screen.
        follow(LoginActivity.class);
        assertTrue(onboard.isFinishing());
    }

    @Test
    public void j33DeviceDetailsAndLocation() throws Exception {
        DeviceDetailsPage details = behindGate(onboardScreen("02301907150099"), DeviceDetailsPage.class);
        // The onboarded device's id is read right after the gate so later server checks look up
        // the new device.
        String id = HOLDER.getOnboardDevice().getDeviceId();
        View d = details.getWindow().getDecorView();
        assertEquals(Arrays.asList("AP_400X", "AP-011099", "02301907150099", "AP"), Arrays.asList(text(d, R.id.device_model),
                text(d, R.id.host_name), text(d, R.id.serial_no), text(d, R.id.product_type)));
        clickText(details, "Next");
        SelectLocation loc = follow(SelectLocation.class);
        assertEquals("Acme Corp", text(loc.getWindow().getDecorView(), R.id.main_loc));
        // Four rows, with None always first, ahead of the account's locations.
        assertEquals(4, rows(loc).size());
        assertEquals("None", rows(loc).get(0));
        // None survives the filter, so "head" leaves two rows: None and the one match.
        search(loc, "head", 2);
        assertEquals(Arrays.asList("None", "Headquarters"), rows(loc));
        pick(loc, "Headquarters");
        SelectBuilding bldg = follow(SelectBuilding.class);
        assertEquals(Arrays.asList("Building A", "Building B"), rows(bldg));
        pick(bldg, "Building A");
        SelectFloor flr = follow(SelectFloor.class);
        // The floor screen shows the building picked on the screen before.
        assertEquals("Building A", text(flr.getWindow().getDecorView(), R.id.bldg));
        pick(flr, "Floor 2");
        LocationActivity where = follow(LocationActivity.class);
        View w = where.getWindow().getDecorView();
        assertEquals(Arrays.asList("Headquarters", "Building A", "Floor 2"),
                Arrays.asList(text(w, R.id.edit_loc), text(w, R.id.edit_bldg), text(w, R.id.edit_flr)));
        clickText(where, "Next");
        follow(NetworkPolicyActivity.class);
        // The location is saved to the server asynchronously. The expected name joins the main
        // location, location, building and floor with slashes, and any fetch error counts as not
        // saved yet.
        waitFor("the location on the server", () -> {
            try {
                return "Acme Corp/Headquarters/Building A/Floor 2".equals(server("services/inventory/devices/mobile/" + id
                        + "?ownerId=101").getAsJsonObject("data").get("locationName").getAsString());
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void noneRowsAndLocationTreeWithoutBuildingsOrFloors() {
        openWelcome();
        // The screen is launched with a bare intent; it reads what it needs from the holder loaded
        // by openWelcome.
        SelectLocation loc = launch(SelectLocation.class, new Intent(app(), SelectLocation.class));
        pick(loc, "None");
        LocationActivity where = follow(LocationActivity.class);
        assertEquals("None", text(where.getWindow().getDecorView(), R.id.edit_loc));
        // Picking None leaves building and floor disabled, since there is nothing below None.
        assertFalse(where.findViewById(R.id.edit_bldg).isEnabled());
        // Row 1 after a search is the first match, not the first location.
        loc = launch(SelectLocation.class, new Intent(app(), SelectLocation.class));
        // After the filter, Remote Office sits right below None, so the click must hit the
        // filtered position.
        search(loc, "remote", 2);
        pick(loc, "Remote Office");
        follow(SelectBuilding.class);
        // A location with no buildings shows a toast and goes straight to policy selection.
        assertEquals("Buildings Not Configured", latestToast());
        SelectPolicy policy = follow(SelectPolicy.class);
        // The policy list puts None first, followed by the account's policies.
        assertEquals(Arrays.asList("None", "Campus-Wireless", "Campus-Switching", "Branch-Default"), rows(policy));
        pick(policy, "None");
        NetworkPolicyActivity np = follow(NetworkPolicyActivity.class);
        assertEquals("None", text(np.getWindow().getDecorView(), R.id.edit_npol));

        loc = launch(SelectLocation.class, new Intent(app(), SelectLocation.class));
        pick(loc, "Boston Branch");
        SelectBuilding bldg = follow(SelectBuilding.class);
        assertEquals(Arrays.asList("Main Building", "Warehouse"), rows(bldg));
        pick(bldg, "Warehouse");
        follow(SelectFloor.class);
        // A building with no floors likewise shows a toast and skips to policy selection.
        assertEquals("Floors Not Configured", latestToast());
        follow(SelectPolicy.class);
    }

    @Test
    public void accountWithoutLocationsOrPolicies() {
        // This account has no locations or policies, so both screens show a toast and only the
        // None row.
        openWelcome("branch@initech.test", "Branch#2024");
        SelectLocation loc = launch(SelectLocation.class, new Intent(app(), SelectLocation.class));
        assertEquals("Location Not Configured", latestToast());
        assertEquals("Initech", text(loc.getWindow().getDecorView(), R.id.main_loc));
        assertEquals(Arrays.asList("None"), rows(loc));
        SelectPolicy policy = launch(SelectPolicy.class, new Intent(app(), SelectPolicy.class));
        assertEquals("No Network Policy found.", latestToast());
        assertEquals(Arrays.asList("None"), rows(policy));
    }

    @Test
    public void j34PolicyPhotosAndFinish() throws Exception {
        // A device looked at first, then Back to the list: the new device's photos are not its own.
        DeviceListActivity list = signedInList();
        // Browsing a device and going Back first checks that the photos screen later attaches to
        // the newly onboarded device, not the one browsed.
        openHome(list, "AP-Lobby").onBackPressed();
        DeviceDetailsPage details = behindGate(onboardScreen(openWelcome(list), "02301907150099"), DeviceDetailsPage.class);
        String id = HOLDER.getOnboardDevice().getDeviceId();
        clickText(details, "Next");
        // Skip leaves the location unset, which the success screen reports as SKIPPED.
        clickText(follow(SelectLocation.class), "Skip");
        clickText(follow(NetworkPolicyActivity.class), "Select Network Policy");
        pick(follow(SelectPolicy.class), "Campus-Wireless");
        NetworkPolicyActivity np = follow(NetworkPolicyActivity.class);
        assertEquals("Campus-Wireless", text(np.getWindow().getDecorView(), R.id.edit_npol));

        // The photos screen, started for a result, uploads a photo to the new device's gallery.
        clickText(np, "Add Photos");
        // The request is kept so its intent can be matched when the upload's result is delivered
        // back.
        ShadowActivity.IntentForResult photos = shadowOf(np).getNextStartedActivityForResult();
        UploadPhotosActivity upload = follow(UploadPhotosActivity.class);
        // Uses the gallery tests' helpers to pick a 20 by 10 PNG as the photo.
        DeviceGalleryTest.pick(upload, DeviceGalleryTest.media("rack.png", DeviceGalleryTest.png(20, 10)));
        click(upload, R.id.add_button);
        // The upload screen finishes itself once the upload completes.
        waitFor("the upload", upload::isFinishing);
        // Robolectric does not route results between activities by itself, so the upload's result
        // intent is handed to the policy screen here.
        shadowOf(np).receiveResult(photos.intent, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        assertEquals("1", text(np.getWindow().getDecorView(), R.id.txtCount));
        assertTrue(server("services/inventory/devices/" + id + "/gallery?ownerId=101").toString().contains("rack.png"));
        // Device 5001's gallery must not get the photo, so the upload targeted only the new
        // device.
        assertFalse(server("services/inventory/devices/5001/gallery?ownerId=101").toString().contains("rack.png"));
        clickText(np, "Done");
        OnboardSuccess done = follow(OnboardSuccess.class);
        View v = done.getWindow().getDecorView();
        assertEquals("Device AP-011099 onboarded successfully.", text(v, R.id.txt_success));
        assertEquals(Arrays.asList("Campus-Wireless", "SKIPPED", "1"),
                Arrays.asList(text(v, R.id.policy), text(v, R.id.location), text(v, R.id.txtCount)));
        // The policy is applied on the server asynchronously, so it is polled until it shows the
        // chosen name.
        waitFor("the policy on the server", () -> {
            try {
                return "Campus-Wireless".equals(server("services/inventory/devices/mobile/" + id + "?ownerId=101")
                        .getAsJsonObject("data").get("networkPolicyName").getAsString());
            } catch (Exception e) {
                return false;
            }
        });

        clickText(done, "Finish");
        follow(OnboardSuccessConfActivity.class);
        // The confirmation screen opens the device list on a timer.
        DeviceListActivity relisted = after(DeviceListActivity.class);
        // A known device on the first page shows the list has loaded. The new device may only
        // appear after scrolling loads more.
        waitFor("the first page", () -> screenText(relisted).contains("AP-Lobby"));
        scrollToBottom(relisted);
        waitFor("the device in the list", () -> screenText(relisted).contains("AP-011099"));
        assertTrue(serverDevices().contains("02301907150099"));
    }

    @Test
    public void rememberedSelectionForTheNextDevice() {
        openWelcome();
        SelectLocation loc = launch(SelectLocation.class, new Intent(app(), SelectLocation.class));
        // Each pick opens the next level: location, then building, then floor, then the location
        // summary.
        pick(loc, "Headquarters");
        pick(follow(SelectBuilding.class), "Building B");
        pick(follow(SelectFloor.class), "Ground Floor");
        follow(LocationActivity.class);
        pick(launch(SelectPolicy.class, new Intent(app(), SelectPolicy.class)), "Branch-Default");
        follow(NetworkPolicyActivity.class);

        // Yes keeps both for the next device.
        clickText(launch(RememberSelectionActivity.class, new Intent(app(), RememberSelectionActivity.class)), "Yes");
        // UpdateRepository reloads and then returns to the welcome screen on a timer.
        follow(UpdateRepository.class);
        after(WelcomeActivity.class);
        // String.valueOf turns a cleared value into "null", so a lost selection fails with a
        // readable message instead of an exception.
        assertEquals("Ground Floor", String.valueOf(HOLDER.getFloorToBeAssigned()));
        assertEquals("Branch-Default", String.valueOf(HOLDER.getNetworkPolicyToBeAssigned()));
        // No forgets them.
        clickText(launch(RememberSelectionActivity.class, new Intent(app(), RememberSelectionActivity.class)), "No");
        follow(UpdateRepository.class);
        after(WelcomeActivity.class);
        // No clears location, floor and policy for the next device.
        assertNull(HOLDER.getLocationToBeAssigned());
        assertNull(HOLDER.getFloorToBeAssigned());
        assertNull(HOLDER.getNetworkPolicyToBeAssigned());
    }

    @Test
    public void behindGateWingAndAlreadyOnboarded() throws Exception {
        DeviceOnboardActivity onboard = onboardScreen("02301907150077");
        assertEquals("Aerohive", text(onboard.getWindow().getDecorView(), R.id.radio_opt1));
        click(onboard, R.id.radio_opt2);
        // The second radio option sets the screen's make field to the option's label.
        assertEquals("WiNG", onboard.make);
        // For this serial the poll ends on the confirmation screen directly, skipping the device
        // details.
        behindGate(onboard, OnboardSuccessConfActivity.class);
        DeviceListActivity list = after(DeviceListActivity.class);
        assertTrue(serverDevices().contains("02301907150077"));

        // A serial onboarded to another account: the dialog to the device list.
        onboard = onboardScreen(openWelcome(list), "02301907160001");
        // Here the polling screen itself shows the alert instead of starting a screen, so the
        // clock is advanced until the fragment appears.
        DeviceOnboardActivity.startDeviceOnboard(onboard);
        IntermediateGetDevice p = follow(IntermediateGetDevice.class);
        waitFor("the dialog", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return p.getSupportFragmentManager().findFragmentByTag("Alert") != null;
        });
        View alert = dialog(p);
        assertEquals("This device is already onboarded to another account.", text(alert, R.id.txt_desc));
        alert.findViewById(R.id.btn_devdetails).performClick();
        follow(DeviceListActivity.class);
    }

    @Test
    public void j35LeaveOnboarding() {
        WelcomeActivity welcome = openWelcome();
        clickText(welcome, "Exit");
        Exit exit = follow(Exit.class);
        // Cancel closes only the confirm screen; the welcome screen stays.
        clickText(exit, "Cancel");
        assertTrue(exit.isFinishing());
        clickText(welcome, "Exit");
        clickText(follow(Exit.class), "Yes");
        Intent list = nextStarted();
        assertEquals(DeviceListActivity.class.getName(), list.getComponent().getClassName());
        // CLEAR_TOP drops the onboarding screens above the device list in the back stack.
        assertTrue((list.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Inside the wizard: leaving also forgets the chosen location and policy.
        SelectLocation loc = launch(SelectLocation.class, new Intent(app(), SelectLocation.class));
        pick(loc, "Boston Branch");
        pick(follow(SelectBuilding.class), "Main Building");
        pick(follow(SelectFloor.class), "Floor 1");
        LocationActivity where = follow(LocationActivity.class);
        clickText(where, "Exit");
        ExitOnboardingActivity leave = follow(ExitOnboardingActivity.class);
        clickText(leave, "Cancel");
        assertTrue(leave.isFinishing());
        // Cancelling the exit keeps the chosen floor.
        assertEquals("Floor 1", String.valueOf(HOLDER.getFloorToBeAssigned()));
        clickText(where, "Exit");
        clickText(follow(ExitOnboardingActivity.class), "Yes");
        follow(DeviceListActivity.class);
        // Confirming the exit from inside the wizard clears location and floor.
        assertNull(HOLDER.getLocationToBeAssigned());
        assertNull(HOLDER.getFloorToBeAssigned());
    }

    @Test
    public void leftLoadingScreensPollNoMore() {
        // Back on the onboarding task's screen: no later poll opens a screen.
        DeviceOnboardActivity.startDeviceOnboard(onboardScreen("02301907150099"));
        // The polling screen is built from the started intent so its lifecycle can be driven by
        // hand.
        ActivityController<IntermediateGetDevice> task = Robolectric.buildActivity(IntermediateGetDevice.class, nextStarted()).setup();
        task.get().onBackPressed();
        task.pause().stop().destroy();
        // Three virtual minutes let any leftover poll timer fire; nothing starting shows polling
        // stopped when the screen was left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // Back on the screen that reloads the devices: the same.
        clickText(launch(RememberSelectionActivity.class, new Intent(app(), RememberSelectionActivity.class)), "Yes");
        // Same check for the reload screen, over one virtual minute.
        ActivityController<UpdateRepository> load = Robolectric.buildActivity(UpdateRepository.class, nextStarted()).setup();
        load.get().onBackPressed();
        load.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void deviceFoundOnTheLastPoll() {
        DeviceOnboardActivity.startDeviceOnboard(onboardScreen("02301907150099"));
        follow(IntermediateGetDevice.class);
        // The answers come only after the ninth poll (a slow server): till then the requests wait.
        RequestQueue queue = RequestQueueSingleton.getInstance(app()).getRequestQueue();
        // A stopped queue holds requests unsent, so the polls go unanswered while 108 virtual
        // seconds pass.
        queue.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(108));
        // Restarting sends the held requests, so the device arrives only after the last poll.
        queue.start();
        waitFor("the device", () -> HOLDER.getOnboardDevice() != null);
        after(DeviceDetailsPage.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Once the details screen is shown, no later timer starts another screen or shows the
        // error toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertFalse("Error Onboarding!".equals(latestToast()));
    }

    /** A switch from the onboarding screen whose server can't be reached ends at sign-in, the error shown. */
    @Test
    public void failedSwitchFromOnboardingEndsAtSignIn() {
        // This account has several accounts to choose from, so sign-in shows MultipleVhmActivity.
        signIn("partner@globex.test", "Partner#2024");
        follow(IntermediateActivity.class);
        MultipleVhmActivity vhms = follow(MultipleVhmActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The first grid entry is chosen and the app goes on through IntermediateActivity to the
        // device list.
        vhms.simpleGrid.performItemClick(vhms.simpleGrid.getChildAt(0), 0, 0);
        follow(IntermediateActivity.class);
        DeviceOnboardActivity onboard = onboardScreen(openWelcome(follow(DeviceListActivity.class)), "02301907150099");
        // Pointing RDC_URL at UNANSWERED makes the switch's request fail.
        PreferenceStorage.saveStringPref(app(), "RDC_URL", UNANSWERED);
        ((NavigationView) onboard.findViewById(R.id.onboard_nav_view)).getHeaderView(0).findViewById(R.id.btn_switch).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(latestToast(), latestToast().startsWith("Server Error"));
    }
}
