/*
 * Receives the chosen date range as day, month and year values.
 */
package com.drataLor.view;

public interface ICalenderCallback {

    void onBirthCallBack(int beginday, int endDay, int beginmonth, int endmonth, int beginYear, int endYear);
}
