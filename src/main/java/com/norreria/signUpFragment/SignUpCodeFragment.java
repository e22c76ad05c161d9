/*
 * Runs the code-entry step of the email sign-up or password-reset flow for the address passed in
 * the "email" argument. aw1Ctrl.getCache().isSignUpEnabled() is checked on every request to choose
 * the flow. When true, requests use sendCreateAcc and sendResendAct; when false, they use
 * sendCheckVerifyCode and sendResetPw. Replies arrive as status strings on four LiveDataBus keys.
 * Observers attached in onResume and detached in onStop hand them to responseMsg, which restarts
 * the resend countdown, opens SignUpSetPwdFragment or shows an error. A 60-second
 * MyCountDownTimer, started whenever the views are built, keeps sent_btn locked until it finishes.
 */
package com.norreria.signUpFragment;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreria.SelnevikDialog;
import com.norreria.ToastUtil;
import com.norreria.aw1Ctrl;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.aw1s.R;

public class SignUpCodeFragment extends Fragment implements View.OnClickListener
{
    private View view;
    private ImageView signUpBack;
    private TextView signUpNext;
    private TextView top_text;
    private TextView signUpCodeTips;
    private EditText signUpCode;
    private Button signUpSend;

    /**
     * Read from the arguments in onCreateView. Each request branch checks that it is non-null
     * before sending.
     */
    private String email;
    private FragmentManager fm;
    /**
     * A transaction can be committed only once, so responseMsg begins a fresh one rather than
     * reusing this one.
     */
    private FragmentTransaction fmt;
    private MyCountDownTimer mc;


    private TextView receive_tv;
    private TextView resend_tv;
    private TextView second_tv;
    /**
     * Holds the seconds shown in resend_tv. It is set back to 60 whenever a countdown starts or
     * ends, and lowered by one on each tick.
     */
    private int number = 60;
    private ImageView code_del;

    private Button sent_btn;
    /**
     * True when sent_btn may send a request. It is set by the countdown finishing and by a failed
     * resend with no countdown running, and cleared as soon as a click sends.
     */
    private boolean isSend;
    private final int RESEND = 0;
    private boolean isStartSend;//判断是否点击了发送
    /**
     * Records when onStop ran while a countdown was active.
     */
    private long isStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        fm = getActivity().getSupportFragmentManager();
        fmt = fm.beginTransaction();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.selnevik_activity_sign_up2, null);


        // The argument must be a String or absent; any other type makes this cast throw.
        email = (String) getArguments().get("email");

        findViews();
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // observeForever is not tied to the lifecycle, so these observers stay attached until
        // onLiveDataEventRemove runs in onStop.
        onLiveDataEventForever();
    }


    private void findViews()
    {
        // findViews runs on every onCreateView, so the counter is reset to match the new timer
        // started at the end of this method.
        number = 60;


        signUpBack = (ImageView) view.findViewById(R.id.signUpBack);
        signUpNext = (TextView) view.findViewById(R.id.signUpNext);
        top_text = (TextView) view.findViewById(R.id.top_text);
        signUpCodeTips = (TextView) view.findViewById(R.id.signUpCodeTips);
        signUpCode = (EditText) view.findViewById(R.id.signUpCode);
        signUpSend = (Button) view.findViewById(R.id.signUpSend);
        receive_tv = (TextView) view.findViewById(R.id.receive);
        resend_tv = (TextView) view.findViewById(R.id.resend_tv);
        second_tv = (TextView) view.findViewById(R.id.receive2);
        sent_btn = (Button) view.findViewById(R.id.sent_btn);
        code_del = (ImageView) view.findViewById(R.id.code_delete);
        code_del.setVisibility(View.GONE);
        code_del.setOnClickListener(this);
        TextView pageTextView = (TextView) view.findViewById(R.id.signUpPage);

        // The step label reflects the same flag that later chooses which requests are sent.
        if (aw1Ctrl.getCache().isSignUpEnabled())
        {
            pageTextView.setText(getString(R.string.selnevik_email_sinup_2of4));
        }
        else
        {
            pageTextView.setText(getString(R.string.selnevik_email_sinup_forgat));
        }

        sent_btn.setOnClickListener(this);
        // The button stays disabled until MyCountDownTimer.onFinish enables it.
        sent_btn.setEnabled(false);
        signUpBack.setOnClickListener(this);
        signUpNext.setOnClickListener(this);
        signUpCode.setOnClickListener(this);
        signUpSend.setOnClickListener(this);
        resend_tv.setOnClickListener(this);
        signUpCode.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Only gaining focus updates the delete icon; losing focus leaves it as it was.
                if (hasFocus)
                {
                    if (signUpCode.getText().toString().length() > 0)
                    {
                        code_del.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        code_del.setVisibility(View.GONE);
                    }
                }
            }
        });
        signUpCode.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Any edit hides top_text, and the delete icon follows whether the field is empty.
                top_text.setVisibility(View.INVISIBLE);
                if (signUpCode.getText().toString().length() > 0)
                {
                    code_del.setVisibility(View.VISIBLE);
                }
                else
                {
                    code_del.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            /**
             *   激活下一步
             * @param s  数字或者字母
             */
            @Override
            public void afterTextChanged(Editable s)
            {
                // Typing "123456" reaches length 6 and gives signUpNext the title color. Clearing
                // the field sets the border color and hides the tips. Lengths 1 to 5 leave the
                // color as it was.
                int codeSize = s.length();

                if (codeSize > 0)
                {
                    signUpCodeTips.setVisibility(View.VISIBLE);
                    if (codeSize == 6)
                    {
                        signUpNext.setTextColor(getResources().getColor(R.color.aw1_nc_text_title));
                    }
                }
                else
                {
                    signUpNext.setTextColor(getResources().getColor(R.color.aw1s_border));
                    signUpCodeTips.setVisibility(View.INVISIBLE);
                }
            }
        });

        signUpCode.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // The keyboard's Done action submits like signUpNext. Returning false leaves the
                // editor's default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    nextCode();
                }
                return false;
            }
        });

        /**
         *    倒计时启动
         */
        if (mc != null)
        {
            // Cancelling first keeps a rebuilt view from running two timers that both lower
            // number.
            mc.cancel();
        }
        // The timer lasts 60000 ms and ticks every 1000 ms, which matches number starting at 60.
        mc = new MyCountDownTimer(60000, 1000);
        mc.start();
    }

    /**
     *    下一步去校验 验证码
     */
    private void nextCode()
    {
        // Trimming makes a spaces-only entry count as empty, which shows the toast and sends
        // nothing.
        String code = signUpCode.getText().toString().trim();
        if (code == null || code.equals(""))
        {
            ToastUtil.showToast(getActivity(), R.string.selnevik_toast_shuruyanzhengma);
            return;
        }

        SelnevikDialog.showUploading.show(getActivity(), 50000);

        // Without an email, no request is made.
        if (email != null)
        {
            if (aw1Ctrl.getCache().isSignUpEnabled())
            {
                String url = CGI.getUacIp();
                String token = CGI.getLoginToken();
                String hostIp = FCI.GetHostIp(getActivity());
                // The reply arrives on AM_key_create_acc_status and reaches responseMsg as type 3.
                AMpubReq.INSTANCE.sendCreateAcc(url, email, code, token, hostIp);
            }
            else
            {
                String url = CGI.getUacIp();
                String token = CGI.getLoginToken();
                // The reply arrives on AM_key_check_verify_code_status and reaches responseMsg as
                // type 4.
                AMpubReq.INSTANCE.sendCheckVerifyCode(url, email, code, token);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.signUpBack)
        {
            // This pops the activity's stack, returning to the previous sign-up screen.
            fm.popBackStack();
        }
        else if (id == R.id.signUpNext)
        {
            nextCode();
        }
        else if (id == R.id.signUpSend)
        {
            /**
             *    发送校验请求
             */
            SelnevikDialog.showUploading.show(getActivity(), 10000);
            // Unlike sent_btn, this path does not check or clear isSend. Its reply reaches
            // responseMsg as type 1 or 2.
            if (email != null)
            {
                String url = CGI.getUacIp();
                String token = CGI.getLoginToken();
                String hostIp = FCI.GetHostIp(getActivity());
                String appType = appConfig.APP_TYPE;
                String language = FCI.getLanguage(getActivity());
                if (aw1Ctrl.getCache().isSignUpEnabled())
                {
                    AMpubReq.INSTANCE.sendResendAct(url, token, email, appType, language);
                }
                else
                {
                    AMpubReq.INSTANCE.sendResetPw(url, token, email, appType, language);
                }

            }
        }
        else if (id == R.id.sent_btn)
        {
            // Taps are ignored while isSend is false, so a second tap before a reply or before the
            // countdown ends sends nothing.
            if (isSend)
            {
                SelnevikDialog.showUploading.show(getActivity(), 10000);
                if (email != null)
                {
                    String url = CGI.getUacIp();
                    String token = CGI.getLoginToken();
                    String hostIp = FCI.GetHostIp(getActivity());
                    String appType = appConfig.APP_TYPE;
                    String language = FCI.getLanguage(getActivity());
                    if (aw1Ctrl.getCache().isSignUpEnabled())
                    {
                        AMpubReq.INSTANCE.sendResendAct(url, token, email, appType, language);
                    }
                    else
                    {
                        AMpubReq.INSTANCE.sendResetPw(url, token, email, appType, language);
                    }
                }
                // Cleared even when email is null, so the button stays locked until a reply or the
                // countdown unlocks it.
                isSend = false;
                sent_btn.setEnabled(false);
            }
        }
        else if (id == R.id.code_delete)
        {
            signUpCodeTips.setVisibility(View.INVISIBLE);
            // Setting empty text fires the TextWatcher, which hides the delete icon and restores
            // the border color on signUpNext.
            signUpCode.setText("");
        }
    }


    /**
     *    判断请求是否成功
     * @param token   返回的状态码
     * @param isEmail   请求类型：1重发激活 2重置密码 3创建账号 4校验验证码
     */
    private void responseMsg(String token, int isEmail)
    {
        // Closes the loading dialog opened by whichever request produced this reply.
        SelnevikDialog.showUploading.close();
        // A reply of "200" to a resend (type 1 or 2) restarts the countdown from 60. cancel comes
        // before start so only one tick sequence drives number.
        if (token.equals("200") && (isEmail == 1 || isEmail == 2))
        {
            ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_codesendok));
            mc.cancel();
            number = 60;
            mc.start();
        }
        else if (token.equals("201") || (token.equals("200") && (isEmail == 4 || isEmail == 3)))
        {
            SelnevikDialog.showUploading.close();
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            SignUpSetPwdFragment signUpSetPwdFragment = new SignUpSetPwdFragment();
            signUpSetPwdFragment.setArguments(bundle);
            fmt = fm.beginTransaction();
            fmt.replace(R.id.signup_frame, signUpSetPwdFragment, null);
            fmt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fmt.addToBackStack(null);
            fmt.commit();

            // Resets the resend controls for when this screen returns from the back stack. A timer
            // that is still running locks the button again on its next tick.
            number = 60;
            resend_tv.setText(number + "");
            isSend = true;
            sent_btn.setClickable(true);
            sent_btn.setBackgroundResource(R.drawable.bg_item);
        }
        else if (token.equals("463"))
        {
            // Status "463" gets its own toast instead of the generic failure dialog.
            ToastUtil.showToast(getActivity(), R.string.selnevik_email_sinup);
        }
        else
        {
            // aw1Ctrl.getFailType turns the status string into the message shown.
            SelnevikDialog.showMessageDialog(getActivity(), aw1Ctrl.getFailType(getActivity(), token));
            // A failed resend unlocks the button again, unless a countdown runs.
            if ((isEmail == 1 || isEmail == 2) && !isStartSend)
            {
                isSend = true;
                sent_btn.setEnabled(true);
            }
        }
    }

    /**
     *   倒计时类
     */
    class MyCountDownTimer extends CountDownTimer
    {
        public MyCountDownTimer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            // Because every tick lowers number by one, a countdown from 60 shows 59, 58 and so on
            // until onFinish resets it.
            Log.i("MainActivity", millisUntilFinished + "");
            receive_tv.setText(R.string.selnevik_email_sinup_receive1);
            // Marks a countdown as running; responseMsg and onStop both consult this flag.
            isStartSend = true;
            number = number - 1;
            second_tv.setVisibility(View.VISIBLE);
            resend_tv.setText(number + "");
            // Ticks block clicks with setClickable, while the initial lock and a sent request use
            // setEnabled. onFinish clears both.
            sent_btn.setClickable(false);
            sent_btn.setBackgroundResource(R.drawable.bg_item_re);
        }

        @Override
        public void onFinish()
        {
            // Unlocks resending by enabling sent_btn and setting isSend.
            number = 60;
            resend_tv.setText("60");
            isSend = true;
            isStartSend = false;
            sent_btn.setEnabled(true);
            sent_btn.setClickable(true);
            sent_btn.setBackgroundResource(R.drawable.bg_item);
        }
    }

    private final static LogCtrl LOG = LogCtrl.getLog();

    @Override
    public void onStop()
    {
        super.onStop();
        // The time is stored only while the countdown is running.
        if (isStartSend)
        {
            isStartTime = System.currentTimeMillis();
        }
        SelnevikDialog.showUploading.close();
        // Detaching here balances the observeForever calls made in onResume, so a later onResume
        // does not stack duplicate observers.
        onLiveDataEventRemove();

    }

    @Override
    public void onDestroy()
    {
        // Cancelling stops ticks from writing to views after the fragment is destroyed.
        super.onDestroy();
        if (mc != null)
        {
            mc.cancel();
        }
    }

    private void onLiveDataEventRemove()
    {
        LiveDataBus.get("AM_key_create_acc_status", String.class).removeObserver(createAccObserver);
        LiveDataBus.get("AM_key_check_verify_code_status", String.class).removeObserver(checkVerifyCodeObserver);
        LiveDataBus.get("AM_key_resend_act_status", String.class).removeObserver(resendActObserver);
        LiveDataBus.get("AM_key_reset_pwd_status", String.class).removeObserver(resetPwdObserver);
    }

    private void onLiveDataEventForever()
    {
        LiveDataBus.get("AM_key_create_acc_status", String.class).observeForever(createAccObserver);
        LiveDataBus.get("AM_key_check_verify_code_status", String.class).observeForever(checkVerifyCodeObserver);
        LiveDataBus.get("AM_key_resend_act_status", String.class).observeForever(resendActObserver);
        LiveDataBus.get("AM_key_reset_pwd_status", String.class).observeForever(resetPwdObserver);
    }

    /**
     *    创建号码回调
     */
    private Observer<String> createAccObserver = new Observer<String>()
    {
        @Override
        public void onChanged(@Nullable String s)
        {
            LOG.d("createAccObserver  token:" + s);
            // Null values are skipped because responseMsg calls equals on the status.
            if (s != null)
            {
                responseMsg(s, 3);
            }
        }
    };

    private Observer<String> checkVerifyCodeObserver = new Observer<String>()
    {
        @Override
        public void onChanged(@Nullable String s)
        {
            LOG.d("checkVerifyCodeObserver" + s);
            if (s != null)
            {
                // Type 4 lets a "200" from the code check open the password step.
                responseMsg(s, 4);
            }
        }
    };


    private Observer<String> resendActObserver = new Observer<String>()
    {
        @Override
        public void onChanged(@Nullable String s)
        {
            LOG.d("resendActObserver:" + s);
            if (s != null)
            {
                // Type 1 makes a "200" restart the countdown; a failure unlocks the button unless
                // a countdown runs.
                responseMsg(s, 1);
            }
        }
    };

    private Observer<String> resetPwdObserver = new Observer<String>()
    {
        @Override
        public void onChanged(@Nullable String s)
        {
            LOG.d("resetPwdObserver " + s);
            if (s != null)
            {
                // Type 2 follows the same resend rules as type 1, for the password-reset request.
                responseMsg(s, 2);
            }
        }
    };

    /**
     * Provides a message-driven countdown for messages with what 0 (RESEND). Each message lowers
     * number and reschedules itself one second later until number reaches 0, then restores the
     * resend button as onFinish does.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {

            super.handleMessage(msg);
            if (msg.what == 0)
            {
                signUpSend.setVisibility(View.GONE);
                receive_tv.setVisibility(View.VISIBLE);
                resend_tv.setVisibility(View.VISIBLE);
                // With number at 2, this shows "1" and reschedules. The next message reaches 0,
                // resets to "60" and stops rescheduling.
                number--;
                if (number == 0)
                {
                    number = 60;
                    resend_tv.setText("60");
                    isSend = true;
                    isStartSend = false;
                    sent_btn.setClickable(true);
                    sent_btn.setBackgroundResource(R.drawable.bg_item);
                }
                else
                {
                    isStartSend = true;
                    resend_tv.setText(number + "");
                    sent_btn.setClickable(false);
                    sent_btn.setBackgroundResource(R.drawable.bg_item_re);
                    sendEmptyMessageDelayed(RESEND, 1000);
                }
            }
        }
    };

}
