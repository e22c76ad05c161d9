/*
 * Base for one-wheel pickers: a subclass passes its labels and a start index, and implements
 * onPick to receive the choice. The wheel's adapter makes centred 50-dp TextViews and reuses any
 * view it is handed, changing only its text. Submit reads the selected position, calls onPick with
 * it and its label, then closes; Cancel only closes. Subclass fields are still unset while this
 * constructor runs, but onPick only fires later on a click, after the subclass constructor has
 * finished.
 */
package com.norreria;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.module.aw1s.R;
import com.view.TosGallery;
import com.view.WheelView;

import java.util.List;

/**
 * One-wheel picker over a list of labels (layout of aw1SetGroupTimeWheelPopupWindow); submit hands
 * the picked index and label to onPick.
 */
abstract class ListWheelPopupWindow extends PopupWindow {

    ListWheelPopupWindow(final Context context, final List<String> items, int index) {
        super(context);
        View menu = LayoutInflater.from(context).inflate(R.layout.selnevik_dialog_devicetime, null);
        final WheelView wheel = (WheelView) menu.findViewById(R.id.format_day);
        // Converted once and shared by every row the adapter creates.
        final int height = (int) MyUtil.dpToPixel(context, 50);
        wheel.setAdapter(new BaseAdapter() {
            public int getCount() { return items.size(); }
            public Object getItem(int i) { return items.get(i); }
            public long getItemId(int i) { return i; }
            public View getView(int i, View view, ViewGroup parent) {
                // A recycled row is reused as a TextView; only a new one gets layout params, size,
                // colour and gravity.
                TextView tv = (TextView) view;
                if (tv == null) {
                    tv = new TextView(context);
                    tv.setLayoutParams(new TosGallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    tv.setTextColor(context.getResources().getColor(R.color.k1_set_text));
                    tv.setGravity(Gravity.CENTER);
                }
                tv.setText(items.get(i));
                return tv;
            }
        });
        // An index out of range, such as -1 or 5 with three items, starts on the first item.
        wheel.setSelection(index >= 0 && index < items.size() ? index : 0);
        menu.findViewById(R.id.sd_device_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { dismiss(); }
        });
        menu.findViewById(R.id.sd_device_submit).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The position is read at submit time, so the item index and the label always
                // refer to the same entry of items.
                int pos = wheel.getSelectedItemPosition();
                onPick(pos, items.get(pos));
                dismiss();
            }
        });
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // 0x0000000 is zero, so the background is fully transparent.
        setBackgroundDrawable(new ColorDrawable(0x0000000));
    }

    /**
     * Called from the submit click, before dismiss; index lies within 0..items.size()-1 and item
     * is items.get(index).
     */
    abstract void onPick(int index, String item);
}
