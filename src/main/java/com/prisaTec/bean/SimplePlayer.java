/*
 * Wraps a VideoView so a page can load one video, play, pause, seek and read its position and
 * length. The VideoView's prepare and completion events and the MediaPlayer's buffering events go
 * to one optional callback. Events that arrive while no callback is set are dropped.
 */
package com.prisaTec.bean;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import java.util.Locale;

/**
 * Plays one video URI in a VideoView and reports completion, prepare and buffering to the
 * callback. The URI is loaded at once, so onPrepared comes before the first play().
 */
public class SimplePlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener {

    public interface SimplePlayCallback {
        void onCompletion(MediaPlayer mp);

        void onPrepared(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private final VideoView videoView;
    private SimplePlayCallback callback;

    public SimplePlayer(Context context, VideoView videoView, String uri) {
        this.videoView = videoView;
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        // Setting the URI starts preparing, so both listeners are attached before it.
        videoView.setVideoURI(Uri.parse(uri));
    }

    public void setSimplePlayCallback(SimplePlayCallback callback) {
        this.callback = callback;
    }

    public void play() {
        videoView.start();
    }

    /** Pauses; a later play() goes on from here. */
    public void stopPlay() {
        videoView.pause();
    }

    /**
     * Does the same as play(); either call resumes from where stopPlay paused.
     */
    public void start() {
        videoView.start();
    }

    public void seekTo(int ms) {
        videoView.seekTo(ms);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public int getCurrentPosition() {
        return videoView.getCurrentPosition();
    }

    public int getDuration() {
        return videoView.getDuration();
    }

    /** Milliseconds as mm:ss, e.g. 75000 gives "01:15". */
    public String time2String(int ms) {
        // Integer division drops the leftover milliseconds, and minutes are not wrapped into
        // hours: 3725000 ms is 3725 s, shown as "62:05".
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // VideoView has no buffering listener setter, so the listener is attached to the
        // MediaPlayer here, once it exists.
        mp.setOnBufferingUpdateListener(this);
        if (callback != null) callback.onPrepared(mp);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback != null) callback.onCompletion(mp);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (callback != null) callback.onBufferingUpdate(mp, percent);
    }
}
