/*
 * Base class for DB20 screens: onCreate ties each instance to the host DB20MainActivity, copying
 * its gid and the shared memory cache, and prepares a shutter sound that onDestroy releases.
 * Subclasses call it to reset the host action bar, show or hide host bars through the activity,
 * send device settings as chat messages and share files through a chooser. Most senders wrap a
 * small action object with buildMessage and send it through doSendChat; the firmware and Wi-Fi
 * scan senders build theirs with BcpMessage and an account client id instead.
 */
package com.prisaTec.fragment;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.jninative.Cache;
import com.base.jninative.MemoryCache;
import com.base.jninative.NativeSendMsg;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.prisaTec.R;
import com.prisaTec.BcpMessage;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.wdb70Ctrl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DB20BaseFragment extends DB20Fragment implements View.OnClickListener {
    public MemoryCache mMemoryCache;
    public Context mContext;
    private static final LogCtrl LOG = LogCtrl.getLog();

    /**
     * Copied once in onCreate; the senders that use it send nothing while it is null.
     */
    public String gid;   // 当前连接的WDB机gid
    protected boolean isBound;
    private DB20MainActivity main;

    private MediaPlayer mediaPlayer; //音频对象
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Falls back to the activity's static context when not attached; either way the cast below
        // requires the host to be a DB20MainActivity.
        if (mContext == null) {
            mContext = DB20MainActivity.context;
        }
        main = (DB20MainActivity)mContext;
        gid = main.gid;
        mMemoryCache = wdb70Ctrl.getMemoryCache();
        // initSnapSound returns early without an activity, and Capture is then silent.
        initSnapSound(); // 抓拍声音res initialize
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
    }
    public void hideBottomHistory() {
        main.hideBottomHistory();
    }

    public void showBottomHistory(String title) {
        main.showBottomHistory(title);
    }
    /**
     * Fetches the cache from wdb70Ctrl on each call, unlike mMemoryCache, which is read once in
     * onCreate.
     */
    public final MemoryCache getMemoryCache() {
        return wdb70Ctrl.getMemoryCache();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final Cache getCache() {
        return wdb70Ctrl.getCache();
    }

    /**
     * Resets the host bar to a blank state: main title colour, no images on the back and right
     * buttons, empty texts and a hidden centre title. It only clears content and does not hide the
     * buttons, so subclasses call it first and then set what they show.
     */
    protected void setActionTitle() {
        RelativeLayout bg = (RelativeLayout) getActivity().findViewById(R.id.db20_action_title_background);

        bg.setBackgroundColor(getResources().getColor(R.color.db20_title_main));
        ImageButton actionBack = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        // Resource id 0 clears the image.
        actionBack.setImageResource(0);

        TextView actionBackName = (TextView) getActivity().findViewById(R.id.db20_action_menuAndback_leftName);
        actionBackName.setText("");

        TextView actionCenterName = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        actionCenterName.setText("");      // 默认不显示title
        actionCenterName.setVisibility(View.GONE);
        ImageButton actionRightLeftImage = (ImageButton) getActivity().findViewById(R.id.db20_action_right_left_image);
        actionRightLeftImage.setImageResource(0);
        ImageButton actionRightRightImage = (ImageButton) getActivity().findViewById(R.id.db20_action_right_right_image);
        actionRightRightImage.setImageResource(0);
        TextView actionRightText = (TextView) getActivity().findViewById(R.id.db20_action_right_right_text);
        actionRightText.setText("");
    }

    public void hideMainBottom() {
        main.hideMainBottom();
    }
    public void showMainBottom() {
        main.showMainBotton();
    }

    /**
     * Shows the bottom bar again and marks history as current before switching the host to it.
     */
    public void showHistory() {
        showMainBottom();
        DB20MainActivity.currIndex = DB20MainActivity.ID_DB20_HISTORY;
        main.startFragment(DB20MainActivity.ID_DB20_HISTORY);
    }
    public void DB20Finish(){
        main.isShow = false;
        main.finish();
    }

    public void hideActionTitle() {
        main.hideActionTitle();
    }
    public void showActionTitle() {
        main.showActionTitle();
    }

    /**
     * A null gid or message drops the send silently; nothing reports the skip.
     */
    protected void doSendChat(String gid, String msg) {
        if (gid == null || msg == null) {
            return;
        }

        NativeSendMsg.getInstance().SendMessage(gid, msg);
    }

    public void hideSoftKeyboard() {
        Context context = getActivity().getApplicationContext();
        InputMethodManager imm =
                (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus or the focused view has no window token.
        if (getActivity().getCurrentFocus()!= null && getActivity().getCurrentFocus().getWindowToken()!= null) {
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		releaseMedia();
    }
    /**
     * Sends a fw_up request with the given URL in the buildMessage format to the stored gid.
     */
    private void sendSetTimezone_H(String url) {
        JSONObject sub = new JSONObject();
        try {
            sub.put("action", "fw_up");
            sub.put("fw_url", url);
        } catch (Exception e) {
        }
        String msg = buildMessage(sub);
        doSendChat(gid,msg);
    }
    public void sendSetFirmwareUpdate_H(String url) {
        // Targets the gid held in the cache, not the stored gid, and sends nothing if the cache
        // has none; the client id of that gid's account goes into the BcpMessage envelope.
        String wd2gid = this.getCache().getWDB70Gid();

        if (wd2gid == null) {
            return;
        }
        String uid = wdb70Ctrl.getAcMger().getAccount(wd2gid).getClientId();
        Bundle param = new Bundle();
        param.putString("action", "fw_up");
        param.putString("fw_url", url);
        String msg = BcpMessage.buildActionMessage_H(uid, wd2gid, param);
        LOG.i("--message+" + msg.toString());
        doSendChat(wd2gid, msg);
        LOG.i("dddd pt180h = " + msg);
    }

    public void sendSetRingIndex(int ringIndex) {
        if (gid == null) {
            return;
        }
        // Example: ringIndex 3 yields a message object whose request holds action ring_index_set
        // and ring_index 3, under subject video.
        JSONObject sub = new JSONObject();
        try {
            sub.put("action", "ring_index_set");
            sub.put("ring_index", ringIndex);
        } catch (Exception e) {
        }
        String msg = buildMessage(sub);
        doSendChat(gid, msg);
    }

    public void sendSetTimezone(String timezone) {
        if (gid == null) {
            return;
        }
        JSONObject sub = new JSONObject();
        try {
            sub.put("action", "timezone_set");
            sub.put("timezone", timezone);
        } catch (Exception e) {
        }
        String msg = buildMessage(sub);
        doSendChat(gid, msg);
    }

    /**
     * This and the following int setters pass their argument through unchanged; the values the
     * device accepts are not checked here.
     */
    public void sendSetNightVision(int state) {
        if (gid == null) {
            return;
        }
        JSONObject sub = new JSONObject();
        try {
            sub.put("action", "night_on");
            sub.put("state", state);
        } catch (Exception e) {
        }
        String msg = buildMessage(sub);
        doSendChat(gid, msg);
    }
    public void sendSetDeviceTimeFormat(int state) {
        if (gid == null) {
            return;
        }
        JSONObject sub = new JSONObject();
        try {
            sub.put("action", "date_format");
            sub.put("format_type", state);
        } catch (Exception e) {
        }
        String msg = buildMessage(sub);
        doSendChat(gid, msg);
    }
    public void sendSetVideoFrequence(int state) {
        if (gid == null) {
            return;
        }
        JSONObject sub = new JSONObject();
        try {
            sub.put("action", "video_freq");
            sub.put("state", state);
        } catch (Exception e) {
        }
        String msg = buildMessage(sub);
        doSendChat(gid, msg);
    }
    public void sendSetVideoQuality(int state) {
        if (gid == null) {
            return;
        }
        JSONObject sub = new JSONObject();
        try {
            sub.put("action", "video_switch");
            sub.put("video_mode", state);
        } catch (Exception e) {
        }
        String msg = buildMessage(sub);
        doSendChat(gid, msg);
    }

    /**
     * Wraps req as message.request with message.subject set to video and returns the JSON text.
     * The local main is a new JSON object and hides the activity field of the same name.
     */
    private String buildMessage(JSONObject req){
        JSONObject main = new JSONObject();
        JSONObject message = new JSONObject();
        try {
            message.put("request",req);
            message.put("subject","video");
            main.put("message",message);
        } catch (Exception e) {
        }
        return main.toString();
    }

    public void sendGetWiFiList_H() {
        if (gid == null) {
            return;
        }
        // Uses the stored gid for both the account lookup and the send, and builds the wifi_scan
        // request with BcpMessage.
        String uid = wdb70Ctrl.getAcMger().getAccount(gid).getClientId();
        Bundle params = new Bundle();
        params.putString("action", "wifi_scan");
        String msg = BcpMessage.buildActionMessage_H(uid, gid, params);

        LOG.e("--message+" + msg.toString());
        doSendChat(gid, msg);
    }

    public void sendSetWifi(String ssid, String pw, String sec) {
        if (gid == null) {
            return;
        }

        // A null ssid, pw or sec is left out of the request, since putting null removes the key.
        JSONObject sub = new JSONObject();
        try {
            sub.put("action", "wifi_config");
            sub.put("ssid", ssid);
            sub.put("passwd", pw);
            sub.put("auth_mode", sec);
        } catch (Exception e) {
        }
        String msg = buildMessage(sub);
        doSendChat(gid, msg);
    }

    public void sendSetTamper(int state) {
        if (gid == null) {
            return;
        }
        JSONObject sub = new JSONObject();
        try {
            sub.put("action", "tamper_sw_set");
            sub.put("state", state);
        } catch (Exception e) {
        }
        String msg = buildMessage(sub);
        doSendChat(gid, msg);
    }

    // 抓图播放声音
    public void Capture() {
        // Plays only when initSnapSound prepared a player; after a finished play, start plays the
        // clip again from the beginning.
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    // 抓拍声音初始化
    public void initSnapSound() {
        if(this.getActivity()==null){
            return;
        }
        AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // Built once per instance; a later call keeps the existing player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // The raw resource lies inside the package file, so the descriptor's offset and length
            // mark the clip; the descriptor is closed after the data source is set.
            AssetFileDescriptor fileDescriptor = getActivity().getResources().openRawResourceFd(R.raw.camera);
            try {
                mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                fileDescriptor.close();
                // 设置声音大小
                mediaPlayer.setVolume(0.6f, 0.6f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player field is cleared, so Capture does nothing until
                // initSnapSound succeeds.
                mediaPlayer = null;
            }
        }
    }
    // 释放声音资源/停止声音播放
    public void releaseMedia() {
        // Stops, releases and clears the player, so a second call and later Capture calls do
        // nothing.
        if (mediaPlayer != null) {

            mediaPlayer.stop();
            mediaPlayer.release();

            mediaPlayer = null;
        }
    }
    /**
     * MIME wildcards for the share type argument.
     */
    public static String SHARE_TYPE_VODE = "video/*"; //video
    public static String SHARE_TYPE_IMG = "image/*";  //图片

    /**
     * On Android M and later the file goes out as a FileProvider content URI under the authority
     * from appConfig, below that as a file URI; the read-grant flag lets the chosen app open the
     * content URI.
     */
    public void  shareSingleImage(String path ,String type) {
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(getActivity(), appConfig.getFileProvider(), new File(path));
        } else {
            uri = Uri.fromFile(new File(path));
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(type);
        startActivity(Intent.createChooser(intent, ""));
    }
    /**
     * Same URI choice per path as shareSingleImage, sent in one ACTION_SEND_MULTIPLE intent; an
     * empty list still opens the chooser, with no streams attached.
     */
    public void  shareMultipleImage(List<String> list , String type) {

        ArrayList<Uri> imagesUri = new ArrayList<Uri>();
        for (int i = 0; i < list.size(); i++) {
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                uri = FileProvider.getUriForFile(getActivity(), appConfig.getFileProvider(), new File(list.get(i)));
            } else {
                uri = Uri.fromFile(new File(list.get(i)));
            }
            imagesUri.add(uri);
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imagesUri);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType(type);
        startActivity(Intent.createChooser(intent, ""));

    }
}
