/*
 * Single-method callback interface whose onClickDialog takes no arguments and returns nothing.
 */
package com.daldeVio;

public interface OnAlarmDialogCallBack {
    void onClickDialog();
}
