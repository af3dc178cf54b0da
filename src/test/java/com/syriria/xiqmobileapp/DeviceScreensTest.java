/*
 * Robolectric tests that drive the app's Flutter-hosted device screens from the Java side: each
 * test signs in, opens the device home for one named device, starts a screen from it, then sends
 * method calls over that screen's channels and checks the JSON or plain-text replies. The private
 * helpers form one path: screen clicks a card and follows the started activity, messenger finds
 * the Dart executor's messenger, ask delivers a call and waits until it is answered, and names
 * pulls one field from each element of a JSON array reply. Several tests stop and restart the
 * shared Volley request queue to hold responses back, and they advance the main looper with
 * idleFor so that polling time passes without real waiting.
 */
package com.syriria.xiqmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.syriria.xiqmobileapp.activity.DeviceListActivity;
import com.syriria.xiqmobileapp.activity.device.AlarmsActivity;
import com.syriria.xiqmobileapp.activity.device.ClientActivity;
import com.syriria.xiqmobileapp.activity.device.DeviceInsightActivity;
import com.syriria.xiqmobileapp.activity.device.DeviceOverviewActivity;
import com.syriria.xiqmobileapp.activity.device.DeviceTrailActivity;
import com.syriria.xiqmobileapp.activity.device.DevicesAddedActivity;
import com.syriria.xiqmobileapp.activity.device.EventListActivity;
import com.syriria.xiqmobileapp.activity.device.WireLessActivity;
import com.syriria.xiqmobileapp.apisvc.RequestQueueSingleton;

import com.android.volley.RequestQueue;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.android.FlutterView;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * J15-J21: the device screens whose UI is Dart. Each is started as the device home starts it after a real
 * sign-in; the test then plays the Dart side: it delivers method calls on the screen's channels and reads the
 * replies, which the app builds from the stand-in server's answers for that device. The seed's AP-Lobby has an
 * event and an alarm 25 h old, which the last-24-hours window of every request leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensTest extends AppTestSupport {

    /**
     * Channel names the screens register; GRAPHS, BRIDGE and SEARCH are each shared by several
     * screens, so the method name alone decides which handler answers.
     */
    private static final String CLIENTS = "com.syriria/clientsData", SEARCH = "com.syriria/searchData",
            GRAPHS = "com.syriria/flutterbridgegrpahs", ALARMS = "com.syriria/alarmsData", BRIDGE = "com.syriria/flutterbridge",
            WIRELESS = "com.syriria/wirelessChannelData", HEALTH = "com.syriria/healthStatus", INSIGHT = "com.syriria/callDeviceInsight";

    /**
     * The overview screen embeds a FlutterView rather than being a FlutterActivity, so its
     * messenger and entrypoint are read through that view.
     */
    @Test
    public void j15DeviceOverviewOfAStack() throws Exception {
        DevicesAddedActivity home = openHome(signedInList(), "Stack-IDF-1");
        View overviewButton = button(home.getWindow().getDecorView(), "Device Overview");
        // No answer to the three score calls within the ten 5-second polls (the app's requests are held back
        // meanwhile): the home gives up.
        RequestQueue requests = RequestQueueSingleton.getInstance(app()).getRequestQueue();
        // Stopping the queue keeps every request pending without failing it, so the home sees no
        // score answer at all rather than an error.
        requests.stop();
        overviewButton.performClick();
        // Fifty seconds covers the ten 5-second polls, after which the home shows its error toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertEquals("Error getting device insight data!", latestToast());
        requests.start();
        // Before the second click the queue runs again, so the same button now reaches the
        // overview screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        overviewButton.performClick();
        DeviceOverviewActivity overview = follow(DeviceOverviewActivity.class);
        BinaryMessenger m = messenger(overview);
        assertEquals("deviceOverviewWidget", ((FlutterView) overview.findViewById(R.id.flutter_view))
                .getAttachedFlutterEngine().getDartExecutor().getDartEntrypoint().dartEntrypointFunctionName);
        // The insight map is kept whole because the refreshed push is compared against it.
        Map<?, ?> insight = (Map<?, ?>) ask(m, BRIDGE, "getDeviceInsight");
        assertEquals("Stack", insight.get("deviceType"));
        assertEquals(83, insight.get("devHwScore"));            // 100 - (cpu 18 + memory 52) / 4
        assertEquals(18, insight.get("cpuPercentage"));
        assertEquals(100, insight.get("devAvlScore"));
        assertEquals("Connected", insight.get("availabilityStatus"));
        assertEquals("Updated", insight.get("configStatus"));
        assertEquals("Current", insight.get("firmwareStatus"));
        assertEquals(100, insight.get("devConfFwScore"));
        assertEquals(79, insight.get("overallDevScore"));
        assertEquals(1, new JSONObject((String) ask(m, GRAPHS, "deviceOverviewGraph")).getInt("totalClientCount"));
        // The home fetched the stack's port names (unit:port); desk-114 uses port 1:2.
        JSONArray ports = new JSONObject((String) ask(m, "com.syriria/switchdevice", "switchOverviewGraph")).getJSONArray("ports");
        assertEquals(8, ports.length());
        assertEquals(27000000, ports.getJSONObject(1).getLong("rxBytes"));
        // The stack view takes a member device id, and its ports carry the unit:port names that
        // the plain switch view lacks, while the traffic at index 1 is the same.
        ports = new JSONObject((String) ask(m, "com.syriria/stackdevice", "stackOverviewGraph", "deviceId", "5005")).getJSONArray("ports");
        assertEquals("1:2", ports.getJSONObject(1).getString("ifName"));
        assertEquals(27000000, ports.getJSONObject(1).getLong("rxBytes"));
        assertEquals(52, new JSONObject((String) ask(m, HEALTH, "switchHealthStatus")).getInt("memoryUsage"));
        // Member 5006 reports connected as false, while the member list still names both members.
        assertFalse(new JSONObject((String) ask(m, HEALTH, "stackHealthStatus", "deviceId", "5006")).getBoolean("connected"));
        JSONArray members = new JSONArray((String) ask(m, HEALTH, "getStackMembers"));
        assertEquals("Master", members.getJSONObject(0).getString("stackManagementStatus"));
        assertEquals("Stack-IDF-1-2", members.getJSONObject(1).getString("hostname"));
        // Unhandled methods are answered with a null result rather than an error, so ask returns
        // null.
        assertNull(ask(m, HEALTH, "memberGraph"));   // not implemented
        assertNull(ask(m, BRIDGE, "memberGraph"));

        // Pushed on resume, and again after the refresh menu has fetched the three scores anew.
        assertEquals(1, m.getInvokedMethods(BRIDGE).size());
        // The refresh menu fetches the three scores again; as the server data has not changed, the
        // second push must carry a map equal to the first.
        shadowOf(overview).clickMenuItem(R.id.refresh);
        waitFor("the refreshed device data", () -> m.getInvokedMethods(BRIDGE).size() == 2);
        MethodCall update = m.getInvokedMethods(BRIDGE).get(1);
        assertEquals("updateDeviceData", update.method);
        assertEquals(insight, update.arguments);
    }

    /**
     * The insight screen opens from the clients screen, and its cards each open one of the list
     * screens with its route checked.
     */
    @Test
    public void j16InsightSummaryFromTheClientsScreen() throws Exception {
        ClientActivity clients = screen(openHome(signedInList(), "AP-Lobby"), R.id.card_clients, ClientActivity.class, "clientScreen");
        // The callDeviceInsight call opens the insight screen instead of replying, so the reply
        // stays unanswered even after that screen has started.
        BinaryMessenger.Reply none = messenger(clients).deliverMethodCall(INSIGHT, "callDeviceInsight", null);
        DeviceInsightActivity insight = follow(DeviceInsightActivity.class);
        assertFalse(none.isAnswered());
        View v = insight.getWindow().getDecorView();
        // 100 - cpu/10 - memory/10 - 5 per poor client - alarms (critical 15, major 8, minor 3) = 63: good
        assertEquals("63", text(v, R.id.dev_overall_scr));
        assertEquals(app().getString(R.string.good), text(v, R.id.score_lbl));
        assertEquals("4", text(v, R.id.tot_events));
        assertEquals("3", text(v, R.id.tot_alarms));
        assertEquals("1", text(v, R.id.poor_clients));
        assertEquals("4", text(v, R.id.total_clients));
        // Each card is checked both for the activity it starts and for the Flutter route that
        // activity asks for.
        screen(insight, R.id.card_events, EventListActivity.class, "eventScreen");
        screen(insight, R.id.card_active_alarms, AlarmsActivity.class, "alarmsScreen");
        screen(insight, R.id.card_clients, ClientActivity.class, "clientScreen");
    }

    @Test
    public void j17ClientsListsSearchAndDisconnect() throws Exception {
        // Pages are requested by the number argument; all four clients fit on page 0, so page 1 is
        // an empty array.
        BinaryMessenger m = messenger(screen(openHome(signedInList(), "AP-Lobby"), R.id.card_clients, ClientActivity.class, "clientScreen"));
        JSONObject graph = new JSONObject((String) ask(m, GRAPHS, "clientsGraph"));
        assertEquals(4, graph.getInt("totalClientCount"));
        assertEquals(1, graph.getInt("poorClientCount"));
        assertEquals(List.of("laptop-jane", "phone-raj", "scanner-07", "guest-tab"),
                names(ask(m, CLIENTS, "totalclientListScreen", "number", "0"), "hostName"));
        assertEquals("[]", ask(m, CLIENTS, "totalclientListScreen", "number", "1"));
        assertEquals(List.of("scanner-07"), names(ask(m, CLIENTS, "poorclientListScreen", "number", "0"), "hostName"));
        // The filter key is passed as field=value, here an SSID that only one client uses.
        assertEquals(List.of("guest-tab"), names(ask(m, CLIENTS, "filterApplied", "filterKey", "ssid=Acme-Guest", "number", "0"), "hostName"));
        assertEquals(List.of("phone-raj"), names(ask(m, SEARCH, "clientsearchData", "searchTxt", "raj", "number", "0"), "hostName"));
        assertEquals(2, ask(m, SEARCH, "totClientsCountBasedOnSearch", "searchTxt", "Acme-Corp"));
        // The count reply joins the two numbers with the word and, total first.
        assertEquals("4and1", ask(m, CLIENTS, "clientCount"));   // total, then poor health
        assertEquals("Ap", ask(m, CLIENTS, "deviceType"));
        assertNull(ask(m, CLIENTS, "sortClients"));   // not implemented

        // After a successful disconnect the same page query drops that client, leaving three.
        assertEquals("Success", ask(m, CLIENTS, "disconnectClient", "clientMac", "3C:22:FB:10:20:04"));
        assertEquals(List.of("laptop-jane", "phone-raj", "scanner-07"),
                names(ask(m, CLIENTS, "totalclientListScreen", "number", "0"), "hostName"));
    }

    @Test
    public void j18AlarmsListsCountsAndClear() throws Exception {
        BinaryMessenger m = messenger(screen(openHome(signedInList(), "AP-Lobby"), R.id.card_active_alarms, AlarmsActivity.class, "alarmsScreen"));
        // The graph reply lists one entry per severity level with its count, highest level first.
        assertEquals("[{\"count\":1,\"level\":5},{\"count\":1,\"level\":4},{\"count\":1,\"level\":3}]", ask(m, GRAPHS, "alarmsGraph"));
        assertEquals(List.of("7001", "7002", "7003"), names(ask(m, ALARMS, "alarmsListScreen", "number", "0"), "id"));
        assertEquals("[]", ask(m, ALARMS, "alarmsListScreen", "number", "1"));
        assertEquals(List.of("7004"), names(ask(m, ALARMS, "clearalarmsListScreen", "number", "0"), "id"));
        // total and minor and major and critical and clear
        assertEquals("3and1and1and1and1", ask(m, ALARMS, "alarmsCount"));
        assertNull(ask(m, ALARMS, "alarmDetails"));   // not implemented

        // Clearing 7003 turns the minor count from 1 to 0, which shows 7003 is the minor alarm,
        // and moves it to the cleared count of 2.
        assertEquals("Success", ask(m, ALARMS, "clearAlarm", "alarmId", "7003"));
        // The counts are only reread after updatedalarmsCount, so it is called before each
        // alarmsCount check.
        assertEquals("Success", ask(m, ALARMS, "updatedalarmsCount"));
        assertEquals("2and0and1and1and2", ask(m, ALARMS, "alarmsCount"));
        // Several alarms can be cleared in one call by joining their ids with commas; both move to
        // cleared, leaving no active alarms and four cleared.
        assertEquals("Success", ask(m, ALARMS, "clearAlarm", "alarmId", "7002,7001"));
        assertEquals("Success", ask(m, ALARMS, "updatedalarmsCount"));
        assertEquals("0and0and0and0and4", ask(m, ALARMS, "alarmsCount"));
        assertEquals("[]", ask(m, ALARMS, "alarmsListScreen", "number", "0"));
        assertEquals(List.of("7001", "7002", "7003", "7004"), names(ask(m, ALARMS, "clearalarmsListScreen", "number", "0"), "id"));
    }

    /**
     * Events page by pageNumber rather than number; all four events fit on page 0.
     */
    @Test
    public void j19EventsListFilterAndSearch() throws Exception {
        BinaryMessenger m = messenger(screen(openHome(signedInList(), "AP-Lobby"), R.id.card_events, EventListActivity.class, "eventScreen"));
        assertEquals(List.of("Channel changed from 36 to 44 after DFS event", "Client laptop-jane associated on Acme-Corp",
                "Client scanner-07 roamed with low RSSI", "Configuration audit passed"),
                names(ask(m, BRIDGE, "eventListScreen", "pageNumber", "0"), "description"));
        assertEquals("[]", ask(m, BRIDGE, "eventListScreen", "pageNumber", "1"));
        assertEquals("4", ask(m, BRIDGE, "totalEventCount"));
        assertEquals(List.of("Channel changed from 36 to 44 after DFS event"),
                names(ask(m, BRIDGE, "filteredList", "filterType", "Major", "pageNumber", "0"), "description"));
        // Count replies on this screen come back as strings, while the clients search count is an
        // integer.
        assertEquals("1", ask(m, BRIDGE, "totEventsCountBasedOnFilter", "filterType", "Major"));
        assertEquals(List.of("Client scanner-07 roamed with low RSSI"),
                names(ask(m, SEARCH, "eventsearchData", "searchTxt", "scanner", "pageNumber", "0"), "description"));
        // The word Client matches two event descriptions, one association and one roaming event.
        assertEquals("2", ask(m, SEARCH, "totEventsCountBasedOnSearch", "searchTxt", "Client"));
        assertNull(ask(m, SEARCH, "clientsearchData"));   // not implemented
    }

    /**
     * Wireless figures are per radio band; the 2.4GHz radio is listed first in both the overview
     * and the SNR reply.
     */
    @Test
    public void j20WirelessOfAnAccessPoint() throws Exception {
        BinaryMessenger m = messenger(screen(openHome(signedInList(), "AP-Lobby"), R.id.card_wireLess, WireLessActivity.class, "wireLessScreen"));
        JSONObject overview = new JSONObject((String) ask(m, GRAPHS, "wirelessInterfaceGraph"));
        assertEquals(4, overview.getInt("clientCount"));
        assertEquals("2.4GHz", overview.getJSONArray("radios").getJSONObject(0).getString("band"));
        JSONObject util = new JSONObject((String) ask(m, WIRELESS, "wirelessChannelUtilization"));
        assertEquals(38, util.getJSONObject("2.4GHz").getInt("utilization"));
        assertEquals(44, util.getJSONObject("5GHz").getInt("channel"));
        assertEquals(2, new JSONObject((String) ask(m, WIRELESS, "wirelessChannelDetailUtilization")).getJSONArray("radios").length());
        JSONObject health = new JSONObject((String) ask(m, WIRELESS, "wirelessInterfaceHealthScore"));
        // 92 + 75 + 31 + 55 = 253, and 253 / 4 = 63.25, reported as 63.
        assertEquals(63, health.getInt("wifiHealthScore"));   // mean of 92, 75, 31, 55
        assertEquals(1, health.getInt("poorClientCount"));
        JSONArray snr = new JSONObject((String) ask(m, WIRELESS, "wirelessInterfaceSNRScore")).getJSONArray("radios");
        // The averages 13.5 and 33.5 come back as 14 and 34, so the halves round up.
        assertEquals(14, snr.getJSONObject(0).getInt("avgSnr"));   // 2.4GHz: 9 and 18
        assertEquals(34, snr.getJSONObject(1).getInt("avgSnr"));   // 5GHz: 38 and 29
        assertNull(ask(m, GRAPHS, "clientsGraph"));   // not implemented
    }

    /**
     * Both homes come from the same signed-in list, so the second device is opened without signing
     * in again.
     */
    @Test
    public void j21TrailTopologyOrNone() throws Exception {
        DeviceListActivity list = signedInList();
        BinaryMessenger m = messenger(screen(openHome(list, "AP-Lobby"), R.id.card_deviceTrail, DeviceTrailActivity.class, "deviceTrailScreen"));
        JSONObject trail = new JSONObject((String) ask(m, GRAPHS, "deviceTrailGraph"));
        assertEquals("AP-Lobby", trail.getJSONArray("nodes").getJSONObject(0).getString("name"));
        assertEquals("Core-SW-01", trail.getJSONArray("nodes").getJSONObject(1).getString("name"));
        assertNull(ask(m, GRAPHS, "deviceOverviewGraph"));   // not implemented

        // A disconnected AP has no nodes: the home says so and does not open the trail.
        DevicesAddedActivity offline = openHome(list, "AP-Conf-2F");
        // The home fetches the topology itself and shows the empty-topology view when no nodes
        // come back.
        waitFor("no topology", () -> offline.findViewById(R.id.no_topologydata).getVisibility() == View.VISIBLE);
        click(offline, R.id.card_deviceTrail);
        // The trail card starts nothing while that view is shown.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Starting the trail screen directly still gives a screen, whose graph call replies with a
        // plain message string instead of JSON.
        DeviceTrailActivity.launchMe(offline);
        assertEquals("No topology data", ask(messenger(follow(DeviceTrailActivity.class)), GRAPHS, "deviceTrailGraph"));
    }

    /**
     * All five screens are opened from one home before the device is removed, so each of them
     * already has its device context.
     */
    @Test
    public void serverErrorsAreRepliedAsErrors() throws Exception {
        DevicesAddedActivity home = openHome(signedInList(), "AP-Lobby");
        BinaryMessenger clients = messenger(screen(home, R.id.card_clients, ClientActivity.class, "clientScreen"));
        BinaryMessenger alarms = messenger(screen(home, R.id.card_active_alarms, AlarmsActivity.class, "alarmsScreen"));
        BinaryMessenger events = messenger(screen(home, R.id.card_events, EventListActivity.class, "eventScreen"));
        BinaryMessenger wireless = messenger(screen(home, R.id.card_wireLess, WireLessActivity.class, "wireLessScreen"));
        // The more button opens the same trail screen that the trail card opens.
        BinaryMessenger trail = messenger(screen(home, R.id.moreBtn, DeviceTrailActivity.class, "deviceTrailScreen"));
        // An unknown MAC gets a normal reply whose text is Error, not a channel error.
        assertEquals("Error", ask(clients, CLIENTS, "disconnectClient", "clientMac", "00:00:00:00:00:00"));   // no such client

        // Someone removes the device on the server while its screens are open: every request fails there.
        HttpURLConnection c = (HttpURLConnection) new URL("http://rdc.portal.com/services/inventory/devices/device?ids=5001&ownerId=101").openConnection();
        c.setRequestMethod("DELETE");
        assertEquals(200, c.getResponseCode());
        assertEquals("Error", ask(clients, CLIENTS, "totalclientListScreen", "number", "0"));
        assertEquals("Error", ask(clients, SEARCH, "totClientsCountBasedOnSearch", "searchTxt", "raj"));
        assertEquals("Error", ask(alarms, ALARMS, "alarmsListScreen", "number", "0"));
        assertEquals("Error", ask(alarms, GRAPHS, "alarmsGraph"));
        // Only the events screen answers with a channel error, formatted by ask as
        // code/message/details with null details; the other screens reply Error as a result.
        assertEquals("Failure/DataNotReceived/Unknown", ask(events, BRIDGE, "eventListScreen", "pageNumber", "0"));
        assertEquals("Failure/DataNotReceived/Unknown", ask(events, BRIDGE, "totEventsCountBasedOnFilter", "filterType", "Major"));
        assertEquals("Error", ask(wireless, WIRELESS, "wirelessInterfaceSNRScore"));
        assertEquals("Error", ask(trail, GRAPHS, "deviceTrailGraph"));
    }

    // ---------------------------------------------------------------- helpers

    /** Clicks the card that starts a Flutter screen and starts that screen as the system would. */
    private static <T extends FlutterActivity> T screen(Activity from, int card, Class<T> type, String route) {
        click(from, card);
        T screen = follow(type);
        assertEquals(route, screen.getInitialRoute());
        return screen;
    }

    /**
     * A FlutterActivity owns its engine; any other activity must hold a FlutterView with the
     * flutter_view id that has an engine attached.
     */
    private static BinaryMessenger messenger(Activity a) {
        return a instanceof FlutterActivity ? ((FlutterActivity) a).getFlutterEngine().getDartExecutor().getBinaryMessenger()
                : ((FlutterView) a.findViewById(R.id.flutter_view)).getAttachedFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** Delivers a call as the Dart side does and waits for the reply; an error reply reads "code/message/details". */
    private static Object ask(BinaryMessenger m, String channel, String method, String... args) {
        // Arguments come as key and value pairs, so an odd count would read past the end of args.
        Map<String, Object> a = new HashMap<>();
        for (int i = 0; i < args.length; i += 2) a.put(args[i], args[i + 1]);
        // With no pairs the call carries null instead of an empty map, as a Dart call without
        // arguments does.
        BinaryMessenger.Reply r = m.deliverMethodCall(channel, method, args.length == 0 ? null : a);
        // Replies may come later from Volley callbacks, so the helper waits until the reply is
        // answered rather than reading it at once.
        waitFor(method + " reply", r::isAnswered);
        return r.isError() ? r.getErrorCode() + "/" + r.getErrorMessage() + "/" + r.getErrorDetails() : r.getResult();
    }

    private static List<String> names(Object jsonArray, String key) throws Exception {
        // The reply must be a JSON array string; a missing key in any element throws instead of
        // being skipped.
        JSONArray a = new JSONArray((String) jsonArray);
        List<String> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i).getString(key));
        return l;
    }

    /** The insight summary and the overview, left while they wait for the three scores, wait no more. */
    @Test
    public void leftScreensStopWaitingForTheScores() {
        DevicesAddedActivity home = openHome(signedInList(), "AP-Lobby");
        RequestQueue requests = RequestQueueSingleton.getInstance(app()).getRequestQueue();
        messenger(screen(home, R.id.card_clients, ClientActivity.class, "clientScreen")).deliverMethodCall(INSIGHT, "callDeviceInsight", null);
        // The insight screen is built from the intent of the activity last started, so the
        // controller can drive its lifecycle directly.
        ActivityController<DeviceInsightActivity> insight = Robolectric.buildActivity(DeviceInsightActivity.class, nextStarted()).setup();
        // With requests held, the overview button starts waiting for scores that never come.
        requests.stop();
        button(insight.get().getWindow().getDecorView(), "Device Overview").performClick();
        // Destroying the screen while it waits must end the polling, so after the full 50 seconds
        // no error toast appears.
        insight.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertNull(latestToast());

        // The queue runs again so the home's overview button can reach the overview screen; it is
        // stopped again before the refresh so that wait is left unanswered too.
        requests.start();
        button(home.getWindow().getDecorView(), "Device Overview").performClick();
        ActivityController<DeviceOverviewActivity> overview = Robolectric.buildActivity(DeviceOverviewActivity.class, nextStarted()).setup();
        requests.stop();
        shadowOf(overview.get()).clickMenuItem(R.id.refresh);
        // The overview is destroyed mid-refresh; its polling must stop as well, leaving no toast.
        overview.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertNull(latestToast());
    }
}
