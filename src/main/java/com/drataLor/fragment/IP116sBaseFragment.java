/*
 * Base fragment for the screens that control one device: it links to the host activity and shared
 * caches, builds device commands and sends them, shares files and plays a shutter sound. onCreate
 * resolves the context, the main activity, the memory cache and the account manager, then loads
 * the sound. Each send*_H method follows the same path. It reads the current device id from the
 * cache and returns quietly when it is null, then looks up that device's account for a client id.
 * It fills a Bundle with an "action" key and typed parameters, turns it into a message with
 * BcpMessage.buildActionMessage_H and passes it to doSendChat. The MediaPlayer is created by
 * initSnapSound, played by Capture and released in onDestroy.
 */
package com.drataLor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.jninative.CMCache;
import com.base.jninative.Cache;
import com.base.jninative.MemoryCache;
import com.base.jninative.NativeSendMsg;
import com.base.utils.Account;
import com.base.utils.AccountMger;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.norreria.BcpMessage;
import com.drataLor.IP116sCtrl;
import com.drataLor.activity.IP116sMainActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Subclasses get the command senders, the title bar helpers and the sharing helpers, and can
 * override onClick, which does nothing here.
 */
public class IP116sBaseFragment extends IP116sFragment implements View.OnClickListener {
    private static final Log LOG = Log.getLog();
    /**
     * Host activity, cast from mContext in onCreate; IP116Finish and the title helpers use it.
     */
    protected IP116sMainActivity main;
    public Context mContext;
    /**
     * Memory cache taken from IP116sCtrl in onCreate; getMemoryCache below reads CMCache instead
     * and does not use this field.
     */
    public MemoryCache mMemoryCache;
    /**
     * Gives the account whose client id goes into every command built below.
     */
    private AccountMger acMger;
    /**
     * Shutter sound player; it is null until initSnapSound succeeds, and null again after a load
     * failure or releaseMedia.
     */
    private MediaPlayer mediaPlayer;
    /**
     * MIME type meant for the type argument of the share helpers.
     */
    public static String SHARE_TYPE_IMG = "image/*";
    public static String SHARE_TYPE_VODE = "video/*";
    protected boolean isBound;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is null before attach, so the static context of IP116sMainActivity is used
        // instead.
        mContext = getActivity();
        if (mContext == null) {
            mContext = IP116sMainActivity.context;
        }
        // The cast requires the context to be an IP116sMainActivity; any other activity throws
        // ClassCastException here.
        main = (IP116sMainActivity) mContext;
        mMemoryCache = IP116sCtrl.getMemoryCache();
        acMger = IP116sCtrl.getAcMger();
        initSnapSound();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    /**
     * Reads through CMCache on every call, not through the mMemoryCache field.
     */
    public final MemoryCache getMemoryCache() {
        return CMCache.getMemoryCache();
    }

    public void onResume()
    {
        super.onResume();
    }
    /**
     * Every send*_H method reads the current device id through this cache.
     */
    public final Cache getCache() {
        return CMCache.getCache();
    }


    /**
     * isShow is cleared before the activity is finished, so the main activity sees the screen as
     * hidden.
     */
    public void IP116Finish(){
        main.isShow = false;
        getActivity().finish();
    }

    public void hideActionTitle() {
        main.hideActionTitle();
    }
    public void showActionTitle() {
        main.showActionTitle();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Resets the shared title bar so that only the left button is visible; callers then show the
     * parts they need, as the time settings screen does with the center title. The activity layout
     * must contain all five ids.
     */
    public void setActionTitle(){
        //init title
        ImageButton left_bt = (ImageButton)getActivity().findViewById(R.id.ip116s_title_left_imgb);
        left_bt.setVisibility(View.VISIBLE);
        TextView centerTitle = (TextView)getActivity().findViewById(R.id.ip116s_title_center_tv);
        centerTitle.setVisibility(View.GONE);
        ImageView tvIconIv=(ImageView)getActivity().findViewById(R.id.ip116s_title_center_imgv);
        tvIconIv.setVisibility(View.GONE);
        TextView rightTV = (TextView)getActivity().findViewById(R.id.ip116s_title_right_tv);
        rightTV.setVisibility(View.GONE);
        ImageButton rightImg = (ImageButton)getActivity().findViewById(R.id.ip116s_title_right_imgb);
        rightImg.setVisibility(View.GONE);
    }
    /**
     * Drops the command without error when the peer id or the message is null.
     */
    protected void doSendChat(String peerId, String message) {
        if( peerId != null && message != null ) {
            NativeSendMsg.getInstance().SendMessage(peerId,message);
        }
    }

//----------------------------------set-----------------

    /*获取device info
     */
    public void sendGetDeviceInfos() {
        // A null id means no device is selected, so nothing is built or sent.
        String dev_id = getCache().getIP116Gid();
        if (dev_id  == null) {
            return;
        }
        // The same lookup runs in every sender; only sendSetPrivMode_H checks the result for null.
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        // A request with only an action key and no other parameters.
        params.putString("action","get_device_info");

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);
    }
    /*pir_sensor_switch
        param   :
            string  action  ：   pir_sensor_switch
        int state
        int pir_tm_state
        int pir_start_tm
        int pir_end_tm
        int pir_sensitivity*/
    public void sendSetInternalPirMode_H(int j,int k,int l,int m,int n) {
        // The five ints map in order to state, pir_tm_state, pir_start_tm, pir_end_tm and
        // pir_sensitivity.
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        // Example: sendSetInternalPirMode_H(1, 0, 8, 20, 2) sends pir_sensor_switch with state 1,
        // pir_tm_state 0, start 8, end 20, sensitivity 2.
        Bundle params = new Bundle();
        params.putString("action","pir_sensor_switch");
        params.putInt("state",j);
        params.putInt("pir_tm_state",k);
        params.putInt("pir_start_tm",l);
        params.putInt("pir_end_tm",m);
        params.putInt("pir_sensitivity",n);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);
    }



    /*mirror_flip
        param   :
            string  action  ：   mirror_flip
        int mirror_state
        int flip_state*/
    public void sendSetMirrorFlip_H(int mirror,int flip) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","mirror_flip");
        // mirror goes under mirror_state and flip under flip_state.
        params.putInt("mirror_state",mirror);
        params.putInt("flip_state",flip);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);
    }

    /*ptz_ctrl
        param   :
            string  action  ：   ptz_ctrl
        int ptz_channel ：  0
        int ptz_index
        int ptz_dir
        int ptz_step*/
    public void sendSetPTZ_H(int index,int dir,int step) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","ptz_ctrl");
        // The channel is always 0; only index, direction and step come from the caller. For
        // example, sendSetPTZ_H(1, 2, 5) sends ptz_index 1, ptz_dir 2, ptz_step 5.
        params.putInt("ptz_channel",0);
        params.putInt("ptz_index",index);
        params.putInt("ptz_dir",dir);
        params.putInt("ptz_step",step);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);
    }

    /*led_switch
         param   :
            string  action  ：   led_switch
        int state*/
    public void sendSetIndicatorLightMode_H(int mode) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","led_switch");
        // Several actions (led_switch, priv_mode, video_freq and both sd_record ones) use the same
        // "state" key, so the action string is what tells them apart.
        params.putInt("state",mode);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);

    }

    /*video_switch
        param   :
            string  action  ：   video_switch
        int video_mode*/
    public void sendSetVideoMode_H(int mode) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","video_switch");
        params.putInt("video_mode",mode);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);
    }

    /*priv_mode
        param   :
            string  action  ：   priv_mode
        int state*/
    public void sendSetPrivMode_H(int mode) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        // Unlike the other senders, a missing account does not stop the command; the client id
        // becomes an empty string.
        String clientId = "";
        if(ip116Account!=null){
            clientId = ip116Account.getClientId();
        }

        Bundle params = new Bundle();
        params.putString("action","priv_mode");
        params.putInt("state",mode);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);
    }

    /*timezone_set
        param   :
            string  action  ：   timezone_set
        string  timezone */
    public void sendSetTimezone_H(String timezone) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","timezone_set");
        // The caller's string goes out unchanged; the time settings screen passes the phone's
        // default TimeZone id.
        params.putString("timezone",timezone);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        // Logs the built message at info level before sending.
        LOG.i("--message+"+message.toString());
        doSendChat(dev_id, message);
    }

    /*date_format
        param   :
            string  action  ：   date_format
        int format_type*/
    public void sendSetDateFormat_H(int type) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","date_format");
        params.putInt("format_type",type);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        LOG.i("--message+"+message.toString());
        doSendChat(dev_id, message);
    }

    /*video_freq
        param   :
            string  action  ：   video_freq
        int state*/
    public void sendSetVideoFrep_H(int type) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","video_freq");
        params.putInt("state",type);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        LOG.i("--message+"+message.toString());
        doSendChat(dev_id, message);
    }

    /*fw_up
        param   :
            string  action  ：   fw_up
        string  fw_url  ：   */
    public void sendSetFirmwareUpdate_H(String url) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","fw_up");
        // The firmware URL is forwarded as given, under the key fw_url.
        params.putString("fw_url",url);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        LOG.i("--message+"+message.toString());
        doSendChat(dev_id, message);
    }

    /*sd_format
       param   :
           string  action  ：   sd_format*/
    public void sendSetSDFormat_H() {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        // A request with only the action key; no confirmation is asked here.
        params.putString("action","sd_format");

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        LOG.i("--message+"+message.toString());
        doSendChat(dev_id, message);
    }

    /*wifi_scan
        param   :
            string  action  ：   wifi_scan*/
    public void sendGetWiFiList_H() {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","wifi_scan");

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        // Unlike the other senders, this one logs the message at error level.
        LOG.e("--message+"+message.toString());
        doSendChat(dev_id, message);
    }

    /*wifi_config
        param   :
            string  action  ：   wifi_config
        string  ssid    ：  wifi ssid
        string  passwd  ：  passwd
        string  auth_mode*/
    public void sendSetWiFiConfig_H(String ssid,String passwd,String wpa) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","wifi_config");
        params.putString("ssid",ssid);
        params.putString("passwd",passwd);
        // The third argument, wpa, is sent under auth_mode next to ssid and passwd.
        params.putString("auth_mode",wpa);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);
    }


     /*sd_record_switch
        param   :
            string  action  ：   sd_record_switch
        int state*/
    public void sendSDRecordSwitch_H(int mode) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","sd_record_switch");
        params.putInt("state",mode);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);
    }
    /*sd_record_round
        param   :
            string  action  ：   sd_record_round
        int state*/
    public void sendSDRecordRound_H(int mode) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","sd_record_round");
        params.putInt("state",mode);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);
    }

    /*playback_quick
        param   :
            string  action  ：   playback_quick
        int speed
       */
    public void sendPlaybackQuick_H(int j) {
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","playback_quick");
        // The int j is sent as the speed value.
        params.putInt("speed",j);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params);
        doSendChat(dev_id, message);
    }

    /*pir_sensor_switch
      param   :
          string  action  ：   pir_sensor_switch
      int state
      JSONArray array*/
    public void sendSetInternalPirMode_H(int j,JSONArray array) {
        // Overload of the five-int PIR sender with the same action name. It sends only state in
        // the Bundle and passes the JSONArray as an extra argument to buildActionMessage_H.
        String dev_id = getCache().getIP116Gid();
        if (dev_id == null) {
            return;
        }
        Account ip116Account = acMger.getAccount(dev_id);
        String clientId = ip116Account.getClientId();

        Bundle params = new Bundle();
        params.putString("action","pir_sensor_switch");
        params.putInt("state",j);

        // 发送命令
        String message = BcpMessage.buildActionMessage_H(clientId, dev_id, params,array);
        doSendChat(dev_id, message);
    }



    public void shareSingleImage(String path, final String type) {
        Uri uri;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(getActivity(), appConfig.getFileProvider(), new File(path));
        }else {
            uri = Uri.fromFile(new File(path));
        }

        intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setType(type);
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * Builds one URI per path in list order with the same version rule as shareSingleImage; an
     * empty list sends an empty stream list. Only the read grant is set here.
     */
    public void shareMultipleImage(List<String> pathList, final String type) {
        Uri uri;
        ArrayList<Uri> imageUris = new ArrayList<>();
        for (int i = 0; i < pathList.size(); i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(getActivity(), appConfig.getFileProvider(), new File(pathList.get(i)));
            }else {
                uri = Uri.fromFile(new File(pathList.get(i)));
            }
            imageUris.add(uri);
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(type);
        startActivity(Intent.createChooser(intent, ""));
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftKeyboard() {
        // Uses the application context to get the input method service.
        InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when a view has focus and a window token; otherwise the
        // method does nothing.
        if (this.getActivity().getCurrentFocus() != null && this.getActivity().getCurrentFocus().getWindowToken() != null)
        {
            imm.hideSoftInputFromWindow(this.getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Plays the preloaded shutter sound; it does nothing when loading failed or the player was
     * released.
     */
    public void Capture() {
        if(mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Returns without loading when the fragment is detached, which can happen because onCreate
     * calls it.
     */
    public void  initSnapSound() {
        if(getActivity() == null) {
            return;
        }
        AudioManager amanager=(AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
        int system_streamVolume = amanager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // The player is built only once; later calls reuse the prepared instance.
        if(mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // The sound plays on the music stream at 0.6 volume on both channels.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor file = getActivity().getResources().openRawResourceFd(R.raw.camera);//加载声音文件
            try {
                // The raw resource is read through its descriptor with offset and length, because
                // it sits inside the package rather than in its own file.
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());//配置声音
                file.close();
                mediaPlayer.setVolume(0.6f, 0.6f);//设置音量
                // Prepared synchronously here, so Capture can call start() right away.
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On an IO failure the half-built player is dropped, so Capture quietly does
                // nothing.
                mediaPlayer = null;
            }
        }
    }

    /**
     * Stops, then releases, then clears the field; later Capture calls do nothing and
     * initSnapSound could build the player again.
     */
    public void releaseMedia() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Frees the player when the fragment is destroyed.
        releaseMedia();
    }
}
