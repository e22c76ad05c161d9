package com.view.jcview;

/**
 * Callbacks from a history list of JCVideoPlayerStandard rows to its screen.
 */
public interface onCallBack {
    /** Share the recording: its URL and the local file it is downloaded to. */
    void onShareVideo(String url, String fileVideoUrl);

    /** A row asked for multi-select (delete) mode. */
    void onCheckDelItem();

    void onCancelAllSel();

    void onSelectAll();
}
