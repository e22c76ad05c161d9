/*
 * Collects a new password and its confirmation for the email passed in the arguments, grades the
 * password while it is typed, and sends it with AMpubReq.sendSetPassword. findViews wires every
 * listener: text watchers drive the clear buttons, the three-bar strength meter fed by
 * PassWordUtil.getPwdSecurityLevel, and the colour of the next label. The done key and the next
 * label both run setPassWord. The reply arrives later on the LiveDataBus key
 * "AM_key_set_pwd_status", which setPwdObserver watches from onResume until onStop. On "200" the
 * email and password are cached, and isSignUpEnabled, the flag that also picks the page title,
 * chooses the next fragment.
 */
package com.norreria.signUpFragment;

import android.arch.lifecycle.Observer;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.PassWordUtil;
import com.norreria.SelnevikDialog;
import com.norreria.aw1Ctrl;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;

public class SignUpSetPwdFragment extends SignUpFragment implements View.OnClickListener {

    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * Root view inflated in onCreateView; findViews looks up every widget from it, so it must be
     * set first.
     */
    private View view;
    /**
     * The activity's support fragment manager, shared by forward navigation and the back stack
     * pops.
     */
    private FragmentManager fm;
    private FragmentTransaction fmt;

    /**
     * Read from the "email" argument, sent with the request and forwarded to the next fragment on
     * success.
     */
    private String email;

    private ImageView signUpBack;
    private TextView signUpNext;
    private TextView signUpPwdTips,reSignUpTips;
    private EditText signUpPwd,reSignUpPwd;
    private ImageButton pwdDel,pwdDel2;
    private ImageButton signUp_eye;
    private boolean isChecked = true;
    /**
     * One label reused for every validation message; any edit to either field hides it again.
     */
    private TextView pwdError;
    /**
     * The three meter bars: each level colours exactly one bar and paints the other two
     * device_set_top.
     */
    private View pwd_current_ly_1;
    private View pwd_current_ly_2;
    private View pwd_current_ly_3;
    private TextView pwd_current_ly_tv;
    private RelativeLayout pwd_current_rl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transaction is begun here and a fresh one on each success of setPwdObserver, whose
        // success branch configures and commits it.
        fm = getActivity().getSupportFragmentManager();
        fmt = fm.beginTransaction();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.selnevik_activity_sign_up3,null);

        //Get Email
        email = (String) this.getArguments().get("email");

        findViews();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        //add observe event, set password status
        onLiveDataEventForever();
    }

    private void findViews() {
        //back and next
        signUpBack = (ImageView) view.findViewById(R.id.signUpBack);
        signUpNext = (TextView) view.findViewById(R.id.signUpNext);

        //set password
        signUpPwdTips = (TextView) view.findViewById(R.id.signUpPwdTips);
        signUpPwd = (EditText) view.findViewById(R.id.signUpPwd);

        //again password
        reSignUpTips = (TextView) view.findViewById(R.id.reSignUpTips);
        reSignUpPwd = (EditText) view.findViewById(R.id.reSignUpPwd);

        //tips error
        pwdError = (TextView) view.findViewById(R.id.selnevik_sinUP_pwd);

        //set password level
        pwd_current_ly_1 = view.findViewById(R.id.pwd_current_ly_1);
        pwd_current_ly_2 = view.findViewById(R.id.pwd_current_ly_2);
        pwd_current_ly_3 = view.findViewById(R.id.pwd_current_ly_3);

        pwd_current_ly_tv = (TextView) view.findViewById(R.id.pwd_current_ly_tv);
        pwd_current_rl = (RelativeLayout) view.findViewById(R.id.pwd_current_rl);

        //EditText quick cancel
        pwdDel = (ImageButton) view.findViewById(R.id.pwd_delete);
        pwdDel2 = (ImageButton) view.findViewById(R.id.pwd_delete2);

        // The strength meter area is shown from the start, before any text is typed.
        pwd_current_rl.setVisibility(View.VISIBLE);

        //signup number
        TextView signUpPage = (TextView) view.findViewById(R.id.signUpPage);

        //set page text
        if (aw1Ctrl.getCache().isSignUpEnabled()) {
            signUpPage.setText(getString(R.string.selnevik_email_sinup_3of4));
        } else {
            signUpPage.setText(getString(R.string.selnevik_email_sinup_forgat));
        }

        //set password
        signUpPwdTips.setText(getString(R.string.selnevik_login_signup_password));
        reSignUpTips.setText(getString(R.string.selnevik_email_sinup_confirm));

        // Clear buttons stay hidden until a field has text; the focus and text listeners below
        // toggle them.
        pwdDel.setVisibility(View.GONE);
        pwdDel2.setVisibility(View.GONE);

        //register listen
        pwdDel.setOnClickListener(this);
        pwdDel2.setOnClickListener(this);
        signUpBack.setOnClickListener(this);
        signUpNext.setOnClickListener(this);
        signUpPwd.setOnClickListener(this);
        reSignUpPwd.setOnClickListener(this);

        //set password
        signUpPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (signUpPwd.getText().toString().length()>0){ pwdDel.setVisibility(View.VISIBLE);}
                else { pwdDel.setVisibility(View.GONE); }
                pwdDel2.setVisibility(View.GONE);
            }
        });

        signUpPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String mdstStr = null;
                // Reads the field rather than s; on empty text the whole block is skipped, so the
                // meter keeps its last level until pwd_delete resets it.
                mdstStr = signUpPwd.getText().toString();
                if (mdstStr != null && mdstStr.length() != 0) {
                    pwdDel.setVisibility(View.VISIBLE);
                    pwdDel2.setVisibility(View.GONE);

                    String pwdSecurityLevel = PassWordUtil.getPwdSecurityLevel(mdstStr);
                    // Weak shares a branch with default, so any other label returned also shows as
                    // weak; for "Medium", only bar 2 takes the medium colour.
                    switch (pwdSecurityLevel) {
                        case "Weak":
                        default:
                            pwd_current_ly_tv.setText(getString(R.string.selnevik_login_new_password_weak));
                            pwd_current_ly_tv.setTextColor(getResources().getColor(R.color.selnevik_login_pwd_weak));
                            pwd_current_ly_1.setBackgroundColor(getResources().getColor(R.color.selnevik_login_pwd_weak));
                            pwd_current_ly_2.setBackgroundColor(getResources().getColor(R.color.device_set_top));
                            pwd_current_ly_3.setBackgroundColor(getResources().getColor(R.color.device_set_top));
                            break;
                        case "Medium":
                            pwd_current_ly_tv.setText(getString(R.string.selnevik_login_new_password_medium));
                            pwd_current_ly_tv.setTextColor(getResources().getColor(R.color.selnevik_login_pwd_medium));
                            pwd_current_ly_1.setBackgroundColor(getResources().getColor(R.color.device_set_top));
                            pwd_current_ly_2.setBackgroundColor(getResources().getColor(R.color.selnevik_login_pwd_medium));
                            pwd_current_ly_3.setBackgroundColor(getResources().getColor(R.color.device_set_top));
                            break;
                        case "Strong":
                            pwd_current_ly_tv.setText(getString(R.string.selnevik_login_new_password_strong));
                            pwd_current_ly_tv.setTextColor(getResources().getColor(R.color.selnevik_login_pwd_strong));
                            pwd_current_ly_1.setBackgroundColor(getResources().getColor(R.color.device_set_top));
                            pwd_current_ly_2.setBackgroundColor(getResources().getColor(R.color.device_set_top));
                            pwd_current_ly_3.setBackgroundColor(getResources().getColor(R.color.selnevik_login_pwd_strong));
                            break;
                    }

                }

            }
            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the tip's layout space while the field is
                // empty.
                if (s.length()>0){ signUpPwdTips.setVisibility(View.VISIBLE); }
                else { signUpPwdTips.setVisibility(View.INVISIBLE);}
                pwdError.setVisibility(View.GONE);
            }
        });

        //again password
        reSignUpPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (reSignUpPwd.getText().toString().length()>0){ pwdDel2.setVisibility(View.VISIBLE); }
                else { pwdDel2.setVisibility(View.GONE); }
                pwdDel.setVisibility(View.GONE);
            }
        });

        reSignUpPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                boolean result = false;
                String passwrod = signUpPwd.getText().toString().trim();
                String passwrod_1 = reSignUpPwd.getText().toString().trim();
                if (passwrod.equals(passwrod_1)) {
                    result = true;
                }else{
                    result = false;
                }
                // Any edit to the confirmation hides the previous error message.
                pwdError.setVisibility(View.GONE);
            }
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (length > 0) {
                    reSignUpTips.setVisibility(View.VISIBLE);
                    pwdDel.setVisibility(View.GONE);
                    pwdDel2.setVisibility(View.VISIBLE);
                    // Compares lengths only: "abc123" against "abc12x" (both length 6) still turns
                    // the label active; setPassWord does the real comparison. The label only
                    // returns to the inactive colour when the confirmation is emptied.
                    if (length == signUpPwd.length()) {
                        signUpNext.setTextColor(getResources().getColor(R.color.aw1_nc_text_title));
                    }
                } else {
                    reSignUpTips.setVisibility(View.INVISIBLE);
                    signUpNext.setTextColor(getResources().getColor(R.color.aw1s_border));
                }
            }
        });

        //keyboard
        reSignUpPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done key runs the same path as the next label.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    setPassWord();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // for the action still runs.
                return false;
            }
        });
    }

    /**
     * Checks run in a fixed order (empty password, empty confirmation, mismatch, then
     * FCI.getIsSpecialPass), and the first failure shows its message and returns, so at most one
     * error appears. Both values are trimmed, so " abc " and "abc" match and "abc" is sent.
     */
    private void setPassWord() {
        String passwrod = signUpPwd.getText().toString().trim();
        String passwrod_1 = reSignUpPwd.getText().toString().trim();

        if (passwrod != null) {
            passwrod = passwrod.trim();
        }
        if (passwrod_1 != null) {
            passwrod_1 = passwrod_1.trim();
        }

        if (passwrod == null || passwrod.equals("")){
            pwdError.setText(R.string.selnevik_toast_qingshurumima);
            pwdError.setVisibility(View.VISIBLE);
            return;
        }else {
            if (passwrod_1 == null || passwrod_1.equals("")) {
                pwdError.setText(R.string.selnevik_toast_qingzaicishurumima);
                pwdError.setVisibility(View.VISIBLE);
                return;
            }
        }

        if (!passwrod.equals(passwrod_1)){
            pwdError.setText(R.string.selnevik_toast_liangcimimashurubuyizhi);
            pwdError.setVisibility(View.VISIBLE);
            return;
        }

        if(!FCI.getIsSpecialPass(passwrod)){
            pwdError.setText(R.string.selnevik_toast_qingshuruzhuishao6weimima);
            pwdError.setVisibility(View.VISIBLE);
            return;
        }

        /*1. display waiting dialog*/
        SelnevikDialog.showUploading.show(getActivity(),10000);

        /*2. set password cgi*/
        AMpubReq.INSTANCE.sendSetPassword(CGI.getUacIp(),CGI.getUacToken(),email,passwrod,CGI.getLoginToken());
    }

    @Override
    public void onClick(View v) {
        // The EditText clicks registered in findViews match no case and fall through with no
        // effect.
        switch (v.getId()) {
            case R.id.signUpBack:
                fm.popBackStack();
                break;
            case R.id.signUpNext:
                setPassWord();
                break;
            case R.id.pwd_delete:
                // Resets the meter by hand, because the text watcher skips all meter updates for
                // empty text.
                signUpPwd.setText("");
                pwdDel.setVisibility(View.GONE);
                pwd_current_ly_tv.setText("");
                pwd_current_ly_1.setBackgroundColor(getResources().getColor(R.color.device_set_top));
                pwd_current_ly_2.setBackgroundColor(getResources().getColor(R.color.device_set_top));
                pwd_current_ly_3.setBackgroundColor(getResources().getColor(R.color.device_set_top));
                break;
            case R.id.pwd_delete2:
                // Clearing the confirmation fires its watcher, which sets the next label back to
                // the inactive colour.
                reSignUpPwd.setText("");
                pwdDel2.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onStop() {
        // Closes the dialog so it does not outlive the screen, and removes the forever observer so
        // it stops receiving replies.
        super.onStop();
        //close dialog
        SelnevikDialog.showUploading.close();
        //remove observe event
        onLiveDataEventRemove();
    }

    @Override
    public boolean onBack() {
        // Same as the back arrow; true tells the caller the press was handled.
        fm.popBackStack();
        return true;
    }


    //set password response
    private Observer<String> setPwdObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
            LOG.d("AM_KEY_SET_PWD_STATUS");
            SelnevikDialog.showUploading.close();
            String pwd = signUpPwd.getText().toString().trim();
            if (status.equals("200")) {
                aw1Ctrl.getCache().setUsername(email);
                aw1Ctrl.getCache().setPassword(pwd);
                Bundle bundle = new Bundle();
                bundle.putString("email",email);
                bundle.putString("password",pwd);
                // A committed transaction cannot be reused, so each navigation begins a new one.
                fmt = fm.beginTransaction();
                if (aw1Ctrl.getCache().isSignUpEnabled()) {
                    SignUpUserNameFragment signUpUserNameFragment = new SignUpUserNameFragment();
                    signUpUserNameFragment.setArguments(bundle);
                    fmt.replace(R.id.signup_frame,signUpUserNameFragment);
                    fmt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    // Both branches add to the back stack, so back returns to this fragment.
                    fmt.addToBackStack(null);
                    fmt.commit();
                } else {
                    SignUpOKFragment signUpOKFragment = new SignUpOKFragment();
                    signUpOKFragment.setArguments(bundle);
                    fmt.replace(R.id.signup_frame,signUpOKFragment);
                    fmt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fmt.addToBackStack(null);
                    fmt.commit();
                }
            } else {
                // The dialog was already closed above; any non-"200" status is turned into a
                // message by getFailType.
                SelnevikDialog.showMessageDialog(getActivity(), aw1Ctrl.getFailType(getActivity(), status));
            }
        }
    };

    private void onLiveDataEventForever() {
        // The key must match the one the reply is posted on; the same key and observer instance
        // are used for removal.
        LiveDataBus.get("AM_key_set_pwd_status",String.class).observeForever(setPwdObserver);
    }

    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_set_pwd_status",String.class).removeObserver(setPwdObserver);
    }
}
