/*
 * Provides the sign-in screen for password and fingerprint login. onCreate installs an accept-all
 * cookie manager as the process-wide default and shares it with LoginService. It also loads the
 * banner image and wires up the sign-in and fingerprint controls. Both login paths end in
 * loginPostValidation: typed credentials after validate, or stored credentials after a successful
 * biometric prompt. loginPostValidation shows a non-cancellable HUD and runs ocLogin on a new
 * thread. ocLogin wipes the previous user's cached data and then authenticates. On success, the
 * credentials are stored and the user is sent to the biometrics offer, MFA or
 * IntermediateActivity. Repeated "Authentication Error" replies use up a five-try counter that
 * ends in CountdownActivity.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;

import com.bumptech.glide.RequestBuilder;
import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.DataValidator;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.LocationService;
import com.syriria.xiqmobileapp.apisvc.LoginService;
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.RequestQueueSingleton;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.LoginCredentials;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou;
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYouListener;

public class LoginActivity extends AppCompatActivity implements BioMetricsDialog.BiometricsAuthCompleted {
    static final String TAG = LoginActivity.class.getName();
    public LoginService loginService;
    private EditText userIdEditText;
    private EditText passwordEditText;
    public KProgressHUD mProgressDialog;
    /**
     * Holds the number of failed password attempts still allowed. It is decremented only for
     * replies containing "Authentication Error", and its value is persisted under
     * LOGIN_FAIL_ATTEMPT_COUNT.
     */
    public int attemptCounter = 5;
    private LinearLayout loginFingerPrint;
    /**
     * On each scroll event, viewSelectedDot is given the current page position; the two other
     * callbacks do nothing.
     */
    public final ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            viewSelectedDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    public LinearLayout dotLayout;
    public TextView[] dots;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.d(TAG, "onCreate: initializing RequestQueue");
        // Builds the shared request queue early, with the application context, so later service
        // calls find it ready.
        RequestQueueSingleton.getInstance(getApplicationContext());
        Log.d(TAG, "onCreate: initializing cookie manager");
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        // Setting this as the process default, with ACCEPT_ALL, keeps every cookie from the login
        // responses. Handing the same manager to LoginService lets that service see those cookies
        // too.
        CookieHandler.setDefault(cookieManager);
        Log.d(TAG, "onCreate: initializing login service");
        loginService = LoginService.getInstance(getApplicationContext());
        loginService.setCookieManager(cookieManager);
        ImageView adImage = findViewById(R.id.image);
        // Loads the SVG banner into adImage. The same drawable serves as both the placeholder and
        // the error image, and the listener callbacks are empty.
        GlideToVectorYou svgLoader = GlideToVectorYou.init().with(this);
        GlideToVectorYouListener svgLoadListener = new GlideToVectorYouListener() {
            @Override
            public void onLoadFailed() {
            }

            @Override
            public void onResourceReady() {
            }
        };
        svgLoader.withListener(svgLoadListener);
        svgLoader
                .setPlaceHolder(R.drawable.adimage, R.drawable.adimage)
                .load(Uri.parse("https://status.vendor.example/communications/banner/banner.svg"), adImage);
        LinearLayout llBottomSheet = findViewById(R.id.login_bottom);
        BottomSheetBehavior<LinearLayout> bottomSheetBehavior = BottomSheetBehavior.from(llBottomSheet);
        llBottomSheet.setOnScrollChangeListener((View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) -> {
            // expand the bottom sheet whenever it scrolls
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        userIdEditText = findViewById(R.id.txt_userid);
        passwordEditText = findViewById(R.id.txt_password);
        loginFingerPrint = findViewById(R.id.login_fingerPrint);
        Button callSignInButton = findViewById(R.id.btn_login);
        // Reset to five every time the activity is created; the persisted count is not read back
        // here.
        attemptCounter = 5;
        callSignInButton.setOnClickListener((View view) -> {
            handleLoginClick(view);
        });
        enableBiometricIfRequired();
    }

    private void authenticateViaFingerPrint() {
        BiometricsHelper biometricsHelper = new BiometricsHelper(this);
        // A failed read shows a toast and opens a fresh prompt. A timeout also opens a fresh
        // prompt, and any other error stops prompting.
        biometricsHelper.showBiometricDialog(new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                super.onAuthenticationError(errorCode, errString);
                // Only a prompt that timed out is shown again; a cancel, a lockout or missing
                // hardware ends it.
                if (errorCode == BiometricPrompt.ERROR_TIMEOUT) {
                    authenticateViaFingerPrint();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                super.onAuthenticationFailed();
                Toast.makeText(getApplicationContext(), "Authentication failed", Toast.LENGTH_SHORT).show();
                authenticateViaFingerPrint();
            }

            @Override
            public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                DataHolder dataHolder = DataHolder.getInstance();
                // Signs in with the credentials saved by the last successful password login. The
                // button that leads here gets a click listener only when such credentials existed.
                LoginCredentials loginCredentials = dataHolder.getLoginData(LoginActivity.this);
                loginPostValidation(loginCredentials.getUserId(), loginCredentials.getPassword());
            }
        }, BiometricsHelper.BiometricType.Both);
    }

    private void enableBiometricIfRequired() {
        if (isBiometricsEnabledForUser() && isFingerPrintEnabledInDevice()) {
            // Full opacity plus a click listener marks fingerprint login as available; the dimmed
            // branch attaches no listener.
            loginFingerPrint.setAlpha(1);
            loginFingerPrint.setOnClickListener((View view) -> {
                authenticateFromFingerPrintClick(view);
            });
        } else {
            loginFingerPrint.setAlpha(0.4f);
        }
    }

    void authenticateFromFingerPrintClick(View view) {
        authenticateViaFingerPrint();
    }

    /**
     * Requires both stored credentials and the BIOMETRICS_ENABLED preference.
     */
    private boolean isBiometricsEnabledForUser() {
        DataHolder dataHolder = DataHolder.getInstance();
        LoginCredentials loginCredentials = dataHolder.getLoginData(this);
        return loginCredentials != null && PreferenceStorage.getBooleanPref(getApplicationContext(), "BIOMETRICS_ENABLED");
    }

    private boolean isFingerPrintEnabledInDevice() {
        return BiometricsUtils.isFingerPrintSupportedOrEnabled(this);
    }

    void handleLoginClick(View view) {
        validate();
    }

    /**
     * Checks that both fields pass isDataValid and that the trimmed user ID is a valid email. The
     * user ID is sent trimmed, while the password is sent exactly as typed.
     */
    private void validate() {
        if (DataValidator.isDataValid(userIdEditText) && DataValidator.isDataValid(passwordEditText)) {
            if (!DataValidator.isValidEmail(userIdEditText.getText().toString().trim())) {
                Log.e(TAG, "invalid user ID");
                userIdEditText.setError(getString(R.string.invalid_email_error_msg));
                return;
            }
            loginPostValidation(userIdEditText.getText().toString().trim(), passwordEditText.getText().toString());
        } else {
            Log.e(TAG, "missing data");
        }
    }

    /**
     * The HUD cannot be cancelled by the user, so it stays up until a callback in ocLogin
     * dismisses it, or until onDestroy does.
     */
    private void loginPostValidation(String userIdData, String passwordData) {
        mProgressDialog = new KProgressHUD(this);
        mProgressDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        mProgressDialog.setCancellable(false);
        mProgressDialog.setAnimationSpeed(2);
        mProgressDialog.setLabel("Authenticating");
        mProgressDialog.setDimAmount(0.5f);
        mProgressDialog.show();
        // ocLogin runs on a new worker thread, so the error callback moves its toasts onto the UI
        // thread with runOnUiThread.
        Thread thread = new Thread(() -> {
            ocLogin(userIdData, passwordData);
        });
        thread.start();
    }

    private void ocLogin(final String userIdValue, final String passwordValue) {
        Log.d(TAG, "ocLogin: Started");
        // Every per-user cache is cleared before authenticating, so nothing from a previously
        // signed-in account survives into the new session.
        PreferenceStorage.clearUserSpecificData(getApplicationContext());
        LocationService locationService = LocationService.getInstance(getApplicationContext());
        locationService.clearLocations();
        DeviceService deviceService = DeviceService.getInstance(getApplicationContext());
        deviceService.clearManagedDevices();
        NetworkPolicyService networkPolicyService = NetworkPolicyService.getInstance(getApplicationContext());
        networkPolicyService.clearNetworkPolicies();
        DataHolder.getInstance().clearData(); // clear login data.
        loginService.authenticate(userIdValue, passwordValue, new ResponseReceiver() {

            @Override
            public void onSuccess(int statusCode, Object data) {
                Log.d(TAG, "ocLogin: success");
                DataHolder dataHolder = DataHolder.getInstance();
                // Saving the credentials here is what later makes fingerprint login possible
                // through isBiometricsEnabledForUser.
                dataHolder.saveLoginData(LoginActivity.this, new LoginCredentials(userIdValue, passwordValue));
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    // Navigation happens only while the HUD is still showing; if it was already
                    // dismissed, for example by onDestroy, the success reply leads nowhere.
                    if(isBioMetricsDialogRequired()) {
                        showBiometricsDialog();
                    } else {
                        handleLoginSuccess();
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                ErrorLogger.logError("ocLogin:", errMsg, TAG);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // Only this message text uses up an attempt. For example, starting from 5, four
                // such failures leave 1 and a toast reading "You have 1 more attempts of total 5",
                // and the fifth failure brings the counter to 0 and opens CountdownActivity.
                if (errMsg.contains("Authentication Error")) {
                    attemptCounter--;
                    PreferenceStorage.saveIntPref(getApplicationContext(), "LOGIN_FAIL_ATTEMPT_COUNT", attemptCounter);
                    if (attemptCounter <= 0) {
                        Log.e(TAG, "ocLogin: Attempt over, starting intent CountdownActivity");
                        Intent intent = new Intent(LoginActivity.this, CountdownActivity.class);
                        // ACC_BLOCKED_TIME stores a formatted text timestamp, while STARTED_TIME
                        // stores getNow's epoch milliseconds as a string.
                        String accBlockedTime = new SimpleDateFormat("dd 'th' MMM HH:mm:ss a").format(Calendar.getInstance().getTime());
                        Log.e(TAG, "ocLogin: Saving start time and account blocked time");
                        PreferenceStorage.saveStringPref(getApplicationContext(), "ACC_BLOCKED_TIME", accBlockedTime);
                        PreferenceStorage.saveStringPref(getApplicationContext(), "STARTED_TIME", String.valueOf(getNow()));
                        startActivity(intent);
                    } else {
                        runOnUiThread(() -> {
                            buildAttemptsRemainingToast();
                        });

                    }
                } else {
                    runOnUiThread(() -> {
                        buildLoginErrorToast(errMsg);
                    });
                }
            }

            // Shows the remaining-attempts message in the custom attempt_err_toast layout.
            private void buildAttemptsRemainingToast() {
                LayoutInflater layoutInflater = getLayoutInflater();
                View layout = layoutInflater.inflate(R.layout.attempt_err_toast, (ViewGroup) findViewById(R.id.custom_toast_layout), true);
                TextView textView = layout.findViewById(R.id.txt_error);
                textView.setText(new StringBuilder().append("Invalid username / password \nYou have ").append(attemptCounter).append(" more attempts of total 5").toString());
                Toast toast = new Toast(getApplicationContext());
                // The toast is pinned to the top edge, stretched to the full width and offset 400
                // pixels down.
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 400);
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }

            // Uses the same custom toast layout as buildAttemptsRemainingToast, but shows the
            // server's error text as it is.
            private void buildLoginErrorToast(final String error) {
                LayoutInflater layoutInflater = getLayoutInflater();
                View layout = layoutInflater.inflate(R.layout.attempt_err_toast, (ViewGroup) findViewById(R.id.custom_toast_layout), true);
                TextView textView = layout.findViewById(R.id.txt_error);
                textView.setText(error);
                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 400);
                toast.setView(layout);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    public void navigateResetPassword(View view) {
        Intent intent = new Intent(this, ResetPassword.class);
        startActivity(intent);
    }

    /**
     * The MFA branch leaves this activity on the back stack, while the IntermediateActivity branch
     * finishes it.
     */
    final void handleLoginSuccess() {
        PreferenceStorage.clearLoginErrorPref(getApplicationContext());
        boolean mfaAuthEnable = PreferenceStorage.getBooleanPref(this.getApplicationContext(), "MFA_AUTH_ENABLE");
        if (mfaAuthEnable) {
            Intent intent = new Intent(this, MultiFactorAuth.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, IntermediateActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // A HUD that is still showing is closed before the window goes away.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    final long getNow() {
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fields are cleared each time the screen comes back, so credentials typed earlier are
        // not left showing.
        userIdEditText.getText().clear();
        passwordEditText.getText().clear();
    }

    final void showBiometricsDialog() {
        BioMetricsDialog bioMetricsDialog = new BioMetricsDialog();
        bioMetricsDialog.setBiometricsAuthCompleted(this);
        bioMetricsDialog.show(getSupportFragmentManager(), "Biometric");//showing dialog to user.
    }

    /**
     * Offers fingerprint enrollment when the device supports fingerprint and the
     * BIOMETRIC_AFTER_LOGIN_SHOWN preference is not set.
     */
    final boolean isBioMetricsDialogRequired() {
        return isFingerPrintEnabledInDevice() && !PreferenceStorage.getBooleanPref(this, "BIOMETRIC_AFTER_LOGIN_SHOWN");
    }

    @Override
    public void processComplete() {
        handleLoginSuccess();
    }

    @Override
    public void handleAuthError() {
        enableBiometricIfRequired();
    }

    /**
     * Builds a single transparent bullet TextView inside dotLayout.
     */
    public void addDots() {
        dotLayout =  findViewById(R.id.dotLayout);
        dots = new TextView[1];
        for (int index = 0; index < dots.length; index++) {
            dots[index] = new TextView(this);
            dots[index].setText(Html.fromHtml("&#8226;"));
            dots[index].setTextSize(35);
            dots[index].setTextColor(Color.TRANSPARENT);
            dotLayout.addView(dots[index]);
        }

    }

    /**
     * The dots array must already be built by addDots. selectedDot indexes it directly, so with
     * one dot only position 0 is in range.
     */
    public void viewSelectedDot(int selectedDot) {
        for (TextView dot : dots) {
            dot.setTextColor(Color.TRANSPARENT);
        }
        if (dots.length > 0) {
            dots[selectedDot].setTextColor(Color.TRANSPARENT);
        }
    }

}
