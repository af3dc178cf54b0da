package com.syriria.xiqmobileapp.adaptor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.activity.ViewClickDelegate;
import com.syriria.xiqmobileapp.model.ManagedDevice;

import java.util.ArrayList;

/**
 * Rows of the managed-device list: host name, model, serial number and connection state. A tap on
 * a row hands its device to the listener.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {
    private ArrayList<ManagedDevice> data;
    private final Context context;
    private final DeviceListAdapterListener listener;

    public DeviceListAdapter(Context context, ArrayList<ManagedDevice> data, DeviceListAdapterListener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }

    public interface DeviceListAdapterListener {
        void onDeviceSelected(ManagedDevice device);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView hostName;
        public TextView deviceModel;
        public TextView serialNumber;
        public ImageView adminState;
        private final DeviceListAdapter adapter;

        public ViewHolder(View view, DeviceListAdapter adapter) {
            super(view);
            this.adapter = adapter;
            hostName = view.findViewById(R.id.host_name);
            deviceModel = view.findViewById(R.id.device_model);
            serialNumber = view.findViewById(R.id.serial);
            adminState = view.findViewById(R.id.admin_state);
            view.setOnClickListener(new ViewClickDelegate(this));
        }

        public static void dispatchClick(ViewHolder holder, View v) {
            holder.adapter.listener.onDeviceSelected(holder.adapter.data.get(holder.getAdapterPosition()));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.device_list_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ManagedDevice device = data.get(position);
        holder.hostName.setText(device.getHostName());
        holder.deviceModel.setText(device.getProductType());
        holder.serialNumber.setText(device.getSerialNumber());
        holder.adminState.setBackgroundResource(device.isConnected() ? R.drawable.ic_connected : R.drawable.ic_disconnected);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void refreshData(ArrayList<ManagedDevice> data) {
        this.data = data;
        notifyDataSetChanged();
    }
}
