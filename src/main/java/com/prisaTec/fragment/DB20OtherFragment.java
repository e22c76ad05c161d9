/*
 * Shows the About screen for one doorbell, with its firmware version, a choice of video frequency
 * and an entry for firmware upgrade. In onCreateView, findView reads the cached firmware version
 * and asks the server for the newest firmware. The reply reaches getLateFwObserver through
 * LiveDataBus. That observer is registered in onResume and removed in onStop. It compares the two
 * versions and sets isUpgrade and the "new" badge. The update row opens a confirm dialog only
 * while isUpgrade is set, and confirming either starts the update or asks the user to connect
 * power. The frequency picked in the wheel is held in frequence_state and sent to the device only
 * when the back button is pressed.
 */
package com.prisaTec.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.am.AMpubReq;
import com.base.am.mode.LateFwBean;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.SelnevikDialog;
import com.prisaTec.view.OthersHzWheel;

public class DB20OtherFragment extends DB20SettingBaseFragment {

    private static final LogCtrl LOG = LogCtrl.getLog();
    private FragmentManager ftm;
    private OthersHzWheel menuWindow;
    private TextView text_hz;
    private RelativeLayout db20_hz;
    private RelativeLayout update;
    private TextView firmware_version;
    private View view;
    /**
     * Index into mArr: 0 selects the 50 Hz label and 1 the 60 Hz label. getHZSwitch sets it from
     * the cache and onBirthCallBack sets it from the wheel; onClick sends it on back.
     */
    private int frequence_state;
    private TextView currentFw;
    private TextView latestFw;
    /**
     * Filled in onResume with the two frequency labels, in the same order as frequence_state.
     */
    private String[] mArr;
    private String currentGid;
    /**
     * The dialog currently on screen; updateFirmware and connectedPword both replace it, and
     * connectedPword dismisses the earlier one first.
     */
    private Dialog build;
    private TextView video_tv;
    /**
     * Newest firmware version from the latest-firmware reply, compared against the cached current
     * version.
     */
    protected String fwVer;
    private String fw_version;
    private ImageView update_firmware_new;
    /**
     * Gates the update row: it is true only after a reply whose version compares newer than the
     * cached one, and findView resets it to false.
     */
    private boolean isUpgrade = false;
    private String current_Fw;
    /**
     * Download address from the latest-firmware reply, passed to sendSetFirmwareUpdate_H when the
     * user confirms the update.
     */
    protected String latest_url;
    private TextView current_fw;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.db20_frag_others, null);
        // The activity's fragment manager, used both to pop this screen and to push the update
        // fragment into db20_frame.
        ftm = getActivity().getSupportFragmentManager();
        showActionTitle();
        initActionTitle();
        findView();
        hideMainBottom();
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Observers added with observeForever are not bound to the lifecycle, so without this
        // removal they would keep writing to this fragment's views after it stops.
        onLiveDataEventRemove();
    }

    /**
     * Reuses the activity's shared title bar and points its back button at this fragment's
     * onClick, so the back handling belongs to whichever screen set it up last.
     */
    private void initActionTitle() {
        setActionTitle();
        ImageButton imageButton = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        RelativeLayout imageView = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);
        imageButton.setImageResource(R.drawable.pt180_ic_left_back);
        TextView choose_ssid = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        choose_ssid.setText(R.string.selnevik_main_left_about);
        choose_ssid.setVisibility(View.VISIBLE);
        imageButton.setOnClickListener(this);
    }

    /**
     * Binds the views and keeps the badge hidden until a newer firmware is reported. The current
     * version is read from the cache under gid + "fw_version". The latest-firmware request goes
     * out only when that version exists, because the request carries it.
     */
    public void findView() {
        db20_hz = (RelativeLayout) view.findViewById(R.id.db20_hz);
        update = (RelativeLayout) view.findViewById(R.id.db20_update);
        text_hz = (TextView) view.findViewById(R.id.text_hz_db20);
        firmware_version = (TextView) view.findViewById(R.id.firmware_version);
        update_firmware_new = (ImageView) view.findViewById(R.id.imageView_new_firmware_db20);
        update_firmware_new.setVisibility(View.GONE);

        update.setOnClickListener(this);
        db20_hz.setOnClickListener(this);

        current_Fw = mMemoryCache.get(gid + "fw_version");
        // Until a fresh reply arrives, tapping the update row does nothing.
        isUpgrade = false;
        if (null != current_Fw) {
            firmware_version.setText(current_Fw);
        }
        if (null != current_Fw) {
            getLatestfw(current_Fw);
        }
    }

    /**
     * Sends the device id and current version to the UAC address; the answer comes back on
     * "AM_key_get_late_fw" and is handled by getLateFwObserver.
     */
    public void getLatestfw(String fwver) {
        AMpubReq.INSTANCE.sendGetLateFw(CGI.getUacIp(), gid, fwver);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.db20_action_menuAndback) {
            // The wheel's choice reaches the device only here, on leaving through the title-bar
            // back button.
            sendSetVideoFrequence(frequence_state);
            ftm.popBackStack();
        } else if (id == R.id.db20_hz) {
            // The wheel opens at the current index and reports the pick through onBirthCallBack.
            menuWindow = new OthersHzWheel(getActivity(), this, frequence_state);
            menuWindow.showAtLocation((View) getActivity().findViewById(R.id.db20mainRelayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.db20_update) {
            // With no newer firmware known, the tap is ignored.
            if (isUpgrade) {
                updateFirmware(0);
            }
        }
    }
    
    /**
     * Called by the wheel; it updates the label and stored index but sends nothing until back is
     * pressed.
     */
    public void onBirthCallBack(int index, String hz) {
        text_hz.setText(hz);
        frequence_state = index;
    }

    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
        mArr = new String[] { getString(R.string.db20_set_frequence_50hz), getString(R.string.db20_set_frequence_60hz) };
        // Must run after mArr is built, since it indexes that array.
        getHZSwitch();
    }

    /**
     * For type 0, shows the firmware-update warning. The OK button checks the cached power type
     * and either starts the update or moves on to the connect-power prompt.
     */
    private void updateFirmware(final int type) {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.pt180_formatsd_dialog);
        Button leftbtn = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button rightbtn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView title_txt = (TextView) build.findViewById(R.id.prv_warning);
        TextView eq_txt = (TextView) build.findViewById(R.id.dialog_tv);
        rightbtn.setText(R.string.selnevik_ok);
        leftbtn.setText(R.string.selnevik_cancle);
        if (type == 1) {
            title_txt.setText(R.string.pt180_set_other_micro_sd1);
            eq_txt.setText(R.string.pt180_set_other_micro_sd2);
        }
        if (type == 0) {
            title_txt.setText(R.string.db20_set_update_warn);
            eq_txt.setText(R.string.db20_set_update_msg);
        }
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        rightbtn.setBackgroundResource(R.drawable.db20_button_blue_selector);
        rightbtn.setTextColor(getResources().getColor(R.color.white));
        leftbtn.setBackgroundResource(R.drawable.db20_button_gray_selector);
        leftbtn.setTextColor(getResources().getColor(R.color.gray));
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    build.dismiss();
                }
                if (type == 0) {
                    // The key is the cache's WDB70 gid plus "power_type", not this fragment's gid.
                    String power_type = getMemoryCache().get(getCache().getWDB70Gid() + "power_type");
                    if (power_type != null && power_type.equals("AC")) {
                        // Sends the update address to the device, then replaces db20_frame with
                        // the update progress screen. The transaction goes on the back stack, so
                        // back returns here.
                        sendSetFirmwareUpdate_H(latest_url);
                        FragmentTransaction beginTransaction = ftm
                                .beginTransaction();
                        beginTransaction.replace(R.id.db20_frame, new DB20FirmwareUpdateFragment());
                        beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        beginTransaction.addToBackStack(null);
                        beginTransaction.commit();
                        build.dismiss();
                    } else {

                        // Any other power type, or none cached, leads to the prompt instead of the
                        // update.
                        connectedPword(latest_url);
                    }
                }
            }
        });
    }

    /**
     * Example: a cached "1" gives frequence_state 1 and shows mArr[1], the 60 Hz label. A missing
     * or empty value gives 0 and the 50 Hz label.
     */
    private void getHZSwitch() {
        String video_freq = mMemoryCache.get(gid + "video_freq");
        if (TextUtils.isEmpty(video_freq)) {
            frequence_state = 0;
        } else {
            frequence_state = Integer.valueOf(video_freq);
        }
        text_hz.setText(mArr[frequence_state]);
    }
    /**
     * Dismisses any open dialog so only one shows, then opens a prompt that touches outside cannot
     * close. Connected rechecks the cached power type: "AC" follows the same update path as
     * updateFirmware, and anything else calls this method again, which replaces the prompt with a
     * fresh one.
     */
    private void connectedPword(final String latest_url) {
        if (build != null) {
            build.dismiss();
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.pt180_formatsd_dialog);
        build.setCanceledOnTouchOutside(false);
        Button leftbtn = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button rightbtn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView title_txt = (TextView) build.findViewById(R.id.prv_warning);
        TextView eq_txt = (TextView) build.findViewById(R.id.dialog_tv);
        rightbtn.setText(getString(R.string.selnevik_connected));
        rightbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_btn_share_yellow_selector));
        rightbtn.setTextColor(getResources().getColor(R.color.K1_wifiselection_eye));
        leftbtn.setText(getString(R.string.selnevik_cancle));
        leftbtn.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.pt180_btn_share_white_selector));
        leftbtn.setTextColor(getResources().getColor(R.color.toggle_offColor));
        title_txt.setText(getString(R.string.selnevik_reminder));
        eq_txt.setText(getString(R.string.selnevik_main_update_power));
        leftbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        rightbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String power_type = getMemoryCache().get(getCache().getWDB70Gid() + "power_type");
                if (power_type != null && power_type.equals("AC")) {
                    sendSetFirmwareUpdate_H(latest_url);
                    FragmentTransaction beginTransaction = ftm
                            .beginTransaction();
                    beginTransaction.replace(R.id.db20_frame, new DB20FirmwareUpdateFragment());
                    beginTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    beginTransaction.addToBackStack(null);
                    beginTransaction.commit();
                    build.dismiss();
                } else {
                    connectedPword(latest_url);
                }
            }
        });
    }

    /**
     * Subscribes to device-info messages and latest-firmware replies; onLiveDataEventRemove must
     * undo both.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).observeForever(getLateFwObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).removeObserver(getLateFwObserver);
    }

    /**
     * Ignores messages for other devices. For a match, it re-reads the version from the cache
     * rather than from the message itself.
     */
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            if (resqMsg.getDeviceId().equals(gid)) {
                current_Fw = mMemoryCache.get(gid + "fw_version");
                firmware_version.setText(current_Fw);
            }
        }
    };

    /**
     * Closes the uploading dialog first, even when the reply is null. It then compares the cached
     * current version with the reply's version through FCI.compareVersion. A result of -1 or less
     * shows the badge and enables the update row; any other result hides it and disables the row.
     * Nothing changes unless the version, the address and the cached version are all present.
     */
    private Observer<LateFwBean> getLateFwObserver = new Observer<LateFwBean>() {
        @Override
        public void onChanged(@Nullable LateFwBean lateFwBean) {
            SelnevikDialog.showUploading.close();
            if (lateFwBean != null) {
                fwVer = lateFwBean.getFwVer();
                latest_url = lateFwBean.getLatestUrl();
                current_Fw = mMemoryCache.get(gid + "fw_version");
                lateFwBean.getForceUpdate();
                lateFwBean.getDeviceId();
                lateFwBean.getCurVer();
                if (fwVer != null && latest_url != null && current_Fw != null) {

                    if (current_Fw != null) {
                        long compareVersion = FCI.compareVersion(current_Fw, fwVer);
                        if (compareVersion <= -1) {
                            update_firmware_new.setVisibility(View.VISIBLE);
                            isUpgrade = true;
                        } else {
                            update_firmware_new.setVisibility(View.GONE);
                            isUpgrade = false;
                        }
                    }
                }
            }
        }
    };

}
