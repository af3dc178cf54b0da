/*
 * Runs a device's media gallery end to end against the server over HTTPS: listing, adding through
 * the upload screen, viewing and playing, renaming, deleting, and the six-item cap. openGallery
 * signs in, opens AP-Lobby, and fills the galleryCtl, gallery and grid fields that every other
 * helper reads, so each test calls it first. Leaving the gallery means pausing and stopping its
 * controller before building the next screen. backToGallery restarts it, which reloads the list,
 * and waits for the expected total. Server state is checked apart from the app through direct
 * requests made by portal, portalUpload and serverGallery.
 */
package com.syriria.xiqmobileapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.syriria.xiqmobileapp.activity.device.DeviceOperations;
import com.syriria.xiqmobileapp.activity.manage.DeviceGalleryActivity;
import com.syriria.xiqmobileapp.activity.manage.PlayVideoActivity;
import com.syriria.xiqmobileapp.activity.manage.ShowImageActivity;
import com.syriria.xiqmobileapp.activity.onboard.UploadPhotosActivity;
import com.syriria.xiqmobileapp.model.DataHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** J23: a device's gallery (list, add, view, rename, delete) against the stand-in server's state. */
@RunWith(RobolectricTestRunner.class)
public class DeviceGalleryTest extends AppTestSupport {

    /**
     * Gallery endpoint for device 5001 under owner 101. Portal reads and uploads use it relative
     * to the RDC host.
     */
    private static final String GALLERY = "services/inventory/devices/5001/gallery?ownerId=101";
    /**
     * Toast text shown when adding would pass the six-item limit.
     */
    private static final String LIMIT = "Note: Max Limit Reached.!";

    /**
     * Set by openGallery. The controller lets a test pause, stop and restart the gallery the way
     * another screen covering it would.
     */
    private ActivityController<DeviceGalleryActivity> galleryCtl;
    private DeviceGalleryActivity gallery;
    /**
     * The gallery's RecyclerView; rows are read from it through row().
     */
    private RecyclerView grid;

    @Test
    public void galleryFromDeviceHomeShowsServerItems() {
        // The server starts with one image, so the list, the count and the hidden limit warning
        // all reflect a single item.
        openGallery(false);
        assertEquals(List.of("Lobby ceiling mount"), titles());
        assertEquals("1", total());
        assertEquals(View.GONE, gallery.findViewById(R.id.warning_view).getVisibility());
        ImageView thumb = row(0).findViewById(R.id.deviceImg);
        // Thumbnails load asynchronously, so the drawable becomes a bitmap only after the server
        // answers.
        waitFor("the thumbnail from the server", () -> thumb.getDrawable() instanceof BitmapDrawable);
        // The play badge is shown only for videos, and this item is an image.
        assertEquals(View.GONE, row(0).findViewById(R.id.play_btn).getVisibility());
    }

    @Test
    public void photosAndVideosAreUploadedThenListed() throws IOException {
        openGallery(false);
        clickText(gallery, "Add");
        // Stops the gallery as the system would once another screen covers it; backToGallery later
        // restarts it.
        galleryCtl.pause().stop();
        Intent start = nextStarted();
        // Started from the application context, which the system allows only for a new task.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The counts passed to the upload screen are the gallery's current ones: one image and no
        // video.
        assertEquals(1, start.getIntExtra("imagesCount", -1));
        assertEquals(0, start.getIntExtra("videoCount", -1));
        UploadPhotosActivity upload = Robolectric.buildActivity(UploadPhotosActivity.class, start).setup().get();
        // With the camera permission already granted, the camera button launches the capture
        // intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        click(upload, R.id.camera_button);
        Intent camera = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        byte[] photo = png(48, 32);
        // The capture intent names where the photo goes. The bytes are registered under that URI,
        // and the result comes back with no data intent.
        store((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
        shadowOf(upload).receiveResult(camera, Activity.RESULT_OK, null);

        click(upload, R.id.capture_button);
        Intent recorder = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
        Uri clip = media("clip.mp4", mp4());
        // The video recorder instead returns the clip's URI as the result's data.
        shadowOf(upload).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(clip));

        pick(upload, media("desk.png", png(20, 10)), media("walk.mp4", mp4()));
        String screen = screenText(upload);
        // The recorded and picked files are listed by display name, in the order they were added.
        assertTrue(screen, screen.contains("clip.mp4\n  desk.png\n  walk.mp4\n"));

        click(upload, R.id.add_button);
        waitFor("the upload", upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // Counts after the upload: images are the existing one, the camera photo and desk.png, so
        // 1 + 1 + 1 = 3. Videos are clip.mp4 and walk.mp4, so 2.
        assertEquals(3, shadowOf(upload).getResultIntent().getIntExtra("imagesCount", -1));
        assertEquals(2, shadowOf(upload).getResultIntent().getIntExtra("videoCount", -1));
        assertEquals(3, DataHolder.getInstance().getImagesCount());
        assertEquals(2, DataHolder.getInstance().getVideosCount());

        // One existing item plus four uploaded makes 5 items.
        backToGallery("5");
        List<String> titles = titles();
        assertEquals(List.of("clip.mp4", "desk.png", "walk.mp4"), titles.subList(2, 5));
        // The camera photo has no display name of its own and is listed under a name starting with
        // IMG_.
        assertTrue(titles.get(1), titles.get(1).startsWith("IMG_"));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.play_btn).getVisibility());
        JsonElement items = serverGallery();
        // The server stored the camera photo byte for byte.
        assertArrayEquals(photo, portal("GET", "media/" + id(items, 1)));
        // Position 4 is walk.mp4, which the server records as VIDEO.
        assertEquals("VIDEO", items.getAsJsonArray().get(4).getAsJsonObject().get("type").getAsString());
    }

    @Test
    public void imageIsShownAndVideoPlayedFromTheRdcHost() throws IOException {
        openGallery(false);
        // Server order after this upload: 0 the existing image, 1 door.png, 2 walk.mp4.
        upload(media("door.png", png(48, 32)), media("walk.mp4", mp4()));
        JsonElement items = serverGallery();

        row(1).performClick();
        galleryCtl.pause().stop();
        ShowImageActivity image = open(ShowImageActivity.class).get();
        // The media URL: the RDC address without its trailing slash, then the server's path.
        assertEquals("https://rdc.portal.com/media/" + id(items, 1), image.getIntent().getStringExtra("image"));
        ImageView view = image.findViewById(R.id.imageView);
        waitFor("the image", () -> view.getDrawable() instanceof BitmapDrawable);
        // 48x32, the uploaded file itself, not the server's 160x120 stand-in picture.
        assertEquals(1.5, view.getDrawable().getIntrinsicWidth() / (double) view.getDrawable().getIntrinsicHeight(), 0.02);
        image.onBackPressed();
        backToGallery("3");

        row(2).performClick();
        galleryCtl.pause().stop();
        ActivityController<PlayVideoActivity> playCtl = open(PlayVideoActivity.class);
        PlayVideoActivity play = playCtl.get();
        ExoPlayer player = play.player;
        assertNotNull(player);
        assertEquals(player, play.playerView.getPlayer());
        String url = "https://rdc.portal.com/media/" + id(items, 2);
        // The player streams from the same RDC media URL form the image viewer uses.
        assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        // Playback of the track-less file must reach the ended state with no player error.
        waitFor("the video played to its end", () -> player.getPlaybackState() == Player.STATE_ENDED);
        assertNull(player.getPlayerError());
        // Home releases the player on stop; coming back plays the video again from start.
        playCtl.pause().stop();
        assertNull(play.player);
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        playCtl.restart().resume();
        ExoPlayer again = play.player;
        assertNotSame(player, again);
        assertEquals(again, play.playerView.getPlayer());
        assertTrue(again.getPlayWhenReady());
        // The toolbar arrow finishes the screen, whose stop releases the player.
        find(play.findViewById(R.id.dev_home_toolbar), true, v -> v instanceof ImageButton).performClick();
        assertTrue(play.isFinishing());
        playCtl.pause().stop().destroy();
        assertNull(play.player);
        assertEquals(Player.STATE_IDLE, again.getPlaybackState());
    }

    @Test
    public void renameFromEitherViewer() throws IOException {
        openGallery(false);
        // Items are 0 the existing image and 1 walk.mp4. The image viewer renames the first and
        // the video player the second.
        upload(media("walk.mp4", mp4()));

        row(0).performClick();
        galleryCtl.pause().stop();
        ShowImageActivity image = open(ShowImageActivity.class).get();
        View dialog = editDialog(image);
        assertEquals("Change Media Name?", text(dialog, R.id.edit_title));
        ((TextView) dialog.findViewById(R.id.edt_device_hostname)).setText("x".repeat(129));
        dialog.findViewById(R.id.save_action).performClick();
        assertEquals("Media name must not be longer than 128 characters", text(dialog, R.id.errorMessage));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.errorMessage).getVisibility());
        // "Lobby " is 6 characters, and 6 × 21 = 126; adding "AP" gives 128, exactly the limit, so
        // this name is accepted.
        String longest = "Lobby ".repeat(21) + "AP";
        ((TextView) dialog.findViewById(R.id.edt_device_hostname)).setText(longest);
        dialog.findViewById(R.id.save_action).performClick();
        // The server titles are read in a loop because the rename request completes off the main
        // thread.
        waitFor("the new name on the server", () -> titlesOnServer().get(0).equals(longest));
        image.onBackPressed();
        backToGallery("2");

        row(1).performClick();
        galleryCtl.pause().stop();
        PlayVideoActivity video = open(PlayVideoActivity.class).get();
        View videoDialog = editDialog(video);
        ((TextView) videoDialog.findViewById(R.id.edt_device_hostname)).setText("  Walk to the lobby ");
        videoDialog.findViewById(R.id.save_action).performClick();
        waitFor("the new name on the server", () -> titlesOnServer().get(1).equals("Walk to the lobby"));
        video.onBackPressed();
        backToGallery("2");
        // The relisted gallery shows both new names in the server's order.
        assertEquals(List.of(longest, "Walk to the lobby"), titles());
    }

    @Test
    public void deleteFromViewerAndFromSelection() throws IOException {
        openGallery(true);
        // Items are 0 the existing image, 1 a.png, 2 b.mp4, 3 c.png and 4 d.png.
        upload(media("a.png", png(8, 8)), media("b.mp4", mp4()), media("c.png", png(8, 8)), media("d.png", png(8, 8)));

        // Position 2 is the video, so tapping it opens the video player, whose delete then closes
        // it.
        row(2).performClick();
        galleryCtl.pause().stop();
        PlayVideoActivity video = open(PlayVideoActivity.class).get();
        click(video, R.id.delete);
        waitFor("the viewer to close", video::isFinishing);
        backToGallery("4");
        assertEquals(List.of("Lobby ceiling mount", "a.png", "c.png", "d.png"), titlesOnServer());
        assertEquals(titlesOnServer(), titles());

        // Some selected: the server is sent their ids, each followed by a comma.
        longPress(0);
        // With the first item long-pressed, tapping position 2 (c.png) adds it to the selection.
        // Deleting two of four leaves a.png and d.png.
        row(2).performClick();
        clickText(gallery, "Delete");
        waitFor("the list after the delete", () -> total().equals("2"));
        assertEquals(List.of("a.png", "d.png"), titles());
        assertEquals(titles(), titlesOnServer());

        // None selected (the long-pressed one tapped off again): nothing is deleted.
        longPress(0);
        // Tapping the only selected item deselects it, leaving an empty selection.
        row(0).performClick();
        clickText(gallery, "Delete");
        // There is no request to wait for, so two seconds of looper time stand in for the chance
        // of one before the server is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("a.png", "d.png"), titlesOnServer());

        // All selected: no id list, which empties the device's whole gallery on the server,
        // including what another client added meanwhile.
        portalUpload("late.png", png(8, 8));
        // The app still shows two items while the server holds three.
        longPress(0);
        clickText(gallery, "Select All");
        clickText(gallery, "Delete");
        waitFor("the empty list", () -> total().equals("0"));
        assertEquals(List.of(), titlesOnServer());
    }

    @Test
    public void refusedDeletesKeepTheItems() throws IOException {
        openGallery(false);
        row(0).performClick();
        galleryCtl.pause().stop();
        ShowImageActivity image = open(ShowImageActivity.class).get();
        // Another client removes the device from the cloud, so the server refuses its files.
        portal("DELETE", "services/inventory/devices/device?ownerId=101&ids=5001");
        click(image, R.id.delete);
        waitFor("the refusal", () -> "Unable to delete file".equals(latestToast()));
        // On refusal, the viewer stays open and the item remains.
        assertFalse(image.isFinishing());
        image.onBackPressed();
        galleryCtl.restart().resume();
        // The gallery reloads after the device is gone; the wait only needs that load to end.
        waitFor("the refused list", () -> !gallery.isLoading);

        longPress(0);
        clickText(gallery, "Delete");
        // The selection delete reports its own plural message.
        waitFor("the refusal", () -> "Unable to delete files".equals(latestToast()));
        assertEquals(List.of("Lobby ceiling mount"), titles());
        assertEquals("1", total());
    }

    @Test
    public void sixItemsAtMost() throws IOException {
        openGallery(false);
        clickText(gallery, "Add");
        galleryCtl.pause().stop();
        UploadPhotosActivity upload = open(UploadPhotosActivity.class).get();
        Uri[] six = new Uri[6];
        // Six picks against one existing item: only five fit under the limit of six, so p5.png is
        // dropped with the limit toast.
        for (int i = 0; i < 6; i++) six[i] = media("p" + i + ".png", png(8, 8));
        pick(upload, six);
        assertEquals(LIMIT, latestToast());
        assertFalse(screenText(upload).contains("p5.png"));
        click(upload, R.id.add_button);
        waitFor("the upload", upload::isFinishing);
        // 1 + 5 = 6 items, which shows the limit warning.
        backToGallery("6");
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.warning_view).getVisibility());

        // Clears the started activities so the next check sees only what this Add click starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        clickText(gallery, "Add");
        assertEquals(LIMIT, latestToast());
        // At the limit, Add only shows the toast and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Deleting the sixth item (position 5) brings the total back under the limit and hides the
        // warning.
        longPress(5);
        clickText(gallery, "Delete");
        waitFor("five left", () -> total().equals("5"));
        assertEquals(View.GONE, gallery.findViewById(R.id.warning_view).getVisibility());
        assertEquals(5, titlesOnServer().size());
    }

    // ------------------------------------------------------------------ the way there

    /** Signs in, opens AP-Lobby from the device list and its gallery from its home or operations page. */
    private void openGallery(boolean viaOperations) {
        // openHome waits for the row in the list and follows the loading screen to the device
        // home.
        Activity home = openHome(signedInList(), "AP-Lobby");
        if (viaOperations) {
            clickText(home, "More Options");
            home = follow(DeviceOperations.class);
        }
        clickText(home, "Device Gallery");
        // The gallery is built from the intent the app started, which is checked to be
        // DeviceGalleryActivity.
        galleryCtl = open(DeviceGalleryActivity.class);
        gallery = galleryCtl.get();
        grid = gallery.findViewById(R.id.deviceGalleryView);
        // Loading is asynchronous, so helpers read the list only after isLoading clears.
        waitFor("the gallery", () -> !gallery.isLoading);
    }

    /** Adds the files through the upload screen's picker and comes back to the relisted gallery. */
    private void upload(Uri... files) {
        // The expected total is the current one plus the new files; for example, 1 + 2 = 3.
        int before = Integer.parseInt(total());
        clickText(gallery, "Add");
        galleryCtl.pause().stop();
        UploadPhotosActivity upload = open(UploadPhotosActivity.class).get();
        pick(upload, files);
        click(upload, R.id.add_button);
        waitFor("the upload", upload::isFinishing);
        backToGallery(String.valueOf(before + files.length));
    }

    /** The system's file picker (the host) answers with these files. */
    static void pick(UploadPhotosActivity upload, Uri... files) {
        click(upload, R.id.browse_button);
        Intent picker = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // files[0] starts the clip, so at least one file is needed; the rest are appended in
        // order.
        ClipData clip = ClipData.newRawUri("", files[0]);
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(files[i]));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(upload).receiveResult(picker, Activity.RESULT_OK, picked);
    }

    private void backToGallery(String total) {
        galleryCtl.restart().resume();
        // The wait needs both the load to have ended and the count label to show the expected
        // total.
        waitFor("the gallery with " + total + " items", () -> !gallery.isLoading && total().equals(total));
    }

    /**
     * Works like follow, but returns the controller so the caller can drive the screen's later
     * lifecycle steps.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static View editDialog(FragmentActivity viewer) {
        click(viewer, R.id.edit);
        // The edit button shows the rename dialog under this tag. Its view holds the name field,
        // the save action and the error text.
        DialogFragment dialog = (DialogFragment) viewer.getSupportFragmentManager().findFragmentByTag("EditDeviceProperty");
        assertNotNull(dialog);
        return dialog.getView();
    }

    // ------------------------------------------------------------------ reading the screen

    private String total() {
        // The count label, compared as text by the waits.
        return ((TextView) gallery.findViewById(R.id.total_count)).getText().toString();
    }

    private View row(int position) {
        // Off-screen rows have no bound view holder, so the grid is scrolled and laid out first;
        // otherwise the lookup could return null.
        grid.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the selection with this item. */
    private void longPress(int position) {
        row(position).performLongClick();
        // Half a second of looper time lets the long-press handling and selection state settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Every adapter position is read through row(), which scrolls as it goes, so rows outside
        // the screen are included.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) titles.add(text(row(i), R.id.imgTitle));
        return titles;
    }

    // ------------------------------------------------------------------ the host and the server

    /** A file in the host's media store, as the camera or the picker leaves it. */
    static Uri media(String name, byte[] bytes) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        // Only the .mp4 suffix marks a video. Every other name is stored as a PNG in the images
        // collection.
        boolean video = name.endsWith(".mp4");
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/png");
        Uri uri = app().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        store(uri, bytes);
        return uri;
    }

    private static void store(Uri uri, byte[] bytes) {
        // The supplier builds a new stream on each open, so every read starts at the first byte.
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
    }

    static byte[] png(int w, int h) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A new BufferedImage is all black, which is enough for size and byte-equality checks.
            ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            // Any IOException from encoding to memory becomes a test failure.
            throw new AssertionError(e);
        }
    }

    /** An MP4 file without tracks: an ftyp box and a moov box holding only the movie header. */
    private static byte[] mp4() {
        // 136 bytes in total: a 20-byte ftyp box (major brand isom, minor version 0x200,
        // compatible brand isom) and a 116-byte moov box holding one 108-byte mvhd.
        ByteBuffer b = ByteBuffer.allocate(136);
        b.putInt(20).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(0x200).put("isom".getBytes(StandardCharsets.US_ASCII));
        // The mvhd fields are version and flags 0, creation and modification times 0, timescale
        // 1000, duration 0, rate 1.0 in 16.16, volume 1.0 in 8.8, then 10 reserved bytes.
        b.putInt(116).put("moov".getBytes(StandardCharsets.US_ASCII)).putInt(108).put("mvhd".getBytes(StandardCharsets.US_ASCII))
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(0).putInt(0x10000).putShort((short) 0x100).put(new byte[10]);
        // The 3×3 identity matrix: 1.0 in 16.16 at the first two diagonal places and 1.0 in 2.30
        // at the last.
        for (int m : new int[]{0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000}) b.putInt(m);
        // 24 zero bytes, then next track ID 1. The 8-byte header plus 100 body bytes makes the 108
        // declared for mvhd.
        return b.put(new byte[24]).putInt(1).array();
    }

    /** Another client of the server (the web portal): one request, the answer's body. */
    private static byte[] portal(String method, String path) throws IOException {
        // HttpURLConnection's getInputStream throws for an error status, so a refused request
        // fails the test with an IOException.
        HttpURLConnection c = (HttpURLConnection) new URL("https://rdc.portal.com/" + path).openConnection();
        c.setRequestMethod(method);
        // try-with-resources closes the stream once the whole body is read.
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    private static void portalUpload(String name, byte[] bytes) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("https://rdc.portal.com/" + GALLERY).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // One part named file, framed by the fixed boundary "portal", in the same layout
        // VolleyMultipartRequest writes.
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=portal");
        c.getOutputStream().write(("--portal\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + name
                + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        c.getOutputStream().write(bytes);
        c.getOutputStream().write("\r\n--portal--\r\n".getBytes(StandardCharsets.UTF_8));
        // Reading the status sends the request; anything other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    private static JsonElement serverGallery() throws IOException {
        // The gallery answer is a JSON object whose data member is the array of items in server
        // order.
        return JsonParser.parseString(new String(portal("GET", GALLERY), StandardCharsets.UTF_8)).getAsJsonObject().get("data");
    }

    private static List<String> titlesOnServer() {
        List<String> titles = new ArrayList<>();
        try {
            // IOException becomes an AssertionError so this can run inside waitFor's
            // BooleanSupplier, which cannot throw checked exceptions.
            for (JsonElement e : serverGallery().getAsJsonArray()) titles.add(e.getAsJsonObject().get("title").getAsString());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return titles;
    }

    private static String id(JsonElement items, int position) {
        // Reads the id at the given position of the server listing, which matches the gallery's
        // row order.
        return items.getAsJsonArray().get(position).getAsJsonObject().get("id").getAsString();
    }

    @Test
    public void longPressAddsToTheSelection() throws IOException {
        openGallery(false);
        // Items are 0 the existing image, 1 a.png, 2 b.png and 3 c.png.
        upload(media("a.png", png(8, 8)), media("b.png", png(8, 8)), media("c.png", png(8, 8)));
        // A long press while two are picked picks a third: the three are deleted.
        longPress(0);
        row(1).performClick();
        // A long press while a selection is active adds to it rather than starting over. The
        // existing image, a.png and b.png go, and 4 − 3 = 1 remains.
        longPress(2);
        clickText(gallery, "Delete");
        waitFor("the list after the delete", () -> total().equals("1"));
        assertEquals(List.of("c.png"), titlesOnServer());
    }

    /** A reload the server can't answer ends, and the items shown stay. */
    @Test
    public void unansweredReloadEndsTheLoading() {
        openGallery(false);
        galleryCtl.pause().stop();
        // RDC_URL now points at a host that never answers, so the reload after restart fails.
        com.syriria.xiqmobileapp.apisvc.PreferenceStorage.saveStringPref(app(), "RDC_URL", UNANSWERED);
        galleryCtl.restart().resume();
        waitFor("the failed reload", () -> !gallery.isLoading);
        // The failed reload keeps the items already listed.
        assertEquals(List.of("Lobby ceiling mount"), titles());
    }
}
