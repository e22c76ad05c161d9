/*
 * Hosts the network-configuration flow in a full-screen activity whose container starts with the
 * access-point guide fragment, which later steps can pop through onback. While the activity is
 * resumed, two process-wide LiveDataBus channels are observed: alarm pushes are shown or forwarded
 * to the controller, and device-list events trigger a fresh device-list request. A "LOGOUT_USER"
 * alarm opens a dialog that calls back into onClickDialog, which wipes the cached credentials and
 * avatar and restarts at the login screen. A connectivity receiver lives from onCreate to
 * onDestroy.
 */
package com.norreria.activity;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;

import com.daldeVio.AlarmInfo;
import com.daldeVio.DeviceAlarmPopupDialogDialog;
import com.daldeVio.OnAlarmDialogCallBack;
import com.norreria.NetworkStatusReceiver;
import com.norreria.aw1.object.Aw1GetdeviceUIDSeri;
import com.norreria.aw1Ctrl;
import com.norreria.aw1fragment.AW1APGuideFragment;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.module.aw1s.R;

import java.io.File;
import java.util.ArrayList;

public class Aw1NetConfActivity extends FragmentActivity implements OnAlarmDialogCallBack {
    public ArrayList<Account> accountsList = new ArrayList<Account>();
    private FragmentManager fm;
    public Aw1GetdeviceUIDSeri getinfo = new Aw1GetdeviceUIDSeri();
    public boolean IsShowNormal = true;
    private long db20PhoneTime;
    private final NetworkStatusReceiver networkReceiver = new NetworkStatusReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw1_activity_netconf);
        // Replaces the empty list built at field initialization with the account list held by the
        // controller's account manager.
        accountsList = aw1Ctrl.getAcMger().getAccountList();
        ImageView back= (ImageView) findViewById(R.id.image_aw1_delete_close);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The static flag starts true at class load and is cleared on every creation, so any code
        // reading it sees false once this activity has been created.
        mIsConfNet = false;
        // Registration here is balanced by unregisterReceiver in onDestroy; removing either call
        // would leak the receiver or make the unregister throw.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        fm = getSupportFragmentManager();
        // A restored activity already has its fragments recreated by the fragment manager, so
        // adding the guide only on first creation avoids stacking a second copy.
        if (savedInstanceState == null) {
            AW1APGuideFragment nfragment = new AW1APGuideFragment();
            fm.beginTransaction().replace(R.id.frame_root_net_config, nfragment, "DevicesListFragmentTag")
                    .commit();
        }
    }

    /**
     * Static, so one value is shared by every instance and by any class reading it.
     */
    public static boolean mIsConfNet = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // observeForever is not tied to a lifecycle, so these observers stay attached until
        // onLiveDataEventRemove runs in onStop.
        onLiveDataEventForever();
    }

    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
    }

    /**
     * Any value other than "LOGOUT_USER", null included, goes to the else branch and is parsed as
     * an alarm message.
     */
    private Observer<String> AlarmEventObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String value) {
            if (value != null && value.equals("LOGOUT_USER")) {
                DeviceAlarmPopupDialogDialog.INSTANCE.showDeleteUserDialog(Aw1NetConfActivity.this, getString(R.string.user_delete_account), "LOGOUT_USER", Aw1NetConfActivity.this);
            } else {
                // Milliseconds divided by 1000 gives whole seconds, e.g. 1700000000123 becomes
                // 1700000000.
                Long pushServerTime = System.currentTimeMillis() / 1000;
                AlarmInfo mAlarmInfo = DeviceAlarmPopupDialogDialog.INSTANCE.disMantlingMessang(value);
                aw1Ctrl.armPushMsg(Aw1NetConfActivity.this, mAlarmInfo, pushServerTime);
            }
        }
    };

    /**
     * The posted value is ignored; any event on the channel triggers a device-list request with
     * the cached user name and the current UAC address and token.
     */
    private Observer<String> deviceListObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String value) {
            String mUserName = aw1Ctrl.getCache().getUsername();
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), mUserName);
        }
    };

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_alarm_event", String.class).observeForever(AlarmEventObserver);
        LiveDataBus.get("key_get_device_list", String.class).observeForever(deviceListObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_alarm_event", String.class).removeObserver(AlarmEventObserver);
        LiveDataBus.get("key_get_device_list", String.class).removeObserver(deviceListObserver);
    }

    /**
     * Pops the most recent fragment back-stack entry; with an empty back stack the call does
     * nothing.
     */
    public void onback() {
        fm.popBackStack();
    }

    /**
     * Runs when the logout dialog is confirmed, because this activity was passed as that dialog's
     * callback.
     */
    @Override
    public void onClickDialog() {
        String mUserImage = aw1Ctrl.getCache().getAccountImageURI(aw1Ctrl.getCache().getUsername());
        if (mUserImage != null && !mUserImage.isEmpty()) {
            File mUserImageFile = new File(mUserImage);
            if (mUserImageFile.exists()) {
                mUserImageFile.delete();
            }
        }
        // Credentials are cleared to empty strings rather than removed.
        aw1Ctrl.getCache().setUsername("");
        aw1Ctrl.getCache().setPassword("");
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the current task, so Back from the
        // login screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
