/*
 * Walks the sign-in journeys, J1 to J8, through the real activities against a local test server.
 * Each test launches a screen, types and clicks, and uses follow to move to the next activity
 * started. waitFor covers asynchronous replies. Results are checked in the UI and in
 * PreferenceStorage keys such as RDC_URL, OWNER_ID, USER_ID, MFA_AUTH_ENABLE and STARTED_TIME.
 * Helpers cover recurring steps. nextErrorToast counts toasts so each failure's own toast is read.
 * pick clicks list items with the main looper idled on both sides. touchSensor completes a
 * biometric prompt, and fingerprintOffer signs in and returns the fingerprint dialog. Two tests
 * call the LoginService singleton directly to reach each callHome redirect branch. Sign-in state,
 * preferences and the singleton persist between the steps of a test, so the order of steps
 * matters.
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
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.syriria.xiqmobileapp.activity.CountdownActivity;
import com.syriria.xiqmobileapp.activity.DeviceListActivity;
import com.syriria.xiqmobileapp.activity.IntermediateActivity;
import com.syriria.xiqmobileapp.activity.LoginActivity;
import com.syriria.xiqmobileapp.activity.MainActivity;
import com.syriria.xiqmobileapp.activity.MultiFactorAuth;
import com.syriria.xiqmobileapp.activity.MultiFactorRecoveryCode;
import com.syriria.xiqmobileapp.activity.MultipleVhmActivity;
import com.syriria.xiqmobileapp.activity.ResetPassword;
import com.syriria.xiqmobileapp.activity.ResetPasswordConfirmation;
import com.syriria.xiqmobileapp.activity.RestrictedActivity;
import com.syriria.xiqmobileapp.activity.SelectVhm;
import com.syriria.xiqmobileapp.apisvc.DataValidator;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.apisvc.UrlConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J1-J8: sign-in, second factor, fingerprint, VHM choice, account switch, password reset, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends AppTestSupport {

    /**
     * The root that the server's redirects lead to after a successful sign-in. Tests expect it
     * stored as RDC_URL and, after a sign-in redirect, as UrlConstants.baseURL2.
     */
    private static final String RDC = "https://rdc.portal.com/";

    @Test
    public void j1SignInWithPassword() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        EditText user = login.findViewById(R.id.txt_userid);
        // An empty user field fails validation with its hint text as the error, as
        // dataValidatorRules also shows.
        click(login, R.id.btn_login);
        assertEquals("Email Address", String.valueOf(user.getError()));
        type(login, R.id.txt_userid, "admin@acme");
        type(login, R.id.txt_password, "Acme#2024");
        click(login, R.id.btn_login);
        // "admin@acme" has no dot in its domain, so it is rejected before any request; the null
        // progress dialog shows none was sent.
        assertEquals(login.getString(R.string.invalid_email_error_msg), String.valueOf(user.getError()));
        assertNull("no request without a valid e-mail", login.mProgressDialog);
        type(login, R.id.txt_userid, "admin@acme.test");
        type(login, R.id.txt_password, "Acme#2023");
        click(login, R.id.btn_login);
        // The server counts the failure against 5 attempts; no toast came before, so shownBefore
        // is 0.
        assertEquals("Invalid username / password \nYou have 4 more attempts of total 5", nextErrorToast(0));
        signIn("admin@acme.test", "Acme#2024");
        follow(IntermediateActivity.class);
        assertEquals(RDC, PreferenceStorage.getStringPref(app(), "RDC_URL"));
        DeviceListActivity list = follow(DeviceListActivity.class);
        waitFor("the device list", () -> screenText(list).contains("AP-Lobby"));
        assertTrue(screenText(list).contains("Core-SW-01"));
        // The Acme account's owner id, as the device list request leaves it.
        assertEquals("101", PreferenceStorage.getStringPref(app(), "OWNER_ID"));
    }

    @Test
    public void j1FifthWrongPasswordLocksOutUntilTheCountdownEnds() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Four failures count left down from 4 to 1. shownBefore is 4 - left, the number of toasts
        // already shown: 0 on the first pass, 3 on the last.
        for (int left = 4; left >= 1; left--) {
            type(login, R.id.txt_userid, "admin@acme.test");
            type(login, R.id.txt_password, "nope" + left);
            click(login, R.id.btn_login);
            assertEquals("Invalid username / password \nYou have " + left + " more attempts of total 5", nextErrorToast(4 - left));
        }
        type(login, R.id.txt_userid, "admin@acme.test");
        type(login, R.id.txt_password, "nope0");
        // The fifth failure locks the account and opens the countdown instead of another toast.
        click(login, R.id.btn_login);
        CountdownActivity countdown = follow(CountdownActivity.class);
        assertTrue(text(countdown.getWindow().getDecorView(), R.id.txt_blockedTime).startsWith("Blocked on : "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of looper time into the lock the clock reads, for example, 4:58 mins; the
        // pattern accepts anything from 4:50 to 4:59.
        assertTrue(text(countdown.getWindow().getDecorView(), R.id.txt_clock_time).matches("4:5\\d mins"));
        // While the lock-out runs, the launcher opens the countdown instead of the sign-in.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Idles 2.5 s of main-looper time so the delayed start posted by MainActivity runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        CountdownActivity again = follow(CountdownActivity.class);
        // Five minutes of looper time end the lock; the countdown then opens sign-in and clears
        // STARTED_TIME to an empty string.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("", PreferenceStorage.getStringPref(again, "STARTED_TIME"));
    }

    @Test
    public void j2NonAdminAndMspUsersLandRestricted() {
        // Each row is user, password, and the organisation name expected in the navigation header.
        String[][] users = {{"viewer@acme.test", "Viewer#2024", "Acme Corp"}, {"msp@globex.test", "Msp#2024", "Globex"}};
        for (String[] u : users) {
            signIn(u[0], u[1]);
            follow(IntermediateActivity.class);
            RestrictedActivity restricted = follow(RestrictedActivity.class);
            View header = ((com.google.android.material.navigation.NavigationView) restricted.findViewById(R.id.nav_view)).getHeaderView(0);
            assertEquals(u[0], text(header, R.id.customer_id));
            assertEquals(u[2], text(header, R.id.customer_org));
        }
    }

    @Test
    public void j3FingerprintOfferedThenUsedToSignIn() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Before any fingerprint is set up, the fingerprint icon is dimmed to alpha 0.4; after
        // enrolment below it is fully opaque.
        assertEquals(0.4f, login.findViewById(R.id.login_fingerPrint).getAlpha(), 0.01);
        View offer = fingerprintOffer(login);
        // Turning the switch on relabels the offer's button to sign in with the fingerprint.
        offer.findViewById(R.id.fingerprint_switch).performClick();
        assertEquals("Log in using Fingerprint", text(offer, R.id.home_button));
        offer.findViewById(R.id.home_button).performClick();
        touchSensor();
        follow(IntermediateActivity.class);
        follow(DeviceListActivity.class);

        LoginActivity next = launch(LoginActivity.class, new Intent());
        assertEquals(1f, next.findViewById(R.id.login_fingerPrint).getAlpha(), 0.01);
        // A fresh sign-in screen uses the stored fingerprint sign-in; USER_ID shows which account
        // it restored.
        click(next, R.id.login_fingerPrint);
        touchSensor();
        follow(IntermediateActivity.class);
        follow(DeviceListActivity.class);
        assertEquals("admin@acme.test", PreferenceStorage.getStringPref(app(), "USER_ID"));
    }

    @Test
    public void j4OneTimeCode() {
        MultiFactorAuth mfa = signInToSecondFactor("secure@acme.test", "Secure#2024");
        type(mfa, R.id.txt_otp, "135791");
        click(mfa, R.id.btn_submit);
        // The wrong code leaves the user on the second-factor screen with an error toast; the
        // correct one then completes sign-in.
        assertEquals("Incorrect Code", nextErrorToast(0));
        type(mfa, R.id.txt_otp, "246810");
        click(mfa, R.id.btn_submit);
        follow(IntermediateActivity.class);
        DeviceListActivity list = follow(DeviceListActivity.class);
        waitFor("the device list", () -> screenText(list).contains("AP-Lobby"));
    }

    @Test
    public void j5RecoveryCode() {
        MultiFactorAuth mfa = signInToSecondFactor("secure@acme.test", "Secure#2024");
        clickButton(mfa, "Use a Recovery Code");
        MultiFactorRecoveryCode recovery = follow(MultiFactorRecoveryCode.class);
        // A malformed or unknown recovery code is refused the same way as a wrong one-time code.
        type(recovery, R.id.txt_recovery_code, "RCVR-0000-0000");
        click(recovery, R.id.btn_submit);
        assertEquals("Incorrect Code", nextErrorToast(0));
        type(recovery, R.id.txt_recovery_code, "RCVR-7788-9900");
        click(recovery, R.id.btn_submit);
        follow(IntermediateActivity.class);
        DeviceListActivity list = follow(DeviceListActivity.class);
        waitFor("the device list", () -> screenText(list).contains("AP-Lobby"));
    }

    @Test
    public void j6PickVhmAndJ7SwitchBackToTheChoice() {
        signIn("partner@globex.test", "Partner#2024");
        follow(IntermediateActivity.class);
        MultipleVhmActivity choice = follow(MultipleVhmActivity.class);
        // The choice screen lists both VHM groups, the own network and the external ones.
        assertTrue(screenText(choice).contains("My Cloud Network\n  External Networks"));
        // Picking the first entry, the account's own VHM, loads the Globex devices under owner id
        // 202.
        pick(choice.simpleGrid, 0);
        follow(IntermediateActivity.class);
        DeviceListActivity list = follow(DeviceListActivity.class);
        waitFor("the Globex devices", () -> screenText(list).contains("AP-Store12"));
        assertEquals("202", PreferenceStorage.getStringPref(app(), "OWNER_ID"));

        // The switch button sits in the navigation drawer's header, not in a menu item.
        clickHeader(list, R.id.dev_list_nav_view, R.id.btn_switch);
        choice = follow(MultipleVhmActivity.class);
        // The second entry, external networks, leads to a searchable list of two VHMs.
        pick(choice.simpleGrid, 1);
        SelectVhm select = follow(SelectVhm.class);
        assertEquals(2, select.listView.getAdapter().getCount());
        select.searchView.setQuery("ACME", false);
        // The query filters asynchronously, and it matches "ACME" against "acme-hq" regardless of
        // case, leaving one entry.
        waitFor("the search", () -> select.listView.getAdapter().getCount() == 1);
        assertEquals("acme-hq", String.valueOf(select.listView.getAdapter().getItem(0)));
        pick(select.listView, 0);
        follow(IntermediateActivity.class);
        // Switching into the Acme VHM restores owner id 101 and the same RDC root.
        assertEquals("101", PreferenceStorage.getStringPref(app(), "OWNER_ID"));
        assertEquals(RDC, PreferenceStorage.getStringPref(app(), "RDC_URL"));
        DeviceListActivity acme = follow(DeviceListActivity.class);
        waitFor("the Acme devices", () -> screenText(acme).contains("AP-Lobby"));
    }

    @Test
    public void j7SwitchAsksForTheSecondFactor() {
        MultiFactorAuth mfa = signInToSecondFactor("ext@globex.test", "Ext#2024");
        // This account accepts the same code at sign-in and again at the switch.
        type(mfa, R.id.txt_otp, "135790");
        click(mfa, R.id.btn_submit);
        follow(IntermediateActivity.class);
        pick(follow(MultipleVhmActivity.class).simpleGrid, 0);
        follow(IntermediateActivity.class);
        DeviceListActivity list = follow(DeviceListActivity.class);
        clickHeader(list, R.id.dev_list_nav_view, R.id.btn_switch);
        // For an account with a second factor, the switch goes through the code screen before the
        // VHM choice.
        mfa = follow(MultiFactorAuth.class);
        type(mfa, R.id.txt_otp, "135790");
        click(mfa, R.id.btn_submit);
        follow(IntermediateActivity.class);
        follow(MultipleVhmActivity.class);
    }

    @Test
    public void j8ResetPassword() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        clickButton(login, "Forgot Password?");
        ResetPassword reset = follow(ResetPassword.class);
        clickButton(reset, "Reset Password");
        // An empty address gets its hint as the error; "admin@acme." with a trailing dot gets the
        // invalid-email error and sends no request.
        assertEquals("Email Address", String.valueOf(reset.mailId.getError()));
        type(reset, R.id.txt_email_id, "admin@acme.");
        clickButton(reset, "Reset Password");
        assertEquals(reset.getString(R.string.invalid_email_error_msg), String.valueOf(reset.mailId.getError()));
        assertNull("no request for a malformed e-mail", reset.mProgressDialog);
        type(reset, R.id.txt_email_id, "admin@acme.test");
        clickButton(reset, "Reset Password");
        follow(ResetPasswordConfirmation.class);
        // After a successful request the confirmation opens and the reset screen closes itself.
        assertTrue(reset.isFinishing());
    }

    /** callHome reads where the server's redirect points: RDC root, second factor, or back to sign-in. */
    @Test
    public void callHomeFollowsTheRedirectBranches() {
        // getInstance returns the app-wide service, so preferences it writes are the ones the app
        // reads.
        LoginService service = LoginService.getInstance(app());
        // A fresh cookie store drops any session left by earlier steps, so each authenticate
        // starts unsigned.
        service.setCookieManager(new java.net.CookieManager());
        // A one-element array lets the anonymous receiver hand the error back, since locals
        // captured by it must be effectively final.
        String[] error = new String[1];
        ResponseReceiver receiver = new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object data) {
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        };
        service.authenticate("admin@acme.test", "wrong", receiver);
        assertEquals("Authentication Error: Wrong Username or password", error[0]);
        // Signed in: the location of the RDC root is stored.
        service.authenticate("admin@acme.test", "Acme#2024", receiver);
        assertEquals(RDC, PreferenceStorage.getStringPref(app(), "RDC_URL"));
        // No session: the entry sends back to sign-in on the RDC host, which becomes baseURL2; no RDC.
        server.StandInServer.reset();
        service.callHome("https://portal.example/acct-webapp/services/acct/entry");
        assertEquals(RDC, UrlConstants.baseURL2);
        assertEquals("", PreferenceStorage.getStringPref(app(), "RDC_URL"));
        assertFalse(PreferenceStorage.getBooleanPref(app(), "MFA_AUTH_ENABLE"));
        // A second factor pending: the otp location sets the flag.
        service.authenticate("secure@acme.test", "Secure#2024", receiver);
        assertTrue(PreferenceStorage.getBooleanPref(app(), "MFA_AUTH_ENABLE"));
        assertEquals("", PreferenceStorage.getStringPref(app(), "RDC_URL"));
        // An acct location is followed again, up to the RDC root.
        service.authenticate("admin@acme.test", "Acme#2024", receiver);
        // Blanking RDC_URL first proves that the following callHome, by following the acct
        // redirect again, wrote it back.
        PreferenceStorage.saveStringPref(app(), "RDC_URL", "");
        service.callHome(RDC + "acct-webapp/services/acct/entry/switch");
        assertEquals(RDC, PreferenceStorage.getStringPref(app(), "RDC_URL"));
    }

    /** The field rules of the sign-in, reset and code screens. */
    @Test
    public void dataValidatorRules() {
        EditText hinted = new EditText(app());
        hinted.setHint("Verification Code");
        // An empty field fails, and its hint becomes the error text; without a hint the error is
        // "Missing".
        assertFalse(DataValidator.isDataValid(hinted));
        assertEquals("Verification Code", String.valueOf(hinted.getError()));
        EditText bare = new EditText(app());
        assertFalse(DataValidator.isDataValid(bare));
        assertEquals("Missing", String.valueOf(bare.getError()));
        bare.setText(" ");
        // Validation only requires non-empty text, so a single space passes.
        assertTrue(DataValidator.isDataValid(bare));
        assertTrue(DataValidator.isValidEmail("first.last+tag@mail.acme-corp.io"));
        // Rejected: empty, no dot in the domain, a one-letter or digit-containing top-level
        // domain, a space, no local part, a trailing space. Each address is the failure message.
        for (String bad : new String[]{"", "admin@acme", "admin@acme.t", "admin acme@acme.test", "@acme.test", "admin@acme.test ", "admin@acme.t3st"}) {
            assertFalse(bad, DataValidator.isValidEmail(bad));
        }
    }

    private static MultiFactorAuth signInToSecondFactor(String user, String password) {
        signIn(user, password);
        return follow(MultiFactorAuth.class);
    }

    /** Lets the sensor read a finger enrolled on the device, once the prompt is up. */
    private static void touchSensor() {
        // The prompt appears asynchronously after a click, so the helper waits for it before
        // answering it.
        waitFor("the fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        // Idling runs the app's success callback, which starts the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the app's own error toast (layout attempt_err_toast), once more than shownBefore toasts were shown. */
    private static String nextErrorToast(int shownBefore) {
        // The toast count is cumulative for the test, so callers pass how many they have already
        // seen. The text comes from the custom view's txt_error, so this fails on a plain text
        // toast.
        waitFor("an error toast", () -> ShadowToast.shownToastCount() > shownBefore);
        return text(ShadowToast.getLatestToast().getView(), R.id.txt_error);
    }

    private static void pick(AdapterView<?> list, int position) {
        // Idling first lets the adapter lay out its children. getChildAt counts visible rows, so
        // position matches only while the first item is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the admin in on the screen and returns the fingerprint offer shown after it. */
    private static View fingerprintOffer(LoginActivity login) {
        type(login, R.id.txt_userid, "admin@acme.test");
        type(login, R.id.txt_password, "Acme#2024");
        click(login, R.id.btn_login);
        // The offer is a DialogFragment added under the tag "Biometric" once sign-in succeeds.
        waitFor("the fingerprint offer", () -> login.getSupportFragmentManager().findFragmentByTag("Biometric") != null);
        return ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("Biometric")).getView();
    }

    private static void clickHeader(Activity a, int navView, int id) {
        ((com.google.android.material.navigation.NavigationView) a.findViewById(navView)).getHeaderView(0).findViewById(id).performClick();
        // Runs the work the click posted, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lock-out counts down once however often its screen resumes, and a failure back on the sign-in locks again. */
    @Test
    public void lockOutCountsDownOnceAndLocksAgainAfterBack() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        // Six failures in a row. The first four show toasts. The fifth locks and starts a
        // countdown, which is driven through its whole lifecycle and closed. The sixth, back on
        // the sign-in, locks again.
        for (int i = 0; i < 6; i++) {
            type(login, R.id.txt_userid, "admin@acme.test");
            type(login, R.id.txt_password, "nope");
            click(login, R.id.btn_login);
            if (i < 4) nextErrorToast(i);
            // The first lock-out's countdown screen is left and shown again, then left for the sign-in.
            if (i == 4) Robolectric.buildActivity(CountdownActivity.class, nextStarted()).setup().pause().resume().pause().stop().destroy();
        }
        Robolectric.buildActivity(CountdownActivity.class, nextStarted()).setup().pause().resume();
        // After five minutes exactly one sign-in start is expected; a second start would mean the
        // countdown ran twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(shadowOf(login.getApplication()).getNextStartedActivity());
    }

    /** The offer's prompt takes another finger after one not recognised; the sign-in's prompt, once cancelled, stays closed. */
    @Test
    public void fingerprintRetriedThenCancelled() {
        LoginActivity login = launch(LoginActivity.class, new Intent());
        View offer = fingerprintOffer(login);
        offer.findViewById(R.id.fingerprint_switch).performClick();
        offer.findViewById(R.id.home_button).performClick();
        waitFor("the fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // Two unrecognised fingers leave the prompt open and show the failure toast; a recognised
        // one then signs in.
        for (int i = 0; i < 2; i++) {
            ShadowBiometricPrompt.failCurrentSessionOnce();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Authentication failed", latestToast());
        touchSensor();
        follow(IntermediateActivity.class);

        LoginActivity next = launch(LoginActivity.class, new Intent());
        click(next, R.id.login_fingerPrint);
        waitFor("the fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        // A user cancel closes the prompt, and after a second of looper time none is shown again.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(androidx.biometric.BiometricPrompt.ERROR_USER_CANCELED, "Cancelled");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
    }

    /** A restricted account with no VHM of its own is told so and signed out. */
    @Test
    public void restrictedUserWithoutOwnVhmIsSignedOut() {
        signIn("guest@globex.test", "Guest#2024");
        follow(IntermediateActivity.class);
        // A restricted account without its own VHM gets the user-details error toast and is sent
        // back to sign-in.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Error getting user details!", latestToast());
    }

    /** A home entry answering with a plain page and no redirect leaves no RDC root. */
    @Test
    public void callHomeWithoutARedirect() {
        signIn("admin@acme.test", "Acme#2024");
        assertEquals(RDC, PreferenceStorage.getStringPref(app(), "RDC_URL"));
        // The login page answers without a redirect, so callHome clears RDC_URL instead of keeping
        // the old root.
        LoginService.getInstance(app()).callHome(RDC + "login");
        assertEquals("", PreferenceStorage.getStringPref(app(), "RDC_URL"));
    }

    /** A switch the server can't be reached for, or answers without a redirect (its session gone), ends at sign-in. */
    @Test
    public void failedSwitchEndsAtSignIn() {
        signIn("partner@globex.test", "Partner#2024");
        follow(IntermediateActivity.class);
        pick(follow(MultipleVhmActivity.class).simpleGrid, 0);
        follow(IntermediateActivity.class);
        DeviceListActivity list = follow(DeviceListActivity.class);
        // UNANSWERED replaces the RDC root so the switch's request gets no reply, which ends at
        // sign-in.
        PreferenceStorage.saveStringPref(app(), "RDC_URL", UNANSWERED);
        clickHeader(list, R.id.dev_list_nav_view, R.id.btn_switch);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        PreferenceStorage.saveStringPref(app(), "RDC_URL", RDC);
        // Restores the RDC root but drops the server's sessions, so the switch gets no redirect.
        // It ends at sign-in too, and the last toast reads "Server Not Responding".
        server.StandInServer.reset();
        clickHeader(list, R.id.dev_list_nav_view, R.id.btn_switch);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Server Not Responding", latestToast());
    }
}
