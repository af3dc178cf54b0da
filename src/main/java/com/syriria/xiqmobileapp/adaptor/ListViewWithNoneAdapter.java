package com.syriria.xiqmobileapp.adaptor;

import java.util.ArrayList;

/**
 * Searchable list like ListViewAdapter with a "None" row on top. Rows are offset by one against
 * the items: row 0 is None and row p shows getItem(p - 1).
 */
public class ListViewWithNoneAdapter<T> extends ListViewAdapter<T> {

    public ListViewWithNoneAdapter(ArrayList<T> data, int iconRes) {
        super(data, iconRes);
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    String rowText(int position) {
        return position == 0 ? "None" : super.rowText(position - 1);
    }
}
