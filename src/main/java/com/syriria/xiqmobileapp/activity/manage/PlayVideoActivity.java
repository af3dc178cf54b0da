/*
 * Plays one video in full screen with ExoPlayer and lets the user rename or delete it on the
 * device. The URI and media ID arrive as intent extras, and the device comes from DataHolder. The
 * player is created and released in step with the activity lifecycle. Renaming opens
 * EditDevicePropertyDialog in media mode with this activity as its SaveEditedHostName callback, so
 * the entered name returns through save. Deleting calls the device service, and the activity
 * finishes once the file is removed.
 */
package com.syriria.xiqmobileapp.activity.manage;

import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.BaseActivity;
import com.syriria.xiqmobileapp.apisvc.DeviceService;
import com.syriria.xiqmobileapp.apisvc.ResponseReceiver;
import com.syriria.xiqmobileapp.model.DataHolder;
import com.syriria.xiqmobileapp.model.DeviceDetails;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;

public class PlayVideoActivity extends BaseActivity implements EditDevicePropertyDialog.SaveEditedHostName {

    public ExoPlayer player;
    public PlayerView playerView;
    public String videoUri;
    public String id, mediaId;
    public DeviceDetails device;
    public ImageButton editBtn, deleteBtn;
    public ProgressBar progressBar;
    /**
     * Set while a delete request is pending so that repeated taps on delete do not send duplicate
     * requests.
     */
    public Boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        Toolbar toolbar = findViewById(R.id.dev_home_toolbar);
        setSupportActionBar(toolbar);

        initializeViews();
        // Both extras are read without checks, so the launching intent must supply "video" and
        // "id".
        videoUri = getIntent().getExtras().getString("video");
        id = getIntent().getExtras().getString("id");
        device = DataHolder.getInstance().getDeviceDetails();
        // The same identifier serves as the media ID for renaming and as the file name for
        // deletion.
        mediaId = id;

        editBtn.setOnClickListener(v -> showMediaEditDialog(v));
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoading) {
                    deleteVideo(id);
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private void initializeViews() {
        progressBar = findViewById(R.id.progress_bar);
        progressBar.bringToFront();
        progressBar.setVisibility(View.INVISIBLE);
        editBtn = findViewById(R.id.edit);
        deleteBtn = findViewById(R.id.delete);
        playerView = findViewById(R.id.playerView);

    }

    @Override
    public void onStart() {
        super.onStart();
        // The lifecycle splits on this threshold. Above 24, the player is created in onStart and
        // released in onStop. At or below it, the player is created in onResume and released in
        // onPause.
        if (Util.SDK_INT > 24) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On newer SDKs onStart has already built a player, so this runs there only when no player
        // exists at this point.
        if ((Util.SDK_INT <= 24 || player == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 24) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 24) {
            releasePlayer();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The player is released here as well, and releasePlayer's null check makes the later
        // release in onPause or onStop a no-op.
        releasePlayer();
    }

    private void initializePlayer()
    {
        // A new player is built on every call, so each call must be paired with releasePlayer to
        // avoid holding two players.
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        MediaSource mediaSource = buildMediaSource(Uri.parse(videoUri));

        // Replace the playlist with the single media source
        List<MediaSource> mediaSources = Collections.singletonList(mediaSource);
        // Passing a one-element list replaces any existing playlist with just this video.
        player.setMediaSources(mediaSources);

        // Prepare and start playback
        player.prepare();
        player.setPlayWhenReady(true);

    }

    private MediaSource buildMediaSource(Uri uri)
    {
        // The app name is used as the HTTP user agent when the video is fetched.
        String userAgent = getString(R.string.app_name);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, userAgent);

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        MediaItem mediaItem = MediaItem.fromUri(uri);
        // A progressive source is used, which plays a single media file rather than an adaptive
        // stream.
        return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(mediaItem);

    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Nulling the field lets the lifecycle callbacks see that a new player is needed.
            player = null;
        }
    }

    @Override
    public void save(String hostname) {
        // Called by the edit dialog with an already trimmed and length-checked name.
        showProgressBar();
        final String deviceId = device.getId();
        final DeviceService deviceService = DeviceService.getInstance(getApplicationContext());
        deviceService.changeMedianame(deviceId, mediaId, hostname, new ResponseReceiver() {
            @Override
            public void onSuccess(int successCode, Object data) {
                // On success only the progress bar is hidden; nothing on this screen shows the
                // name, so no view needs updating.
                hideProgressBar();
            }

            @Override
            public void onError(String errorMessage) {
                hideProgressBar();
                Toast toast = Toast.makeText(PlayVideoActivity.this, "Unable to change media name!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                toast.show();
            }
        });
    }

    public void showMediaEditDialog(View v) {
        EditDevicePropertyDialog editDevicePropertyDialog = new EditDevicePropertyDialog();
        // Media mode makes the dialog use media texts and the 128-character limit.
        editDevicePropertyDialog.setCurrentEditView(EditDevicePropertyDialog.CurrentEditView.media);
        editDevicePropertyDialog.setSaveEditedHostName(this);
        editDevicePropertyDialog.show(getSupportFragmentManager(), "EditDeviceProperty");
    }

    private void deleteVideo(String filename) {
        isLoading = true;
        showProgressBar();
        String deviceId = device.getId();
        StringBuilder fileName = new StringBuilder();
        // The service takes the file names as a StringBuilder, so the single name is wrapped in
        // one.
        fileName.append(filename);
        DeviceService.getInstance(getApplicationContext()).deleteSelectedMediaItems(deviceId, fileName,
                new ResponseReceiver() {
                    @Override
                    public void onSuccess(int successCode, Object data) {
                        // Both callbacks reset the flag so that delete can be tried again after a
                        // failure.
                        isLoading = false;
                        hideProgressBar();
                        // After a successful delete the video no longer exists on the device, so
                        // the screen closes.
                        finish();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        isLoading = false;
                        hideProgressBar();
                        Toast toast = Toast.makeText(PlayVideoActivity.this, "Unable to delete file", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    }
                });
    }
}
