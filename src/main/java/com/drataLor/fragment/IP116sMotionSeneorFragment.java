/*
 * Shows and edits one device's motion-sensor settings, where the device id comes from the cache as
 * gid and every cached value is looked up under gid plus a suffix. onCreateView wires the title
 * bar, the switches and the clickable rows. onResume fills the widgets from mMemoryCache and then
 * listens on the LiveDataBus, where a device-info message for the same id refreshes the screen
 * again; onStop undoes that listener. Start and end times live as "HH:MM" text in two TextViews
 * and as hour/minute string fields that seed the wheel popup, and picks come back through
 * onBirthCallBack. setPirPT180H turns the switches, the two times and indexDistance into integers
 * for sendSetInternalPirMode_H.
 */
package com.drataLor.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.view.SetPirDistanceWindow;
import com.drataLor.view.SetPirTimingWheelPopupWindow;
import com.view.SwitchButton;

/**
 * Settings screen for the motion sensor of the device whose id is cached as gid: a mode switch, an
 * optional time window and an entry to the zone screen. The settings are sent on every stop once
 * the device's settings are cached.
 */
public class IP116sMotionSeneorFragment extends IP116sSettingBaseFragment {
    private static final Log LOG = Log.getLog();
    private View view;
    private FragmentManager ftm;
    /**
     * Cached strings as read in updateViewDevice; setPirPT180H overwrites pirMode_status and
     * pirTime_status with "1" or "0" from the switches.
     */
    private String pirMode_status ;
    private String pirstrength_status ;
    private String pirTime_status ;
    private String pir_start_tm ;
    private String pir_end_tm ;
    /**
     * Set in onCreateView and used as the prefix of every cache key and to filter bus messages.
     */
    private String gid ;
    private SwitchButton mNightvisionSwitchBtn;
    private SwitchButton mMotionTimingSwitchBtn;
    private TextView time_tv;
    private TextView distance_tv;
    private RelativeLayout Distance_rl;
    private LinearLayout pir_set_star;
    private LinearLayout pir_set_end;
    private LinearLayout pir_time;
    private LinearLayout pir_time_set;
    private TextView pir_set_star_tv;
    private TextView pir_set_end_tv;
    /**
     * The current wheel popup; its tag (START or END) is how onBirthCallBack knows which time was
     * picked.
     */
    private SetPirTimingWheelPopupWindow DeviceWindow;
    private SetPirDistanceWindow menuWindowSelectPic;
    private ImageButton actionok;
    private static final String START = "START";
    private static final String END = "END";
    /**
     * Scratch string reused for both the start and the end text while splitting them into the hour
     * and minute fields.
     */
    private String pirStart;
    /**
     * Two-character hour and minute strings taken from the displayed times; they seed the wheel
     * popup and are replaced by each pick.
     */
    private String hour_start;
    private String minute_start;
    private String hour_end;
    private String minute_end;
    /**
     * Stays 0 until the cache holds a sensitivity for this device.
     */
    private int indexDistance ;
    /**
     * Integer start values handed to the wheel popup, clamped in onClick.
     */
    private int hourint;
    private int minint ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116s_frag_motion_senesor,null);
        // Read once per view creation, so a new gid in the cache is only seen after the view is
        // rebuilt.
        gid = getCache().getIP116Gid();
        ftm = getActivity().getSupportFragmentManager();

        initActionTitle();
        initView();



        return view;
    }

    /**
     * observeForever is not bound to a lifecycle, so this removal in onStop is what stops
     * callbacks once the screen is no longer shown; it pairs with the registration in onResume.
     */
    private void onLiveDataEventRemove(){
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
    }

    private void onLiveDataEventForever(){
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
    }

    /**
     * Only messages whose device id matches gid cause a refresh from the cache; messages for other
     * devices are ignored.
     */
    private void deviceInfoMsg(ResqMsg msg){
        if(msg.getDeviceId().equals(gid)){
            updateViewDevice();
        }
    }

    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            deviceInfoMsg(resqMsg);
        }
    };



    /**
     * The title views are looked up in the host activity, not in this fragment's layout, so their
     * text, icon and visibility are shared with other screens and are set again here each time the
     * view is created.
     */
    private void initActionTitle(){
        setActionTitle();
        final ImageButton actionLeft = getActivity().findViewById(R.id.ip116s_title_left_imgb);
        final TextView actionCenterTitle = getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionCenterTitle.setText(R.string.ip116_frag_motion_detecton);
        actionLeft.setImageResource(R.drawable.pt180_ic_left_back);// 设置icon
        actionCenterTitle.setVisibility(View.VISIBLE);
        actionLeft.setVisibility(View.VISIBLE);

        //设置toolbar左边按钮监听
        actionLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ftm.popBackStack();
            }
        });

    }



    private void initView() {
        // The time-window rows start hidden and appear only when the timing switch is on, either
        // by the user or from a cached state of "1".
        pir_time_set = (LinearLayout) view.findViewById(R.id.pir_time_set);
        pir_time_set.setVisibility(View.GONE);
        pir_set_star = (LinearLayout) view.findViewById(R.id.pir_set_star);
        pir_set_star.setOnClickListener(this);
        pir_set_end = (LinearLayout) view.findViewById(R.id.pir_set_end);
        pir_set_end.setOnClickListener(this);
        pir_set_star_tv = (TextView) view.findViewById(R.id.pir_set_star_tv);
        pir_set_end_tv = (TextView) view.findViewById(R.id.pir_set_end_tv);
        pir_time = (LinearLayout) view.findViewById(R.id.pir_time);
        distance_tv = (TextView) view.findViewById(R.id.distance_tv);
        Distance_rl = (RelativeLayout) view.findViewById(R.id.Distance_rl);
        Distance_rl.setOnClickListener(this);
        // When the config value equals 3, the three setting rows get an alternate selector
        // background; nothing else in the screen depends on it.
        if(appConfig.APP_PACKAGT_NAME == 3)
        {
            RelativeLayout nightvision = (RelativeLayout) view.findViewById(R.id.nightvision);
            nightvision.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            RelativeLayout motion_timing = (RelativeLayout) view.findViewById(R.id.motion_timing);
            motion_timing.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            RelativeLayout Distance_rl = (RelativeLayout) view.findViewById(R.id.Distance_rl);
            Distance_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
        }

        mMotionTimingSwitchBtn = (SwitchButton) view.findViewById(R.id.MotionTimingSwitchBtn);
        mNightvisionSwitchBtn = (SwitchButton) view.findViewById(R.id.NightVisionSwitchBtn);
        // When the config value equals 6, both switches get another back drawable and the start
        // and end rows get a fixed background color.
        if(appConfig.APP_PACKAGT_NAME==6){
            mMotionTimingSwitchBtn.setBackDrawable(getResources().getDrawable(R.drawable.selnevik_accset_agl_witch_back_drawable));
            mNightvisionSwitchBtn.setBackDrawable(getResources().getDrawable(R.drawable.selnevik_accset_agl_witch_back_drawable));

            pir_set_star.setBackgroundColor(getResources().getColor(R.color.color_F6B027));
            pir_set_end.setBackgroundColor(getResources().getColor(R.color.color_F6B027));
        }
        /**
         * 设置按钮 开关
         */
        mNightvisionSwitchBtn
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

                    // Toggling only changes visibility here; nothing is sent until the zone row is
                    // opened or the screen stops.
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            pir_time.setVisibility(View.VISIBLE);
                            Distance_rl.setVisibility(View.VISIBLE);
                        } else {
                            pir_time.setVisibility(View.GONE);
                            Distance_rl.setVisibility(View.GONE);
                        }
                    }
                });

        /**
         * 设置 按钮 时间段
         */
        mMotionTimingSwitchBtn
                .setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {

                        if (isChecked) {
                            pir_time_set.setVisibility(View.VISIBLE);
                        } else {
                            pir_time_set.setVisibility(View.GONE);
                        }
                    }
                });


        // Splits the layout's default texts so the wheel has values even before the cache is read:
        // the first two characters are the hour and the last two the minute, so "08:30" gives "08"
        // and "30".
        pirStart = pir_set_star_tv.getText().toString() ;
        hour_start = pirStart.substring(0,2) ;
        minute_start = pirStart.substring(pirStart.length() - 2,pirStart.length()) ;

        pirStart = pir_set_end_tv.getText().toString() ;
        hour_end = pirStart.substring(0,2) ;
        minute_end = pirStart.substring(pirStart.length() - 2,pirStart.length()) ;



    }


    /**
     * Handles the zone row and the two time rows, all registered with this fragment as listener in
     * initView.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.Distance_rl) {
            // The current switch and time values are sent before leaving for the zone screen.
            setPirPT180H();
            FragmentTransaction transaction = ftm.beginTransaction();
            IP116sMotionZoneFragment frag = new IP116sMotionZoneFragment();//你要跳转的fragmen


            // Replacing the content frame and adding to the back stack lets the toolbar back
            // button and onBack return to this screen.
            transaction.replace(R.id.content_frame, frag);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.addToBackStack(null);
            transaction.commit();

        } else if (id == R.id.pir_set_star) {
            time_tv=pir_set_star_tv;
            hourint = Integer.valueOf(hour_start);
            minint = Integer.valueOf(minute_start);
            // An hour of 24 or more cannot be shown on the wheel, so it opens at 23:59 instead;
            // for example "24:00" opens as 23 and 59.
            if(hourint>=24){
                hourint = 23;
                minint = 59;
            }
            DeviceWindow = new SetPirTimingWheelPopupWindow(getActivity(),
                    this,hourint,minint);
            DeviceWindow.showAtLocation((View) getActivity().findViewById(
                    R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The tag is set after the popup is shown but before any pick can arrive, and
            // onBirthCallBack reads it to route the result.
            DeviceWindow.setTag(START);

        } else if (id == R.id.pir_set_end) {
            time_tv=pir_set_end_tv;

            hourint = Integer.valueOf(hour_end);
            minint = Integer.valueOf(minute_end);
            if(hourint>=24){
                hourint = 23;
                minint = 59;
            }

            DeviceWindow = new SetPirTimingWheelPopupWindow(getActivity(),
                    this,hourint,minint);
            DeviceWindow.showAtLocation((View) getActivity().findViewById(
                    R.id.RelativeLayout01), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            DeviceWindow.setTag(END);
        }
    }


    /**
     * Builds the send values: each switch maps to 1 when checked and 0 otherwise, and each time
     * text is read with the hour at positions 0–1 and the minute at 3–4, then packed as
     * hour*100+minute, so "07:45" becomes 745 and "23:59" becomes 2359.
     */
    private void setPirPT180H() {

        int pirModeInt = 0;
        int pirTmst = 0;
        int pir_start_hm = 0;
        int pir_end_hm = 0;
        if (mNightvisionSwitchBtn.isChecked()) {

            pirMode_status = "1";
        } else {
            pirMode_status = "0";
        }

        if (mMotionTimingSwitchBtn.isChecked()) {

            pirTime_status = "1";
        } else {
            pirTime_status = "0";
        }

        pirModeInt = Integer.valueOf(pirMode_status);
        pirTmst = Integer.valueOf(pirTime_status);
        String pirStart = pir_set_star_tv.getText().toString();
        String pirEnd = pir_set_end_tv.getText().toString();
        if (pirStart != null && pirEnd != null) {
            String pir_start_hour_tm = pirStart.substring(0, 2);
            String pir_start_min_tm = pirStart.substring(3, 5);
            pir_start_hm = Integer.valueOf(pir_start_hour_tm) * 100 + Integer.valueOf(pir_start_min_tm);
            String pir_end_hour_tm = pirEnd.substring(0, 2);
            String pir_end_min_tm = pirEnd.substring(3, 5);
            pir_end_hm = Integer.valueOf(pir_end_hour_tm) * 100 + Integer.valueOf(pir_end_min_tm);
        }

        // The argument order is mode, timing state, start, end and then the sensitivity index,
        // with both times in the packed hhmm form.
        sendSetInternalPirMode_H(pirModeInt, pirTmst, pir_start_hm,
                pir_end_hm,indexDistance);
    }


    /**
     * Widgets are filled from the cache before listening, so the screen shows cached values at
     * once and is refreshed again when a matching message arrives.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateViewDevice();
        onLiveDataEventForever();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen pushes the current values once the device's settings are cached, even
        // when nothing was changed.
        if (mMemoryCache.get(gid + "pir_sn_mode") != null) {
            setPirPT180H();
        }
        onLiveDataEventRemove();
    }


    /**
     * Reads all cached values for gid and pushes them into the widgets; called on resume and for
     * every matching bus message.
     */
    private void updateViewDevice(){

        pirMode_status = mMemoryCache.get(gid + "pir_sn_mode");
        pirstrength_status = mMemoryCache
                .get(gid + "pir_sensitivity");
        // The camera's sensitivity is what setPirPT180H sends back.
        if (pirstrength_status != null) {
            indexDistance = Integer.valueOf(pirstrength_status);
        }

        pirTime_status = mMemoryCache
                .get(gid + "pir_tm_state");

        String pirStartTm = mMemoryCache.get(gid + "pir_start_tm");

        int pir_start_tmp_hour;
        int pir_start_tmp_min;
        // Cached times are integers in hhmm form: 930 splits into 9 and 30 and becomes "09:30", 5
        // becomes "00:05"; each part is zero-padded to two digits so setPirPT180H can parse fixed
        // positions.
        if (pirStartTm != null) {
            pir_start_tmp_hour = Integer.valueOf(
                    pirStartTm).intValue() / 100;
            pir_start_tmp_min = Integer.valueOf(
                    pirStartTm).intValue() % 100;
            pir_start_tm = pir_start_tmp_hour < 10 ? "0"
                    + pir_start_tmp_hour + "" : pir_start_tmp_hour
                    + "";
            pir_start_tm += ":";
            pir_start_tm += pir_start_tmp_min < 10 ? "0"
                    + pir_start_tmp_min + "" : pir_start_tmp_min
                    + "";

        }
        String pirEndTm = mMemoryCache.get(gid + "pir_end_tm");

        int pir_end_tmp_hour;
        int pir_end_tmp_min;
        if (pirEndTm != null) {
            pir_end_tmp_hour = Integer.valueOf(
                    pirEndTm).intValue() / 100;
            pir_end_tmp_min = Integer.valueOf(pirEndTm)
                    .intValue() % 100;
            pir_end_tm = pir_end_tmp_hour < 10 ? "0"
                    + pir_end_tmp_hour + "" : pir_end_tmp_hour + "";
            pir_end_tm += ":";
            pir_end_tm += pir_end_tmp_min < 10 ? "0"
                    + pir_end_tmp_min + "" : pir_end_tmp_min + "";

        }
        LOG.i("pirMode=="+pirMode_status);
        // With no cached mode the dependent rows are hidden and the method returns before touching
        // the time texts or the hour and minute fields, which keep their earlier values.
        if (pirMode_status == null || pirMode_status.length() == 0) {
            pir_time.setVisibility(View.GONE);
            Distance_rl.setVisibility(View.GONE);
            return;
        }

        // The time fields persist between calls, so a missing cache entry leaves the last
        // formatted time in place rather than clearing it.
        if (pir_start_tm != null && pir_start_tm.length() != 0) {
            pir_set_star_tv.setText(pir_start_tm);
        }

        if (pir_end_tm != null && pir_end_tm.length() != 0) {
            pir_set_end_tv.setText(pir_end_tm);
        }


        LOG.i("pirstrength_status=="+pirstrength_status);
        LOG.i("pirTime_status=="+pirTime_status);
        // A mode other than "0" or "1" leaves the switch and the rows as they were.
        if (pirMode_status.equals("0")) {
            mNightvisionSwitchBtn.setChecked(false);
            pir_time.setVisibility(View.GONE);
            Distance_rl.setVisibility(View.GONE);
        } else if (pirMode_status.equals("1")) {
            mNightvisionSwitchBtn.setChecked(true);
            pir_time.setVisibility(View.VISIBLE);
            Distance_rl.setVisibility(View.VISIBLE);
        }

        // "0".equals is used because the timing state can be null even when the mode is present.
        if ("0".equals(pirTime_status)) {

            mMotionTimingSwitchBtn.setChecked(false);
            pir_time_set.setVisibility(View.GONE);
        } else if ("1".equals(pirTime_status)) {
            mMotionTimingSwitchBtn.setChecked(true);

            pir_time_set.setVisibility(View.VISIBLE);
        }


        // The hour and minute fields are refreshed from the displayed text so the next wheel popup
        // opens on the time now shown.
        pirStart = pir_set_star_tv.getText().toString() ;
        hour_start = pirStart.substring(0,2) ;
        minute_start = pirStart.substring(pirStart.length() - 2,pirStart.length()) ;

        pirStart = pir_set_end_tv.getText().toString() ;
        hour_end = pirStart.substring(0,2) ;
        minute_end = pirStart.substring(pirStart.length() - 2,pirStart.length()) ;
    }


    /**
     * Shows a full-width tips dialog with the given string resource, closed by its button or by a
     * touch outside; the local dialog is separate from the popup field of the same name.
     */
    private void showBuild(int build_id) {
        final Dialog DeviceWindow = new Dialog(mContext, R.style.dialog);
        DeviceWindow.show();
        Window window = DeviceWindow.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_tips);
        DeviceWindow.setCanceledOnTouchOutside(true);
        ((TextView) DeviceWindow.findViewById(R.id.tips_tv))
                .setText(build_id);
        ((Button) DeviceWindow.findViewById(R.id.selnevik_tips_btn))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceWindow.dismiss();
                    }
                });
    }
    /**
     * Called with the picked hour and minute; the popup's tag chooses whether the start or the end
     * is updated. The text is written as hour + ":" + minute, so it stays in the layout
     * setPirPT180H parses only when both parts are two characters long.
     */
    public void onBirthCallBack(String hour, String minute) {
        if (START.equals(DeviceWindow.getTag())) {
            time2Num(hour, minute);
            time2Num(hour_end, minute_end);
            hour_start = hour;
            minute_start = minute;
            pir_set_star_tv.setText(hour + ":" + minute);
        } else {
            time2Num(hour_start, minute_start);
            time2Num(hour, minute);
            hour_end = hour;
            minute_end = minute;
            pir_set_end_tv.setText(hour + ":" + minute);
        }

    }
    /**
     * Drops one leading zero from the hour and joins the digits, so "08" and "30" give 830 and
     * "12" and "05" give 1205, which matches the hhmm form used in the cache.
     */
    private int time2Num(String h, String m) {
        if (h.startsWith("0")) {
            return Integer.valueOf(h.substring(1) + m);
        } else {
            return Integer.valueOf(h + m);
        }
    }

    /**
     * Pops this screen off the back stack and returns true, the same result as the toolbar back
     * button.
     */
    @Override
    public boolean onBack() {
        ftm.popBackStack();
        return true;
    }
}
