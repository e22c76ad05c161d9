/*
 * Screen that lets the user add a push email for a device in two steps: request a verification
 * code for the typed address, then submit the address together with that code. The click handlers
 * check the input and then call AMpubReq with the cached username, device id and UAC token.
 * Replies come back as status strings on two LiveDataBus keys, which are observed from onResume
 * until onStop. responseMsg routes each reply by action 1 (code request) or 2 (add request). The
 * isSend flag and the 60-second MyCountDownTimer share state with responseMsg to block repeated
 * code requests and to show the remaining seconds on the send button.
 */
package com.drataLor.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.Log;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.SelnevikDialog;
import com.drataLor.ToastUtil;

public class Ip116AddEmailFragment extends IP116sSettingBaseFragment implements View.OnClickListener {

    private static final LogCtrl LOG = LogCtrl.getLog();

    private View view;
    private EditText email_edit, emailCode_edit;
    /**
     * 关闭输入框的按钮
     **/
    private ImageView email_cloes, code_cloes;
    private Button sendEmailCode_btn, sendAddEmail_btn;
    /**
     * Account name from the cache, sent as the owner in both requests; the typed address is sent
     * separately as the new email.
     */
    private String userEmail;
  private MyCountDownTimer mc;
  /**
   * 是否可以发送验证码
   **/
  private boolean isSend = true;
  /**
   * Seconds shown on the send button. It is set to 60 before the timer starts and decremented on
   * each tick, so the first tick shows 59.
   */
  private int number;
  /**
   * Value of getIP116Gid() from the cache, passed as the device id in both requests.
   */
  private String deviceId;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    userEmail = IP116sCtrl.getCache().getUsername();
    deviceId = IP116sCtrl.getCache().getIP116Gid();
  }

  @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's XML layout params are not resolved against the
        // container.
        view = inflater.inflate(R.layout.ip116_fragment_set_addemail, null);
        initView();
        // The title bar widgets belong to the host activity, so the fragment must already be
        // attached; this fragment's onClick handles the back button.
        initActionTitle();
        return view;
    }

    /**
     * Handles replies to code requests and tags them as action 1, so responseMsg can tell them
     * apart from add replies.
     */
    private Observer<String> pushEmailCodeObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            responseMsg(s, 1);
        }
    };
    private Observer<String> addPushEmailCodeObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            responseMsg(s, 2);
        }
    };

    /**
     * Counterpart of onLiveDataEventForever. observeForever ignores the lifecycle, so without this
     * removal in onStop the fragment would keep receiving replies after it stops.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_push_email_code_status", String.class).removeObserver(pushEmailCodeObserver);
        LiveDataBus.get("AM_key_add_push_email_code_status", String.class).removeObserver(addPushEmailCodeObserver);
    }

    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_push_email_code_status", String.class).observeForever(pushEmailCodeObserver);
        LiveDataBus.get("AM_key_add_push_email_code_status", String.class).observeForever(addPushEmailCodeObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onStop, so replies are handled only between resume and
        // stop.
        onLiveDataEventForever();
    }

    private void initActionTitle() {
        setActionTitle();
        ImageButton backbtn = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
        TextView centertip = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
        centertip.setText(R.string.ip116_push_add_email);
        backbtn.setImageResource(R.drawable.pt180_ic_left_back);
        centertip.setVisibility(View.VISIBLE);
        backbtn.setVisibility(View.VISIBLE);
        centertip.setOnClickListener(this);
        backbtn.setOnClickListener(this);

    }

    private void initView() {
        email_edit = view.findViewById(R.id.add_email_et);
        emailCode_edit = view.findViewById(R.id.number_code_et);
        email_cloes = view.findViewById(R.id.email_del);
        sendEmailCode_btn = view.findViewById(R.id.send_btn);
        sendAddEmail_btn = view.findViewById(R.id.send_add_email_btn);
        code_cloes = view.findViewById(R.id.code_del);
        // One-minute countdown that ticks every second. It is created once per view and started
        // only by an accepted code reply.
        mc = new MyCountDownTimer(60000, 1000);
        sendAddEmail_btn.setOnClickListener(this);
        sendEmailCode_btn.setOnClickListener(this);
        email_cloes.setOnClickListener(this);
        code_cloes.setOnClickListener(this);
        // When this config value equals 3, both input rows get a different selector background.
        if (appConfig.APP_PACKAGT_NAME == 3) {
            RelativeLayout main1_rlt = (RelativeLayout) view.findViewById(R.id.main1_rlt);
            RelativeLayout main2_rlt = (RelativeLayout) view.findViewById(R.id.main2_rlt);
            main1_rlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
            main2_rlt.setBackgroundResource(R.drawable.ip116s_set_selector_era);
        }

        // Each clear button is visible only while its own field has focus.
        email_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus)
                    email_cloes.setVisibility(View.VISIBLE);
                else
                    email_cloes.setVisibility(View.GONE);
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
        emailCode_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // 6 is the IME "done" action: hide the clear button and the keyboard. Returning
                // false lets the default editor handling continue.
                if (actionId == 6) {
                    code_cloes.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE); //强制隐藏键盘
                    imm.hideSoftInputFromWindow(email_edit.getWindowToken(), 0); //强制隐藏键盘
                }
                return false;
            }
        });
    }

    /**
     * Pops this fragment from the back stack, then still returns the base class result.
     */
    @Override
    public boolean onBack() {
        //pop current childFragment
        getFragmentManager().popBackStack();
        return super.onBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ip116s_title_left_imgb) {
            getFragmentManager().popBackStack();
        } else if (id == R.id.send_add_email_btn) {
            String code=emailCode_edit.getText().toString().trim();
            String email = email_edit.getText().toString();
            // Checks run in order (empty address, bad format, empty code); only the first failure
            // is shown, and nothing is sent.
            if (email == null || email.equals("")) {
                ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_enteremail));
            } else if (!FCI.isCheckEmail(email)) {
                // 邮箱格式不正确
                ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_youxianggeshibuzhengque));
            } else if (code == null || code.equals("")) {
                // 验证码为空
                ToastUtil.showToast(getActivity(), R.string.selnevik_toast_shuruyanzhengma);
            } else {
                //--当邮箱验证码和邮箱没错的时候添加
                sendEmailCodeAdd(email, code, 2);
            }
        } else if (id == R.id.send_btn) {
            String email_ = email_edit.getText().toString();
            if (email_ == null || email_.equals("")) {
                ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_enteremail));
            } else if (!FCI.isCheckEmail(email_)) {
                // 邮箱格式不正确
                ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_youxianggeshibuzhengque));
            } else {
                // A code request is pending or the countdown is still running, so the tap is
                // ignored. The flag is cleared before sending and set back on a failed reply, when
                // the countdown ends, or when the add succeeds.
                if (!isSend) {
                    return;
                }
                isSend = false;
                LOG.e("----sendCode---");
                sendEmailCode(email_, 1);

            }
        } else if (id == R.id.email_del) {
            email_edit.setText("");
        } else if (id == R.id.code_del) {
            emailCode_edit.setText("");
        }
    }

    //发送邮箱验证码
    private void sendEmailCode(String newEmail, int action) {
        // Sends the account name, the new address, the device id and the app type; the result
        // arrives on AM_key_push_email_code_status.
        AMpubReq.INSTANCE.sendPushEmailCode(CGI.getPsbIp(), CGI.getUacToken(), userEmail, newEmail, deviceId, appConfig.APP_TYPE);

    }

    //添加邮箱
    private void sendEmailCodeAdd(String newEmail, String code, int action) {
        // The result arrives on AM_key_add_push_email_code_status and is handled as action 2.
        AMpubReq.INSTANCE.sendAddPushEmail(CGI.getPsbIp(), CGI.getUacToken(), userEmail,newEmail, deviceId, code);
    }

    private void responseMsg(String info, int action) {
        Log.e("sign-----------", "------------>" + info + "------->" + action);
        // Code request accepted: show a toast and start the countdown. isSend stays false until
        // onFinish, which blocks resends for the minute.
        if (info.equals("200") && action == 1) {
            ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_codesendok));
            number = 60;
            mc.start();
        } else if (info.equals("201") || (info.equals("200") && action == 2)) {
            getFragmentManager().popBackStack();
            number = 60;
            sendEmailCode_btn.setText(getString(R.string.selnevik_email_sinup_send));
            isSend = true;
        } else {
            // Only a failed code request re-enables sending. "463" gets a fixed toast; any other
            // status gets a dialog with the message from IP116sCtrl.getFailType.
            if (action == 1) {
                isSend = true;
            }
            if (info.equals("463")) {
                ToastUtil.showToast(getActivity(), R.string.selnevik_email_sinup);
            } else {
                SelnevikDialog.showMessageDialog(getActivity(), IP116sCtrl.getFailType(getActivity(), info));
            }
        }
    }

    /**
     * Inner class so that each tick can update the outer send button and number. The label counts
     * down from number, not from millisUntilFinished.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /*
         * @see android.os.CountDownTimer#onTick(long) 每隔countDownInterval毫秒会回调一次onTick()方法
         */
        public void onTick(long millisUntilFinished) {
            Log.i("MainActivity", "" + millisUntilFinished);
            sendEmailCode_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.selnevik_email_send));
            number--;
            sendEmailCode_btn.setText(getString(R.string.ip116_push_email_resend) + "(" + number + ")");
        }

        @Override
        public void onFinish() {
            // Countdown over: restore the send label and background, and allow a new code request.
            number = 60;
            sendEmailCode_btn.setText(getString(R.string.selnevik_email_sinup_send));
            isSend = true;
            sendEmailCode_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.selnevik_passwordc_selector));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
    }

    @Override
    public void onDestroy() {
        // Cancel the countdown so its callbacks stop updating the button once the fragment is
        // destroyed.
        if (mc != null) {
            mc.cancel();
        }
        super.onDestroy();
    }
}
