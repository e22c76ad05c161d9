/*
 * Declares a two-method callback reporting success (onSuccess) or failure (onFaill).
 */
package com.norreria;

public interface onCallBack {
    void onSuccess();

    void onFaill();
}
