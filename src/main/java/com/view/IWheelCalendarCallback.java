package com.view;

/**
 * Receives the day picked in a wheel calendar as year, month and day strings.
 */
public interface IWheelCalendarCallback {
    void onCalendarCallBack(String year, String month, String day);
}
