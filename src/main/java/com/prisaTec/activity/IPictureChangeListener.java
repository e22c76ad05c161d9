/*
 * Callback with one no-argument method signalling a picture change.
 */
package com.prisaTec.activity;

public interface IPictureChangeListener {
    void onPictureChange();

}
