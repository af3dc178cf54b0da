/*
 * Runs the launch screen. It first asks Google Play for an in-app update. Depending on staleness
 * and the allowed update types, it starts an immediate or a flexible update, or falls through to
 * noUpdateFlow. noUpdateFlow fills a progress bar over about two seconds and then opens either the
 * countdown or the login screen. Flexible downloads report back through this activity as the
 * install-state listener, and a Snackbar offers restart, retry or continue. onResume re-queries
 * Play so that a download finished in the background, or an interrupted immediate update, is
 * picked up again.
 */
package com.syriria.xiqmobileapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.UrlConstants;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;

public class MainActivity extends AppCompatActivity implements InstallStateUpdatedListener {
    private  final  static  String TAG=MainActivity.class.getName();
    private AppUpdateManager appUpdateManager;
    /**
     * Used as a threshold on the days Play reports since an update became available. At this value
     * or above, an immediate update is preferred.
     */
    private static final Integer DAYS_FOR_IMMEDIATE_UPDATE = 7;
    /**
     * The two request codes let onActivityResult tell which update flow returned.
     */
    private static final int FLEXIBLE_UPDATE_REQUEST_CODE = 188;
    private static final int IMMEDIATE_UPDATE_REQUEST_CODE = 189;
    // Initialize variable
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Counts 0 to 100. It is written on the worker thread in runProgressLoop and shown on the main
     * thread through the handler.
     */
    private int progressStatus = 0;
    /**
     * Created while the activity is built on the main thread, so posted runnables run where views
     * may be touched.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Follow the system's night mode
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Resets baseURL2 to baseURL on every creation of this screen.
        UrlConstants.baseURL2 = UrlConstants.baseURL;
        progressBar = findViewById(R.id.progressBar);
        textView = findViewById(R.id.textView);
        // Assigns appUpdateManager, which onResume and onDestroy rely on after this point.
        checkForUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume before checkForUpdates has assigned the manager.
        if (appUpdateManager != null) {
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            appUpdateInfoTask.addOnSuccessListener(this::handleResumedUpdate);
        }
    }

    private void checkForUpdates() {
        appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());
        Task<AppUpdateInfo> task = appUpdateManager.getAppUpdateInfo();
        task.addOnSuccessListener(this::onUpdateInfo)
                .addOnFailureListener(this::onUpdateCheckFailed);
    }



    /**
     * Staleness is null when Play has no day count. For example, 9 stale days is at least 7, so an
     * immediate update is used if allowed. With null or 3 days, a flexible update is tried
     * instead, and if neither type is allowed, normal startup continues.
     */
    void onUpdateInfo(AppUpdateInfo appUpdateInfo) {
        boolean updateIsAvailable = appUpdateInfo.updateAvailability() ==
                UpdateAvailability.UPDATE_AVAILABLE;
        boolean shouldUpdateImmediately = false;
        if (appUpdateInfo.clientVersionStalenessDays() != null) {
             if( appUpdateInfo.clientVersionStalenessDays() >= DAYS_FOR_IMMEDIATE_UPDATE){
                 shouldUpdateImmediately = true;
             }
        }
        if (updateIsAvailable) {
            // If Immediate update is possible then check if it should be mandatory
            // or not.
            if (shouldUpdateImmediately && appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))) {
                handleImmediateUpdateApp(appUpdateInfo);
            }
            // If immediate update is not possible then show flexible update if it
            // is allowed
            else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))) {
                handleFlexibleUpdateApp(appUpdateInfo);
            } else {
                // If no update is allowed the continue normally with our application.
                noUpdateFlow();
            }
        } else {
            // no update is available
            noUpdateFlow();
        }
    }

    /**
     * On return to the screen, a finished flexible download prompts for a restart. An immediate
     * update that Play still reports as in progress is resumed with the same immediate flow.
     */
    void handleResumedUpdate(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            launchRestartDialog(InstallStatus.DOWNLOADED);
        } else if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            handleImmediateUpdateApp(appUpdateInfo);
        }
    }

    private void handleFlexibleUpdateApp(AppUpdateInfo appUpdateInfo) {
        try {
            Log.d(TAG, "Flexible in app update is available");
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    this,
                    FLEXIBLE_UPDATE_REQUEST_CODE);
            // The listener is registered only for flexible updates, because only they report
            // download progress back to this activity through onStateUpdate.
            appUpdateManager.registerListener(this);
        } catch (Exception e) {
            Log.e(TAG, "Error while showing flexible in app update");
            noUpdateFlow();
        }
    }

    private void handleImmediateUpdateApp(AppUpdateInfo appUpdateInfo) {
        try {
            Log.d(TAG, "Immediate in app update is available");
            appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.IMMEDIATE,
                    this,
                    IMMEDIATE_UPDATE_REQUEST_CODE);
        } catch (Exception e) {
            Log.e(TAG, "Error while showing immediate in app update");
            // If the update flow cannot be launched, normal startup continues so the splash screen
            // does not stall.
            noUpdateFlow();
        }
    }

    void onUpdateCheckFailed(Exception e) {
        noUpdateFlow();
        Log.e(TAG, "No update is available");
    }

    void updateProgressView() {
        progressBar.setProgress(progressStatus);
        textView.setText(progressStatus + " %");
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs off the main thread. 100 steps of 20 ms take about two seconds, which matches the
     * navigation delay in noUpdateFlow. If called again after reaching 100, the loop does nothing.
     */
    void runProgressLoop() {
        while (progressStatus < 100) {
            progressStatus += 1;
            // Sleep the thread for 20 milliseconds
            SystemClock.sleep(20);
            handler.post(this::updateProgressView);
        }
    }

    void startIntentAndFinish(Intent intent) {
        Log.d(TAG, "Starting Intent: " + intent.toString());
        startActivity(intent);
        Log.d(TAG, "run: finish MainActivity");
        finish();
    }

    @SuppressLint("SetTextI18n")
    private void noUpdateFlow() {

        // The progress thread and the delayed navigation run independently; navigation is not tied
        // to the bar reaching 100.
        new Thread(this::runProgressLoop).start();
        //check app started time is not empty(count down), start CountdownActivity
        Intent goToNextActivity;
        String startTime = PreferenceStorage.getStringPref(getApplicationContext(), "STARTED_TIME");
        // A non-empty saved start time sends the user to the countdown screen instead of login.
        if (!startTime.isEmpty()){
            goToNextActivity = new Intent(this, CountdownActivity.class);
        }else{
            goToNextActivity = new Intent(this, LoginActivity.class);
        }
        // Start the next activity after a delay
        new Handler().postDelayed(() -> startIntentAndFinish(goToNextActivity), 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling an immediate update closes the app. An immediate update that fails, or a
        // flexible update that is declined or fails, falls back to normal startup.
        if (requestCode == IMMEDIATE_UPDATE_REQUEST_CODE && resultCode == RESULT_CANCELED) {
            finish();
        } else if (resultCode != RESULT_OK) {
            noUpdateFlow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // appUpdateManager was set in onCreate. Unregistering stops install callbacks from
        // reaching a destroyed activity.
        appUpdateManager.unregisterListener(this);
    }

    @Override
    public void onStateUpdate(InstallState installState) {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            launchRestartDialog(InstallStatus.DOWNLOADED);
            // After the update is downloaded, show a notification
            // and request user confirmation to restart the app.
        } else if (installState.installStatus() == InstallStatus.FAILED) {
            launchRestartDialog(InstallStatus.FAILED);
        } else if (installState.installStatus() == InstallStatus.UNKNOWN || installState.installStatus() == InstallStatus.CANCELED || installState.installStatus() == InstallStatus.PENDING) {
            launchRestartDialog(InstallStatus.UNKNOWN);
        }
    }

    /**
     * Any status other than DOWNLOADED and FAILED gets the generic message and the OK action.
     */
    private void launchRestartDialog(int installStatus) {
        String message = "";
        String action = "";
        if (installStatus == InstallStatus.DOWNLOADED) {
            message = getString(R.string.app_updated_message_to_restart);
            action = getString(R.string.restart);
        } else if (installStatus == InstallStatus.FAILED) {
            message = getString(R.string.failed_to_update_the_app);
            action = getString(R.string.retry);
        } else {
            message = getString(R.string.something_went_wrong_while_updating_your_app);
            action = getString(R.string.ok);
        }
        View rootView = findViewById(R.id.activity_main_layout);
        // LENGTH_INDEFINITE keeps the Snackbar on screen until its action is tapped.
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_INDEFINITE);
        // Retry reruns the whole update check. Restart asks Play to install the downloaded update.
        // OK continues with normal startup.
        snackbar.setAction(action, view -> {
            if (installStatus == InstallStatus.FAILED) {
                checkForUpdates();
            } else if (installStatus == InstallStatus.DOWNLOADED) {
                if (appUpdateManager != null) {
                    appUpdateManager.completeUpdate();
                }
            } else {
                noUpdateFlow();
            }
        });
        snackbar.show();
    }
}
