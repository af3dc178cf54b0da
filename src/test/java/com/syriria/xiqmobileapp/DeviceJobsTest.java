/*
 * Drives the device screens of the app end to end under Robolectric, checking their views, toasts,
 * dialogs and the data the server keeps. Each test signs in through listScreen and reaches the
 * device list. From there it walks screen by screen: row tap, loading screen, device home,
 * operations page, confirmations. Every next activity is built from the intent the previous one
 * started, taken from nextStarted or afterTimers. Answers arrive off the main thread, so the
 * waiting helpers idle the main looper until a condition holds. timers moves the looper clock only
 * while no request is queued, so a delayed step cannot run before its data. The static server
 * helper reads and changes the same data directly, as another client of the account would.
 * App-wide singletons persist across the screens of a test, so a later screen sees earlier changes
 * to DataHolder's user, DeviceService's list or the RDC_URL preference.
 */
package com.syriria.xiqmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.syriria.xiqmobileapp.activity.DeviceListActivity;
import com.syriria.xiqmobileapp.activity.IntermediateActivity;
import com.syriria.xiqmobileapp.activity.RefreshActivity;
import com.syriria.xiqmobileapp.activity.SuccessConfirmation;
import com.syriria.xiqmobileapp.activity.device.DeviceInformation;
import com.syriria.xiqmobileapp.activity.device.DeviceOperations;
import com.syriria.xiqmobileapp.activity.device.DevicesAddedActivity;
import com.syriria.xiqmobileapp.activity.device.IntermediateFinishActivity;
import com.syriria.xiqmobileapp.activity.manage.AssignNetworkPolicy;
import com.syriria.xiqmobileapp.activity.manage.ChangePersonaConfirmationActivity;
import com.syriria.xiqmobileapp.activity.manage.DeviceDeletionConfirmation;
import com.syriria.xiqmobileapp.activity.manage.NetworkPolicyAssignConfirmation;
import com.syriria.xiqmobileapp.activity.manage.StackTemplateSelectionActivity;
import com.syriria.xiqmobileapp.activity.manage.UpdateDeviceConfirmation;
import com.syriria.xiqmobileapp.activity.troubleshoot.DeviceCLI;
import com.syriria.xiqmobileapp.activity.troubleshoot.FlashLEDConfirmation;
import com.syriria.xiqmobileapp.activity.troubleshoot.RebootConfirmation;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.RequestQueueSingleton;
import com.syriria.xiqmobileapp.model.DataHolder;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The device list and the jobs on one device (J9-J14, J22, J24-J30), run through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest extends AppTestSupport {

    /** A fresh app process: its service singletons keep the context of the first test's application. */
    @Test
    public void j9ListPagesByTenToTheEnd() {
        DeviceListActivity list = deviceList();
        // A page holds ten devices, so the first load shows exactly ten rows, with the default
        // order's first device on top.
        assertEquals(10, rows(list).size());
        assertEquals("Dist-VSP-01", rows(list).get(0));
        // Reaching the bottom asks for the next page. The second page adds only two devices, so
        // twelve rows means the whole list is shown.
        scrollToBottom(list);
        waitFor("the second page", () -> rows(list).size() == 12);
        // Rows 5 to 11 cover the tail of the first page and both appended rows in order, which
        // proves the new page is added after the old rows rather than replacing them.
        assertEquals(List.of("AP-Spare-01", "AP-Cafe", "AP-Lab-1", "AP-Lab-2", "AP-Warehouse", "Access-SW-02", "AP-Boston-1"),
                rows(list).subList(5, 12));
        // A further scroll finds nothing more. The end is reported by the toast, and the count
        // stays at 12, so no row is appended twice.
        scrollToBottom(list);
        waitFor("the end", () -> "That's all folks!".equals(latestToast()));
        assertEquals(12, rows(list).size());
    }

    @Test
    public void j10SearchShowsMatchesOnly() {
        DeviceListActivity list = deviceList();
        // The query is not submitted, so the search has to run on text change alone.
        list.searchView.setQuery("AP-Lab", false);
        waitFor("the matches", () -> rows(list).equals(List.of("AP-Lab-1", "AP-Lab-2")));
        // A submitted query that matches nothing ends with the same end-of-list toast and an empty
        // list.
        list.searchView.setQuery("no-such-device", true);
        waitFor("no match", () -> "That's all folks!".equals(latestToast()));
        assertEquals(List.of(), rows(list));
        // Clearing the text leaves search mode, and the list starts again from the first plain
        // page.
        list.searchView.setQuery("", false);
        waitFor("the list again", () -> rows(list).size() == 10 && rows(list).get(0).equals("Dist-VSP-01"));
    }

    /** Search mode pages on by itself, stops at its end without repeating rows, and an empty query returns to the plain list. */
    @Test
    public void pagingStaysInSearchMode() {
        DeviceListActivity list = deviceList();
        // Every one of the twelve devices matches this query, yet the search order differs from
        // the plain one: the search starts at AP-Lobby, the plain list at Dist-VSP-01.
        list.searchView.setQuery("10.10", false);
        waitFor("a full search page", () -> rows(list).size() == 10 && rows(list).get(0).equals("AP-Lobby"));
        // Paging in search mode appends the remaining two matches, the same way the plain list
        // pages.
        scrollToBottom(list);
        waitFor("the next search page", () -> rows(list).size() == 12);
        assertEquals(List.of("AP-Spare-01", "AP-Cafe", "AP-Lab-1", "AP-Lab-2", "AP-Warehouse", "Access-SW-02", "AP-Boston-1"),
                rows(list).subList(5, 12));
        // The extra scroll must not fetch the same search page again, so the count stays 12 after
        // the end toast.
        scrollToBottom(list);
        waitFor("the end of the search", () -> "That's all folks!".equals(latestToast()));
        assertEquals(12, rows(list).size());
        list.searchView.setQuery("", false);
        waitFor("the plain list", () -> rows(list).size() == 10 && rows(list).get(0).equals("Dist-VSP-01"));
    }

    @Test
    public void j11GroupAndSortIsShownAndKept() {
        DeviceListActivity list = deviceList();
        // Tapping Sort expands the bottom sheet that holds the three order choices.
        clickText(list, "Sort");
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, list.bottomSheetBehavior.getState());
        // Picking connected-first reloads the first page, and AP-Conf-2F moves from the top to the
        // tenth row.
        click(list, R.id.cnctd_first_grp);
        waitFor("connected first", () -> rows(list).size() == 10 && rows(list).get(9).equals("AP-Conf-2F"));
        assertEquals(List.of("AP-Lobby", "Core-SW-01"), rows(list).subList(0, 2));
        // The chosen order's button is disabled and the other two stay enabled, so the current
        // order cannot be picked again.
        assertSortShown(list, "Device By Connected First", false, true, true);
        // Picking an order also collapses the sheet.
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, list.bottomSheetBehavior.getState());
        click(list, R.id.discnctd_first_grp);
        waitFor("disconnected first", () -> rows(list).size() == 10 && rows(list).get(1).equals("AP-Lab-1"));
        assertEquals(List.of("AP-Conf-2F", "AP-Lab-1", "AP-Warehouse", "AP-Lobby"), rows(list).subList(0, 4));
        assertSortShown(list, "Device By Disconnected First", true, false, true);
        // the choice is kept: the next list screen opens in it
        DeviceListActivity again = launch(DeviceListActivity.class, new Intent());
        assertSortShown(again, "Device By Disconnected First", true, false, true);
        waitFor("the kept order", () -> rows(again).size() == 10 && rows(again).get(0).equals("AP-Conf-2F"));
        // Default order brings back the plain first page with Dist-VSP-01 on top.
        click(again, R.id.default_group);
        waitFor("default order", () -> rows(again).size() == 10 && rows(again).get(0).equals("Dist-VSP-01"));
        assertSortShown(again, "Device By Default Order", true, true, false);
    }

    /** A sort choice leaves search mode and starts again at the first page, whatever page the search had reached. */
    @Test
    public void sortChoiceDropsSearchAndStartsAtFirstPage() {
        DeviceListActivity list = deviceList();
        list.searchView.setQuery("10.10", false);
        waitFor("a full search page", () -> rows(list).size() == 10 && rows(list).get(0).equals("AP-Lobby"));
        scrollToBottom(list);
        waitFor("the next search page", () -> rows(list).size() == 12);
        // The search has reached its second page (12 rows) when the sort is picked.
        click(list, R.id.discnctd_first_grp);
        // The list is replaced by ten rows, not extended to twenty-two, so the page counter
        // restarted and the search rows were dropped.
        waitFor("the first sorted page", () -> rows(list).size() == 10 && rows(list).get(0).equals("AP-Conf-2F"));
        assertFalse(list.isSearchEnabled);
        scrollToBottom(list);
        // The next scroll asks for the sorted second page, which ends with Access-SW-02 and
        // AP-Boston-1.
        waitFor("the second sorted page", () -> rows(list).size() == 12);
        assertEquals(List.of("Access-SW-02", "AP-Boston-1"), rows(list).subList(10, 12));
    }

    @Test
    public void j12RefreshFetchesListAndDeviceAgain() throws IOException {
        // The controller is kept, not just the activity, so the test can pause and resume the list
        // later.
        ActivityController<DeviceListActivity> list = listScreen();
        // The name changes only on the server, so the list shows it only after a refresh.
        rename(5009, "AP-Cafe-North");
        // The refresh menu item starts RefreshActivity, which the test then builds from the
        // captured intent.
        shadowOf(list.get()).clickMenuItem(R.id.refresh);
        RefreshActivity refresh = start(RefreshActivity.class, nextStarted()).get();
        // The refresh screen waits on timers, so the clock is advanced until it finishes by
        // itself.
        timers("the refreshed list", refresh::isFinishing);
        // The shared DeviceService list now holds the new name, so the refresh stored its result
        // in the singleton the list reads.
        assertTrue(DeviceService.getInstance(app()).getList().stream().anyMatch(d -> d.getHostName().equals("AP-Cafe-North")));
        // Pausing and resuming makes the list show the refreshed data again.
        list.pause().resume();
        waitFor("the list shown again", () -> rows(list.get()).size() == 10);
        scrollToBottom(list.get());
        // After the rename the device comes last, as the twelfth row, behind the devices it used
        // to precede.
        waitFor("the renamed device, last updated", () -> rows(list.get()).size() == 12 && rows(list.get()).get(11).equals("AP-Cafe-North"));

        // The device home opened here is refreshed next, through the same menu item and
        // RefreshActivity.
        ActivityController<DevicesAddedActivity> home = openDevice(list.get(), "AP-Cafe-North");
        rename(5009, "AP-Cafe-South");
        shadowOf(home.get()).clickMenuItem(R.id.refresh);
        RefreshActivity again = start(RefreshActivity.class, nextStarted()).get();
        timers("the refreshed device", again::isFinishing);
        // The home shows the second name only after it resumes from the refresh.
        home.pause().resume();
        assertEquals("AP-Cafe-South", text(home.get(), R.id.host_name));
    }

    @Test
    public void j12RefreshFailsWhenTheServerDoesNotAnswer() {
        DeviceListActivity list = deviceList();
        // With the RDC_URL preference set to UNANSWERED, the refresh's requests fail, and the
        // screen ends with the failure toast.
        PreferenceStorage.saveStringPref(app(), "RDC_URL", UNANSWERED);
        shadowOf(list).clickMenuItem(R.id.refresh);
        RefreshActivity refresh = start(RefreshActivity.class, nextStarted()).get();
        timers("the refresh to give up", refresh::isFinishing);
        assertEquals("Refresh Failed", latestToast());
    }

    @Test
    public void j13DeviceHomeShowsTheDevice() {
        DeviceListActivity list = deviceList();
        DevicesAddedActivity home = openDevice(list, "AP-Lobby").get();
        // Opening the first device home shows exactly one alert dialog, the refresh notice.
        assertEquals(1, notices());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("You can always refresh the screen to view latest updates.", text(notice.getWindow().getDecorView(), android.R.id.message));
        notice.findViewById(R.id.checkbox).performClick();
        ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The More button becomes visible only after the trail request answers, so waiting for it
        // means every field below has been filled.
        waitFor("the trail answer", () -> home.findViewById(R.id.moreBtn).getVisibility() == View.VISIBLE);
        // Each expected value pairs with the view id at the same position in the texts call.
        assertEquals(List.of("AP400X", "02301907150001", "AP-Lobby", "Campus-Wireless", "Acme Corp|Headquarters|Building A|Floor 1",
                "10.10.1.21", "63", "Good", "4", "3", "1", "4", "63", "Good"), texts(home, R.id.device_model, R.id.serial,
                R.id.host_name, R.id.policy, R.id.location, R.id.device_ipAddress, R.id.dev_overall_scr, R.id.score_lbl,
                R.id.tot_events, R.id.tot_alarms, R.id.poor_clients, R.id.total_clients, R.id.wireLess_overall_scr, R.id.wireLess_lbl));
        assertTrue(home.wireLess.isShown() && home.deviceTrail.isShown());

        // A stack shows N/A as its serial and shows its stack-state view. Its wireless, trail and
        // poor-client views are all hidden.
        DevicesAddedActivity stack = openDevice(list, "Stack-IDF-1").get();
        assertEquals("the notice is not shown again", 1, notices());
        assertEquals(List.of("N/A", "Stack-IDF-1", "Campus-Switching", "1", "1"),
                texts(stack, R.id.serial, R.id.host_name, R.id.policy, R.id.tot_alarms, R.id.total_clients));
        assertTrue(stack.deviceStackState.isShown());
        assertFalse(stack.wireLess.isShown() || stack.deviceTrail.isShown() || stack.poorClients.isShown());

        // A device without a policy or location shows Unassigned in both fields.
        DevicesAddedActivity spare = openDevice(list, "AP-Spare-01").get();
        assertEquals(List.of("Unassigned", "Unassigned"), texts(spare, R.id.policy, R.id.location));
    }

    @Test
    public void j13DeviceThatCannotBeFetchedEndsInTheList() throws IOException {
        DeviceListActivity list = deviceList();
        // Removing the device on the server first makes the details fetch fail after the row is
        // tapped.
        server("DELETE", "services/inventory/devices/device?ids=5009&ownerId=101", null);
        row(list, "AP-Cafe").performClick();
        start(IntermediateFinishActivity.class, nextStarted());
        // The loading screen gives up only after its timers run. The intent it starts leads back
        // to the list.
        Intent next = afterTimers();
        assertEquals("Error getting device details!", latestToast());
        // The list reloads from the server, so the removed device is gone from it.
        DeviceListActivity again = start(DeviceListActivity.class, next).get();
        waitFor("the list", () -> rows(again).size() == 10);
        assertFalse(rows(again).contains("AP-Cafe"));
    }

    @Test
    public void j14DeviceInformationStackMembersAndRename() throws IOException {
        DeviceListActivity list = deviceList();
        DevicesAddedActivity home = openDevice(list, "Stack-IDF-1").get();
        // This overload opens the host-name dialog on the device home itself, and the home header
        // picks up the new name.
        rename(home, "IDF-Stack-A");
        waitFor("the new name", () -> text(home, R.id.host_name).equals("IDF-Stack-A"));
        clickText(home, "Device Information");
        DeviceInformation info = start(DeviceInformation.class, nextStarted()).get();
        assertEquals(List.of("N/A", "X100-Series", "IDF-Stack-A", "EXOS", "Campus-Switching", "Acme Corp|Headquarters|Building B|Ground Floor",
                "00:04:96:9A:20:00", "10.10.0.3", "Switch", "10.10.0.53", "31.7.1.4(31.7.1.4)", "EXOS-Agent-0.6.1"),
                texts(info, R.id.serial, R.id.device_model, R.id.host_name, R.id.make, R.id.policy, R.id.location, R.id.macAddress,
                        R.id.ipAddress, R.id.functionAP, R.id.dns, R.id.osVersion, R.id.iqAgent));
        // Only the day and hour part of the uptime is compared.
        assertTrue(text(info, R.id.upTime).startsWith("13d 21h "));
        // Renaming also works from the information screen, and the server copy of the device
        // confirms it was saved.
        rename(info, "IDF-Stack-B");
        waitFor("the new name", () -> text(info, R.id.host_name).equals("IDF-Stack-B"));
        assertTrue(server("GET", "services/inventory/devices/mobile/5004?ownerId=101", null).contains("\"hostname\":\"IDF-Stack-B\""));

        Spinner members = info.findViewById(R.id.spinner);
        // The spinner's first entry is the stack itself. Its second entry is the stack's member.
        assertEquals("Stack", ((TextView) members.getSelectedView()).getText().toString());
        assertEquals(2, members.getCount());
        members.setSelection(1);
        // Idling lets the spinner's selection listener run before the member's fields are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1832G-00202", "X100-48p-4X", "Stack-IDF-1-2", "00:04:96:9A:20:02", "0", "31.7.1.2", "EXOS-Agent-0.6.0"),
                texts(info, R.id.serial, R.id.device_model, R.id.host_name, R.id.macAddress, R.id.upTime, R.id.osVersion, R.id.iqAgent));
        // The edit button is hidden while a member is shown, so a member cannot be renamed from
        // this screen.
        assertEquals(View.INVISIBLE, info.editButton.getVisibility());
    }

    /** Empty, blank and over-64-character names are refused in the dialog and never sent; 64 characters are taken. */
    @Test
    public void hostNameValidation() throws IOException {
        DevicesAddedActivity home = openDevice(deviceList(), "AP-Lobby").get();
        // Empty, 65-character and blank names are each refused.
        String[] refused = {"", "x".repeat(65), "   "};
        // Each message pairs with the name at the same index. For the blank name it is null, so
        // only the open dialog is checked there.
        String[] messages = {home.getString(R.string.empty_device_hostname), home.getString(R.string.device_hostname_length), null};
        String sixtyFour = "A".repeat(64);
        for (int i = 0; i < refused.length; i++) {
            DialogFragment dialog = rename(home, refused[i]);
            // A dialog still added after Save means the name was refused and the dialog stayed
            // open.
            assertTrue(dialog.isAdded());
            TextView error = dialog.getView().findViewById(R.id.errorMessage);
            if (messages[i] != null) {
                assertTrue(error.isShown());
                assertEquals(messages[i], error.getText().toString());
            }
            dialog.dismiss();
        }
        // The server still has the old name, so none of the refused names was sent.
        assertTrue(server("GET", "services/inventory/devices/mobile/5001?ownerId=101", null).contains("\"hostname\":\"AP-Lobby\""));
        // At exactly 64 characters Save is accepted and the dialog closes.
        assertFalse(rename(home, sixtyFour).isAdded());
        waitFor("the new name", () -> text(home, R.id.host_name).equals(sixtyFour));
        assertTrue(server("GET", "services/inventory/devices/mobile/5001?ownerId=101", null).contains(sixtyFour));
    }

    @Test
    public void j22OperationsPageForAnAccessPoint() {
        // An access point has CLI and LED enabled, and the change-OS row is gone.
        DeviceOperations ops = operations(deviceList(), "AP-Lobby");
        assertTrue(ops.cliButton.isEnabled() && ops.flashLEDButton.isEnabled());
        assertEquals(View.GONE, ops.changeOS.getVisibility());
    }

    /** Switches lose CLI and LED; dual-boot devices show the persona row, enabled only when connected; customer mode 1 loses CLI. */
    @Test
    public void operationsEnablingRules() {
        DeviceListActivity list = deviceList();
        DeviceOperations sw = operations(list, "Core-SW-01");
        // A switch has both buttons disabled and dimmed to half opacity.
        assertFalse(sw.cliButton.isEnabled() || sw.flashLEDButton.isEnabled());
        assertEquals(0.5f, sw.cliButton.getAlpha(), 0f);
        // Core-SW-01 is a connected dual-boot switch, so its persona row is shown and its button
        // is enabled.
        assertTrue(sw.changeOS.isShown() && sw.changeOsButton.isEnabled());
        DeviceOperations offline = operations(list, "AP-Lab-1");
        // AP-Lab-1 is disconnected: CLI, LED and the persona row remain, but the persona button is
        // disabled.
        assertTrue(offline.cliButton.isEnabled() && offline.flashLEDButton.isEnabled() && offline.changeOS.isShown());
        assertFalse(offline.changeOsButton.isEnabled());
        // The user object is shared through DataHolder, so this setting affects only screens
        // opened after it. Mode 1 takes away CLI but leaves LED.
        DataHolder.getInstance().getUser().customerMode = 1;
        DeviceOperations mode1 = operations(list, "AP-Lobby");
        assertFalse(mode1.cliButton.isEnabled());
        assertTrue(mode1.flashLEDButton.isEnabled());
    }

    @Test
    public void j24CliRunsOnTheDevice() {
        DeviceOperations ops = operations(deviceList(), "AP-Lobby");
        clickText(ops, "Device CLI");
        DeviceCLI cli = start(DeviceCLI.class, nextStarted()).get();
        assertEquals("AP-Lobby CLI", text(cli, R.id.txt_cli_head));
        // type fills the command field before Run sends it.
        type(cli, R.id.txt_cli_cmd, "show cpu");
        clickText(cli, "Run");
        waitFor("the output", () -> !text(cli, R.id.txt_cli_window).isEmpty());
        type(cli, R.id.txt_cli_cmd, "show ip");
        clickText(cli, "Run");
        // Waiting for the second command's echo ensures both answers are in. The window then holds
        // each command after ">" followed by its output lines, in the order run.
        waitFor("the second output", () -> text(cli, R.id.txt_cli_window).contains(">show ip"));
        assertEquals(">show cpu\nCPU 23%\nMemory 48%\n>show ip\nIP 10.10.1.21\nGateway 10.10.1.1\nDNS 10.10.0.53\n",
                text(cli, R.id.txt_cli_window));
    }

    @Test
    public void j24CliFailureClosesTheWindow() {
        DeviceOperations ops = operations(deviceList(), "AP-Lobby");
        clickText(ops, "Device CLI");
        DeviceCLI cli = start(DeviceCLI.class, nextStarted()).get();
        // The address is changed after the CLI screen opened, so only the Run request fails. That
        // failure closes the window with a toast.
        PreferenceStorage.saveStringPref(app(), "RDC_URL", UNANSWERED);
        type(cli, R.id.txt_cli_cmd, "show cpu");
        clickText(cli, "Run");
        waitFor("the failure", cli::isFinishing);
        assertEquals("Failed to run the CLI", latestToast());
    }

    @Test
    public void j25FlashLedAndBackToNormal() throws IOException {
        DeviceOperations ops = operations(deviceList(), "AP-Lobby");
        clickText(ops, "Flash LED");
        FlashLEDConfirmation led = start(FlashLEDConfirmation.class, nextStarted()).get();
        // Opening the confirmation already starts the locating blink, which the device's events on
        // the server show.
        assertTrue(events(5001).contains("LED Locating amber fast-blink"));
        // Ticking return-to-normal makes Done send the request that sets the LED back to normal
        // before the screen closes.
        click(led, R.id.return_normal_chk);
        clickText(led, "Done");
        waitFor("the LED back to normal", led::isFinishing);
        assertTrue(events(5001).contains("LED Normal amber fast-blink"));
    }

    @Test
    public void j26RebootAndBackToTheDevice() throws IOException {
        DeviceOperations ops = operations(deviceList(), "AP-Lobby");
        clickText(ops, "Reboot");
        RebootConfirmation reboot = start(RebootConfirmation.class, nextStarted()).get();
        assertEquals("Are you sure you want to reboot the AP-Lobby", text(reboot, R.id.txt_reboot));
        clickText(reboot, "Reboot");
        SuccessConfirmation done = start(SuccessConfirmation.class, nextStarted()).get();
        assertEquals("Device AP-Lobby rebooted successfully.", text(done, R.id.txt_success));
        // After the reboot the server reports an uptime of "0".
        assertTrue(server("GET", "services/inventory/devices/mobile/5001?ownerId=101", null).contains("\"systemUpTime\":\"0\""));
        // The success screen moves on by a timer, and its next screen is the device home.
        Intent next = afterTimers();
        assertEquals(DevicesAddedActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void j27DeleteAStackWithItsMembers() {
        DeviceOperations ops = operations(deviceList(), "Stack-IDF-1");
        clickText(ops, "Remove Device");
        DeviceDeletionConfirmation confirm = start(DeviceDeletionConfirmation.class, nextStarted()).get();
        // Confirming removes the stack together with its members.
        clickText(confirm, "Yes");
        SuccessConfirmation done = start(SuccessConfirmation.class, nextStarted()).get();
        assertEquals("Device Stack-IDF-1 removed successfully.", text(done, R.id.txt_success));
        DeviceListActivity list = start(DeviceListActivity.class, afterTimers()).get();
        waitFor("the list", () -> rows(list).size() == 10);
        scrollToBottom(list);
        // Eleven rows remain, one fewer than the twelve before, and the stack is not among them.
        waitFor("the rest of the list", () -> rows(list).size() == 11);
        assertFalse(rows(list).contains("Stack-IDF-1"));
    }

    /** A plain device is deleted alone, even after a stack's members were loaded. */
    @Test
    public void deleteNamesStackMembersOnlyForAStack() throws IOException {
        DeviceListActivity list = deviceList();
        // Opening the stack loads its members into shared state. The plain device removed next
        // must be removed alone.
        openDevice(list, "Stack-IDF-1");
        DeviceOperations ops = operations(list, "AP-Lobby");
        clickText(ops, "Remove Device");
        clickText(start(DeviceDeletionConfirmation.class, nextStarted()).get(), "Yes");
        start(SuccessConfirmation.class, nextStarted());
        // The full device list on the server still has the stack, so the plain removal did not
        // name the stack's members.
        String left = server("GET", "services/inventory/devices/mobile/all?ownerId=101", null);
        assertFalse(left.contains("AP-Lobby"));
        assertTrue(left.contains("Stack-IDF-1"));
    }

    @Test
    public void j28AssignANetworkPolicy() throws IOException {
        DevicesAddedActivity home = openDevice(deviceList(), "AP-Spare-01").get();
        clickText(home, "Assign Network Policy");
        AssignNetworkPolicy pick = start(AssignNetworkPolicy.class, nextStarted()).get();
        // The policy list always starts with None, followed by the server's policies.
        assertEquals(List.of("None", "Campus-Wireless", "Campus-Switching", "Branch-Default"), listRows(pick));
        // The filter ignores case: "branch" finds Branch-Default, and None stays at the top.
        pick.searchView.setQuery("branch", false);
        waitFor("the filtered policies", () -> listRows(pick).equals(List.of("None", "Branch-Default")));
        // Position 1 in the filtered list is Branch-Default.
        pick.listView.performItemClick(pick.listView.getChildAt(1), 1, 1);
        NetworkPolicyAssignConfirmation confirm = start(NetworkPolicyAssignConfirmation.class, nextStarted()).get();
        clickText(confirm, "Yes");
        SuccessConfirmation done = start(SuccessConfirmation.class, nextStarted()).get();
        assertEquals("Policy Branch-Default assigned on device AP-Spare-01 successfully.", text(done, R.id.txt_success));
        assertTrue(server("GET", "services/inventory/devices/mobile/5008?ownerId=101", null).contains("\"networkPolicyName\":\"Branch-Default\""));

        clickText(home, "Assign Network Policy");
        AssignNetworkPolicy none = start(AssignNetworkPolicy.class, nextStarted()).get();
        // Picking None closes the picker without opening a confirmation.
        none.listView.performItemClick(none.listView.getChildAt(0), 0, 0);
        assertTrue(none.isFinishing());
    }

    @Test
    public void j29UpdateConfiguration() {
        DeviceListActivity list = deviceList();
        DevicesAddedActivity spare = openDevice(list, "AP-Spare-01").get();
        clickText(spare, "Update Device");
        UpdateDeviceConfirmation refused = start(UpdateDeviceConfirmation.class, nextStarted()).get();
        // A device without a policy cannot be updated. Confirming only shows the error toast and
        // closes the confirmation.
        clickText(refused, "Yes");
        assertEquals(spare.getString(R.string.updateWithoutPolicyError), latestToast());
        assertTrue(refused.isFinishing());

        DevicesAddedActivity stack = openDevice(list, "Stack-IDF-1").get();
        clickText(stack, "Update Device");
        // A stack goes through template selection first. Its single template, IDF, is preselected,
        // and Perform Update is enabled.
        StackTemplateSelectionActivity templates = start(StackTemplateSelectionActivity.class, nextStarted()).get();
        assertEquals(1, templates.stackSpinner.getCount());
        assertEquals("IDF", templates.stackSpinner.getSelectedItem());
        assertTrue(templates.performUpdateButton.isEnabled());
        clickText(templates, "Perform Update");
        clickText(start(UpdateDeviceConfirmation.class, nextStarted()).get(), "Yes");
        SuccessConfirmation done = start(SuccessConfirmation.class, nextStarted()).get();
        assertEquals("Device Stack-IDF-1 update triggered successfully.", text(done, R.id.txt_success));
    }

    @Test
    public void j30ChangePersonaOfADualBootSwitch() throws IOException {
        DeviceOperations ops = operations(deviceList(), "Core-SW-01");
        clickText(ops, "Change OS");
        ChangePersonaConfirmationActivity confirm = start(ChangePersonaConfirmationActivity.class, nextStarted()).get();
        // The confirmation text names the current make and the target make.
        assertEquals(confirm.getString(R.string.change_persona_conf_desc1, "EXOS", "VOSS"), text(confirm, R.id.desc_txt));
        clickText(confirm, "Yes");
        SuccessConfirmation done = start(SuccessConfirmation.class, nextStarted()).get();
        assertEquals("Change Persona for device Core-SW-01 triggered successfully.", text(done, R.id.txt_success));
        // After the trigger, the server shows the target make on the device.
        assertTrue(server("GET", "services/inventory/devices/mobile/5003?ownerId=101", null).contains("\"make\":\"VOSS\""));
    }

    /** A make other than EXOS/VOSS targets WiNG, through the WiNG request. */
    @Test
    public void personaTargetForOtherMakesIsWing() throws IOException {
        DeviceOperations ops = operations(deviceList(), "AP-Lab-2");
        clickText(ops, "Change OS");
        ChangePersonaConfirmationActivity confirm = start(ChangePersonaConfirmationActivity.class, nextStarted()).get();
        // The third make is the target for any device whose make is neither of the two switch
        // systems.
        assertEquals(confirm.getString(R.string.change_persona_conf_desc1, "Aerohive", "WiNG"), text(confirm, R.id.desc_txt));
        clickText(confirm, "Yes");
        start(SuccessConfirmation.class, nextStarted());
        assertTrue(server("GET", "services/inventory/devices/mobile/5011?ownerId=101", null).contains("\"make\":\"WiNG\""));
    }

    // ------------------------------------------------------------------ helpers

    private static ActivityController<DeviceListActivity> listScreen() {
        // Signs in, passes the intermediate screen, and waits until rows appear, so callers start
        // with a shown first page.
        signIn("admin@acme.test", "Acme#2024");
        follow(IntermediateActivity.class);
        ActivityController<DeviceListActivity> list = start(DeviceListActivity.class, nextStarted());
        waitFor("the first page", () -> !rows(list.get()).isEmpty());
        return list;
    }

    private static DeviceListActivity deviceList() {
        return listScreen().get();
    }

    /** Taps the device's row and waits through the loading screen for the device home. */
    private static ActivityController<DevicesAddedActivity> openDevice(DeviceListActivity list, String name) {
        // Tapping the row starts the loading screen, which waits for the device data. afterTimers
        // advances its timers until it starts the home.
        row(list, name).performClick();
        start(IntermediateFinishActivity.class, nextStarted());
        return start(DevicesAddedActivity.class, afterTimers());
    }

    private static DeviceOperations operations(DeviceListActivity list, String name) {
        // More Options on the device home leads to the operations page.
        clickText(openDevice(list, name).get(), "More Options");
        return start(DeviceOperations.class, nextStarted()).get();
    }

    /** Opens the host-name dialog of the screen, types the name and saves. */
    private static DialogFragment rename(FragmentActivity screen, String name) {
        // The edit button opens the dialog through a fragment transaction, so the looper must idle
        // before the fragment can be found by its tag.
        screen.findViewById(R.id.editDeviceProperty).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("EditDeviceProperty");
        ((TextView) dialog.getView().findViewById(R.id.edt_device_hostname)).setText(name);
        // Idling after Save lets validation and any request start before the caller checks whether
        // the dialog is still added.
        dialog.getView().findViewById(R.id.save_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type, Intent next) {
        // Checking the started class first makes a wrong navigation fail here, with both class
        // names, instead of building the wrong screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views exist and are
        // laid out.
        return Robolectric.buildActivity(type, next).setup();
    }

    /** Lets the app's 5 s timers run: the fake clock moves on only while no request of the app is under way. */
    private static void timers(String what, BooleanSupplier condition) {
        // Each round advances the clock by at most 500 ms. A 5 s timer therefore needs ten rounds
        // in which no request is under way.
        waitFor(what, () -> {
            int[] inFlight = {0};
            // The filter always returns false, because the counter never drops below zero, so it
            // cancels nothing. It only counts the requests the queue still holds, for example 2
            // while two are unanswered.
            RequestQueueSingleton.getInstance(app()).getRequestQueue().cancelAll(r -> inFlight[0]++ < 0);
            if (inFlight[0] == 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    private static Intent afterTimers() {
        // The intent is kept in an array because the lambda cannot assign a local.
        // getNextStartedActivity removes the intent it returns, so it must be kept once it is
        // seen.
        Intent[] next = new Intent[1];
        timers("the next screen", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Host names of the rows the list shows. */
    private static List<String> rows(DeviceListActivity list) {
        // Idling first lets answers already received reach the adapter before the children are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup rv = list.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) names.add(text(rv.getChildAt(i), R.id.host_name));
        return names;
    }

    private static View row(DeviceListActivity list, String name) {
        ViewGroup rv = list.findViewById(R.id.recycler_view);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (text(rv.getChildAt(i), R.id.host_name).equals(name)) return rv.getChildAt(i);
        }
        // The error lists the rows that are shown, so a failure says what was found instead of the
        // wanted name.
        throw new AssertionError("no row " + name + " in " + rows(list));
    }

    private static List<String> listRows(AssignNetworkPolicy pick) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < pick.listView.getChildCount(); i++) out.add(text(pick.listView.getChildAt(i), R.id.list_row_text));
        return out;
    }

    private static void assertSortShown(DeviceListActivity list, String title, boolean connected, boolean disconnected, boolean dflt) {
        // The title is looked up from the window's root, because it sits in the bottom sheet
        // rather than in the list.
        assertEquals(title, text(list.getWindow().getDecorView(), R.id.dev_list_order_title));
        assertEquals(List.of(connected, disconnected, dflt), List.of(list.grpByConnectedBtn.isEnabled(),
                list.grpByDisconnectedBtn.isEnabled(), list.defaultGroupBtn.isEnabled()));
        // Only the connected-first button's dimming is checked: full opacity when enabled, 0.4
        // when disabled.
        assertEquals(connected ? 1f : 0.4f, list.grpByConnectedBtn.getAlpha(), 0f);
    }

    private static long notices() {
        // All alert dialogs shown so far in the test are counted, so the count adds up across
        // screens.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count();
    }

    private static List<String> texts(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(text(a.getWindow().getDecorView(), id));
        return out;
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** Clicks the view showing this text (or described so), or the nearest parent that takes the click. */
    protected static void clickText(Activity a, String label) {
        // find searches depth first over visible views only, matching a view's text or its content
        // description.
        View v = find(a.getWindow().getDecorView(), label);
        assertNotNull("nothing shows " + label, v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        // Idling runs whatever the click posted, such as starting a screen, before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String label) {
        // A view that is not visible returns null, so its whole subtree is skipped, hidden matches
        // included.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (label.contentEquals(v instanceof TextView ? ((TextView) v).getText() : "") || label.contentEquals(
                v.getContentDescription() == null ? "" : v.getContentDescription())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    /** Another client of the same account renames the device on the server. */
    private static void rename(long id, String name) throws IOException {
        // The PUT carries only the host name as JSON, the same change a second client of the
        // account would make.
        server("PUT", "services/inventory/extension/config/mobile/" + id + "?ownerId=101", "{\"hostname\":\"" + name + "\"}");
    }

    private static String events(long id) throws IOException {
        // Asks for up to 100 of the device's events from time zero, which is enough to find the
        // LED entries.
        return server("GET", "services/monitoring/events/viewer/" + id + "/list?ownerId=101&startTime=0&page.size=100", null);
    }

    /** The stand-in's answer to another client of the signed-in account (it has no cookie: the last sign-in is taken). */
    private static String server(String method, String path, String body) throws IOException {
        // The connection goes straight to the account's backend, outside the app's request queue.
        HttpURLConnection c = (HttpURLConnection) new URL("https://rdc.portal.com/" + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            // Output has to be enabled before the body stream can be written.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Any status other than 200 fails the test here, before the body is read. The body is
        // decoded as UTF-8.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Text typed on while the answers for the list's last page and the first letters are awaited: only the last text's rows show. */
    @Test
    public void searchShowsTheLastTextOnly() {
        DeviceListActivity list = deviceList();
        View scroll = list.nestedScrollView, content = list.nestedScrollView.getChildAt(0);
        scroll.scrollTo(0, content.getMeasuredHeight() - scroll.getMeasuredHeight()); // the next page is asked for, its answer not let in
        // Both texts are set while the next page's answer is still pending, so three answers race.
        list.searchView.setQuery("AP-L", false);
        list.searchView.setQuery("AP-Lab", false);
        // The wait ends only when no request is left and some rows are shown.
        waitFor("every answer", () -> {
            int[] inFlight = {0};
            RequestQueueSingleton.getInstance(app()).getRequestQueue().cancelAll(r -> inFlight[0]++ < 0);
            return inFlight[0] == 0 && !rows(list).isEmpty();
        });
        // Only the last text's matches are shown, so answers to the earlier page and to the
        // shorter text were dropped.
        assertEquals(List.of("AP-Lab-1", "AP-Lab-2"), rows(list));
    }

    /** A failed overview of the device still opens its home, and a removal answered with no body is a success. */
    @Test
    public void overviewErrorAndRemovalWithoutBody() throws Exception {
        DeviceListActivity list = deviceList();
        // The details request gets a 500, yet the operations page still opens.
        PreferenceStorage.saveStringPref(app(), "RDC_URL", rdcAnswering("services/inventory/devices/mobile/\\d+/details", 500));
        DeviceOperations ops = operations(list, "AP-Lobby");
        // A second server replaces the first and answers the removal with 200 and no body. That
        // empty answer must still count as success.
        PreferenceStorage.saveStringPref(app(), "RDC_URL", rdcAnswering("services/inventory/devices/device", 200));
        clickText(ops, "Remove Device");
        clickText(start(DeviceDeletionConfirmation.class, nextStarted()).get(), "Yes");
        assertEquals("Device AP-Lobby removed successfully.", text(start(SuccessConfirmation.class, nextStarted()).get(), R.id.txt_success));
    }

    /** The account's RDC as a server that answers the paths matching path with code and no body, and sends the rest to the stand-in. */
    private static String rdcAnswering(String path, int code) throws IOException, InterruptedException {
        // Port 0 lets the system choose a free port, which the returned address then reports.
        com.sun.net.httpserver.HttpServer s = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            // The path is matched as a regular expression against the whole request path, after a
            // leading slash.
            boolean hit = x.getRequestURI().getPath().matches("/" + path);
            // Other paths get a 307 whose Location keeps the request's path and query, so those
            // requests still reach the account's data.
            if (!hit) x.getResponseHeaders().add("Location", "http://rdc.portal.com" + x.getRequestURI());
            // A length of -1 sends the status with no body.
            x.sendResponseHeaders(hit ? code : 307, -1);
            x.close();
        });
        // Started from a daemon thread, so that its own threads do not keep the JVM alive.
        Thread t = new Thread(s::start);
        t.setDaemon(true);
        t.start();
        // Joining waits until start has returned, so the server is running before its address is
        // handed to the app.
        t.join();
        return "http://127.0.0.1:" + s.getAddress().getPort() + "/";
    }

    /** A WiNG request the server refuses is reported once; one it can't answer is reported too. */
    @Test
    public void failedWingRequestIsReportedOnce() throws IOException {
        DeviceOperations ops = operations(deviceList(), "AP-Lab-2");
        clickText(ops, "Change OS");
        ChangePersonaConfirmationActivity confirm = start(ChangePersonaConfirmationActivity.class, nextStarted()).get();
        // Another client removes the device from the cloud.
        server("DELETE", "services/inventory/devices/device?ids=5011&ownerId=101", null);
        // The toast count is taken before the tap, so exactly one more toast proves the refusal
        // was reported once.
        int shown = org.robolectric.shadows.ShadowToast.shownToastCount();
        clickText(confirm, "Yes");
        waitFor("the refusal", confirm::isFinishing);
        assertEquals(shown + 1, org.robolectric.shadows.ShadowToast.shownToastCount());
        assertEquals("Failed to trigger change persona. Error 404", latestToast());
        // Once the address stops answering, the second attempt reports a connection failure
        // instead of an error code.
        PreferenceStorage.saveStringPref(app(), "RDC_URL", UNANSWERED);
        clickText(ops, "Change OS");
        ChangePersonaConfirmationActivity again = start(ChangePersonaConfirmationActivity.class, nextStarted()).get();
        clickText(again, "Yes");
        waitFor("the failure", again::isFinishing);
        assertEquals("Failed to trigger change persona. Please check your connection", latestToast());
    }

    /** A model outside the icon list shows the device as any other does. */
    @Test
    public void j13DeviceHomeOfAModelWithoutIcon() {
        DevicesAddedActivity home = openDevice(deviceList(), "Dist-VSP-01").get();
        // The device's model, name and address are shown as for any other device.
        assertEquals(List.of("900024T", "Dist-VSP-01", "10.10.0.4"), texts(home, R.id.device_model, R.id.host_name, R.id.device_ipAddress));
    }

    /** The loading screen, once left, checks no more; data in time for its last check opens the device alone. */
    @Test
    public void j13LoadingScreenLeftOrAnsweredAtItsLastCheck() throws InterruptedException {
        DeviceListActivity list = deviceList();
        RequestQueue requests = RequestQueueSingleton.getInstance(app()).getRequestQueue();
        // Stopping the queue holds every request unanswered while the loading screen counts its
        // timers.
        requests.stop();
        row(list, "AP-Lobby").performClick();
        // The loading screen is destroyed right after it starts.
        start(IntermediateFinishActivity.class, nextStarted()).pause().stop().destroy();
        // Fifty seconds later there is no toast and no new screen, so the destroyed screen stopped
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertNull(latestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        row(list, "AP-Lobby").performClick();
        start(IntermediateFinishActivity.class, nextStarted());
        // The second loading screen is left running for 45 s with no data.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        requests.start();
        // The counter starts at 1 so the loop runs at least once.
        int[] n = {1};
        // The clock is not moved while the answers arrive, so the data is in before the next timer
        // check.
        while (n[0] > 0) {   // every answer comes in while the clock is held
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            n[0] = 0;
            // The same always-false filter counts the requests left without cancelling any. The
            // loop ends when none are left.
            requests.cancelAll(r -> n[0]++ < 0);
        }
        // Five more seconds reach the next check. It finds the data and opens the home with no
        // error toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(latestToast());
        assertEquals(DevicesAddedActivity.class.getName(), nextStarted().getComponent().getClassName());
        // No second screen was started, so the device opened only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
