/*
 * Collects an email address for either account sign-up or password reset, chosen by the cached
 * isSignUpEnabled flag, and moves on to SignUpCodeFragment once a reply arrives. Text, click and
 * editor-action listeners keep the Next button's colour in step with whether the address passes
 * FCI.isCheckEmail and the terms box is ticked. startSignUp stores the trimmed address in the
 * email field and sends either sendResendAct or sendResetPw through AMpubReq. Replies arrive as
 * String codes on two LiveDataBus keys whose observers are attached in onResume and detached in
 * onStop. Both observers route to responseMsg, which closes the progress dialog and then navigates
 * or shows an error.
 */
package com.norreria.signUpFragment;

import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.SelnevikDialog;
import com.norreria.ToastUtil;
import com.norreria.activity.SeviceTermsActivity;
import com.norreria.aw1Ctrl;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.aw1s.R;

public class SignUpEmailFragment extends SignUpFragment implements View.OnClickListener {
    private static final LogCtrl LOG = LogCtrl.getLog();

    private View view;

    private TextView terms_service_tv;// 服务条款
    private TextView privacy_poliy_tv;// 隐私政策
    private TextView titleName;
    private TextView email_Already_exist;//新用户注册邮箱已经存在！
    private TextView signUpEmailTips;// 您將收到驗證碼以驗證您的郵箱地址

    private EditText signUpEditEmail;// 輸入郵箱
    private TextView signUpNext;// 下一步
    private ImageView editEmail_del;// 垃圾桶
    private ImageView signUpBack;// 返回按钮
    private RelativeLayout service_trems_rl;// 服务条款RelativeLayout
    private ImageView service_icon;//同意服务条款 点id

    private FragmentManager fm;
    private FragmentTransaction fmt;

    private String email;
    /**
     * Gates both submit paths, the Next click and the keyboard Done action; findViews forces it
     * true in reset mode, where the terms row is hidden, so only sign-up needs the tick.
     */
    private boolean isService = false;// 是否勾选服务条款

    /**
     * Receives the reply to sendResendAct; because it is registered with observeForever it fires
     * regardless of lifecycle state until onLiveDataEventRemove detaches it.
     */
    private Observer<String> resendActObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.d("AM_KEY_RESEND_ACT_STATUS");
            responseMsg(s);
        }
    };

    /**
     * Receives the reply to sendResetPw and hands it to the same responseMsg handling as the
     * resend observer.
     */
    private Observer<String> resetPwdObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.d("AM_KEY_RESET_PWD_STATUS");
            responseMsg(s);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.selnevik_activity_sign_up1, null);
        fm = getActivity().getSupportFragmentManager();// 得到fragment管理器
        // The transaction is begun here, once per created view, and stays open until responseMsg
        // commits it on a "200" reply.
        fmt = fm.beginTransaction();// 开启碎片事务
        findViews();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observers are attached on every resume and removed in onStop, so replies are handled
        // only between these two callbacks.
        onLiveDataEventForever();
    }

    private void findViews() {
        email_Already_exist = (TextView) view.findViewById(R.id.selnevik_sinUP_email);
        // The error line starts hidden; startSignUp's format check or a "463" reply makes it
        // visible.
        email_Already_exist.setVisibility(View.GONE);
        signUpBack = (ImageView) view.findViewById(R.id.signUpBack);
        signUpNext = (TextView) view.findViewById(R.id.signUpNext);
        signUpEmailTips = (TextView) view.findViewById(R.id.signUpEmailTips);
        signUpEditEmail = (EditText) view.findViewById(R.id.signUpEditEmail);
        editEmail_del = (ImageView) view.findViewById(R.id.editEmail_del);
        editEmail_del.setOnClickListener(this);
        editEmail_del.setVisibility(View.GONE);
        titleName = (TextView) view.findViewById(R.id.signUpPage);
        service_trems_rl = (RelativeLayout) view.findViewById(R.id.service_trems_rl);
        service_trems_rl.setOnClickListener(this);
        service_icon = (ImageView) view.findViewById(R.id.service_icon);
        service_icon.setOnClickListener(this);
        terms_service_tv = (TextView) view.findViewById(R.id.terms_service_tv);
        terms_service_tv.setOnClickListener(this);
        terms_service_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        privacy_poliy_tv = (TextView) view.findViewById(R.id.privacy_poliy_tv);
        privacy_poliy_tv.setOnClickListener(this);
        privacy_poliy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线

        // The mode sets the title and the terms row, and in reset mode presets isService so Next
        // works without a terms tick.
        if (aw1Ctrl.getCache().isSignUpEnabled()) {
            titleName.setText(getString(R.string.selnevik_email_sinup_1of4));
            service_trems_rl.setVisibility(View.VISIBLE);
        } else {
            titleName.setText(getString(R.string.selnevik_email_sinup_forgat));
            isService = true;
            service_trems_rl.setVisibility(View.GONE);
        }
        signUpBack.setOnClickListener(this);
        signUpNext.setOnClickListener(this);
        signUpEditEmail.setOnClickListener(this);
        signUpEditEmail.addTextChangedListener(new TextWatcher() { // 编辑框监听
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The active colour needs both a text that passes FCI.isCheckEmail and accepted
                // terms; with the box unticked Next stays in the border colour whatever is typed.
                if (FCI.isCheckEmail(signUpEditEmail.getText().toString()) && isService) {
                    signUpNext.setTextColor(getResources().getColor(R.color.aw1_nc_text_title));
                } else {
                    signUpNext.setTextColor(getResources().getColor(R.color.aw1s_border));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tips line appears once any character is typed; INVISIBLE rather than GONE
                // keeps its space in the layout when the field is emptied.
                if (s.length() > 0) {
                    signUpEmailTips.setVisibility(View.VISIBLE);
                } else {
                    signUpEmailTips.setVisibility(View.INVISIBLE);
                }
            }
        });
        signUpEditEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false lets the default Done handling still run after a submit, such as
                // closing the keyboard.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (isService) {
                        startSignUp();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.signUpBack) {// 返回按钮
            getActivity().finish();
        } else if (id == R.id.signUpNext) {// 下一步
            if (isService) {
                startSignUp();
            }
        } else if (id == R.id.signUpEditEmail) {
            // The delete icon is shown on a tap of the field, and nothing in this class hides it
            // again, even after the text is cleared.
            editEmail_del.setVisibility(View.VISIBLE);

        } else if (id == R.id.editEmail_del) {
            signUpEditEmail.setText("");
        } else if (id == R.id.service_icon) {
            // Toggles consent: unticking always greys Next, while ticking restores the active
            // colour only if the current text already passes the email check.
            if (isService) {
                // 到了這一步是已經同意了的
                service_icon.setImageResource(R.drawable.service_icon);
                isService = false;
                signUpNext.setTextColor(getResources().getColor(R.color.aw1s_border));
            } else {
                service_icon.setImageResource(R.drawable.service_icon_true);
                isService = true;
                if (FCI.isCheckEmail(signUpEditEmail.getText().toString()) && isService) {
                    signUpNext.setTextColor(getResources().getColor(R.color.aw1_nc_text_title));
                }
            }
        } else if (id == R.id.terms_service_tv) {
            // 服務條款
            Intent intent = new Intent(getActivity(), SeviceTermsActivity.class);
            // The same activity serves both documents and is told which one by the string extra
            // "isService", "1" here and "2" for the privacy link.
            intent.putExtra("isService", "1");
            startActivity(intent);
        } else if (id == R.id.privacy_poliy_tv) {
            // 隱私政策
            Intent intent = new Intent(getActivity(), SeviceTermsActivity.class);
            intent.putExtra("isService", "2");
            startActivity(intent);
        }
    }

    /**
     * 注册或忘记密码
     */
    private void startSignUp() {
        // Trimming happens before the checks, so surrounding spaces are not sent and an all-space
        // entry counts as empty and only shows a toast.
        email = signUpEditEmail.getText().toString().trim();
        if (email == null || email.equals("")) {
            ToastUtil.showToast(getActivity(), R.string.selnevik_toast_qingshuruyouxiang);
            return;
        }

        // A format failure is reported inline through email_Already_exist rather than as a toast,
        // and no request is sent.
        if (!FCI.isCheckEmail(email)) {
            email_Already_exist.setVisibility(View.VISIBLE);
            email_Already_exist.setText(getString(R.string.selnevik_toast_youxianggeshibuzhengque));
            return;
        }
        // The progress dialog is shown with 10000 as its argument before sending; responseMsg or
        // onStop closes it.
        SelnevikDialog.showUploading.show(getActivity(), 10000);
        if (email != null) {
            String uacIp = CGI.getUacIp();
            String tokenlogin=CGI.getLoginToken();
            FCI.GetHostIp(getActivity());
            String AM_APP_TYPE=appConfig.APP_TYPE;
            String lang = FCI.getLanguage(getActivity());

            // The mode picks the request again, and its reply comes back on the matching
            // LiveDataBus key, watched by resendActObserver or resetPwdObserver.
            if (aw1Ctrl.getCache().isSignUpEnabled()) {
                AMpubReq.INSTANCE.sendResendAct(uacIp,tokenlogin,email ,AM_APP_TYPE,lang);
            } else {
                AMpubReq.INSTANCE.sendResetPw(uacIp,tokenlogin,email,AM_APP_TYPE,lang);
            }
        }
    }

    private int CheckSecurity(String pwd) {
        String strRegEx = "^(?:([a-z])|([A-Z])|([0-9])|(.)){6,}|(.)+$";
        String str = pwd.replaceAll(pwd, strRegEx);
        return str.length();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closing the dialog here covers leaving the screen before a reply arrives, and removing
        // the observers keeps later replies from reaching this fragment's views.
        SelnevikDialog.showUploading.close();
        onLiveDataEventRemove();
    }

    /**
     * 和服务器交互的返回值
     */
    private void responseMsg(String errorCode) {
        SelnevikDialog.showUploading.close();
        // errorCode must be non-null, because equals is called on it directly.
        if (errorCode.equals("200")) {
            // 跳转到验证码页面
            email_Already_exist.setVisibility(View.GONE);
            // The address saved by startSignUp is passed on as the "email" argument, and the code
            // fragment replaces signup_frame with a fade and is added to the back stack.
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            SignUpCodeFragment signUpCodeFragment = new SignUpCodeFragment();
            signUpCodeFragment.setArguments(bundle);
            fmt.replace(R.id.signup_frame, signUpCodeFragment);
            fmt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fmt.addToBackStack(null);
            fmt.commit();
        } else if (errorCode.equals("463")) {
            email_Already_exist.setVisibility(View.VISIBLE);
            email_Already_exist.setText(getString(R.string.selnevik_email_sinup));
        } else if ("462".equals(errorCode)) {
            ToastUtil.showToast(getActivity(), R.string.selnevik_toast_status_accounterror);
        } else if ("466".equals(errorCode)) {
            ToastUtil.showToast(getActivity(), R.string.selnevik_toast_zhanghaoweizhuce);
        } else {
            SelnevikDialog.showMessageDialog(getActivity(),
                    aw1Ctrl.getFailType(getActivity(), errorCode));
        }
    }

    @Override
    public boolean onBack() {
        // Back on this step closes the whole activity and returns true to mark the event handled.
        getActivity().finish();
        return true;
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_resend_act_status",String.class).observeForever(resendActObserver);
        LiveDataBus.get("AM_key_reset_pwd_status",String.class).observeForever(resetPwdObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_resend_act_status",String.class).removeObserver(resendActObserver);
        LiveDataBus.get("AM_key_reset_pwd_status",String.class).removeObserver(resetPwdObserver);
    }

}
