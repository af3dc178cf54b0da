/*
 * Confirms and carries out the deletion of the device whose id, name and serial number are kept in
 * preferences. confirmDeleteAction builds the id string, adding every stack member id when the
 * serial number begins with "sn-", and sends it to DeviceService.deleteDevice. Success opens
 * SuccessConfirmation tagged "delete" without finishing this screen. Failure shows a toast and
 * finishes.
 */
package com.syriria.xiqmobileapp.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.SuccessConfirmation;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.StackMember;

public class DeviceDeletionConfirmation extends BaseActivity {

    private static final String TAG = DeviceDeletionConfirmation.class.getName();
    public DeviceService deviceService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_deletion_confirmation);
        deviceService = DeviceService.getInstance(getApplicationContext());
    }

    public void cancelDeleteAction(View view) {
        finish();
    }

    public void confirmDeleteAction(View view) {
        String deviceId = PreferenceStorage.getStringPref(getApplicationContext(), "DEVICE_ID");
        String deviceName = PreferenceStorage.getStringPref(getApplicationContext(),
                "DEVICE_NAME");
        showProgressBar();

        // The serial number must not be null, because startsWith is called on it directly.
        String serialId = PreferenceStorage.getStringPref(getApplicationContext(), "SERIAL_NUM");
        // When the serial starts with "sn-", each stack member id from DataHolder is appended
        // after a comma. For example, stored id 10 with members 11 and 12 becomes "10,11,12"; an
        // empty member list leaves the id as it is.
        if(serialId.startsWith("sn-")){
            for (StackMember info : DataHolder.getInstance().getStackMembers()) {
                deviceId = deviceId + ",";
                deviceId = deviceId + info.getId();

            }
        }
        // One request carries the whole comma-separated string, so the callbacks get a single
        // result for all the ids.
        deviceService.deleteDevice(deviceId, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object jsonObject) {
                Log.d(TAG, "confirmDeleteAction: Delete successful");
                hideProgressBar();
                Intent delIntent = new Intent(DeviceDeletionConfirmation.this,
                        SuccessConfirmation.class);
                delIntent.putExtra("Caller", "delete");
                delIntent.putExtra("Name", deviceName);
                // The success path does not call finish, so this confirmation stays below
                // SuccessConfirmation on the back stack, while the error path closes it.
                startActivity(delIntent);
            }

            @Override
            public void onError(String error) {
                hideProgressBar();
                Toast toast = Toast.makeText(DeviceDeletionConfirmation.this,
                        "Failed to delete device", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
                finish();
            }
        });
    }
}
