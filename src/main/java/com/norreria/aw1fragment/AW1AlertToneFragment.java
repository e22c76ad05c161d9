/*
 * Shows six alert tones, marks the current one, plays a short preview when a row is tapped, and
 * saves the choice on confirm. The selection is held in two fields kept in step. tone holds the
 * name from prompt that is saved and sent, and prompt_index holds the row position used by both
 * the check icon and the sound lookup. Each preview releases the previous MediaPlayer before
 * building a new one, and onStop releases the last one. On confirm, the tone is sent through
 * AMpubReq.INSTANCE only when it differs from the value in aw1Ctrl.pBean; it is then stored there
 * and broadcast locally before the page closes.
 */
package com.norreria.aw1fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.am.AMpubReq;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提示音选择界面
 */
public class AW1AlertToneFragment extends SelnevikBaseFragment implements View.OnClickListener {
    private static final LogCtrl LOG = LogCtrl.getLog();
    private View view;
    private RelativeLayout star_rl, wave_rl, hello_rl, silk_rl, warning_rl, woof_rl;
    private ImageView star_iv, wave_iv, hello_iv, silk_iv, warning_iv, woof_iv;
    /**
     * Check icons in row order 0 to 5, matching the prompt order, so one position picks both an
     * icon and a tone name.
     */
    private List<ImageView> iv_list = new ArrayList<>();
    /**
     * Row position of the current selection. It is set only by showImageByPosition and read by
     * playMusic.
     */
    private int prompt_index;
    /**
     * Tone names in row order. These are the values compared with and written to aw1Ctrl.pBean and
     * sent in the request.
     */
    private String prompt[];
    private String prompt_value[];
    private List<String> email_list = new ArrayList<>();
    /**
     * The selected tone name. It starts as the stored tone and changes on each row tap until
     * confirm.
     */
    private String tone;
    private MediaPlayer mediaPlayer;
    /**
     * True when the last initBeepSound found the ringer in normal mode; stopSoundAndVibrate stops
     * playback only when it is set.
     */
    private boolean playBeep;
    /**
     * Volume applied to both channels of a preview, as a fraction of the stream volume.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Raw sounds for rows 1 to 5. Row 0 plays the system default notification tone, so a row i
     * above 0 uses sound[i - 1]; for example row 3 (Flow) gives R.raw.flow.
     */
    private static Integer[] sound = {R.raw.classic, R.raw.bleep, R.raw.flow, R.raw.warningalarm, R.raw.woof};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.aw1_fragment_set_alerttone, null);
        initView();
        initActionTitle();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Turns the shared title bar into a close button on the left and a confirm button on the
     * right, and routes both to onClick.
     */
    private void initActionTitle() {
        RelativeLayout actionTitleBackground = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        actionTitleBackground.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton actionMenuAndback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton actionRightRightImage = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        actionRightRightImage.setOnClickListener(this);
        TextView actionCenterTitleName = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionCenterTitleName.setTextColor(getResources().getColor(R.color.white));
        actionCenterTitleName.setText(R.string.aw1_ip116_prompt);

        actionMenuAndback.setImageResource(R.drawable.aw1c_close);
        actionMenuAndback.setColorFilter(getResources().getColor(R.color.white));

        actionRightRightImage.setImageResource(R.drawable.aw1s_sure);
        actionRightRightImage.setVisibility(View.VISIBLE);

        actionMenuAndback.setOnClickListener(this);
    }

    private void initView() {
        star_rl = (RelativeLayout) view.findViewById(R.id.star_rl);
        star_iv = (ImageView) view.findViewById(R.id.star_iv);
        wave_rl = (RelativeLayout) view.findViewById(R.id.wave_rl);
        wave_iv = (ImageView) view.findViewById(R.id.wave_iv);
        hello_rl = (RelativeLayout) view.findViewById(R.id.hello_rl);
        hello_iv = (ImageView) view.findViewById(R.id.hello_iv);
        silk_rl = (RelativeLayout) view.findViewById(R.id.silk_rl);
        silk_iv = (ImageView) view.findViewById(R.id.silk_iv);
        warning_rl = (RelativeLayout) view.findViewById(R.id.warning_rl);
        warning_iv = (ImageView) view.findViewById(R.id.warning_iv);
        woof_iv = (ImageView) view.findViewById(R.id.woof_iv);
        woof_rl = (RelativeLayout) view.findViewById(R.id.woof_rl);

        star_rl.setOnClickListener(this);
        wave_rl.setOnClickListener(this);
        hello_rl.setOnClickListener(this);
        silk_rl.setOnClickListener(this);
        warning_rl.setOnClickListener(this);
        woof_rl.setOnClickListener(this);
        iv_list.add(star_iv);
        iv_list.add(wave_iv);
        iv_list.add(hello_iv);
        iv_list.add(silk_iv);
        iv_list.add(warning_iv);
        iv_list.add(woof_iv);
        prompt = new String[]{
                "Default",
                "Classic",
                "Bleep",
                "Flow",
                "Warning Alarm",
                "Woof",
        };
        prompt_value = new String[]{
                getString(R.string.aw1_ip116_Default),
                getString(R.string.aw1_ip116_classic),
                getString(R.string.aw1_ip116_bleep),
                getString(R.string.aw1_ip116_flow),
                getString(R.string.aw1_ip116_warning),
                getString(R.string.aw1_ip116_woof),
        };
        tone = aw1Ctrl.pBean.getTone();
        // A missing or empty stored tone falls back to Default at row 0. A stored name that
        // matches none of the six leaves tone as stored, calls showImageByPosition for no row, and
        // keeps prompt_index at 0.
        if (tone == null || tone.length() == 0) {
            tone = prompt[0];
            showImageByPosition(0);
        } else {
            if (tone.equals(prompt[0])) {
                showImageByPosition(0);
            } else if (tone.equals(prompt[1])) {
                showImageByPosition(1);
            } else if (tone.equals(prompt[2])) {
                showImageByPosition(2);
            } else if (tone.equals(prompt[3])) {
                showImageByPosition(3);
            } else if (tone.equals(prompt[4])) {
                showImageByPosition(4);
            } else if (tone.equals(prompt[5])) {
                showImageByPosition(5);
            }
        }
    }


    @Override
    public boolean onBack() {
        getFragmentManager().popBackStack();
        return super.onBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
            onBack();
        } else if (id == R.id.action_right_right_image) {
            // This local tone is the saved value and this.tone is the user's pick; the request
            // goes out only when they differ or nothing is saved yet.
            String tone = aw1Ctrl.pBean.getTone();
            String gid = aw1Ctrl.pBean.getGid();
            String email = aw1Ctrl.pBean.getEmailEn();
            String smsh = aw1Ctrl.pBean.getSmshEn();
            String push = aw1Ctrl.pBean.getNotifyEn();

            if (tone == null || !tone.equals(this.tone)) {
                String uid = aw1Ctrl.getCache().getUsername();
                // The other values read from aw1Ctrl.pBean are sent back as they are, with only
                // the tone changed.
                AMpubReq.INSTANCE.sendPushEmailInfo(CGI.getPsbIp(), uid, CGI.getUacToken(), CGI.appID,
                        push, smsh, gid, this.tone, email, "", "");
            }
            // The tone is stored and broadcast even when unchanged, so receivers of
            // SetNotiticationMess always get the confirmed tone in the prompt_tone extra.
            aw1Ctrl.pBean.setTone(this.tone);
            Intent it = new Intent("SetNotiticationMess");
            it.putExtra("prompt_tone", this.tone);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(it);

            getFragmentManager().popBackStack();
        } else if (id == R.id.star_rl) {
            // showImageByPosition has to run before playMusic, because it sets the prompt_index
            // that playMusic reads.
            showImageByPosition(0);
            tone = prompt[0];
            playMusic();
        } else if (id == R.id.wave_rl) {
            showImageByPosition(1);
            tone = prompt[1];
            playMusic();
        } else if (id == R.id.hello_rl) {
            showImageByPosition(2);
            tone = prompt[2];
            playMusic();
        } else if (id == R.id.silk_rl) {
            showImageByPosition(3);
            tone = prompt[3];
            playMusic();
        } else if (id == R.id.warning_rl) {
            showImageByPosition(4);
            tone = prompt[4];
            playMusic();
        } else if (id == R.id.woof_rl) {
            showImageByPosition(5);
            tone = prompt[5];
            playMusic();
        }
    }

    /**
     * Discards any player left from an earlier preview. initBeepSound only builds a player when
     * none exists, so without this it would replay the old sound instead of loading the new one.
     */
    private void playMusic() {
        if (mediaPlayer != null) {
            stopSoundAndVibrate();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        initBeepSound(prompt_index);
    }

    //根据位置显示对应的选中图标
    private int showImageByPosition(int i) {
        // Kept in step with tone by the callers, which set both for the same position.
        prompt_index = i;
        //让所有的都隐藏
        for (ImageView iv : iv_list) {
            iv.setVisibility(View.INVISIBLE);
        }
        // i must be 0 to 5; a larger value throws from iv_list.get.
        iv_list.get(i).setVisibility(View.VISIBLE);
        return i;
    }

    @Override
    public void onStop() {
        // Leaving the screen stops and frees the preview player, so no preview keeps playing after
        // the fragment stops.
        if (mediaPlayer != null) {
            stopSoundAndVibrate();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onStop();
    }

    //播放音频
    private void initBeepSound(int type) {
        // Previews play only in normal ringer mode; in silent or vibrate mode no player is created
        // or started.
        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // After playMusic the player is always null here, so each call builds a fresh player for
        // type.
        if (playBeep && mediaPlayer == null) {
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            try {
                if (type == 0) {
                    mediaPlayer.setDataSource(getActivity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else {
                    // Rows 1 to 5 open their raw sound as a file descriptor with a start offset
                    // and length and pass all three to setDataSource.
                    AssetFileDescriptor file = getResources().openRawResourceFd(sound[type - 1]);
                    mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                            file.getLength());
                    file.close();
                }
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.setLooping(false); //播放一次就好
                // prepare is synchronous, so start below can follow directly once it returns.
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On a read failure the player is dropped, and the null check below then skips
                // playback.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void stopSoundAndVibrate() {
        // Guarded by playBeep because a player is only started when playBeep was set.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }


    /**
     * The <code>beepListener</code> is called when a <code>MediaPlayer</code> has finished playing a beep sound
     * and sets the position of the <code>MediaPlayer</code> back to the beginning of the sound.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
