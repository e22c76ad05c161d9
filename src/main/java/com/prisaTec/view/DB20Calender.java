package com.prisaTec.view;

import android.app.Activity;

import com.drataLor.view.P70Calender;

/**
 * Date-range calendar popup of the doorbell history: the camera module's calendar, which this
 * joins.
 */
public class DB20Calender extends P70Calender {

    public DB20Calender(Activity context, ICalenderCallback callback, int beginday, int beginmonth, int beginYear,
                        int endDay, int endmonth, int endYear) {
        super(context, callback, beginday, beginmonth, beginYear, endDay, endmonth, endYear);
    }
}
