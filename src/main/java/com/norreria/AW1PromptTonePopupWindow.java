/*
 * Shows a bottom popup listing six prompt tones, marks the chosen one with a tick and plays a
 * short preview each time a row is tapped. The constructor inflates the layout and wires all six
 * rows to this class's onClick. It wires both buttons to handlers that release the player and
 * dismiss. A row tap updates prompt_index and moves the tick with setSelectedTick. It then
 * replaces the single shared MediaPlayer by calling releaseMediaPlayer before initBeepSound, so
 * only one preview plays at a time. Index 0 plays the system default notification sound, and
 * indices 1 to 5 map onto the raw resources in sound.
 */
package com.norreria;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.norreria.aw1fragment.Aw1SettingMyHubFragment;
import com.module.aw1s.R;

import java.io.IOException;
import java.util.ArrayList;

public class AW1PromptTonePopupWindow extends PopupWindow implements OnClickListener {
	private View mMenuView;
	private Button mSubmit;
	private Button mCancel;
	private Context context;
	/**
	 * Tone index the caller passes in. It sets which tick shows when the popup opens, from 0 to 5;
	 * any other value leaves every tick as the layout defines it.
	 */
	private int mindex = 0;
	private RelativeLayout default_rl, classic_rl, bleep_rl, flow_rl, warning_rl, woof_rl;
	private ImageView default_select_iv, classic_select_iv, bleep_select_iv, flow_select_iv, warning_select_iv,
			woof_select_iv;
	private Activity activity;
	/**
	 * Scale applied to both channels of the preview on MediaPlayer's 0.0 to 1.0 range, so a
	 * preview plays at a tenth of the music stream's current level.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	/**
	 * Set by initBeepSound only when the ringer mode is normal; stopSoundAndVibrate checks it
	 * before it stops the player.
	 */
	private boolean playBeep;
	private ArrayList<String> yearMonthShowViewList = new ArrayList<String>();
	/**
	 * The one preview player. It is null when nothing is prepared, and both releaseMediaPlayer and
	 * a failed load set it back to null.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Raw tones for indices 1 to 5, read as sound[index - 1]. Index 0 has no entry because it uses
	 * the system notification sound instead.
	 */
	private static Integer[] sound = { R.raw.classic, R.raw.bleep, R.raw.flow, R.raw.warningalarm, R.raw.woof };

	public AW1PromptTonePopupWindow(Context contextactivity, Aw1SettingMyHubFragment aw1SettingActivity, int index) {
		super(contextactivity);
		// mindex still holds its initial 0 here, because it is assigned the caller's index further
		// down.
		prompt_index=mindex;

		LayoutInflater inflater = (LayoutInflater) contextactivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.aw1s_popwin_prompt_tone, null);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// With focus set above and a transparent background, Back or a touch outside closes the
		// popup without either button being pressed.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		// Such a close skips the two buttons, so the preview player is also released on dismiss.
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				releaseMediaPlayer();
			}
		});
		// The fragment is used only to reach its host activity, which initBeepSound needs to set
		// the volume-key stream. The fragment must already be attached, or getActivity returns
		// null.
		activity = aw1SettingActivity.getActivity();
		context = contextactivity;
		this.mindex = index;
		mCancel = (Button) mMenuView.findViewById(R.id.sd_device_cancel);
		mSubmit = (Button) mMenuView.findViewById(R.id.sd_device_submit);

		default_select_iv = (ImageView) mMenuView.findViewById(R.id.default_iv);
		default_rl = (RelativeLayout) mMenuView.findViewById(R.id.default_rl);

		classic_select_iv = (ImageView) mMenuView.findViewById(R.id.classic_iv);
		classic_rl = (RelativeLayout) mMenuView.findViewById(R.id.classic_rl);

		bleep_select_iv = (ImageView) mMenuView.findViewById(R.id.bleep_iv);
		bleep_rl = (RelativeLayout) mMenuView.findViewById(R.id.bleep_rl);

		flow_select_iv = (ImageView) mMenuView.findViewById(R.id.flow_iv);
		flow_rl = (RelativeLayout) mMenuView.findViewById(R.id.flow_rl);

		warning_select_iv = (ImageView) mMenuView.findViewById(R.id.warning_iv);
		warning_rl = (RelativeLayout) mMenuView.findViewById(R.id.warning_rl);

		woof_select_iv = (ImageView) mMenuView.findViewById(R.id.woof_iv);
		woof_rl = (RelativeLayout) mMenuView.findViewById(R.id.woof_rl);

		default_rl.setOnClickListener(this);
		classic_rl.setOnClickListener(this);
		bleep_rl.setOnClickListener(this);
		flow_rl.setOnClickListener(this);
		warning_rl.setOnClickListener(this);
		woof_rl.setOnClickListener(this);
		// The initial tick is drawn only after every ImageView above is found, because
		// setSelectedTick touches all six.
		setSelectedTick(mindex);
		mCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				releaseMediaPlayer();
				dismiss();
			}
		});
		// Confirm does the same as Cancel here: it stops the preview and closes the popup.
		mSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				releaseMediaPlayer();
				dismiss();
			}
		});

	}

	/**
	 * Row last tapped. The click handler writes 0 to 5 here and then uses it as the preview index.
	 */
	private int prompt_index=mindex;
	/**
	 * Shows the tick for one row and hides the other five. INVISIBLE keeps each tick's space, so
	 * the rows do not shift. For example, index 3 shows only flow_select_iv.
	 */
	private void setSelectedTick(int index) {
		switch (index) {
			case 0 :
				default_select_iv.setVisibility(View.VISIBLE);
				classic_select_iv.setVisibility(View.INVISIBLE);
				bleep_select_iv.setVisibility(View.INVISIBLE);
				flow_select_iv.setVisibility(View.INVISIBLE);
				warning_select_iv.setVisibility(View.INVISIBLE);
				woof_select_iv.setVisibility(View.INVISIBLE);
				break;
			case 1 :
				default_select_iv.setVisibility(View.INVISIBLE);
				classic_select_iv.setVisibility(View.VISIBLE);
				bleep_select_iv.setVisibility(View.INVISIBLE);
				flow_select_iv.setVisibility(View.INVISIBLE);
				warning_select_iv.setVisibility(View.INVISIBLE);
				woof_select_iv.setVisibility(View.INVISIBLE);
				break;
			case 2 :
				default_select_iv.setVisibility(View.INVISIBLE);
				classic_select_iv.setVisibility(View.INVISIBLE);
				bleep_select_iv.setVisibility(View.VISIBLE);
				flow_select_iv.setVisibility(View.INVISIBLE);
				warning_select_iv.setVisibility(View.INVISIBLE);
				woof_select_iv.setVisibility(View.INVISIBLE);
				break;
			case 3 :
				default_select_iv.setVisibility(View.INVISIBLE);
				classic_select_iv.setVisibility(View.INVISIBLE);
				bleep_select_iv.setVisibility(View.INVISIBLE);
				flow_select_iv.setVisibility(View.VISIBLE);
				warning_select_iv.setVisibility(View.INVISIBLE);
				woof_select_iv.setVisibility(View.INVISIBLE);
				break;
			case 4 :
				default_select_iv.setVisibility(View.INVISIBLE);
				classic_select_iv.setVisibility(View.INVISIBLE);
				bleep_select_iv.setVisibility(View.INVISIBLE);
				flow_select_iv.setVisibility(View.INVISIBLE);
				warning_select_iv.setVisibility(View.VISIBLE);
				woof_select_iv.setVisibility(View.INVISIBLE);
				break;
			case 5 :
				default_select_iv.setVisibility(View.INVISIBLE);
				classic_select_iv.setVisibility(View.INVISIBLE);
				bleep_select_iv.setVisibility(View.INVISIBLE);
				flow_select_iv.setVisibility(View.INVISIBLE);
				warning_select_iv.setVisibility(View.INVISIBLE);
				woof_select_iv.setVisibility(View.VISIBLE);
				break;
			default :
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// R.id values are not constant in a library module, so no switch here
		int id = v.getId();
		// Every branch runs the same order: record the index, move the tick, release any playing
		// preview, then build and start a new one. Releasing first is what makes initBeepSound
		// create a fresh player for the newly chosen tone.
		if (id == R.id.default_rl) {
			prompt_index = 0;
			setSelectedTick(prompt_index);
			releaseMediaPlayer();
			initBeepSound(prompt_index);
		} else if (id == R.id.classic_rl) {
			prompt_index = 1;
			setSelectedTick(prompt_index);
			releaseMediaPlayer();
			initBeepSound(prompt_index);
		} else if (id == R.id.bleep_rl) {
			prompt_index = 2;
			setSelectedTick(prompt_index);
			releaseMediaPlayer();
			initBeepSound(prompt_index);
		} else if (id == R.id.flow_rl) {
			prompt_index = 3;
			setSelectedTick(prompt_index);
			releaseMediaPlayer();
			initBeepSound(prompt_index);
		} else if (id == R.id.warning_rl) {
			prompt_index = 4;
			setSelectedTick(prompt_index);
			releaseMediaPlayer();
			initBeepSound(prompt_index);
		} else if (id == R.id.woof_rl) {
			prompt_index = 5;
			setSelectedTick(prompt_index);
			releaseMediaPlayer();
			initBeepSound(prompt_index);
		}
	}

	/**
	 * Rewinds a finished preview so that a later start() replays it from the beginning. The
	 * callback's parameter is the player that finished.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Stops playback only when the last initBeepSound call allowed sound; releaseMediaPlayer calls
	 * it just before release.
	 */
	private void stopSoundAndVibrate() {
		if (playBeep) {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		}
	}

	/**
	 * Builds and starts a preview for index 0 to 5. In silent or vibrate ringer mode no player is
	 * made and nothing plays. A player is built only when none exists, and row taps always release
	 * first, so each tap loads its own source. For example, index 2 reads sound[1], the bleep
	 * resource, through a descriptor that covers just that resource.
	 */
	private void initBeepSound(int index) {

		playBeep = true;
		AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		if (playBeep && mediaPlayer == null) {
			// Play on the music stream so the volume keys control it.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			try {
				if (index == 0) {
					mediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				} else {
					AssetFileDescriptor file = context.getResources().openRawResourceFd(sound[index - 1]);
					mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
					// The descriptor can be closed as soon as setDataSource returns, because the
					// player holds its own reference to the data.
					file.close();
				}

				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.setLooping(false);
				// prepare() is synchronous, so the tone is loaded on the calling UI thread before
				// start() runs.
				mediaPlayer.prepare();
			} catch (IOException e) {
				// On a load failure the player is dropped, so the start step below does nothing
				// and the popup stays silent.
				mediaPlayer = null;
			}
		}
		if (playBeep) {
			if (mediaPlayer != null) {
				mediaPlayer.start();
			}
		}
	}

	/**
	 * Stops, frees and clears the shared player. It does nothing when the player is already null,
	 * as happens on dismiss after a button press has already released it.
	 */
	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			stopSoundAndVibrate();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
