/*
 * Lists the hub's networks from a caller-owned list, one recycled row each, showing the name and
 * one of five signal icons.
 */
package com.norreria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.module.aw1s.R;
import com.norreria.aw1.object.Aw1SSIDInfoSeri;

import java.util.List;

/** Rows of the networks the hub sees: name and a signal icon from rssi. */
public class AW1WifiAdapter extends BaseAdapter {
    /**
     * Icons ordered from weakest to strongest, indexed 0-4 by the level worked out in getView.
     */
    private static final int[] SIGNAL = {R.drawable.aw1s_signal01, R.drawable.aw1s_signal02,
            R.drawable.aw1s_signal03, R.drawable.aw1s_signal04, R.drawable.aw1s_signal05};
    private final Context context;
    private final List<Aw1SSIDInfoSeri> list;

    public AW1WifiAdapter(Context context, List<Aw1SSIDInfoSeri> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() { return list.size(); }

    @Override
    public Object getItem(int position) { return list.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused as they are; only a missing row is inflated.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.aw1_wifi_list_item, parent, false);
        }
        // Integer division truncates toward zero, so -65 dBm gives 25 / 10 = 2 (the third icon),
        // -95 gives 0, and -30 gives 6, which is clamped to 4.
        Aw1SSIDInfoSeri seri = list.get(position);
        ((TextView) view.findViewById(R.id.wifi_name_tv)).setText(seri.getSsidName());
        // -90 dBm or less is the weakest, -50 or more the strongest
        int level = Math.max(0, Math.min(4, (seri.getSsidSignal() + 90) / 10));
        ((ImageView) view.findViewById(R.id.wifi_signal_iv)).setImageResource(SIGNAL[level]);
        return view;
    }
}
