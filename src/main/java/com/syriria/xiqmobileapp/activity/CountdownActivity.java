/*
 * Shows a five-minute countdown for a blocked account, then returns to the login screen. The start
 * of the block is read from the STARTED_TIME preference as epoch milliseconds. initTimer subtracts
 * the elapsed time from 300,000 ms and starts a CountDownTimer that redraws the m:ss label every
 * second. The countdown is cancelled on pause and rebuilt from the saved start on each resume, so
 * time spent away still counts. When it ends, the saved start is cleared and LoginActivity starts.
 */
package com.syriria.xiqmobileapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;

import java.util.Calendar;

public class CountdownActivity extends BaseActivity {
    private static final String TAG = CountdownActivity .class.getCanonicalName();
    public TextView txt_clock_time;
    public TextView txt_blockedTime;
    /**
     * Remaining milliseconds. initTimer sets it and each tick updates it.
     */
    private long timeInMilliSeconds;
    private CountDownTimer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown);
        String time = PreferenceStorage.getStringPref(getApplicationContext(), "ACC_BLOCKED_TIME");

        txt_blockedTime=findViewById(R.id.txt_blockedTime);
        txt_blockedTime.setText("Blocked on : "+time);

        txt_clock_time = findViewById(R.id.txt_clock_time);

        initTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        initTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts the countdown again from the saved start.
        if (timer != null) {
            timer.cancel();
        }
    }

    private long getNow(){
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis();
    }


    public void updateTime(){
        // Example: 125,000 ms gives 2 minutes and a remainder of 5,000 ms, which is 5 seconds.
        // That is padded to "2:05 mins".
        int noOfMinutes = (int) timeInMilliSeconds/ (1000 * 60);
        int secs = (int) (timeInMilliSeconds % (1000 * 60));
        int seconds = secs/1000;

        // Convert total duration into time
        StringBuilder sb = new StringBuilder();
        sb.append(noOfMinutes);
        sb.append(":");
        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);

        txt_clock_time.setText(sb.toString()+" mins");

    }

    private void initTimer(){
        String startTime = PreferenceStorage.getStringPref(getApplicationContext(), "STARTED_TIME");
        Log.d(TAG, "initTimer: Saving start time: "+startTime);
        // An empty value means no start is recorded. No timer starts, and the label keeps whatever
        // the layout gave it.
        if(!startTime.isEmpty()){
            long savedTime = Long.parseLong(startTime);
            // Example: a start saved 60,000 ms ago leaves 300,000 - 60,000 = 240,000 ms, which
            // shows as 4:00.
            timeInMilliSeconds = 300000L - (getNow()-savedTime);
            startTimer();
        }
    }

    private void startTimer() {
        // A timer still running from an earlier start is replaced, so that one countdown runs.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(timeInMilliSeconds, 1000) {

            public void onTick(long millisUntilFinished) {
                timeInMilliSeconds = millisUntilFinished;
                updateTime();
            }

            public void onFinish() {
                // Clears the saved start, which initTimer reads, so a later visit does not resume
                // this countdown.
                PreferenceStorage.saveStringPref(getApplicationContext(), "STARTED_TIME", null);

                Intent intent = new Intent(CountdownActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        }.start();
    }
}
