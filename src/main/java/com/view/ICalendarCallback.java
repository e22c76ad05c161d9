package com.view;

/**
 * Receives one date picked in a calendar popup: day of month, month 1..12 and full year.
 */
public interface ICalendarCallback {
    void onBirthCallBack(int day, int month, int year);
}
