/*
 * Drives the sign-in screen. On creation it registers the phone with the server, and if remembered
 * credentials exist it starts an automatic login behind a welcome background; otherwise it waits
 * for the user to sign in through the form. Login steps are queued as messages on the handler,
 * which sends the cloud and UAC login requests and arms a ten-second timeout, while answers arrive
 * on LiveData bus keys watched by the observer fields. A successful UAC login leads to
 * device-list, user-info and photo requests, and a processed device list opens MainActivity,
 * forwarding any notification device ID. Observers are attached in onStart and detached in onStop
 * or once MainActivity is launched, while email, pwd, onUserRegErrol and isAW1Tage carry state
 * between these callbacks.
 */
package com.norreria.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.ToastUtil;
import com.norreria.aw1Ctrl;
import com.norreria.dataProcess.deviceListDataProcess;
import com.base.am.AMpubReq;
import com.base.am.mode.CloudTokenResp;
import com.base.am.mode.DeviceListResp;
import com.base.am.mode.LoginResp;
import com.base.am.mode.UibReturn;
import com.base.jninative.NativeAgent;
import com.base.jninative.NativeSendMsg;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.GetUUID;
import com.base.utils.LogCtrl;
import com.base.utils.PermissionUtils;
import com.base.utils.appConfig;
import com.module.aw1s.R;
import com.view.StatusBarUtils;

import java.util.ArrayList;

public class LoginActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Time of the back press that opened the current three-second window for the double-press exit
     * in onKeyDown; zero until the first press.
     */
    private long t0 = 0;

    /**
     * Back presses counted within that window; reset to 1 whenever a press comes more than 3000 ms
     * after t0.
     */
    private int clicks = 0;

    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * Handler message codes: LOGIN_SIN sends the login requests, LOGIN_AGAIN registers again or
     * retries, LOGIN_TIMEOUT fires ten seconds after a send, and LOGIN_WELCOM hides the welcome
     * background.
     */
    private static final int LOGIN_SIN = 0;
    private static final int LOGIN_AGAIN = 1;
    private static final int LOGIN_TIMEOUT = 3;//登录超时

    private static final int LOGIN_WELCOM = 4;//登录欢迎页超时

    private TextView loginLost_moblie, loginForgetpwd, loginSaveCheckbox_tv;
    private EditText loginEditEmail, loginEditPass;
    private CheckBox loginSaveCheckbox;
    private Button loginBtnLogin, signUp_btn, wel_signUp_btn, wel_signIn_btn;
    /**
     * UUID is the GetUUID id joined to the package name with a dash, e.g. id abc and package com.x
     * give abc-com.x; it and hostIp are reused by every registration and login request here.
     */
    private String mLoginEmail, mLoginPwd, UUID, hostIp;

    private ProgressBar login_loading_pBar, login_logo_pBar;


    private RelativeLayout Login_sigin;
    private RelativeLayout welcome_rlt;
    private RelativeLayout welcom_bg;

    private ImageView btn_eye;
    private boolean isChecked = false;
    /**
     * Read from the launch intent's flag extra; 1 makes onResume show the sign-in form and turn
     * the remember setting off.
     */
    private int flag = 0;
    private ImageView mNameClear;

    /**
     * True while this screen may act on a processed device list; cleared in onStop and right after
     * MainActivity is started, so late bus events are ignored.
     */
    private boolean isAW1Tage = true;
    /**
     * Set true once registration data has arrived; LOGIN_AGAIN then retries the login instead of
     * registering again.
     */
    private boolean onUserRegErrol = false;

    /**
     * Credentials the handler sends on LOGIN_SIN; filled from the cache in onCreate, onResume and
     * startLoginUI, or from the form by startLogin.
     */
    private String pwd, email;

    private String deviceIDNotif;//推送的ID

    /**
     * Reads the launch flag and notification device ID, registers this phone, then either starts
     * an automatic login (remember on, email and password both non-empty) or hides the welcome
     * background. The automatic path posts LOGIN_SIN after 100 ms through startRequest and
     * LOGIN_WELCOM after 5 s, so the welcome background stays up at most five seconds unless
     * onStop or a login error hides it sooner.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.O)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.INSTANCE.setTransparent(LoginActivity.this);
        StatusBarUtils.INSTANCE.setStatusBarWhite(LoginActivity.this);
        setContentView(R.layout.selnevik_login_activity);
        findViews();

        aw1Ctrl.getCache().setSignUpEnabled(true);

        Intent inte = getIntent();
        flag = inte.getIntExtra("flag", 0);

        deviceIDNotif = inte.getStringExtra("notificationDeviceID");

        UUID = GetUUID.id(LoginActivity.this) + "-" + FCI.getPackageName(this);
        hostIp = FCI.GetHostIp(LoginActivity.this);
        String type = CGI.getReachIp();
        AMpubReq.INSTANCE.onUserReg(type, UUID, hostIp);

        boolean isRemember = aw1Ctrl.getCache().isRemember();
        if (isRemember) {
            email = aw1Ctrl.getCache().getUsername();
            pwd = aw1Ctrl.getCache().getPassword();
            if (pwd != null && !pwd.isEmpty()) {
                if (email != null && !email.isEmpty()) {
                    login_logo_pBar.setVisibility(View.VISIBLE);
                    login_loading_pBar.setVisibility(View.VISIBLE);
                    startRequest();
                    welcom_bg.setVisibility(View.VISIBLE);


                    handler.sendEmptyMessageDelayed(LOGIN_WELCOM, 5000);

                } else {
                    welcom_bg.setVisibility(View.GONE);
                    // Permissions are requested here only when privacy consent was stored earlier;
                    // otherwise the dialog from createShowBuilder asks for them after the user
                    // agrees.
                    boolean Privacy = aw1Ctrl.getCache().getPrivacy();

                    if(Privacy){
                        PermissionUtils.onRequestPermissionsSD(LoginActivity.this);
                    }



                }
            } else {
                welcom_bg.setVisibility(View.GONE);
                boolean Privacy = aw1Ctrl.getCache().getPrivacy();
                if(Privacy){
                    PermissionUtils.onRequestPermissionsSD(LoginActivity.this);
                }
            }
        } else {
            welcom_bg.setVisibility(View.GONE);

            boolean Privacy = aw1Ctrl.getCache().getPrivacy();
            if(Privacy){
                PermissionUtils.onRequestPermissionsSD(LoginActivity.this);
            }
        }


        // Privacy is read again after the branches above, so the consent dialog appears whenever
        // consent is missing, the automatic login path included.
        boolean privacy = aw1Ctrl.getCache().getPrivacy();
        LOG.e("SSSS==="+privacy);
        if(!privacy){
            createShowBuilder();
        }


        // The underlined pra_tv text opens SevicePraActivity, the same page the dialog's tips3
        // text opens.
        TextView tv = (TextView)findViewById(R.id.pra_tv);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        tv.getPaint().setAntiAlias(true);//抗锯齿

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this, SevicePraActivity.class);
                startActivity(intent);

            }
        });


    }


    /**
     * Each time the screen returns, the password is hidden again and isChecked is set true so the
     * next eye tap reveals it, and both credentials are reloaded from the cache. A logout (flag 1
     * or FCI.aw1IsLogOut) switches to the sign-in form and turns remember off, so the password
     * field is filled at the end only while remember is still on.
     */
    @Override
    public void onResume() {
        super.onResume();
        isChecked = true;
        isAW1Tage = true;
        email = aw1Ctrl.getCache().getUsername();
        pwd = aw1Ctrl.getCache().getPassword();

        loginEditPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btn_eye.setImageResource(R.drawable.aw1c_eye01);
        // Keeps the cursor at the end of the password after the input type change.
        loginEditPass.setSelection(loginEditPass.getText().toString().length());
        Login_sigin.setClickable(true);

        if (flag == 1 || FCI.aw1IsLogOut) {
            welcome_rlt.setVisibility(View.GONE);
            Login_sigin.setVisibility(View.VISIBLE);
            aw1Ctrl.getCache().setRemember(false);
            startLoginUI();
        }
        loginEditEmail.setText(email);
        if (aw1Ctrl.getCache().isRemember())
            loginEditPass.setText(pwd);

    }

    /**
     * Observers are attached here and detached in onStop, so bus events are handled only between
     * start and stop, or until MainActivity is launched.
     */
    @Override
    protected void onStart() {
        super.onStart();
        onLiveDataEventForever();
    }

    /**
     * Binds the welcome and sign-in views and wires their listeners to onClick; the sign-in form
     * starts hidden and startLoginUI is what shows it.
     */
    private void findViews() {

        welcom_bg = findViewById(R.id.login_welcome_bg_rl);
        welcome_rlt = findViewById(R.id.login_welcome_rlt);
        Login_sigin = findViewById(R.id.login_in_rl);
        Login_sigin.setVisibility(View.GONE);
        login_loading_pBar = (ProgressBar) findViewById(R.id.login_loading_pBar);
        login_logo_pBar = (ProgressBar) findViewById(R.id.login_loading_pBar0);
        wel_signUp_btn = findViewById(R.id.wel_signUp_btn);
        wel_signUp_btn.setOnClickListener(this);
        wel_signIn_btn = findViewById(R.id.wel_signIn_btn);
        wel_signIn_btn.setOnClickListener(this);
        btn_eye = (ImageView) findViewById(R.id.btn_eye);
        loginBtnLogin = (Button) findViewById(R.id.loginBtnLogin);
        loginEditEmail = (EditText) findViewById(R.id.loginEditEmail);
        loginEditPass = (EditText) findViewById(R.id.loginEditPass);
        loginSaveCheckbox = (CheckBox) findViewById(R.id.loginSaveCheckbox);
        loginForgetpwd = (TextView) findViewById(R.id.loginForgetpwd);
        ImageView loginback = (ImageView) findViewById(R.id.login_back_imgv);
        loginLost_moblie = (TextView) findViewById(R.id.loginLost_Mobile);//lost mobile
        loginSaveCheckbox_tv = (TextView) findViewById(R.id.loginSaveCheckbox_tv);
        loginback.setColorFilter(this.getResources().getColor(R.color.color_FFFFFFFF));
        loginLost_moblie.setOnClickListener(this);
        loginback.setOnClickListener(this);
        loginSaveCheckbox.setOnClickListener(this);
        loginBtnLogin.setOnClickListener(this);
        loginForgetpwd.setOnClickListener(this);
        btn_eye.setOnClickListener(this);
        mNameClear = findViewById(R.id.imageView_name_clear);
        // Clearing the email also empties the password, matching the email watcher's rule for
        // deletions.
        mNameClear.setOnClickListener(new View.OnClickListener() {// clear email text and password text
            @Override
            public void onClick(View v) {
                loginEditEmail.setText("");
                loginEditPass.setText("");
                mNameClear.setVisibility(View.INVISIBLE);
            }
        });
        //user name input listner
        loginEditEmail.addTextChangedListener(new TextWatcher() {

            // Text before each edit, compared afterwards to detect a deletion.
            String word_before = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                word_before = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {         //control X show,
                if (s.length() > 0) {
                    mNameClear.setVisibility(View.VISIBLE);
                } else {
                    mNameClear.setVisibility(View.INVISIBLE);
                }

                if (s.length() < word_before.length()) {
                    loginEditPass.setText("");//clear pwd text
                }
            }

        });

        loginEditPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // The eye toggle is shown only while the password field has text.
                if (s.length() > 0) {
                    btn_eye.setVisibility(View.VISIBLE);
                } else {
                    btn_eye.setVisibility(View.INVISIBLE);
                }
            }
        });
        loginEditPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                // Editor action code 6 from the keyboard starts a login; returning false lets the
                // default handling of the action continue.
                if (action == 6) {
                    startLogin();
                }
                return false;
            }
        });
        // A default DigitsKeyListener filters typed characters to the set it accepts, while the
        // getInputType override reports a password variation to the keyboard.
        loginEditPass.setKeyListener(new DigitsKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });

    }

    /**
     * Routes taps by view ID. Sign-up and forgot-password both open SignUpActivity with CLEAR_TOP
     * and differ only in the signUpEnabled cache flag set beforehand, true for sign-up and false
     * for forgot-password.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wel_signUp_btn) {
            aw1Ctrl.getCache().setSignUpEnabled(true);
            Intent inteOpen = new Intent(this, SignUpActivity.class);
            inteOpen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(inteOpen);
        } else if (id == R.id.wel_signIn_btn) {
            startLoginUI();
            login_loading_pBar.setVisibility(View.GONE);
        } else if (id == R.id.loginBtnLogin) {
            startLogin();
        } else if (id == R.id.login_back_imgv) {

            // The back arrow returns from the sign-in form to the welcome buttons without touching
            // any fields.
            Login_sigin.setVisibility(View.GONE);
            welcome_rlt.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_eye) {
            String pwd = loginEditPass.getText().toString();
            // An empty password leaves the visibility state and icon unchanged.
            if (pwd == null || pwd.length() == 0) return;
            // isChecked true means the password is hidden now, so this tap reveals it; the flip at
            // the end makes the next tap hide it again.
            if (isChecked) {
                loginEditPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);//PASSWORD visible
                btn_eye.setImageResource(R.drawable.aw1c_eye02);
                loginEditPass.setSelection(loginEditPass.getText().toString().length());
            } else {
                loginEditPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//PASSWORD hidden
                btn_eye.setImageResource(R.drawable.aw1c_eye01);
                loginEditPass.setSelection(loginEditPass.getText().toString().length());
            }
            isChecked = !isChecked;
        } else if (id == R.id.loginSaveCheckbox) {
            // The remember choice is written to the cache at once, and the checkbox and its label
            // are dimmed to alpha 0.2 while it is off.
            if (loginSaveCheckbox.isChecked()) {
                aw1Ctrl.getCache().setRemember(true);
                loginSaveCheckbox_tv.setAlpha(1);
                loginSaveCheckbox.setAlpha(1);
            } else {
                aw1Ctrl.getCache().setRemember(false);
                loginSaveCheckbox_tv.setAlpha(0.2f);
                loginSaveCheckbox.setAlpha(0.2f);
            }

        } else if (id == R.id.loginForgetpwd) {
            aw1Ctrl.getCache().setSignUpEnabled(false);
            Intent intent = new Intent(this, SignUpActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (id == R.id.loginLost_Mobile) {
            startActivity(new Intent(this, LostPhoneActivity.class));
        }
    }

    /**
     * Shows the sign-in form with both spinners hidden and fills it from the cache: the saved
     * email and password when an email exists, and the checkbox from the remember flag. When
     * remember is off the password field is emptied afterwards, so a saved password appears only
     * for remembered accounts. Called on logout, on the welcome sign-in button and after failed
     * registrations or logins.
     */
    private void startLoginUI() {
        login_loading_pBar.setVisibility(View.GONE);
        login_logo_pBar.setVisibility(View.GONE);
        Login_sigin.setVisibility(View.VISIBLE);
        aw1Ctrl.getCache().setSignUpEnabled(true);


        email = aw1Ctrl.getCache().getUsername();
        if (email != null && !email.equals("")) {
            loginEditEmail.setText(email);
            loginEditEmail.setSelection(email.length());
            pwd = aw1Ctrl.getCache().getPassword();
            loginEditPass.setText(pwd);
            if (pwd != null && !pwd.equals(""))
                loginEditPass.setSelection(pwd.length());
        } else {
            loginEditEmail.setText("");
        }


        boolean isRemember = aw1Ctrl.getCache().isRemember();
        if (isRemember) {
            loginSaveCheckbox.setChecked(true);
            loginSaveCheckbox_tv.setAlpha(1);
            loginSaveCheckbox.setAlpha(1);
        } else {
            loginEditPass.setText("");
            loginSaveCheckbox_tv.setAlpha(0.2f);
            loginSaveCheckbox.setAlpha(0.2f);
            loginSaveCheckbox.setChecked(false);
        }


    }

    /**
     * Posts LOGIN_SIN after 100 ms only when both credentials are non-empty; otherwise nothing is
     * sent and no timeout is armed.
     */
    private void startRequest() {
        if (pwd == null || pwd.isEmpty()) return;
        if (email == null || email.isEmpty()) return;

        handler.sendEmptyMessageDelayed(LOGIN_SIN, 100);

    }

    /**
     * Validates the form, saves the remember choice and credentials, then posts LOGIN_AGAIN after
     * 100 ms. Checks run in order: empty email, email format via FCI.isCheckEmail, then a password
     * that is empty after trimming, each showing its own toast and stopping. The trimmed password
     * is what is sent and cached, e.g. ' 1234 ' is used as '1234'.
     */
    private void startLogin() {
        mLoginEmail = loginEditEmail.getText().toString();
        if (mLoginEmail == null || mLoginEmail.equals("")) {
            ToastUtil.showToast(this, R.string.selnevik_toast_qingshuruyouxiang);
            return;
        } else if (!FCI.isCheckEmail(mLoginEmail)) {
            ToastUtil.showToast(this, R.string.selnevik_toast_youxianggeshibuzhengque);
            return;
        }
        mLoginPwd = loginEditPass.getText().toString();
        if (mLoginPwd != null) {
            mLoginPwd = mLoginPwd.trim();
        }
        if (mLoginPwd == null || mLoginPwd.equals("")) {
            ToastUtil.showToast(this, R.string.selnevik_toast_qingshurumima);
            return;
        }
        if (loginSaveCheckbox.isChecked()) {
            aw1Ctrl.getCache().setRemember(true);
            loginSaveCheckbox_tv.setAlpha(1);
            loginSaveCheckbox.setAlpha(1);
        } else {
            aw1Ctrl.getCache().setRemember(false);
            loginSaveCheckbox_tv.setAlpha(0.2f);
            loginSaveCheckbox.setAlpha(0.2f);
        }


        String mailbefore = aw1Ctrl.getCache().getUsername();
        mLoginEmail = loginEditEmail.getText().toString();
        email = mLoginEmail;
        pwd = mLoginPwd;
        // LOGIN_AGAIN registers again while no registration data has arrived, otherwise it goes on
        // to startRequest with the email and pwd set just above.
        handler.sendEmptyMessageDelayed(LOGIN_AGAIN, 100);

        if (mLoginEmail != null && !mLoginEmail.isEmpty()) {
            aw1Ctrl.getCache().setUsername(mLoginEmail);
        } else {
            aw1Ctrl.getCache().setUsername("");
        }
        // Username and password are cached whether or not remember is on; remember decides whether
        // they are shown and used for an automatic login later.
        aw1Ctrl.getCache().setPassword(mLoginPwd);

    }

    /**
     * The device ID is replaced only when the new intent carries extras, so a new intent without
     * extras keeps the previous ID.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent); // the tap's other extras are read from getIntent() later

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            deviceIDNotif = bundle.getString("notificationDeviceID");
        }


    }

    /**
     * Detaches the bus observers, drops every pending handler message (login send, timeout,
     * welcome) and hides the welcome background; clearing isAW1Tage stops a late device-list
     * result from opening MainActivity.
     */
    @Override
    public void onStop() {
        super.onStop();
        isAW1Tage = false;
        onLiveDataEventRemove();
        handler.removeCallbacksAndMessages(null);
        welcom_bg.setVisibility(View.GONE);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Back exits the process on a second press within three seconds and never reaches
     * super.onKeyDown. Example: a press at time T opens the window and another at T+1500 ms makes
     * clicks 2 and exits; one at T+4000 ms instead gives diff 4000 > 3000, so t0 moves to it and
     * clicks resets to 1.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long mNow = System.currentTimeMillis();
                long diff = mNow - t0;
                clicks++;
                if (diff > 3000) {
                    t0 = mNow;
                    clicks = 1;
                }

                if (clicks == 1) {


                } else if (clicks == 2) {
                    System.exit(0);
                }

                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }


    /**
     * Runs the login steps on the main thread from messages posted by onCreate, startRequest,
     * startLogin and the handler itself.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);


            switch (msg.what) {
                case LOGIN_SIN:
                    if (pwd == null || pwd.isEmpty()) {
                        return;
                    }
                    if (email == null || email.isEmpty()) {
                        return;
                    }


                    // The timeout is armed before sending; the error observers and onStop remove
                    // it, and if it fires after 10 s LOGIN_TIMEOUT restores the form and retries.
                    handler.sendEmptyMessageDelayed(LOGIN_TIMEOUT, 10000);


                    login_loading_pBar.setVisibility(View.VISIBLE);
                    login_logo_pBar.setVisibility(View.VISIBLE);
                    // The form container is made unclickable while the request runs; the timeout
                    // and every error branch make it clickable again.
                    Login_sigin.setClickable(false);
                    String app_version = FCI.getAppVersion(LoginActivity.this);
                    String language = FCI.getLanguage(LoginActivity.this);
                    String APP_NAME = appConfig.returnAPPName();

                    AMpubReq.INSTANCE.sendCloudLogin(email, pwd);
                    String uacIp = CGI.getUacIp();
                    String token = CGI.getLoginToken();
                    AMpubReq.INSTANCE.startLogin(uacIp, email, app_version, UUID, token, appConfig.APP_TYPE, language, APP_NAME, pwd);



                    break;
                // After the spinners and form are restored, control runs into LOGIN_AGAIN, so a
                // timeout re-registers when no registration data has arrived and otherwise posts
                // LOGIN_SIN again, which arms a fresh 10 s timeout.
                case LOGIN_TIMEOUT:
                    login_loading_pBar.setVisibility(View.GONE);
                    login_logo_pBar.setVisibility(View.GONE);
                    Login_sigin.setClickable(true);
                    // falls through: register again or retry the login
                case LOGIN_AGAIN:
                    if (!onUserRegErrol) {
                        String type = CGI.getReachIp();
                        AMpubReq.INSTANCE.onUserReg(type, UUID, hostIp);
                    } else {
                        startRequest();
                    }
                    break;
                // Hides the welcome background five seconds after an automatic login starts.
                case LOGIN_WELCOM:
                    welcom_bg.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }


    };
    /**
     * Copies the cloud login answer into the in-memory cache as strings: Cloud_isLogin becomes 1
     * or 0, and each user field is concatenated with an empty string, so a null field is stored as
     * the text null. A null answer is ignored.
     */
    private Observer<CloudTokenResp> CloudTokenObserver = new Observer<CloudTokenResp>() {
        @Override
        public void onChanged(@Nullable CloudTokenResp cloudToken) {
            LOG.d("AM_KEY_CLOUD_LOGIN:" + cloudToken);
            if (cloudToken != null) {
                boolean isLogin = cloudToken.isIsLogin();
                if (isLogin) {
                    aw1Ctrl.getMemoryCache().set("Cloud_isLogin", "1");
                } else {
                    aw1Ctrl.getMemoryCache().set("Cloud_isLogin", "0");
                }
                aw1Ctrl.getMemoryCache().set("Cloud_token", "" + cloudToken.getToken());
                aw1Ctrl.getMemoryCache().set("Cloud_email", "" + cloudToken.getUser().getEmail());
                aw1Ctrl.getMemoryCache().set("Cloud_id", "" + cloudToken.getUser().getId());
                aw1Ctrl.getMemoryCache().set("Cloud_group_id", "" + cloudToken.getUser().getGroup_id());
                aw1Ctrl.getMemoryCache().set("Cloud_role_id", "" + cloudToken.getUser().getRole_id());
                aw1Ctrl.getMemoryCache().set("Cloud_group_name", "" + cloudToken.getUser().getGroup_name());
                aw1Ctrl.getMemoryCache().set("Cloud_payment_method", "" + cloudToken.getUser().getPayment_method());


            }

        }
    };
    /**
     * Treats any registration status other than 200 as failure: clears onUserRegErrol so the next
     * LOGIN_AGAIN registers again, resets the reach address in CGI, shows the sign-in form and a
     * toast. A 200 status changes nothing here.
     */
    private Observer<String> UserRegObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.d("AM_KEY_USER_REG:" + s);
            if (!s.equals("200")) {


                onUserRegErrol = false;
                CGI.setReachIp("https://reach.example");
                startLoginUI();
                // Removing the timeout keeps LOGIN_TIMEOUT from starting another registration
                // round after this failure.
                handler.removeMessages(LOGIN_TIMEOUT);
                ToastUtil.showToast(LoginActivity.this, R.string.selnevik_toast_status_badrequest);
            }
        }
    };
    /**
     * Accepts only non-null registration data with a non-empty string, marks registration done so
     * retries go to startRequest, and stores the relay, P2P, PSB and UAC addresses, domains and
     * token in CGI. The native P2P layer is started only while NativeAgent reports it
     * uninitialised, and the flag is set before avInit, so later registrations only refresh CGI.
     */
    private Observer<UibReturn> UserRegDataObserver = new Observer<UibReturn>() {
        @Override
        public void onChanged(@Nullable UibReturn uibReturn) {
            if (uibReturn == null || uibReturn.getString().length() == 0)
                return;
            LOG.d("AM_KEY_USER_REG_DATA :" + uibReturn.getString().length());
            onUserRegErrol = true;
            UibReturn.UibReturnBean resp = uibReturn.getUibReturn();
            CGI.initAmData(resp.getRelayIP(), resp.getRelayPort(), resp.getP2pPort(), resp.getToken(),
                    resp.getPsbIP(), resp.getUacIP(), resp.getUacDomain(), resp.getDibDomain());
            if (!NativeAgent.getInstance().isInitP2p()) {
                NativeAgent.getInstance().setInitP2p(true);
                NativeAgent.getInstance().avInit(resp.getRelayIP(), CGI.getP2pPort(), resp.getRelayIP(), CGI.getRelayRort());
            }
        }
    };
    /**
     * Handles non-200 login statuses; each branch hides the spinners, re-enables the form, cancels
     * the timeout, shows the sign-in form and hides the welcome background. They differ only in
     * the toast: 462 shows the accounterror string, 466 the zhanghaoweizhuce string, and 465, 404
     * and any other code the badrequest string. A 200 status does nothing here.
     */
    private Observer<String> LoginUserObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (!s.equals("200")) {
                if ("462".equals(s)) {

                    login_loading_pBar.setVisibility(View.GONE);
                    login_logo_pBar.setVisibility(View.GONE);
                    Login_sigin.setClickable(true);
                    ToastUtil.showToast(LoginActivity.this, R.string.selnevik_toast_status_accounterror);

                    startLoginUI();
                    handler.removeMessages(LOGIN_TIMEOUT);
                    welcom_bg.setVisibility(View.GONE);
                } else if ("466".equals(s)) { //Account not registered
                    login_loading_pBar.setVisibility(View.GONE);
                    login_logo_pBar.setVisibility(View.GONE);
                    Login_sigin.setClickable(true);

                    handler.removeMessages(LOGIN_TIMEOUT); // Cancels the failure to login message if received login message

                    ToastUtil.showToast(LoginActivity.this, R.string.selnevik_toast_zhanghaoweizhuce);

                    startLoginUI();
                    welcom_bg.setVisibility(View.GONE);
                } else if ("465".equals(s) || "404".equals(s)) {

                    login_loading_pBar.setVisibility(View.GONE);
                    login_logo_pBar.setVisibility(View.GONE);
                    Login_sigin.setClickable(true);
                    handler.removeMessages(LOGIN_TIMEOUT); // Cancels the failure to login message if received login message
                    ToastUtil.showToast(LoginActivity.this, R.string.selnevik_toast_status_badrequest);
                    startLoginUI();
                    handler.removeMessages(LOGIN_TIMEOUT);
                    welcom_bg.setVisibility(View.GONE);
                } else {

                    login_loading_pBar.setVisibility(View.GONE);
                    login_logo_pBar.setVisibility(View.GONE);
                    Login_sigin.setClickable(true);
                    ToastUtil.showToast(LoginActivity.this, R.string.selnevik_toast_status_badrequest);
                    startLoginUI();
                    handler.removeMessages(LOGIN_TIMEOUT);
                    welcom_bg.setVisibility(View.GONE);
                }


            }
        }
    };
    /**
     * Stores the UAC token, then picks the next step from status and prvt. When a saved consent is
     * sent, prvt is overwritten with a non-empty value, so the terms screen is skipped for that
     * login. With status 200 and a non-empty prvt it connects the native layer and requests the
     * device list, user info and photo; statuses other than 200 do nothing here.
     */
    private Observer<LoginResp> LoginUserTokenObserver = new Observer<LoginResp>() {
        @Override
        public void onChanged(@Nullable LoginResp loginResp) {
            if (loginResp != null) {
                String uac_token = loginResp.getToken();
                String status = loginResp.getStatus();
                String prvt = loginResp.getPrvt();

                CGI.setUacToken(uac_token);
                // a pending privacy consent saved for this account is sent now
                String saved_email = aw1Ctrl.getCache().getSAVEDPrivacyEmail();
                // The match uses the email field set by startLogin or read from the cache, so
                // consent saved for a different account stays pending.
                if (saved_email != null && saved_email.equals(email)) {
                    aw1Ctrl.getCache().setSAVEDPrivacyEmail(null);
                    AMpubReq.INSTANCE.sendSetPrivacy(CGI.getUacIp(), uac_token, saved_email, appConfig.returnAPPName());
                    prvt = "3123123";
                }


                if (status.equals("200") && prvt.equals("")) {
                    //prvt为空时跳转到隐私协议界面
                    Intent intent = new Intent(LoginActivity.this, SeviceTermsActivity.class);
                    intent.putExtra("isService", "0");
                    startActivity(intent);
                } else if (status.equals("200") && !prvt.equals("")) {
                    //UAC Request
                    String uacToken = CGI.getUacToken();
                    String uacIp = CGI.getUacIp();

                    // The native connection uses the same email and password, and the three
                    // requests below all use the token stored a few lines above.
                    NativeSendMsg.getInstance().onUserConnectServer(email, pwd);

                    AMpubReq.INSTANCE.getDeviceList(uacIp, uacToken, email);
                    AMpubReq.INSTANCE.sendGetUserInfo(uacIp, uacToken, email, pwd);
                    AMpubReq.INSTANCE.sendGetUserPhoto(uacIp, uacToken, email);


                }
            }
        }
    };
    /**
     * Passes every device-list answer, null included, to deviceListDataProcess together with this
     * activity.
     */
    private Observer<DeviceListResp> GetDeviceListObserver = new Observer<DeviceListResp>() {
        @Override
        public void onChanged(@Nullable DeviceListResp deviceListResp) {
            deviceListDataProcess.INSTANCE.dataProcess(deviceListResp, LoginActivity.this);
        }
    };
    /**
     * Finishes the login once the device list has been processed: it sends the account list to the
     * PSB server for push subscription and sorting, then opens MainActivity with CLEAR_TOP. The
     * payload itself is not read, and events are dropped while isAW1Tage is false or the cached
     * password is null.
     */
    private Observer<ArrayList> DeviceListProcessSuccessObserver = new Observer<ArrayList>() {
        @Override
        public void onChanged(@Nullable ArrayList deviceInfoResps) {
            if (!isAW1Tage) {
                //如果不是在此界面 则消息不做处理，防止误操作。 isAW1Tage false 表示此页面即将被杀死
                return;
            } else {


                if (aw1Ctrl.getCache().getPassword() == null) {

                    return;
                }

                login_loading_pBar.setVisibility(View.GONE);
                login_logo_pBar.setVisibility(View.GONE);


                String user = aw1Ctrl.getCache().getUsername();
                // The phone ID is built the same way as UUID in onCreate.
                String phoneID = GetUUID.id(LoginActivity.this) + "-" + FCI.getPackageName(LoginActivity.this);
                ArrayList<Account> accountList = aw1Ctrl.getAcMger().getAccountList();
                ArrayList<String> gidList = new ArrayList<>();
                ArrayList<String> nicknameList = new ArrayList<>();
                // gidList and nicknameList are filled in the same loop, so index i in both refers
                // to the same account; a null account list sends two empty lists.
                if (accountList != null) {
                    for (int i = 0; i < accountList.size(); i++) {
                        String gid = accountList.get(i).getGid();
                        String nickname = accountList.get(i).getNickName();
                        gidList.add(gid);
                        nicknameList.add(nickname);

                    }
                }
                String language = FCI.getLanguage(LoginActivity.this);
                String appName = FCI.getPackageName(LoginActivity.this);
                String version = FCI.getAppVersion(LoginActivity.this);
                String reg_device_token = aw1Ctrl.getCache().getFCMToken();

                AMpubReq.INSTANCE.psbUserListSub(CGI.getPsbIp(), user, phoneID, reg_device_token, version, language, appName, gidList, nicknameList, appConfig.APP_TYPE);
                AMpubReq.INSTANCE.sendAccountSort(CGI.getPsbIp(),user,appConfig.APP_TYPE,gidList);

                // A notification device ID is stored under the first device type CGI recognises;
                // an ID matching none is stored nowhere but is still forwarded, together with the
                // extras of the current intent, which onNewIntent keeps up to date. Missing
                // timestamp extras default to 0.
                if (deviceIDNotif != null) {
                    if (CGI.isAW1Device(deviceIDNotif)) {
                        aw1Ctrl.getCache().setAW1Gid(deviceIDNotif);
                    } else if (CGI.isIP116Device(deviceIDNotif)) {
                        aw1Ctrl.getCache().setIP116Gid(deviceIDNotif);
                    } else if (CGI.isWDB70Device(deviceIDNotif)) {
                        aw1Ctrl.getCache().setWDB70Gid(deviceIDNotif);
                    } else if (CGI.isWDB80Device(deviceIDNotif)) {
                        aw1Ctrl.getCache().setWDB80Gid(deviceIDNotif);
                    }

                    String itemEvent = getIntent().getStringExtra("itemEvent");
                    long timeStamp = getIntent().getLongExtra("timeStamp", 0);
                    Long phoneTime = getIntent().getLongExtra("phoneTime", 0);

                    Intent inte = new Intent(LoginActivity.this, MainActivity.class);
                    inte.putExtra("notificationDeviceID", deviceIDNotif);
                    inte.putExtra("itemEvent", itemEvent);
                    inte.putExtra("timeStamp", timeStamp);
                    inte.putExtra("phoneTime", phoneTime);
                    inte.putExtra("timeZone", getIntent().getStringExtra("timeZone"));
                    inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(inte);

                    //Prevent reuse of notification id
                    deviceIDNotif = null;
                    // Clearing isAW1Tage and detaching the observers here means a later
                    // device-list event cannot start MainActivity again before onStop runs.
                    isAW1Tage = false;
                    onLiveDataEventRemove();

                } else {
                    Intent inte = new Intent(LoginActivity.this, MainActivity.class);
                    inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(inte);
                    isAW1Tage = false;
                    onLiveDataEventRemove();
                }

            }

        }
    };
    /**
     * Caches a non-null nickname; null is ignored.
     */
    private Observer<String> UserNickNameObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (s != null) {

                aw1Ctrl.getCache().setUserNickname(s);
            }
        }
    };
    /**
     * The photo URI is stored under the current email, so it belongs to whichever account the last
     * login used.
     */
    private Observer<String> UserPhotoObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            if (s != null) {

                aw1Ctrl.getCache().setAccountImageURI(email, s);
            }
        }
    };

    /**
     * Detaches the same nine observers that onLiveDataEventForever attaches; the key and type
     * pairs must match in both methods, because observeForever registrations are not tied to the
     * lifecycle and stay until removed.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_cloud_login", CloudTokenResp.class).removeObserver(CloudTokenObserver);
        LiveDataBus.get("AM_key_user_reg", String.class).removeObserver(UserRegObserver);
        LiveDataBus.get("AM_key_user_reg_data", UibReturn.class).removeObserver(UserRegDataObserver);
        LiveDataBus.get("AM_key_login_user", String.class).removeObserver(LoginUserObserver);
        LiveDataBus.get("AM_key_login_user_token", LoginResp.class).removeObserver(LoginUserTokenObserver);
        LiveDataBus.get("AM_key_get_device_list", DeviceListResp.class).removeObserver(GetDeviceListObserver);
        LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class).removeObserver(DeviceListProcessSuccessObserver);
        LiveDataBus.get("AM_key_user_nickname", String.class).removeObserver(UserNickNameObserver);
        LiveDataBus.get("AM_key_user_photo", String.class).removeObserver(UserPhotoObserver);

    }

    /**
     * observeForever delivers events whatever the lifecycle state, so every call here in onStart
     * has to be balanced by onLiveDataEventRemove in onStop or after MainActivity is launched.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_cloud_login", CloudTokenResp.class).observeForever(CloudTokenObserver);
        LiveDataBus.get("AM_key_user_reg", String.class).observeForever(UserRegObserver);
        LiveDataBus.get("AM_key_user_reg_data", UibReturn.class).observeForever(UserRegDataObserver);
        LiveDataBus.get("AM_key_login_user", String.class).observeForever(LoginUserObserver);
        LiveDataBus.get("AM_key_login_user_token", LoginResp.class).observeForever(LoginUserTokenObserver);
        LiveDataBus.get("AM_key_get_device_list", DeviceListResp.class).observeForever(GetDeviceListObserver);
        LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class).observeForever(DeviceListProcessSuccessObserver);
        LiveDataBus.get("AM_key_user_nickname", String.class).observeForever(UserNickNameObserver);
        LiveDataBus.get("AM_key_user_photo", String.class).observeForever(UserPhotoObserver);
    }

    /**
     * Shows the privacy consent dialog at the bottom of the screen at full width. Cancel finishes
     * the activity, the tips3 text opens SevicePraActivity, and OK stores the consent and requests
     * permissions. Tapping outside dismisses it without storing anything, so the dialog appears
     * again on the next onCreate.
     */
    private void createShowBuilder() {
        final Dialog dialog = new Dialog(this,R.style.dialog);
        View infoView = View.inflate(this, R.layout.dialog_privacy, null);
        dialog.setContentView(infoView);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();

        window.setGravity(Gravity.BOTTOM);

        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        Button Dialog_Cancel = (Button) infoView.findViewById(R.id.custom_dialog_cancel);
        Button Dialog_OK = (Button) infoView.findViewById(R.id.custom_dialog_ok);
        TextView tips3= infoView.findViewById(R.id.tips3);

        Dialog_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();


            }
        });
        tips3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this, SevicePraActivity.class);
                startActivity(intent);
            }
        });
        Dialog_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               aw1Ctrl.getCache().setPrivacy(true);
                dialog.dismiss();
                PermissionUtils.onRequestPermissions(LoginActivity.this);

            }
        });

        dialog.show();
    }
}
