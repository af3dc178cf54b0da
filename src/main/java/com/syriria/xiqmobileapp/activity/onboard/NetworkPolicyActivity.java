/*
 * Final onboarding step: shows the network policy chosen in DataHolder, lets the user attach
 * photos and videos, and on done assigns the policy on the server and opens OnboardSuccess. Media
 * counts arrive two ways, from the upload screen's result and from DataHolder on every resume;
 * either way a thumbnail row is added once and the add button is hidden once any media exists. The
 * count fields are shared by these paths and by getCount.
 */
package com.syriria.xiqmobileapp.activity.onboard;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.ErrorLogger;
import com.syriria.xiqmobileapp.apisvc.NetworkPolicyService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.NetworkPolicy;

public class NetworkPolicyActivity extends BaseActivity {

    public Button addPhoto;
    private static final String TAG = NetworkPolicyActivity.class.getName();
    public TextView itemsCount;
    public NetworkPolicyService service;
    public Button editNpol;
    public View thumbnailView;
    public RelativeLayout addPhotosLayout;
    public int imagesCount = 0;
    public int videoCount = 0;
    public int totalCount = 0;
    public NetworkPolicy networkPolicy;

    /**
     * Inflates with no parent and then sets RelativeLayout parameters itself, placing the
     * thumbnail below the add-photos row; callers check thumbnailView first so the row is added
     * only once.
     */
    private void addView() {
        thumbnailView = getLayoutInflater().inflate(R.layout.thumbnail_layout, null, false);
        addPhotosLayout.addView(thumbnailView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.addRelativeLayout);
        thumbnailView.setLayoutParams(layoutParams);
    }

    public void callSelectNetworkPolicy(View view) {
        Intent intent = new Intent(NetworkPolicyActivity.this, SelectPolicy.class);
        startActivity(intent);
    }

    public void callUploadPhotos(View view) {
        Intent intent = new Intent(NetworkPolicyActivity.this, UploadPhotosActivity.class);
        intent.putExtra("imagesCount", imagesCount);
        intent.putExtra("videoCount", videoCount);
        // Request code 1 is the one onActivityResult checks to read the counts back.
        startActivityForResult(intent, 1);
    }

    public void doneActivity(View view) {
        networkPolicy = DataHolder.getInstance().getNetworkPolicyToBeAssigned();
        // A policy named "None", ignoring case, means no policy, so nothing is sent to the server;
        // the flow still goes on to OnboardSuccess.
        if (networkPolicy != null && !networkPolicy.getNwPolName().equalsIgnoreCase("None")) {
            assignNetworkPolicy(networkPolicy);
        }
        Intent intent = new Intent(NetworkPolicyActivity.this, OnboardSuccess.class);

        // The total is passed only when a thumbnail exists, and as a String under the key
        // imagesCount even though it also includes videos; 3 images and 2 videos give "5".
        if (thumbnailView != null) {
            totalCount = getCount();
            intent.putExtra("imagesCount", String.valueOf(totalCount));
        }
        startActivity(intent);
        finish();
    }

    public void exitOnboardAction(View view) {
        startActivity(new Intent(NetworkPolicyActivity.this, ExitOnboardingActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Assumes the upload screen returns its counts as int extras whenever it reports
                // RESULT_OK.
                imagesCount = intent.getExtras().getInt("imagesCount");
                videoCount = intent.getExtras().getInt("videoCount");
                // Zero images and zero videos leave the screen unchanged, keeping the add button
                // visible.
                if ((imagesCount + videoCount) > 0) {
                    if (thumbnailView == null) {
                        addView();
                    }

                    setUIAfterAdd();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = NetworkPolicyService.getInstance(getApplicationContext());
        setContentView(R.layout.activity_network_policy);
        addPhotosLayout = findViewById(R.id.addPhotosLayout);
        Toolbar toolbar = findViewById(R.id.select_npol_toolbar);
        setSupportActionBar(toolbar);

        service = NetworkPolicyService.getInstance(getApplicationContext());

        editNpol = findViewById(R.id.edit_npol);
        addPhoto = findViewById(R.id.addPhotoBtn);

        networkPolicy = DataHolder.getInstance().getNetworkPolicyToBeAssigned();
        if (networkPolicy != null) {
            editNpol.setText(networkPolicy.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Counts stored in DataHolder overwrite whatever onActivityResult set, and since onResume
        // runs after onActivityResult, these are the values shown.
        imagesCount = DataHolder.getInstance().getImagesCount();
        videoCount = DataHolder.getInstance().getVideosCount();
        Log.d("imgcount", String.valueOf(imagesCount));
        Log.d("videocunt", String.valueOf(videoCount));
        if (imagesCount > 0 || videoCount > 0) {
            if (thumbnailView == null) {
                addView();
            }
            setUIAfterAdd();
        }
    }

    public void prevNPolActivity(View view) {
        startActivity(new Intent(NetworkPolicyActivity.this, LocationActivity.class));
    }

    /**
     * Also stores the sum in totalCount, so the field reflects the last call and not only
     * doneActivity.
     */
    private int getCount() {
        totalCount = imagesCount + videoCount;
        return totalCount;
    }

    /**
     * Hides and disables the add button so that media can be added only once from this screen, and
     * shows the combined image and video count.
     */
    private void setUIAfterAdd() {
        addPhoto.setEnabled(false);
        addPhoto.setVisibility(View.INVISIBLE);
        itemsCount = findViewById(R.id.txtCount);
        String itemCount = String.valueOf(getCount());
        itemsCount.setText(itemCount);
    }

    /**
     * Requires an onboard device in DataHolder. The policy name is recorded locally before the
     * server call, so the local record shows it even when the assignment fails; errors are only
     * logged.
     */
    private void assignNetworkPolicy(NetworkPolicy nw) {
        String deviceId = DataHolder.getInstance().getOnboardDevice().getDeviceId();
        DataHolder.getInstance().getOnboardDevice().setNetworkPolicy(nw.getNwPolName());
        service.assignNetworkPolicy(deviceId, nw.getId(), new ResponseReceiver() {
            @Override
            public void onSuccess(int code, Object receivedObject) {
                Log.d(TAG, "assignNetworkPolicy: Assigned Successfully");
            }

            @Override
            public void onError(String errorresult) {
                ErrorLogger.logError("assignNetworkPolicy: Error: ", errorresult, TAG);
            }
        });
    }
}
