/*
 * Hosts the shares list and, while resumed, listens on two event-bus channels. Alarm events either
 * open a delete-user dialog for a logout signal, or are parsed and sent on as a push alarm.
 * Device-list events trigger a new device-list request for the cached user. Both observers are
 * registered in onResume and removed in onStop. Confirming the logout dialog calls onClickDialog,
 * which clears the stored account and returns to login.
 */
package com.quavito.activity;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.daldeVio.AlarmInfo;
import com.daldeVio.DeviceAlarmPopupDialogDialog;
import com.daldeVio.OnAlarmDialogCallBack;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.appConfig;
import com.base.utils.task.StartModuleActivity;
import com.module.quavito.R;
import com.quavito.AW1Ctrl;
import com.quavito.fragment.MySharesFragment;

import java.io.File;

public class ShareActivity extends FragmentActivity implements OnAlarmDialogCallBack{
    private FragmentManager fm;
    /**
     * Whole seconds since the epoch at which the latest non-logout alarm arrived; passed along
     * with that alarm to armPushMsg.
     */
    private long db20PhoneTime;
    private Observer<String> alarmObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // Only the exact "LOGOUT_USER" string opens the dialog; any other value, null
            // included, is handled as an alarm message.
            if (s != null && s.equals("LOGOUT_USER")) {
                DeviceAlarmPopupDialogDialog.INSTANCE.showDeleteUserDialog(
                        ShareActivity.this,
                        getString(com.module.quavito.R.string.user_delete_account),
                        "LOGOUT_USER",
                        ShareActivity.this);
            } else {
                // Integer division drops the milliseconds, so for example 5999 ms becomes 5 s.
                db20PhoneTime = System.currentTimeMillis() / 1000;
                AlarmInfo alarmInfo = DeviceAlarmPopupDialogDialog.INSTANCE.disMantlingMessang(s);
                AW1Ctrl.armPushMsg(ShareActivity.this, alarmInfo, db20PhoneTime);
            }
        }
    };

    private Observer<String> deviceListObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // The event payload is ignored; the username is read from the cache when the event
            // fires, so the request uses whichever account is cached at that moment.
            String username = AW1Ctrl.getCache().getUsername();
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), username);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_activity_main);
        fm = getSupportFragmentManager();
        // Runs only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, so adding another here would stack a duplicate.
        if (savedInstanceState == null) {
            MySharesFragment sharesFragment = new MySharesFragment();
            fm.beginTransaction().replace(R.id.content_frame, sharesFragment, "MySharesFragment").commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // observeForever has no lifecycle owner, so these observers stay attached until
        // onLiveDataEventRemove detaches them in onStop.
        onLiveDataEventForever();
    }

    @Override
    protected void onStop() {
        super.onStop();
        onLiveDataEventRemove();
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
     * Returns true only when the current build setting lists the type; settings 5, 7, 8 and any
     * unknown value always yield false. For example, with setting 3 an IP116 type passes but a
     * WDB80 type does not.
     */
    public static boolean isCheckDevice(String deviceType) {
        boolean isCheck = false;
        switch (appConfig.APP_PACKAGT_NAME) {
            case 1:
                if (CGI.isAW1Device(deviceType) || CGI.isIP116Device(deviceType) || CGI.isWDB70Device(deviceType) || CGI.isWDB80Device(deviceType)) {
                    isCheck = true;
                }
                break;
            case 2:
                if (CGI.isH4sDevice(deviceType) || CGI.isIP116Device(deviceType) || CGI.isWDB70Device(deviceType) || CGI.isWDB80Device(deviceType)) {
                    isCheck = true;
                }
                break;
            case 3:
                if (CGI.isH4sDevice(deviceType) || CGI.isIP116Device(deviceType)) {
                    isCheck = true;
                }
                break;
            case 4:
                if (CGI.isOV2Device(deviceType) || CGI.isIP116Device(deviceType) || CGI.isWDB80Device(deviceType)) {
                    isCheck = true;
                }
                break;
            case 5:
                break;
            case 6:
                if (CGI.isAW1Device(deviceType) || CGI.isIP116Device(deviceType) || CGI.isWDC560(deviceType)) {
                    isCheck = true;
                }
                break;
            case 7:
                break;
            case 8:
                break;
            default:
                break;
        }
        return isCheck;
    }



    @Override
    public void onClickDialog() {
        // Runs when the logout dialog is confirmed. The cached avatar file is deleted only if its
        // path is non-empty and the file exists.
        String imageURI = AW1Ctrl.getCache().getAccountImageURI(AW1Ctrl.getCache().getUsername());
        if (imageURI != null && !imageURI.isEmpty()) {
            File file = new File(imageURI);
            if (file.exists()) {
                file.delete();
            }
        }
        // Blanking both credentials leaves no saved account behind before the login screen opens.
        AW1Ctrl.getCache().setUsername("");
        AW1Ctrl.getCache().setPassword("");
        StartModuleActivity.turn2Acitivity(this, appConfig.getLoginActivity(), "");
    }
}
