/*
 * Shows and edits the settings of one camera, whose id comes from the app cache and is used as a
 * prefix for every memory-cache key read here (for example deviceId + "video_mode"). onResume and
 * each ResponseMessageIP116Event read those cached values and turn them into labels, a switch
 * state and the selection indexes kept in fields. Picks made in the popup windows update those
 * fields and labels, then send the new value through the base class's sendSet..._H methods. Other
 * rows replace content_frame with a sub-settings fragment and add the swap to the back stack.
 * getLatestfw asks a server for newer firmware and sets isUpgrade and latest_url, which the
 * firmware row and its confirmation dialog then use. The nickname is saved when leaving through
 * the title back button or onBack.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.database.Account;
import com.selnevik.event.EventMessage;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.ip116s.SetVideoFlipWindow;
import com.selnevik.ip116s.SetVideoFrequencyWindow;
import com.selnevik.ip116s.SetVideoQualityWindow;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IP116sSettingFragment extends IP116sSettingBaseFragment {
    private static final Log LOG = Log.getLog();
    private View view;
    private FragmentManager ftm;
    /**
     * Clickable setting rows; initView sets this fragment as the click listener of each, so
     * onClick dispatches on their view ids.
     */
    private RelativeLayout mNetworkConfig, video_standard_rlt, mFireWareUpdate, mTimeSetting, mSDcard, video_quality_rlt, flip_rlt,ip116s_push_message_rlt;
    private String deviceId;
    private Account account;
    private ImageButton actionBack;
    private TextView actionCenterTitleName, fireware_update_version_tv, video_frequency_tv, video_flip_tv, video_quality_tv;
    private EditText name_et;
    private ImageView et_del, new_firmware_imgv,editName_imgv;
    private Button delete_device_rlt;
    /**
     * current_Fw is the raw cached version string, while Current is only set from values that are
     * non-null, non-empty and not "FAIL", and is the version compared against the server.
     * latest_url starts empty and is filled by getLatestfw, then sent when a firmware update is
     * confirmed.
     */
    private String current_Fw, Current, latest_url = "", video_mode, mtimeZone, pirMode_status;
    private Dialog build;
    /**
     * Gates the firmware row: onResume resets it to false, and only a newer server version found
     * in getLatestfw sets it to true.
     */
    private boolean isUpgrade = false;
    /**
     * mirror and flip are 0/1 flags parsed from the cache. video_flip merges them into an index 0
     * to 3 for the flip popup; for example mirror 1 and flip 0 gives 1 (mirror only), and both 1
     * gives 3. video_frequency is 0 for 50 Hz and 1 for 60 Hz.
     */
    private int mirror = 0, flip = 0, video_flip = 0, video_frequency = 0;
    private SwitchButton motion_SwitchBtn;
    private SetVideoQualityWindow menuWindowQuality;
    private SetVideoFlipWindow menuWindowFlip;
    private SetVideoFrequencyWindow menuWindowSetVideo;
    /**
     * Runs SystemUtility.limitEditTextSize on name_et after every edit of the nickname field.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            SystemUtility.limitEditTextSize(name_et);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * When the keyboard's Done action fires, hides the keyboard and leaves edit mode. Returning
     * false lets the editor carry on with its default handling of the action.
     */
    TextView.OnEditorActionListener userNameActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId,
                                      KeyEvent event) {
            if(actionId==EditorInfo.IME_ACTION_DONE){
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromInputMethod(view.getWindowToken(), 0);
                }
                showEdit(false);
            }
            return false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout is not attached here; onCreateView returns it
        // and the fragment host adds it.
        view = inflater.inflate(R.layout.ip116s_frag_setting, null);

        // The activity's support fragment manager; onClick and the update dialog use it to replace
        // content_frame and to pop the back stack.
        ftm = getActivity().getSupportFragmentManager();

        initActionTitle();
        showActionTitle();

        initView();

        return view;
    }

    /**
     * The title bar views live in the activity layout, not in this fragment's view, so they are
     * looked up through getActivity(). Their clicks go to this fragment's onClick, where the back
     * button saves the nickname and pops the back stack.
     */
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionCenterTitleName.setText(R.string.aw1_ip116_set_setting);
        actionBack.setImageResource(R.drawable.ip116s_ic_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);
        actionCenterTitleName.setOnClickListener(this);
        actionBack.setOnClickListener(this);
    }

    /**
     * Binds every row and label, wires the listeners, and loads the device id and account that the
     * rest of the fragment depends on. It must run before onResume, which writes into these views
     * and reads deviceId.
     */
    private void initView() {
        et_del = (ImageView) view.findViewById(R.id.ip116_set_editName_del);
        mNetworkConfig = (RelativeLayout) view.findViewById(R.id.ip116s_network_config_rlt);
        video_standard_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_standard_rlt);
        mFireWareUpdate = (RelativeLayout) view.findViewById(R.id.ip116s_fireware_update_rlt);
        mTimeSetting = (RelativeLayout) view.findViewById(R.id.ip116s_time_setting_rlt);
        mSDcard = (RelativeLayout) view.findViewById(R.id.ip116s_sd_card_rlt);
        video_frequency_tv = (TextView) view.findViewById(R.id.ip116s_video_standard_tv);
        video_quality_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_quality_rlt);
        flip_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_video_flip_rlt);
        video_flip_tv = (TextView) view.findViewById(R.id.ip116s_video_flip_tv);
        video_quality_tv = (TextView) view.findViewById(R.id.ip116s_video_quality_tv);
        fireware_update_version_tv = (TextView) view.findViewById(R.id.ip116s_fireware_update_version_tv);
        name_et = (EditText) view.findViewById(R.id.ip116s_home_et);
        new_firmware_imgv = (ImageView) view.findViewById(R.id.ip116s_new_firmware_imgv);
        editName_imgv = (ImageView) view.findViewById(R.id.ip116_set_editName_imgv);
        delete_device_rlt = (Button) view.findViewById(R.id.ip116s_delete_device_rlt);
        motion_SwitchBtn = (SwitchButton) view.findViewById(R.id.ip116_motion_SwitchBtn);
        ip116s_push_message_rlt=(RelativeLayout)view.findViewById(R.id.ip116s_push_message_rlt);

        RelativeLayout ip116_motion_rlt = (RelativeLayout) view.findViewById(R.id.ip116_motion_rlt);
        editName_imgv.setColorFilter(getResources().getColor(R.color.white));
        ip116_motion_rlt.setOnClickListener(this);
        ip116s_push_message_rlt.setOnClickListener(this);
        mNetworkConfig.setOnClickListener(this);
        video_standard_rlt.setOnClickListener(this);
        mTimeSetting.setOnClickListener(this);
        mFireWareUpdate.setOnClickListener(this);
        mSDcard.setOnClickListener(this);
        video_quality_rlt.setOnClickListener(this);
        delete_device_rlt.setOnClickListener(this);
        flip_rlt.setOnClickListener(this);

        // deviceId is the prefix of every cache key used in onResume, onEventMainThread and
        // getLatestfw, and the id sent in delete and nickname requests.
        deviceId = getCache().getIP116DeviceId();
        account = acMger.getAccount(deviceId);

        // A null nickname falls back to the fixed default text, so the field is never left blank
        // when the screen opens.
        String nickName= account.getNickName();
        if(nickName!=null)
        {
            name_et.setText(nickName);
        }else
        {
            name_et.setText("HD WiFi Camera");
        }

        // Tapping the pencil icon toggles the soft keyboard and enters edit mode through
        // showEdit(true).
        editName_imgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                showEdit(true);
            }
        });
        // The clear icon empties the field. An empty name is not saved on back, because both save
        // paths skip empty text.
        et_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name_et.setText("");
            }
        });
        name_et.setOnEditorActionListener(userNameActionListener);
        name_et.addTextChangedListener(watcher);
        // While the field has focus, the pencil icon is hidden and the clear icon is shown; losing
        // focus reverses this.
        name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showEdit(hasFocus);
                if (hasFocus) {
                    editName_imgv.setVisibility(View.GONE);
                    et_del.setVisibility(View.VISIBLE);
                } else {
                    editName_imgv.setVisibility(View.VISIBLE);
                    et_del.setVisibility(View.GONE);
                }
            }
        });
        // Chooses a language-specific "new firmware" badge image. Its visibility is set only by
        // getLatestfw, when a newer version is found.
        if(SystemUtility.getLanguage().equals("es")){
            new_firmware_imgv.setImageResource(R.drawable.pt180_ic_set_update_spanish);
        }else if(SystemUtility.getLanguage().equals("fr")){
            new_firmware_imgv.setImageResource(R.drawable.pt180_ic_set_update_french);
        }else{
            new_firmware_imgv.setImageResource(R.drawable.pt180_ic_set_update);
        }

    }
    /**
     * true focuses the field, moves the cursor to the end of the text and asks for the keyboard.
     * false hides the keyboard and clears focus, which also fires the focus listener and restores
     * the pencil icon.
     */
    private void showEdit(boolean v) {
        InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v) {
            name_et.requestFocus();
            name_et.findFocus();
            name_et.setSelection(name_et.getText().length());
            inputMethodManager.showSoftInputFromInputMethod(name_et.getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
            name_et.clearFocus();
        }
    }

    /**
     * Re-reads all cached device state each time the screen becomes visible, so values changed in
     * sub-screens show up on return. It also sets the selection indexes the popups open with.
     */
    @Override
    public void onResume() {
        super.onResume();
        mtimeZone = getMemoryCache().get(deviceId + "timezone");

        current_Fw = mMemoryCache.get(deviceId + "fw_version");
        fireware_update_version_tv.setText(current_Fw);
        // Only a usable version string replaces Current; a "FAIL" or empty value leaves the last
        // good version in place for the comparison.
        if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL") && current_Fw.length() != 0) {
            Current = current_Fw;
        }
        // Cleared before a new check so a result from an earlier visit cannot enable the firmware
        // row.
        isUpgrade = false;

        String video_freq = mMemoryCache.get(deviceId + "video_freq");
        // "0" means 50 Hz, and any other non-empty value is treated as 60 Hz; a missing or empty
        // value leaves both the label and video_frequency unchanged.
        if (video_freq != null && video_freq.length() != 0) {
            if (video_freq.equals("0")) {
                video_frequency = 0;
                video_frequency_tv.setText(R.string.ip116_frequency_50hz);
            } else {
                video_frequency = 1;
                video_frequency_tv.setText(R.string.ip116_frequency_60hz);
            }
        }

        video_mode = mMemoryCache.get(deviceId + "video_mode");
        if (video_mode != null && !video_mode.isEmpty()) {
            // Integer.valueOf throws NumberFormatException on a non-numeric value. Numbers other
            // than 0, 1 and 2 leave the quality label unchanged.
            int video = Integer.valueOf(video_mode);
            if (video == 2) {
                video_quality_tv.setText(R.string.aw1_ip116_high);
            } else if (video == 1) {
                video_quality_tv.setText(R.string.aw1_ip116_medium);
            } else if (video == 0) {
                video_quality_tv.setText(R.string.aw1_ip116_low);
            }
        }
        // A missing or empty key keeps the previous mirror or flip value rather than resetting it
        // to 0.
        String mirroStr = mMemoryCache.get(deviceId + "mirror_state");
        String flipStr = mMemoryCache.get(deviceId + "flip_state");
        if (mirroStr != null && !mirroStr.isEmpty()) {
            mirror = Integer.valueOf(mirroStr);
        }
        if (flipStr != null && !flipStr.isEmpty()) {
            flip = Integer.valueOf(flipStr);
        }
        // Maps the two flags to a popup index and label. Flag values outside 0 and 1 match no
        // branch, leaving video_flip and the label as they were.
        if (mirror == 0 && flip == 0) {
            video_flip = 0;
            video_flip_tv.setText(R.string.ip116_flip_tv_normal);
        } else if (mirror == 1 && flip == 0) {
            video_flip = 1;
            video_flip_tv.setText(R.string.ip116_flip_tv_mirror);
        } else if (mirror == 0 && flip == 1) {
            video_flip = 2;
            video_flip_tv.setText(R.string.ip116_flip_tv_flip);
        } else if (mirror == 1 && flip == 1) {
            video_flip = 3;
            video_flip_tv.setText(R.string.ip116_flip_tv_flip_mirror);
        }

        // Only "0" and "1" move the motion switch; any other value leaves it as it is.
        pirMode_status = mMemoryCache.get(deviceId + "pir_sn_mode");
        if (pirMode_status != null) {
            if (pirMode_status.equals("0")) {
                motion_SwitchBtn.setChecked(false);
            } else if (pirMode_status.equals("1")) {
                motion_SwitchBtn.setChecked(true);
            }
        }

        // The firmware check runs only when some version string is cached, even "FAIL", in which
        // case Current may still be unset.
        if (current_Fw != null) {
            getLatestfw();
        }
    }

    /**
     * showEdit(false) runs first so a pending nickname edit ends and the keyboard hides before any
     * navigation or popup. A transaction is begun on every click, but only the navigation cases
     * commit it.
     */
    @Override
    public void onClick(View v) {
        showEdit(false);
        FragmentTransaction ft = ftm.beginTransaction();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.ip116s_network_config_rlt:
                ft.replace(R.id.content_frame, new IP116sNetworkConfigurationFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.ip116_motion_rlt:
                    ft.replace(R.id.content_frame, new IP116sMotionSeneorFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();
                break;
                case R.id.ip116s_push_message_rlt:
                    ft.replace(R.id.content_frame, new IP116sPushMessFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();
                    break;
            case R.id.ip116s_video_flip_rlt:
                // The popup receives the current index so it can mark the active choice, and
                // reports the user's pick to itemsFlipOnClick.
                menuWindowFlip = new SetVideoFlipWindow(getActivity(), itemsFlipOnClick, video_flip);
                menuWindowFlip.showAtLocation(getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity
                        .CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ip116s_video_standard_rlt:
                menuWindowSetVideo = new SetVideoFrequencyWindow(getActivity(), itemsOnClick, video_frequency);
                menuWindowSetVideo.showAtLocation(getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity
                        .CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ip116s_time_setting_rlt:
                ft.replace(R.id.content_frame, new IP116sDeviceTimeFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.ip116s_fireware_update_rlt:
                // Does nothing until getLatestfw has found newer firmware.
                if (isUpgrade) {
                    update(0);
                }
                break;
            case R.id.ip116s_sd_card_rlt:
                ft.replace(R.id.content_frame, new IP116sSdCardManageFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
                break;
            case R.id.ip116s_video_quality_rlt:
                menuWindowQuality = new SetVideoQualityWindow(getActivity(), itemsQualityOnClick, video_mode);
                menuWindowQuality.showAtLocation(getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity
                        .CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ip116s_title_left_imgb:
                // Saves a non-empty nickname both remotely and on the account, then hides the
                // keyboard and pops this fragment off the back stack.
                String text = name_et.getText().toString();
                if (text != null && !text.isEmpty() && account != null) {
                    try {
                        SystemUtility.deviceNikeName(text, deviceId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    account.setNickName(text);
                }
                imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
                ftm.popBackStack();

                break;
            case R.id.ip116s_delete_device_rlt:
                update(1);
                break;
        }
    }

    /**
     * Type 0 confirms a firmware update and Type 1 confirms deleting the device. The highlighted
     * button style goes to "yes" for the update and to "no" for the delete.
     */
    private void update(final int Type) {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving a full-width dialog only as tall as
        // its content.
        window.setLayout(-1, -2);
        window.setContentView(R.layout.ip116s_formatsd_dialog);
        Button left = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button right = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView tv_title = (TextView) build.findViewById(R.id.prv_warning);
        TextView tv_content = (TextView) build.findViewById(R.id.dialog_tv);
        right.setText(R.string.selnevik_yes);
        left.setText(R.string.selnevik_no);
        if (Type == 0) {
            tv_title.setText(R.string.aw1s_ip116_firmware_update);
            tv_content.setText(R.string.ip116_set_other_update_device2);
            left.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_prev_bg));
            left.setTextColor(getResources().getColor(R.color.aw1s_bt_gray));
            right.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_next_bg));
            right.setTextColor(getResources().getColor(R.color.white));
        } else if (Type == 1) {
            tv_title.setText(R.string.ip116_setting_delete_device);
            tv_content.setText(R.string.ip116s_set_del_device2);
            right.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_prev_bg));
            right.setTextColor(getResources().getColor(R.color.aw1s_bt_gray));
            left.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_next_bg));
            left.setTextColor(getResources().getColor(R.color.white));
        }

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the URL found by getLatestfw to the device, then shows the update fragment
                // and adds it to the back stack.
                if (Type == 0) {
                    FragmentTransaction ft = ftm.beginTransaction();
                    sendSetFirmwareUpdate_H(latest_url);
                    ft.replace(R.id.content_frame, new IP116sFirewareUpdateFragment());
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();
                } else if (Type == 1) {
                    // Starts the server-side delete, which runs asynchronously, then tears down
                    // the local state at once without waiting for its reply: it stops MQTT for the
                    // device, removes the push subscription, clears the cached device id, removes
                    // the account and closes the activity.
                    String email = mApp.getCache().getUsername();
                    delDevice(deviceId, email);
                    NativeAgent.destroyMqtt(deviceId);
                    SystemUtility.sendPsbUserRemoveSub(deviceId);
                    getCache().setIP116DeviceId("");
                    acMger.removeAccount(account);
                    getActivity().finish();
                }
                build.dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for bus events; onDestroy unregisters, so events are delivered for the whole
        // time the fragment exists.
        EventBusFactory.getInstance().register(this);
    }

    public void onEvent(EventMessage msg) {

    }

    /**
     * Invoked on the main thread so the views can be updated directly. It refreshes the labels,
     * the mirror and flip flags and the motion switch from the cache as onResume does, but leaves
     * video_frequency and video_flip unchanged, so the popups keep the index set at the last
     * onResume or pick.
     */
    public void onEventMainThread(ResponseMessageIP116Event msg) {
        current_Fw = mMemoryCache.get(deviceId + "fw_version");
        fireware_update_version_tv.setText(current_Fw);
        if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL") && current_Fw.length() != 0) {
            Current = current_Fw;
        }

        String video_freq = mMemoryCache.get(deviceId + "video_freq");
        if (video_freq != null && video_freq.length() != 0) {
            if (video_freq.equals("0")) {
                video_frequency_tv.setText(R.string.ip116_frequency_50hz);
            } else {
                video_frequency_tv.setText(R.string.ip116_frequency_60hz);
            }
        }

        video_mode = mMemoryCache.get(deviceId + "video_mode");
        if (video_mode != null && !video_mode.isEmpty()) {
            int video = Integer.valueOf(video_mode);
            if (video == 2) {
                video_quality_tv.setText(R.string.aw1_ip116_high);
            } else if (video == 1) {
                video_quality_tv.setText(R.string.aw1_ip116_medium);
            } else if (video == 0) {
                video_quality_tv.setText(R.string.aw1_ip116_low);
            }
        }
        String mirrorStr = mMemoryCache.get(deviceId + "mirror_state");
        String flipStr = mMemoryCache.get(deviceId + "flip_state");
        if (mirrorStr != null && !mirrorStr.isEmpty()) {
            mirror = Integer.valueOf(mirrorStr);
        }
        if (flipStr != null && !flipStr.isEmpty()) {
            flip = Integer.valueOf(flipStr);
        }
        if (mirror == 0 && flip == 0) {
            video_flip_tv.setText(R.string.ip116_flip_tv_normal);
        } else if (mirror == 1 && flip == 0) {
            video_flip_tv.setText(R.string.ip116_flip_tv_mirror);
        } else if (mirror == 0 && flip == 1) {
            video_flip_tv.setText(R.string.ip116_flip_tv_flip);
        } else if (mirror == 1 && flip == 1) {
            video_flip_tv.setText(R.string.ip116_flip_tv_flip_mirror);
        }
        pirMode_status = mMemoryCache.get(deviceId + "pir_sn_mode");
        if (pirMode_status != null) {
            if (pirMode_status.equals("0")) {
                motion_SwitchBtn.setChecked(false);
            } else if (pirMode_status.equals("1")) {
                motion_SwitchBtn.setChecked(true);
            }
        }

    }

    /**
     * Builds a version-info URL from the device id and cached version and fetches it with a client
     * that uses the app's SSL socket factory. The reply may reveal newer firmware, which shows the
     * badge, sets isUpgrade and stores the download URL.
     */
    public void getLatestfw() {
        String url = SystemUtility.getfwInfo(deviceId, current_Fw);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String strInfo = new String(responseBody);
                // The shared uploading dialog is closed on every successful reply, before parsing,
                // so a parse error cannot leave it open.
                SelnevikDialog.showUploading.close();
                try {
                    JSONObject jsonObject = new JSONObject(strInfo);
                    // "mcuFW" holds a JSON document as a string, so it is parsed a second time
                    // before its keys are read.
                    strInfo = jsonObject.getString("mcuFW");

                    JSONObject strInfo2 = new JSONObject(strInfo);
                    Iterator it = strInfo2.keys();
                    while (it.hasNext()) {
                        String key = it.next().toString();
                        if (key.equals("fwVer")) {
                            String value = strInfo2.getString(key);
                            if (value.isEmpty()) {
                            } else {
                                // The badge and isUpgrade are set only when compareVersion returns
                                // -1 or less for the current and server versions; an empty fwVer
                                // is skipped.
                                if (SystemUtility.compareVersion(Current, value) <= -1L) {
                                    new_firmware_imgv.setVisibility(View.VISIBLE);
                                    isUpgrade = true;
                                }
                            }
                        } else if (key.equals("summary")) {
                            // summary and forceUpdate are read only; their values are not used.
                            strInfo2.getString(key);
                        } else if (key.equals("forceUpdate")) {
                            strInfo2.getString(key);
                        } else if (key.equals("url")) {
                            String value = strInfo2.getString(key);
                            latest_url = value;
                        }
                    }
                } catch (JSONException e1) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // On failure the uploading dialog is closed only when the failed response has
                    // a body.
                    if(responseBody!=null){
                        SelnevikDialog.showUploading.close();
                    }
            }
        });
    }

    /**
     * Frequency popup: the second button picks 50 Hz (0) and the third picks 60 Hz (1). The label
     * and field change before the command is sent, so the screen shows the choice without waiting
     * for the device.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindowSetVideo.dismiss();
            int id = v.getId();
            switch (id) {
                case R.id.ip116s_popwind_two_btn:
                    video_frequency = 0;
                    video_frequency_tv.setText(R.string.ip116_frequency_50hz);
                    sendSetVideoFrep_H(video_frequency);
                    break;
                case R.id.ip116s_popwind_three_btn:
                    video_frequency = 1;
                    video_frequency_tv.setText(R.string.ip116_frequency_60hz);
                    sendSetVideoFrep_H(video_frequency);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Flip popup: buttons one to four select indexes 0 to 3 and send the matching mirror and flip
     * pair to the device.
     */
    private View.OnClickListener itemsFlipOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindowFlip.dismiss();
            int id = v.getId();

            switch (id) {
                case R.id.ip116s_popwind_one_btn:
                    // This case sends 0,0 directly and leaves the mirror and flip fields unchanged
                    // until the next cache read.
                    video_flip = 0;
                    video_flip_tv.setText(R.string.ip116_flip_tv_normal);
                    sendSetMirrorFlip_H(0, 0);
                    break;
                case R.id.ip116s_popwind_two_btn:
                    video_flip = 1;
                    video_flip_tv.setText(R.string.ip116_flip_tv_mirror);
                    mirror = 1;
                    flip = 0;
                    sendSetMirrorFlip_H(mirror, flip);
                    break;
                case R.id.ip116s_popwind_three_btn:
                    video_flip = 2;
                    video_flip_tv.setText(R.string.ip116_flip_tv_flip);
                    mirror = 0;
                    flip = 1;
                    sendSetMirrorFlip_H(mirror, flip);
                    break;
                case R.id.ip116s_popwind_four_btn:
                    video_flip = 3;
                    video_flip_tv.setText(R.string.ip116_flip_tv_flip_mirror);
                    mirror = 1;
                    flip = 1;
                    sendSetMirrorFlip_H(mirror, flip);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Quality popup ordering runs from high to low: button one sends mode 2, button two sends 1
     * and button three sends 0. video_mode stays a string so it can be passed straight back to the
     * popup.
     */
    private View.OnClickListener itemsQualityOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindowQuality.dismiss();
            int id = v.getId();

            switch (id) {
                case R.id.ip116s_popwind_one_btn:
                    video_mode = "2";
                    video_quality_tv.setText(R.string.aw1_ip116_high);
                    sendSetVideoMode_H(2);
                    break;
                case R.id.ip116s_popwind_two_btn:
                    video_mode = "1";
                    video_quality_tv.setText(R.string.aw1_ip116_medium);
                    sendSetVideoMode_H(1);
                    break;
                case R.id.ip116s_popwind_three_btn:
                    video_mode = "0";
                    video_quality_tv.setText(R.string.aw1_ip116_low);
                    sendSetVideoMode_H(0);
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Sends the delete request for the device and, on a non-null reply, logs it and posts
     * GetDeviceList with the cached credentials so the device list is reloaded. The activity is
     * captured before the request because the caller finishes it right after. A failed request is
     * ignored.
     */
    public void delDevice(String deviceId, final String email) {
        final FragmentActivity activity = getActivity();
        String url = SystemUtility.delteDevice2(email, deviceId);
        AsyncHttpClient c1 = new AsyncHttpClient();

        c1.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        c1.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                if (responseBody == null)
                    return;
                String respStr = new String(responseBody);
                LOG.i("dle Device request" + respStr);
                String passwd = mApp.getCache().getPassword();
                EventBusFactory.postEvent(new GetDeviceList(activity, email, passwd));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * Hardware back saves the nickname the same way the title back button does, then defers to the
     * base class for the return value.
     */
    @Override
    public boolean onBack() {
        String text = name_et.getText().toString();
        if (text != null && !text.isEmpty() && account != null) {
            try {
                SystemUtility.deviceNikeName(text, deviceId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            account.setNickName(text);
        }
        return super.onBack();
    }

    /**
     * Hides the keyboard and leaves edit mode when the screen stops, so it does not stay open over
     * the next screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        showEdit(false);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromInputMethod(view.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusFactory.getInstance().unregister(this);
    }

}
