package com.view.jcview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Plays one URL with MediaPlayer onto a TextureView, 16:9 when its height is not fixed. Only one
 * player plays at a time: starting one releases the one playing before. This player has no
 * fullscreen mode.
 */
public abstract class JCVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    private static JCVideoPlayer sCurrent;

    protected final TextureView mTexture;
    protected String mUrl;
    private MediaPlayer mPlayer;
    private Surface mSurface;

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTexture = new TextureView(context);
        mTexture.setSurfaceTextureListener(this);
        addView(mTexture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Stops and releases the video that is playing, if any. */
    public static void releaseAllVideos() {
        if (sCurrent != null) {
            sCurrent.release();
            sCurrent = null;
        }
    }

    /** Back press while a player shows: there is no fullscreen to leave, so false. */
    public static boolean backPress() {
        return false;
    }

    /**
     * Accelerometer listener that would switch a playing video to fullscreen on tilt; with no
     * fullscreen mode it leaves the player as it is.
     */
    public static class JCAutoFullscreenListener implements SensorEventListener {
        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    /** Releases this player's video when it is the one playing. */
    protected void releaseIfCurrent() {
        if (sCurrent == this) {
            releaseAllVideos();
        }
    }

    protected abstract void onStateNormal();

    protected abstract void onStatePreparing();

    protected abstract void onStatePlaying();

    protected void startVideo() {
        releaseAllVideos();
        sCurrent = this;
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(mUrl);
        } catch (IOException | RuntimeException e) {
            releaseAllVideos();
            return;
        }
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                onStatePlaying();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                releaseAllVideos();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                releaseAllVideos();
                return true;
            }
        });
        onStatePreparing();
        mPlayer.prepareAsync();
    }

    /** Pauses a playing video or resumes a paused one. */
    protected void togglePause() {
        if (mPlayer == null) {
            return;
        }
        try {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
        } catch (IllegalStateException e) {
            // Still preparing: nothing to pause yet.
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        onStateNormal();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(w * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        mSurface.release();
        mSurface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
