/*
 * Opens the record at position in the serialized list, shows its day and time, and starts playing
 * its video at once. The play button toggles between start and pause, and completion resets its
 * icon. Share offers the video through FileProvider to any app that accepts video. Delete stops
 * playback, removes the video and its thumbnail, calls the static listener and closes.
 */
package com.prisaTec.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.base.utils.appConfig;
import com.module.prisaTec.R;
import com.prisaTec.bean.AlbumRecord;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays one recorded video of the album (extras listHash: the records, position: the one to play,
 * size). A record's file path is its .png thumbnail; the video beside it ends in .mp4. Share sends
 * the video; delete removes both files and tells the listener set beforehand.
 */
public class DB20AlbumRecordPlayActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so it must be set before this activity starts, and it stays until replaced.
     */
    private static IPictureChangeListener listener;
    private ArrayList<AlbumRecord> listHash;
    private int position;
    private VideoView videoView;
    private ImageButton start;

    public static void setOnPictureChangeListener(IPictureChangeListener l) {
        listener = l;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.db20_ip116s_frag_videoplay);
        listHash = (ArrayList<AlbumRecord>) getIntent().getSerializableExtra("listHash");
        position = getIntent().getIntExtra("position", 0);
        ((TextView) findViewById(R.id.indicator)).setText(listHash.get(position).getDay() + " " + listHash.get(position).getTime());
        start = (ImageButton) findViewById(R.id.video_start);
        videoView = (VideoView) findViewById(R.id.video_VideoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                start.setImageResource(R.drawable.pt180_ic_24hour_play);
            }
        });
        videoView.setVideoPath(videoPath());
        start.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.playshare_btn).setOnClickListener(this);
        findViewById(R.id.del_btn).setOnClickListener(this);
        // The video is not playing yet, so this click starts playback and shows the stop icon.
        onClick(start);
    }

    private String videoPath() {
        String png = listHash.get(position).getFilePath();
        // Drops the last three characters of the thumbnail path, so ".../a.png" becomes
        // ".../a.mp4".
        return png.substring(0, png.length() - 3) + "mp4";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.video_start) {
            if (videoView.isPlaying()) {
                videoView.pause();
                start.setImageResource(R.drawable.pt180_ic_24hour_play);
            } else {
                videoView.start();
                start.setImageResource(R.drawable.pt180_ic_24hour_stop);
            }
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.playshare_btn) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // getUriForFile throws if the file lies outside the paths configured for that provider
            // authority.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, appConfig.getFileProvider(), new File(videoPath())));
            // The read grant lets the chosen app open the content Uri.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setType("video/*");
            startActivity(Intent.createChooser(intent, ""));
        } else if (id == R.id.del_btn) {
            // Playback stops before the files are deleted, so the player lets go of the video.
            videoView.stopPlayback();
            new File(videoPath()).delete();
            new File(listHash.get(position).getFilePath()).delete();
            // The listener is told even when a delete failed, since the results of delete are not
            // checked.
            if (listener != null) listener.onPictureChange();
            finish();
        }
    }
}
