/*
 * Lets the user send a CLI command to the device whose name and id are stored in preferences, and
 * shows the output. onCreate puts the stored name in the header and binds the views. runCmd takes
 * the click's View, checks the command field, and sends the text with the stored device id through
 * DeviceService. On success each returned command and message is appended to a buffer that holds
 * the whole session. On failure a toast is shown and the screen closes.
 */
package com.syriria.xiqmobileapp.activity.troubleshoot;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.apisvc.DataValidator;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.CLIResponse;

import java.util.ArrayList;

public class DeviceCLI extends BaseActivity {

    public String deviceName;
    public TextView txtCliHead;
    public EditText cliCommand;
    public TextView txtCliWindow;
    public DeviceService deviceService;
    /**
     * Never cleared, so the output of each run is appended below all earlier runs.
     */
    public StringBuffer cliResponse = new StringBuffer();
    private static final String TAG = DeviceCLI.class.getCanonicalName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_cli);

        deviceName = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_NAME");
        txtCliHead = findViewById(R.id.txt_cli_head);
        txtCliHead.setText(deviceName + " CLI");

        cliCommand = findViewById(R.id.txt_cli_cmd);

        txtCliWindow = findViewById(R.id.txt_cli_window);
        deviceService = DeviceService.getInstance(getApplicationContext());
    }

    public void exitAction(View v){
        finish();
    }

    public void runCmd(View v) {
        // Invalid input is only logged, and the user sees no message.
        if (!DataValidator.isDataValid(cliCommand)) {
            Log.e(TAG, "missing data");
        } else {
            String deviceID = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");
            deviceService.runCLI(deviceID, cliCommand.getText().toString(), new ResponseReceiver() {
                @Override
                public void onError(String error) {
                    Toast toast = Toast.makeText(DeviceCLI.this, "Failed to run the CLI", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    toast.show();

                    finish();
                }

                @Override
                public void onSuccess(int statusCode, Object data) {
                    Log.d(TAG, "confirmDeleteAction: CLI execution successful");

                    // The success data is taken to be a list of CLIResponse, one per command
                    // echoed back.
                    ArrayList<CLIResponse> responses = (ArrayList<CLIResponse>) data;
                    for (CLIResponse response: responses) {
                        // For example, command "show version" with message "ok" adds ">show
                        // version", a newline, "ok" and a newline.
                        cliResponse.append(">").append(response.getCli()).append("\n");
                        cliResponse.append(response.getMsg()).append("\n");
                    }

                    txtCliWindow.setText(cliResponse.toString());
                }
            });
        }
    }
}
