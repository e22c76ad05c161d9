package com.prisaTec.inter;

/**
 * Told when a cloud alarm record was deleted, so the list that shows it reloads.
 */
public interface OnHistoryDeleteListener {
    void onSuccess();
}
