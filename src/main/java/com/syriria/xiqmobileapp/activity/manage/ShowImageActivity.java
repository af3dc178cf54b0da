/*
 * Shows one media image for the device held in DataHolder and lets the user rename or delete it.
 * The image URL, media id and name arrive as intent extras. The media id goes to both
 * DeviceService calls: deleteMediaItems from the delete button and changeMedianame from the edit
 * dialog's save callback. Both calls show the progress bar until their ResponseReceiver answers.
 * Only delete is guarded by isLoading, and only a successful delete closes the screen.
 */
package com.syriria.xiqmobileapp.activity.manage;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;

public class ShowImageActivity extends BaseActivity implements EditDevicePropertyDialog.SaveEditedHostName {

    public ImageButton editBtn, deleteBtn;

    /**
     * Set while a delete request is pending, so repeated taps on delete send only one request;
     * rename does not read or set it.
     */
    public Boolean isLoading = false;
    public String mediaName, mediaId;
    public ProgressBar progressBar;
    public DeviceDetails device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_image);
        setSupportActionBar(findViewById(R.id.dev_home_toolbar));
        progressBar = findViewById(R.id.progress_bar);
        progressBar.bringToFront();
        progressBar.setVisibility(View.INVISIBLE);
        editBtn = findViewById(R.id.edit);
        deleteBtn = findViewById(R.id.delete);
        ImageView imageView = findViewById(R.id.imageView);
        String url = getIntent().getExtras().getString("image");
        String id = getIntent().getExtras().getString("id");
        String name = getIntent().getExtras().getString("name");
        mediaId = id;
        mediaName = name;
        device = DataHolder.getInstance().getDeviceDetails();
        // Shows the bundled thumbnail first; Glide then loads the URL asynchronously into the same
        // view.
        imageView.setImageResource(R.drawable.ic_img_thumbnail);
        Glide.with(getApplicationContext()).load(url).into(imageView);
        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDialog(view);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps arriving before the first delete's callback are ignored; the flag is
                // cleared on both success and error.
                if(!isLoading){
                    deleteImage(id);
                }
            }
        });
        Toolbar toolbar = findViewById(R.id.dev_home_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Deletes this one media item on the device: sets isLoading, shows the progress bar, then
     * calls the service with the device id from DataHolder. An error shows a toast and leaves the
     * screen open so the user can retry. Success finishes the activity.
     */
    private void deleteImage(String id) {
        isLoading = true;
        showProgressBar();
        String deviceId = device.getId();
        // The service takes its ids in a StringBuilder, so the single id is wrapped in one.
        StringBuilder mediaIds = new StringBuilder(id);
        DeviceService.getInstance(getApplicationContext()).deleteSelectedMediaItems(deviceId, mediaIds, new ResponseReceiver() {
            @Override
            public void onError(String message) {
                isLoading = false;
                hideProgressBar();
                Toast toast=Toast.makeText(ShowImageActivity.this,"Unable to delete file", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }

            @Override
            public void onSuccess(int responseCode, Object data) {
                isLoading = false;
                hideProgressBar();
                finish();
            }
        });
    }


    /**
     * Opens the edit dialog in media mode and registers this activity as its save callback, so the
     * dialog's confirm reaches save below.
     */
    public void showEditDialog(View view) {
        EditDevicePropertyDialog dialog = new EditDevicePropertyDialog();
        dialog.setCurrentEditView(EditDevicePropertyDialog.CurrentEditView.media);
        dialog.setSaveEditedHostName(this);
        dialog.show(getSupportFragmentManager(), "EditDeviceProperty");
    }


    /**
     * Sends the new name for mediaId to the device. The progress bar is hidden on both outcomes,
     * but mediaName is not updated and the screen stays open.
     */
    @Override
    public void save(String text) {
        showProgressBar();
        String deviceId = device.getId();
        DeviceService.getInstance(getApplicationContext()).changeMedianame(deviceId, mediaId, text, new ResponseReceiver() {
                    @Override
                    public void onError(String message) {
                        hideProgressBar();
                        Toast toast=Toast.makeText(ShowImageActivity.this,"Unable to change media name!", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onSuccess(int responseCode, Object data) {
                        hideProgressBar();
                    }
                });
    }

}
