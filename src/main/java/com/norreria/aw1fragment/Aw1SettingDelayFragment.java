/*
 * Edits the entry and exit delay settings of the current AW1 device. Values are loaded from a
 * cached SysPara JSON string on resume. They are loaded again whenever a matching device message
 * arrives through LiveDataBus while the fragment is between onResume and onStop. The delay rows
 * open a wheel popup whose chosen value comes back through callback, and the switches set the tone
 * flags. The confirm button sends all four values as a SysPara set request before popping the back
 * stack.
 */
package com.norreria.aw1fragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.DateUtils;
import com.norreria.DelayTimeWheelPopupWindow;
import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.module.aw1s.R;
import com.view.SwitchButton;

import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingDelayFragment extends SelnevikBaseFragment implements View.OnClickListener {

    private ImageButton actionBack;
    private ImageButton actionRightEdit;
    private FragmentManager fm;

    public TextView mEntryDelayValue;
    public TextView mExitDelayValue;
    private RelativeLayout mEntryDelayRl;
    private RelativeLayout mExitDelayRl;

    /**
     * -1 marks a delay not yet loaded; updateTime leaves the label untouched while it stays -1,
     * and the popup receives it as its starting value.
     */
    private int mEntryDelay = -1;
    private int mExitDelay = -1;
    /**
     * Tone flags are 1 for on and 0 for off, matching the switch states and the in_tone/out_tone
     * fields of the JSON.
     */
    private int mEntryTone = 0;
    private int mExitTone = 0;

    private SwitchButton exit_delay_switchBtn;
    private SwitchButton entry_delay_switchBtn;

    private DelayTimeWheelPopupWindow mDelayTimePopWin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();
        View view = inflater.inflate(R.layout.aw1_fragment_setting_delay, null);
        initView(view);
        initActionTitle();
        return view;
    }

    private void initActionTitle() {
        RelativeLayout actionTitleBackground = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        actionTitleBackground.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));

        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        TextView title = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        title.setVisibility(View.VISIBLE);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setText(R.string.aw1_set_delay);
        actionBack.setImageResource(R.drawable.aw1c_close);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setImageResource(R.drawable.aw1s_sure);
        actionRightEdit.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);
        actionRightEdit.setOnClickListener(this);

    }

    private void initView(View view) {
        mExitDelayRl = (RelativeLayout) view.findViewById(R.id.rl_exit_delay_time);
        mExitDelayRl.setOnClickListener(this);
        mExitDelayValue = (TextView) view.findViewById(R.id.text_exit_delay_time_value);
        mEntryDelayRl = (RelativeLayout) view.findViewById(R.id.rl_entry_delay_time);
        mEntryDelayRl.setOnClickListener(this);
        mEntryDelayValue = (TextView) view.findViewById(R.id.text_entry_delay_time_value);
        exit_delay_switchBtn = (SwitchButton) view.findViewById(R.id.switch_exit_delay);
        entry_delay_switchBtn = (SwitchButton) view.findViewById(R.id.switch_entry_delay);
        // Each switch listener copies its checked state into the matching tone field, which
        // sendJsonString later reads; a switch change alone sends nothing.
        exit_delay_switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (checked) {
                    exit_delay_switchBtn.setChecked(true);
                    mExitTone = 1;
                } else {
                    exit_delay_switchBtn.setChecked(false);
                    mExitTone = 0;
                }
            }
        });
        entry_delay_switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                if (checked) {
                    entry_delay_switchBtn.setChecked(true);
                    mEntryTone = 1;
                } else {
                    entry_delay_switchBtn.setChecked(false);
                    mEntryTone = 0;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTime();
        // observeForever is not tied to the fragment's lifecycle, so the observer registered here
        // must be removed in onStop; otherwise it keeps receiving messages and holds a reference
        // to this fragment.
        onLiveDataEventForever();
    }

    @Override
    public void onStop() {
        // Dismissing the popup before stopping keeps an open wheel window from outliving the
        // visible screen.
        if (null != mDelayTimePopWin) {
            mDelayTimePopWin.dismiss();
        }
        super.onStop();
        onLiveDataEventRemove();
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
    }

    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {

        @Override
        public void onChanged(@Nullable ResqMsg msg) {
            // Messages from IP116 devices, or from anything that is not an AW1 device, are
            // ignored; of the rest, only those whose text mentions SysPara trigger a reload from
            // the cache.
            String gid = msg.getDeviceId();
            if (CGI.isIP116Device(gid) || !CGI.isAW1Device(gid)) {
                return;
            }
            if (msg.getMsg() != null && msg.getMsg().contains("SysPara")) {
                updateTime();
            }

        }
    };

    private void updateTime() {
        String gid = aw1Ctrl.getCache().getAW1Gid();
        // The cache key is the gid followed by SysPara; with no cached entry the method returns,
        // and the previous values and labels stay as they are.
        String str = aw1Ctrl.getMemoryCache().get(gid + "SysPara");
        if (str == null) {
            return;
        }
        try {
            // Fields are read in this order and assigned one by one, so if a later key such as
            // out_tone is missing, the JSONException leaves both delays updated but their labels
            // and the switches unchanged. Example: {"out":30,"in":15,"out_tone":1,"in_tone":0}
            // shows 30s for exit and 15s for entry, with the exit switch on and the entry switch
            // off.
            mExitDelay = new JSONObject(str).getInt("out");
            mEntryDelay = new JSONObject(str).getInt("in");
            mExitTone = new JSONObject(str).getInt("out_tone");
            mEntryTone = new JSONObject(str).getInt("in_tone");
            if (-1 != mExitDelay) {
                mExitDelayValue.setText(mExitDelay + "s");
            }
            if (-1 != mEntryDelay) {
                mEntryDelayValue.setText(mEntryDelay + "s");
            }
            // The switches are set from the loaded tones.
            if (mEntryTone == 1) {
                entry_delay_switchBtn.setChecked(true);
            }else{
                entry_delay_switchBtn.setChecked(false);
            }
            if (mExitTone == 1) {
                exit_delay_switchBtn.setChecked(true);
            }else{
                exit_delay_switchBtn.setChecked(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
            onBack();
        } else if (id == R.id.action_right_right_image) {
            sendJsonString();
            fm.popBackStack();
        } else if (id == R.id.rl_exit_delay_time) {
            // The popup starts from the current delay, and the boolean picks which delay it edits:
            // true for exit, false for entry.
            mDelayTimePopWin = new DelayTimeWheelPopupWindow(getActivity(), this, mExitDelay, true);
            mDelayTimePopWin.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (id == R.id.rl_entry_delay_time) {
            mDelayTimePopWin = new DelayTimeWheelPopupWindow(getActivity(), this, mEntryDelay, false);
            mDelayTimePopWin.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * The exit flag carries the same meaning as the popup's boolean. For example, time 20 with
     * exit true sets the exit label to 20s and mExitDelay to 20, leaving the entry values as they
     * were.
     */
    public void callback(int time, boolean exit) {
        if (exit) {
            mExitDelayValue.setText(1 * time + "s");
            mExitDelay = 1 * time;
        } else {
            mEntryDelayValue.setText(1 * time + "s");
            mEntryDelay = 1 * time;
        }
    }

    @Override
    public boolean onBack() {
        fm.popBackStack();
        return super.onBack();
    }

    private void sendJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("out", mExitDelay);
            json.put("out_tone", mExitTone);
            json.put("in", mEntryDelay);
            json.put("in_tone", mEntryTone);
            // The millisecond clock is narrowed to int, keeping only its low 32 bits, so this
            // first argument wraps and may be negative; the keys match those that updateTime reads
            // back.
            sendSet((int) System.currentTimeMillis(), DateUtils.getCurrentTimeZone(), "SysPara", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
