package com.cloud;

import android.app.Activity;

import com.drataLor.view.ICalenderCallback;
import com.drataLor.view.P70Calender;

/**
 * The date range calendar popup of the cloud screens: the camera module's range calendar.
 */
public class CloudCalender extends P70Calender {

    public CloudCalender(Activity context, ICalenderCallback callback, int beginDay, int beginMonth, int beginYear,
                         int endDay, int endMonth, int endYear) {
        super(context, callback, beginDay, beginMonth, beginYear, endDay, endMonth, endYear);
    }
}
