/*
 * Two callbacks to implement: one receives an int code, the other a long pts.
 */
package com.base.jninative;

public interface JinNativeLiveCallBack {
    void JniLiveCallBack(int code);
    void JniLivePtsCallBack(long pts);
}
