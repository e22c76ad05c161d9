/*
 * Hosts the access-point Wi-Fi guide and watches two bus keys while the screen is visible. On
 * create it sets the layout, caches the support fragment manager, builds both observers, shows the
 * guide fragment and asks for location permission. Observers are attached in onResume and detached
 * in onStop. Alarm posts either open the delete-user dialog or go, parsed, to
 * wdb70Ctrl.armPushMsg. Device-list posts trigger a fresh device-list request. Confirming the
 * delete-user dialog clears the stored login and opens the login screen.
 */
package com.prisaTec.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.daldeVio.AlarmInfo;
import com.daldeVio.DeviceAlarmPopupDialogDialog;
import com.daldeVio.OnAlarmDialogCallBack;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.PermissionUtils;
import com.base.utils.appConfig;
import com.base.utils.task.StartModuleActivity;
import com.module.prisaTec.R;
import com.prisaTec.fragment.DB20APGuideFragment;
import com.prisaTec.wdb70Ctrl;

import java.io.File;

public class DB20APWifiActivity extends FragmentActivity implements OnAlarmDialogCallBack {

    private FragmentManager fragmentManager;
    /**
     * Built in initView; the posted value is ignored, since any post just triggers a new
     * device-list request.
     */
    private Observer<String> deviceListObserver;
    private Observer<String> alarmObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p70_ap_wifi_activity);
        fragmentManager = getSupportFragmentManager();
        initView();
        PermissionUtils.onRequestPermissionsLocation(this);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_alarm_event", String.class).removeObserver(alarmObserver);
        LiveDataBus.get("key_get_device_list", String.class).removeObserver(deviceListObserver);

    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_alarm_event", String.class).observeForever(alarmObserver);
        LiveDataBus.get("key_get_device_list", String.class).observeForever(deviceListObserver);
    }

    /**
     * Whole seconds since the epoch at the latest alarm event; it is handed to armPushMsg with the
     * parsed alarm.
     */
    private long db20PhoneTime;

    private void alarmEvent(String s) {
        // Integer division drops the milliseconds, so 1700000000123 ms becomes 1700000000 s.
        db20PhoneTime = System.currentTimeMillis() / 1000;
        AlarmInfo alarmInfo = DeviceAlarmPopupDialogDialog.INSTANCE.disMantlingMessang(s);
        wdb70Ctrl.armPushMsg(this, alarmInfo, db20PhoneTime);
    }

    private void initView() {
        deviceListObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String gid) {
                String username = wdb70Ctrl.getCache().getUsername();
                AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), username);
            }
        };
        alarmObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // "LOGOUT_USER" stops normal alarm handling; this activity is passed as the dialog
                // callback, so confirming it runs onClickDialog.
                if (s != null && s.equals("LOGOUT_USER")) {
                    DeviceAlarmPopupDialogDialog.INSTANCE.showDeleteUserDialog(DB20APWifiActivity.this, getString(R.string.user_delete_account),
                            "LOGOUT_USER", DB20APWifiActivity.this);
                    return;
                }
                alarmEvent(s);
            }
        };
        DB20APGuideFragment db20APGuideFragment = new DB20APGuideFragment();
        // This relies on fragmentManager, which onCreate sets before calling initView; the guide
        // replaces whatever is in the container and is put on the back stack.
        fragmentManager.beginTransaction()
                .replace(R.id.ip116s_ap_wifi_content, db20APGuideFragment, "LiveVideoFragmentTag")
                .addToBackStack(null)
                .commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Once a listener is set, super.onKeyDown is skipped for the back key and the
            // listener's answer becomes the return value; without one, default handling applies.
            case KeyEvent.KEYCODE_BACK:
                if (onBackClickListener != null) {
                    return onBackClickListener.onBack();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    private OnBackClickListener onBackClickListener;

    public void setOnBackClickListener(OnBackClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public interface OnBackClickListener {
        boolean onBack();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observers are attached on every resume and removed in onStop, so bus events are
        // handled only while the screen is in the foreground.
        onLiveDataEventForever();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onLiveDataEventRemove();
    }

    @Override
    public void onClickDialog() {
        // The account image path is keyed by the current username, so it must be read before the
        // username is cleared below; an empty or null path, or a missing file, skips deletion.
        String s = wdb70Ctrl.getCache().getAccountImageURI(wdb70Ctrl.getCache().getUsername());
        if (s != null && !s.isEmpty()) {
            File file = new File(s);
            if (file.exists()) {
                file.delete();
            }
        }
        // Username and password are blanked before the login screen is started, so the login
        // screen opens with no saved credentials.
        wdb70Ctrl.getCache().setUsername("");
        wdb70Ctrl.getCache().setPassword("");
        StartModuleActivity.turn2Acitivity(this, appConfig.getLoginActivity(), "");
    }

}
