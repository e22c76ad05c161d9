package com.norreria.aw1bean;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Single-date picker type that CalendarSingleGridViewAdapter belongs to; the records search page
 * keeps a field of it but opens none in this version.
 */
public class Aw1Calender extends PopupWindow {

    public Aw1Calender(Context context) {
        super(context);
    }
}
