package com.prisaTec.view;

/**
 * Date range picked in DB20Calender: the camera module's calendar callback, which this joins.
 */
public interface ICalenderCallback extends com.drataLor.view.ICalenderCallback {
}
