/*
 * Runs account flows on a signed-in session: the About and Settings pages opened from the
 * navigation drawer, logging out through the confirmation or after inactivity, and the QA base-URL
 * screen. Each test starts from signedInList or a launched activity and triggers the app through
 * drawer items, menu items, clicks or synthetic touches. It then follows the next started activity
 * and checks the screen, the stored preferences and UrlConstants.
 */
package com.syriria.xiqmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.material.navigation.NavigationView;
import com.syriria.xiqmobileapp.activity.DeviceListActivity;
import com.syriria.xiqmobileapp.activity.LoginActivity;
import com.syriria.xiqmobileapp.activity.LogoutConfirmationPage;
import com.syriria.xiqmobileapp.activity.TestSettingActivity;
import com.syriria.xiqmobileapp.activity.menu_item_activities.AboutMenuPage;
import com.syriria.xiqmobileapp.activity.menu_item_activities.SettingsMenuPage;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URI;

/** J36-J39: About, Settings, log out (asked and idle), and the QA base-URL setting, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestSupport {

    @Test
    public void j36About() {
        // The About page shows the seeded admin account's data-center name and owner id as the
        // server returns them, plus the app's version name.
        drawerItem(signedInList(), R.id.about);
        AboutMenuPage about = follow(AboutMenuPage.class);
        View page = about.getWindow().getDecorView();
        assertEquals("vpc-east-1", text(page, R.id.datacenter_name));
        assertEquals("101", text(page, R.id.viq_id));
        assertEquals("4.0.0", text(page, R.id.app_ver));
    }

    @Test
    public void j37SettingsTurnsFingerprintSignInOn() {
        drawerItem(signedInList(), R.id.settings);
        SettingsMenuPage settings = follow(SettingsMenuPage.class);
        CompoundButton fingerprint = settings.findViewById(R.id.fingerprint_switch);
        assertFalse(fingerprint.isChecked());
        // While off, the switch is drawn at 0.4 alpha; the check allows 0.01 for float rounding.
        assertEquals(0.4f, fingerprint.getAlpha(), 0.01);
        click(settings, R.id.fingerprint_switch);
        assertTrue(fingerprint.isChecked());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.fingerprint_enabled).getVisibility());
        // A fresh sign-in screen reads the saved setting, and its fingerprint button goes from
        // dimmed to full alpha 1.
        assertEquals(1f, launch(LoginActivity.class, new Intent()).findViewById(R.id.login_fingerPrint).getAlpha(), 0.01);
        // A device without a usable sensor: the switch shows off and cannot be turned on.
        ((ShadowBiometricManager) Shadow.extract(app().getSystemService(BiometricManager.class))).setCanAuthenticate(false);
        SettingsMenuPage none = launch(SettingsMenuPage.class, new Intent());
        assertFalse(((CompoundButton) none.findViewById(R.id.fingerprint_switch)).isChecked());
        assertFalse(none.findViewById(R.id.fingerprint_switch).isClickable());
    }

    @Test
    public void j38LogOutThroughTheConfirmation() {
        DeviceListActivity list = signedInList();
        // The toolbar menu item and the drawer's Logout button both lead to the same confirmation
        // page.
        shadowOf(list).clickMenuItem(R.id.logout);
        LogoutConfirmationPage confirm = follow(LogoutConfirmationPage.class);
        // Cancel only closes the confirmation; the session and preferences stay.
        click(confirm, R.id.cancel_button);
        assertTrue(confirm.isFinishing());
        // clickButton finds the label even inside the closed drawer, because it ignores
        // visibility.
        clickButton(list, "Logout");
        confirm = follow(LogoutConfirmationPage.class);
        click(confirm, R.id.yes_button);
        Intent next = nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The sign-in screen is started with FLAG_ACTIVITY_NEW_TASK, and logging out empties
        // RDC_URL and OWNER_ID to empty strings.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("", PreferenceStorage.getStringPref(app(), "RDC_URL"));
        assertEquals("", PreferenceStorage.getStringPref(app(), "OWNER_ID"));
    }

    /** The idle rule: a touch less than five minutes after the last one keeps the session; one at five minutes logs out. */
    @Test
    public void j38IdleLogOutAfterFiveMinutes() {
        DeviceListActivity list = signedInList();
        // The first touch stamps LAST_INTERACTION_TIME with the current time.
        touch(list);
        // 299 000 ms is one second under five minutes, so the next touch must keep the session and
        // restamp the time.
        PreferenceStorage.saveLongPref(app(), "LAST_INTERACTION_TIME", System.currentTimeMillis() - 299_000);
        touch(list);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The time was restamped within the last second, proving the kept touch also moved the
        // clock forward.
        assertTrue(System.currentTimeMillis() - PreferenceStorage.getLongPref(app(), "LAST_INTERACTION_TIME") < 1000);
        // Exactly 300 000 ms (five minutes) is enough to log out: the check fires at that age, not
        // only beyond it.
        PreferenceStorage.saveLongPref(app(), "LAST_INTERACTION_TIME", System.currentTimeMillis() - 300_000);
        touch(list);
        assertEquals("User logout due to inactivity", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", PreferenceStorage.getStringPref(app(), "RDC_URL"));
    }

    @Test
    public void j39BaseUrlSetting() {
        TestSettingActivity setting = launch(TestSettingActivity.class, new Intent());
        type(setting, R.id.txt_base_url, "https://qa.portal.example/");
        clickButton(setting, "Save");
        // A URL that does not end in .com is refused with a field error, and the screen stays
        // open.
        assertEquals("Base URL should end with '.com'", String.valueOf(((android.widget.EditText) setting.findViewById(R.id.txt_base_url)).getError()));
        assertFalse(setting.isFinishing());
        type(setting, R.id.txt_base_url, "https://qa.portal.com/hm-webapp");
        clickButton(setting, "Save");
        assertTrue(setting.isFinishing());
        // The saved base URL keeps the host up to .com plus a trailing slash; the path after it is
        // dropped.
        assertEquals("https://qa.portal.com/", UrlConstants.baseURL);
        signedInList();
        boolean usedQa = false;
        // The cookie store records which hosts the sign-in contacted, so a cookie for the QA host
        // shows the request went there.
        for (URI uri : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getURIs()) {
            usedQa |= "qa.portal.com".equals(uri.getHost());
        }
        assertTrue("the sign-in went to the saved server", usedQa);

        setting = launch(TestSettingActivity.class, new Intent());
        // Reset restores the default base URL, clears QA_BUILD and returns to the sign-in screen.
        clickButton(setting, "Reset");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("https://portal.example/", UrlConstants.baseURL);
        assertFalse(PreferenceStorage.getBooleanPref(app(), "QA_BUILD"));
    }

    /**
     * Runs the drawer item's action directly, then idles the main looper so that any activity
     * start it posts is recorded.
     */
    private static void drawerItem(DeviceListActivity list, int item) {
        ((NavigationView) list.findViewById(R.id.dev_list_nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A single ACTION_DOWN at the current uptime is enough to reach the activity's touch handling;
     * idling then runs whatever it posts.
     */
    private static void touch(DeviceListActivity list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
