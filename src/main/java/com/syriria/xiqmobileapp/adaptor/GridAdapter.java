package com.syriria.xiqmobileapp.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syriria.xiqmobileapp.R;
import com.syriria.xiqmobileapp.model.GridItem;

import java.util.ArrayList;

/**
 * Grid of deployment choices, each shown as its image above its name.
 */
public class GridAdapter extends ArrayAdapter<GridItem> {
    private final int layoutRes;

    public GridAdapter(Context context, int layoutRes, ArrayList<GridItem> items) {
        super(context, layoutRes, items);
        this.layoutRes = layoutRes;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(layoutRes, parent, false);
        }
        GridItem item = getItem(position);
        ImageView image = view.findViewById(R.id.grid_image);
        TextView text = view.findViewById(R.id.grid_text);
        image.setImageResource(item.getDeplImage());
        text.setText(item.getDeplName());
        return view;
    }
}
