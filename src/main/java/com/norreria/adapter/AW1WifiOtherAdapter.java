/*
 * Lists plain strings in the same row layout as the network list, with the signal icon hidden, one
 * recycled row per entry.
 */
package com.norreria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.module.aw1s.R;

import java.util.List;

/** Rows of plain names (the Wi-Fi security types). */
public class AW1WifiOtherAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> list;

    public AW1WifiOtherAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() { return list.size(); }

    @Override
    public Object getItem(int position) { return list.get(position); }

    /**
     * The position doubles as the row id, so ids stay stable only while the list is unchanged.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // The icon is hidden only when a row is inflated; recycled rows come from this adapter and
        // so already have it hidden.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.aw1_wifi_list_item, parent, false);
            view.findViewById(R.id.wifi_signal_iv).setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.wifi_name_tv)).setText(list.get(position));
        return view;
    }
}
