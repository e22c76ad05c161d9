package com.view;

/**
 * Receives the hour and minute picked in a time wheel popup, each as a zero-padded label such as
 * "07" and "05".
 */
public interface IGroupTimeCallback {
    void onBirthCallBack(String hour, String minute);
}
