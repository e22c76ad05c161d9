/*
 * Builds a video row from overlays stacked on JCVideoPlayer's TextureView, with later children
 * drawing on top, and drives their visibility from the player's three state callbacks. setUp binds
 * the recording and stops this row's video when the URL changes. A thumbnail tap starts playback
 * and may start a background download, guarded by a set that all rows share. Once playback starts,
 * the thumbnail is hidden, so taps reach the TextureView and pause or resume. The share button
 * passes the URL and file name to the callback.
 */
package com.view.jcview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.module.view.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * History video row: a thumbnail with a play button over the video, the alarm day and time at the
 * top left and a share button at the top right. Tapping the thumbnail plays the video and, if the
 * local file is missing, downloads it there so it can be shared; tapping the video pauses or
 * resumes it. A disabled thumbnail (low battery event) does not play.
 */
public class JCVideoPlayerStandard extends JCVideoPlayer {

    public final ImageView thumbImageView;
    public final TextView lowBattery_tv;
    private final ImageView mStart;
    private final ProgressBar mLoading;
    private final TextView mDay;
    private final TextView mTime;
    private onCallBack mCallBack;
    private String mFileName;
    private String mFileDir;
    /**
     * Holds the file names whose download is running. Every row shares it, so the same file is not
     * fetched twice at once. It is synchronized because download threads remove entries.
     */
    private static final Set<String> sDownloading = Collections.synchronizedSet(new HashSet<String>());

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbImageView.setBackgroundColor(Color.BLACK);
        // Added over the TextureView, so it hides the video until onStatePlaying removes it.
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mStart = new ImageView(context);
        mStart.setImageResource(android.R.drawable.ic_media_play);
        addView(mStart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoading = new ProgressBar(context);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        lowBattery_tv = new TextView(context);
        lowBattery_tv.setText(R.string.wdb80Home_lowBattery);
        lowBattery_tv.setTextColor(Color.WHITE);
        lowBattery_tv.setVisibility(GONE);
        addView(lowBattery_tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        LinearLayout top = new LinearLayout(context);
        mDay = new TextView(context);
        mTime = new TextView(context);
        mDay.setTextColor(Color.WHITE);
        mTime.setTextColor(Color.WHITE);
        top.addView(mDay);
        top.addView(mTime);
        addView(top, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        ImageView share = new ImageView(context);
        share.setImageResource(android.R.drawable.ic_menu_share);
        addView(share, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        thumbImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        mTexture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallBack != null) {
                    mCallBack.onShareVideo(mUrl, mFileName);
                }
            }
        });
        // Starts in the idle look: thumbnail and play button shown, spinner hidden.
        onStateNormal();
    }

    /**
     * Binds a recording: its URL, the local file (fileName, inside fileDir) it is saved to, and
     * the alarm time and day shown. The remaining event fields are not shown by this row.
     */
    public void setUp(onCallBack callBack, String fileName, String fileDir, String path, String url,
                      String time, String day, String timeStamp, String timeZone, String dst,
                      String itemEvent, int screen, String title) {
        // A recycled row bound to another recording, or to none, stops the video it was playing.
        // Rebinding the same URL keeps playback going.
        if (url == null || !url.equals(mUrl)) {
            releaseIfCurrent();
        }
        mCallBack = callBack;
        mFileName = fileName;
        mFileDir = fileDir;
        mUrl = url;
        // The leading space separates the time from the day in the horizontal row.
        mTime.setText(" " + time);
        mDay.setText(day);
    }

    private void play() {
        if (mUrl == null) {
            return;
        }
        // startVideo releases any other row's video first.
        startVideo();
        // fileName is checked as a full path. add returns false when another thread is already
        // fetching that file, so only the first tap starts a download.
        if (mFileName != null && !new File(mFileName).exists() && sDownloading.add(mFileName)) {
            // Copied into finals so the thread keeps these values even if setUp rebinds this row
            // in the meantime.
            final String url = mUrl, fileName = mFileName, dir = mFileDir;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(url, dir, fileName);
                }
            }).start();
        }
    }

    /** Copies url to fileName through a temporary file; a failed download leaves no file. */
    private static void download(String url, String dir, String fileName) {
        // Writing to a .tmp file first means fileName only appears once the copy has run to the
        // end.
        File tmp = new File(fileName + ".tmp");
        try {
            if (dir != null) {
                // dir is only created here; the file paths come from fileName alone.
                new File(dir).mkdirs();
            }
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            tmp.renameTo(new File(fileName));
        } catch (Exception e) {
            // Any failure, such as a network or file error, drops the partial file.
            tmp.delete();
        } finally {
            // Runs on success and on failure, so a later tap can try the same file again.
            sDownloading.remove(fileName);
        }
    }

    @Override
    protected void onStateNormal() {
        thumbImageView.setVisibility(VISIBLE);
        mStart.setVisibility(VISIBLE);
        mLoading.setVisibility(GONE);
    }

    @Override
    protected void onStatePreparing() {
        // The thumbnail stays up with a spinner until playback actually starts.
        mStart.setVisibility(GONE);
        mLoading.setVisibility(VISIBLE);
    }

    @Override
    protected void onStatePlaying() {
        // Hiding the thumbnail shows the video and lets taps reach the TextureView.
        thumbImageView.setVisibility(GONE);
        mLoading.setVisibility(GONE);
    }
}
