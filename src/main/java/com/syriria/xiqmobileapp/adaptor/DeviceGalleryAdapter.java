/*
 * Shows media thumbnails in a RecyclerView, loaded with Glide from a host derived from the stored
 * RDC URL. A tap outside selection mode opens a video or image viewer with the full URL and the
 * item id. A long press starts a contextual action mode that hides the host activity's toolbar and
 * turns taps into selection toggles kept in selectedItems. The menu either hands the selection to
 * MultipleDeleteListener or toggles select-all. Ending the mode resets the flags, shows the
 * toolbar again after a delay and rebinds every row. The casts require the context to be a
 * DeviceGalleryActivity.
 */
package com.syriria.xiqmobileapp.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.manage.DeviceGalleryActivity;
import com.syriria.xiqmobileapp.activity.manage.PlayVideoActivity;
import com.syriria.xiqmobileapp.activity.manage.ShowImageActivity;
import com.syriria.xiqmobileapp.apisvc.PreferenceStorage;
import com.syriria.xiqmobileapp.model.MediaItem;

import java.util.ArrayList;

public class DeviceGalleryAdapter extends RecyclerView.Adapter<DeviceGalleryAdapter.DeviceGalleryViewHolder> {
    /**
     * setData replaces this list, and getData returns the same reference without copying it.
     */
    private ArrayList<MediaItem> data = new ArrayList<>();
    private final Context context;
    private MultipleDeleteListener multipleDeleteListener;
    /**
     * Null until the first long press, which creates a new empty list for each action mode.
     */
    private ArrayList<MediaItem> selectedItems;
    /**
     * True only while the action mode is active. Binds and taps read it to decide between
     * selecting and opening.
     */
    public Boolean isEnable = false;
    public Boolean isSelectAll = false;

    public DeviceGalleryAdapter(Context context) {
        this.context = context;
    }

    public static class DeviceGalleryViewHolder extends RecyclerView.ViewHolder {
        public Button playBtn;
        public ImageView image;
        public TextView imgTitle;
        public ImageView checkCircle;

        public DeviceGalleryViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.deviceImg);
            imgTitle = view.findViewById(R.id.imgTitle);
            checkCircle = view.findViewById(R.id.check_circle);
            playBtn = view.findViewById(R.id.play_btn);
        }
    }

    @NonNull
    @Override
    public DeviceGalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_photo_layout, parent, false);
        return new DeviceGalleryViewHolder(view);
    }

    /**
     * Toggles on the check circle's visibility rather than on list membership. The two stay in
     * step because every bind sets the circle from selectedItems.
     */
    public void clickedItems(DeviceGalleryViewHolder holder) {
        // The adapter position is -1 for a holder being removed; data.get would throw, so such a
        // tap is ignored.
        if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
        MediaItem selectedItem = data.get(holder.getAdapterPosition());
        if (holder.checkCircle.getVisibility() == View.INVISIBLE) {
            holder.checkCircle.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(Color.GRAY);
            this.selectedItems.add(selectedItem);
        } else {
            holder.checkCircle.setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            // remove relies on MediaItem equality to find the entry added earlier.
            this.selectedItems.remove(selectedItem);
        }
    }

    /**
     * Shows the toolbar that onCreateActionMode hid again, 175 ms later, through a Handler on the
     * calling thread's looper.
     */
    private void visibleToolbar() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((DeviceGalleryActivity) context).
                        findViewById(R.id.dev_home_toolbar).setVisibility(View.VISIBLE);
            }
        }, 175);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceGalleryViewHolder holder, int position) {
        // Listeners are recreated on every bind and capture this holder. Clicks re-read
        // getAdapterPosition because this position can be stale by the time the user taps.
        MediaItem mediaItem = data.get(position);
        holder.imgTitle.setText(mediaItem.getTitle());

        String rdcUrl = PreferenceStorage.getStringPref(context.getApplicationContext(), "RDC_URL");
        // Media paths are relative to the host, so strip the web-app path from the configured URL
        String baseUrl = rdcUrl.endsWith("/hm-webapp/") ? rdcUrl.replace("/hm-webapp/", "") : rdcUrl.replace(".com/", ".com");

        Glide.with(this.context).load(baseUrl + mediaItem.getThumbnailUrl()).into(holder.image);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the first long press starts the mode. Later long presses just toggle the
                // row, like taps.
                if (isEnable == false) {
                    selectedItems = new ArrayList<>();
                    ActionMode.Callback callback = new ActionMode.Callback() {
                        @Override
                        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                            ((DeviceGalleryActivity) context).
                                    findViewById(R.id.dev_home_toolbar).setVisibility(View.INVISIBLE);
                            mode.getMenuInflater().inflate(R.menu.gallery_menu, menu);
                            return true;
                        }

                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                            // Runs once the mode is set up, so the long-pressed row becomes the
                            // first selection.
                            isEnable = true;
                            clickedItems(holder);
                            return true;
                        }

                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_delete:
                                    // An empty selection would send no ids, which deletes
                                    // the whole gallery.
                                    if (multipleDeleteListener != null && !selectedItems.isEmpty()) {
                                        multipleDeleteListener.delete(selectedItems);
                                    }
                                    // Finishing the mode runs onDestroyActionMode, which resets
                                    // the flags and rebinds.
                                    mode.finish();
                                    break;
                                case R.id.menu_select_all:
                                    // Acts as a toggle. With 5 items, 5 selected clears the
                                    // selection, while 3 selected selects all 5.
                                    if (selectedItems.size() == data.size()) {
                                        isSelectAll = false;
                                        selectedItems.clear();
                                    } else {
                                        isSelectAll = true;
                                        selectedItems.clear();
                                        selectedItems.addAll(data);

                                    }
                                    // Rebinding repaints every row from selectedItems.
                                    notifyDataSetChanged();
                                    break;
                            }
                            return true;
                        }

                        @SuppressLint("NotifyDataSetChanged")
                        @Override
                        public void onDestroyActionMode(ActionMode mode) {
                            isSelectAll = false;
                            isEnable = false;
                            visibleToolbar();
                            // Rebinding with isEnable false clears the grey highlight on every
                            // row.
                            notifyDataSetChanged();
                        }
                    };
                    ((AppCompatActivity) v.getContext()).startActionMode(callback);
                } else {
                    clickedItems(holder);
                }
                // Returning true consumes the long press so the click listener does not also fire.
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap toggles the row. Otherwise a holder without a position
                // is ignored, because data.get would throw.
                if (isEnable) {
                    clickedItems(holder);
                } else if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {

                    MediaItem clickedItem = data.get(holder.getAdapterPosition());
                    String originalBaseUrl = rdcUrl.endsWith("/hm-webapp/") ? rdcUrl.replace("/hm-webapp/", "") : rdcUrl.replace(".com/", ".com");

                    Intent intent;
                    // The match is case-insensitive, and any type other than VIDEO opens the image
                    // viewer.
                    if (clickedItem.getType().equalsIgnoreCase("VIDEO")) {
                        intent = new Intent(context, PlayVideoActivity.class);
                        intent.putExtra("video", originalBaseUrl + clickedItem.getOriginalUrl());
                    } else {
                        intent = new Intent(context, ShowImageActivity.class);
                        intent.putExtra("image", originalBaseUrl + clickedItem.getOriginalUrl());
                    }
                    intent.putExtra("id", clickedItem.getId());
                    context.startActivity(intent);
                }
            }
        });

        // Every bind sets the check circle and background from the selection in action mode.
        if (isEnable && selectedItems.contains(mediaItem)) {
            holder.checkCircle.setVisibility(View.VISIBLE);
            holder.itemView.setBackgroundColor(Color.GRAY);
        } else {
            holder.checkCircle.setVisibility(View.INVISIBLE);
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The play overlay marks videos, and GONE frees its space for other types.
        if (mediaItem.getType().equalsIgnoreCase("VIDEO")) {
            holder.playBtn.setVisibility(View.VISIBLE);
        } else {
            holder.playBtn.setVisibility(View.GONE);
        }
    }

    public ArrayList<MediaItem> getData() {
        return data;
    }

    /**
     * Does not notify the adapter, so the caller must trigger a rebind.
     */
    public void setData(ArrayList<MediaItem> data) {
        this.data = data;

    }

    @Override
    public int getItemCount() {
        // Null data, from setData(null), counts as an empty gallery.
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    public void setMultipleDeleteListener(MultipleDeleteListener multipleDeleteListener) {
        this.multipleDeleteListener = multipleDeleteListener;
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * Receives the adapter's own selectedItems list, not a copy.
     */
    public interface MultipleDeleteListener {
        void delete(ArrayList<MediaItem> selItems);
    }

}
