/*
 * Shows a camera's microSD usage and lets the user switch loop recording and format the card.
 * onCreate takes the device id from the cache, onCreateView builds the title bar and views,
 * onResume fills them through updateView and starts observing the device-info bus, and onStop
 * stops observing. Each device-info message for this device reruns updateView, which reads sizes,
 * the loop flag and any format answer from mMemoryCache under keys prefixed by the device id.
 * Formatting takes two steps: confirming the dialog sends the request and raises isSendFormatFlag,
 * and a later message carrying the sd_format action turns the stored result into a toast.
 */
package com.drataLor.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.ToastUtil;
import com.view.SwitchButton;

public class IP116sSdCardManageFragment extends IP116sSettingBaseFragment implements View.OnClickListener {

    private static final Log LOG = Log.getLog();

    private ImageButton actionBack;
    private TextView actionCenterTitleName;

    private View view;
    private FragmentManager ftm;
    /**
     * Id of the camera this screen manages, read in onCreate; it prefixes every mMemoryCache key
     * and filters incoming device-info messages.
     */
    private String deviceId;
    /**
     * Total and free bytes parsed in updateView; their difference goes into usedSize.
     */
    private long sdCardCap;
    private long sdCardRest;
    private long usedSize;
    private String sdCardCapSize;
    private String sdCardRestSize;

    private Dialog build;

    /**
     * Raised only after the user confirms formatting, and lowered on each onResume or once an
     * sd_format answer is handled, so a format result already in the cache raises no toast unless
     * a request was sent from this screen since it resumed.
     */
    private boolean isSendFormatFlag = false;


    private ProgressBar sdcard_pbar;
    private TextView format_sdcard_tv;
    private TextView used_tv, available_tv;
    private TextView ip116sdUsed_01, ip116sdUsed_02;
    private SwitchButton time_SwitchBtn;

    private RelativeLayout mWifiRlt;
    private RelativeLayout mReconfigRlt;

    private String sd_card_cap;
    private String sd_card_rest;
    private String sd_record_round;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116s_frag_micro_sdcard_setting, null);
        ftm = getActivity().getSupportFragmentManager();

        showActionTitle();
        initActionTitle();
        initView();
        return view;
    }
    /**
     * A single observer instance is kept in a field so that the same object reaches both
     * observeForever and removeObserver.
     */
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            deviceInfoMsg(resqMsg);
        }
    };

    /**
     * Must pair with onLiveDataEventForever: an observeForever registration is not tied to a
     * lifecycle, so without this call in onStop the observer would keep updating the views of a
     * stopped fragment.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
    }

    /**
     * Messages for other devices arrive under the same bus key, so only one whose id matches
     * deviceId triggers a refresh.
     */
    private void deviceInfoMsg(ResqMsg msg) {
        if (msg.getDeviceId().equals(deviceId))
            updateView();
    }

    private void initActionTitle() {
        setActionTitle();
        actionBack = ((ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb));
        actionCenterTitleName = ((TextView) getActivity().findViewById(R.id.ip116s_title_center_tv));
        actionCenterTitleName.setText(R.string.ip116s_setting_format_sdcard);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionBack.setOnClickListener(this);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here, before onCreateView and onResume, because updateView and the message filter
        // both depend on it.
        deviceId = getCache().getIP116Gid();
    }

    private void initView() {
        sdcard_pbar = ((ProgressBar) view.findViewById(R.id.ip116s_sdcard_pbar));
        format_sdcard_tv = ((TextView) view.findViewById(R.id.ip116s_setting_format_sdcard_tv));
        time_SwitchBtn = (SwitchButton) view.findViewById(R.id.ip116s_ac_time_SwitchBtn);
        used_tv = (TextView) view.findViewById(R.id.ip116s_setting_usage_info_used_tv);
        available_tv = (TextView) view.findViewById(R.id.ip116s_setting_usage_info_available_tv);
        ip116sdUsed_01 = (TextView) view.findViewById(R.id.ip116sdUsed_01);
        ip116sdUsed_02 = (TextView) view.findViewById(R.id.ip116sdUsed_02);

        format_sdcard_tv.setOnClickListener(this);
        // These branches only restyle views for particular values of appConfig.APP_PACKAGT_NAME;
        // any other value keeps the layout's defaults.
        if (appConfig.APP_PACKAGT_NAME == 6) {
            time_SwitchBtn.setBackDrawable(getResources().getDrawable(R.drawable.selnevik_accset_agl_witch_back_drawable));
            used_tv.setTextColor(getResources().getColor(R.color.color_F6B027));
            ip116sdUsed_01.setTextColor(getResources().getColor(R.color.color_F6B027));
            ip116sdUsed_02.setTextColor(getResources().getColor(R.color.color_F6B027));
        } else if (appConfig.APP_PACKAGT_NAME == 3) {
            ScrollView main_srll = (ScrollView) view.findViewById(R.id.mainbg_scrll);
            main_srll.setBackgroundColor(getResources().getColor(R.color.era_main_ip116));
            LinearLayout main_llt = (LinearLayout) view.findViewById(R.id.main_llt);
            RelativeLayout main2_rlt = (RelativeLayout) view.findViewById(R.id.main2_rlt);
            main_llt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            main2_rlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
        }
        // Starts empty; updateView sets the real level once both capacity entries are cached.
        sdcard_pbar.setProgress(0);
        time_SwitchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked sends 1 and unchecked sends 0, which matches updateView: a cached "0"
                // means off and any other value means on.
                if (isChecked) {
                    sendSDRecordRound_H(1);
                } else {
                    sendSDRecordRound_H(0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before updateView so that a format answer left over from an earlier visit raises
        // no toast.
        isSendFormatFlag = false;
        updateView();
        // Registered after the first refresh, so the screen shows cached values at once and later
        // messages refresh it again.
        onLiveDataEventForever();
    }

    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
    }

    private void updateView() {
        // A missing entry leaves the switch as it is; "0" unchecks it and any other value checks
        // it.
        sd_record_round = mMemoryCache.get(deviceId + "sd_record_round");
        if (sd_record_round != null) {
            if (sd_record_round.equals("0")) {
                time_SwitchBtn.setChecked(false);
            } else {
                time_SwitchBtn.setChecked(true);
            }
        }
        // The sizes are shown only when both capacity entries are present. They must hold decimal
        // numbers; parseLong throws NumberFormatException on non-numeric text.
        sd_card_cap = mMemoryCache.get(deviceId + "sd_card_cap");
        sd_card_rest = mMemoryCache.get(deviceId + "sd_card_rest");
        if (sd_card_cap != null && sd_card_rest != null) {
            sdCardCap = Long.parseLong(sd_card_cap);
            sdCardRest = Long.parseLong(sd_card_rest);
            // Example: cap "32000000000" and rest "8000000000" give usedSize 24000000000, and the
            // labels show the free and used bytes as formatted file sizes.
            usedSize = sdCardCap - sdCardRest;
            available_tv.setText(Formatter.formatFileSize(mContext, sdCardRest));
            used_tv.setText(Formatter.formatFileSize(mContext, usedSize));
            // The zero-capacity guard avoids dividing by zero; with the example above, 24e9 / 32e9
            // is 0.75, and times 1000000000 that gives 750000000 as the progress value.
            if (sdCardCap > 0) {
                float percent = ((float) usedSize / ((float) sdCardCap)) * 1000000000;
                sdcard_pbar.setProgress((int) percent);
            }
        }

        String action = mMemoryCache.get(deviceId + "action");
        // Only a format request sent from this screen gets an answer here; the flag drops as soon
        // as an sd_format action is seen, so a result other than "OK" or "FAIL" ends the wait with
        // no toast.
        if (isSendFormatFlag) {
            if (action != null) {
                if (action.equals("sd_format")) {
                    String result = mMemoryCache.get(deviceId + "result");
                    isSendFormatFlag = false;
                    if (result.equals("OK")) {
                        ToastUtil.showToast(getActivity(), R.string.ipc_sd_formatted_succ);
                    } else if (result.equals("FAIL")) {
                        ToastUtil.showToast(getActivity(), R.string.ipc_sd_formatted_fail);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        ftm.beginTransaction();
        int id = v.getId();
        // The back arrow in the activity's title bar and the format label both reach this method
        // through this listener.
        if (id == R.id.ip116s_title_left_imgb) {
            ftm.popBackStack();
        } else if (id == R.id.ip116s_setting_format_sdcard_tv) {
            delSDVideo();
        }
    }

    /**
     * Builds a confirmation dialog; only the yes button sends the format request, and the flag it
     * raises makes the next sd_format answer seen by updateView show a toast.
     */
    private void delSDVideo() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);

        Button cancelBtn = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button okBtn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView warningTv = (TextView) build.findViewById(R.id.prv_warning);
        TextView dialogTv = (TextView) build.findViewById(R.id.dialog_tv);

        okBtn.setText(R.string.selnevik_yes);
        cancelBtn.setText(R.string.selnevik_no);
        warningTv.setText(R.string.ip116_set_other_micro_sd1);
        dialogTv.setText(R.string.ip116_set_other_micro_sd2);
        okBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_prev_bg));
        okBtn.setTextColor(getResources().getColor(R.color.color_a0a0a0));
        cancelBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_next_bg));
        cancelBtn.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSetSDFormat_H();
                // The flag stays raised after the dialog closes, until updateView handles an
                // sd_format answer or the fragment resumes again.
                isSendFormatFlag = true;
                build.dismiss();
            }
        });
    }
}
