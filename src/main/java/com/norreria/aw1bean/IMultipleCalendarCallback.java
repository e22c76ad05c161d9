/*
 * Callback carrying a chosen date range: start and end day, month and year.
 */
package com.norreria.aw1bean;

public interface IMultipleCalendarCallback {

    void onBirthCallBack(int beginDay, int endDay, int beginMonth, int endMonth, int beginYear, int endYear);
}
