/*
 * Displays the device insight summary kept in DataHolder: an overall score with a rating band and
 * counts of events, active alarms and clients, with each card opening the matching list screen.
 * The overview action starts three DeviceService requests covering the last 24 hours, then polls
 * DataHolder's received flags every 5 seconds on a Handler. When all three flags are set it opens
 * DeviceOverviewActivity; after 10 checks without them it shows an error toast. The pending poll
 * is removed on success, on giving up and in onDestroy.
 */
package com.syriria.xiqmobileapp.activity.device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.model.DataHolder;

public class DeviceInsightActivity extends BaseActivity {
    private static final String TAG = DevicesAddedActivity.class.getName();
    /**
     * Created during activity construction on the main thread, so its posts run on the UI thread's
     * looper.
     */
    private final Handler cHandler = new Handler();
    public CardView events;
    public CardView activeAlarms;
    public CardView clients;
    public CardView deviceOverview;
    public TextView devOverallScore;
    public TextView scoreLabel;
    public TextView totalEvents;
    public TextView totalAlarms;
    public TextView poorClients;
    public TextView totalClients;
    public TextView subscriptLabel;
    public DeviceService deviceService;
    /**
     * One shared Runnable, so removeCallbacks cancels every posted poll.
     */
    private final Runnable UpdateMe = this::refreshAndCheck;

    /**
     * Remaining checks: set to 10 in callDeviceOverview and decremented once per check.
     */
    private int attemptCounter;

    /**
     * Runs after each poll. Reaching zero means about 50 seconds (10 checks, 5 seconds apart)
     * passed without all three results. Both branches call removeCallbacks to cancel the poll that
     * refreshAndCheck has just posted.
     */
    private void checkIfDone() {
        attemptCounter--;
        if (isDeviceOverviewRecvd()) {
            hideProgressBar();
            cHandler.removeCallbacks(UpdateMe);
            startActivity(new Intent(this, DeviceOverviewActivity.class));
        } else if (attemptCounter == 0) {
            Log.e(TAG, "checkIfDone: 10 Attempts done.. Seems server is down or error occurred");
            cHandler.removeCallbacks(UpdateMe);
            hideProgressBar();
            gotoErrorState();
        }
    }

    private void gotoErrorState() {
        cHandler.removeCallbacks(UpdateMe);
        hideProgressBar();
        Toast toast = Toast.makeText(this, "Error getting device insight data!", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    /**
     * True only once all three requests from callDeviceOverview have recorded their results in
     * DataHolder.
     */
    private boolean isDeviceOverviewRecvd() {
        return DataHolder.getInstance().getDeviceHwScoreRecvd()
                && DataHolder.getInstance().getDeviceAvailabilityRecvd()
                && DataHolder.getInstance().getDeviceConfigFirmwareRecvd();
    }

    /**
     * Posts the next poll before checking, so polling continues by default and only checkIfDone's
     * removeCallbacks stops it.
     */
    private void refreshAndCheck() {
        letsUpdate();
        checkIfDone();
    }

    private void letsUpdate() {
        cHandler.postDelayed(UpdateMe, 5 * 1000);
    }

    public void callDeviceOverview(View view) {
        // The device id comes from stored preferences, not from the launching intent.
        String deviceId = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");
        showProgressBar();
        long endDateTime = System.currentTimeMillis();
        // Query the last 24 hours
        long startDateTime = endDateTime - 86400000L;
        // Fired without callbacks; completion is detected only through DataHolder's received
        // flags.
        deviceService.getDeviceHwScore(deviceId, String.valueOf(startDateTime), String.valueOf(endDateTime));
        deviceService.getDeviceAvailability(deviceId, String.valueOf(startDateTime), String.valueOf(endDateTime));
        deviceService.getDeviceConfigFirmware(deviceId, String.valueOf(startDateTime), String.valueOf(endDateTime));
        // The first check runs 5 seconds after the requests are sent.
        attemptCounter = 10;
        letsUpdate();
    }

    public void exitAction(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        // Keeps a pending poll from running, and possibly starting an activity, after this one is
        // destroyed.
        cHandler.removeCallbacks(UpdateMe);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_insight);

        deviceService = DeviceService.getInstance(getApplicationContext());

        devOverallScore = findViewById(R.id.dev_overall_scr);
        scoreLabel = findViewById(R.id.score_lbl);
        totalEvents = findViewById(R.id.tot_events);
        totalAlarms = findViewById(R.id.tot_alarms);
        poorClients = findViewById(R.id.poor_clients);
        totalClients = findViewById(R.id.total_clients);
        subscriptLabel = findViewById(R.id.lbl_subscript);


        // Read from insight data that must already be in DataHolder when this screen opens.
        int devOverScr = DataHolder.getInstance().getDeviceInsight().getOverallDevScore();

        devOverallScore.setText(String.valueOf(devOverScr));
        subscriptLabel.setText(R.string.subscript);


        // Bands: below 0 means no data (hyphen shown, subscript cleared), 80 and above excellent,
        // 50 to 79 good, 0 to 49 poor; e.g. 65 is good and 80 is excellent.
        if (devOverScr < 0) {
            devOverallScore.setText(R.string.Hyphen);
            subscriptLabel.setText("");
            scoreLabel.setText(R.string.noData);
            scoreLabel.setBackgroundColor(getResources().getColor(R.color.login_text_color, getTheme()));
        } else if (devOverScr > 79) {
            scoreLabel.setText(R.string.excellent);
            scoreLabel.setBackgroundColor(getResources().getColor(R.color.excellentColor, getTheme()));
        } else if (devOverScr > 49) {
            scoreLabel.setText(R.string.good);
            scoreLabel.setBackgroundColor(getResources().getColor(R.color.goodColor, getTheme()));
        } else {
            scoreLabel.setText(R.string.poor);
            scoreLabel.setBackgroundColor(getResources().getColor(R.color.poorColor, getTheme()));
        }


        totalEvents.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalEvents()));
        totalAlarms.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalActiveAlarms()));
        poorClients.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getPoorHealthClients()));
        totalClients.setText(String.valueOf(DataHolder.getInstance().getDeviceInsight().getTotalClients()));

        events = findViewById(R.id.card_events);
        activeAlarms = findViewById(R.id.card_active_alarms);
        clients = findViewById(R.id.card_clients);

        events.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventListActivity.launchMe(DeviceInsightActivity.this);

            }
        });

        activeAlarms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmsActivity.launchMe(DeviceInsightActivity.this);
            }
        });

        clients.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClientActivity.launchMe(DeviceInsightActivity.this);
            }
        });

    }
}
