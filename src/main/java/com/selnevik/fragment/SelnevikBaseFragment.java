/*
 * Base fragment that connects each screen to the application object, its caches, the account
 * manager and the hosting MainActivity. It offers three groups of helpers. The first group
 * forwards UI calls to the main activity. The second builds command messages for the AW1 Plus hub.
 * The third makes HTTPS calls that add, remove and alias shared devices and store push settings.
 * Each hub command reads the hub id from the cache and a sequence number from the memory cache,
 * fills a Bundle, has BcpMessage turn it into a numbered command, and queues it through
 * doSendChat. onCreate must run first, because it sets mApp, main and useremail, which nearly
 * every helper reads.
 */
package com.selnevik.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.selnevik.BcpMessage;
import com.selnevik.Cache;
import com.selnevik.MainApplication;
import com.selnevik.SystemUtility;
import com.selnevik.activity.MainActivity;
import com.selnevik.database.AccesssoryBean;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.SendMessage;
import com.selnevik.event.ViewUpdateShareDevice;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;
import com.selnevik.utils.StartLogin;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelnevikBaseFragment extends SelnevikFragment implements View.OnClickListener {

    /**
     * Static, so one value is shared by every instance of this class and its subclasses.
     */
    static boolean isLogin = true;
    protected boolean isBound;
    protected MainApplication mApp;
    /**
     * Set once in onCreate from the application; the command methods still call
     * mApp.getMemoryCache() directly rather than reading this field.
     */
    public MemoryCache mMemoryCache;
    public Context mContext;
    /**
     * Hosting activity, cast in onCreate; it stays null until then, which is why
     * setTouchModeAboveFull re-fetches it.
     */
    private MainActivity main;
    /**
     * Login name read from the cache once in onCreate; later changes to the cached name are not
     * seen until the fragment is created again. It is sent as "usr" in several commands and feeds
     * the nickname fallback.
     */
    private String useremail;
    /**
     * Replaced wholesale in onResume with the account manager's current list.
     */
    public ArrayList<Account> accountsList = new ArrayList<Account>();
    public AccountManager acMger;
    private StartLogin startLogin;
    private static final Log LOG = Log.getLog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only filled when still null, so a subclass that assigns mApp before calling
        // super.onCreate keeps its own value.
        if (mApp == null) {
            mApp = (MainApplication) getActivity().getApplication();
        }

        // getActivity() can return null; the static MainActivity.context is then used instead so
        // that the code below still has a context.
        mContext = getActivity();
        if (mContext == null)
            mContext = MainActivity.context;

        // The cast assumes the host is a MainActivity; any other host makes onCreate throw
        // ClassCastException.
        this.main = (MainActivity) mContext;
        mMemoryCache = mApp.getMemoryCache();
        useremail = mApp.getCache().getUsername();
        acMger = MainApplication.AccountManager;
        startLogin = StartLogin.getInstance();
    }

    /**
     * Prefers the cached nickname. If it is null or empty, it uses the part of the login name
     * before '@', so "name@host" gives "name". If there is no login name or it has no '@', it
     * returns "app".
     */
    private String getUserNickName() {
        String userNickName = mApp.getCache().getUserNickname();
        if (userNickName == null || userNickName.length() == 0) {
            if (useremail != null && useremail.contains("@")) {
                userNickName = useremail.substring(0, useremail.indexOf("@"));
            } else {
                userNickName = "app";
            }
        }
        return userNickName;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    public final MemoryCache getMemoryCache() {
        return mApp.getMemoryCache();
    }

    public void setMainModeAboveNone() {
        main.setTouchModeAboveNone();
    }

    public void setMainModeAboveFull() {
        main.setTouchModeAboveFull();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume so accounts added or removed while this fragment was paused
        // are reflected.
        accountsList = MainApplication.AccountManager.getAccountList();
    }

    public final Cache getCache() {
        return mApp.getCache();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A null model ends the call. Model "B20" is matched but does nothing. Every other model is
     * handed to the StartLogin singleton.
     */
    public void onStartLogin(Account accountInfo) {
        String model = accountInfo.getModel();
        if (model == null)
            return;
        if (model.equals("B20")) {

        } else {
            startLogin.onStartLogin(accountInfo);
        }
    }

    /**
     * Replaces the action bar content with the custom title layout stretched to full size and
     * centred. setDisplayOptions with only DISPLAY_SHOW_CUSTOM clears the home and title flags
     * too, so the custom view is all that shows.
     */
    protected void setActionTitle() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View actionBarLinearLayout = getActivity().getLayoutInflater().inflate(
                R.layout.selnevik_action_bartitle, null);
        getActivity().getActionBar().setCustomView(actionBarLinearLayout, lp);
        getActivity().getActionBar().setDisplayShowHomeEnabled(false);
        getActivity().getActionBar().setDisplayShowTitleEnabled(false);
        getActivity().getActionBar().setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM);
        getActivity().getActionBar().setDisplayShowCustomEnabled(true);
    }

    public void hideActionTitle() {
        main.hideActionTitle();
    }

    /**
     * Empty hooks that subclasses may override; calling them here has no effect.
     */
    public void hideMainBottom() {
    };

    public void showMainBottom() {
    };

    public void showActionTitle() {
        main.showActionTitle();
    }

    public void showToggle() {
        main.showToggle();
    }

    public void setTouchModeAboveNone() {
        main.setTouchModeAboveNone();
    }

    /**
     * Can be reached before onCreate has set main, so it falls back to the static activity
     * context.
     */
    public void setTouchModeAboveFull() {
        if (main == null) {
            main = (MainActivity) MainActivity.context;
        }

        main.setTouchModeAboveFull();
    }

    public void startDevicesListFragment() {
        main.startDevicesListFragment();
    }

    public void startAw1AuthFragment() {
        main.startAw1AuthFragment();
    }

    public void onlyShowToggle() {
        main.onlyShowToggle();
    }

    /**
     * A null id or message is dropped silently. Otherwise the SendMessage event is posted on the
     * event bus after a 100 ms delay, so delivery is asynchronous and the caller gets no result.
     */
    protected void doSendChat(String devId, String message) {
        if (devId == null || message == null) {
            return;
        }

        EventBusFactory.getInstance().postDelayed(
                new SendMessage(devId, message), 100);
    }

    /**
     * Hides the keyboard only when some view has focus and is attached to a window; otherwise
     * there is no token to hide from. HIDE_NOT_ALWAYS leaves a keyboard the user opened
     * explicitly.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(getActivity().getCurrentFocus()!=null && getActivity().getCurrentFocus().getWindowToken()!=null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    // app->aw1
    // 【cmd:2003】
    public void sendSetAW1AddAccessory(int partsId) {
        // Hub id stored in the cache; it is the addressee of the chat message and also goes into
        // the payload as "uuid".
        String toUserId = getCache().getAW1Gid();
        // The sequence number is kept in the memory cache under the hub id plus "seq", e.g. id
        // "G1" gives key "G1seq". A null id concatenates to "nullseq", but the null check below
        // returns before anything is sent.
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        // Missing or empty entries leave seq at 0; a stored "7" gives 7, while non-numeric text
        // makes Integer.valueOf throw NumberFormatException.
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        // Without a hub id there is nobody to address, so nothing is built or sent.
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", getUserNickName());
        // The accessory id being added travels in the "action" field.
        content.putInt("action", partsId);
        content.putLong("time", System.currentTimeMillis());

        // Command 2003 adds an accessory; BcpMessage wraps the bundle into the message text sent
        // to the hub.
        String message = BcpMessage.buildActionMessageAw1(
                2003, content);
        doSendChat(toUserId, message);
    }

    // app-> aw1 删除配件
    // 【cmd:2004】
    public void sendSetAW1DelAccessory(int type) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", getUserNickName());
        content.putString("part_remove", "select");
        content.putLong("time", System.currentTimeMillis());
        // Nested bundle holding the part id; the builder places it under the key "parts_id"
        // instead of in the flat content.
        Bundle array = new Bundle();

        array.putInt("pid", type);
        String message = BcpMessage.buildActionMessageAw1Array(
                2004, content,
                "parts_id", array);
        doSendChat(toUserId, message);
    }

    // app->aw1 添加/修改配件
    // 【cmd:2005】
    public void sendSetAW1AlterAccessory(AccesssoryBean accessory) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", getUserNickName());
        // Only one accessory is edited per call, hence page 1 with a part count of 1.
        content.putInt("page", 1);
        content.putInt("parts_num", 1);
        content.putLong("time", System.currentTimeMillis());
        // Only sensor type 1 is treated as a non-sensor (remote). Every other value, 0 included,
        // is sent as a sensor, e.g. type 1 gives false and type 2 gives true.
        boolean isSensor = true;
        int sT = accessory.getmSenosrType();
        if (sT == 1) {
            isSensor = false;
        }
        // The builder serialises the accessory bean itself under "parts_data", using isSensor to
        // choose how.
        String message = BcpMessage.buildActionMessageAw1Arrays(
                2005, content,
                accessory, "parts_data", isSensor);
        LOG.e("------sendSetAW1AlterAccessory------" + message);
        doSendChat(toUserId, message);
    }

    // app-> aw1 获取aw1添加的传感器
    // 【cmd:1004】第一次获取传感(或控制)信息带了页码。
    public void sendGetAW1AccessorySensor(int page) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        // The sensor and remote listing requests send the login name as "usr", not the nickname.
        content.putString("usr", useremail);
        // The 1004 listing command is shared with the remote query below; "dev_type" selects
        // sensors here and "remote" there, and "page" picks the page of results.
        content.putString("dev_type", "sensor");
        content.putInt("page", page);
        content.putLong("time", System.currentTimeMillis());

        String message = BcpMessage.buildActionMessageAw1(
                1004, content);
        doSendChat(toUserId, message);
    }

    // app-> aw1 获取aw1添加的遥控器
    // 【cmd:1004】第一次获取传感(或控制)信息带了页码。
    public void sendGetAW1AccessoryControl(int page) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("dev_type", "remote");
        content.putInt("page", page);
        content.putLong("time", System.currentTimeMillis());

        String message = BcpMessage.buildActionMessageAw1(
                1004, content);
        doSendChat(toUserId, message);
    }

    // APP-> AW1 【cmd:1008】获取wifi 名称
    public void sendGetAW1Wifi() {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        // The Wi-Fi name query carries only the common header fields and a timestamp.
        content.putString("usr", getUserNickName());
        content.putLong("time", System.currentTimeMillis());

        String message = BcpMessage.buildActionMessageAw1(
                1008, content);
        doSendChat(toUserId, message);
    }

    // APP-> AW1 【cmd:2002】 wifi设置
    public void sendSetAW1Wifi(String SSID, String Key) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", getUserNickName());

        // A Bundle keeps one value per key, so this replaces the nickname stored just above and
        // the message carries the login name as "usr".
        content.putString("usr", useremail);
        content.putString("nickname", getUserNickName());
        // SSID and key go into a nested bundle that the builder attaches under "ap_set".
        Bundle ap_set = new Bundle();
        ap_set.putString("ssid", SSID);
        ap_set.putString("key", Key);

        String message = BcpMessage.buildActionMessageAw1(
                2002, content, "ap_set", ap_set);
        doSendChat(toUserId, message);
    }

    // APP-> AW1 【cmd:2002】 SOS报警设置
    public void sendSetSos(int sosAction) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("nickname", getUserNickName());
        // The SOS setting is a single integer field on command 2002, with no nested block.
        content.putInt("sos_alarm", sosAction);
        content.putLong("time", System.currentTimeMillis());
        String message = BcpMessage.buildActionMessageAw1(
                2002, content);
        doSendChat(toUserId, message);
    }

    // APP-> AW1 【cmd:2002】 wifi设置键值对
    public void sendSetAW1WifiOther(String SSID, String Auth_mode, String Key) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("nickname", getUserNickName());
        Bundle ap_set = new Bundle();
        ap_set.putString("ssid", SSID);
        // Same as sendSetAW1Wifi but also passes the authentication mode inside "ap_set".
        ap_set.putString("auth_mode", Auth_mode);
        ap_set.putString("key", Key);
        String message = BcpMessage.buildActionMessageAw1(
                2002, content, "ap_set", ap_set);
        doSendChat(toUserId, message);
    }

    // APP->AW1 【cmd:2002】厂测模式
    public void sendSetAW1Testmod(int testmod) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("nickname", getUserNickName());
        // The test-mode command carries no "time" field, unlike most other 2002 requests.
        content.putInt("testmod", testmod);
        String message = BcpMessage.buildActionMessageAw1(
                2002, content);
        doSendChat(toUserId, message);
    }

    // APP-> AW1 【cmd:2002】 固件升级
    public void sendGetAW1fw_up(int fw_up, String fw_url) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("nickname", getUserNickName());
        // "sos_alarm" is sent as 0 alongside the upgrade block, so this request also carries an
        // SOS setting of 0.
        content.putInt("sos_alarm", 0);
        content.putLong("time", System.currentTimeMillis());
        Bundle ap_set = new Bundle();
        // Upgrade flag and firmware URL are nested under "upgrade".
        ap_set.putInt("fw_up", fw_up);
        ap_set.putString("fw_url", fw_url);
        String message = BcpMessage.buildActionMessageAw1(
                2002, content, "upgrade", ap_set);
        doSendChat(toUserId, message);
    }

    // APP-> AW1 【cmd:2002】 获取时区 时间
    public void sendGetAW1Action(int tz_up, String tz_name) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty())
            seq = Integer.valueOf(strTmp);
        if (toUserId == null)
            return;

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("nickname", getUserNickName());
        content.putInt("sos_alarm", 0);
        content.putLong("time", System.currentTimeMillis());
        Bundle ap_set = new Bundle();
        // The time-zone request reuses the "upgrade" block with "fw_up" fixed at 0 and a fixed
        // "fw_url", adding "tz_up" and "tz_name" next to them.
        ap_set.putInt("fw_up", 0);
        ap_set.putString("fw_url", "http:");
        ap_set.putInt("tz_up", tz_up);
        ap_set.putString("tz_name", tz_name);
        String message = BcpMessage.buildActionMessageAw1(
                2002, content, "upgrade", ap_set);
        doSendChat(toUserId, message);
    }

    // APP-> AW1 【cmd:1004】 获取RF遥控器/传感配件
    public void sendGetAccesslist(int time) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty()) {
            seq = Integer.valueOf(strTmp);
        }
        if (toUserId == null) {
            return;
        }

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("dev_type", "sensor");
        // Always asks for the first page of sensors. Here "time" is the caller's integer, not the
        // current clock.
        content.putInt("page", 1);
        content.putInt("time", time);
        String message = BcpMessage.buildActionMessageAw1(
                1004, content);
        doSendChat(toUserId, message);
    }

    // APP-> AW1 【cmd:2000】
    public void sendSetDeviceTimeFormat(int tm_fm) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty()) {
            seq = Integer.valueOf(strTmp);
        }
        if (toUserId == null) {
            return;
        }

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("nickname", getUserNickName());
        // Sets the device time format through command 2000 using the single "tm_fm" field.
        content.putInt("tm_fm", tm_fm);
        String message = BcpMessage.buildActionMessageAw1(
                2000, content);
        doSendChat(toUserId, message);
    }

    // APP-> AW1 【cmd:2000】
    public void sendSetDeviceDetection(int type) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty()) {
            seq = Integer.valueOf(strTmp);
        }
        if (toUserId == null) {
            return;
        }

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("nickname", getUserNickName());
        // The detection request carries only the caller's code as "rf_cmd".
        content.putInt("rf_cmd", type);

        String message = BcpMessage.buildActionMessageAw1(
                2000, content);
        doSendChat(toUserId, message);
    }

    // 【cmd：2000】 //APP-> AW1
    public void sendSetDevice(String mode, int time, String timeZone) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty()) {
            seq = Integer.valueOf(strTmp);
        }
        if (toUserId == null) {
            return;
        }

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("nickname", getUserNickName());
        content.putString("mode", mode);
        // Strips every "GMT" from the zone text, so "GMT+08:00" becomes "+08:00"; timeZone must
        // not be null or replaceAll throws NullPointerException.
        content.putString("time_zone", timeZone.replaceAll("GMT", ""));
        content.putInt("time", time);

        String message = BcpMessage.buildActionMessageAw1(
                2000, content);
        doSendChat(toUserId, message);
    }

    // 【cmd：2000】 //APP-> AW1
    public void sendSet(int time, String timeZone, String action,
            JSONObject string, int type) {
        // Unlike the methods above, there is no early return for a missing hub id; doSendChat then
        // drops the message because devId is null.
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty()) {
            seq = Integer.valueOf(strTmp);
        }

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);

        content.putInt("rf_cmd", type);
        content.putString("nickname", getUserNickName());
        content.putString("time_zone", timeZone.replaceAll("GMT", ""));
        content.putInt("time", time);

        // The caller's JSON object is attached by the builder under the key passed as action, next
        // to the flat content fields.
        String message = BcpMessage.buildActionMessageAw1(
                2000, content, string, action);
        doSendChat(toUserId, message);
    }

    // 【cmd：2000】 //APP-> AW1
    public void sendSet(int time, String timeZone, String action,
            JSONObject string) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty()) {
            seq = Integer.valueOf(strTmp);
        }

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);

        content.putString("nickname", getUserNickName());
        content.putString("time_zone", timeZone.replaceAll("GMT", ""));
        content.putInt("time", time);

        String message = BcpMessage.buildActionMessageAw1(
                2000, content, string, action);
        doSendChat(toUserId, message);
    }

    // 【cmd：1005】 //APP-> AW1
    public void getHistoryInfo(Long time, String action, int his_index) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty()) {
            seq = Integer.valueOf(strTmp);
        }

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        // The history query identifies the user by nickname, not by login name.
        content.putString("usr", getUserNickName());

        // "his_index" selects the history entry to start from, and "action" names the history
        // kind.
        content.putInt("his_index", his_index);
        content.putString("action", action);

        // time is a boxed Long; passing null makes the unboxing for putLong throw
        // NullPointerException.
        content.putLong("time", time);
        String message = BcpMessage.buildActionMessageAw1(
                1005, content);
        doSendChat(toUserId, message);
    }

    public void getCalendarHistoryInfo(Long time, String action,
            JSONObject string, String strTime) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty()) {
            seq = Integer.valueOf(strTmp);
        }

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", getUserNickName());

        // Here "action" in the payload is the caller's time string, while the action argument is
        // only the key under which the builder attaches the JSON object.
        content.putString("action", strTime);

        content.putLong("time", time);
        String message = BcpMessage.buildActionMessageAw1(
                1005, content, string, action);
        doSendChat(toUserId, message);
    }

    // 【cmd：2000】 //APP-> AW1
    public void sendSetTimed(int time, String timeZone, String action,
            JSONArray string) {
        String toUserId = getCache().getAW1Gid();
        String strTmp = mApp.getMemoryCache().get(toUserId + "seq");
        int seq = 0;
        if (strTmp != null && !strTmp.isEmpty()) {
            seq = Integer.valueOf(strTmp);
        }

        Bundle content = new Bundle();
        content.putString("model", "AW1 Plus");
        content.putInt("seq", seq);
        content.putString("uuid", toUserId);
        content.putString("usr", useremail);
        content.putString("nickname", getUserNickName());
        content.putString("time_zone", timeZone.replaceAll("GMT", ""));
        content.putInt("time", time);

        // Same shape as sendSet but the attached value is a JSON array.
        String message = BcpMessage.buildActionMessageAw1(
                2000, content, string, action);
        doSendChat(toUserId, message);
    }

    /**
     * Asks the server, by GET on a URL built from the user and device id, to remove the device.
     * Failures are ignored. A non-null success body triggers a GetDeviceList event with the same
     * user and the cached password so the device list is reloaded.
     */
    public void delDevice(final String dev_gid, final String sb_userEmail) {
        String url = SystemUtility.delteDevice2(sb_userEmail, dev_gid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] errorResponse, Throwable e) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                if (responseBody == null)
                    return;

                String runData = new String(responseBody);

                String password = mApp.getCache().getPassword();
                EventBusFactory.postEvent(new GetDeviceList(getActivity(),
                        sb_userEmail, password));
            }
        });

    }

    /**
     * Builds one JSON document holding the user, the AMToken value, a fixed app id and a
     * one-element "devices" array with this device's tone and notification switches. It POSTs that
     * document as application/json to the push-settings URL; the response handlers only call the
     * library defaults.
     */
    public void sendPushEmailTone(String deviceId, String tone,
            String notifyEnable, String email, String sms) {

        try {
            JSONObject json = new JSONObject();
            json.put("userEmail", MainApplication.mApp.getCache()
                    .getUsername());
            json.put("amToken", SystemUtility.AMToken);
            json.put("appID", "com.dreamcatcher.selnevik");

            JSONObject json2 = new JSONObject();
            json2.put("deviceID", deviceId);
            json2.put("tone", tone);
            json2.put("notifyEn", notifyEnable);
            json2.put("emailEn", email);
            json2.put("smsEn", sms);
            JSONArray json3 = new JSONArray();
            json3.put(json2);
            json.put("devices", json3);

            ByteArrayEntity entity = null;
            try {
                // UTF-8 is a charset every Java platform must support, so the catch branch below
                // does not run in practice.
                entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
                entity.setContentType(new BasicHeader("Content-Type",
                        "application/json"));
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }

            String sb_url = SystemUtility.SetPsbInfo2();
            AsyncHttpClient client = new AsyncHttpClient();
            client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
            client.post(MainApplication.mApp, sb_url, entity,
                    "application/json", new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable,
                                    errorResponse);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the shared device on the server with general authorisation and an empty third
     * argument, via a GET URL built by SystemUtility.
     */
    public void addDevice(final String dev_gid, String dev_linkName,
            final String email, final String devAlias, String sn,
            String devModel, String devType) {
        String url = SystemUtility.addDevice2(email, dev_gid, "",
                SystemUtility.AM_AUTH_GENERAL, sn, devModel, devType);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] errorResponse, Throwable e) {
                // 添加失败
                String runData = errorResponse == null ? String.valueOf(e) : new String(errorResponse);
                LOG.e("------onFailure------" + runData);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
                String runData = new String(responseBody);
                // 添加成功
                LOG.e("------onFailure------" + runData);
                // Chained inside onSuccess so the alias request only goes out after the add
                // succeeded. The view update event is posted right away, without waiting for the
                // alias result.
                setShareAlias(dev_gid, devAlias, email);
                EventBusFactory.getInstance().post(new ViewUpdateShareDevice());
            }
        });
    }

    /**
     * Sends the alias change as a GET and ignores both outcomes, so callers learn nothing about
     * success.
     */
    public void setShareAlias(String dev_gid, String alias, String email) {
        String url = SystemUtility.setShareAlias2(email, dev_gid, alias);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    byte[] errorResponse, Throwable e) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    byte[] responseBody) {
            }
        });
    }
}
