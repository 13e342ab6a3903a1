/*
 * Adapts a list of ListRow objects for an AdapterView: the view asks for the count, items and
 * views, and each row builds its own view from the activity. setRows swaps the whole list and
 * tells observers to redraw.
 */
package com.kr4.kr4lib.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.kr4.kr4lib.listrows.ListRow;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows in the order given, so a clicked position is the row's index in that list.
 */
public class ListRowAdapter extends BaseAdapter {

    private Activity activity;
    private List<ListRow> rows = new ArrayList<ListRow>();

    public ListRowAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setRows(List<ListRow> rows) {
        // The list is kept by reference, not copied, so edits made to it later show only after
        // another notifyDataSetChanged.
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is passed the recycled convertView and may reuse or ignore it.
        return rows.get(position).getView(activity, position, convertView, parent);
    }
}
