/*
 * Hosts the main screen, a content frame with a sliding left menu behind it, and swaps the
 * fragment in that frame between the device list, the auth screen and a device records screen.
 * Notification extras from onCreate or onNewIntent are copied into fields, and startNotification
 * then routes by device ID. It either replaces the content fragment or starts a module activity by
 * route string, with a bundle built from those fields. Between onResume and onStop it observes
 * three LiveDataBus keys: alarm messages, device-list refresh requests and per-device notify
 * settings that go into the aw1Ctrl cache.
 */
package com.norreria.activity;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.arch.lifecycle.Observer;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldeVio.AlarmInfo;
import com.daldeVio.DeviceAlarmPopupDialogDialog;
import com.daldeVio.OnAlarmDialogCallBack;
import com.norreria.aw1.OnFragmentBackListener;
import com.norreria.aw1Ctrl;
import com.norreria.aw1fragment.AW1MainFragment;
import com.norreria.aw1fragment.AW1RecordsFragment;
import com.norreria.aw1fragment.Aw1AuthFragment;
import com.norreria.fragment.LeftFragment;
import com.base.am.AMpubReq;
import com.base.am.mode.UserEmailInfoBean;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.base.utils.PermissionUtils;
import com.base.utils.task.StartModuleActivity;
import com.module.aw1s.R;
import com.view.SlidingMenu.SlidingFragmentActivity;
import com.view.SlidingMenu.SlidingMenu;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, OnAlarmDialogCallBack {
  /**
   * Set to the newest instance in onCreate; the alarm observer passes it to the dialog helper.
   */
  public static MainActivity context;
  /**
   * Static, so it outlives any one activity instance; onCreate replaces it on a fresh start, and
   * startDevicesListFragment creates one only when it is null.
   */
  public static AW1MainFragment aw1MainFragment;
  /**
   * Created lazily by startAw1AuthFragment and reused on every later call.
   */
  public static Aw1AuthFragment aw1AuthFragment;

  private SlidingMenu slidingMenu;
  private View menuView;
  private FragmentManager fragmentManager;
  private LeftFragment leftFragment;
  private RelativeLayout actionTitle;
  protected Dialog build;
  private LogCtrl LOG = LogCtrl.getLog();
  public ArrayList<Account> accountsList = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.selnevik_activity_main);
    initSlidingMenu(savedInstanceState);
    actionTitle = findViewById(R.id.action_title_background);
    fragmentManager = getSupportFragmentManager();
    // A missing nickname is stored as an empty string before any content fragment is added.
    if (aw1Ctrl.getCache().getUserNickname() == null) {
      aw1Ctrl.getCache().setUserNickname("");
    }
    // Only on a fresh start, because after recreation the fragment manager restores the previous
    // content fragment, and adding another here would put a second one in the frame.
    if (savedInstanceState == null) {
      aw1MainFragment = new AW1MainFragment();
      fragmentManager.beginTransaction().replace(R.id.content_frame, aw1MainFragment, "DevicesListFragmentTag").commit();
    }
    // 获取传入的intent对象
    Intent intent = getIntent();
    // Missing string extras come back null and missing longs come back 0; startNotification treats
    // a phone time of 0 as "not supplied".
    deviceIDNotif = intent.getStringExtra("notificationDeviceID");
    itemEvent = intent.getStringExtra("itemEvent");
    db20TimeStamp = intent.getLongExtra("timeStamp", 0);
    timeZone = intent.getStringExtra("timeZone");
    db20PhoneTime = intent.getLongExtra("phoneTime", 0);
    dst = intent.getStringExtra("dst");
    fragmentManager = getSupportFragmentManager();
    // 启动界面如果有储存的通知数据;
    if (savedInstanceState == null && deviceIDNotif != null && deviceIDNotif.length() != 0) {
      startNotification(deviceIDNotif);
      deviceIDNotif = null;
      LOG.e("deviceIDNotif===>>..................");
    }
    // Runs on every start; creating a channel with an ID that already exists does not make a
    // duplicate channel.
    checkCreateNotificationChannel();
    NativeAgent.getInstance().avScanLocalDevice();
    PermissionUtils.onRequestPermissions(this);
    // skip second start if we are already init.
    if (!NativeAgent.getInstance().isInitP2p()) {
      NativeAgent.getInstance().setInitP2p(true);
      NativeAgent.getInstance().avInit(CGI.getRelayIP(), CGI.getP2pPort(), CGI.getRelayIP(), CGI.getRelayRort());
    }
  }

  /**
   * Passes fixed ID, name and high importance; createNotificationChannel repeats the same API 26
   * check.
   */
  private void checkCreateNotificationChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      createNotificationChannel("channel_1", "channel_name_1", NotificationManager.IMPORTANCE_HIGH);
    }
  }

  /**
   * 获取到的设备列表信息，更新到本地;
   */
  private void updataPspInfo(UserEmailInfoBean userEmailInfoBean) {
    // For each entry whose ID CGI.isAW1Device accepts, stores its notify flag string in the cache
    // under that ID. Entries with a null or empty flag are skipped and keep their cached value.
    // Example: A (AW1, "1"), B (AW1, "") and C (not AW1) change only A's cache entry.
    if (userEmailInfoBean != null) {
      for (int j = 0; j < userEmailInfoBean.getData().size(); j++) {
        UserEmailInfoBean.EmailBean items = userEmailInfoBean.getData().get(j);
        String pDeviceId = items.getDeviceID();
        if (CGI.isAW1Device(pDeviceId)) {
          String notifyEn = items.getNotifyEn();
          if (notifyEn == null || notifyEn.length() == 0) {
            continue;
          }
          aw1Ctrl.getCache().setDeviceNotifyEn(pDeviceId, notifyEn);
        }
      }
    }
  }

  /**
   * 创建通知渠道
   *
   * @param id         渠道ID
   * @param name       渠道名称
   * @param importance 渠道APP通知消息重要程度。
   */
  private void createNotificationChannel(String id, String name, int importance) {
    //最低api 26 是 android8版本
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      NotificationChannel channel = new NotificationChannel(id, name, importance);
      NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
      String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/";
      //设置声音
      channel.setSound(Uri.parse(uriPath + R.raw.classic), new AudioAttributes.Builder().
              setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).setFlags(AudioAttributes.FLAG_LOW_LATENCY)
              .setUsage(AudioAttributes.USAGE_MEDIA).setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
      notificationManager.createNotificationChannel(channel);
    }
  }

  public void hideActionTitle() {
    // The null check covers calls made before onCreate has looked up the title view.
    if (actionTitle != null) {
      actionTitle.setVisibility(View.GONE);
    }
  }

  public void showActionTitle() {
    if (actionTitle != null) {
      actionTitle.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Takes a View so it can serve as a click handler; the view is ignored.
   */
  public void startmenu(View view) {
    showToggle();
  }

  /**
   * 打开/关闭菜单
   */
  public void showToggle() {
    // Puts the device list back in the content frame before toggling, so a toggle from here
    // returns to the device list; onlyShowToggle toggles without that step.
    startDevicesListFragment();
    toggle();
  }

  public void onlyShowToggle() {
    toggle();
  }

  /**
   * 内容区标题栏监听
   */
  View.OnClickListener actionbarLeftTitleListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      showToggle();
    }
  };

  /**
   * Fragment返回时，不退出APP接口声明
   */
  private OnFragmentBackListener mOnFragmentBackListener;

  /**
   * Holds only one listener, so a later call replaces the earlier one, and null restores the
   * default back handling.
   */
  public void setOnFragmentBackListener(
          OnFragmentBackListener mOnFragmentBackListener) {
    this.mOnFragmentBackListener = mOnFragmentBackListener;
  }

  @Override
  public void onBackPressed() {
    // The listener consumes back by returning true. Otherwise the task is moved to the background
    // instead of being finished, so the activity and its fragments stay alive.
    if (mOnFragmentBackListener != null) {
      if (mOnFragmentBackListener.onBack()) {
        return;
      }
    }
    moveTaskToBack(false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // leftFragment is created in initSlidingMenu during onCreate, so it is set on every resume
    // after the first start.
    if (leftFragment != null) {
      leftFragment.findViews();
    }
    // Paired with onLiveDataEventRemove in onStop, so bus events are handled only while the
    // activity is started.
    onLiveDataEventForever();
  }

  private void initSlidingMenu(Bundle savedInstanceState) {
    // 配置左菜单
    menuView = LayoutInflater.from(this).inflate(R.layout.selnevik_menu_frame_left, null);
    // The menu layout provides the menu_frame container that the LeftFragment transaction below
    // targets, so it must be set first.
    setBehindContentView(menuView);
    leftFragment = new LeftFragment();
    getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, leftFragment).commit();
    // 自定义侧滑菜单
    slidingMenu = getSlidingMenu();
    slidingMenu.setMode(SlidingMenu.LEFT); // 设置左侧菜单
    slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
    slidingMenu.setShadowDrawable(null);
    slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
    slidingMenu.setFadeDegree(0.35f);
    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    // A scroll scale of 0 keeps the menu in place while the content slides over it.
    slidingMenu.setBehindScrollScale(0);
    // Opening the menu by any means also switches the content back to the device list.
    slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
      @Override
      public void onOpened() {
        startDevicesListFragment();
      }
    });
  }

  /**
   * 主界面区域不响应侧滑拖拽
   */
  public void setTouchModeAboveNone() {
    // startNotification calls this when it shows AW1 records; setTouchModeAboveFull brings back
    // full-screen dragging.
    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE); // TOUCHMODE_NONE不响应拖拽，
    // TOUCHMODE_FULLSCREEN全屏手势拖拽
  }

  /**
   * 设置侧滑全屏属性
   */
  public void setTouchModeAboveFull() {
    slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // TOUCHMODE_NONE不响应拖拽，
    // TOUCHMODE_FULLSCREEN全屏手势拖拽

  }

  /**
   * 用于切换其它侧滑菜单Fragment;
   */
  public void switchConent(Fragment fragment) {
    // Unlike startDevicesListFragment, this transaction is not added to the back stack;
    // showContent then closes the menu.
    super.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    getSlidingMenu().showContent();
  }

  /**
   * 启动主界面Fragment;
   */
  public void startDevicesListFragment() {
    // Returns early so no transaction is committed on an activity that is finishing.
    if (isFinishing()) {
      return;
    }
    // The static instance is reused, so replace puts the same fragment back in the frame. Each
    // call adds one back stack entry.
    if (aw1MainFragment == null) {
      aw1MainFragment = new AW1MainFragment();
    }

    FragmentTransaction mFt = fragmentManager.beginTransaction();
    mFt.replace(R.id.content_frame, aw1MainFragment);
    mFt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    // 把当前交易放入回退堆栈（back stack）;
    mFt.addToBackStack(null);
    // 在交易中提交修改
    mFt.commit();
  }

  public void startAw1AuthFragment() {
    if (isFinishing()) {
      return;
    }
    // Follows the same pattern as startDevicesListFragment, but for the auth screen.
    if (aw1AuthFragment == null) {
      aw1AuthFragment = new Aw1AuthFragment();
    }
    FragmentTransaction mFt = fragmentManager.beginTransaction();
    mFt.replace(R.id.content_frame, aw1AuthFragment);
    mFt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    // 把当前交易放入回退堆栈（back stack）;
    mFt.addToBackStack(null);
    // 在交易中提交修改
    mFt.commit();
  }

  @Override
  public void onClick(View view) {

  }

  /**
   * 活动已经存在，调用onNewIntent
   */
  @Override
  protected void onNewIntent(Intent newIntent) {
    super.onNewIntent(newIntent);
    // Acts only when the intent carries extras; getLong without a default also gives 0 when
    // timeStamp is missing.
    Bundle extralsBundle = newIntent.getExtras();
    if (extralsBundle != null) {
      deviceIDNotif = extralsBundle.getString("notificationDeviceID");
      itemEvent = extralsBundle.getString("itemEvent");
      db20TimeStamp = extralsBundle.getLong("timeStamp");
      db20PhoneTime = extralsBundle.getLong("phoneTime", 0);
      timeZone = extralsBundle.getString("timeZone");
      dst = extralsBundle.getString("dst");

      if (deviceIDNotif != null) {
        new Thread(new Runnable() {
          @Override
          public void run() {
            // Waits 500 ms off the UI thread, then posts back, since startNotification commits
            // fragment transactions and changes views. timeZone and dst are taken from the new
            // intent above.
            SystemClock.sleep(500);
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // Reads the field after the delay and clears it afterwards, so the same ID is not
                // routed twice.
                startNotification(deviceIDNotif);
                deviceIDNotif = null;
              }
            });
          }
        }).start();
      }
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    onLiveDataEventRemove();
  }

  private void onLiveDataEventRemove() {
    // Removes the same observer objects that onLiveDataEventForever registered, under the same
    // keys and payload types.
    LiveDataBus.get("key_alarm_event", String.class).removeObserver(alarmObserver);
    LiveDataBus.get("key_get_device_list", String.class).removeObserver(deviceListObserver);
    LiveDataBus.get("AM_key_get_all_psb_info", UserEmailInfoBean.class).removeObserver(getAllPsbInfoobserver);
  }

  /**
   * The message "LOGOUT_USER" opens the account-deleted dialog with this activity as the
   * OnAlarmDialogCallBack. Any other message, null included, is parsed into an AlarmInfo and
   * pushed with the current time in seconds. That also overwrites db20PhoneTime, which later call
   * routing reads.
   */
  private Observer<String> alarmObserver = new Observer<String>() {
    @Override
    public void onChanged(@Nullable String msg) {
      LOG.e("----alarmObserver----msg---" + msg);
      if (msg != null && msg.equals("LOGOUT_USER")) {
        DeviceAlarmPopupDialogDialog.INSTANCE.showDeleteUserDialog(MainActivity.context, getString(R.string.user_delete_account), "LOGOUT_USER", MainActivity.this);
      } else {
        db20PhoneTime = System.currentTimeMillis() / 1000;
        AlarmInfo alarmInfo = DeviceAlarmPopupDialogDialog.INSTANCE.disMantlingMessang(msg);
        aw1Ctrl.armPushMsg(MainActivity.this, alarmInfo, db20PhoneTime);
      }
    }
  };
  /**
   * Ignores the message content; each event sends a new device-list request with the cached
   * username and the current UAC address and token.
   */
  private Observer<String> deviceListObserver = new Observer<String>() {
    @Override
    public void onChanged(@Nullable String msg) {
      String username = aw1Ctrl.getCache().getUsername();
      String uacIp = CGI.getUacIp();
      String uacToken = CGI.getUacToken();
      AMpubReq.INSTANCE.getDeviceList(uacIp, uacToken, username);
    }
  };
  private Observer<UserEmailInfoBean> getAllPsbInfoobserver = new Observer<UserEmailInfoBean>() {
    @Override
    public void onChanged(@Nullable UserEmailInfoBean msg) {
      // Null payloads are ignored; the rest update the per-device notify flags.
      if (msg != null) {
        updataPspInfo(msg);
      }
    }
  };

  private void onLiveDataEventForever() {
    LiveDataBus.get("key_alarm_event", String.class).observeForever(alarmObserver);
    LiveDataBus.get("key_get_device_list", String.class).observeForever(deviceListObserver);
    LiveDataBus.get("AM_key_get_all_psb_info", UserEmailInfoBean.class).observeForever(getAllPsbInfoobserver);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onClickDialog() {
    // Logs out. It deletes the cached account image file if it exists, blanks the stored
    // credentials, then starts LoginActivity in a cleared new task so no earlier screen stays on
    // the stack, and finishes this activity.
    String accountImageURI = aw1Ctrl.getCache().getAccountImageURI(aw1Ctrl.getCache().getUsername());
    if (accountImageURI != null && !accountImageURI.isEmpty()) {
      File file = new File(accountImageURI);
      if (file.exists()) {
        file.delete();
      }
    }
    // Credentials are reset to empty strings, not null.
    aw1Ctrl.getCache().setUsername("");
    aw1Ctrl.getCache().setPassword("");
    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    startActivity(intent);
    finish();
  }

  Dialog SDPermissionsDialog = null;

  /**
   * 存储无权限对话框
   */
  private void showPhoneSDPermissionsDialog() {
    // Dismisses any earlier dialog first so only one is showing.
    if (SDPermissionsDialog != null) {
      SDPermissionsDialog.dismiss();
      SDPermissionsDialog = null;
    }
    SDPermissionsDialog = new Dialog(this, R.style.myDialog);
    SDPermissionsDialog.show();
    Window window = SDPermissionsDialog.getWindow();
    window.setLayout(WindowManager.LayoutParams.FILL_PARENT,
            WindowManager.LayoutParams.FILL_PARENT);
    window.setContentView(R.layout.pt180_formatsd_dialog);
    Button cancel = SDPermissionsDialog.findViewById(R.id.custom_dialog_cancel_1);
    Button confrim = SDPermissionsDialog.findViewById(R.id.custom_dialog_ok_1);
    TextView dialogContent = SDPermissionsDialog.findViewById(R.id.dialog_tv);
    dialogContent.setText(R.string.open_storage);
    TextView dialogTitle = SDPermissionsDialog.findViewById(R.id.prv_warning);
    dialogTitle.setText(getString(R.string.selnevik_reminder));
    cancel.setText(getString(R.string.selnevik_cancel));
    confrim.setText(getString(R.string.selnevik_ok));

    confrim.setTextColor(getResources().getColor(R.color.white));
    cancel.setTextColor(getResources().getColor(R.color.toggle_offBorderColor));
    confrim.setBackground(getResources().getDrawable(R.drawable.selnevik_passwordc_selector));
    cancel.setBackground(getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
    dialogContent.setGravity(Gravity.LEFT);
    //button 处理
    cancel.setVisibility(View.GONE);
    // The dialog cannot be cancelled and its cancel button is hidden, so the confirm button is the
    // only way out. Confirm opens the all-files-access settings screen with request code 11.
    SDPermissionsDialog.setCancelable(false);
    confrim.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        Intent settingsIntent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");

        settingsIntent.setData(Uri.parse("package:" + getPackageName()));

        startActivityForResult(settingsIntent, 11);

        SDPermissionsDialog.dismiss();
      }
    });

    cancel.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        SDPermissionsDialog.dismiss();
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Request 11 comes from the storage dialog. On return the refresh is skipped if the username,
    // UAC IP or token is null; otherwise the device list is requested and a local scan is started.
    // The result code is not checked.
    if (requestCode == 11) {
      String username = aw1Ctrl.getCache().getUsername();
      String uacIp = CGI.getUacIp();
      String uacToken = CGI.getUacToken();
      if (username == null || uacIp == null || uacToken == null) {
        return;
      }
      AMpubReq.INSTANCE.getDeviceList(uacIp, uacToken, username);
      NativeAgent.getInstance().avScanLocalDevice();
    }
  }

  private Handler handler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Finishes the activity on a message whose what equals FINISH (0).
      if (msg.what == FINISH) {
        finish();
      }
    }

  };
  private final static int FINISH = 0;

  // ----数据交换
  private String deviceIDNotif, itemEvent, timeZone, dst;
  /**
   * Notification state shared by onCreate, onNewIntent, the alarm observer and startNotification;
   * phone time is in seconds and is 0 when not supplied.
   */
  private long db20TimeStamp, db20PhoneTime;

  // 根据不同的设备，进入不同设备模块的界面;
  private void startNotification(String deviceIDNotif) {
    // 启动界面;
    if (slidingMenu.isMenuShowing()) {
      slidingMenu.showContent(true);
    }
    // Checks the device type in the order AW1, IP116, WDB70, WDB80; an ID that matches none only
    // closes the menu. The type checks use the parameter, while the bundles read the field; both
    // callers pass the field, so the two agree.
    if (CGI.isAW1Device(deviceIDNotif)) {
      // AW1 records open in this activity, with menu dragging turned off and a back stack entry
      // added.
      setTouchModeAboveNone();
      Bundle mBundle = new Bundle();
      mBundle.putString("notificationDeviceID", this.deviceIDNotif);
      AW1RecordsFragment mNewFragment = new AW1RecordsFragment();
      mNewFragment.setArguments(mBundle);
      FragmentTransaction mTransaction = fragmentManager.beginTransaction();
      mTransaction.replace(R.id.content_frame, mNewFragment);
      mTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
      mTransaction.addToBackStack(null).commit();

    } else if (CGI.isIP116Device(deviceIDNotif)) {
      // For IP116 the ID is kept in the cache and the module's main activity is started.
      aw1Ctrl.getCache().setIP116Gid(deviceIDNotif);
      Bundle bundle = new Bundle();
      bundle.putString("notificationDeviceID", deviceIDNotif);
      // 只启动主界面
      StartModuleActivity.turn2Acitivity(MainActivity.this, "module_ip116s/IP116sMainActivity", deviceIDNotif, bundle);
    } else if (CGI.isWDB70Device(deviceIDNotif)) {
      // ----门铃
      aw1Ctrl.getCache().setWDB70Gid(deviceIDNotif);
      // 门铃，持有全局的门铃DeviceID,外部调用直接使用，无需每次传入;
      // 判断是呼叫，还是其它报警，直接进入module对应的界面；其它只进入主界面;
      long phoneTimenow = System.currentTimeMillis() / 1000;
      // Event "35" counts as a call. The call screen opens only when phone time is 0 or less than
      // 15 seconds old. Example: phone time 100 and now 110 gives 10, so the call screen opens;
      // now 120 gives 20, so control falls through to the main screen.
      if (!TextUtils.isEmpty(itemEvent) && itemEvent.equals("35")) {
        if (db20PhoneTime == 0 || phoneTimenow - db20PhoneTime < 15) {
          Bundle bundle = new Bundle();
          bundle.putString("gid", this.deviceIDNotif);
          bundle.putLong("timeStamp", db20TimeStamp);
          StartModuleActivity.turn2Acitivity(MainActivity.this, "module_prisaTec/DB20CallActivity", deviceIDNotif, bundle);
          return;
        }
      }
      // Fallback for other events and for stale calls; it forwards the event and time stamp.
      Bundle bundle = new Bundle();
      bundle.putString("notificationGid", this.deviceIDNotif);
      bundle.putString("itemEvent", itemEvent);
      bundle.putLong("timeStamp", db20TimeStamp);
      StartModuleActivity.turn2Acitivity(MainActivity.this, "module_prisaTec/DB20MainActivity", deviceIDNotif, bundle);
    } else if (CGI.isWDB80Device(deviceIDNotif)) {
      LOG.e("itemEvent ====11111====" + itemEvent);
      // ----门铃
      aw1Ctrl.getCache().setWDB80Gid(deviceIDNotif);
      // 门铃，持有全局的门铃DeviceID,外部调用直接使用，无需每次传入;
      long phoneTimenow = System.currentTimeMillis() / 1000;
      // Same as WDB70, but with a 39-second window and with time zone and DST passed on. Example:
      // a call 30 seconds old still opens the call screen here, where WDB70 would fall through.
      if (!TextUtils.isEmpty(itemEvent) && itemEvent.equals("35")) {
        if (db20PhoneTime == 0 || phoneTimenow - db20PhoneTime < 39) {
          Bundle bundle = new Bundle();
          bundle.putString("gid", this.deviceIDNotif);
          bundle.putString("itemEvent", itemEvent);
          bundle.putLong("timeStamp", db20TimeStamp);
          bundle.putString("timeZone", timeZone);
          bundle.putString("dst", dst);
          StartModuleActivity.turn2Acitivity(MainActivity.this, "module_syraLin/CallActivity", this.deviceIDNotif, bundle);
          return;
        }
      }
      Bundle bundle = new Bundle();
      bundle.putString("notificationGid", this.deviceIDNotif);
      bundle.putString("itemEvent", itemEvent);
      bundle.putLong("timeStamp", db20TimeStamp);
      // Only this fallback passes the phone time on.
      bundle.putLong("phoneTime", db20PhoneTime);
      bundle.putString("timeZone", timeZone);
      bundle.putString("dst", dst);
      StartModuleActivity.turn2Acitivity(MainActivity.this, "module_syraLin/WDB80MainActivity", this.deviceIDNotif, bundle);
    }
  }

}
