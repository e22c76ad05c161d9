/*
 * Shows firmware update progress for the current device as a ring from 0 to 100, followed by a
 * result dialog. While the screen is shown, it observes device info messages on the LiveDataBus
 * key "key_device_info_msg" and keeps only those from the cached AW1 gid. It stores each ota_up
 * value in the memory cache and starts a background thread that steps progress at a pace chosen by
 * that value. At 100 the stored ota_up decides whether the dialog reports completion or failure. A
 * handler pulses the icon's alpha every three seconds, and the screen is kept on from onCreate
 * until onDestroy.
 */
package com.norreria.aw1fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;
import com.view.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

public class Aw1sUpdateProgressFragment extends SelnevikBaseFragment {
    private FragmentManager ftm;
    private View view;

    private ImageView mImageView;
    private ImageButton actionok;
    private RelativeLayout group;
    private TextView menu_tv, insta_tv;
    private int indexMax;
    private RoundProgressBar roundProgressBar;
    private String currentGid;

    private Dialog build;

    private Handler handler;

    private String mdownloading, minstalling;

    private static final LogCtrl LOG = LogCtrl.getLog();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on during the update; cleared again in onDestroy.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.aw1_fragment_update_progress, null);
        ftm = getActivity().getSupportFragmentManager();
        initActionTitle();
        initView();
        return view;
    }
    private void initActionTitle() {
        hideActionTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isShow lets deviceInfoMsg act; isStartFragment lets a finished run show its dialog.
        // onStop clears both.
        isShow = true;
        isStartFragment = true;
        // observeForever is not tied to the lifecycle, so onStop must remove the observer or
        // messages keep arriving after the screen stops.
        onLiveDataEventForever();
        currentGid = aw1Ctrl.getCache().getAW1Gid();
        // Drops any pending pulse from an earlier handler so only one pulse loop runs.
        if (handler != null) handler.removeCallbacks(runnable);
        handler = new Handler();
        handler.postDelayed(runnable, 1000);
        mdownloading = getResources().getString(R.string.ip116_set_other_update_downloading);
        minstalling = getResources().getString(R.string.ip116_set_other_update_installing);

    }

    private void initView() {
        LinearLayout gr = view.findViewById(R.id.root_ll);
        gr.setBackgroundColor(Color.parseColor("#171C2E"));
        insta_tv = view.findViewById(R.id.textView3);
        roundProgressBar = view.findViewById(R.id.roundProgressBar);
        roundProgressBar.setOnClickListener(this);
        // progress is a field, so a rebuilt view shows the value already reached.
        roundProgressBar.setProgress(progress);
        roundProgressBar.setRoundWidth(6);
        insta_tv.setText(getResources().getString(R.string.selnevik_process_connecting));
        TextView first_title = view.findViewById(R.id.textView1);
        first_title.setText(getResources().getString(R.string.aw1s_other_update_progress));
    }

    /***
     * 判断设备的升级状态ota_up；
     * @param resqMsg
     */
    private int progress = 0;
    /**
     * isShow: false before onResume, after onStop and once a completed result is shown.
     */
    private boolean isShow = false;
    private boolean isStartFragment = false;
    public void deviceInfoMsg(ResqMsg resqMsg) {

        // Messages are ignored unless the screen is showing and no completed result has been
        // shown.
        if (!isShow) return;

        try {
            // 收到设备的状态, 升级成功 ota_up=3
            JSONObject jsonObject = new JSONObject(resqMsg.getMsg());
            // Only cmd 1001 is acted on. A 1001 message whose msg has no ota_up throws
            // JSONException, which is only printed.
            int ret = jsonObject.getInt("cmd");
            JSONObject info = (JSONObject) jsonObject.get("msg");
            if (ret == 1001) {
                String gid = resqMsg.getDeviceId();
                int ota_up = info.getInt("ota_up");

                // Key is the gid followed by "ota_up", read back with the cached gid when progress
                // reaches 100.
                aw1Ctrl.getMemoryCache().set(gid+"ota_up",""+ota_up);
                LOG.e("-----updateProgress---1---" + ota_up);
                // 2 passes 1200, 3 passes 200, anything else 600. In the thread only 200 changes
                // the pacing, so 1200 and 600 step alike. Each message starts another thread on
                // the shared progress, so overlapping messages advance it faster.
                if (ota_up == 2){
                    updateProgress(1200);
                }else if (ota_up == 3){

                    updateProgress(200);
                } else {
                    updateProgress(600);
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mImageView = (ImageView) view.findViewById(R.id.imageView1);

            ObjectAnimator anim = ObjectAnimator.ofFloat(mImageView,
                    "alpha", 1f, 0f, 1f);
            anim.setDuration(3000);
            anim.start();

            // Reposts itself every 3000 ms, the same as the animation length, so pulses run back
            // to back until removeCallbacks.
            handler.postDelayed(this, 3000);

        }

    };

    private void updateProgress(final int time) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (progress < 100) {
                    // Checking and incrementing under one lock stops several threads from pushing
                    // progress past 100.
                    synchronized (Aw1sUpdateProgressFragment.this) {
                        if (progress >= 100) break;
                        progress++;
                    }
                    roundProgressBar.setProgress(progress);

                    try {

                        // Example: with time 600 a step at progress 30 sleeps 700 ms, at 60 sleeps
                        // 2000 ms and at 90 sleeps 3600 ms. With time 200 every step sleeps 200
                        // ms, so going from 40 to 100 takes about 12 s.
                        int time_section = time;
                        if(progress >=82 && time != 200) {
                            time_section = 3600;
                        } else if (progress >=50 && time != 200) {
                            time_section = 2000;
                        }else {
                            if (time != 200) {
                                time_section = 700;
                            }

                        }
                        // An interrupt is only printed and the loop goes on stepping.
                        Thread.sleep(time_section);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (progress == 100) {
                    // Cleared by onStop, so a run that ends while the screen is stopped shows no
                    // dialog.
                    if(isStartFragment) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A missing value counts as complete, as does "3"; any other
                                // stored state reports failure.
                                String state = aw1Ctrl.getMemoryCache().get(aw1Ctrl.getCache().getAW1Gid()+"ota_up");

                                String message = null;
                                if(state == null || state.equals("3")){
                                    // Stops later messages from restarting the ring once
                                    // completion is shown.
                                    isShow = false;
                                    message = getString(R.string.aw1s_other_update_result_complete);
                                }else
                                    message = getString(R.string.aw1s_other_update_result_failed);
                                showBuild(message);
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private void showBuild(String text){

        // Dismisses any earlier dialog so only one is on screen.
        if (build != null){
            build.dismiss();
        }
        // Shown before its content is set, then the window is sized to full width and filled with
        // the layout.
        build = new Dialog(getActivity(),R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ip116s_wifi_dialog_connecting);

        build.setCanceledOnTouchOutside(false);

        TextView title = build.findViewById(R.id.login_wifi_others);
        ProgressBar step3 = build.findViewById(R.id.step3_progressBar);
        ProgressBar step4 = build.findViewById(R.id.progressBar_conn);
        // The dialog layout's progress bars are hidden, since this dialog only reports a result.
        step3.setVisibility(View.GONE);
        step4.setVisibility(View.GONE);
        title.setText(text);

        Button bt = build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        bt.setText(R.string.selnevik_ok);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
                // Calls onDestroy directly so the pulse loop stops and the screen-on flag is
                // cleared before popping back.
                Aw1sUpdateProgressFragment.this.onDestroy();
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int RID = v.getId();
        switch (RID) {

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the dialog so it does not stay up after the screen stops.
        if(build != null) build.dismiss();

        isShow = false;
        isStartFragment = false;
        onLiveDataEventRemove();
    }

    @Override
    public void onDestroy() {
        if (handler != null) handler.removeCallbacks(runnable);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();

    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
    }

    /**
     * Passes on only messages whose device id CGI.isAW1Device accepts and that equal the cached
     * AW1 gid.
     */
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg xmppMsg) {
            String gid = xmppMsg.getDeviceId();
            String ligid = aw1Ctrl.getCache().getAW1Gid();
            if(CGI.isAW1Device(gid)) {
                if (gid.equals(ligid))
                    deviceInfoMsg(xmppMsg);
            }
        }
    };

}
