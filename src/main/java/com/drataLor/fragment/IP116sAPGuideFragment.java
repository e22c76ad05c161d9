/*
 * A three-page guide that walks the user through joining the device's access-point Wi-Fi. The page
 * is held in pageCount (1, 2 or 3), and onClick, onBack and onResume read and change it to swap
 * the two layouts, step images and texts. On page 3, Next either hands over to
 * IP116sAPGetWiFiFragment through the host activity when AP is 1, or opens system Settings and
 * sets isSetAp. onResume then posts SET_AP_WIFI to the handler, which checks the current SSID once
 * a second and shows a failure dialog when the checks run out. The handler's pending messages are
 * dropped in onDestroyView.
 */
package com.drataLor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.jninative.NativeAgent;
import com.base.utils.FCI;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.activity.IP116sNetConfActivity;

import java.util.TimeZone;

@SuppressLint("NewApi")
public class IP116sAPGuideFragment extends IP116sAPBaseFragment implements View.OnClickListener {
    /**
     * Fragment管理器
     */
    private FragmentManager fragmentManager;

    /**
     * Log对象
     */
    private static final Log LOG = Log.getLog();

    /**
     * Wifi管理器
     */
    private WifiManager wifiManager;

    /**
     * 消息类型
     */
    private static final int START_ANIM = 0, SET_AP_WIFI = 1;

    /**
     * 按钮
     */
    private Button ip116s_next_btn, ip116s_back_btn, ip116s_next_btn2;

    /**
     * TextView对象
     */
    private TextView ip116s_process_tv, ip116_s_process_tv_3;

    /**
     * RelativeLayout对象
     */
    private RelativeLayout ip116_process_ly1, ip116_process_ly2;

    /**
     * ImageView对象
     */
    private ImageView ip116s_process_imgv, ip116s_process_page_imgv;

    /**
     * ProgressBar对象
     */
    private ProgressBar ip116_ap_connecting_pbar;

    /**
     * 布局对象
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation so that the first onResume of a new instance is not taken for a
        // return from Settings.
        isSetAp = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentManager = getActivity().getSupportFragmentManager();
        view = inflater.inflate(R.layout.ip116s_frag_process_guide, null);
        initFindById();
        return view;
    }

    /**
     * 初始化ID
     */
    private void initFindById() {
        ip116s_process_page_imgv = (ImageView) view.findViewById(R.id.ip116s_process_page_imgv);
        ip116s_process_imgv = (ImageView) view.findViewById(R.id.ip116s_process_imgv);
        ip116s_process_tv = (TextView) view.findViewById(R.id.ip116s_process_tv);

        ip116_process_ly1 = (RelativeLayout) view.findViewById(R.id.ip116_process_ly1);
        ip116_process_ly2 = (RelativeLayout) view.findViewById(R.id.ip116_process_ly2);

        ip116s_next_btn = (Button) view.findViewById(R.id.ip116s_next_btn);
        ip116s_back_btn = (Button) view.findViewById(R.id.ip116s_back_btn);
        ip116s_next_btn2 = (Button) view.findViewById(R.id.ip116s_next_btn2);

        ip116_process_ly1.setVisibility(View.VISIBLE);
        ip116_ap_connecting_pbar = (ProgressBar) view.findViewById(R.id.ip116_ap_connecting_pbar);
        ip116_process_ly2.setVisibility(View.GONE);

        ip116s_next_btn.setOnClickListener(this);
        ip116s_back_btn.setOnClickListener(this);
        ip116s_next_btn2.setOnClickListener(this);

        ip116_s_process_tv_3 = (TextView) view.findViewById(R.id.ip116s_process_tv_3);

        ip116_s_process_tv_3.setVisibility(View.GONE);
        // Step-1 text plus a grey hint on a second line; the same string is rebuilt by the back
        // button and by onBack when returning to page 1.
        ip116s_process_tv.setText(Html.fromHtml(getString(R.string.ip116s_process_step1) + "<br /><font color=\"#A1A5B3\" size = \"12\">" + getString(R.string.aw1_text_bg_hint_1_tips) + "</font>"));
        // Starts the page-1 animation 200 ms later; haveStartAnim in the handler makes this run at
        // most once per instance.
        handler.sendEmptyMessageDelayed(START_ANIM, 200);
        // When APP_PACKAGT_NAME is 6, every image, button background and the progress indicator
        // come from a separate set of drawables; otherwise only the first image differs for value
        // 3.
        if (appConfig.APP_PACKAGT_NAME == 6) {    //agl
            ip116s_process_imgv.setBackgroundResource(R.drawable.agl_ip116s_0);
            ip116s_process_page_imgv.setBackgroundResource(R.drawable.agl_ip116s_step1);
            ip116s_back_btn.setBackgroundResource(R.drawable.agl_ip116s_btn_short_nor);
            ip116s_next_btn.setBackgroundResource(R.drawable.agl_ip116s_btn_short_nor);
            ip116s_next_btn2.setBackgroundResource(R.drawable.agl_ip116s_btn_short_nor);
            ip116_ap_connecting_pbar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.agl_accessory_progress));
        } else {
            if (appConfig.APP_PACKAGT_NAME == 3) { // dwcx
                ip116s_process_imgv.setBackgroundResource(R.drawable.era_ip116_0);
            } else {
                ip116s_process_imgv.setBackgroundResource(R.drawable.ip116_step_1_1);
            }
            ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step1);
            ip116s_back_btn.setBackgroundResource(R.drawable.ip116s_btn_short_nor);
            ip116s_next_btn.setBackgroundResource(R.drawable.ip116s_btn_short_nor);
            ip116s_next_btn2.setBackgroundResource(R.drawable.ip116s_btn_short_nor);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isSetAp is set only just before Settings is opened, so it is true only when the user
        // comes back from there. It is cleared at once so that a later resume does not start a
        // second poll.
        if (isSetAp) {
            //从设置界面回来
            isSetAp = false;
            // Starting at 1 allows two SSID checks: 1 s after resume with count 1 it fails and
            // becomes 2 and is re-posted; at 2 s, 2 is not below 2, so the failure path runs.
            count = 1;
            ip116_ap_connecting_pbar.setVisibility(View.VISIBLE);
            ip116s_next_btn.setVisibility(View.GONE);
            handler.sendEmptyMessageDelayed(SET_AP_WIFI, 1000);
        }
        // Page 3 is re-applied on every resume, because the view state may have been rebuilt while
        // Settings was in front.
        if (pageCount == 3) {
            ip116_process_ly1.setVisibility(View.VISIBLE);
            ip116_process_ly2.setVisibility(View.GONE);
            if (appConfig.APP_PACKAGT_NAME == 6) {    //agl
                ip116s_process_page_imgv.setBackgroundResource(R.drawable.agl_ip116s_step3);
            } else {
                if (appConfig.APP_PACKAGT_NAME == 3) {// dwcx
                    ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step3);
                } else {
                    ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step3);
                }
            }
            ip116s_process_imgv.setBackgroundResource(R.drawable.ip116s_phone);
            ip116s_process_tv.setVisibility(View.GONE);
            ip116_s_process_tv_3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 调用SDK 接口，等待连接AP_wifi
     */
    private int count = 0;
    private int pageCount = 1;// 1：第一页提示 2：第二页添加设备 3:第二页设置热点

    /**
     * 是否已跳转到设置界面连接Ap热点
     */
    private boolean isSetAp = false;
    /**
     * 是否有AP热点
     */
    private boolean isAp = false;
    private int AP = 0;

    /**
     * Sets the page-2 animation for the current APP_PACKAGT_NAME and starts it; each chosen
     * resource must be an AnimationDrawable, or the cast below throws ClassCastException.
     */
    private void setAlphaAni() {
        if (appConfig.APP_PACKAGT_NAME == 6) {    //agl
            ip116s_process_imgv.setBackgroundResource(R.drawable.agl_ip116_ap_wifi_anim);
        } else {
            if (appConfig.APP_PACKAGT_NAME == 3) { // dwcx
                ip116s_process_imgv.setBackgroundResource(R.drawable.era_ip116_ap_wifi_anim);
            } else {
                ip116s_process_imgv.setBackgroundResource(R.drawable.ip116_ap_wifi_anim);
            }
        }
        AnimationDrawable frmaDrawable = (AnimationDrawable) ip116s_process_imgv.getBackground();
        frmaDrawable.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ip116s_next_btn) {
            // Page 1 to page 2: swaps layouts, sets the page-2 images and starts their animation.
            if (pageCount == 1) {
                ip116_process_ly1.setVisibility(View.GONE);
                ip116_process_ly2.setVisibility(View.VISIBLE);
                if (appConfig.APP_PACKAGT_NAME == 6) {    //agl
                    ip116s_process_imgv.setBackgroundResource(R.drawable.agl_ip116s_2);
                    ip116s_process_page_imgv.setBackgroundResource(R.drawable.agl_ip116s_step2);
                } else {
                    if (appConfig.APP_PACKAGT_NAME == 3) { // dwcx
                        ip116s_process_imgv.setBackgroundResource(R.drawable.era_ip116_2);
                        ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step2);
                    } else {
                        ip116s_process_imgv.setBackgroundResource(R.drawable.ip116s_ip116_2);
                        ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step2);
                    }
                }
                setAlphaAni();
                ip116s_process_tv.setText(R.string.ip116s_process_step2);
                pageCount = 2;

            } else if (pageCount == 3) {
                // AP is 1 either after the SSID check matched or after Cancel in the failure
                // dialog. The default time-zone ID, e.g. "Europe/Berlin", goes to the native call
                // before the activity switches fragments.
                if (AP == 1) {
                    String zone = TimeZone.getDefault().getID();
                    NativeAgent.getInstance().avGetWifiAndSetTimeZone("device_ap_all", zone);
                    ((IP116sNetConfActivity) getActivity()).switchFrag("IP116sAPGetWiFiFragment");
                } else {
                    // The reset has no lasting effect on the poll, because onResume sets count to
                    // 1 before it starts.
                    count = 0;
                    isSetAp = true;
                    startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                }
            }
        } else if (id == R.id.ip116s_back_btn) {
            // Back button always returns to page 1, whatever page is shown; only the branch for
            // APP_PACKAGT_NAME other than 6 restarts the page-1 animation.
            pageCount = 1;
            ip116_process_ly1.setVisibility(View.VISIBLE);
            ip116_process_ly2.setVisibility(View.GONE);
            if (appConfig.APP_PACKAGT_NAME == 6) {    //agl
                ip116s_process_page_imgv.setBackgroundResource(R.drawable.agl_ip116s_step1);
            } else {
                ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step1);
                startAnim();
            }
            ip116s_process_tv.setText(R.string.ip116s_process_step1);
            // Restores the Next label that page 3 replaced with the Wi-Fi list text.
            ip116s_next_btn.setText(R.string.selnevik_next);
            ip116s_process_tv.setText(Html.fromHtml(getString(R.string.ip116s_process_step1) + "<br /><font color=\"#A1A5B3\" size = \"12\">" + getString(R.string.aw1_text_bg_hint_1_tips) + "</font>"));
            ip116s_process_tv.setVisibility(View.VISIBLE);
            ip116_s_process_tv_3.setVisibility(View.GONE);
        } else if (id == R.id.ip116s_next_btn2) {
            // Page 3: AP is reset to 0, so the first Next here always goes through Settings and
            // the SSID check.
            pageCount = 3;
            AP = 0;
            ip116_process_ly1.setVisibility(View.VISIBLE);
            ip116_process_ly2.setVisibility(View.GONE);
            if (appConfig.APP_PACKAGT_NAME == 6) {    //agl
                ip116s_process_page_imgv.setBackgroundResource(R.drawable.agl_ip116s_step3);
            } else {
                ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step3);
            }
            ip116s_process_imgv.setBackgroundResource(R.drawable.ip116s_phone);
            ip116s_next_btn.setText(R.string.aw1_ip116_wifi_list);
            ip116s_process_tv.setVisibility(View.GONE);
            ip116_s_process_tv_3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自定义dialog Ap热点连接失败是弹出
     */
    private void showApFailBuild() {
        // The dialog is shown before its content view is set; the buttons can only be found after
        // setContentView.
        final Dialog builder = new Dialog(getActivity(), R.style.dialog);
        builder.show();
        Window window = builder.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.ap_wifi_fail_connection);
        Button ok = (Button) builder.findViewById(R.id.prv_dialog_ok);
        if (appConfig.APP_PACKAGT_NAME == 6) {    //agl
            ok.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        } else {
            ok.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        // 点击事件
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as Next on page 3 without a match: reset the counter, flag the Settings
                // trip and open Settings so onResume polls again.
                builder.dismiss();
                count = 0;
                isSetAp = true;
                startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));

            }
        });
        Button cancel = (Button) builder.findViewById(R.id.prv_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // Sets AP to 1, so the next Next press on page 3 goes straight to
                // IP116sAPGetWiFiFragment without another SSID check.
                AP = 1;
                count = 3;
            }
        });
    }


    /**
     * Steps back one page: 3 to 2, 2 to 1, and on page 1 finishes the activity. It returns true in
     * every case.
     */
    @Override
    public boolean onBack() {
        if (pageCount == 3) {
            ip116_process_ly1.setVisibility(View.GONE);
            ip116_process_ly2.setVisibility(View.VISIBLE);
            // onDestroyView sets this field to null, so it is looked up again from the kept view
            // before use.
            if (ip116s_process_imgv == null) {
                ip116s_process_imgv = (ImageView) view.findViewById(R.id.ip116s_process_imgv);
            }
            if (appConfig.APP_PACKAGT_NAME == 6) {    //agl
                ip116s_process_imgv.setBackgroundResource(R.drawable.agl_ip116s_2);
                ip116s_process_page_imgv.setBackgroundResource(R.drawable.agl_ip116s_step2);
            } else {
                if (appConfig.APP_PACKAGT_NAME == 3) {// dwcx
                    ip116s_process_imgv.setBackgroundResource(R.drawable.era_ip116_2);
                    ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step2);
                } else {
                    ip116s_process_imgv.setBackgroundResource(R.drawable.ip116s_ip116_2);
                    ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step2);
                }
            }
            // Page 2's image is an animation, so it is set and started again instead of only
            // changing the background.
            setAlphaAni();
            ip116s_process_tv.setText(R.string.ip116s_process_step2);
            pageCount = 2;
            ip116s_process_tv.setVisibility(View.VISIBLE);
            ip116_s_process_tv_3.setVisibility(View.GONE);
        } else if (pageCount == 2) {
            pageCount = 1;
            ip116_process_ly1.setVisibility(View.VISIBLE);
            ip116_process_ly2.setVisibility(View.GONE);
            if (appConfig.APP_PACKAGT_NAME == 6) {    //agl
                ip116s_process_page_imgv.setBackgroundResource(R.drawable.agl_ip116s_step1);
            } else {
                ip116s_process_page_imgv.setBackgroundResource(R.drawable.ip116s_step1);
                startAnim();
            }
            ip116s_process_tv.setText(R.string.ip116s_process_step1);
            // Overwrites the plain text set just above with the step-1 text plus the hint.
            ip116s_process_tv.setText(Html.fromHtml(getString(R.string.ip116s_process_step1) + "<br /><font color=\"#A1A5B3\" size = \"12\">" + getString(R.string.aw1_text_bg_hint_1_tips) + "</font>"));
            ip116s_next_btn.setText(R.string.selnevik_next);
        } else if (pageCount == 1) {
            // Leaving the guide from its first page closes the whole activity.
            getActivity().finish();
        }
        return true;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case START_ANIM:
                    // haveStartAnim is never reset, so a later START_ANIM does nothing; the back
                    // paths call startAnim directly instead.
                    if (!haveStartAnim) {
                        haveStartAnim = true;
                        startAnim();
                    }
                    break;
                case SET_AP_WIFI:
                    // When FCI.CheckCurrentSSID reports true for "WiFi Cam", AP is set to 1 and
                    // the flow goes on exactly as Next does on page 3 with AP 1.
                    if (FCI.CheckCurrentSSID(getActivity(), "WiFi Cam")) {// 当前网络同设备热点保持一致
                        AP = 1;
                        String zone = TimeZone.getDefault().getID();
                        NativeAgent.getInstance().avGetWifiAndSetTimeZone("device_ap_all", zone);
                        ((IP116sNetConfActivity) getActivity()).switchFrag("IP116sAPGetWiFiFragment");
                    } else {

                        // Re-posts itself once a second while count is below 2. After that AP
                        // becomes 2, the progress bar is hidden, Next is shown again and the
                        // failure dialog opens.
                        if (count < 2) {
                            count++;
                            handler.sendEmptyMessageDelayed(SET_AP_WIFI, 1000);
                        } else {
                            AP = 2;
                            ip116_ap_connecting_pbar.setVisibility(View.GONE);
                            ip116s_next_btn.setVisibility(View.VISIBLE);
                            showApFailBuild();
                        }
                    }
                    break;
            }
        }
    };

    private boolean haveStartAnim = false;

    /**
     * Only when APP_PACKAGT_NAME is neither 6 nor 3 is the background cast to AnimationDrawable
     * and started; for 6 and 3 a drawable is set and no animation is started.
     */
    private void startAnim() {
        if (appConfig.APP_PACKAGT_NAME == 6) {    //agl
            ip116s_process_imgv.setBackgroundResource(R.drawable.agl_ip116s_0);
        } else {
            if (appConfig.APP_PACKAGT_NAME == 3) // dwcx
                ip116s_process_imgv.setBackgroundResource(R.drawable.era_step_1_12);
            else {
                ip116s_process_imgv.setBackgroundResource(R.drawable.ap_wifi_anim);
                AnimationDrawable frmaDrawable = (AnimationDrawable) ip116s_process_imgv
                        .getBackground();
                frmaDrawable.start();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending START_ANIM and SET_AP_WIFI messages, so neither touches views or
        // getActivity() after the view is gone.
        handler.removeCallbacksAndMessages(null);
        ip116s_process_imgv.setImageDrawable(null);
        ip116s_process_imgv = null;
        System.gc();
    }
}
