/*
 * Runs the AP-mode network setup flow for an IP116s camera as a series of fragments placed in one
 * container. A shared header's title and back arrow change with each step. Fragments move the flow
 * forward by calling switchFrag with a tag string. The back arrow finishes the activity; if the
 * static is_AP_ADD_OK flag is set, it first deletes the just-added device on the server and
 * destroys its MQTT link. Between onResume and onStop the activity listens on two LiveDataBus
 * keys: one for alarm messages (including a logout signal that clears cached credentials and opens
 * the login screen) and one for device-list refresh requests.
 */
package com.drataLor.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldeVio.DeviceAlarmPopupDialogDialog;
import com.daldeVio.OnAlarmDialogCallBack;
import com.base.am.AMpubReq;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.Log;
import com.base.utils.PermissionUtils;
import com.base.utils.appConfig;
import com.base.utils.task.StartModuleActivity;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.norreria.aw1.OnFragmentBackListener;
import com.drataLor.fragment.IP116sAPFailedFragment;
import com.drataLor.fragment.IP116sAPGetWiFiFragment;
import com.drataLor.fragment.IP116sAPGuideFragment;
import com.drataLor.fragment.IP116sAPSuccessfullyFragment;

import java.io.File;

/**
 * Implements OnAlarmDialogCallBack so that the logout dialog opened by alarmObserver reports its
 * confirmation back through onClickDialog.
 */
public class IP116sNetConfActivity extends FragmentActivity implements OnAlarmDialogCallBack {

    private static final Log LOG = Log.getLog();

    private OnFragmentBackListener mOnFragmentBackListener;
    private FragmentManager fm;
    private ImageView ip116s_ap_back_imgv;
    private TextView ip116s_ap_title_tv;
    /**
     * Seconds since the epoch at which the last alarm arrived; alarmEvent stamps it and passes it
     * to IP116sCtrl.armPushMsg with the alarm.
     */
    private long db20PhoneTime = 0;
    /**
     * Public and static, so any code can read or set it. While it is true, the back arrow deletes
     * the device whose gid is cached and destroys its MQTT link. The back arrow and switchAPFail
     * both reset it to false.
     */
    public static boolean is_AP_ADD_OK = false;

    //告警的消息监听
    private Observer<String> alarmObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // The exact payload "LOGOUT_USER" shows the account dialog with this activity as its
            // callback. Any other payload, null included, is treated as an alarm message and
            // passed to alarmEvent.
            if (s != null && s.equals("LOGOUT_USER")) {
                DeviceAlarmPopupDialogDialog.INSTANCE.showDeleteUserDialog(IP116sNetConfActivity.this, IP116sNetConfActivity.this.getString(R.string.user_delete_account), "LOGOUT_USER", IP116sNetConfActivity.this);
            } else {
                alarmEvent(s);
            }
        }
    };

    //设备列表
    private Observer<String> deviceListObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // The event's value is ignored: any post on this key re-requests the device list for
            // the cached username, using the UAC host and token.
            String username = IP116sCtrl.getCache().getUsername();
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), username);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ip116s_ap_activity);
        fm = getSupportFragmentManager();

        ip116s_ap_back_imgv = (ImageView) findViewById(R.id.ip116s_ap_back_imgv);
        ip116s_ap_back_imgv.setColorFilter(getResources().getColor(R.color.color_FFFFFFFF));
        ip116s_ap_title_tv = (TextView) findViewById(R.id.ip116s_ap_title_tv);

        ip116s_ap_back_imgv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Undoes a half-finished add. The server entry is deleted using the cached gid and
                // username, and the device's MQTT session is destroyed before leaving. The flag is
                // then cleared so that a later press does not repeat the deletion.
                if (is_AP_ADD_OK) {
                    String currentGid = IP116sCtrl.getCache().getIP116Gid();
                    String currentUserName = IP116sCtrl.getCache().getUsername();
                    delDevice(currentGid, currentUserName);
                    NativeAgent.getInstance().destroyMqtt(currentGid);
                    is_AP_ADD_OK = false;
                }
                finish();
            }
        });

        // Every launch starts at the guide step, which shows the add-camera title and the back
        // arrow.
        switchFrag("IP116sAPGuideFragment");

        PermissionUtils.onRequestPermissionsLocation(this);  //获取权限

    }

    /**
     * Counterpart of onLiveDataEventForever. observeForever subscriptions are not tied to the
     * lifecycle, so without this call in onStop the observers would keep firing and keep a
     * reference to this activity after it leaves the screen.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_alarm_event", String.class).removeObserver(alarmObserver);
        LiveDataBus.get("key_get_device_list", String.class).removeObserver(deviceListObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_alarm_event", String.class).observeForever(alarmObserver);
        LiveDataBus.get("key_get_device_list", String.class).observeForever(deviceListObserver);
    }

    private void alarmEvent(String gId) {
        // Integer division truncates to whole seconds, so 12345678 ms becomes 12345.
        db20PhoneTime = System.currentTimeMillis() / 1000;
        // The dialog helper parses the alarm string into an AlarmInfo, which is then handed to
        // IP116sCtrl.armPushMsg together with the timestamp.
        com.daldeVio.AlarmInfo name = DeviceAlarmPopupDialogDialog.INSTANCE.disMantlingMessang(gId);
        IP116sCtrl.armPushMsg(this, name, db20PhoneTime);
    }

    /**
     * Maps a step tag to a header state and a fragment. Guide and Wi-Fi steps show the add-camera
     * title with the back arrow; success blanks the title and hides the arrow; failure shows the
     * problem title and hides the arrow. The tag must match one of the four names exactly; any
     * other value, null included, changes nothing.
     */
    public void switchFrag(String toTag) {
        if ("IP116sAPGuideFragment".equals(toTag)) {
            ip116s_ap_title_tv.setText(getString(R.string.selnevik_add_new_camera));
            ip116s_ap_back_imgv.setVisibility(View.VISIBLE);
            switchAPGuide(toTag);
        } else if ("IP116sAPGetWiFiFragment".equals(toTag)) {
            ip116s_ap_back_imgv.setVisibility(View.VISIBLE);
            ip116s_ap_title_tv.setText(getString(R.string.selnevik_add_new_camera));
            switchAPGetWifi(toTag);
        } else if ("IP116sAPSuccessfullyFragment".equals(toTag)) {
            ip116s_ap_title_tv.setText("  ");
            ip116s_ap_back_imgv.setVisibility(View.GONE);
            switchAPSuccess(toTag);
        } else if ("IP116sAPFailedFragment".equals(toTag)) {
            ip116s_ap_title_tv.setText(getResources().getString(R.string.aw1_process_problem_line1));
            ip116s_ap_back_imgv.setVisibility(View.GONE);
            switchAPFail(toTag);
        }
    }

    private void switchAPGuide(String toTag) {
        // Both branches do the same thing: they replace the container with the fragment found by
        // tag, or a new one, and push the transaction onto the back stack. commitAllowingStateLoss
        // keeps a switch requested after onSaveInstanceState from throwing, but that change can be
        // lost if the state is later restored.
        IP116sAPGuideFragment mFragment = (IP116sAPGuideFragment) fm.findFragmentByTag(toTag);
        if (mFragment == null) {
            mFragment = new IP116sAPGuideFragment();
            fm.beginTransaction().replace(R.id.ip116s_ap_config, mFragment, toTag)
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(R.id.ip116s_ap_config, mFragment, toTag)
                    .addToBackStack(null).commitAllowingStateLoss();
        }

    }

    private void switchAPGetWifi(String toTag) {
        IP116sAPGetWiFiFragment mFragment = (IP116sAPGetWiFiFragment) fm.findFragmentByTag(toTag);
        if (mFragment == null) {
            mFragment = new IP116sAPGetWiFiFragment();
            fm.beginTransaction().replace(R.id.ip116s_ap_config, mFragment, toTag)
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(R.id.ip116s_ap_config, mFragment, toTag)
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void switchAPSuccess(String toTag) {
        IP116sAPSuccessfullyFragment mFragment = (IP116sAPSuccessfullyFragment) fm.findFragmentByTag(toTag);
        if (mFragment == null) {
            mFragment = new IP116sAPSuccessfullyFragment();
            fm.beginTransaction().replace(R.id.ip116s_ap_config, mFragment, toTag).
                    addToBackStack(null).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(R.id.ip116s_ap_config, mFragment, toTag).
                    addToBackStack(null).commitAllowingStateLoss();
        }
    }

    private void switchAPFail(String toTag) {
        // Entering the failure step clears is_AP_ADD_OK, so no later back-arrow press deletes the
        // device.
        is_AP_ADD_OK = false;
        IP116sAPFailedFragment mFragment = (IP116sAPFailedFragment) fm.findFragmentByTag(toTag);
        if (mFragment == null) {
            mFragment = new IP116sAPFailedFragment();
            fm.beginTransaction().replace(R.id.ip116s_ap_config, mFragment, toTag)
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            fm.beginTransaction().replace(R.id.ip116s_ap_config, mFragment, toTag).
                    addToBackStack(null).commitAllowingStateLoss();
        }
    }

    public void delDevice(String currentGid, String currentUserName) {
        // Sends the delete request to the PSB host while authenticating with the UAC token; the
        // result is not observed here.
        AMpubReq.INSTANCE.onDelDevice(CGI.getPsbIp(), CGI.getUacToken(), currentUserName, currentGid);
    }


    public void setOnFragmentBackListener(OnFragmentBackListener mBackListener) {
        this.mOnFragmentBackListener = mBackListener;
    }

    @Override
    public void onBackPressed() {
        // A fragment that registered a listener can consume Back by returning true. Otherwise the
        // task is moved to the background instead of finishing. Because super is not called, the
        // Back key does not pop the fragment back stack that switchFrag builds.
        if (mOnFragmentBackListener != null && mOnFragmentBackListener.onBack())
            return;
        moveTaskToBack(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subscribed on every resume and removed on stop, so alarms and list refreshes are handled
        // only while the activity is started.
        onLiveDataEventForever();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onLiveDataEventRemove();
    }

    @Override
    public void onClickDialog() {
        //用户注销,清除缓存
        String uri = IP116sCtrl.getCache().getAccountImageURI(IP116sCtrl.getCache().getUsername());
        // Deletes the cached account image only when a non-empty path is stored and the file
        // exists. The stored username and password are then blanked before the configured login
        // activity is opened.
        if (uri != null && !uri.isEmpty()) {
            File file = new File(uri);
            if (file.exists()) {
                file.delete();
            }
        }
        IP116sCtrl.getCache().setUsername("");
        IP116sCtrl.getCache().setPassword("");

        StartModuleActivity.turn2Acitivity(this, appConfig.getLoginActivity(), "");
    }

}
