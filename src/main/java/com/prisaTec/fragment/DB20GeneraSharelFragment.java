/*
 * Runs a device's general settings screen. The user can rename the device, pick and preview one of
 * six prompt tones, and switch remote unlock, which opens a dialog with two text fields.
 * onCreateView inflates and wires the views. onResume registers an observer on the nickname-status
 * bus and onStop removes it, so the save path's waiting dialog can be closed by the status reply.
 * prompt_index is shared by showImageByPosition, playMusic and initBeepSound, which all use it to
 * index the parallel six-entry sound, prompt_value and iv_list. At most one MediaPlayer is held;
 * it is released and nulled before each new preview and when the fragment stops.
 */
package com.prisaTec.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.wdb70Ctrl;
import com.view.SwitchButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DB20GeneraSharelFragment extends DB20SettingBaseFragment {

    private static final LogCtrl LOG = LogCtrl.getLog();
    private View view;
    private Dialog build;
    private TextView actionCenterName;
    private FragmentManager ftm;
    /**
     * Clickable rows: ringtone_set_rl expands or collapses the tone list, and each of the other
     * six selects one tone.
     */
    private RelativeLayout ringtone_set_rl, wave_rl, hello_rl, silk_rl, warning_rl, woof_rl, ringtone_rl;
    private LinearLayout prompt_tone_ly;
    /**
     * Check marks for the tone rows, one shown at a time; findViews adds them to iv_list, and that
     * order fixes each row's tone index.
     */
    private ImageView wave_iv, hello_iv, silk_iv, warning_iv, woof_iv, ringtone_iv;
    private TextView prompt_tone_tv;
    private String[] prompt_value;
    /**
     * Current tone, 0 to 5, indexing sound, prompt_value and iv_list in the same order: 0
     * ringtone, then wave, hello, silk, warning, woof.
     */
    private int prompt_index = 0;
    private String mtimeZone;
    private String batteryNum;
    private String name;
    private Account account;
    private EditText deviceUsername;
    private ImageView name_del;
    private ImageView generalImageName;
    private boolean isNameEditable = false;
    private List<ImageView> iv_list = new ArrayList<ImageView>();
    private SwitchButton remoteUnlock;
    private SwitchButton fingerprintUnlock;
    private LinearLayout generalLinearResetPassword;
    private View yeyincang;
    private MediaPlayer mediaPlayer;
    /**
     * True only if the ringer mode was normal at the last initBeepSound call; it gates both
     * starting and stopping playback.
     */
    private boolean playBeep;
    /**
     * Applied to both the left and right channels through setVolume.
     */
    private final static float BEEP_VOLUME = 0.10f;
    /**
     * Whether the tone list is expanded; hidePromptList reads it to choose a branch and then flips
     * it.
     */
    private boolean isTone = false;
    private boolean batteryBool;
    private TextView mBatteryShow;
    /**
     * Raw audio in the same order as prompt_value and iv_list, so a single index picks a matching
     * sound, label and check mark.
     */
    private static Integer[] sound = {R.raw.ringtone1, R.raw.doorbell1, R.raw.doorbell2, R.raw.doorbell3, R.raw.doorbell4, R.raw.doorbell5};

    /**
     * Receives the rename result; "200" closes the waiting dialog and leaves the screen, while any
     * other value only closes the dialog, so the user stays here and can retry.
     */
    private Observer<String> deviceNiKnameObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (s.equals("200")) {
                if(build!=null) {
                    build.dismiss();
                }
                ftm.popBackStack();
            }else{
                if(build!=null) {
                    build.dismiss();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with no parent, so the root view has no layout params from container.
        view = inflater.inflate(R.layout.db20_frag_general_share, null);
        // The activity's manager, so popBackStack leaves this whole fragment rather than a child.
        ftm = getActivity().getSupportFragmentManager();
        showActionTitle();//show top title
        initActionTitle();
        hideMainBottom();
        findViews();
        return view;
    }

    /**
     * observeForever is not bound to the fragment lifecycle, so onStop must remove the observer;
     * otherwise it would keep firing after the screen is gone.
     */
    private void onLiveDataEventForever(){
        LiveDataBus.get("AM_key_device_nikename_status",String.class).observeForever(deviceNiKnameObserver);
    }

    private void onLiveDataEventRemove(){
        LiveDataBus.get("AM_key_device_nikename_status",String.class).removeObserver(deviceNiKnameObserver);
    }

    @Override
    public void onResume() {
        // Registered before any save can be sent, so the reply to a rename is not missed.
        onLiveDataEventForever();
        super.onResume();
        mtimeZone = getMemoryCache().get(gid + "timezone");
        // The name field is locked again each time the screen comes back to the front.
        showEdit(false);
        getBattery1();
    }

    /**
     * Reuses the activity's shared title bar: the left button becomes back and the right image
     * becomes the save action, and both route to this fragment's onClick.
     */
    private void initActionTitle() {
        setActionTitle();
        ImageButton back = (ImageButton) getActivity().findViewById(
                R.id.db20_action_menuAndback);
        RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);
        back.setImageResource(R.drawable.pt180_ic_left_back);       //设置标题左边back的图标.
        actionCenterName = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        actionCenterName.setText(R.string.db20_general);
        actionCenterName.setVisibility(View.VISIBLE);           //标题显示
        back.setOnClickListener(this);

        ImageButton add = (ImageButton) getActivity().findViewById(R.id.db20_action_right_right_image);
        add.setImageResource(R.drawable.db20_sure);
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
    }

    private void findViews() {

        ringtone_set_rl = (RelativeLayout) view.findViewById(R.id.prompt_tone_rl);
        prompt_tone_ly = (LinearLayout) view.findViewById(R.id.prompt_tone_ly);

        prompt_tone_tv = (TextView) view.findViewById(R.id.prompt_tone_tv);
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
        ringtone_rl = (RelativeLayout) view.findViewById(R.id.ringtone_rl);
        ringtone_iv = (ImageView) view.findViewById(R.id.ringtone_iv);
        wave_rl.setOnClickListener(this);
        hello_rl.setOnClickListener(this);
        silk_rl.setOnClickListener(this);
        ringtone_set_rl.setOnClickListener(this);
        warning_rl.setOnClickListener(this);
        woof_rl.setOnClickListener(this);
        ringtone_rl.setOnClickListener(this);
        // Starts collapsed, which matches isTone starting false, so the first tap on the header
        // expands the list.
        prompt_tone_ly.setVisibility(View.GONE);
        iv_list.add(ringtone_iv);
        iv_list.add(wave_iv);
        iv_list.add(hello_iv);
        iv_list.add(silk_iv);
        iv_list.add(warning_iv);
        iv_list.add(woof_iv);

        // Labels for prompt_tone_tv, in the same index order as sound and iv_list.
        prompt_value = new String[]{
                getString(R.string.db20_set_notification_ringtone),
                getString(R.string.db20_set_notification_doorbell1),
                getString(R.string.db20_set_notification_doorbell2),
                getString(R.string.db20_set_notification_doorbell3),
                getString(R.string.db20_set_notification_doorbell4),
                getString(R.string.db20_set_notification_doorbell5)
        };
        yeyincang = view.findViewById(R.id.yeyincang);
        yeyincang.setVisibility(View.GONE);            //隐藏
        deviceUsername = (EditText) view.findViewById(R.id.device_username);
        generalLinearResetPassword = (LinearLayout) view.findViewById(R.id.generalLinearResetPassword);
        remoteUnlock = (SwitchButton) view.findViewById(R.id.remoteUnlockToggle);
        fingerprintUnlock = (SwitchButton) view.findViewById(R.id.fingerprintUnlockToggle);
        mBatteryShow = (TextView) view.findViewById(R.id.generalBatteryShow);
        generalImageName = (ImageView) view.findViewById(R.id.generalImageName);
        generalImageName.setOnClickListener(this);
        name_del = (ImageView) view.findViewById(R.id.general_delete_name);
        name_del.setOnClickListener(this);
        setListener();
        // Account for this gid; name keeps the nickname as loaded, and save compares against it to
        // decide whether to send a request.
        account =wdb70Ctrl.getAcMger().getAccount(gid);
        name = account.getNickName();
        if (!TextUtils.isEmpty(name)) {
            deviceUsername.setText(name);
        } else {
            deviceUsername.setHint(R.string.selnevik_main_add_device_db20);
        }

        // The keyboard's Done hides the keyboard and locks the field; returning false lets the
        // default editor handling run too.
        deviceUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    showEdit(false);
                }
                return false;
            }
        });
        // The last tone is cached per device under gid + "ring_index". Empty selects 0, and "3",
        // for example, selects silk. A non-numeric value makes parseInt throw
        // NumberFormatException.
        String ring_index = mMemoryCache.get(gid + "ring_index");
        if (TextUtils.isEmpty(ring_index)) {
            prompt_index = 0;
        } else {
            prompt_index = Integer.parseInt(ring_index);
        }
        // Only the check mark and label are restored here; no sound plays until a row is tapped.
        showImageByPosition(prompt_index);
        LOG.e("ring_index ============== " + ring_index);
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        int viewId = view.getId();
        if (viewId == R.id.db20_action_menuAndback) {
            ftm.popBackStack();
        } else if (viewId == R.id.generalImageName) {
            // The pencil icon toggles the keyboard and unlocks the field; showEdit(true) also
            // swaps the icon for the clear button.
            imm.toggleSoftInputFromWindow(this.view.getWindowToken(), 0, 0);
            showEdit(true);
        } else if (viewId == R.id.general_delete_name) {
            // A cleared name counts as empty, so a later save sends nothing and just closes the
            // screen.
            deviceUsername.setText("");
        } else if (viewId == R.id.prompt_tone_rl) {
            hidePromptList();
        } else if (viewId == R.id.wave_rl) {
            // The index must be set before playMusic, because initBeepSound reads prompt_index to
            // pick the sound.
            showImageByPosition(1);
            playMusic();
        } else if (viewId == R.id.hello_rl) {
            showImageByPosition(2);
            playMusic();
        } else if (viewId == R.id.silk_rl) {
            showImageByPosition(3);
            playMusic();
        } else if (viewId == R.id.warning_rl) {
            showImageByPosition(4);
            playMusic();
        } else if (viewId == R.id.woof_rl) {
            showImageByPosition(5);
            playMusic();
        } else if (viewId == R.id.ringtone_rl) {
            showImageByPosition(0);
            playMusic();
        } else if (viewId == R.id.db20_action_right_right_image) {
            // Save sends a request only when the text is non-empty and differs from the loaded
            // name; typing back the loaded name, for example, closes the screen with no request.
            String deviceNikename = deviceUsername.getText().toString();
            boolean requestSent = false;
            if (!TextUtils.isEmpty(deviceNikename) && !TextUtils.equals(deviceNikename, name)) {
                Log.e("tag","start to modify the name");
                if(account!=null){
                    String userId = wdb70Ctrl.getCache().getUsername();
                    AMpubReq.INSTANCE.setDeviceNikeName(CGI.getUacIp(),userId,gid,deviceNikename);
                    // The local account takes the new name at once, before the server has replied.
                    account.setNickName(deviceNikename);
                    requestSent = true;
                }
            }
            imm.hideSoftInputFromWindow(deviceUsername.getWindowToken(), 0);
            // The nickname status observer dismisses this dialog, and on "200" also pops the back
            // stack. Without a request no status comes, so the screen closes at once.
            if (requestSent) {
                showBuild();
            } else {
                ftm.popBackStack();
            }
        }
    }

    /**
     * Hides every check mark, then shows the one at promptPosition and updates the label. Any
     * position outside 0 to 5 throws on the array or list access. Returns the position it was
     * given.
     */
    private int showImageByPosition(int promptPosition) {
        prompt_index = promptPosition;
        prompt_tone_tv.setText(prompt_value[prompt_index]);
        for (ImageView iv : iv_list) {
            iv.setVisibility(View.INVISIBLE);
        }
        iv_list.get(promptPosition).setVisibility(View.VISIBLE);
        return promptPosition;
    }

    /**
     * Drops any previous player first, because initBeepSound only builds a player when mediaPlayer
     * is null; otherwise a second tap would replay the old tone.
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
     * Expanding shows the rows and hides the summary label. Collapsing reverses that and also
     * stops and releases any preview still playing.
     */
    private void hidePromptList() {
        if (!isTone) {
            prompt_tone_ly.setVisibility(View.VISIBLE);
            prompt_tone_tv.setVisibility(View.INVISIBLE);
        } else {
            prompt_tone_ly.setVisibility(View.GONE);
            prompt_tone_tv.setVisibility(View.VISIBLE);
            if (mediaPlayer != null) {
                stopSoundAndVibrate();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        isTone = !isTone;
    }

    /**
     * Stops only when playback was allowed, since no start was made when the ringer was not
     * normal.
     */
    private void stopSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    /**
     * true unlocks the field, focuses it and shows the clear button; false locks it and shows the
     * pencil icon again.
     */
    private void showEdit(boolean editor) {
        if (editor) {
            isNameEditable = true;
            deviceUsername.setEnabled(true);
            deviceUsername.requestFocus();
            deviceUsername.findFocus();
            // Puts the caret at the end of the current name so typing appends to it.
            deviceUsername.setSelection(deviceUsername.getText().length());
            name_del.setVisibility(View.VISIBLE);
            generalImageName.setVisibility(View.GONE);
        } else {
            isNameEditable = false;
            deviceUsername.setEnabled(false);
            name_del.setVisibility(View.GONE);
            generalImageName.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Turning remote unlock on shows the reset-password row and the yeyincang view and opens a
     * dialog; turning it off hides both views again.
     */
    private void setListener() {
        remoteUnlock.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    generalLinearResetPassword.setVisibility(View.VISIBLE);
                    yeyincang.setVisibility(View.VISIBLE);
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.change_possword, null);
                    // After show() the window content is replaced with the inflated layout, so its
                    // own fields and buttons are what the user sees instead of the EditText passed
                    // to setView.
                    final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                    final EditText et = new EditText(getActivity());
                    dialog.setView(et);
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(layout);
                    Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
                    Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
                    final EditText username = (EditText) layout.findViewById(R.id.et_email);
                    final EditText password = (EditText) layout.findViewById(R.id.et_password);
                    // Hides the keyboard before dismissing, using the clicked view's window token.
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String username_text = username.getText().toString().trim();
                            String password_text = password.getText().toString().trim();
                            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            /*** 关闭软键盘 ***/
                            if (imm.isActive()) {
                                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                            }
                            dialog.dismiss();
                        }
                    });
                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    generalLinearResetPassword.setVisibility(View.GONE);
                    yeyincang.setVisibility(View.GONE);
                }
            }
        });
    }
    public void getBattery1() {
    }
    /**
     * Allocates a player and starts it if the ringer is in normal mode; in silent or vibrate mode
     * nothing plays.
     */
    private void initBeepSound(int promptIndex) {
        playBeep = true;
        AudioManager audioService = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        if (playBeep && mediaPlayer == null) {
            // Volume keys now adjust the music stream that the preview uses.
            getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            try {
                // Raw resources sit inside the packaged app, so the start offset and length are
                // needed to read just this clip; the descriptor is closed once the player holds
                // the source.
                AssetFileDescriptor file = getResources().openRawResourceFd(sound[promptIndex]);
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // With a null player the start below is skipped, and the next preview builds a
                // fresh one.
                mediaPlayer = null;
            }
        }
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
    /**
     * Rewinds a finished preview so a later start plays it from the beginning.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * Unregisters the bus observer, relocks the name field and frees the player, so no sound
     * continues after the screen stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
        showEdit(false);
        if (mediaPlayer != null) {
            stopSoundAndVibrate();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Any earlier waiting dialog is closed first, so only one is shown. The new one fills the
     * screen and ignores outside touches; it closes through the observer or its cancel button.
     */
    private void showBuild() {
        if (build != null) {
            build.dismiss();
            build = null;
        }
        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.wdb70_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);

        TextView wifi_login = (TextView) build.findViewById(R.id.login_wifi_others);

        // Only the step3 bar is visible; the connection bar stays hidden even though its maximum
        // is set to 60.
        ProgressBar step3 = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        ProgressBar connProgressBar = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        step3.setVisibility(View.VISIBLE);
        connProgressBar.setVisibility(View.GONE);
        connProgressBar.setMax(60);                //最大进度为60
        Button cancel3 = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        cancel3.setBackgroundResource(R.drawable.db20_button_blue_selector);
        // Cancel only closes the dialog; the rename request is not withdrawn, and a later "200"
        // still pops the back stack.
        cancel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                build.dismiss();
            }
        });
    }
}
