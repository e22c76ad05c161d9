/*
 * Shows a firmware update for one device as a timed progress bar and ends with a success or
 * timeout dialog. The view lookups pick one of two layouts based on appConfig.APP_PACKAGT_NAME. A
 * Handler runs the bar forward from onResume and polls with sendGetDeviceInfos. Messages on the
 * LiveDataBus key "key_device_info_msg" for this device make updateViewDevice_H read the cached
 * download flags, which set isInstall and installSuccess and so change the runnable's branch.
 * Either dialog's button pops the back stack one second later, and onPause, onStop and onDestroy
 * stop the posted work and the observer.
 */
package com.drataLor.fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import android.widget.TextView;

import com.base.ResqMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.view.RoundProgressBar;

public class IP116sFirewareUpdateFragment extends IP116sSettingBaseFragment implements View.OnClickListener {
    private static final Log LOG = Log.getLog();

    private View view;
    private String deviceId;
    private TextView fw_tv;
    private ProgressBar mPbar;
    private RoundProgressBar mPbarAgl;
    private ImageView mImageView;
    private String minstalling;
    private ImageButton actionBack;
    /**
     * Set in onCreateView and onResume and cleared in onStop or at 100; the finish message is sent
     * only while it is true, so the success dialog is queued at most once per run.
     */
    private boolean isCheck = false;
    /**
     * Becomes true once the cached download percentage reaches 100; it switches the label to the
     * installing text and is required before success can be detected.
     */
    private boolean isInstall = false;
    private String current_Fw;
    private TextView actionCenterTitleName;
    private TextView version_numb_tv;
    private String mdownloading;
    /**
     * Shared bar position on a 0 to 100 scale; it is a field, so a pause and resume continue from
     * where it stopped.
     */
    private int progress = 0;
    private String inprogress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the screen on so the device does not sleep during the long update wait.
        getActivity().getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Values 6 and 3 use the "_agl" layout with a RoundProgressBar and the others use a plain
        // ProgressBar; every later lookup tests the same condition, so the ids must match the
        // inflated layout.
        if (appConfig.APP_PACKAGT_NAME == 6 || appConfig.APP_PACKAGT_NAME == 3) {
            view = inflater.inflate(R.layout.ip116s_frag_fireware_update_agl, null);
        } else {
            view = inflater.inflate(R.layout.ip116s_frag_fireware_update, null);
        }
        // Kept for the back button and the delayed popBackStack calls after a dialog closes.
        ftm = getActivity().getSupportFragmentManager();

        mdownloading = getResources().getString(R.string.ip116_set_other_update_downloading);
        minstalling = getResources().getString(R.string.ip116_set_other_update_installing);
        deviceId = getCache().getIP116Gid();
        hideActionTitle();
        initActionTitle();
        initView();
        initProgress();
        isCheck = true;
        return view;
    }

    /**
     * Forwards each bus message to deviceInfoMsg; it is added with observeForever in onResume, so
     * onStop must remove it by hand.
     */
    private Observer<ResqMsg> deviceInfoMsgObserver = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            deviceInfoMsg(resqMsg);
        }
    };

    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).removeObserver(deviceInfoMsgObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg.class).observeForever(deviceInfoMsgObserver);
    }

    private void deviceInfoMsg(ResqMsg resqMsg) {
        String deviceId_msg = resqMsg.getDeviceId();
        // Messages for other devices are ignored, so only this device's cache entries are read.
        if (deviceId_msg.equals(deviceId)) {
            updateViewDevice_H();
        }
    }


    private void initProgress() {
        if (appConfig.APP_PACKAGT_NAME == 6 || appConfig.APP_PACKAGT_NAME == 3) {
            mPbarAgl = (RoundProgressBar) view.findViewById(R.id.roundProgressBarAgl);
            mPbarAgl.setMax(100);
            mPbarAgl.setProgress(progress);
        } else {
            mPbar = (ProgressBar) view.findViewById(R.id.roundProgressBar);
            mPbar.setMax(100);
            mPbar.setProgress(progress);
        }
    }

    private void initActionTitle() {
        setActionTitle();
        // These title views belong to the activity, not to this fragment's layout.
        actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);


        actionCenterTitleName.setVisibility(View.GONE);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        actionBack.setOnClickListener(this);
        // The back button is hidden, so during the update the fragment is left only through a
        // dialog button.
        actionBack.setVisibility(View.GONE);

    }


    /**
     * onCreate
     *
     * @param savedInstanceState - A mapping from String keys to various Parcelable values.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Fades the reminder icon out and back in over 3 seconds and reposts itself every 3 seconds,
     * so the pulse repeats until onPause removes it or onDestroy clears the handler.
     */
    Runnable runnableTips = new Runnable() {
        @Override
        public void run() {
            if (appConfig.APP_PACKAGT_NAME == 6 || appConfig.APP_PACKAGT_NAME == 3) {
                mImageView = (ImageView) view.findViewById(R.id.ip116s_remind_imgv_agl);
                ObjectAnimator oa_Alpha = ObjectAnimator.ofFloat(mImageView, "alpha", 1.0F, 0.0F, 1.0F);
                oa_Alpha.setDuration(3000);
                oa_Alpha.start();
                handler.postDelayed(this, 3000);
            } else {
                mImageView = (ImageView) view.findViewById(R.id.ip116s_remind_imgv);
                ObjectAnimator oa_Alpha = ObjectAnimator.ofFloat(mImageView, "alpha", 1.0F, 0.0F, 1.0F);
                oa_Alpha.setDuration(3000);
                oa_Alpha.start();
                handler.postDelayed(this, 3000);
            }

        }

    };

    /**
     * Set from the cached download percentage, and set to 100 on a completed download or on
     * install success.
     */
    private int indexMax = 0;

    private void initView() {
        if (appConfig.APP_PACKAGT_NAME == 6 || appConfig.APP_PACKAGT_NAME == 3) {
            fw_tv = (TextView) view.findViewById(R.id.ip116s_fw_tv_agl);
            version_numb_tv = (TextView) view.findViewById(R.id.ip116s_version_numb_tv_agl);
            // The label starts as the downloading text, and the runnable later switches it to
            // installing or failed.
            fw_tv.setText(mdownloading + "...");
            if(appConfig.APP_PACKAGT_NAME == 3){
                LinearLayout mllt = (LinearLayout) view.findViewById(R.id.main_llt);
                mllt.setBackgroundColor(getActivity().getResources().getColor(R.color.era_main_ip116));
            }
        } else {
            fw_tv = (TextView) view.findViewById(R.id.ip116s_fw_tv);
            version_numb_tv = (TextView) view.findViewById(R.id.ip116s_version_numb_tv);
            fw_tv.setText(mdownloading + "...");
        }
    }

    /**
     * Records progress at the first success tick, so every later tick uses the same delay.
     */
    private int temp_progress = 0;

    // Advances the progress bar while polling device info; once the install succeeds it runs up to 100 within about 3 seconds.
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Before success the bar slows down in stages: progress 1 to 49 every 1 s, 50 to 79
            // every 2 s with polling, and 80 to 94 every 4 s with polling. That is 49 + 60 + 60 =
            // 169 s, so with the 2 s start delay the timeout is reached about 171 s after
            // onResume.
            if (!installSuccess) {
                progress++;
                if (progress < 50) {
                    handler.postDelayed(this, 1000);

                } else if (progress < 80) {
                    sendGetDeviceInfos();
                    handler.postDelayed(this, 2000);

                } else if (progress < 95) {
                    handler.postDelayed(this, 4000);
                    sendGetDeviceInfos();
                } else {
                    Log.e("tag", "progress = " + progress);
                    fw_tv.setText("failed");
                    handler.sendEmptyMessageDelayed(UPDATE_FAILED, 500);
                }
                if (progress >= 95) {
                    // The failure text set above stays on screen.
                } else if (isInstall) {
                    fw_tv.setText(minstalling + "...");
                } else {
                    fw_tv.setText(mdownloading + "...");
                }

                if (appConfig.APP_PACKAGT_NAME == 6 || appConfig.APP_PACKAGT_NAME == 3) {
                    mPbarAgl.setProgress(progress);
                } else {
                    mPbar.setProgress(progress);
                }

            } else {
                // The success branch is entered when updateViewDevice_H sets installSuccess and
                // restarts this runnable.
                if (temp_progress == 0) {
                    temp_progress = progress;
                }
                // The delay spreads the remaining steps over about 3 s; for example, temp_progress
                // 60 gives 3000 / 40 = 75 ms per step across 40 steps.
                handler.postDelayed(this, 3000 / (100 - temp_progress));
                progress++;
                if (appConfig.APP_PACKAGT_NAME == 6 || appConfig.APP_PACKAGT_NAME == 3) {
                    mPbarAgl.setProgress(progress);
                } else {
                    mPbar.setProgress(progress);
                }
                // Reaching 100 stops the loop and posts LEARN_Finish 200 ms later to show the
                // success dialog.
                if (progress == 100 && isCheck) {
                    handler.removeCallbacks(this);
                    if (appConfig.APP_PACKAGT_NAME == 6 || appConfig.APP_PACKAGT_NAME == 3) {
                        mPbarAgl.setProgress(100);
                    } else {
                        mPbar.setProgress(100);
                    }
                    isCheck = false;
                    handler.sendEmptyMessageDelayed(LEARN_Finish, 200);
                }
            }
        }
    };
    /**
     * Message codes for the handler below; UPDATE_FAILED shows the timeout text and LEARN_Finish
     * shows the success text.
     */
    private static final int LEARN_Finish = 6;
    private static final int UPDATE_FAILED = 0;
    private FragmentManager ftm;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_FAILED:
                    showBuild(getString(R.string.chaoshi), false);
                    break;
                case LEARN_Finish:
                    showBuild(getString(R.string.ip116_set_other_update_success), true);
                    break;
                default:
                    break;
            }

        }
    };

    private Dialog build;
    /**
     * Set only in updateViewDevice_H; it moves the runnable from the timed stages to the fast fill
     * to 100.
     */
    private boolean installSuccess = false;

    @Override
    public void onResume() {
        super.onResume();
        // Re-armed here because onStop clears it.
        isCheck = true;
        handler.postDelayed(runnableTips, 1000);
        version_numb_tv.setText("");
        // Shows the device's current firmware version from the memory cache with a "v" prefix.
        current_Fw = mMemoryCache.get(deviceId + "fw_version");
        version_numb_tv.setText("v" + current_Fw);
        // Starts or resumes the progress loop 2 s after the fragment becomes visible.
        handler.postDelayed(runnable, 2000);
        onLiveDataEventForever();

    }

    private void updateViewDevice_H() {
        String percentage = mMemoryCache.get(deviceId + "fw_dl_percentage");
        inprogress = mMemoryCache.get(deviceId + "fw_dl_inprogress");
        // Download data is used only while the cached in-progress flag is "1". The percentage must
        // be a decimal integer string, because Integer.valueOf throws NumberFormatException on
        // anything else.
        if (percentage != null && percentage.length() != 0 && (inprogress != null && inprogress.equals("1"))) {
            // Once isInstall is set, later percentages no longer change it.
            if (!isInstall) {
                int i = Integer.valueOf(percentage);
                if (i < 100) {
                    indexMax = i;
                    isInstall = false;
                } else if (i == 100) { //100%
                    indexMax = 100;
                    isInstall = true;
                }
            }
        }
        // Success means the account is online, the in-progress flag is "0", the percentage is "0",
        // and 100% was already seen. The runnable is removed and posted again after 1 s so it
        // ticks once on the new branch.
        if (IP116sCtrl.getAcMger().getAccount(deviceId).getOnline() == 1 && "0".equals(inprogress) && isInstall && "0".equals(percentage)) {
            indexMax = 100;
            installSuccess = true;
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 1000);
        }
    }


    private void showBuild(String info, boolean isSuccess) {
        // Closes any earlier dialog first, so only one result dialog is shown at a time.
        if (build != null) {
            build.dismiss();

        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window dialogWindow = build.getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // Reuses the connecting dialog layout, so its two spinners are hidden below to leave only
        // the message and one button.
        dialogWindow.setContentView(R.layout.ip116s_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);
        TextView isCon = (TextView) build.findViewById(R.id.login_wifi_others);
        ProgressBar step3Bar = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        ProgressBar progressBar_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        step3Bar.setVisibility(View.GONE);
        progressBar_conn.setVisibility(View.GONE);
        isCon.setText(info);
        Button cancel = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        // Only value 6 gets the "agl" button background; value 3 uses the other one, unlike the
        // layout choice.
        if (appConfig.APP_PACKAGT_NAME == 6) {
            cancel.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        } else {
            cancel.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        cancel.setText(R.string.selnevik_ok);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On success the cached stage is reset to "0/12" and device info is requested
                // before closing. In both cases the back stack is popped 1 s later through the
                // handler.
                if (isSuccess) {
                    mMemoryCache.set(deviceId + "stage", "0/12");
                    sendGetDeviceInfos();
                    build.dismiss();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ftm.popBackStack();
                        }
                    }, 1000);
                } else {
                    build.dismiss();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ftm.popBackStack();
                        }
                    }, 1000);
                }
            }
        });


    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ip116s_title_left_imgb) {
            ftm.popBackStack();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        // Both loops stop while paused, and onResume posts them again.
        handler.removeCallbacks(runnableTips);
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onStop() {

        super.onStop();
        isCheck = false;
        // The forever observer must be removed here; otherwise it stays registered after the
        // fragment stops.
        onLiveDataEventRemove();
    }

    @Override
    public void onDestroy() {
        // Removes pending messages too, including queued dialog messages and the delayed
        // popBackStack runnables.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
