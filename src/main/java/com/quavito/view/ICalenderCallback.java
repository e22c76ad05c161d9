/*
 * Callback receiving a begin date and a second date, each as year, month and day.
 */
package com.quavito.view;

public interface ICalenderCallback {
    void onBirthCallBack(int beginyear, int beginmonth, int beginday, int
            yearyear, int yearmonth, int yearday);
}
