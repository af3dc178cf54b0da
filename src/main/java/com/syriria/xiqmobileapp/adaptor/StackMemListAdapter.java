package com.syriria.xiqmobileapp.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syriria.xiqmobileapp.model.StackMember;

import java.util.ArrayList;

/**
 * Spinner rows for the members of a stack, each shown by its host name. The stack itself is the
 * row after the last member: it is left out of getCount(), so it appears only as the selection
 * DeviceInformation sets first (setSelection(stackMems.size())) and is never offered in the
 * drop-down, where every position is a valid index into the member list.
 */
public class StackMemListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<StackMember> stackMembers;

    public StackMemListAdapter(Context context, ArrayList<StackMember> stackMembers) {
        this.context = context;
        this.stackMembers = stackMembers;
    }

    @Override
    public int getCount() {
        return stackMembers.size();
    }

    @Override
    public StackMember getItem(int position) {
        return position < stackMembers.size() ? stackMembers.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return makeRow(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return makeRow(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View makeRow(int position, View convertView, ViewGroup parent, int layoutRes) {
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutRes, parent, false));
        StackMember member = getItem(position);
        row.setText(member != null ? member.getHostname() : "Stack");
        return row;
    }
}
