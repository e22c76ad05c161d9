/*
 * Settings screen for a device's date format and timezone. On view creation it reads the current
 * device id, sets the title bar and rows, lists three date orders and restores a saved order from
 * the memory cache. A tap on the date format row opens a wheel popup, and onBirthCallBack updates
 * the label and the cache and sends date_format. A tap on the timezone row asks for confirmation,
 * then sends the phone's default timezone id. Replies arrive on the LiveDataBus key
 * "key_device_info_msg", which is observed from onResume to onStop; only timezone_set replies for
 * this device show a toast.
 */
package com.drataLor.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.IP116sTimeWheelPopupWindow;
import com.drataLor.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class IP116sDeviceTimeFragment extends IP116sSettingBaseFragment {
    private View view;
    private ImageButton actionBack;
    private TextView actionCenterTitleName;
    private FragmentManager ftm;
    private IP116sTimeWheelPopupWindow DeviceWindow;
    private RelativeLayout dateTime_rl,dateFormat_rl,timeZone;
    private TextView dateFormat_tv,timeZone_tv;
    private String deviceID;
    private List<String> dateList = new ArrayList<>();
    /**
     * Position in dateList of the chosen format: 0 year/month/day, 1 month/day/year, 2
     * day/month/year; -1 when none is saved.
     */
    private int index = -1;

    /**
     * Forwards every value posted on the bus to deviceInfoMsg.
     */
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            deviceInfoMsg(resqMsg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.ip116s_frag_set_time, null);
        ftm = getActivity().getSupportFragmentManager();
        deviceID = getCache().getIP116Gid();
        initActionTitle();
        initView();
        return view;
    }

    private void onLiveDataEventRemove() {
        // Paired with onLiveDataEventForever; without this the observer would keep firing after
        // the screen stops.
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
    }

    private void onLiveDataEventForever() {
        // observeForever is not bound to a lifecycle, so onStop must remove the observer.
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
    }

    private void deviceInfoMsg(ResqMsg resqMsg) {
        String id = resqMsg.getDeviceId();
        // Ignores replies from any device other than the one read in onCreateView.
        if(!id.equals(deviceID)) {
           return;
        }
        String msg = resqMsg.getMsg();
        if(msg.contains("timezone_set")){
            // Any reply containing "OK" anywhere counts as success; all other timezone_set replies
            // show the failure toast.
            if(msg.contains("OK")){
                ToastUtil.showToast(getActivity(),getString(R.string.ip116_time_set_success));
            }else{
                ToastUtil.showToast(getActivity(),getString(R.string.ip116_time_set_fail));
            }
        }

    }

    private void initActionTitle() {
        // Resets the bar first so that only the back button and the center title set below are
        // visible.
        setActionTitle();
        actionBack =(ImageButton)getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView)getActivity().findViewById(R.id.ip116s_title_center_tv);
        actionCenterTitleName.setText(R.string.aw1s_ip116_time);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionBack.setOnClickListener(this);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
    }

    private void initView() {
        timeZone_tv = (TextView) view.findViewById(R.id.timeZone_tv);
        dateFormat_rl = (RelativeLayout) view.findViewById(R.id.date_format_rl);
        dateFormat_rl.setOnClickListener(this);

        timeZone = (RelativeLayout) view.findViewById(R.id.timeZone);
        timeZone.setOnClickListener(this);

        dateFormat_tv = (TextView) view.findViewById(R.id.date_format_tv);

        // When appConfig.APP_PACKAGT_NAME is 3, both rows use the alternative selector background.
        if(appConfig.APP_PACKAGT_NAME == 3 ){
            dateFormat_rl.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            timeZone.setBackgroundResource(R.drawable.ip116s_set_selector_era);
        }
        String yearLabel = getResources().getString(R.string.selnevik_year);
        String monthLabel = getResources().getString(R.string.selnevik_month);
        String dayLabel = getResources().getString(R.string.selnevik_day);


        // The list order fixes the indices: the position chosen here is what sendSetDateFormat_H
        // sends as format_type.
        dateList.add(yearLabel+" / "+monthLabel+" / "+dayLabel);
        dateList.add(monthLabel+" / "+dayLabel+" / "+yearLabel);
        dateList.add(dayLabel+" / "+monthLabel+" / "+yearLabel);
        // Month/day/year is shown until a saved index replaces it.
        dateFormat_tv.setText(monthLabel+" / "+dayLabel+" / "+yearLabel);
        // The cache key is the device id joined with "date_format"; a missing or empty value keeps
        // the default label.
        String dateFormatIndex = IP116sCtrl.getMemoryCache().get(deviceID+"date_format");
        if (null == dateFormatIndex || dateFormatIndex.isEmpty()) {
            return;
        }
        // Example: a cached "2" gives index 2, is written back through setDeviceTime and shows
        // day/month/year. A value that is not a number throws NumberFormatException.
        index = Integer.valueOf(dateFormatIndex);
        if (index != -1) {
            getCache().setDeviceTime(deviceID, index+"");
            dateFormat_tv.setText(dateList.get(index));
        }
    }

    @Override
    public void onClick(View view) {
        // R ids are not constant in a library module, so no switch here
        int id = view.getId();
        if (id == R.id.ip116s_title_left_imgb) {
            ftm.popBackStack();
        } else if (id == R.id.date_format_rl) {
            // A new popup is created on each tap and given this fragment and the current index,
            // which is -1 when nothing is saved.
            DeviceWindow = new IP116sTimeWheelPopupWindow(getActivity(), this, index);
            DeviceWindow.showAtLocation((View) getActivity().findViewById(R.id.RelativeLayout01),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0, 0);
        } else if (id == R.id.timeZone) {
            sendTimeZone();
        }
    }
    /**
     * Only opens a confirmation dialog; the timezone is sent when the user taps OK.
     */
    private void sendTimeZone() {
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_formatsd_dialog);
        LinearLayout prvBackground = (LinearLayout)dialog.findViewById(R.id.prv_background);
        // The dialog layout is shared; this screen hides the prv_background section and shows the
        // dialog_back section.
        prvBackground.setVisibility(View.GONE);
        LinearLayout dialogBack = (LinearLayout)dialog.findViewById(R.id.dialog_back);
        dialogBack.setVisibility(View.VISIBLE);
        Button dialogCancel = (Button)dialog.findViewById(R.id.dialog_cancel);
        Button dialogOk = (Button)dialog.findViewById(R.id.dialog_ok);
        TextView dialogTitle = (TextView)dialog.findViewById(R.id.dialog_title);
        TextView dialogContent = (TextView)dialog.findViewById(R.id.dialog_content);
        dialogOk.setText(R.string.selnevik_yes);
        dialogCancel.setText(R.string.selnevik_no);
        dialogCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_prev_bg));
        dialogCancel.setTextColor(getResources().getColor(R.color.color_a0a0a0));
        dialogOk.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_next_bg));
        dialogOk.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        dialogTitle.setText(R.string.selnevik_reminder);
        dialogContent.setText(R.string.ip116s_set_sync_time);

        dialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
//                Local timezone abbreviation
                TimeZone localTimeZone= TimeZone.getDefault();
                // The id is the full zone name, for example "Europe/Berlin", not an offset.
                String timezoneId  = localTimeZone.getID();
                String shortname = localTimeZone.getDisplayName(false, TimeZone.SHORT);

                sendSetTimezone_H(timezoneId);

                dialog.dismiss();
            }
        });
    }

    /**
     * A null time is ignored. Otherwise the position becomes the index, the label and the cache
     * are updated and the command is sent; for example, pos 1 sends format_type 1.
     */
    public void onBirthCallBack(int pos,String time) {
        if(time==null){
            return;
        }
        index = pos;
        dateFormat_tv.setText(time);
        getCache().setDeviceTime(deviceID, pos+"");
        sendSetDateFormat_H(pos);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the observer here stops toasts from replies that arrive after the screen is no
        // longer visible.
        onLiveDataEventRemove();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
