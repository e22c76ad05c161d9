/*
 * Device settings screen that edits a device's nickname, its tamper switch and its night-vision
 * mode, then shows a blocking progress dialog while the changes are sent. Starting values come
 * from the memory cache keyed by gid and from the account record. The save button sends the
 * nickname only when it has changed, and it sends the tamper state on every save. A night-vision
 * choice stays pending until a bus message for this device confirms it. The dialog is closed and
 * the back stack popped either by a nickname status message or by a delayed handler message; bus
 * observers are attached in onResume and detached in onStop.
 */
package com.prisaTec.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.view.SetVideoQualityWindow;
import com.prisaTec.wdb70Ctrl;
import com.view.SwitchButton;

public class DB20GeneralFragment extends DB20SettingBaseFragment {
    private static final LogCtrl LOG = LogCtrl.getLog();
    private TextView actionCenterName;
    private View view;
    private EditText deviceUsername;
    /**
     * Nickname as loaded in findViews. The save button compares against it to detect an unchanged
     * name, and a failed rename restores it.
     */
    private String name;
    private ImageView generalImageName;
    private Account account;
    private ImageView name_del;
    private String mtimeZone;
    private boolean isNameEditable = false;
    /**
     * The single progress dialog. showBuild replaces it, and the handler and the nickname observer
     * close it.
     */
    private Dialog build;
    private FragmentManager ftm;
    private static final int HIDE_BUILD = 0;
    private boolean batteryBool;
    private String batteryNum;
    /**
     * Tamper state as a string, where "1" means on. It defaults to on and is replaced by the
     * cached "tamper_sw" value only when that value is non-empty.
     */
    private String tamp_en = "1";
    private SwitchButton tamp_sb;
    private TextView nightVisionValue;
    /**
     * Confirmed night-vision mode: 0 auto, 1 open, 2 off. It also tells the picker popup which
     * entry to preselect.
     */
    private int index;
    private String night_vision;
    /**
     * Mode sent to the device but not yet confirmed. setNightVision resets it to index, so an
     * unconfirmed choice is dropped whenever the label is refreshed.
     */
    private int pendingIndex;
    /**
     * Set in onStop when a delayed close was still queued, so onResume can replay it at once
     * instead of losing it.
     */
    private boolean hidePending;
    private Observer<ResqMsg> deviceInfoObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            String deviceId = resqMsg.getDeviceId();
            // Messages for other devices are ignored. A null gid also drops every message.
            if (gid == null || !gid.equals(deviceId)) {
                return;
            }
            String msg = resqMsg.getMsg();
            // Only a message containing both "night_on" and "OK" counts as confirmation. For
            // example, after picking the third entry (pendingIndex 2), "2" is cached and
            // setNightVision reads it back, so the label shows off.
            if (msg.contains("night_on") && msg.contains("OK")) {
                mMemoryCache.set(gid + "night_on_state", "" + pendingIndex);
                setNightVision();
            }
        }
    };
    private SetVideoQualityWindow menuWindowQuality;
    /**
     * Any status other than "200" restores the local nickname and closes the dialog, so the user
     * stays here and can retry;
     * "200" also leaves the screen.
     */
    private Observer<String> deviceNiKnameObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
            if (status.equals("200")) {
                if (build != null) {
                    build.dismiss();
                }
                // A nickname status of "200" leaves this screen.
                ftm.popBackStack();
            } else {
                if (account != null) {
                    account.setNickName(name);
                }
                if (build != null) {
                    build.dismiss();
                }
            }
        }
    };
    /**
     * The chosen mode is kept as pending before sending and becomes the index and is cached only
     * when deviceInfoObserver sees the device confirm it. Until then the label keeps the old value.
     */
    private View.OnClickListener itemsQualityOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            menuWindowQuality.dismiss();
            int id = v.getId();
            if (id == R.id.ip116s_popwind_one_btn) {
                pendingIndex = 0;
                sendSetNightVision(0);
            } else if (id == R.id.ip116s_popwind_two_btn) {
                pendingIndex = 1;
                sendSetNightVision(1);
            } else if (id == R.id.ip116s_popwind_three_btn) {
                pendingIndex = 2;
                sendSetNightVision(2);
            }
        }
    };

    /**
     * Runs on the thread that created the fragment. A HIDE_BUILD message both closes the dialog
     * and leaves the screen, the same as a successful rename.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HIDE_BUILD) {
                if (build != null) {
                    build.dismiss();
                }
                ftm.popBackStack();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // gid, used by findViews, must already be set by the base class, because every cache key
        // and the account lookup depend on it.
        view = inflater.inflate(R.layout.db20_frag_general, null);
        ftm = getActivity().getSupportFragmentManager();
        showActionTitle();
        initActionTitle();
        hideMainBottom();
        findViews();
        return view;
    }

    private void onLiveDataEventForever() {
        // observeForever is not tied to the lifecycle, so onLiveDataEventRemove must detach both
        // observers. onStop does this.
        LiveDataBus.get("AM_key_device_nikename_status", String.class)
                .observeForever(deviceNiKnameObserver);
        // 接收其他页面发送来的消息
        LiveDataBus.get("key_device_info_msg", ResqMsg.class)
                .observeForever(deviceInfoObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_device_nikename_status", String.class).removeObserver(deviceNiKnameObserver);
        // 接收其他页面发送来的消息
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
        // Replays immediately a close that was queued when the fragment stopped, for example when
        // the user saves an unchanged name and leaves the app within the one-second delay.
        if (hidePending) {
            hidePending = false;
            handler.sendEmptyMessage(HIDE_BUILD);
        }
        // Reloaded on every resume, so a timezone cached by another screen is picked up.
        mtimeZone = getMemoryCache().get(gid + "timezone");
        showEdit(false);
        getBattery1();
    }

    private void initActionTitle() {
        setActionTitle();
        ImageButton menu_back = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        RelativeLayout rl = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);
        menu_back.setImageResource(R.drawable.pt180_ic_left_back);
        actionCenterName = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        actionCenterName.setText(R.string.db20_general);
        actionCenterName.setVisibility(View.VISIBLE);
        // Both header buttons are routed to this fragment's onClick: back pops the stack and the
        // right image is the save button.
        menu_back.setOnClickListener(this);
        ImageButton selectMode = (ImageButton) getActivity().findViewById(R.id.db20_action_right_right_image);
        selectMode.setImageResource(R.drawable.db20_sure);
        selectMode.setVisibility(View.VISIBLE);
        selectMode.setOnClickListener(this);
    }

    private void findViews() {
        RelativeLayout linear = view.findViewById(R.id.pirLinear);
        RelativeLayout rlight = view.findViewById(R.id.db20_night_vision_rl);
        Bundle arguments = getArguments();
        // Without arguments both rows keep the visibility set in the layout. With "isFromShare"
        // true, the pir row and the night-vision row are hidden, which also prevents opening the
        // night-vision picker.
        if (arguments != null) {
            boolean is = arguments.getBoolean("isFromShare");
            if (is) {
                linear.setVisibility(View.GONE);
                rlight.setVisibility(View.GONE);
            } else {
                linear.setVisibility(View.VISIBLE);
                rlight.setVisibility(View.VISIBLE);
            }
        }
        tamp_sb = view.findViewById(R.id.db20_general_tampering_sb);
        String sptamp = getMemoryCache().get(gid + "tamper_sw");
        if (!TextUtils.isEmpty(sptamp)) {
            tamp_en = sptamp;
        }
        updateTime();
        rlight.setOnClickListener(this);
        nightVisionValue = view.findViewById(R.id.db20_night_vision_value);
        // nightVisionValue must be found before this call, because setNightVision writes the label
        // straight away.
        setNightVision();
        deviceUsername = (EditText) view.findViewById(R.id.device_username);
        generalImageName = (ImageView) view.findViewById(R.id.generalImageName);
        generalImageName.setOnClickListener(this);
        name_del = (ImageView) view.findViewById(R.id.general_delete_name);
        name_del.setOnClickListener(this);
        // account is dereferenced on the next line, so getAccount must return an account for gid
        // here.
        account = wdb70Ctrl.getAcMger().getAccount(gid);
        name = account.getNickName();
        if (!TextUtils.isEmpty(name)) {
            deviceUsername.setText(name);
        } else {
            deviceUsername.setHint(R.string.selnevik_main_add_device_db20);
        }
        showEdit(false);
        deviceUsername.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    showEdit(false);
                }
                // Returning false lets the editor's default handling of the action continue after
                // the keyboard is hidden.
                return false;
            }
        });
        deviceUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    generalImageName.setVisibility(View.GONE);
                    name_del.setVisibility(View.VISIBLE);
                }
            }
        });
        deviceUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Applied on every text change, including the clear from the delete icon and the
                // initial setText.
                FCI.limitEditTextSize(deviceUsername);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void setNightVision() {
        night_vision = mMemoryCache.get(gid + "night_on_state");
        // A missing or empty cache entry is treated as mode 0 (auto). A non-numeric string would
        // make Integer.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(night_vision)) night_vision = "0";
        LOG.e("night_Vision ============= " + night_vision);
        index = Integer.valueOf(night_vision);
        pendingIndex = index;
        switch (index) {
            case 0:
                nightVisionValue.setText(R.string.db20_night_vision_auto);
                break;
            case 1:
                nightVisionValue.setText(R.string.db20_night_vision_open);
                break;
            case 2:
                nightVisionValue.setText(R.string.db20_night_vision_off);
                break;
            // Values outside 0 to 2 still become index but leave the label text unchanged.
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        int id = v.getId();
        if (id == R.id.db20_action_menuAndback) {
            ftm.popBackStack();
        } else if (id == R.id.generalImageName) {
            showEdit(true);
        } else if (id == R.id.general_delete_name) {
            deviceUsername.setText("");
        } else if (id == R.id.db20_action_right_right_image) {
            String username = deviceUsername.getText().toString();
            // An empty or unchanged name sends no request. The dialog then closes and the screen
            // is left after 1000 ms through the handler. showBuild runs before that message is
            // handled, so build is not null when it is.
            if (TextUtils.isEmpty(username) || TextUtils.equals(username, name)) {
                handler.sendEmptyMessageDelayed(HIDE_BUILD, 1000);
            } else {
                Log.e("tag", "start to modify the name");
                if (account != null) {
                    String loginUser = wdb70Ctrl.getCache().getUsername();
                    AMpubReq.INSTANCE.setDeviceNikeName(CGI.getUacIp(), loginUser, gid, username);
                    // The nickname is set locally before the server answers. deviceNiKnameObserver
                    // puts name back on any status other than "200".
                    account.setNickName(username);
                }
            }
            imm.hideSoftInputFromWindow(deviceUsername.getWindowToken(), 0);
            // Sent on every save, whether or not the switch was changed.
            if (tamp_sb.isChecked()) {
                sendSetTamper(1);
            } else {
                sendSetTamper(0);
            }

            showBuild();
        } else if (id == R.id.db20_night_vision_rl) {
            // A new popup is built on each click, seeded with the confirmed index rather than
            // pendingIndex.
            menuWindowQuality = new SetVideoQualityWindow(getActivity(), itemsQualityOnClick, index);
            menuWindowQuality.showAtLocation((View) getActivity().findViewById(R.id.db20mainRelayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void showEdit(boolean show) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            deviceUsername.requestFocus();
            // findFocus is called after requestFocus, and the selection moves the caret to the end
            // of the current name.
            deviceUsername.findFocus();
            deviceUsername.setSelection(deviceUsername.getText().length());
            generalImageName.setVisibility(View.GONE);
            name_del.setVisibility(View.VISIBLE);
            // toggleSoftInput shows the keyboard when it is hidden, so the field opens ready for
            // typing.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.hideSoftInputFromWindow(deviceUsername.getWindowToken(), 0);
            deviceUsername.clearFocus();
            generalImageName.setVisibility(View.VISIBLE);
            name_del.setVisibility(View.GONE);
        }
    }

    private void updateTime() {
        if ("1".equals(tamp_en)) {
            tamp_sb.setChecked(true);
        } else {
            tamp_sb.setChecked(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard, holds any pending close and drops the bus observers before the
        // fragment goes to the background.
        showEdit(false);
        // The queued close is removed so it cannot pop the back stack while the fragment is
        // stopped; onResume sends it again.
        hidePending = handler.hasMessages(HIDE_BUILD);
        handler.removeMessages(HIDE_BUILD);
        onLiveDataEventRemove();
    }

    private void showBuild() {
        // Only one dialog is kept at a time: an earlier one is dismissed before a new one replaces
        // it.
        if (build != null) {
            build.dismiss();
            build = null;
        }
        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        // The layout is applied after show, once the window exists, so the dialog fills the whole
        // screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.wdb70_wifi_dialog_connecting);
        // Touching outside cannot close it, which leaves the cancel button or one of the close
        // paths.
        build.setCanceledOnTouchOutside(false);
        TextView login_wifi_others = build.findViewById(R.id.login_wifi_others);
        ProgressBar step3_progressBar = build.findViewById(R.id.step3_progressBar);
        ProgressBar progressBar = build.findViewById(R.id.progressBar_conn);
        step3_progressBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        progressBar.setMax(60);
        Button cancel = build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        cancel.setBackgroundResource(R.drawable.db20_button_blue_selector);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only the dialog. A queued HIDE_BUILD or a later status "200" still pops
                // the back stack.
                build.dismiss();
            }
        });
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds the player to the start when playback finishes, so it can be played again
            // from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Called from onResume on every resume.
     */
    public void getBattery1() {
    }
}
