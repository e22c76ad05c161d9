/*
 * Lets the user register an email address for push notices by proving they own it. The send button
 * checks the typed address, starts a 60-second cooldown on itself and asks the server, through
 * AMpubReq, to mail a code. The confirm button sends the address with the typed code and shows a
 * waiting dialog. Both answers come back as status strings on LiveDataBus keys, which are observed
 * between onResume and onStop; a "200" on the confirm key closes the dialog, stops the cooldown
 * and pops this screen. The click handler and the callbacks share the typed address, the timer,
 * the dialog and the countdown number.
 */
package com.prisaTec.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.appConfig;
import com.module.prisaTec.R;
import com.prisaTec.ToastUtil;
import com.prisaTec.wdb70Ctrl;

public class DB20EmailVerifyFragment extends DB20SettingBaseFragment {
    private ImageButton actionBack;
    private View view;
    private FragmentManager ftm;
    private EditText verify_email;
    private EditText verify_code;
    private ImageView verify_del;
    private Button verify_send;
    private String email;
    /**
     * Created on the first send tap and reused for later sends; it is cancelled when the confirm
     * request succeeds and in onDestroyView.
     */
    private MyCountDownTimer mc;
    /**
     * Seconds shown on the send button during the cooldown: set to 60 in onCreateView and in
     * onFinish, and lowered by one on each tick.
     */
    private int number;
    private ImageView code_del;
    /**
     * Waiting dialog from showBuild; each new one replaces and dismisses the previous one.
     */
    private Dialog build;

    //验证邮箱
    private Observer<String> addPushEmailCodeObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // Answer to the confirm request, compared as text with "200"; any other value is shown
            // as a wrong code and leaves the screen open so the user can retry.
            if (s.equals("200")) {
                if (build!=null) {
                    build.dismiss();
                }
                // Stopping the cooldown before leaving keeps onTick and onFinish from touching
                // this screen's send button afterwards.
                if (mc != null) {
                    mc.cancel();
                }
                ftm.popBackStack();
            } else {
                if (build!=null) {
                    build.dismiss();
                }
                ToastUtil.showToast(getActivity(), R.string.selnevik_toast_status_wrong_code);
            }
        }
    };

    //请求服务器给邮箱发送Code
    private Observer<String> pushEmailObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // Answer to the send-code request; on failure the cooldown keeps running, so the user
            // can ask again only once onFinish re-enables the button.
            if (s.equals("200")) {
                //发送成功
                ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_codesendok));
            } else {
                if (build!=null) {
                    build.dismiss();
                }
                ToastUtil.showToast(getActivity(), R.string.selnevik_toast_status_wrong_code);
            }

        }
    };

    //初始化actionbar
    private void initActionTitle() {
        // The inherited setup runs first; the views below belong to the activity's shared action
        // bar, not to this fragment's layout, so they are looked up through getActivity().
        setActionTitle();

        actionBack = (ImageButton) getActivity().findViewById(R.id.db20_action_menuAndback);
        TextView title_center = (TextView) getActivity().findViewById(R.id.db20_action_center_title_name);
        title_center.setText(R.string.selnevik_add_email);
        actionBack.setImageResource(R.drawable.pt180_ic_left_back);
        title_center.setVisibility(View.VISIBLE);
        actionBack.setVisibility(View.VISIBLE);
        // Back taps arrive in onClick under db20_action_menuAndback and pop the back stack.
        actionBack.setOnClickListener(this);
    }

    @Override
    public boolean onBack() {
        // Pops this fragment off the back stack before returning false to the caller.
        ftm.popBackStack();
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.ip116s_email_verify, null);
        ftm = getFragmentManager();
        initActionTitle();
        initView();
        // The countdown starts from 60 again whenever the view is re-created.
        number = 60;
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // observeForever is not tied to the lifecycle, so this registration must be paired with
        // the removal in onStop, or the observers would keep firing into a stopped fragment.
        onLiveDataEventForever();
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_add_push_email_code_status", String.class).observeForever(addPushEmailCodeObserver);
        LiveDataBus.get("AM_key_push_email_code_status", String.class).observeForever(pushEmailObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_add_push_email_code_status", String.class).removeObserver(addPushEmailCodeObserver);
        LiveDataBus.get("AM_key_push_email_code_status", String.class).removeObserver(pushEmailObserver);
    }

    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onTick and onFinish from updating a button whose view is gone.
        if (mc != null) {
            mc.cancel();
        }
    }

    //初始化控件
    private void initView() {
        verify_email = (EditText) view.findViewById(R.id.ip116s_email_verify_email);

        verify_code = (EditText) view.findViewById(R.id.ip116_email_verify_code);
        verify_del = (ImageView) view.findViewById(R.id.ip116_email_verify_del);
        verify_send = (Button) view.findViewById(R.id.ip116_email_verify_send);
        Button bt = (Button) view.findViewById(R.id.ip116s_email_verify_bt);
        code_del = (ImageView) view.findViewById(R.id.ip116_verify_code_del);
        verify_send.setOnClickListener(this);
        bt.setOnClickListener(this);
        setTextDelete(verify_email, verify_del);
        setTextDelete(verify_code, code_del);
    }

    private boolean isSend = false;

    /**
     * Shows the clear icon only while the field has focus and holds text: losing focus hides it,
     * gaining focus or typing shows it when the text is non-empty, and tapping it empties the
     * field.
     */
    private void setTextDelete(final EditText et, final ImageView del) {
        et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    del.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(et.getText().toString())) {
                        del.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String s = et.getText().toString();
                // Text changes made while the field is unfocused leave the icon as it is; the
                // focus listener settles it when focus returns.
                if (et.isFocused()) {
                    if (TextUtils.isEmpty(s)) {
                        del.setVisibility(View.GONE);
                    } else {
                        del.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires onTextChanged, which hides the icon when the field is focused.
                et.setText("");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.db20_action_menuAndback) {
            ftm.popBackStack();
        } else if (id == R.id.ip116_email_verify_send) {

            email = verify_email.getText().toString();
            //判断邮箱是否输入
            if (TextUtils.isEmpty(email)) {
                ToastUtil.showToast(getActivity(), R.string.selnevik_toast_enteremail);
                return;
            }
            //判断邮箱的格式是否正确
            if (!FCI.isCheckEmail(email)) {
                ToastUtil.showToast(getActivity(), R.string.selnevik_toast_youxianggeshibuzhengque);
                return;
            }

            // The timer is built once for the fixed 60 s / 1 s schedule, and start() on later
            // sends restarts the same object.
            if(mc==null){
                mc = new MyCountDownTimer(60 * 1000, 1000);
            }
            // The cooldown starts before the request goes out, so the send button is disabled from
            // the first tick whatever the server answers.
            mc.start();

            //请求给服务器发送Code
            getEmailCode(gid, email);
        } else if (id == R.id.ip116s_email_verify_bt) {
            // The confirm path checks only that the address and the code are non-empty; the
            // address format is checked only on the send path.
            email = verify_email.getText().toString();
            //判断邮箱是否输入
            if (TextUtils.isEmpty(email)) {
                ToastUtil.showToast(getActivity(), R.string.selnevik_toast_enteremail);
                return;
            }
            String code = verify_code.getText().toString();

            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast(getActivity(), R.string.selnevik_toast_shuruyanzhengma);
                return;
            }
            //验证邮箱
            addPushEmail(gid, email, code);
            //显示一个dialog
            showBuild();

        }
    }

    private void addPushEmail(String gid, String email, String code) {
        // The account name from the shared cache is sent as the member id, together with the
        // address, the gid inherited from the base fragment and the typed code.
        String mid = wdb70Ctrl.getCache().getUsername();
        AMpubReq iPub = AMpubReq.INSTANCE;

        iPub.sendAddPushEmail(CGI.getPsbIp(), CGI.getUacToken(), mid, email, gid, code);
    }

    /**
     * Same request shape as addPushEmail, but with the app type in place of a code, asking the
     * server to mail a code to the address.
     */
    private void getEmailCode(String gid, String email) {
        String mid = wdb70Ctrl.getCache().getUsername();
        AMpubReq iPub = AMpubReq.INSTANCE;
        iPub.sendPushEmailCode(CGI.getPsbIp(), CGI.getUacToken(), mid, email, gid,appConfig.APP_TYPE);
    }

    /**
     * 显示等待的dialog
     */
    private void showBuild() {
        // Any dialog still open is dismissed before a new one is built, so repeated confirm taps
        // leave only one on screen.
        if(build!=null){
            build.dismiss();
            build=null;
        }
        build = new Dialog(mContext, R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        // Shares a connecting layout with other screens: only the spinner is shown here, and the
        // second progress bar stays hidden.
        window.setContentView(R.layout.wdb70_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);
        TextView tv = (TextView) build.findViewById(R.id.login_wifi_others);
        ProgressBar pb = (ProgressBar) build
                .findViewById(R.id.step3_progressBar);
        ProgressBar pb1 = (ProgressBar) build
                .findViewById(R.id.progressBar_conn);
        pb.setVisibility(View.VISIBLE);
        pb1.setVisibility(View.GONE);
        pb1.setMax(60);
        Button but = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        but.setBackgroundResource(R.drawable.db20_button_blue_selector);
        // Cancel only closes the dialog; the confirm request already sent is not withdrawn, and
        // its answer is still handled while the observer is registered.
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
    }

    /**
     * Drives the send button's cooldown: with 60000 ms and 1000 ms, the first tick comes right
     * after start() and each tick lowers number, so the label reads the resend text with (59),
     * then (58) and so on until onFinish restores it.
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
            // Resets the counter and re-enables the button in its normal style, so the next send
            // starts a fresh 60-second run.
            number = 60;
            verify_send.setText(R.string.selnevik_email_sinup_send);
            isSend = true;
            verify_send.setBackgroundResource(R.drawable.db20_button_blue_selector);
            verify_send.setTextColor(getResources().getColor(R.color.white));
            verify_send.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.i("MainActivity", "" + millisUntilFinished);
            // The shown count comes from number, not from millisUntilFinished.
            number--;
                 // Disabling the button on every tick keeps it locked for the whole cooldown.
                 verify_send.setEnabled(false);
                 verify_send.setBackgroundResource(R.drawable.db20_email_bt_gray);
                 verify_send.setText(getString(R.string.selnevik_add_email_resend)+"(" + number + ")");
                 verify_send.setTextColor(getResources().getColor(R.color.textwrite_80));
        }
    }


}
