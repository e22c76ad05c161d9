/*
 * Shows a list of alert tones, marks the selected one with a check image and plays a short preview
 * each time a row is tapped. The selection is held in tone, as an English name from prompt, and in
 * prompt_index, the shared row position that also chooses the sound. The confirm button sends the
 * tone on when it has changed, stores it in MainApplication.pBean and broadcasts it locally before
 * leaving. Only one MediaPlayer is kept; it is released before each new preview and when the
 * fragment stops.
 */
package com.selnevik.aw1fragment;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.MainApplication;
import com.selnevik.fragment.SelnevikBaseFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AW1AlertToneFragment extends SelnevikBaseFragment implements View.OnClickListener {
	private View view;
	private RelativeLayout star_rl, wave_rl, hello_rl, silk_rl, warning_rl,woof_rl;
	private ImageView star_iv, wave_iv, hello_iv, silk_iv, warning_iv,woof_iv;
	/**
	 * Check images are added in the same order as prompt, so one index names the same tone in the
	 * list, in prompt and in the sound lookup.
	 */
	private List<ImageView> iv_list = new ArrayList<ImageView>();
	private List<String> email_list = new ArrayList<String>();
	private int prompt_index;
	/**
	 * prompt holds the names stored in pBean and compared here; prompt_value holds the translated
	 * labels for the same six tones, in the same order.
	 */
	private String[] prompt,prompt_value;
	private String tone;
	private MediaPlayer mediaPlayer;
	/**
	 * Previews play at one tenth of full player volume on both channels.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean playBeep;
	/**
	 * Holds the raw sounds for positions 1 to 5 only; position 0 uses the system notification
	 * sound, so a position p maps to sound[p - 1].
	 */
	private static Integer[] sound={R.raw.classic,R.raw.bleep,R.raw.flow,R.raw.warningalarm,R.raw.woof};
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
		view = inflater.inflate(R.layout.aw1_fragment_set_alerttone, null);
		initView();
		initActionTitle();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@SuppressWarnings("deprecation")
	private void initActionTitle() {
		RelativeLayout title_name = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
		title_name.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		ImageButton localImageButton = (ImageButton) getActivity().findViewById(
				R.id.action_menuAndback);
		ImageButton rightImageButton = (ImageButton) getActivity().findViewById(
				R.id.action_right_right_image);
		rightImageButton.setOnClickListener(this);
		TextView title_TextView = (TextView) getActivity().findViewById(
				R.id.action_center_title_name);
		title_TextView.setVisibility(View.VISIBLE);
		title_TextView.setTextColor(getResources().getColor(R.color.white));
		title_TextView.setText(R.string.aw1_ip116_prompt);
		localImageButton.setImageResource(R.drawable.aw1c_close);
		localImageButton.setColorFilter(getResources().getColor(R.color.white));
		rightImageButton.setImageResource(R.drawable.aw1s_sure);
		rightImageButton.setVisibility(View.VISIBLE);
		localImageButton.setOnClickListener(this);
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
		woof_iv=(ImageView) view.findViewById(R.id.woof_iv);
		woof_rl=(RelativeLayout) view.findViewById(R.id.woof_rl);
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
		prompt=new String[]{"Default","Classic","Bleep","Flow","Warning Alarm","Woof"};
		prompt_value=new String[]{getString(R.string.aw1_ip116_Default),getString(R.string.aw1_ip116_classic),getString(R.string.aw1_ip116_bleep),getString(R.string.aw1_ip116_flow),getString(R.string.aw1_ip116_warning),getString(R.string.aw1_ip116_woof)};
		// Example: a stored "Flow" matches prompt[3], so the fourth row is checked; a name
		// matching no entry leaves every check as it was and prompt_index at 0.
		tone=MainApplication.pBean.getTone();
		if (tone == null || tone.length() == 0) {
			tone = prompt[0];
			showImageByPosition(0);
		} else if (tone.equals(prompt[0])) {
			showImageByPosition(0);
		} else if (tone.equals(prompt[1])) {
			showImageByPosition(1);
		} else if (tone.equals(prompt[2])) {
			showImageByPosition(2);
		} else if (tone.equals(prompt[3])) {
			showImageByPosition(3);
		} else if (tone.equals(prompt[4])) {
			showImageByPosition(4);
		}else if (tone.equals(prompt[5])) {
			showImageByPosition(5);
		}

	}

	@Override
	public boolean onBack() {
		getFragmentManager().popBackStack();
		return super.onBack();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_menuAndback:
			onBack();
			break;
		case R.id.action_right_right_image:
			// pBean's other settings are read here so that they go with the tone in the same call.
			String ptone="";
			String gid = MainApplication.pBean.getGid();
			String emailAdderss=MainApplication.pBean.getEmailEn();
			String smsAdderss=MainApplication.pBean.getSmshEn();
			String alarm_type=MainApplication.pBean.getNotifyEn();
			ptone=MainApplication.pBean.getTone();
			// A stored tone that is null or differs from the selection is sent on; an unchanged
			// tone is not.
			if (ptone==null||!ptone.equals(tone)) {
				sendPushEmailTone(gid, tone,alarm_type, emailAdderss, smsAdderss);
			}
			// The selection is stored and announced with a local broadcast whether or not it
			// changed, then the page closes.
			MainApplication.pBean.setTone(tone);
			Intent ips=new Intent("SetNotiticationMess");
			ips.putExtra("prompt_tone", tone);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(ips);
			getFragmentManager().popBackStack();
			break;
		// Each row checks itself, records its name in tone and plays its preview;
		// showImageByPosition sets prompt_index first, which playMusic then uses.
		case R.id.star_rl:
			showImageByPosition(0);
			tone = prompt[0];
			playMusic();
			break;
		case R.id.wave_rl:
			showImageByPosition(1);
			tone = prompt[1];
			playMusic();
			break;
		case R.id.hello_rl:
			showImageByPosition(2);
			tone = prompt[2];
			playMusic();
			break;
		case R.id.silk_rl:
			showImageByPosition(3);
			tone = prompt[3];
			playMusic();
			break;
		case R.id.warning_rl:
			showImageByPosition(4);
			tone = prompt[4];
			playMusic();
			break;
		case R.id.woof_rl:
			showImageByPosition(5);
			tone = prompt[5];
			playMusic();
			break;
		default:
			break;
		}
	}

	/**
	 * Any earlier preview is stopped and released first, so each tap starts a fresh player from
	 * the beginning.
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
	 * Hides every check image, shows the one at the given position and records that position;
	 * callers ignore the returned value.
	 */
	private int showImageByPosition(int selectedPosition) {
		prompt_index = selectedPosition;
		for (ImageView iv : iv_list) {
			iv.setVisibility(View.INVISIBLE);
		}
		iv_list.get(selectedPosition).setVisibility(View.VISIBLE);
		return selectedPosition;
	}

	@Override
	public void onStop() {
		// Stopping the fragment ends and frees any preview still playing.
		if (mediaPlayer != null) {
			stopSoundAndVibrate();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onStop();
	}
	
	/**
	 * 初始化并播放所选提示音
	 * @param index 
	 */
	private void initBeepSound(int index) {
		playBeep = true;
		AudioManager audioService = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
		// Previews play only in normal ringer mode; in silent or vibrate mode no player is made.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		if (playBeep && mediaPlayer == null) {
			// play on the music stream
			getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			try {
				// Position 0 plays the device's default notification sound.
				if (index==0) { //默认声音
					mediaPlayer.setDataSource(getActivity(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				}else {
					// Example: tapping Woof gives position 5, which loads sound[4], R.raw.woof.
					AssetFileDescriptor file = getResources().openRawResourceFd(sound[index-1]);
					mediaPlayer.setDataSource(file.getFileDescriptor(),
					file.getStartOffset(), file.getLength());
					// The caller owns this descriptor and may close it as soon as setDataSource
					// returns.
					file.close();
				}
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.setLooping(false);
				// Prepares synchronously, so the player is ready to start once this returns.
				mediaPlayer.prepare();
			} catch (IOException e) {
				// If the source cannot be set or prepared, the player is released and this tap
				// plays nothing.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
	}
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds the finished preview; the player stays allocated until the next tap or
			// onStop releases it.
			mediaPlayer.seekTo(0);
		}
	};
	
	/** 停止播放声音 */
	private void stopSoundAndVibrate() {
		// Stops only a player that was started; the caller still releases it.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}
}
