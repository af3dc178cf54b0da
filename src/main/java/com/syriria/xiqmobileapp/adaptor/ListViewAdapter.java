package com.syriria.xiqmobileapp.adaptor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.syriria.xiqmobileapp.R;

import java.util.ArrayList;

/**
 * Searchable list of items, each shown by its toString() next to the given icon. The filter keeps
 * the items whose text contains the query, ignoring case.
 */
public class ListViewAdapter<T> extends BaseAdapter implements Filterable {
    private final ArrayList<T> data;
    private ArrayList<T> filteredData;
    private final int iconRes;

    public ListViewAdapter(ArrayList<T> data, int iconRes) {
        this.data = data;
        this.filteredData = data;
        this.iconRes = iconRes;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public T getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_view_row, parent, false);
        }
        ((ImageView) view.findViewById(R.id.list_row_icon)).setImageResource(iconRes);
        ((TextView) view.findViewById(R.id.list_row_text)).setText(rowText(position));
        return view;
    }

    String rowText(int position) {
        return String.valueOf(getItem(position));
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint == null ? "" : constraint.toString().toLowerCase();
                ArrayList<T> result = new ArrayList<>();
                for (T item : data) {
                    if (String.valueOf(item).toLowerCase().contains(query)) {
                        result.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = result;
                results.count = result.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredData = (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
