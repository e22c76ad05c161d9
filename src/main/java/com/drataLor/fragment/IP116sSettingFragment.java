/*
 * Shows and edits the settings of one camera, whose id comes from the cache's IP116 gid, as a
 * fragment inside the activity's content frame. onCreateView inflates the layout and wires the
 * activity's title bar and each row. onResume then fills the labels from the memory cache, keyed
 * by device id plus a suffix, and asks for the latest firmware. Replies come back through
 * LiveDataBus observers attached in onResume and detached in onStop: device info messages refresh
 * the labels, firmware replies flag an upgrade, and deletion events refresh the device list. Row
 * taps open popups that send new video settings, push sub-screens onto the back stack, or open a
 * confirm dialog for firmware update or device removal, and leaving saves the nickname.
 */
package com.drataLor.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.am.AMpubReq;
import com.base.am.mode.LateFwBean;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.GetUUID;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.SetVideoFlipWindow;
import com.drataLor.SetVideoFrequencyWindow;
import com.drataLor.SetVideoQualityWindow;
import com.view.SwitchButton;

/**
 * Relies on inherited members such as getCache, getMemoryCache, mMemoryCache, the sendSet..._H
 * senders and onBack; the fragment itself is the View.OnClickListener given to the title bar and
 * each row.
 */
public class IP116sSettingFragment extends IP116sSettingBaseFragment {
    private static final Log LOG = Log.getLog();
    private View view;
    private Account account;
    private TextView actionCenterTitleName;
    private RelativeLayout mNetworkConfig, video_standard_rlt, mFireWareUpdate, mTimeSetting, mSDcard, flip_rlt;
    private ImageButton actionBack;
    private FragmentManager ftm;
    private EditText name_et;
    private ImageView new_firmware_imgv, editName_imgv, et_del;
    private Button delete_device_rlt;
    private String deviceId;
    private String mtimeZone;
    private String current_Fw;
    /**
     * Starts empty and is replaced by each firmware reply; the update dialog sends whatever value
     * it holds when confirmed.
     */
    private String latest_url = "";
    /**
     * Gates the firmware row: tapping it opens the update dialog only while true. onResume clears
     * it and lateFwObserver sets it when the device reports an older version.
     */
    private boolean isUpgrade = false;
    /**
     * Last firmware version that was non-null, non-empty and not "FAIL". It is the first argument
     * to the version comparison and keeps its old value when a later read is invalid.
     */
    private String Current;
    private SetVideoQualityWindow menuWindowQuality;
    private SetVideoFrequencyWindow menuWindowSetVideo;
    private SetVideoFlipWindow menuWindowFlip;
    /**
     * mirror and flip hold the 0/1 states from the cache. video_flip combines them as mirror + 2 *
     * flip, so mirror 1 with flip 1 gives 3, and the flip popup opens at that index. mode is the
     * parsed quality level: 2 high, 1 medium, 0 low.
     */
    private int mirror = 0,flip = 0,video_flip = 0,mode = 0;
    /**
     * Index for the frequency popup: 0 for 50 Hz, 1 for 60 Hz.
     */
    private int video_frequency = 0;
    /**
     * Last cached frequency string applied to the label; deviceInfoMsg compares against it to skip
     * unchanged values.
     */
    private String video_freq;
    private SwitchButton motion_SwitchBtn;
    private String pirMode_status;
    private RelativeLayout ip116s_push_message_rlt,video_quality_rlt;
    private Dialog build;
    /**
     * Quality as text, passed to the quality popup as is; the popup's handler writes this field
     * without touching mode.
     */
    private String video_mode;
    private TextView video_flip_tv,video_quality_tv,video_frequency_tv,fireware_update_version_tv;

    /**
     * Forwards each device info event to deviceInfoMsg; it is registered with observeForever, so
     * it keeps firing until onLiveDataEventRemove runs.
     */
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg s) {
            deviceInfoMsg(s);
        }
    };

    /**
     * After a device deletion event, requests the account's device list again with the cached
     * username and the UAC address and token; the payload string is not read.
     */
    private Observer<String> delDeviceObserver =new Observer<String>() {
        @Override
        public void onChanged(@Nullable String o) {
            String username = IP116sCtrl.getCache().getUsername();
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), username);
        }
    };

    private Observer<LateFwBean> lateFwObserver =new Observer<LateFwBean>() {
        @Override
        public void onChanged(@Nullable LateFwBean bean) {
            String fw_vet = bean.getFwVer();
            latest_url = bean.getLatestUrl();
            bean.getForceUpdate();
            bean.getDeviceId();
            bean.getCurVer();
            if (latest_url != null && !"".equals(fw_vet)) {
                // Compares the stored Current against the reported version; only a result of -1 or
                // lower shows the new-firmware badge and enables the update dialog. Nothing in
                // this observer clears either again.
                long i = FCI.compareVersion(Current, fw_vet);
                if (i <= -1) {
                    new_firmware_imgv.setVisibility(View.VISIBLE);
                    isUpgrade = true;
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
        // Inflated with no parent, so the root's layout_ attributes from the layout file are not
        // applied.
        view = inflater.inflate(R.layout.ip116s_frag_setting,  null);
        // Uses the activity's support fragment manager, so sub-screens replace content_frame in
        // the activity and popBackStack returns here.
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        showActionTitle();
        // initView must run after the inflate above because it looks up each row inside view.
        initView();
        return view;
    }

    /**
     * observeForever is not tied to a lifecycle, so without this removal the observers would keep
     * updating a stopped fragment.
     */
    private void onLiveDataEventRemove(){
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
        LiveDataBus.get("AM_key_del_device", String.class).removeObserver(delDeviceObserver);
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).removeObserver(lateFwObserver);
    }

    /**
     * Attached in onResume and removed in onStop, so the fragment only gets events between those
     * calls.
     */
    private void onLiveDataEventForever(){
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
        LiveDataBus.get("AM_key_del_device", String.class).observeForever(delDeviceObserver);
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).observeForever(lateFwObserver);
    }

    /**
     * The title bar widgets live in the activity layout, not in this fragment's view, so they are
     * looked up through getActivity(); onClick handles the back button by its id.
     */
    private void initActionTitle() {
        setActionTitle();
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(
                R.id.ip116s_title_center_tv);

        actionCenterTitleName.setText(R.string.aw1_ip116_set_setting);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);

        actionCenterTitleName.setOnClickListener(this);
        actionBack.setOnClickListener(this);
    }

    private void initView() {
        et_del = (ImageView) view.findViewById(R.id.ip116_set_editName_del);
        mNetworkConfig = (RelativeLayout) view
                .findViewById(R.id.ip116s_network_config_rlt);
        video_standard_rlt = (RelativeLayout) view
                .findViewById(R.id.ip116s_video_standard_rlt);
        mFireWareUpdate = (RelativeLayout) view
                .findViewById(R.id.ip116s_fireware_update_rlt);
        mTimeSetting = (RelativeLayout) view
                .findViewById(R.id.ip116s_time_setting_rlt);
        mSDcard = (RelativeLayout) view
                .findViewById(R.id.ip116s_sd_card_rlt);

        //hd模式选择
        video_frequency_tv = (TextView)view.findViewById(R.id.ip116s_video_standard_tv);
        video_quality_rlt = (RelativeLayout)view.findViewById(R.id.ip116s_video_quality_rlt);
        flip_rlt = (RelativeLayout)view.findViewById(R.id.ip116s_video_flip_rlt);
        video_flip_tv = (TextView) view.findViewById(R.id.ip116s_video_flip_tv);
        video_quality_tv = (TextView) view.findViewById(R.id.ip116s_video_quality_tv);
        fireware_update_version_tv = (TextView) view.findViewById(R.id.ip116s_fireware_update_version_tv);
        name_et = (EditText) view.findViewById(R.id.ip116s_home_et);
        new_firmware_imgv = (ImageView) view.findViewById(R.id.ip116s_new_firmware_imgv);
        editName_imgv = (ImageView) view.findViewById(R.id.ip116_set_editName_imgv);
        delete_device_rlt = (Button) view.findViewById(R.id.ip116s_delete_device_rlt);
        motion_SwitchBtn = (SwitchButton)view.findViewById(R.id.ip116_motion_SwitchBtn);
        ip116s_push_message_rlt = (RelativeLayout)view.findViewById(R.id.ip116s_push_message_rlt);
        // Kept local because this row only needs a listener and, for the alternate theme, a
        // background.
        RelativeLayout pir_rlt = (RelativeLayout)view.findViewById(R.id.ip116_motion_rlt);

        editName_imgv.setColorFilter(getResources().getColor(R.color.color_FFFFFFFF)); //设置图片颜色


        pir_rlt.setOnClickListener(this);
        ip116s_push_message_rlt.setOnClickListener(this);
        mNetworkConfig.setOnClickListener(this);
        video_standard_rlt.setOnClickListener(this);
        mTimeSetting.setOnClickListener(this);
        mFireWareUpdate.setOnClickListener(this);
        mSDcard.setOnClickListener(this);
        video_quality_rlt.setOnClickListener(this);
        delete_device_rlt.setOnClickListener(this);
        flip_rlt.setOnClickListener(this);
        // When APP_PACKAGT_NAME is 3, each row, plus the name row, takes the
        // ip116s_set_selector_era background.
        if (appConfig.APP_PACKAGT_NAME == 3) {
            RelativeLayout home_rlt = (RelativeLayout) view.findViewById(R.id.ip116s_home_rlt);
            home_rlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            pir_rlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            video_standard_rlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            ip116s_push_message_rlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            mNetworkConfig.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            mTimeSetting.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            mFireWareUpdate.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            mSDcard.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            video_quality_rlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            flip_rlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
        }

        // This id keys every memory cache lookup and every request below.
        deviceId = getCache().getIP116Gid();
        account = IP116sCtrl.getAcMger().getAccount(deviceId);
        // Falls back to the fixed label when there is no account or no nickname; if an account
        // exists, that label is what back navigation then saves as the nickname.
        if (account != null && account.getNickName() != null) {
            name_et.setText(account.getNickName());
        } else {
            name_et.setText("HD WiFi Camera");
        }

        editName_imgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager =
                        (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, then focuses the field with the cursor at the end.
                inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                showEdit(true);
            }
        });

        et_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                name_et.setText("");
            }
        });
        name_et.setOnEditorActionListener(userNameActionListener);
        name_et.addTextChangedListener(watcher);
        // Focus drives the edit state. While focused, the pencil icon is hidden and the clear icon
        // shown; losing focus reverses that and hides the keyboard through showEdit(false).
        name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                showEdit(hasFocus);
                if(hasFocus){
                    editName_imgv.setVisibility(View.GONE);
                    et_del.setVisibility(View.VISIBLE);
                }else{
                    editName_imgv.setVisibility(View.VISIBLE);
                    et_del.setVisibility(View.GONE);
                }
            }
        });
        // Picks the badge image by language code: es and fr have their own images, and any other
        // code gets the default.
        if (FCI.getLanguage(getActivity()).equals("es")) {

            new_firmware_imgv.setImageResource(R.drawable.pt180_ic_set_update_spanish);
        }else if(FCI.getLanguage(getContext()).equals("fr")){
            new_firmware_imgv.setImageResource(R.drawable.pt180_ic_set_update_french);
        }
        else {
            new_firmware_imgv.setImageResource(R.drawable.pt180_ic_set_update);
        }
    }

    /**
     * With true, focuses the name field and puts the cursor after the last character, for example
     * at 14 for "HD WiFi Camera". With false, hides the keyboard for the field's window and drops
     * focus, which fires the focus listener and swaps the icons back.
     */
    private void showEdit(boolean show) {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            name_et.requestFocus();
            name_et.findFocus();
            name_et.setSelection(name_et.getText().length());
            imm.showSoftInputFromInputMethod(name_et.getWindowToken(), 0);   // 显示输入框
        } else {
            imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0); //强制隐藏键盘
            name_et.clearFocus();
        }
    }

    /**
     * Registers the observers, then reloads each label from the memory cache so values changed on
     * sub-screens show on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
        mtimeZone = getMemoryCache().get(deviceId+"timezone");

        current_Fw = mMemoryCache.get(deviceId+"fw_version");
        fireware_update_version_tv.setText(current_Fw);
        // Only a non-null, non-empty version other than "FAIL" (in any case) replaces Current; the
        // label shows the raw cached text either way.
        if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL") && current_Fw.length() != 0) {
            Current = current_Fw;
        }
        // Reset before the new firmware query so a result from an earlier visit cannot open the
        // update dialog; lateFwObserver sets it again if the reply is newer.
        isUpgrade = false;

        String video_freq = mMemoryCache.get(deviceId+"video_freq");
        if (video_freq != null && video_freq.length() != 0) {
            this.video_freq = video_freq;
            // Only "0" means 50 Hz; any other non-empty value, such as "1", is shown as 60 Hz with
            // index 1.
            if (video_freq.equals("0")) {
                video_frequency = 0;
                video_frequency_tv.setText(R.string.ip116_frequency_50hz);
            } else {
                video_frequency = 1;
                video_frequency_tv.setText(R.string.ip116_frequency_60hz);
            }
        }

        video_mode = mMemoryCache.get(deviceId+"video_mode");
        if(video_mode != null && !video_mode.isEmpty()){
            // Parsed even when the value is not 0, 1 or 2; in that case mode changes but the label
            // keeps its previous text.
            mode = Integer.valueOf(video_mode);
            if (mode == 2) {
                video_quality_tv.setText(R.string.aw1_ip116_high);
            } else if(mode == 1){
                video_quality_tv.setText(R.string.aw1_ip116_medium);
            } else if(mode == 0){
                video_quality_tv.setText(R.string.aw1_ip116_low);
            }
        }
        String mirrorState = mMemoryCache.get(deviceId+"mirror_state");
        String flipState = mMemoryCache.get(deviceId+"flip_state");

        if(mirrorState != null && !mirrorState.isEmpty()){
            mirror = Integer.valueOf(mirrorState);
        }

        if(flipState != null && !flipState.isEmpty()){
            flip = Integer.valueOf(flipState);
        }

        // Maps the two bits to the flip popup index, e.g. mirror 0 and flip 1 give index 2 and the
        // flip label. Values outside 0/1 leave the index and label unchanged.
        if(mirror == 0 && flip == 0){
            video_flip = 0;
            video_flip_tv.setText(R.string.ip116_flip_tv_normal);
        }else if(mirror == 1 && flip == 0){
            video_flip = 1;
            video_flip_tv.setText(R.string.ip116_flip_tv_mirror);
        }else if(mirror == 0 && flip == 1){
            video_flip = 2;
            video_flip_tv.setText(R.string.ip116_flip_tv_flip);
        }else if(mirror == 1 && flip == 1){
            video_flip = 3;
            video_flip_tv.setText(R.string.ip116_flip_tv_flip_mirror);
        }

        pirMode_status = mMemoryCache.get(deviceId+"pir_sn_mode");
        // Only "0" and "1" change the switch; a missing or other value leaves it as it was.
        if(pirMode_status != null){
            if(pirMode_status.equals("0")){
                motion_SwitchBtn.setChecked(false);
            }else if(pirMode_status.equals("1")){
                motion_SwitchBtn.setChecked(true);
            }
        }

        // The query is sent only when a cached version exists; lateFwObserver handles the reply.
        if (current_Fw != null) {
            getLatestfw();
        }
    }

    /**
     * Each tap first ends name editing, then dispatches by view id. The transaction is begun for
     * every id but committed only by the branches that open a sub-screen.
     */
    @Override
    public void onClick(View v) {
        showEdit(false);
        FragmentTransaction ftt = ftm.beginTransaction();
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        int id = v.getId();
        if (id == R.id.ip116s_title_left_imgb) {
            // Saves the nickname only when it is non-empty and an account exists, updating both
            // the server and the local account, then pops this fragment off the back stack. onBack
            // applies the same save rule.
            String nick_name = name_et.getText().toString();
            if (nick_name != null && !nick_name.isEmpty() && account != null) {
                String username = IP116sCtrl.getCache().getUsername();
                AMpubReq.INSTANCE.setDeviceNikeName(CGI.getUacIp(), username, deviceId, nick_name);
                account.setNickName(nick_name);
            }
            imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0); //强制隐藏键盘
            ftm.popBackStack();
        } else if (id == R.id.ip116s_video_flip_rlt) {
            // Each popup is created anew with the current index, so it opens at the last known
            // choice, and is anchored at the bottom of the activity's RelativeLayout01.
            menuWindowFlip = new SetVideoFlipWindow(
                    getActivity(), itemsFlipOnClick,video_flip);
            menuWindowFlip.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.ip116s_video_quality_rlt) {
            // The quality popup takes the string video_mode, not the int mode.
            menuWindowQuality = new SetVideoQualityWindow(
                    getActivity(), itemsQualityOnClick,video_mode);
            menuWindowQuality.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.ip116s_video_standard_rlt) {
            menuWindowSetVideo = new SetVideoFrequencyWindow(
                    getActivity(), itemsOnClick,video_frequency);
            menuWindowSetVideo.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.ip116s_network_config_rlt) {
            ftt.replace(R.id.content_frame, new IP116sNetworkConfigurationFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.ip116s_time_setting_rlt) {
            ftt.replace(R.id.content_frame, new IP116sDeviceTimeFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.ip116s_push_message_rlt) {
            ftt.replace(R.id.content_frame, new IP116sPushMessFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.ip116s_fireware_update_rlt) {
            // If no newer firmware has been reported since the last resume, tapping this row does
            // nothing.
            if(isUpgrade){
                update(0);
            }
        } else if (id == R.id.ip116s_sd_card_rlt) {
            ftt.replace(R.id.content_frame, new IP116sSdCardManageFragment());
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ftt.addToBackStack(null);
            ftt.commit();
        } else if (id == R.id.ip116s_delete_device_rlt) {
            // Deletion goes through the confirmation dialog first.
            update(1);
        } else if (id == R.id.ip116_motion_rlt) {
            IP116sMotionSeneorFragment fm = new IP116sMotionSeneorFragment();
            ftt.replace(R.id.content_frame, fm);
            ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ftt.addToBackStack(null);
            ftt.commit();
        }
    }

    /**
     * Builds a yes/no dialog: type 0 confirms a firmware update and type 1 a device deletion. The
     * button listeners capture type, so the dialog acts on the choice that opened it.
     */
    private void update(final int type) {

        // Kept in a field so the button listeners can dismiss it.
        build = new Dialog(getActivity(), R.style.dialog);
        // Shown before the window is sized and given its content; the layout's views are then
        // found through the dialog.
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,  WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);
        Button cancle_but = (Button)build.findViewById(R.id.custom_dialog_cancel_1);
        Button ok_but = (Button)build.findViewById(R.id.custom_dialog_ok_1);

        TextView mTv = (TextView)build.findViewById(R.id.prv_warning);
        TextView homesizeTv = (TextView)build.findViewById(R.id.dialog_tv);
        ok_but.setText(R.string.selnevik_yes);
        cancle_but.setText(R.string.selnevik_no);
        if (appConfig.APP_PACKAGT_NAME == 6) {
            ok_but.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        }else {
            ok_but.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        // For firmware, the yes button gets the highlighted style. For deletion the styles swap,
        // so no is highlighted and yes is greyed.
        if(type == 0){
            mTv.setText(R.string.aw1s_ip116_firmware_update);
            homesizeTv.setText(R.string.ip116_set_other_update_device2);
            cancle_but.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.aw1_selector_btn_prev_bg));
            cancle_but.setTextColor(getResources().getColor(R.color.color_a0a0a0));
            ok_but.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.aw1_selector_btn_next_bg));
            ok_but.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));

        }else if(type == 1){
            mTv.setText(R.string.ip116_setting_delete_device);
            homesizeTv.setText(R.string.ip116s_set_del_device2);
            ok_but.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.aw1_selector_btn_prev_bg));
            ok_but.setTextColor(getResources().getColor(R.color.color_a0a0a0));
            cancle_but.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.aw1_selector_btn_next_bg));
            cancle_but.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        }
        cancle_but.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                build.dismiss();
            }
        });

        ok_but.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Sends the update with the URL from the last firmware reply, then opens the
                // progress screen on the back stack.
                if (type == 0) {
                    FragmentTransaction ftt = ftm.beginTransaction();
                    sendSetFirmwareUpdate_H(latest_url);
                    ftt.replace(R.id.content_frame, new IP116sFirewareUpdateFragment());
                    ftt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    ftt.addToBackStack(null);
                    ftt.commit();
                }else if(type == 1){
                    // Deletion runs in this order: stop the device's MQTT session, delete it on
                    // the server, remove this phone's push subscription, clear the cached gid and
                    // the local account, refresh the device list, and close the activity.
                    String username = IP116sCtrl.getCache().getUsername();
                    NativeAgent.getInstance().destroyMqtt(deviceId);
                    AMpubReq.INSTANCE.onDelDevice(CGI.getPsbIp(), CGI.getUacToken(),username, deviceId);
                    // The subscription id is this install's UUID, a hyphen, and the package name.
                    String subId = GetUUID.id(getActivity())+"-"+FCI.getPackageName(getActivity());
                    AMpubReq.INSTANCE.sendPsbUserRemoveSub(CGI.getPsbIp(),deviceId,
                            appConfig.APP_TYPE,FCI.getPackageName(getActivity()),subId);
                    getCache().setIP116Gid("");
                    IP116sCtrl.getAcMger().removeAccount(account);
                    AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), username);
                    getActivity().finish();
                }
                // Runs for both types; in the delete case the activity has already been asked to
                // finish.
                build.dismiss();
            }
        });
    }

    /**
     * This only handles messages for the device this screen was opened for; all others return at
     * once. Unlike onResume, it does not recompute video_flip, so that popup opens at the index
     * from the last resume or selection.
     */
    public void deviceInfoMsg(ResqMsg s) {
        if(!s.getDeviceId().equals(deviceId)){
            return;
        }

        current_Fw = mMemoryCache.get(deviceId+"fw_version");
        fireware_update_version_tv.setText(current_Fw);
        if (current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL") && current_Fw.length() != 0) {
            Current = current_Fw;
        }

        String video_freq = mMemoryCache.get(deviceId+"video_freq");
        if (video_freq != null && video_freq.length() != 0) {
            // Unlike onResume, the label is rewritten only when the cached string differs from the
            // last one applied. For example, "1" after "0" switches to 60 Hz, while a repeated "1"
            // does nothing.
            if (!video_freq.equals(this.video_freq)) {
                this.video_freq = video_freq;
                if (video_freq.equals("0")) {
                    video_frequency = 0;
                    video_frequency_tv.setText(R.string.ip116_frequency_50hz);
                } else {
                    video_frequency = 1;
                    video_frequency_tv.setText(R.string.ip116_frequency_60hz);
                }
            }
        }

        video_mode = mMemoryCache.get(deviceId+"video_mode");
        if(video_mode != null && !video_mode.isEmpty()){
            // Compares against mode as text: a cached "1" with mode 1 gives "1" equal to "1" and
            // skips the update.
            if(!video_mode.equals(mode+"")){
                mode = Integer.valueOf(video_mode);
                if (mode == 2) {
                    video_quality_tv.setText(R.string.aw1_ip116_high);
                } else if(mode == 1){
                    video_quality_tv.setText(R.string.aw1_ip116_medium);
                } else if(mode == 0){
                    video_quality_tv.setText(R.string.aw1_ip116_low);
                }
            }
        }

        String mirrorState = mMemoryCache.get(deviceId+"mirror_state");
        String flipState = mMemoryCache.get(deviceId+"flip_state");
        if(mirrorState != null && !mirrorState.isEmpty()){
            mirror = Integer.valueOf(mirrorState);
        }

        if(flipState != null && !flipState.isEmpty()){
            flip = Integer.valueOf(flipState);
        }
        if(mirror == 0 && flip == 0){
            video_flip_tv.setText(R.string.ip116_flip_tv_normal);
        }else if(mirror == 1 && flip == 0){
            video_flip_tv.setText(R.string.ip116_flip_tv_mirror);
        }else if(mirror == 0 && flip == 1){
            video_flip_tv.setText(R.string.ip116_flip_tv_flip);
        }else if(mirror == 1 && flip == 1){
            video_flip_tv.setText(R.string.ip116_flip_tv_flip_mirror);
        }

        // Same rule as onResume: only "0" or "1" moves the switch.
        pirMode_status = mMemoryCache.get(deviceId+"pir_sn_mode");
        if(pirMode_status != null){
            if(pirMode_status.equals("0")){
                motion_SwitchBtn.setChecked(false);
            }else if(pirMode_status.equals("1")){
                motion_SwitchBtn.setChecked(true);
            }
        }
    }

    /**
     * Sends the device id and the raw cached version; a reply on AM_key_get_late_fw is handled by
     * lateFwObserver.
     */
    public void getLatestfw() {
        AMpubReq.INSTANCE.sendGetLateFw(CGI.getUacIp(),deviceId,current_Fw);
    }

    /**
     * Runs the length check on every change, including text set by initView and by the clear icon,
     * not just typed text.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            FCI.limitEditTextSize(name_et);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * System back saves the nickname with the same rule as the title bar back button, then lets
     * the base class decide the result.
     */
    @Override
    public boolean onBack() {
        String nick_name = name_et.getText().toString();
        if (nick_name != null && !nick_name.isEmpty() && account != null) {
            String username = IP116sCtrl.getCache().getUsername();
            AMpubReq.INSTANCE.setDeviceNikeName(CGI.getUacIp(), username, deviceId, nick_name);
            account.setNickName(nick_name);
        }
        return super.onBack();
    }

    /**
     * On Done, hides the keyboard and ends editing; returning false leaves the event to the
     * default editor handling as well.
     */
    TextView.OnEditorActionListener userNameActionListener = new TextView.OnEditorActionListener(){
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if(actionId== EditorInfo.IME_ACTION_DONE){
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if(imm.isActive()){
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
                }
                showEdit(false);
            }
            return false;
        }
    };

    /**
     * Removes the observers so events that arrive while the screen is stopped are not applied,
     * then closes the keyboard.
     */
    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
        showEdit(false);
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
    }

    /**
     * In the frequency popup, the second button selects 50 Hz (index 0) and the third selects 60
     * Hz (index 1). The label and index change at once and the value is sent to the device.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindowSetVideo.dismiss();
            int id = v.getId();
            if (id == R.id.ip116s_popwind_two_btn) {
                video_frequency = 0;
                video_frequency_tv.setText(R.string.ip116_frequency_50hz);
                sendSetVideoFrep_H(0);
            } else if (id == R.id.ip116s_popwind_three_btn) {
                video_frequency = 1;
                video_frequency_tv.setText(R.string.ip116_frequency_60hz);
                sendSetVideoFrep_H(1);
            }
        }
    };

    /**
     * In the flip popup, buttons one to four set index 0 to 3 and the matching mirror and flip
     * bits. For example, button three gives flip 1 and mirror 0 and sends that pair. The label is
     * not changed here.
     */
    private View.OnClickListener itemsFlipOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindowFlip.dismiss();
            int id = v.getId();
            if (id == R.id.ip116s_popwind_one_btn) {
                video_flip = 0;
                mirror = 0;
                flip = 0;
                sendSetMirrorFlip_H(0,0);
            } else if (id == R.id.ip116s_popwind_two_btn) {
                video_flip = 1;
                mirror = 1;
                flip = 0;
                sendSetMirrorFlip_H(mirror,flip);
            } else if (id == R.id.ip116s_popwind_three_btn) {
                video_flip = 2;
                flip = 1;
                mirror = 0;
                sendSetMirrorFlip_H(mirror,flip);
            } else if (id == R.id.ip116s_popwind_four_btn) {
                video_flip = 3;
                flip = 1;
                mirror = 1;
                sendSetMirrorFlip_H(mirror,flip);
            }
        }
    };

    /**
     * The quality popup lists levels from high down: button one sends 2, button two sends 1 and
     * button three sends 0. video_mode stores the same value as text, while mode keeps its older
     * value.
     */
    private View.OnClickListener itemsQualityOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindowQuality.dismiss();
            int id = v.getId();
            if (id == R.id.ip116s_popwind_one_btn) {
                video_mode = "2";
                video_quality_tv.setText(R.string.aw1_ip116_high);
                sendSetVideoMode_H(2);
            } else if (id == R.id.ip116s_popwind_two_btn) {
                video_mode = "1";
                video_quality_tv.setText(R.string.aw1_ip116_medium);
                sendSetVideoMode_H(1);
            } else if (id == R.id.ip116s_popwind_three_btn) {
                video_mode = "0";
                video_quality_tv.setText(R.string.aw1_ip116_low);
                sendSetVideoMode_H(0);
            }
        }
    };
}
