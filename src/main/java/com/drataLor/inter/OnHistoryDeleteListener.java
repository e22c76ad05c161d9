/*
 * Callback with a single no-argument method that signals a history deletion succeeded.
 */
package com.drataLor.inter;

public interface OnHistoryDeleteListener {

    void onSuccess();
}
