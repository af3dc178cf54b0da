package com.syriria.xiqmobileapp.activity.manage;

import android.media.AudioTrack;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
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
import com.google.android.exoplayer2.ui.PlayerView;

import h3.a0_2;
import h3.d0_2;
import h3.d1_2;
import h3.e0_2;
import h3.e1_2;
import h3.g1_2;
import h3.h0_2;
import h3.h1_2;
import h3.j0_2;
import h3.q0_2;
import h3.s0_2;
import h3.x0_2;

import h4.o_2;
import h4.w_2;

import i3.l_2;
import i3.r_2;
import i3.s_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import m3.c_2;
import m3.i_2;

import n3.f_2;

import u.p_2;

import v4.q_2;

import w4.b0_2;
import w4.k_2;
import w4.n_2;
import w4.x_2;

/**
 * Plays the video named by the "video" extra and lets the user rename or delete the media item
 * named by the "id" extra. It is also the save callback for the rename dialog.
 */
public class PlayVideoActivity extends BaseActivity implements EditDevicePropertyDialog.SaveEditedHostName {

    public d1_2 player;
    public PlayerView playerView;
    public String videoUri;
    public String id, mediaId;
    public DeviceDetails device;
    public ImageButton editBtn, deleteBtn;
    public ProgressBar progressBar;
    /**
     * Set before a delete request and cleared in both callbacks, so the delete button ignores taps
     * while one is pending.
     */
    public Boolean isLoading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);

        Toolbar toolbar = findViewById(R.id.dev_home_toolbar);
        setSupportActionBar(toolbar);

        initializeViews();
        // The intent must carry extras with "video" and "id"; a missing bundle throws here.
        videoUri = getIntent().getExtras().getString("video");
        id = getIntent().getExtras().getString("id");
        // DataHolder must already hold device details, because save and delete both read the
        // device ID from them.
        device = DataHolder.getInstance().getDeviceDetails();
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
        // The lifecycle splits on this threshold. At or below 24, the player is created in onStart
        // and onResume and released in onPause and onStop. Above it, a player is created in
        // onResume only when none exists and is released only on back press.
        if (b0_2.a <= 24) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((b0_2.a <= 24 || player == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (b0_2.a <= 24) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (b0_2.a <= 24) {
            releasePlayer();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Runs after super. releasePlayer is a no-op once player is null, so a second release
        // after onStop does nothing.
        releasePlayer();
    }

    /**
     * Creates a new player for videoUri, loads it as the only playlist item and starts playback at
     * once.
     */
    private void initializePlayer()
    {
        d1_2.b_2 builder = new d1_2.b_2(this);
        w4.a_2.f(!builder.q);
        builder.q = true;
        player = new d1_2(builder);
        playerView.setPlayer(player);
        o_2 mediaSource = buildMediaSource(Uri.parse(videoUri));

        // Replace the playlist with the single media source
        player.a0();
        List mediaSources = Collections.singletonList(mediaSource);
        player.a0();
        h3.b0_2 internalPlayer = player.d;
        internalPlayer.c();
        internalPlayer.S();
        internalPlayer.u++;
        // Existing entries are removed first, so the insert below starts from index 0 of an empty
        // list.
        if (!internalPlayer.l.isEmpty()) {
            internalPlayer.Y(0, internalPlayer.l.size());
        }
        ArrayList holders = new ArrayList<>();
        for (int index = 0; index < mediaSources.size(); index++) {
            q0_2.c_2 holder = new q0_2.c_2((o_2) mediaSources.get(index), internalPlayer.m);
            holders.add(holder);
            internalPlayer.l.add(index + 0, new h3.b0_2.a_2(holder.b, holder.a.n));
        }
        // Sets the field and the local together; the playlist message below reads the field back.
        h4.b0_2 shuffleOrder = internalPlayer.y = internalPlayer.y.c(0, holders.size());
        x0_2 timeline = new x0_2(internalPlayer.l, shuffleOrder);
        if (!timeline.q() && -1 >= timeline.e) {
            throw new h0_2(timeline, -1, -9223372036854775807L);
        }
        int windowIndex = timeline.a(internalPlayer.t);
        s0_2 playbackInfo = internalPlayer.W(internalPlayer.B, timeline,
                internalPlayer.T(timeline, windowIndex, -9223372036854775807L));
        int playbackState = playbackInfo.e;
        if (windowIndex != -1 && playbackState != 1) {
            if (!timeline.q() && windowIndex < timeline.e) {
                playbackState = 2;
            } else {
                playbackState = 4;
            }
        }
        s0_2 newPlaybackInfo = playbackInfo.f(playbackState);
        d0_2 playerThread = internalPlayer.h;
        long startPosition = h3.i_2.a(-9223372036854775807L);
        h4.b0_2 currentShuffleOrder = internalPlayer.y;
        k_2 handler = playerThread.i;
        d0_2.a_2 playlistUpdate = new d0_2.a_2(holders, currentShuffleOrder, windowIndex, startPosition, null);
        ((x_2.b_2) ((x_2) handler).c(17, playlistUpdate)).b();
        internalPlayer.b0(newPlaybackInfo, 0, 1, false,
                !internalPlayer.B.b.a.equals(newPlaybackInfo.b.a) && !internalPlayer.B.a.q(), 4,
                internalPlayer.b(newPlaybackInfo), -1);

        // Prepare and start playback
        player.e();
        player.a0();
        int audioFocusResult = player.n.e(true, player.r());
        player.Z(true, audioFocusResult, d1_2.T(true, audioFocusResult));

    }

    private o_2 buildMediaSource(Uri uri)
    {
        String userAgent = getString(R.string.app_name);
        // The app name doubles as the user agent for the data source.
        v4.o_2 dataSourceFactory = new v4.o_2(this, userAgent);

        f_2 extractorsFactory = new f_2();
        p_2 progressiveFactory = new p_2(extractorsFactory);
        c_2 drmProvider = new c_2();
        q_2 loadErrorHandlingPolicy = new q_2();

        j0_2.c_2 mediaItemBuilder = new j0_2.c_2();
        mediaItemBuilder.b = uri;
        j0_2 mediaItem = mediaItemBuilder.a();
        Objects.requireNonNull(mediaItem.b);
        Object tag = mediaItem.b.h;
        Objects.requireNonNull(drmProvider);
        Objects.requireNonNull(mediaItem.b);
        j0_2.e_2 drmConfiguration = mediaItem.b.c;
        i_2 drmSessionManager;
        // Reuse the cached session manager while the DRM configuration is unchanged
        if (drmConfiguration != null && b0_2.a >= 18) {
            synchronized (drmProvider.a) {
                if (!b0_2.a(drmConfiguration, drmProvider.b)) {
                    drmProvider.b = drmConfiguration;
                    drmProvider.c = drmProvider.a(drmConfiguration);
                }
                drmSessionManager = drmProvider.c;
                Objects.requireNonNull(drmSessionManager);
            }
        } else {
            drmSessionManager = i_2.a;
        }
        return new w_2(mediaItem, dataSourceFactory, progressiveFactory, drmSessionManager, loadErrorHandlingPolicy, 1048576, null);

    }

    /**
     * Does nothing when player is null. On the normal path it ends by nulling player, so repeated
     * calls are harmless and onResume can build a fresh player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.a0();

            if (b0_2.a < 21) {
                AudioTrack audioTrack = player.s;
                if (audioTrack != null) {
                    audioTrack.release();
                    player.s = null;
                }
            }
            // Each manager is released in turn before the inner player is stopped.
            player.m.a(false);
            e1_2 volumeManager = player.o;
            e1_2.c_2 volumeReceiver = volumeManager.e;
            if (volumeReceiver != null) {
                // A failed unregister is logged and swallowed so the rest of the release still
                // runs. The field is cleared either way.
                try {
                    volumeManager.a.unregisterReceiver(volumeReceiver);
                } catch (RuntimeException e) {
                    w4.o_2.c("StreamVolumeManager", "Error unregistering stream volume receiver", e);
                }
                volumeManager.e = null;
            }
            g1_2 wakeLock = player.p;
            wakeLock.d = false;
            wakeLock.a();
            h1_2 wifiLock = player.q;
            wifiLock.d = false;
            wifiLock.a();
            h3.f_2 audioFocus = player.n;
            audioFocus.c = null;
            audioFocus.a();
            h3.b0_2 internalPlayer = player.d;
            Objects.requireNonNull(internalPlayer);
            // The identity hash distinguishes this player instance in the log line.
            String hash = Integer.toHexString(System.identityHashCode(internalPlayer));
            String deviceInfo = b0_2.e;
            HashSet<String> registeredModules = e0_2.a;
            String registeredNames;
            synchronized (e0_2.class) {
                registeredNames = e0_2.b;
            }
            Log.i("ExoPlayerImpl", "Release " + hash + " [" + "ExoPlayerLib/2.14.1" + "] [" + deviceInfo + "] [" + registeredNames + "]");
            d0_2 internalPlayer2 = internalPlayer.h;
            boolean processedFinalMessage;
            synchronized (internalPlayer2) {
                // Message 7 is sent only while A is unset and the thread is alive. Otherwise the
                // release counts as already processed.
                if (!internalPlayer2.A && internalPlayer2.j.isAlive()) {
                    ((x_2) internalPlayer2.i).e(7);
                    // The wait below is bounded by w milliseconds in total.
                    long timeoutMs = internalPlayer2.w;
                    // Wait for the playback thread to finish releasing, up to the timeout
                    synchronized (internalPlayer2) {
                        long deadlineMs = internalPlayer2.r.d() + timeoutMs;
                        boolean interrupted = false;
                        while (!internalPlayer2.A && timeoutMs > 0) {
                            try {
                                internalPlayer2.r.c();
                                internalPlayer2.wait(timeoutMs);
                            } catch (InterruptedException e) {
                                interrupted = true;
                            }
                            // The remaining time is recomputed from the fixed deadline, so early
                            // wake-ups never stretch the total wait past the original timeout.
                            timeoutMs = deadlineMs - internalPlayer2.r.d();
                        }
                        if (interrupted) {
                            // Restores the interrupt status swallowed inside the loop so callers
                            // still see it.
                            Thread.currentThread().interrupt();
                        }
                    }
                    processedFinalMessage = internalPlayer2.A;
                } else {
                    processedFinalMessage = true;
                }
            }
            // Reached only when the timed wait ended without A being set. Listeners then get event
            // 11 and are flushed.
            if (!processedFinalMessage) {
                n_2 internalListeners = internalPlayer.i;
                internalListeners.b(11, a0_2.a);
                internalListeners.a();
            }
            internalPlayer.i.c();
            ((x_2)internalPlayer.f).a.removeCallbacksAndMessages((Object)null);
            r_2 analyticsCollector = internalPlayer.o;
            if (analyticsCollector != null) {
                internalPlayer.q.g(analyticsCollector);
            }

            s0_2 playbackInfo = internalPlayer.B.f(1);
            internalPlayer.B = playbackInfo;
            s0_2 resetPlaybackInfo = playbackInfo.a(playbackInfo.b);
            internalPlayer.B = resetPlaybackInfo;
            resetPlaybackInfo.q = resetPlaybackInfo.s;
            internalPlayer.B.r = 0L;
            r_2 analyticsCollector2 = player.l;
            s_2.a_2 eventTime = analyticsCollector2.k0();
            analyticsCollector2.g.put(1036, eventTime);
            n_2 listeners = analyticsCollector2.h;
            l_2 releaseEvent = new l_2(eventTime, 1);
            x_2 listenerHandler = (x_2) listeners.b;
            Objects.requireNonNull(listenerHandler);
            x_2.b_2 message = x_2.d();
            message.a = listenerHandler.a.obtainMessage(1, 1036, 0, releaseEvent);
            message.b();
            player.V();

            // The surface is released once and the field cleared, so it is never reused or
            // released twice.
            Surface surface = player.u;
            if (surface != null) {
                surface.release();
                player.u = null;
            }
            if (player.J) {
                Objects.requireNonNull((Object)null);
                throw null;
            } else {
                player.G = Collections.emptyList();
                // Nulling player here is what makes later releasePlayer calls no-ops and lets
                // onResume create a new one.
                player = null;
            }
        }
    }

    @Override
    public void save(String hostname) {
        // The progress bar is hidden on both outcomes. Success changes nothing else on screen;
        // failure only shows a toast.
        showProgressBar();
        final String deviceId = device.getId();
        final DeviceService deviceService = DeviceService.getInstance(getApplicationContext());
        deviceService.changeMedianame(deviceId, mediaId, hostname, new ResponseReceiver() {
            @Override
            public void onSuccess(int successCode, Object data) {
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

    private void showMediaEditDialog(View v) {
        EditDevicePropertyDialog editDevicePropertyDialog = new EditDevicePropertyDialog();
        editDevicePropertyDialog.setCurrentEditView(EditDevicePropertyDialog.CurrentEditView.media);
        editDevicePropertyDialog.setSaveEditedHostName(this);
        editDevicePropertyDialog.show(getSupportFragmentManager(), "EditDeviceProperty");
    }

    private void deleteVideo(String filename) {
        isLoading = true;
        showProgressBar();
        String deviceId = device.getId();
        // deleteSelectedMediaItems takes a StringBuilder; here it holds the single file name.
        StringBuilder fileName = new StringBuilder();
        fileName.append(filename);
        DeviceService.getInstance(getApplicationContext()).deleteSelectedMediaItems(deviceId, fileName,
                new ResponseReceiver() {
                    @Override
                    public void onSuccess(int successCode, Object data) {
                        isLoading = false;
                        hideProgressBar();
                        // Closes the screen only after a successful delete. On error the screen
                        // stays open and delete can be tapped again.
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
