package com.syriria.xiqmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.DeviceListActivity;
import com.syriria.xiqmobileapp.activity.IntermediateActivity;
import com.syriria.xiqmobileapp.activity.LoginActivity;
import com.syriria.xiqmobileapp.activity.device.DevicesAddedActivity;
import com.syriria.xiqmobileapp.activity.device.IntermediateFinishActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.LocationService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.apisvc.RequestQueueSingleton;
import com.syriria.xiqmobileapp.apisvc.UrlConstants;
import com.syriria.xiqmobileapp.model.DataHolder;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the tests: the stand-in server, a network the app can see, and ways to let the
 * app's threads and looper run, follow the activities it starts and read what it shows.
 */
public abstract class AppTestSupport {

    /** A base URL whose host the hosts file doesn't map: requests to it fail as with no connection. */
    protected static final String UNANSWERED = "https://unmapped.portal.invalid/";

    @BeforeClass
    public static void startServer() throws Exception {
        server.StandInServer.start();
    }

    @Before
    public void freshServerAndNetwork() {
        server.StandInServer.reset();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // A device names its networks; Robolectric's stand-in network info has no type name.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(ShadowNetwork.newInstance(1), wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        for (NetworkInfo ni : cm.getAllNetworkInfo()) {
            if (ni.getTypeName() == null) ReflectionHelpers.setField(ni, "mTypeName", ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper and lets background threads work until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts, from any of its contexts. */
    protected static Intent nextStarted() {
        Intent[] next = new Intent[1];
        waitFor("an activity to start", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the activity the app started next, as the system would, and checks its class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = nextStarted();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs in through the sign-in screen; the first sign-in's fingerprint offer is answered with Home. */
    protected static LoginActivity signIn(String user, String password) {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        type(login, R.id.txt_userid, user);
        type(login, R.id.txt_password, password);
        click(login, R.id.btn_login);
        waitFor("sign-in", () -> login.getSupportFragmentManager().findFragmentByTag("Biometric") != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        DialogFragment offer = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("Biometric");
        if (offer != null) {
            offer.getView().findViewById(R.id.home_button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return login;
    }

    /** Every visible text of a screen, one a line (hints stand for empty fields). */
    protected static String screenText(Activity a) {
        StringBuilder out = new StringBuilder();
        collectText(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void collectText(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (s != null && s.length() > 0) out.append("  ").append(s).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectText(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks the visible view showing this text (a button known by its label, with no id). */
    protected static void clickText(Activity a, String label) {
        clickFound(withText(a.getWindow().getDecorView(), label), label);
    }

    /** Clicks the button with this label, shown or not (e.g. in a closed drawer's header). */
    protected static void clickButton(Activity a, String label) {
        clickFound(button(a.getWindow().getDecorView(), label), label);
    }

    private static void clickFound(View v, String label) {
        assertNotNull("nothing shows " + label, v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static View withText(View v, String label) {
        return find(v, true, x -> x instanceof TextView && label.contentEquals(((TextView) x).getText()));
    }

    protected static View button(View v, String label) {
        return find(v, false, x -> x instanceof android.widget.Button && label.contentEquals(((TextView) x).getText()));
    }

    protected static View find(View v, boolean shownOnly, java.util.function.Predicate<View> match) {
        if (shownOnly && v.getVisibility() != View.VISIBLE) return null;
        if (match.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), shownOnly, match);
            if (found != null) return found;
        }
        return null;
    }

    /** Signs in as the seed's admin and follows the loading screen to the device list. */
    protected static DeviceListActivity signedInList() {
        signIn("admin@acme.test", "Acme#2024");
        follow(IntermediateActivity.class);
        return follow(DeviceListActivity.class);
    }

    /** Opens a device from the list as its user does: its row, the loading screen, the device home. */
    protected static DevicesAddedActivity openHome(DeviceListActivity list, String host) {
        View[] row = new View[1];
        waitFor(host + " in the list", () -> {
            for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
                View v = list.recyclerView.getChildAt(i);
                if (host.equals(text(v, R.id.host_name))) return (row[0] = v) != null;
            }
            return false;
        });
        row[0].performClick();
        follow(IntermediateFinishActivity.class);
        return follow(DevicesAddedActivity.class);
    }

    /** Scrolls the device list to its bottom, where the app loads the next page. */
    protected static void scrollToBottom(DeviceListActivity list) {
        androidx.core.widget.NestedScrollView v = list.findViewById(R.id.nested_scroll_view);
        v.scrollTo(0, v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static final String[] BASE_URLS = {UrlConstants.baseURL, UrlConstants.baseURL2};

    /**
     * Each test starts the app as a fresh process does: the app's singletons kept in static fields would
     * otherwise hold the previous test's application (its preferences and request queue) and data.
     */
    @Before
    public void freshProcess() throws IllegalAccessException {
        RequestQueueSingleton queue = ReflectionHelpers.getStaticField(RequestQueueSingleton.class, "instance");
        if (queue != null) queue.getRequestQueue().stop();
        for (Class<?> c : new Class<?>[]{DeviceService.class, LoginService.class, LocationService.class,
                NetworkPolicyService.class, RequestQueueSingleton.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        for (Field f : DataHolder.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                f.set(DataHolder.getInstance(), f.getType() == int.class ? (Object) 0 : f.getType() == boolean.class ? (Object) false : null);
            }
        }
        UrlConstants.baseURL = BASE_URLS[0];
        UrlConstants.baseURL2 = BASE_URLS[1];
        BaseActivity.isValidLog = true;
    }
}
