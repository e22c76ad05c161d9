/*
 * Walks the user through a four-page hotspot setup guide inside its host activity, with an install
 * video on page one and a check that the phone has joined the device's own Wi-Fi. The buttons and
 * the activity's back hook change pages by setting the static pageCount, which onClick and back()
 * branch on. From page four the user is sent to system settings. On return, onResume polls the
 * current SSID through the handler and sets the static AP flag; with AP at 1, next pushes the
 * Wi-Fi list fragment. A 200 ms timer refreshes the video controls.
 */
package com.prisaTec.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.base.jninative.NativeAgent;
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20APWifiActivity;
import com.prisaTec.bean.SimplePlayer;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class DB20APGuideFragment extends Fragment implements View.OnClickListener {
    /**
     * Static page index, 1 to 4, set only by the setCurrentPage methods and read by onClick and
     * back() to pick the neighbouring page.
     */
    public static int pageCount = 1;
    /**
     * Static hotspot state: 1 after the SSID check succeeds, 2 after it fails, and reset to 0 when
     * the guide is closed. onResume reopens page 4 when it is -1, and both next buttons open the
     * Wi-Fi list only when it is 1.
     */
    public static int AP = 0;
    /**
     * Set just before the system settings screen is opened, so the next onResume starts the SSID
     * polling; cleared on success, in onCreate and when the guide closes.
     */
    public static boolean isSetAp = false;
    private static final LogCtrl LOG = LogCtrl.getLog();

    private View view;
    //  fragment管理者
    private FragmentManager fragmentManager;
    /**
     * Message codes for handler: SET_AP_WIFI drives the SSID poll and the others drive the video
     * controls.
     */
    private static final int SET_AP_WIFI = 1;
    private static final int START_PLAY = 10;
    private static final int UPDATE_TIME = 11;
    private static final int SHOW_BUFFER = 12;
    private static final int HIDE_BUFFER = 13;
    /**
     * Prefix the connected SSID must start with for CheckCurrentSSID to report that the phone is
     * on the device hotspot.
     */
    private static final String  wifi_name="Smart Video Doorbell";

    private Button ip116s_next_btn, ip116s_back_btn, ip116s_next_btn2;
    private ImageView ip116s_process_imgv;
    private ImageView ip116s_process_page_imgv;

    private boolean isAp =false;

    private TextView ip116s_process_tv;

    private ImageView progress_back;//返回按钮

    private RelativeLayout ip116_process_ly1,ip116_process_ly2;

    private ProgressBar ip116_ap_connecting_pbar;

    private WifiManager wifiManager;

    /**
     * Number of SSID checks already retried; onResume sets it to 1 and the handler gives up once
     * it reaches MAX_LOOP_COUNT.
     */
    private int count = 0;

    private DB20APWifiActivity apActivity;

    //    视频
    private RelativeLayout play_rl, bottom_rl;
    // 视频播放
    private VideoView play_sv;
    private ImageView play_iv;
    private ImageView play_buffer_iv;
    private ProgressBar buffer_pb;
    private Timer mTimer;
    private TextView current_time_tv,max_time_tv;
    private SeekBar seekBar;
    private Dialog build;

    private boolean useVideoOrNot = true;

    /**
     * isPrepare turns true once the player reports onPrepared and gates every play request; isPlay
     * tracks whether the video is running and chooses between play() and stopPlay().
     */
    private boolean isPrepare = false, isPlay = false;
    private Bitmap bitmap;

    private String url="http://www.vendor.example/video/EN_Doorbell_Installation_Video.mp4";
    private ImageButton play;
    /**
     * Positions in milliseconds as reported by the player; currentTime is the last value read by
     * mTimerTask and serves both the time label and stall detection.
     */
    private int currentTime,maxTime;
    /**
     * Flags read by mTimerTask; while isSeeking or isStop is true a timer tick does nothing.
     */
    private boolean play_complete,isSeeking,isStop;
    private SimplePlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the static pending-settings flag so a new guide does not start polling on its
        // first onResume.
        isSetAp = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; initFindById looks the views up once and keeps them in
        // fields.
        view = inflater.inflate(R.layout.db20_frag_process_guide, null);
        fragmentManager = getActivity().getSupportFragmentManager();
        // The host must be DB20APWifiActivity; the cast throws for any other activity.
        apActivity = (DB20APWifiActivity) getActivity();
        initFindById();
        return view;
    }

   private void initFindById() {
       //        视频播放
       play_iv = (ImageView) view.findViewById(R.id.db20_ap_play_iv);
       play_buffer_iv = (ImageView) view.findViewById(R.id.db20_ap_buffer_iv);
       play_rl = (RelativeLayout) view.findViewById(R.id.db20_ap_video_rl);
       play_sv = (VideoView) view.findViewById(R.id.db20_ap_wifi_sv);
       buffer_pb = (ProgressBar) view.findViewById(R.id.db20_ap_play_pb);
//        控制
       play = (ImageButton) view.findViewById(R.id.db20_video_start);
       play.setColorFilter(getResources().getColor(R.color.db20_blue));
       current_time_tv = (TextView) view.findViewById(R.id.db20_video_txt_current_time);
       max_time_tv = (TextView) view.findViewById(R.id.db20_video_txt_max_time);

       bottom_rl = (RelativeLayout) view.findViewById(R.id.db20_video_relative_buttom);
       // The playback control bar stays hidden until play() is requested.
       bottom_rl.setVisibility(View.GONE);

       seekBar = (SeekBar) view.findViewById(R.id.db20_seekbar);
       seekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);

       play.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Taps before onPrepared are ignored, since there is nothing to start or stop yet.
               if (isPrepare){
                   if(isPlay)
                       stopPlay();
                   else
                       play();
               }
           }
       });

       // 视频播放
       String path = "android.resource://" + apActivity.getPackageName() + "/" + R.raw.db20installvideo;
       // The player is given an android.resource URI for the raw video packaged with the app, so
       // playback needs no network.
       player = new SimplePlayer(getActivity(),play_sv,path);
       player.setSimplePlayCallback(new SimplePlayer.SimplePlayCallback() {
           @Override
           public void onCompletion(MediaPlayer mp) {
               LOG.e("onCompletion.......................");
               // Puts the UI back in its idle state: the play overlay shows again, the control bar
               // hides and the button shows the play icon.
               isPlay = false;
               play_iv.setVisibility(View.VISIBLE);
               bottom_rl.setVisibility(View.GONE);
               play.setImageResource(R.drawable.pt180_ic_24hour_play);
           }

           @Override
           public void onPrepared(MediaPlayer mp) {
               isPrepare = true;
               // The duration sizes the seek bar, so seek bar progress and currentTime share the
               // same millisecond scale.
               maxTime = player.getDuration();
               String time = player.time2String(maxTime);
               max_time_tv.setText(time);
               seekBar.setMax(maxTime);
               // A timer is created when none is running; later prepares reuse it.
               if (mTimer == null) {
                   mTimer = new Timer();
                   mTimer.schedule(new TimerTask() {
                       @Override
                       public void run() {
                           mTimerTask.run();
                       }
                   }, 0, 200);
               }
               // The controls are enabled only here because seeking needs the maximum set above.
               seekBar.setEnabled(true);
               play.setEnabled(true);
           }

           @Override
           public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
           }
       });

       // The overlay always requests play; play() copes with an unprepared player through
       // START_PLAY retries.
       play_iv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               play();
           }
       });

       // Tapping the video surface only pauses; resuming goes through the overlay or the control
       // button.
       play_sv.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               if(isPlay)
                   stopPlay();
           }
       });

       // 页数
       ip116s_process_page_imgv = (ImageView) view.findViewById(R.id.ip116s_process_page_imgv);
       // 图
       ip116s_process_imgv = (ImageView) view.findViewById(R.id.ip116s_process_imgv);
       // 文
       ip116s_process_tv = (TextView) view.findViewById(R.id.ip116s_process_tv);

//        布局
       ip116_process_ly1 = (RelativeLayout) view.findViewById(R.id.ip116_process_ly1);
       ip116_process_ly2 = (RelativeLayout) view.findViewById(R.id.ip116_process_ly2);

//        按钮
       ip116s_next_btn = (Button) view.findViewById(R.id.ip116s_next_btn);
       ip116s_back_btn = (Button) view.findViewById(R.id.ip116s_back_btn);
       ip116s_next_btn2 = (Button) view.findViewById(R.id.ip116s_next_btn2);

       progress_back = (ImageView) view.findViewById(R.id.process_back);

       // The first-page layout (ly1) starts visible and the steps layout (ly2) hidden;
       // setCurrentPage1 below applies the same state.
       ip116_process_ly1.setVisibility(View.VISIBLE);
       // 正在连接界面
       ip116_ap_connecting_pbar = (ProgressBar) view.findViewById(R.id.ip116_ap_connecting_pbar);
       ip116_process_ly2.setVisibility(View.GONE);

       ip116s_next_btn.setOnClickListener(this);
       ip116s_back_btn.setOnClickListener(this);
       ip116s_next_btn2.setOnClickListener(this);

       setCurrentPage1();
       progress_back.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The close button resets the static flags so a later guide starts from a clean
               // state.
               AP = 0;
               isSetAp = false;
               apActivity.finish();
           }
       });

       // The activity's back handling goes to back(), so back steps through the pages before it
       // leaves; with a later page (Wi-Fi list, result) on top, back returns to the page before.
       apActivity.setOnBackClickListener(new DB20APWifiActivity.OnBackClickListener() {
           @Override
           public boolean onBack() {
               if (!isVisible()) { fragmentManager.popBackStack(); return true; }
               back();
               return true;
           }
       });
   }

    private void play() {
        // Hides the overlay and shows the spinner and controls at once; the actual start happens
        // in the START_PLAY handler case.
        play_iv.setVisibility(View.GONE);
        buffer_pb.setVisibility(View.VISIBLE);
        bottom_rl.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(START_PLAY);
    }

    private void stopPlay() {
        isPlay = false;
        // isPlay is cleared before stopping, so later timer ticks stop toggling the buffering
        // spinner.
        player.stopPlay();
        play_iv.setVisibility(View.VISIBLE);
        bottom_rl.setVisibility(View.GONE);
        buffer_pb.setVisibility(View.GONE);
        play.setImageResource(R.drawable.pt180_ic_24hour_play);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Coming back from system settings shows page 4 with the spinner and posts the first SSID
        // check after 500 ms. With count at 1 and MAX_LOOP_COUNT at 2, checks run at about 0.5 s
        // and 1.5 s, and if both fail the failure dialog appears.
        if (isSetAp) {
            setCurrentPage4();
            count = 1;
            ip116_ap_connecting_pbar.setVisibility(View.VISIBLE);
            ip116_process_ly2.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(SET_AP_WIFI, 500);
        }

        // An AP value of -1 only reopens page 4, without starting a poll.
        if(AP == -1){
            setCurrentPage4();
        }
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The page-1 move and the AP check are independent, so when AP is 1 this button also
        // pushes the Wi-Fi list, including from page 4 after a successful poll.
        if (id == R.id.ip116s_next_btn) {
            if (pageCount == 1) {
                setCurrentPage2();
            }
            if (AP == 1) {
                // Passes the default time zone ID, for example Europe/Berlin, to
                // NativeAgent.getWifiAndSetTimeZone before the Wi-Fi list is shown.
                String timeZoneID=TimeZone.getDefault().getID();
                NativeAgent NL = NativeAgent.getInstance();
                NL.getWifiAndSetTimeZone("device_ap_all",timeZoneID);

                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment APWifiFragment = new DB20APWifiFragment();
                fragmentTransaction.replace(R.id.ip116s_ap_wifi_content, APWifiFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                // Added to the back stack so the activity's back hook can pop it and show this
                // guide again.
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        } else if (id == R.id.ip116s_back_btn) {
            // Steps one page down; on page 1 this button does nothing, unlike back(), which closes
            // the activity.
            if (pageCount == 3) {
                setCurrentPage2();
            } else if (pageCount == 4) {
                setCurrentPage3();
            } else if (pageCount == 2) {
                setCurrentPage1();
            }
        } else if (id == R.id.ip116s_next_btn2) {
            // The second next button advances from 2 to 3 to 4; on page 4 it either continues to
            // the Wi-Fi list or sends the user to settings to join the hotspot.
            if (pageCount == 2) {
                setCurrentPage3();
            } else if (pageCount == 3) {
                setCurrentPage4();
            } else if (pageCount == 4) {
                if (AP == 1) {
                    String timeZoneID=TimeZone.getDefault().getID();
                    NativeAgent NL = NativeAgent.getInstance();
                    NL.getWifiAndSetTimeZone("device_ap_all",timeZoneID);

                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment APWifiFragment = new DB20APWifiFragment();
                    fragmentTransaction.replace(R.id.ip116s_ap_wifi_content, APWifiFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
                else{
                    // isSetAp makes onResume start the SSID poll when the user returns from
                    // settings.
                    count=0;
                    isSetAp = true;
                    Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            }
        }
    }
    /* 第一个文档视频	*/
    private void setCurrentPage1() {
        // With useVideoOrNot true, its initial value, the still image is hidden and the video area
        // is shown instead.
        pageCount = 1;
        ip116_process_ly1.setVisibility(View.VISIBLE);
        ip116_process_ly2.setVisibility(View.GONE);
        ip116s_process_page_imgv.setBackgroundResource(R.drawable.de20_step01);
        ip116s_process_tv.setGravity(Gravity.LEFT);
        ip116s_process_imgv.setBackground(null);
        ip116s_process_imgv.setImageResource(R.drawable.de20_cofiguration_01);
        if (!useVideoOrNot) {
            // The text is built as HTML so the hint renders grey after two line breaks below the
            // step text.
            String text = getString(R.string.db20_ap_wifi_step1) + "<br /><br /><font color=\"#A1A5B3\" size = \"12\">" + getString(R.string.aw1_text_bg_hint_1_tips) + "</font>";
            ip116s_process_tv.setText(Html.fromHtml(text));
        } else {
            String text = getString(R.string.db20_ap_wifi_step1_1) + "<br /><br /><font color=\"#A1A5B3\" size = \"12\">" + getString(R.string.aw1_text_bg_hint_1_tips) + "</font>";
            ip116s_process_tv.setText(Html.fromHtml(text));
            ip116s_process_imgv.setVisibility(View.GONE);
            initPlayView();
        }
    }

    private void initPlayView() {
        play_rl.setVisibility(View.VISIBLE);
        play_iv.setVisibility(View.VISIBLE);
        buffer_pb.setVisibility(View.GONE);
    }

    private void setCurrentPage4() {
        // Page 4 hides the video area and shows the steps layout with the still image visible
        // again.
        pageCount = 4;
        ip116_process_ly1.setVisibility(View.GONE);
        ip116_process_ly2.setVisibility(View.VISIBLE);
        ip116s_process_page_imgv.setBackgroundResource(R.drawable.de20_step04);
        ip116s_process_tv.setText(R.string.db20_ap_wifi_step4);
        ip116s_process_tv.setGravity(Gravity.LEFT);
        ip116s_process_imgv.setBackground(null);
        ip116s_process_imgv.setImageResource(R.drawable.de20_cofiguration_04);
        ip116s_process_imgv.setVisibility(View.VISIBLE);
        play_rl.setVisibility(View.GONE);
    }

    private void setCurrentPage3() {
        // Page 3 centres the text and lays the animation over a fixed background; the animation
        // drawable must be set before startAnim casts it.
        pageCount = 3;
        ip116_process_ly1.setVisibility(View.GONE);
        ip116_process_ly2.setVisibility(View.VISIBLE);
        ip116s_process_page_imgv.setBackgroundResource(R.drawable.de20_step03);
        ip116s_process_tv.setText(R.string.db20_ap_wifi_step3);
        ip116s_process_tv.setGravity(Gravity.CENTER);
        ip116s_process_imgv.setBackgroundResource(R.drawable.de20_cofiguration_03_back);
        ip116s_process_imgv.setImageResource(R.drawable.db20_wifi_cofig3_anim);
        startAnim();
    }

    /**
     * Assumes the current drawable is an AnimationDrawable; any other image would throw
     * ClassCastException.
     */
    private void startAnim() {
        ((AnimationDrawable) ip116s_process_imgv.getDrawable()).start();
    }

    /*AP 第二步	*/
    private void setCurrentPage2() {
        // Moving to page 2 hides the video and stops playback if it was running.
        pageCount = 2;
        ip116_process_ly1.setVisibility(View.GONE);
        ip116_process_ly2.setVisibility(View.VISIBLE);
        ip116s_process_tv.setText(R.string.db20_ap_wifi_step2);
        ip116s_process_tv.setGravity(Gravity.LEFT);
        ip116s_process_page_imgv.setBackgroundResource(R.drawable.de20_step02);
        ip116s_process_imgv.setBackground(null);
        ip116s_process_imgv.setImageResource(R.drawable.de20_cofiguration_02);
        ip116s_process_imgv.setVisibility(View.VISIBLE);
        play_rl.setVisibility(View.GONE);
        if (isPlay)
            stopPlay();
    }

    /*wifi配置失败弹框	*/
    private void showWifiConfigFailBuild() {
        // Returns early when detached, because building the Dialog needs an activity.
        if (getActivity() == null) {
            return;
        }
        // Any earlier dialog is closed first, so at most one failure dialog is held.
        if (build != null) {
            build.dismiss();
            build = null;
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.setCanceledOnTouchOutside(true);
        build.show();
        Window window = build.getWindow();
        // The window size and content are set after show() so the dialog fills the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.db20_ap_fail_connection);
        Button btnOK = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);

        dialog_tv.setText(R.string.db20_ap_wifi_fail_connection);
        btnOK.setText(R.string.selnevik_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // OK sends the user back to settings with isSetAp set, so returning restarts the
                // poll.
                build.dismiss();
                count = 0;
                isSetAp = true;
                Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * Returns true only when a network is connected, Wi-Fi is on, and the SSID starts with
     * wifi_name after its quotes are turned into spaces and trimmed. For example, a quoted SSID of
     * wifi_name followed by " 01" loses its quotes and matches at index 0. Any exception gives
     * false.
     */
    private boolean CheckCurrentSSID() {
        try {
            boolean ret = false;
            wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            if (!isNetworkAvailable() || !wifiManager.isWifiEnabled()) {
                return ret;
            }
            String currentSSID = wifiManager.getConnectionInfo().getSSID();
            if (currentSSID != null) {
                String subSSID = currentSSID.replace('"', ' ');
                if (subSSID != null)
                    subSSID = subSSID.trim();
                else
                    subSSID = currentSSID;

                if (subSSID.indexOf(wifi_name) == 0) {
                    ret = true;
                }
            }
            return ret;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True only for an active, connected network of any type; a detached fragment or any other
     * exception yields false.
     */
    private boolean isNetworkAvailable() {
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                result = true;
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * Retry spacing in milliseconds and retry limit for the SSID poll; since onResume starts count
     * at 1, only one retry follows the first check.
     */
    private final static int SET_AP_DELAY = 1000;
    private final static int MAX_LOOP_COUNT = 2;

    /**
     * Created with the main thread's looper, so the timer thread posts here instead of changing
     * views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SET_AP_WIFI:
                    if (CheckCurrentSSID()) {
                        // On success AP becomes 1 and ly1, which holds the next button, reappears
                        // on page 4, so next now opens the Wi-Fi list.
                        AP = 1;
                        isSetAp = false;
                        handler.removeMessages(SET_AP_WIFI);
                        ip116s_process_tv.setText(R.string.db20_ap_wifi_step4_1);
                        ip116_ap_connecting_pbar.setVisibility(View.GONE);
                        ip116_process_ly1.setVisibility(View.VISIBLE);
                    } else {
                        // Each failure below the limit schedules one more check a second later; at
                        // the limit AP becomes 2, the steps layout returns and the failure dialog
                        // is shown.
                        if (count < MAX_LOOP_COUNT) {
                            count++;
                            handler.sendEmptyMessageDelayed(SET_AP_WIFI, SET_AP_DELAY);
                        } else {
                            AP = 2;
                            ip116_ap_connecting_pbar.setVisibility(View.GONE);
                            ip116_process_ly2.setVisibility(View.VISIBLE);
                            showWifiConfigFailBuild();
                        }
                    }
                    break;
                case START_PLAY:
                    LOG.e("isPrepare............... "+isPrepare);
                    // Re-posts itself every 300 ms until onPrepared sets isPrepare, so a tap
                    // during loading still starts playback.
                    if (isPrepare) {
                        player.play();
                        isPlay = true;
                        play_buffer_iv.setVisibility(View.GONE);
                        play.setImageResource(R.drawable.pt180_ic_24hour_stop);
                    } else
                        handler.sendEmptyMessageDelayed(START_PLAY, 300);
                    break;
                case UPDATE_TIME:
                    // Formats the currentTime most recently stored by the timer task.
                    String currentTimeStr = player.time2String(currentTime);
                    current_time_tv.setText(currentTimeStr);
                    break;
                case SHOW_BUFFER:
                    buffer_pb.setVisibility(View.VISIBLE);
                    break;
                case HIDE_BUFFER:
                    buffer_pb.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Matches the back button, but on page 1 it resets the static flags and closes the activity.
     * It always returns true.
     */
    public boolean back(){
        if(pageCount == 4){
            setCurrentPage3();
        }else if(pageCount == 3){
            setCurrentPage2();
        }else if(pageCount == 2){
            setCurrentPage1();
        }else if(pageCount == 1){
            AP = 0;
            isSetAp = false;
            apActivity.finish();
        }
        return true;
    }


    @Override
    public void onStop() {
        super.onStop();
        // The timer is cancelled and nulled as well, so the next onPrepared creates a fresh one.
        if (isPlay)
            stopPlay();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // The field keeps the dismissed dialog; showWifiConfigFailBuild dismisses it again before
        // replacing it.
        if (build != null)
            build.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending SSID checks and START_PLAY retries so none run after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if(isStop)
                return;
            if(isSeeking)
                return;

            // If the position has not moved since the previous 200 ms tick while playing, the
            // spinner shows as buffering. For example, 4000 then 4000 shows it, and 4000 then 4200
            // hides it.
            if(isPlay){
                if(player.getCurrentPosition() == currentTime)
                    handler.sendEmptyMessage(SHOW_BUFFER);
                else
                    handler.sendEmptyMessage(HIDE_BUFFER);
            }

            currentTime = player.getCurrentPosition();
            Log.e("tag","...currentTiem === "+currentTime);
            // A playing video clears play_complete, so the time label and seek bar keep updating.
            if(player.isPlaying()){
                play_complete = false;
            }

            if (!play_complete) {
                handler.sendEmptyMessage(UPDATE_TIME);
                // Progress is in milliseconds, matching the maximum set in onPrepared.
                seekBar.setProgress(currentTime);
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the user drags, the timer task skips its ticks so it does not overwrite the
            // thumb position.
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
            // After a drag the player jumps to the chosen millisecond; when it is not playing it
            // is started first and then moved.
            if(player.isPlaying())
                player.seekTo(seekBar.getProgress());
            else{
                player.start();
                player.seekTo(seekBar.getProgress());
            }
        }
    };
}
