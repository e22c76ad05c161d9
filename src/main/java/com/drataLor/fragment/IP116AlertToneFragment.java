/*
 * Lets the user pick one of six alert tones for the device, previews the chosen tone, and reports
 * the choice when the screen is left. onCreateView inflates the layout, wires the six rows and the
 * title bar, and marks the row that matches the stored tone. Each row tap moves the check mark,
 * sets tone from IP116sCtrl.prompt_value and plays a preview through a single MediaPlayer, which
 * is released before each new preview and in onStop. onBack sends the tone to the server only if
 * it changed, broadcasts it locally and pops this fragment.
 */
package com.drataLor.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.utils.CGI;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IP116AlertToneFragment extends IP116sSettingBaseFragment implements View.OnClickListener {
	private View view;

	/**
	 * Check-mark images in row order (star, wave, hello, silk, warning, woof). showImageByPosition
	 * indexes this list with the same positions used for prompt_value, so the two orders must
	 * match.
	 */
	private List<ImageView> iv_list = new ArrayList<ImageView>();
	
	private String[] prompt_value;
	
	/**
	 * Position of the currently marked row. Only showImageByPosition sets it, and playMusic reads
	 * it to pick the preview sound.
	 */
	private int prompt_index;

	private RelativeLayout star_rl;

	private ImageView star_iv;

	private RelativeLayout wave_rl;
	
	private ImageView wave_iv;

	private RelativeLayout hello_rl;
	
	private ImageView hello_iv;
	
	private RelativeLayout warning_rl;
	
	private ImageView warning_iv;
	
	private RelativeLayout silk_rl;
	
	private ImageView silk_iv;
	
	private ImageView woof_iv;
	
	private RelativeLayout woof_rl;

	/**
	 * Tone value currently selected. It starts as the stored tone, or prompt_value[0] when none is
	 * stored, and it is what onBack sends and broadcasts.
	 */
	private String tone;
	
	/**
	 * Raw preview sounds for positions 1 to 5, because position 0 plays the system notification
	 * sound instead. Position p uses sound[p - 1], so the woof row at position 5 uses sound[4].
	 */
	private static Integer[] sound = new Integer[] { R.raw.classic, R.raw.bleep, R.raw.flow, R.raw.warningalarm, R.raw.woof };
	
	private MediaPlayer mediaPlayer;

	/**
	 * False when the ringer is not in normal mode. In that case initBeepSound plays nothing and
	 * stopSoundAndVibrate skips stop().
	 */
	private boolean playBeep;
	
	private static final float BEEP_VOLUME = 0.10f;
	
	private String userEmail ;
	
	private List<String> email_list = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116_fragment_set_alerttone, null);
        initView();
        initActionTitle();
		// Read after initView. onBack passes it as the account for the push-settings request.
		userEmail = IP116sCtrl.getCache().getUsername();;
        return view;
    }

	@Override
	public void onResume() {
        super.onResume();
	}
	 
    private void initActionTitle(){
    	setActionTitle();
    	ImageButton left_title_ib = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		TextView title_tv = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        title_tv.setText(R.string.aw1_ip116_prompt);
        left_title_ib.setImageResource(R.drawable.pt180_ic_left_back);
        title_tv.setVisibility(View.VISIBLE);
        left_title_ib.setVisibility(View.VISIBLE);
        
        title_tv.setOnClickListener(this);
        left_title_ib.setOnClickListener(this);
    }
	
    private void initView(){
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
    	
    	if (appConfig.APP_PACKAGT_NAME == 3) {
    		star_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
			
			wave_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
			
			hello_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
			
			silk_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
			
			warning_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
			
			woof_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
		}
    	
    	iv_list.add(star_iv);
    	iv_list.add(wave_iv);
    	iv_list.add(hello_iv);
    	iv_list.add(silk_iv);
    	iv_list.add(warning_iv);
    	iv_list.add(woof_iv);
    	
    	prompt_value = IP116sCtrl.prompt_value;
    	
		tone = IP116sCtrl.pBean.getTone();
    	
    	// A missing or empty stored tone falls back to the first tone and marks row 0. A stored
    	// value matching none of the six changes no marker and leaves prompt_index as it was.
    	if (tone == null || tone.length() == 0) {
    		tone = prompt_value[0];
			showImageByPosition(0);
		} else {
	    	if (tone.equals(prompt_value[0])) {
				showImageByPosition(0);
			} else if (tone.equals(prompt_value[1])) {
				showImageByPosition(1);
			} else if (tone.equals(prompt_value[2])) {
				showImageByPosition(2);
			} else if (tone.equals(prompt_value[3])) {
				showImageByPosition(3);
			} else if (tone.equals(prompt_value[4])) {
				showImageByPosition(4);
			} else if (tone.equals(prompt_value[5])) {
				showImageByPosition(5);
			}
		}
    	
    }
    
	@Override
	public boolean onBack() {
		// A null stored tone always counts as changed. The request resends the stored gid, email
		// and SMS flags, so only the tone can differ from what was there before.
		String oldTome = IP116sCtrl.pBean.getTone();
		String gid = IP116sCtrl.pBean.getGid();
		String emailEn = IP116sCtrl.pBean.getEmailEn();
		
		String smshEn = IP116sCtrl.pBean.getSmshEn();
		
		if (oldTome == null || !oldTome.equals(tone)) {
			// 改过再发 
			AMpubReq.INSTANCE.sendPushEmailInfo(CGI.getPsbIp(), userEmail, CGI.getUacToken(), CGI.appID, "", smshEn , gid, tone, emailEn, "", "");
		}
		
		// Local broadcast with action AlertTone and extra Tone so a listening screen can update
		// its copy. It goes out even when nothing changed.
		Intent intent = new Intent("AlertTone");
		intent.putExtra("Tone", tone);
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
		FragmentManager fm = getFragmentManager();
		 fm.popBackStack();
		// Returns false after popping the back stack itself.
		return false;

	}
	
	@Override
	public void onClick(View v) {
		// Each row sets the marker first, then tone, then plays. playMusic reads prompt_index, so
		// showImageByPosition must run first or the previous row's sound would play.
		int id = v.getId();
		if (id == R.id.ip116s_title_left_imgb) {
			onBack();
		} else if (id == R.id.star_rl) {
			showImageByPosition(0);
			tone = prompt_value[0];
			playMusic();
		} else if (id == R.id.wave_rl) {
			showImageByPosition(1);
			tone = prompt_value[1];
			playMusic();
		} else if (id == R.id.hello_rl) {
			showImageByPosition(2);
			tone = prompt_value[2];
			playMusic();
		} else if (id == R.id.silk_rl) {
			showImageByPosition(3);
			tone = prompt_value[3];
			playMusic();
		} else if (id == R.id.warning_rl) {
			showImageByPosition(4);
			tone = prompt_value[4];
			playMusic();
		} else if (id == R.id.woof_rl) {
			showImageByPosition(5);
			tone = prompt_value[5];
			playMusic();
		}
	}

	/**
	 * Stops and releases any previous preview. initBeepSound only builds a player when mediaPlayer
	 * is null, so this ensures a fresh one is built for the new position.
	 */
	private void playMusic() {
		if (mediaPlayer != null) {
			stopSoundAndVibrate();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		initBeepSound(prompt_index);
	}

	/**
	 * Hides every marker, then shows the one at position, which keeps exactly one visible.
	 * Position must be 0 to 5, or get throws.
	 */
	private int showImageByPosition(int position){
		prompt_index = position;
		for(ImageView iv : iv_list){
			iv.setVisibility(View.INVISIBLE);
		}
		iv_list.get(position).setVisibility(View.VISIBLE);
		return position;
	}
	
	@Override
	public void onStop() {
		// Releases the player when the fragment stops, so a preview does not keep playing or hold
		// media resources after the user leaves the screen.
		if(mediaPlayer!=null){
			stopSoundAndVibrate();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onStop();
	}
	
	/**
	 * Rewinds to the start once a preview ends, so a later start() on the same player replays from
	 * the beginning.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
	
	/**
	 * Builds, prepares and starts a preview for index, using the blocking prepare(). If setting
	 * the data source or preparing throws IOException, the player is released and nothing plays.
	 */
	private void initBeepSound(int index) {
		playBeep = true;
		AudioManager audioService = (AudioManager) getActivity()
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		if (playBeep && mediaPlayer == null) {
			// Lets the hardware volume keys adjust the music stream that the preview plays on.
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			try {
				// index 0 is the system default sound, the others are raw resources
				if (index == 0) {
					Uri url = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  
					mediaPlayer.setDataSource(getActivity(), url);
				} else {
					AssetFileDescriptor file = getResources().openRawResourceFd(
							sound[index - 1]);
					mediaPlayer.setDataSource(file.getFileDescriptor(),
							file.getStartOffset(), file.getLength());
					file.close();
				} 
				// Plays once, at 10% of the stream volume on both channels.
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.setLooping(false);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	
	/**
	 * Stops playback only when the last initBeepSound allowed playing. The caller still releases
	 * the player.
	 */
	private void stopSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}
	
}
