/*
 * Base fragment whose screens share the host activity, user details and a set of commands for a
 * gateway. onCreate casts the host to MainActivity, takes the account manager, both caches and the
 * stored user email from aw1Ctrl, and prepares a short sound from the raw resource R.raw.camera.
 * The UI helpers forward to MainActivity. Every send and get method reads the gateway id from the
 * cache and looks up a sequence number stored under that id plus "seq". It fills a Bundle with
 * shared header fields and its own fields, and has BcpMessage turn it into a string under a
 * numeric code. doSendChat then hands that string to NativeSendMsg, addressed to the id. onCreate
 * must run before any command method, because they read mMemoryCache and useremail; onDestroy
 * frees the player.
 */
package com.norreria.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norreria.AccesssoryBean;
import com.norreria.BcpMessage;
import com.norreria.activity.MainActivity;
import com.norreria.aw1Ctrl;
import com.base.jninative.Cache;
import com.base.jninative.MemoryCache;
import com.base.jninative.NativeSendMsg;
import com.base.utils.AccountMger;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses inherit the command senders and UI helpers. onClick is an empty listener body, so a
 * subclass can register itself as a click listener and override it.
 */
public class SelnevikBaseFragment extends SelnevikFragment implements View.OnClickListener {

    /**
     * Two int tags, SENSOR = 0 and CTRL = 1. They are compile-time constants, so TYPE.SENSOR can
     * be read without an enclosing instance.
     */
    public class TYPE {
        public static final int SENSOR = 0;
        public static final int CTRL = 1;
    }

    /**
     * Set in onCreate to the attached activity; null before that.
     */
    public Context mContext;
    public AccountMger mAcMger;
    public MemoryCache mMemoryCache;
    /**
     * Static, so one value is shared by every instance of every subclass.
     */
    static boolean isLogin = true;
    protected boolean isBound = false;
    public Cache mCache;
    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * Same object as mContext, cast to MainActivity. It stays null until onCreate, so the
     * forwarding helpers need onCreate to have run first.
     */
    private MainActivity main;
    /**
     * Read once in onCreate. It is sent as usr by many commands and is the fallback source for the
     * nickname.
     */
    private String useremail;

    /**
     * Null when preparation failed, the activity was missing, or releaseMedia ran; Capture and
     * releaseMedia both check it.
     */
    private MediaPlayer mediaPlayer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the host activity is not a MainActivity.
        mContext = getActivity();
        main = (MainActivity) mContext;

        mMemoryCache = getMemoryCache();
        // A snapshot taken at creation, so later changes to the cached username are not seen by
        // this fragment.
        useremail = aw1Ctrl.getCache().getUsername();
        mAcMger = aw1Ctrl.getAcMger();
        mCache = aw1Ctrl.getCache();

        // Runs here because getActivity is already non-null in onCreate, which initSnapSound
        // needs.
        initSnapSound();
    }

    /**
     * Picks the name sent as usr or nickname. If the cached nickname is non-empty it is used as
     * is. Otherwise the text before the first '@' of the email is used, so an email whose local
     * part is "abc" gives "abc".
     */
    private String getUserNickName() {
        String name = aw1Ctrl.getCache().getUserNickname();

        // Fallback when there is no nickname and the email is null or has no '@'.
        String nn = "app";
        if ((name == null) || (name.length() == 0)) {
            if(useremail != null && useremail.contains("@")) {
                // indexOf finds the first '@'. An email that starts with '@' therefore yields an
                // empty name.
                nn = useremail.substring(0, useremail.indexOf("@"));
            }
        } else {
            nn = name;
        }

        return nn;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void initSnapSound() {
        // 初始化尝试声音播报
        Activity ctx = getActivity();
        // If the fragment is detached, this returns without creating a player, so Capture does
        // nothing until this is called again.
        if (ctx == null) {
            return;
        }

        AudioManager manager = (AudioManager) getActivity().getSystemService(getActivity().AUDIO_SERVICE);
        int volume = manager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

        // This guard keeps repeated calls from building a second player over an existing one.
        if (mediaPlayer == null) {

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor fd = getActivity().getResources().openRawResourceFd(R.raw.camera);

            try {
                // A raw resource sits inside the APK, so the player needs the descriptor together
                // with its start offset and length. The descriptor can be closed once
                // setDataSource has returned.
                mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                fd.close();
                // Both channels play at 0.6 of full volume.
                mediaPlayer.setVolume(0.6f, 0.6f);
                // Synchronous prepare: when it returns the player is ready, so Capture can call
                // start at once.
                mediaPlayer.prepare();

            } catch (IOException e) {
                // On a read or prepare failure the field is cleared, so Capture silently plays
                // nothing.
                mediaPlayer = null;
            }

        }
    }

    /**
     * stop comes before release. Clearing the field turns later Capture and releaseMedia calls
     * into no-ops and lets initSnapSound build a new player.
     */
    public void releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

    /**
     * Plays the prepared sound on demand; it is a no-op when the player was never prepared or was
     * released.
     */
    public void Capture() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }

    }

    /**
     * final, so subclasses cannot swap the MemoryCache that onCreate stores in mMemoryCache.
     */
    public final MemoryCache getMemoryCache() {
        return aw1Ctrl.getMemoryCache();
    }

    public void setMainModeAboveNone(){
        main.setTouchModeAboveNone();
    }

    public void setMainModeAboveFull(){
        main.setTouchModeAboveFull();
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Frees the native player when the fragment is destroyed, after the superclass has run.
        releaseMedia();
    }

    @Override
    public void onClick(View v) {

    }

    public void hideActionTitle() {
        main.hideActionTitle();
    }

    public void showActionTitle() {
        main.showActionTitle();
    }

    public void hideMainBottom() {
    }

    public void showMainBottom() {
    }

    public void showToggle() {
        main.showToggle();
    }

    public void setTouchModeAboveNone() {
        main.setTouchModeAboveNone();
    }

    public void setTouchModeAboveFull() {

        // Falls back to the static MainActivity.context when this is called before onCreate has
        // set main.
        if (main == null) {
            main = MainActivity.context;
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
     * The only exit for every command: a null id or a null message string is dropped silently,
     * with nothing sent. from is the gateway id read from the cache.
     */
    protected void doSendChat(String from, String message) {
        if ((from != null) && (message != null)) {
            NativeSendMsg.getInstance().SendMessage(from, message);
        }
    }

    /**
     * 收起键盘
     */
    public void hideSoftKeyboard() {
        // The input method service is taken from the application context rather than the activity.
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        // 当前有焦点窗口时隐藏输入法
        if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * 创建添加配件命令
     *
     * @param index
     */
    public void sendSetAW1AddAccessory(int index) {
        // The sequence key is the id plus "seq". A cached "7" gives seq 7; a missing or empty
        // value gives 0. Non-numeric text makes Integer.valueOf throw NumberFormatException. A
        // null id builds the key "nullseq" before the check below returns.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        // With no gateway id the method returns before building anything, so no message goes out.
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        // Here usr carries the nickname, while several other commands send the email under usr.
        msg.putString("usr", getUserNickName());
        msg.putInt("action", index);
        msg.putLong("time", System.currentTimeMillis());
        // The whole Bundle goes to BcpMessage with code 2003. The caller's index travels under
        // "action".
        String strMeg = BcpMessage.buildActionMessageAw1(2003, msg);
        doSendChat(uuid, strMeg);
    }

    /**
     * 删除配件命令
     *
     * @param pid
     */
    public void sendSetAW1DelAccessory(int pid) {
        // The part id is wrapped in its own Bundle, which BcpMessage places under "parts_id" in
        // the message built with code 2004. "part_remove" is fixed to "select".
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", getUserNickName());
        msg.putString("part_remove", "select");
        msg.putLong("time", System.currentTimeMillis());
        Bundle pid_b = new Bundle();
        pid_b.putInt("pid", pid);
        String strMeg = BcpMessage.buildActionMessageAw1Array(2004, msg, "parts_id", pid_b);
        doSendChat(uuid, strMeg);
    }

    /**
     * 改变配件
     *
     * @param accesssoryBean
     */
    public void sendSetAW1AlterAccessory(AccesssoryBean accesssoryBean) {
        // Sends one part per message, with page and parts_num both fixed at 1, under code 2005.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", getUserNickName());
        msg.putInt("page", 1);
        msg.putInt("parts_num", 1);
        msg.putLong("time", System.currentTimeMillis());

        boolean isRF = true;
        // Only a sensor type of exactly 1 clears isRF. For example, type 0 or 2 keeps it true when
        // the bean goes to BcpMessage.
        if (accesssoryBean.getmSenosrType() == 1) {
            isRF = false;
        }
        String strMsgArray = BcpMessage.buildActionMessageAw1Arrays(2005, msg, accesssoryBean, "parts_data", isRF);
        // Logs the full built message at error level before sending.
        LOG.e("------sendSetAW1AlterAccessory------" + strMsgArray);
        doSendChat(uuid, strMsgArray);
    }

    /**
     * 获取配件
     *
     * @param page
     */
    public void sendGetAW1AccessorySensor(int page) {
        // Asks for one page of the part list under code 1004, with dev_type "sensor" and the email
        // as usr.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("dev_type", "sensor");
        msg.putInt("page", page);
        msg.putLong("time", System.currentTimeMillis());
        String strMeg = BcpMessage.buildActionMessageAw1(1004, msg);
        doSendChat(uuid, strMeg);
    }

    /**
     * 获取开关
     *
     * @param page
     */
    public void sendGetAW1AccessoryControl(int page) {
        // Same code 1004 as the sensor query; only dev_type differs, set to "remote".
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("dev_type", "remote");
        msg.putInt("page", page);
        msg.putLong("time", System.currentTimeMillis());
        String strMeg = BcpMessage.buildActionMessageAw1(1004, msg);
        doSendChat(uuid, strMeg);
    }

    /**
     * WIFI
     */
    /**
     * 获取WiFi列表
     */
    public void sendGetAW1Wifi() {
        // Carries only the header fields and a timestamp, under code 1008.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", getUserNickName());
        msg.putLong("time", System.currentTimeMillis());
        String strMeg = BcpMessage.buildActionMessageAw1(1008, msg);
        doSendChat(uuid, strMeg);
    }

    /**
     * 设置WiFi
     *
     * @param SSID 无线的名称
     * @param key  无线的密码
     */
    public void sendSetAW1Wifi(String SSID, String key) {
        // The SSID and key go in a nested Bundle that BcpMessage places under "ap_set", with code
        // 2002.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", getUserNickName());
        // A Bundle keeps one value per key, so this put replaces the nickname above and usr ends
        // up holding the email.
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());// 用户昵称
        Bundle apSet = new Bundle();
        apSet.putString("ssid", SSID);
        apSet.putString("key", key);
        String strMeg = BcpMessage.buildActionMessageAw1(2002, msg, "ap_set", apSet);
        doSendChat(uuid, strMeg);
    }

    /**
     * Uses the same code 2002 as the WiFi setters; here the payload is the flat sos_alarm field.
     */
    public void sendSetSos(int sos_alarm) {
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }
        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());// 用户昵称
        msg.putInt("sos_alarm", sos_alarm);
        msg.putLong("time", System.currentTimeMillis());
        String strMeg = BcpMessage.buildActionMessageAw1(2002, msg);
        doSendChat(uuid, strMeg);
    }

    /**
     * 设置WiFi other
     *
     * @param SSID     无线的名称
     * @param authmode 无线的权限
     * @param key      无线的密码
     */
    public void sendSetAW1WifiOther(String SSID, String authmode, String key) {
        // Like sendSetAW1Wifi, but the nested "ap_set" Bundle also carries auth_mode.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());// 用户昵称
        Bundle apSet = new Bundle();
        apSet.putString("ssid", SSID);
        apSet.putString("auth_mode", authmode);
        apSet.putString("key", key);
        String strMeg = BcpMessage.buildActionMessageAw1(2002, msg, "ap_set", apSet);
        doSendChat(uuid, strMeg);
    }

    /**
     * 测试命令
     *
     * @param testmod
     */
    public void sendSetAW1Testmod(int testmod) {
        // Code 2002 with a flat testmod field. Unlike most commands, it sends no time field.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());// 用户昵称
        msg.putInt("testmod", testmod);
        String strMeg = BcpMessage.buildActionMessageAw1(2002, msg);
        doSendChat(uuid, strMeg);
    }

    /**
     * 升级相关
     *
     * @param fw_up
     * @param fw_url
     */
    public void sendGetAW1fw_up(int fw_up, String fw_url) {
        // Code 2002 with sos_alarm fixed at 0. fw_up and fw_url go in a nested Bundle under
        // "upgrade".
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());// 用户昵称
        msg.putInt("sos_alarm", 0);
        msg.putLong("time", System.currentTimeMillis());
        Bundle upgrade = new Bundle();
        upgrade.putInt("fw_up", fw_up);
        upgrade.putString("fw_url", fw_url);
        String strMeg = BcpMessage.buildActionMessageAw1(2002, msg, "upgrade", upgrade);
        doSendChat(uuid, strMeg);
    }

    /**
     * Reuses the "upgrade" layout with fw_up fixed at 0 and a fixed fw_url. Only tz_up and tz_name
     * come from the caller.
     */
    public void sendGetAW1Action(int tz_up, String tz_name) {
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());// 用户昵称
        msg.putInt("sos_alarm", 0);
        msg.putLong("time", System.currentTimeMillis());
        Bundle upgrade = new Bundle();
        upgrade.putInt("fw_up", 0);
        upgrade.putString("fw_url", "http:");
        upgrade.putInt("tz_up", tz_up);
        upgrade.putString("tz_name", tz_name);
        String strMeg = BcpMessage.buildActionMessageAw1(2002, msg, "upgrade", upgrade);
        doSendChat(uuid, strMeg);
    }

    /**
     * 获取主机配件列表
     *
     * @param time 时间上传
     */
    public void sendGetAccesslist(int time) {
        // Asks for page 1 of the sensor list under code 1004. time is the caller's int, put with
        // putInt rather than the current millis.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("dev_type", "sensor");
        msg.putInt("page", 1);
        msg.putInt("time", time);
        String strMeg = BcpMessage.buildActionMessageAw1(1004, msg);
        doSendChat(uuid, strMeg);
    }

    /**
     * 设置时间日期格式
     *
     * @param tm_fm 时间日期格式
     */
    public void sendSetDeviceTimeFormat(int tm_fm) {
        // Code 2000 with only tm_fm added to the header fields.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());// 用户昵称
        msg.putInt("tm_fm", tm_fm);
        String strMeg = BcpMessage.buildActionMessageAw1(2000, msg);
        doSendChat(uuid, strMeg);
    }

    /**
     * 发送实时检测命令
     *
     * @param rf_cmd 检测命令
     */
    public void sendSetDeviceDetection(final int rf_cmd) {
        // Code 2000 with rf_cmd added to the header fields.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());// 用户昵称
        msg.putInt("rf_cmd", rf_cmd);
        String strMeg = BcpMessage.buildActionMessageAw1(2000, msg);
        doSendChat(uuid, strMeg);
    }

    /**
     * 报警相关
     */
    public void sendSetDevice(String mode, int tm_fm, final String time_zone) {
        // The "time" key carries the tm_fm argument. "GMT" is removed from the zone, so
        // "GMT+08:00" becomes "+08:00"; a null time_zone throws NullPointerException.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }
        if(uuid==null){
            return;
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());// 用户昵称
        msg.putString("mode", mode);
        msg.putString("time_zone", time_zone.replaceAll("GMT", ""));
        msg.putInt("time", tm_fm);
        String strMeg = BcpMessage.buildActionMessageAw1(2000, msg);
        doSendChat(uuid, strMeg);

    }

    /**
     * 发送带 JSON 数据和检测命令的设置命令
     */
    public void sendSet(int time, String time_zone, String key, JSONObject json_Data, int rf_cmd) {
        // No id check here. A null id still builds the message, and doSendChat then drops it
        // because from is null.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putInt("rf_cmd", rf_cmd);
        msg.putString("nickname", getUserNickName());
        msg.putString("time_zone", time_zone.replaceAll("GMT", ""));
        msg.putInt("time", time);
        // This overload hands BcpMessage a JSONObject and the key to store it under, alongside the
        // header fields.
        String strMeg = BcpMessage.buildActionMessageAw1(2000, msg, json_Data, key);
        LOG.e("----------sendSet--------" + strMeg);
        doSendChat(uuid, strMeg);
    }

    /**
     * 发送带 JSON 数据的设置命令
     */
    public void sendSet(int time, String time_zone, String key, JSONObject json_Data) {
        // Same as the overload above, without rf_cmd.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());
        msg.putString("time_zone", time_zone.replaceAll("GMT", ""));
        msg.putInt("time", time);
        String strMeg = BcpMessage.buildActionMessageAw1(2000, msg, json_Data, key);
        doSendChat(uuid, strMeg);
    }

    /**
     *
     * @param startime
     * @param key
     * @param his_index
     */

    public void getHistoryInfo(Long startime, String key, int his_index) {
        // Code 1005. The key argument is sent under "action", and startime is unboxed into "time",
        // so a null Long throws NullPointerException.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", getUserNickName());// 用户昵称
        msg.putInt("his_index", his_index);
        msg.putString("action", key);
        msg.putLong("time", startime);
        String strMeg = BcpMessage.buildActionMessageAw1(1005, msg);
        doSendChat(uuid, strMeg);

    }


    /**
     * 获取全部日期命令
     *
     * @param startime
     * @param key
     */
    public void getCalendarHistoryInfo(Long startime, String key, JSONObject json_Data, String action) {
        // Like getHistoryInfo, but "action" comes from its own parameter. The key names where
        // BcpMessage places json_Data.
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", getUserNickName());// 用户昵称
        msg.putString("action", action);
        msg.putLong("time", startime);
        String strMeg = BcpMessage.buildActionMessageAw1(1005, msg, json_Data, key);
        doSendChat(uuid, strMeg);

    }

    /**
     * Same layout as sendSet, but the payload is a JSONArray, stored by BcpMessage under the key.
     */
    public void sendSetTimed(int time, String time_zone, String key, JSONArray json_Data) {
        String uuid = aw1Ctrl.getCache().getAW1Gid();
        String strSeq = mMemoryCache.get(uuid + "seq");
        int curseq = 0;
        if ((strSeq != null) && (!strSeq.isEmpty())) {
            curseq = Integer.valueOf(strSeq);
        }

        Bundle msg = new Bundle();
        msg.putString("model", "AW1 Plus");
        msg.putInt("seq", curseq);
        msg.putString("uuid", uuid);
        msg.putString("usr", useremail);
        msg.putString("nickname", getUserNickName());// 用户昵称
        msg.putString("time_zone", time_zone.replaceAll("GMT", ""));
        msg.putInt("time", time);
        String strMeg = BcpMessage.buildActionMessageAw1(2000, msg, json_Data, key);
        doSendChat(uuid, strMeg);

    }

}
