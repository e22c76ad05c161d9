package com.norreria.aw1bean;

/**
 * Receives both ends in one call, as three ints for each end.
 */
public interface IMultipleCalendarCallback {

    void onBirthCallBack(int beginTime, int beginMonth, int beginYear, int endTime, int endMonth, int endYear);
}
