/*
 * Lets the user set the device's date format and sync its time zone with the phone's, on a screen
 * reached through the activity's shared title bar. onCreateView reads the device id and cached
 * values, builds the rows, and points the title bar's close and confirm buttons at this fragment's
 * onClick. The date-format row opens a wheel popup, and onBirthCallBack stores the chosen position
 * in index. The confirm button sends that index and leaves the screen. The time-zone row opens a
 * confirm dialog that sends the phone's zone ID. The device's reply then comes back as JSON
 * through the event bus, and a success stores that zone ID in the memory cache.
 */
package com.selnevik.aw1fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.custom.view.DeviceTimeWheelPopupWindow;
import com.selnevik.event.EventMessage;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Aw1SettingTimeFragment extends SelnevikBaseFragment implements
        View.OnClickListener {

    /**
     * Device id read in onCreateView; it prefixes every memory-cache key used here, so each device
     * keeps its own values.
     */
    private String currentGid;

    private FragmentManager fm;

    private RelativeLayout mSyncTimeRl, mDateFormatRl, mTitlt_rl;
    private TextView mSyncTime, mDateFormat;

    private String tz_name;

    /**
     * Zone ID last sent to the device. It is kept until the reply arrives, so the success branch
     * for cmd 2002 can cache it.
     */
    private String timeZoneID;
    private List<String> dateList = new ArrayList<String>();
    private Dialog build;
    /**
     * Position in dateList of the chosen date format. The confirm button sends it, and it must
     * stay between 0 and 2 because it indexes the three-entry list.
     */
    private int index;
    private DeviceTimeWheelPopupWindow DeviceWindow;
    private String dataFormat = "yyyy/MM/dd";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so device replies reach onEventMainThread
        // for the whole life of the fragment.
        EventBusFactory.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fm = getActivity().getSupportFragmentManager();

        View rootView = inflater.inflate(R.layout.aw1_fragment_setting_time, null);
        currentGid = getCache().getAW1Gid();
        tz_name = mMemoryCache.get(currentGid + "tz_name");
        initView(rootView);
        initActionTitle();
        return rootView;
    }

    private void initActionTitle() {
        // These views belong to the hosting activity, not to this fragment's layout. Each fragment
        // that shows restyles them and points them at its own onClick.
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
        ImageButton mActionMenuAndback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton mActionBackAndSure_btn = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        TextView title = (TextView) getActivity().findViewById(R.id.action_center_title_name);

        title.setVisibility(View.VISIBLE);
        title.setTextColor(getResources().getColor(R.color.white));
        title.setText(R.string.aw1s_ip116_time);
        mActionMenuAndback.setImageResource(R.drawable.aw1c_close);
        mActionMenuAndback.setColorFilter(getResources().getColor(R.color.white));
        mActionBackAndSure_btn.setImageResource(R.drawable.aw1s_sure);
        mActionBackAndSure_btn.setVisibility(View.VISIBLE);
        mActionMenuAndback.setOnClickListener(this);
        mActionBackAndSure_btn.setOnClickListener(this);
    }

    private void initView(View rootView) {
        mSyncTimeRl = (RelativeLayout) rootView.findViewById(R.id.rl_sync_time);
        mSyncTime = (TextView) rootView.findViewById(R.id.text_sync_time_value);
        mSyncTimeRl.setOnClickListener(this);
        mSyncTime.setText(tz_name);
        mSyncTime.setVisibility(View.GONE);
        mDateFormatRl = (RelativeLayout) rootView.findViewById(R.id.rl_date_format);
        mDateFormat = (TextView) rootView.findViewById(R.id.text_date_format_value);
        mDateFormatRl.setOnClickListener(this);
        getResources().getString(R.string.selnevik_year);
        getResources().getString(R.string.selnevik_month);
        getResources().getString(R.string.selnevik_day);
        // The order of these three entries is the meaning of index: 0, 1 and 2 map to
        // year-month-day, month-day-year and day-month-year.
        dateList.add(mContext.getResources().getString(R.string.db20_set_year_month_day));
        dateList.add(mContext.getResources().getString(R.string.db20_set_month_day_year));
        dateList.add(mContext.getResources().getString(R.string.db20_set_day_month_year));

        String tm_fm = mMemoryCache.get(currentGid + "tm_fm");
        // With no cached format, index stays 0 and the label keeps its layout default. Otherwise
        // the cached number is parsed, and values of 3 or more fall back to 0. For example, "1"
        // shows the second entry, and "5" shows the first.
        if (tm_fm == null || TextUtils.equals(tm_fm, "")) {
            index = 0;
        } else {
            index = Integer.valueOf(tm_fm);
            if (index >= 3) {
                index = 0;
            }
            mDateFormat.setText(dateList.get(index));
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing the dialog and the popup when the fragment stops keeps them from staying
        // attached to a window the fragment no longer shows.
        if (build != null) {
            build.dismiss();
        }
        if (DeviceWindow != null) {
            DeviceWindow.dismiss();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_menuAndback:
                fm.popBackStack();
                break;
            case R.id.action_right_right_image:
                // 设置日期格式
                sendSetDeviceTimeFormat(index);
                fm.popBackStack();
                break;
            case R.id.rl_sync_time:
                sendTimeZone();
                break;
            case R.id.rl_date_format:
                DeviceWindow = new DeviceTimeWheelPopupWindow(getActivity(), this, index);
                // The popup is given this fragment and the current index, so it opens at the
                // format already chosen.
                DeviceWindow.showAtLocation(getActivity().findViewById(R.id.RelativeLayout01), 81, 0, 0);
                break;
        }
    }

    private void sendTimeZone() {
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(-1, -2);
        window.setContentView(R.layout.aw1s_dialog_format);
        LinearLayout ll = (LinearLayout) build
                .findViewById(R.id.prv_background);
        ll.setVisibility(View.VISIBLE);
        LinearLayout ll1 = (LinearLayout) build.findViewById(R.id.dialog_back);
        ll1.setVisibility(View.GONE);
        // Only the right-hand button acts. It reads the phone's default TimeZone ID, stores it in
        // timeZoneID and sends it with action 1. The left-hand button only closes the dialog.
        Button yesButton = (Button) build.findViewById(R.id.btn_left);
        Button noButton = (Button) build.findViewById(R.id.btn_right);
        TextView title = (TextView) build.findViewById(R.id.text_title);
        TextView content = (TextView) build.findViewById(R.id.text_content);
        title.setText(R.string.selnevik_reminder);
        content.setText(R.string.aw1s_time_dialog_content);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                build.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimeZone tz = TimeZone.getDefault();
                timeZoneID = tz.getID();
                sendGetAW1Action(1, timeZoneID);
                build.dismiss();
            }
        });
    }

    /**
     * Stores the picked position and shows its label. Nothing is sent here; the new value reaches
     * the device only when the confirm button is pressed.
     */
    public void onBirthCallBack(int whichCallBack, String strNum) {
        index = whichCallBack;
        mDateFormat.setText(dateList.get(index));
    }

    @Override
    public boolean onBack() {
        // Returning true tells the caller the back press was handled by popping this fragment.
        fm.popBackStack();
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusFactory.getInstance().unregister(this);
    }

    public void onEvent(EventMessage event) {

    }

    /**
     * Each reply is a JSON object with an int "cmd" and a "msg" object. A missing key raises a
     * JSONException, which is printed, and the rest of the handler is skipped.
     */
    public void onEventMainThread(ResponseMessageEvent event) {
        String msg = event.getMsg();
        if (msg == null) {
            return;
        }
        try {
            try {
                JSONObject obj = new JSONObject(msg);
                int cmd = obj.getInt("cmd");
                JSONObject message = obj.getJSONObject("msg");
                switch (cmd) {
                    case 1001:
                        String tm_fm = message.getString("tm_fm");
                        break;
                    case 2002: // 设置设备的教时模式
                        String set_tm_result = message.getString("result");
                        // Only the exact string "success" counts as success. The zone ID is then
                        // cached under the device id plus "tz_name", and onCreateView reads that
                        // key.
                        if (TextUtils.equals(set_tm_result, "success")) {
                            mMemoryCache.set(currentGid + "tz_name", timeZoneID);
                            ToastUtil.showToast(R.string.ip116_time_set_success);
                        } else {
                            ToastUtil.showToast(R.string.ip116_time_set_fail);
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } finally {

        }
    }
}
