/*
 * Incoming-call screen for one doorbell device, whose id and alarm time arrive as the "gid" and
 * "timeStamp" intent extras. On create it schedules a 25 s timeout that closes the screen and a
 * snapshot request after 1 s. The accept button starts disabled and gray. It becomes usable when a
 * P2P reconnect returns 1, when a connect event names this gid, or when a snapshot picture
 * arrives. While resumed it observes four bus keys: picture, connect, alarm and device list.
 * Onstop removes these observers and every pending handler message. Accepting marks the alarm as
 * read, answers the call and opens DB20MainActivity. Declining answers with 0 and closes. Alarms
 * that arrive meanwhile are routed by armPushMsg to a popup, a new call screen or the syraLin call
 * screen.
 */
package com.prisaTec.activity;

import android.annotation.SuppressLint;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeVio.AlarmInfo;
import com.daldeVio.DeviceAlarmPopupDialogDialog;
import com.daldeVio.OnAlarmDialogCallBack;
import com.base.ImageEvent;
import com.base.am.AMpubReq;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.base.utils.task.StartModuleActivity;
import com.module.prisaTec.R;
import com.prisaTec.DateUtils;
import com.prisaTec.wdb70Ctrl;
import com.view.rounded.RoundedImageView;

import java.io.File;

/**
 * DB20呼叫页面
 */
public class DB20CallActivity extends FragmentActivity implements View.OnClickListener, OnAlarmDialogCallBack {

    private static final LogCtrl LOG = LogCtrl.getLog();
    private RelativeLayout call_rl;
    private LinearLayout call_ll;
    private RoundedImageView db20_call_pic;
    private ImageView pic_imagv;
    private TextView call_load, call_con_tv;
    private Button call_decline_btn, accept_btn;
    private LinearLayout setting_notification;
    private LinearLayout settingLinearVoiceMessage;
    private LinearLayout settingLinearRingtone;
    private LinearLayout settingLinearTimesyn;
    private LinearLayout settingLinearGeneral;
    private LinearLayout settingLinearNetwork;
    private LinearLayout settingLinearOthers;
    private LinearLayout settingLinearPIR;
    /**
     * Message codes for handler; SNAPSHOT_PIC reaches a case that does nothing.
     */
    private final int SNAPSHOT = 0;
    private final int SNAPSHOT_PIC = 1;
    private final int TIME_OUT = 2;
    private FragmentManager ftm;
    /**
     * Alarm time from the intent, 0 when the extra is absent; on accept it is sent as the
     * read-marker timestamp.
     */
    private long timeStamp;
    /**
     * Set false in onResume and true in onStop.
     */
    private boolean isStop = true;
    private Observer<ImageEvent> callbackPicObserver;
    private Observer<String> p2pConnectObserver;
    /**
     * Device id of the call on screen. It is replaced by the intent extra in initView and updated
     * by armPushMsg when a WDB70 call for another device arrives.
     */
    private String gid = "";
    private Observer<String> alarmEventObserver;
    /**
     * Seconds at the latest alarm event, 0 until the first one; the WDB80 branch of armPushMsg
     * compares against it.
     */
    private long db20PhoneTime;
    private Observer<String> deviceListObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.db20_frag_call);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        initView();
        // If nothing else finishes the screen, TIME_OUT closes it after 25 000 ms; onStop clears
        // pending messages, so leaving the screen cancels this.
        handler.sendEmptyMessageDelayed(TIME_OUT, 25 * 1000);
        handler.sendEmptyMessageDelayed(SNAPSHOT, 1000);
        Configuration configuration = getResources().getConfiguration();
        // Applies orientation margins at once, since onConfigurationChanged only reports later
        // changes.
        changeLayout(configuration);
    }

    /**
     * Routes a parsed alarm by the device family that the CGI checks give for its device id. Most
     * cases end in the popup dialog. WDB70 item "35" reopens this call screen, and WDB80 item "35"
     * inside the time window opens the syraLin call screen.
     */
    public void armPushMsg(AlarmInfo alarmInfo) {
        String alarmGid = alarmInfo.getDeviceID();

        Account account = wdb70Ctrl.getAcMger().getAccount(alarmGid);
        if (account != null) {
            // For accounts with auth 2, an alarm is dropped silently when DateUtils.myChecAuthDate
            // returns false; a null account skips the check and gets an empty nickname.
            if (account.getAuth() == 2) {
                boolean timeBeforeDay = DateUtils.myChecAuthDate(account);
                if (!timeBeforeDay) {
                    return;
                }
            }
        }

        String nickName = account != null ? account.getNickName() : "";
        if (CGI.isAW1Device(alarmGid)) {
            // Integer.valueOf parses the item event, so it must be numeric here.
            int itemEvent = Integer.valueOf(alarmInfo.getItemEvent());
            // && binds tighter than ||, so this reads notify-off OR (usr set AND usr equals the
            // current user). In that case only events 12 to 14 are dropped. Example: notify "1",
            // matching usr, event 13 is dropped; event 11 still shows the dialog.
            if (wdb70Ctrl.getCache().getDeviceNotifyEn(alarmGid).equals("0")
                    || alarmInfo.getUsr() != null && wdb70Ctrl.getCache().getUsername().equals(alarmInfo.getUsr())) {
                if (itemEvent >= 12 && itemEvent <= 14) {
                    return;
                }
            }
            DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(this, alarmInfo, wdb70Ctrl.getCache().getUsername(), nickName);

        } else if (CGI.isH4sDevice(alarmGid)) {
            // Same suppression rule as the AW1 branch.
            int itemEvent = Integer.valueOf(alarmInfo.getItemEvent());
            if (wdb70Ctrl.getCache().getDeviceNotifyEn(alarmGid).equals("0")
                    || alarmInfo.getUsr() != null && wdb70Ctrl.getCache().getUsername().equals(alarmInfo.getUsr())) {
                if (itemEvent >= 12 && itemEvent <= 14) {
                    return;
                }
            }
            DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(this, alarmInfo, wdb70Ctrl.getCache().getUsername(), nickName);
        } else if (CGI.isWDB70Device(alarmGid)) {
            String itemEvent = alarmInfo.getItemEvent();
            // Item "35" from a WDB70 device opens another DB20CallActivity instead of a popup.
            if (!TextUtils.isEmpty(itemEvent) && "35".equals(itemEvent)) {
                wdb70Ctrl.getCache().setWDB70Gid(alarmGid);
                // A new P2P connect happens only for a different device; the calling thread sleeps
                // 200 ms before and after onConnect.
                if (!TextUtils.equals(gid, alarmGid)) {
                    SystemClock.sleep(200);
                    NativeAgent.getInstance().onConnect(alarmGid, 0);
                    SystemClock.sleep(200);
                }
                // gid is updated before the intent is built, so the new screen and later
                // reconnects use this device.
                gid = alarmGid;
                Intent intent = new Intent(this, DB20CallActivity.class);
                intent.putExtra("gid", gid);
                intent.putExtra("timeStamp", alarmInfo.getTimeStamp());
                startActivity(intent);
            } else {
                DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(this, alarmInfo, wdb70Ctrl.getCache().getUsername(), nickName);
            }
        } else if (CGI.isWDB80Device(alarmGid)) {
            String itemEvent = alarmInfo.getItemEvent();
            long currentTimeSeconds = System.currentTimeMillis() / 1000;
            long time = alarmInfo.getTimeStamp();
            String timeZone = alarmInfo.getTimeZone();
            String dst = alarmInfo.getDst();
            // Opens the syraLin call screen only when db20PhoneTime is 0 or under 39 s old.
            // Example: stamp 1000, now 1038 gives 38, so the call screen opens; now 1039 shows the
            // dialog instead. From alarmEventObserver the stamp was just set, so the difference is
            // 0.
            if (!TextUtils.isEmpty(itemEvent) && "35".equals(itemEvent) && (db20PhoneTime == 0 || (currentTimeSeconds - db20PhoneTime) < 39)) {
                // The WDB80 gid is cached, then the id, event, time, time zone and dst are bundled
                // for the syraLin module route.
                wdb70Ctrl.getCache().setWDB80Gid(alarmGid);
                Bundle bundle = new Bundle();
                bundle.putString("gid", alarmGid);
                bundle.putString("itemEvent", itemEvent);
                bundle.putLong("timeStamp", time);
                bundle.putString("timeZone", timeZone);
                bundle.putString("dst", dst);
                StartModuleActivity.turn2Acitivity(this, "module_syraLin/CallActivity", alarmGid, bundle);
            } else {
                DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(this, alarmInfo, wdb70Ctrl.getCache().getUsername(), nickName);
            }
        } else {
            // Device families not matched above always get the popup dialog.
            DeviceAlarmPopupDialogDialog.INSTANCE.showDialog(this, alarmInfo, wdb70Ctrl.getCache().getUsername(), nickName);
        }

    }


    /**
     * Reads the extras and binds views; accept stays unclickable and gray until a connection or
     * picture enables it.
     */
    private void initView() {
        Intent intent = getIntent();
        timeStamp = intent.getLongExtra("timeStamp", 0);
        gid = intent.getStringExtra("gid");
        call_rl = (RelativeLayout) findViewById(R.id.db20_call_rl);
        call_ll = (LinearLayout) findViewById(R.id.db20_call_llt);
        db20_call_pic = (RoundedImageView) findViewById(R.id.db20_call_pic);
        call_load = (TextView) findViewById(R.id.db20_call_load_tv);
        call_con_tv = (TextView) findViewById(R.id.db20_call_con_tv);
        call_decline_btn = (Button) findViewById(R.id.db20_call_decline_btn);
        accept_btn = (Button) findViewById(R.id.db20_call_accept_btn);
        pic_imagv = (ImageView) findViewById(R.id.db20_call_pic_imagv);
        call_decline_btn.setOnClickListener(this);
        accept_btn.setOnClickListener(this);
        accept_btn.setClickable(false);
        accept_btn.setBackgroundResource(R.drawable.gray_shape_nor);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig);
    }

    /**
     * Landscape uses a 5 dp top margin with no padding. Portrait uses a 100 dp top margin and 15
     * dp bottom padding on the status text. Any other orientation value leaves the layout
     * unchanged.
     */
    private void changeLayout(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) call_rl.getLayoutParams();
            layoutParams.setMargins(0, FCI.dip2px(this, 5), 0, 0);
            call_rl.setLayoutParams(layoutParams);
            call_con_tv.setPadding(0, 0, 0, 0);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) call_rl.getLayoutParams();
            layoutParams.setMargins(0, FCI.dip2px(this, 100), 0, 0);
            call_rl.setLayoutParams(layoutParams);
            call_con_tv.setPadding(0, 0, 0, FCI.dip2px(this, 15));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout or snapshot message so none runs after the screen is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void reConnectP2P() {
        // A result of 1 enables accept and requests a snapshot at once; any other result leaves
        // the button disabled until the connect or picture observer enables it.
        int i = NativeAgent.getInstance().onConnect(gid, 0);
        if (i == 1) {
            accept_btn.setClickable(true);
            accept_btn.setBackgroundResource(R.drawable.green_shape_sel);
            NativeAgent.getInstance().avSnapshot();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isStop = false;
        // Observers are attached before reConnectP2P, so the screen is already listening when
        // results of that reconnect are posted.
        onLiveDataEventForever();
        reConnectP2P();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
        isStop = true;
        // Also removes the scheduled timeout and snapshot; onResume does not schedule them again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.db20_call_decline_btn) {
            // avAnswer(0) rejects the call before the screen closes.
            NativeAgent.getInstance().avAnswer(0);
            finish();
        } else if (id == R.id.db20_call_accept_btn) {
            // Accepting marks item "35" at this screen's timestamp as read, answers with 1, and
            // stores gid as the WDB70 device. It then finishes this screen and opens
            // DB20MainActivity with isCall true.
            String alarmItem = "35";
            String timeStampString = String.valueOf(timeStamp);
            sendSetHaveRead(alarmItem, timeStampString);
            NativeAgent.getInstance().avAnswer(1);
            wdb70Ctrl.getCache().setWDB70Gid(gid);
            Intent intent = new Intent(this, DB20MainActivity.class);
            intent.putExtra("isCall", true);
            finish();
            startActivity(intent);
        }
    }


    private void sendSetHaveRead(String alarmItem, String timeStampString) {
        // Sends the read marker for the current gid using the CGI address and token.
        AMpubReq.INSTANCE.getHistroySetAlarmInfoUrl(CGI.getUacIp(), CGI.getUacToken(), gid, alarmItem, timeStampString);
    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SNAPSHOT:
                    NativeAgent.getInstance().avSnapshot();
                    break;
                case SNAPSHOT_PIC:
                    break;
                case TIME_OUT:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /******************* P2P接口回掉****************************/
    private void onLiveDataEventForever() {
        LiveDataBus.get("key_p2p_callback_pic", ImageEvent.class).observeForever(callbackPicObserver);
        LiveDataBus.get("key_p2p_connect", String.class).observeForever(p2pConnectObserver);
        LiveDataBus.get("key_alarm_event", String.class).observeForever(alarmEventObserver);
        LiveDataBus.get("key_get_device_list", String.class).observeForever(deviceListObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_p2p_callback_pic", ImageEvent.class).removeObserver(callbackPicObserver);
        LiveDataBus.get("key_p2p_connect", String.class).removeObserver(p2pConnectObserver);
        LiveDataBus.get("key_alarm_event", String.class).removeObserver(alarmEventObserver);
        LiveDataBus.get("key_get_device_list", String.class).removeObserver(deviceListObserver);
    }

    {
        // Handles snapshot frames only when the data is non-null and the time is not negative. The
        // frame is cropped to a centred square of side height, starting at x = (width - height) /
        // 2. Example: 640x360 gives x = 140 and a 360x360 crop, so width must be at least height.
        // A decoded frame hides the loading text and enables the green accept button.
        callbackPicObserver = new Observer<ImageEvent>() {
            @Override
            public void onChanged(@Nullable ImageEvent imageEvent) {
                LOG.d("User reg stauts:" + imageEvent.getTime());
                byte[] mData = imageEvent.getData();
                long time = imageEvent.getTime();
                if (mData != null && time >= 0) {
                    Bitmap bitmapOld = BitmapFactory.decodeByteArray(mData, 0,
                            mData.length);
                    if (bitmapOld != null && db20_call_pic != null) {
                        int wm = bitmapOld.getWidth();
                        int hm = bitmapOld.getHeight();
                        Bitmap bitmapNew = Bitmap.createBitmap(bitmapOld, (wm - hm) / 2, 0, hm, hm);
                        db20_call_pic.setImageBitmap(bitmapNew);
                        call_load.setVisibility(View.GONE);
                        pic_imagv.setVisibility(View.VISIBLE);
                        accept_btn.setClickable(true);
                        accept_btn.setBackgroundResource(R.drawable.green_shape_sel);
                        call_con_tv.setText(R.string.db20_call_connect_succ);
                        // The success text is set and then hidden in the same pass.
                        call_con_tv.setVisibility(View.GONE);
                    }
                }
            }
        };
        p2pConnectObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Only a connect event naming this screen's gid enables accept and requests a
                // snapshot; the green background comes later with the picture.
                if (s.equals(gid)) {
                    pic_imagv.setVisibility(View.VISIBLE);
                    accept_btn.setClickable(true);
                    NativeAgent.getInstance().avSnapshot();
                }
            }
        };

        alarmEventObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                if (s != null && s.equals("LOGOUT_USER")) {
                    DeviceAlarmPopupDialogDialog.INSTANCE.showDeleteUserDialog(DB20CallActivity.this, getString(R.string.user_delete_account),
                            "LOGOUT_USER", DB20CallActivity.this);
                    return;
                }
                db20PhoneTime = System.currentTimeMillis() / 1000;
                // The posted string is parsed into an AlarmInfo and routed through armPushMsg.
                AlarmInfo alarmInfo = DeviceAlarmPopupDialogDialog.INSTANCE.disMantlingMessang(s);
                armPushMsg(alarmInfo);

            }
        };

        deviceListObserver = new Observer<String>() {
            @Override
            public void onChanged(@Nullable String gid) {
                // Any post refreshes the device list for the cached username; the posted id is
                // ignored.
                String username = wdb70Ctrl.getCache().getUsername();
                AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), username);
            }
        };

    }

    @Override
    public void onClickDialog() {
        // The image path must be read while the username is still set; after that, the credentials
        // are cleared and the login screen opens.
        String s = wdb70Ctrl.getCache().getAccountImageURI(wdb70Ctrl.getCache().getUsername());
        if (s != null && !s.isEmpty()) {
            File file = new File(s);
            if (file.exists()) {
                file.delete();
            }
        }
        wdb70Ctrl.getCache().setUsername("");
        wdb70Ctrl.getCache().setPassword("");
        StartModuleActivity.turn2Acitivity(this, appConfig.getLoginActivity(), "");
    }
}
