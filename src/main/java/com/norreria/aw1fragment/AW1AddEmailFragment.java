/*
 * Lets the user add an email address for pushes on the cached device. The address is checked, a
 * code is requested for it, and then the code and the address go out in a second request. Both
 * requests are sent through AMpubReq.INSTANCE. Their answers come back as strings on two
 * LiveDataBus keys, and the two observers pass them to responseMsg tagged 1 for the code request
 * and 2 for the add request. The observers are attached in onResume and detached in onStop. A
 * successful code answer starts a one-minute MyCountDownTimer that relabels the send button each
 * second and, through isSend, blocks new code requests until it ends.
 */
package com.norreria.aw1fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.SelnevikDialog;
import com.norreria.ToastUtil;
import com.norreria.aw1Ctrl;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.aw1s.R;

/**
 * 添加推送邮箱
 */
public class AW1AddEmailFragment extends SelnevikBaseFragment implements View.OnClickListener {
    private static final LogCtrl LOG = LogCtrl.getLog();

    /**
     * Seconds shown on the send button: set to 60 just before the timer starts and decremented in
     * each onTick, so the first tick, which CountDownTimer fires right after start, shows 59.
     */
    private int number;//生成倒计时的int值
    private View view;
    private EditText email_edit, emailCode_edit;
    private Button sendEmailCode_btn, sendAddEmail_btn;
    private ImageView email_cloes, code_cloes;
    /**
     * Built once in initView with a 60-second span and a 1-second interval; started in responseMsg
     * and cancelled in onDestroy.
     */
    private MyCountDownTimer mc;
    /**
     * Gate for the send-code button. It goes false as soon as a code request is sent, not when the
     * answer arrives, and becomes true again in the timer's onFinish, in the add-success branch of
     * responseMsg, or when the code-send answer is not a success.
     */
    private boolean isSend = true;
    /**
     * Read from the cache in onCreateView and passed with both the code request and the add
     * request.
     */
    private String userEmail, deviceId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.aw1_fragment_set_addemail, null);
        initView();
        initActionTitle();
        // These are read after the view is built and before any click can happen, so onClick
        // always sends them already set.
        userEmail = aw1Ctrl.getCache().getUsername();
        deviceId = aw1Ctrl.getCache().getAW1Gid();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // observeForever is not tied to the fragment lifecycle, so this registration is paired
        // with the removal in onStop; without it the observers would stay attached after the
        // fragment stops.
        onLiveDataEventForever();
    }

    /**
     * Sets up the shared title bar in the host activity with a white title and back icon, and
     * hides the right-hand button.
     */
    private void initActionTitle() {
        RelativeLayout actionTitleBackground = (RelativeLayout) getActivity().findViewById(R.id.action_title_background);
        ImageButton actionMenuAndback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        ImageButton actionRightRightImage = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        actionRightRightImage.setOnClickListener(this);
        TextView actionCenterTitleName = (TextView) getActivity().findViewById(R.id.action_center_title_name);
        actionCenterTitleName.setVisibility(View.VISIBLE);
        actionCenterTitleName.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        actionCenterTitleName.setText(R.string.ip116_push_add_email);
        actionMenuAndback.setImageResource(R.drawable.smanso_ic_back);
        actionMenuAndback.setColorFilter(getResources().getColor(R.color.color_FFFFFFFF));
        actionRightRightImage.setVisibility(View.GONE);

    }

    private void initView() {
        email_edit = (EditText) view.findViewById(R.id.add_email_et);
        emailCode_edit = (EditText) view.findViewById(R.id.number_code_et);
        email_cloes = (ImageView) view.findViewById(R.id.email_del);
        sendEmailCode_btn = (Button) view.findViewById(R.id.send_btn);
        sendAddEmail_btn = (Button) view.findViewById(R.id.send_add_email_btn);
        code_cloes = (ImageView) view.findViewById(R.id.code_del);
        mc = new MyCountDownTimer(60000, 1000);//60*1000 一分钟倒计时，每秒回调一次
        sendAddEmail_btn.setOnClickListener(this);
        sendEmailCode_btn.setOnClickListener(this);
        email_cloes.setOnClickListener(this);
        code_cloes.setOnClickListener(this);
        /**
         * 焦点改变时让清除按钮显示 隐藏
         */
        email_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    email_cloes.setVisibility(View.VISIBLE);
                } else {
                    email_cloes.setVisibility(View.GONE);
                }
            }
        });
        emailCode_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    code_cloes.setVisibility(View.VISIBLE);
                } else {
                    code_cloes.setVisibility(View.GONE);
                }
            }
        });
        //当软键盘完成键时 将清除按钮与软键盘都隐藏
        emailCode_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    code_cloes.setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Every view in the window gives the same token, so the email field's token
                    // also closes the keyboard opened for the code field.
                    inputMethodManager.hideSoftInputFromWindow(email_edit.getWindowToken(), 0);
                }
                // Returning false lets the default handling of the done action run as well.
                return false;
            }
        });
    }

    @Override
    public boolean onBack() {
        // Pops this fragment first, then leaves the return value to the base class.
        getFragmentManager().popBackStack();
        return super.onBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.send_add_email_btn) {//添加邮箱
            // The code is trimmed before its empty check, while the email text is checked and sent
            // exactly as typed.
            String emailcode = emailCode_edit.getText().toString().trim();
            String email = email_edit.getText().toString();
            // The checks run in order: email present, email format, code present. The first
            // failure shows its toast and returns before any dialog or request.
            if (email == null || email.equals("")) {
                ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_enteremail));
                return;
            }
            if (!FCI.isCheckEmail(email)) {//判断是否是合格的邮箱地址
                ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_youxianggeshibuzhengque));
                return;
            }
            if (emailcode == null || emailcode.equals("")) {
                ToastUtil.showToast(getActivity(), R.string.selnevik_toast_shuruyanzhengma);
                return;
            }
            //进行添加推送邮箱
            SelnevikDialog.showUploading.show(getActivity(), 50000);
            AMpubReq.INSTANCE.sendAddPushEmail(CGI.getPsbIp(), CGI.getUacToken(), userEmail, email, deviceId, emailcode);
        } else if (id == R.id.send_btn) { //发送验证码
            // Taps are ignored while a code request is pending or a countdown is running.
            if (isSend == false) {
                return;
            }
            String email1 = email_edit.getText().toString();
            if (email1 == null || email1.equals("")) {
                ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_enteremail));
                return;
            }
            if (!FCI.isCheckEmail(email1)) {
                ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_youxianggeshibuzhengque));
                return;
            }
            //发送验证码
            SelnevikDialog.showUploading.show(getActivity(), 10000);
            AMpubReq.INSTANCE.sendPushEmailCode(CGI.getPsbIp(), CGI.getUacToken(), userEmail, email1, deviceId, appConfig.APP_TYPE);
            // Cleared right after sending, so a second tap cannot fire another request before the
            // answer; responseMsg or the timer's onFinish sets it back.
            isSend = false;
        } else if (id == R.id.email_del) {
            email_edit.setText("");
        } else if (id == R.id.code_del) {
            emailCode_edit.setText("");
        }
    }


    /**
     * Handles both answers. Type 1 is the code request, type 2 is the add request, and key is the
     * status string taken from the bus.
     */
    private void responseMsg(String key, int type) {
        SelnevikDialog.showUploading.close();
        Log.e("send", "------------senf-" + key + "--type-" + type);
        // Any code answer other than 200 frees the send button at once, since no countdown will
        // start. For example, key 201 with type 1 sets isSend true here and then also takes the
        // 201 branch below.
        if (type == 1 && !key.equals("200")) {
            isSend = true;
        }
        if (key.equals("200") && type == 1) {
            Log.e("send", "------------senf-" + key);
            ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_codesendok));
            // Starting from 60 lets onTick count the label down in step with the one-minute timer.
            number = 60;
            mc.start();
        } else if (key.equals("201") || (key.equals("200") && type == 2)) {
            getFragmentManager().popBackStack();
            number = 60;
            sendEmailCode_btn.setText(getString(R.string.selnevik_email_sinup_send));
            isSend = true;
        } else if (key.equals("463")) {
            // 463 shows a fixed toast and leaves isSend as the check above left it.
            ToastUtil.showToast(getActivity(), R.string.selnevik_email_sinup);
        } else {
            // Every other key is turned into a message by aw1Ctrl.getFailType and shown in a
            // dialog.
            SelnevikDialog.showMessageDialog(getActivity(), aw1Ctrl.getFailType(getContext(), key));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Balances the registration in onResume, so each resume adds the two observers exactly
        // once.
        onLiveDataEventRemove();
    }

    @Override
    public void onDestroy() {
        if (mc != null) {
            // Cancelling stops onTick and onFinish from touching the send button after the
            // fragment is destroyed.
            mc.cancel();
        }
        super.onDestroy();
    }

    /**
     * Drives the resend countdown on the send button, sharing the fragment's number and isSend
     * fields.
     */
    class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Once the minute is over, restores the send label, the normal background and the
            // gate.
            number = 60;
            sendEmailCode_btn.setText(getString(R.string.selnevik_email_sinup_send));
            isSend = true;
            sendEmailCode_btn.setBackground(getResources().getDrawable(R.drawable.bg_item));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("MainActivity", millisUntilFinished + "");
            // The background is set again on every tick, so it holds for the whole countdown.
            sendEmailCode_btn.setBackground(getResources().getDrawable(R.drawable.bg_item_re));
            number--;
            // The label is the resend text followed by the remaining seconds in brackets, for
            // example (59) on the first tick.
            sendEmailCode_btn.setText(getString(R.string.ip116_push_email_resend) + "(" + number + ")");
        }
    }

    /**
     * 移除所有观察者
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_push_email_code_status", String.class).removeObserver(pushEmailCodeobserver);
        LiveDataBus.get("AM_key_add_push_email_code_status", String.class).removeObserver(addPushEmailCodeobserver);
    }

    /**
     * 添加所有观察者
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_push_email_code_status", String.class).observeForever(pushEmailCodeobserver);
        LiveDataBus.get("AM_key_add_push_email_code_status", String.class).observeForever(addPushEmailCodeobserver);
    }

    /**
     * Receives code-request answers and tags them as type 1.
     */
    private Observer<String> pushEmailCodeobserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String value) {
            responseMsg(value, 1);
        }
    };

    /**
     * Receives add-request answers and tags them as type 2.
     */
    private Observer<String> addPushEmailCodeobserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String value) {
            responseMsg(value, 2);
        }
    };
}
