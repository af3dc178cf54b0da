/*
 * Shows the selected device's uploaded photos and videos in a two-column grid and supports adding
 * and multi-delete. onStart fetches the items from DeviceService unless a fetch is already
 * running. The JSON array reply is parsed with Gson into mediaItems, which is shared through
 * DataHolder, pushed to the adapter and counted; a warning appears at six items. Adding opens
 * UploadPhotosActivity with the current image and video counts and is blocked at six items.
 * Deleting sends the selected ids and, on success, removes them from the local list. onDestroy
 * drops the shared list from DataHolder.
 */
package com.syriria.xiqmobileapp.activity.manage;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.activity.onboard.UploadPhotosActivity;
import com.syriria.xiqmobileapp.adaptor.DeviceGalleryAdapter;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;
import com.syriria.xiqmobileapp.model.MediaItem;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class DeviceGalleryActivity extends BaseActivity implements DeviceGalleryAdapter.OnItemClickListener, DeviceGalleryAdapter.MultipleDeleteListener{
    public Toolbar toolbar;
    public DeviceGalleryAdapter mAdapter;
    public DeviceDetails device;
    public TextView totalCount;
    public DeviceService deviceService;
    public ArrayList<MediaItem> mediaItems;
    public ProgressBar progressBar;
    /**
     * True from the start of a fetch until either callback runs. onStart skips a new fetch while
     * it is set, so coming back to the screen mid-fetch does not send a second request.
     */
    public Boolean isLoading = false;

    public TextView limitView;
    public LinearLayout warningView;

    /**
     * Recomputed by getItemsCount just before the upload screen is launched; nothing else updates
     * them.
     */
    public int videoCount = 0, imagesCount = 0;
    private final static String TAG = DeviceService.class.getName();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_gallery);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        limitView = findViewById(R.id.limit_view);
        warningView = findViewById(R.id.warning_view);
        toolbar = findViewById(R.id.dev_home_toolbar);

        RecyclerView recyclerView = findViewById(R.id.deviceGalleryView);
        GridLayoutManager manager = new GridLayoutManager(this, 2);

        totalCount = findViewById(R.id.total_count);

        deviceService = DeviceService.getInstance(getApplicationContext());
        device = DataHolder.getInstance().getDeviceDetails();
        // Half the spacing resource goes on the RecyclerView padding and on every side of every
        // item. Neighbours are therefore one full spacing apart, and the outer edge also gets a
        // full spacing. For example, a 16px resource gives 8px values, 16px between two items and
        // 16px at the border.
        int spacing = getResources().getDimensionPixelSize(R.dimen.recycler_spacing) / 2;
        recyclerView.setPadding(spacing, spacing, spacing, spacing);
        // With clipping turned off, items can draw into the padding area.
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
        recyclerView.setLayoutManager(manager);
        // No data is loaded here; onStart does the loading, so the grid is refreshed each time the
        // screen becomes visible again, for example after returning from the upload screen.
        mAdapter = new DeviceGalleryAdapter(this);
        mAdapter.setMultipleDeleteListener(this);
        recyclerView.setAdapter(mAdapter);
        toolbar =  findViewById(R.id.dev_home_toolbar);
        setSupportActionBar(toolbar);
    }


    private void fetchImagesFromServer() {
        isLoading = true;
        DeviceService deviceService = DeviceService.getInstance(getApplicationContext());
        deviceService.fetchMediaItems(new ResponseReceiver() {

            @Override
            public void onSuccess(int status, Object jsonObject) {
                fetchMediaSuccess(jsonObject);
            }

            @Override
            public void onError(String errorMessage) {
                fetchMediaFailure();
            }
        });
    }

    private void fetchMediaSuccess(Object jsonObject) {
        hideProgressDialog();
        if (jsonObject != null) {
            // The reply is cast to JSONArray, and Gson re-parses its string form into MediaItem
            // objects.
            JSONArray imageArray = (JSONArray)jsonObject;
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<MediaItem>>() {
            }.getType();
            mediaItems = gson.fromJson(imageArray.toString(), type);
            // A null reply, a null parse result or an empty list all fall through to
            // clearMediaItems.
            if (mediaItems != null && mediaItems.size() > 0) {
                handleMediaItemsFromServer();
                return;
            }
        }

        clearMediaItems();
    }

    /**
     * Acts only when a list already exists: it empties that same list in place and republishes it,
     * so the grid and the count drop to zero. When mediaItems is null, nothing is updated.
     */
    private void clearMediaItems() {
        if (mediaItems != null) {
            mediaItems.clear();
            DataHolder.getInstance().setMediaItemsUploaded(mediaItems);
            // update the adapter
            mAdapter.setData(mediaItems);
            mAdapter.notifyDataSetChanged();
            totalCount.setText(String.valueOf(mediaItems.size()));
        }
    }

    private void handleMediaItemsFromServer() {
        // The same list instance goes to DataHolder and to the adapter, so later removals in
        // delete change both.
        DataHolder.getInstance().setMediaItemsUploaded(mediaItems);
        // update the adapter
        mAdapter.setData(mediaItems);
        mAdapter.notifyDataSetChanged();
        totalCount.setText(String.valueOf(mediaItems.size()));
        checkLimit();
    }

    /**
     * On failure only the loading flag and the progress bar are reset; the grid keeps whatever it
     * last showed.
     */
    private void fetchMediaFailure() {
        hideProgressDialog();
    }

    private void hideProgressDialog() {
        isLoading = false;
        hideProgressBar();
    }
    public void exitDeviceGallery(View view) {
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DataHolder.getInstance().setMediaItemsUploaded(null);
    }

    @Override
    public void onClick(View view, int position) {

    }

    public void addClicked(View view) {

        // Six is the cap used here and in checkLimit, and it counts photos and videos together. At
        // six or more items the upload screen is not opened.
        if (mediaItems != null && mediaItems.size() >= 6) {
            Toast.makeText(this, "Note: Max Limit Reached.!", Toast.LENGTH_LONG).show();
        } else {
            callUploadPhotos();

        }
    }


    private void callUploadPhotos() {
        getItemsCount();
        Intent uploadPhotosIntent = new Intent(getApplicationContext(), UploadPhotosActivity.class);
        // The application context may start an activity only with this flag.
        uploadPhotosIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uploadPhotosIntent.putExtra("imagesCount", imagesCount);
        uploadPhotosIntent.putExtra("videoCount", videoCount);
        startActivity(uploadPhotosIntent);
    }

    /**
     * method to get the count of video and images
     */
    private void getItemsCount() {
        imagesCount = 0;
        videoCount = 0;
        if (mediaItems != null && mediaItems.size() > 0) {
            for (MediaItem mediaItem : mediaItems) {
                // The type is compared ignoring case, and anything that is not VIDEO counts as an
                // image. For example, VIDEO, image and PHOTO give videoCount 1 and imagesCount 2.
                // A null type throws here.
                if (mediaItem.getType().equalsIgnoreCase("VIDEO")) {
                    videoCount++;
                } else {
                    imagesCount++;
                }
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Shows the progress bar and starts a fetch only when none is in flight;
        // hideProgressDialog clears the flag when the fetch ends.
        if (!isLoading) {
            showProgressBar();
            fetchImagesFromServer();
        }
    }

    private void checkLimit() {
        if (mediaItems.size() >= 6) {
            warningView.setVisibility(View.VISIBLE);
        } else {
            warningView.setVisibility(View.GONE);
        }
    }

    @Override
    public void delete(final ArrayList<MediaItem> selectedmediaItems) {
        showProgressBar();
        final String deviceId = device.getId();
        StringBuilder images = new StringBuilder();
        Log.d(TAG,"size of mediaitems" + mediaItems.size());
        Log.d(TAG,"size of selectedmediaitems"+ selectedmediaItems.size());

        // When every item is selected, the id string stays empty and is sent that way, and the log
        // marks this case as delete all. Otherwise each id is followed by a comma, so ids 4 and 7
        // give "4,7,".
        if(selectedmediaItems.size() == mediaItems.size()){
            Log.d(TAG,"Delete All");
        }
        else {
            for (int i = 0; i < selectedmediaItems.size(); i++) {
                images.append(selectedmediaItems.get(i).getId() + ",");

            }
        }
        deviceService.deleteSelectedMediaItems(deviceId,images, new ResponseReceiver() {
            @Override
            public void onSuccess(int statusCode, Object jsonObject) {

                hideProgressBar();
                // Local removal happens only after the server reports success.
                // ArrayList.remove(Object) matches by equals, so each selected item must equal an
                // entry in mediaItems to be removed.
                for(int i=0;i<selectedmediaItems.size();i++) {
                    MediaItem item = selectedmediaItems.get(i);
                    mediaItems.remove(item);
                }
                mAdapter.setData(mediaItems);
                mAdapter.notifyDataSetChanged();
                totalCount.setText(String.valueOf(mediaItems.size()));
                // The warning is recomputed so that it hides once the count drops below six.
                checkLimit();

                }

            @Override
            public void onError(String error) {
                // On error, mediaItems and the grid are left unchanged, and the user only sees the
                // toast.
                hideProgressBar();
                Toast toast = Toast.makeText(DeviceGalleryActivity.this,
                        "Unable to delete files", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        });
    }

}
