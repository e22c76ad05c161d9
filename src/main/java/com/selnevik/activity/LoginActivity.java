/*
 * Runs the sign-in screen: a welcome panel with sign-up and sign-in buttons, a credential form,
 * and an automatic login when the application cache holds remembered credentials. Login steps go
 * through the main-thread handler. One message starts an HTTP GET with the password in a header,
 * while a 10-second runnable and a timeout message restore the form if no reply arrives.
 * responseMsg then routes on the returned status, and on success it stores the token, connects
 * push messaging, requests user data and posts a device-list request whose DeviceListEvent reply
 * opens MainActivity. The remembered username, password and remember flag live in mApp's cache and
 * are shared by startLogin, LoginCheck, sendUserLogin and the cloud login.
 */
package com.selnevik.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import com.selnevik.AppManager;
import com.selnevik.MainApplication;
import com.selnevik.SystemUtility;
import com.selnevik.database.SelnevikManager;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.LoginUserEvent;
import com.selnevik.mqttServer.PushMsgService;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.PermissionUtils;
import com.selnevik.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends FragmentActivity implements OnClickListener {

	private EditText loginEditEmail, loginEditPass;
	private Button loginBtnLogin;
	private TextView loginForgetpwd;
	/**
	 * Time of the back press that opened the current exit window, and the presses counted in it;
	 * onKeyDown exits when the second press lands within 3000 ms of t0.
	 */
	private long t0 = 0;
	private int clicks = 0;
	/**
	 * Eye toggle state: true means the next eye click shows the password as plain text. onResume
	 * resets it to true together with the masked input type.
	 */
	private boolean isChecked = false;
	private CheckBox loginSaveCheckbox;
	private TextView loginLost_moblie;
	private MainApplication mApp;
	/**
	 * Set by onStop and cleared in onCreate and onResume; while it is true, a DeviceListEvent does
	 * not navigate to MainActivity.
	 */
	private boolean isStop = false;
	private RelativeLayout welcom_bg, welcome_rlt, Login_sigin;
	private Button wel_signUp_btn, wel_signIn_btn, signUp_btn;
	/**
	 * email and pwd are the credentials the LOGIN_SIN step sends, loaded from the cache or copied
	 * from the form by LoginCheck; deviceIDNotif carries a notification's device ID through to
	 * MainActivity.
	 */
	private String email, pwd,deviceIDNotif;
	private String mLoginEmail, mLoginPwd;
	/**
	 * Message codes for handler. handleMessage matches 0 to 3 by literal value, so renumbering
	 * these constants would break that switch.
	 */
	private static final int LOGIN_SIN = 0;
	private static final int LOGIN_AGAIN = 1;
	private static final int LOGIN_START = 2;
	private static final int LOGIN_TIMEOUT = 3;
	private static final int LOGIN_WELCOM = 4;
	/**
	 * Intent extra read in onCreate; 1 makes onResume skip the welcome panel and show the form
	 * with remember turned off.
	 */
	private int flag = 0;
	private ImageView btn_eye,mNameClear;
	private ProgressBar login_loading_pBar;
	private static final Log LOG = Log.getLog();
	private boolean isAW1Tage = true;
	private AlphaAnimation disappearAnimation;
	private TextView loginSaveCheckbox_tv;

	@TargetApi(Build.VERSION_CODES.O)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.selnevik_login_activity);
		SystemUtility.activity = this;
		isStop = false;
		if (mApp == null) {
			mApp = (MainApplication) getApplication();
		}
		AppManager.getAppManager().addActivity(this);
		// Registers the onEventMainThread callbacks below; onDestroy unregisters them.
		EventBusFactory.getInstance().register(this);
		SystemUtility.RegisterGCM(mApp, this);
		Intent service = new Intent(this, PushMsgService.class);
		// From Android O on, a service started from here must go through startForegroundService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			startForegroundService(service);
		} else {
			startService(service);
		}
		findViews();
		// Hides the welcome background two seconds after creation, through the LOGIN_WELCOM case.
		handler.sendEmptyMessageDelayed(LOGIN_WELCOM, 2000);
		mApp.getCache().setSignUpEnabled(true);
		// Auto login needs remember set and both stored values non-empty; only when it does not
		// run are permissions requested here.
		if (mApp.getCache().isRemember()) {
			email = mApp.getCache().getUsername();
			pwd = mApp.getCache().getPassword();
			if (pwd != null && !pwd.isEmpty() && email != null && !email.isEmpty()) {
				startRequest();
			} else {
				// 检测是否授权
				PermissionUtils.onRequestPermissions(this);
			}
		} else {
			PermissionUtils.onRequestPermissions(this);
		}
		// Read after the login branch, which is fine because flag is used by onResume, which runs
		// after onCreate, and deviceIDNotif only by the DeviceListEvent reply to an asynchronous
		// login.
		Intent intent = getIntent();
		flag = intent.getIntExtra("flag", 0);
		deviceIDNotif = intent.getStringExtra("notificationDeviceID");
		
	}

	@Override
	public void onResume() {
		super.onResume();
		PushMsgService.pushActivity = "LoginActivity";
		isStop = false;
		isChecked = true;
		isAW1Tage = true;
		// Each return to the screen starts with the password masked and the eye icon matching
		// isChecked.
		loginEditPass.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		btn_eye.setImageResource(R.drawable.aw1c_eye01);
		loginEditPass.setSelection(loginEditPass.getText().toString().length());
		// Clears any progress state left by a login that was interrupted by leaving the screen.
		login_loading_pBar.setVisibility(View.GONE);
		Login_sigin.setClickable(true);
		// flag 1 turns remember off before startLogin, so startLogin also clears the password
		// field and unticks the box.
		if (flag == 1) {
			welcome_rlt.setVisibility(View.GONE);
			Login_sigin.setVisibility(View.VISIBLE);
			mApp.getCache().setRemember(false);
			startLogin();
		}
		email = mApp.getCache().getUsername();
		pwd = mApp.getCache().getPassword();
		loginEditEmail.setText(email);
		// After a logout the password field is emptied and remember turned off, so the stored
		// credentials are not sent again automatically.
		if (SystemUtility.isLogout) {
			loginEditPass.setText("");
			mApp.getCache().setRemember(false);
			startLogin();
		}
	}

	/**
	 * Binds the views, keeps the form hidden until a sign-in path shows it, and wires the
	 * listeners; onResume depends on these fields being set.
	 */
	private void findViews() {
		welcom_bg = (RelativeLayout) findViewById(R.id.login_welcome_bg_rl);
		welcome_rlt = (RelativeLayout) findViewById(R.id.login_welcome_rlt);
		Login_sigin = (RelativeLayout) findViewById(R.id.login_in_rl);
		Login_sigin.setVisibility(View.GONE);
		login_loading_pBar = (ProgressBar) findViewById(R.id.login_loading_pBar);
		wel_signUp_btn = (Button) findViewById(R.id.wel_signUp_btn);
		wel_signUp_btn.setOnClickListener(this);

		wel_signIn_btn = (Button) findViewById(R.id.wel_signIn_btn);
		wel_signIn_btn.setOnClickListener(this);

		btn_eye = (ImageView) findViewById(R.id.btn_eye);
		loginBtnLogin = (Button) findViewById(R.id.loginBtnLogin);
		loginEditEmail = (EditText) findViewById(R.id.loginEditEmail);
		loginEditPass = (EditText) findViewById(R.id.loginEditPass);
		loginSaveCheckbox = (CheckBox) findViewById(R.id.loginSaveCheckbox);
		loginForgetpwd = (TextView) findViewById(R.id.loginForgetpwd);
		ImageView backToLogin = (ImageView) findViewById(R.id.login_back_imgv);
		loginLost_moblie = (TextView) findViewById(R.id.loginLost_Mobile);
		loginSaveCheckbox_tv = (TextView) findViewById(R.id.loginSaveCheckbox_tv);
		backToLogin.setColorFilter(getResources().getColor(R.color.white));
		loginLost_moblie.setOnClickListener(this);
		backToLogin.setOnClickListener(this);
		loginSaveCheckbox.setOnClickListener(this);
		loginBtnLogin.setOnClickListener(this);
		loginForgetpwd.setOnClickListener(this);
		btn_eye.setOnClickListener(this);
		mNameClear = (ImageView) findViewById(R.id.imageView_name_clear);
		mNameClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loginEditEmail.setText("");
				loginEditPass.setText("");
				mNameClear.setVisibility(View.INVISIBLE);
				
			}
		});
		// Shortening the email by any amount, for example deleting one character of a 10-character
		// address, empties the password, so a password is not kept for a changed account name.
		loginEditEmail.addTextChangedListener(new TextWatcher() {

			String word_before = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Snapshot taken before each change and compared in afterTextChanged to detect
				// deletions.
				word_before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					mNameClear.setVisibility(View.VISIBLE);
				} else {
					mNameClear.setVisibility(View.INVISIBLE);
				}
				if (s.length() < word_before.length()) {
					loginEditPass.setText("");
				}
			}
		});
		// 密码输入框变化
		loginEditPass.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The eye button is shown only while the field holds some text.
				if (s.length() > 0) {
					btn_eye.setVisibility(View.VISIBLE);
				} else {
					btn_eye.setVisibility(View.INVISIBLE);
				}
			}
		});

		// 回车键事件
		loginEditPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Keyboard Done runs the same checks as the login button; returning false leaves
				// the event unconsumed, so the framework still applies its default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					LoginCheck();
				}
				return false;
			}
		});

		// 强制输入EditText中的内容为所指定的字符类型
		loginEditPass.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_eye:
			String s = loginEditPass.getText().toString();
			// Nothing to reveal on an empty field, and isChecked is left unchanged.
			if (s == null || s.length() == 0) {
				return;
			}
			// After switching the input type, the cursor is put back at the end of the text.
			if (isChecked) {
				loginEditPass
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
				btn_eye.setImageResource(R.drawable.aw1c_eye02);
				loginEditPass.setSelection(loginEditPass.getText().toString()
						.length());
			} else {
				loginEditPass
						.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
				btn_eye.setImageResource(R.drawable.aw1c_eye01);
				loginEditPass.setSelection(loginEditPass.getText().toString()
						.length());
			}
			isChecked = !isChecked;
			break;
		case R.id.loginLost_Mobile:
			Intent intent = new Intent(LoginActivity.this,LostPhoneActivity.class);
			startActivity(intent);
			break;
		case R.id.loginBtnLogin:
			LoginCheck();
			break;
		case R.id.loginForgetpwd:
			// SignUpEmailActivity opens both for sign-up and for a forgotten password; only the
			// cache's sign-up flag differs, false here and true for wel_signUp_btn.
			mApp.getCache().setSignUpEnabled(false);
			Intent reSetPwdIntent = new Intent(LoginActivity.this, SignUpEmailActivity.class);
			reSetPwdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(reSetPwdIntent);
			break;
		case R.id.loginSaveCheckbox:
			// The remember choice is written to the cache at once; 0.2 alpha dims the box and
			// label while it is off.
			if (loginSaveCheckbox.isChecked()) {
				mApp.getCache().setRemember(true);
				loginSaveCheckbox_tv.setAlpha(1);
				loginSaveCheckbox.setAlpha(1);
			} else {
				mApp.getCache().setRemember(false);
				loginSaveCheckbox_tv.setAlpha((float) 0.2);
				loginSaveCheckbox.setAlpha((float) 0.2);
			}
			break;
		case R.id.login_back_imgv:
			Login_sigin.setVisibility(View.GONE);
			welcome_rlt.setVisibility(View.VISIBLE);
			break;
		case R.id.wel_signIn_btn:
			startLogin();
			break;
		case R.id.wel_signUp_btn:
			mApp.getCache().setSignUpEnabled(true);
			Intent intent1 = new Intent(LoginActivity.this,SignUpEmailActivity.class);
			intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Fills the form from the cache: the username whenever one is stored, the password only while
	 * remember is set, because the else branch clears the field again.
	 */
	private void startLogin() {
		Login_sigin.setVisibility(View.VISIBLE);
		mApp.getCache().setSignUpEnabled(true);
		email = mApp.getCache().getUsername();
		if (email != null && !email.equals("")) {
			loginEditEmail.setText(email);
			loginEditEmail.setSelection(email.length());
			pwd = mApp.getCache().getPassword();
			loginEditPass.setText(pwd);
			if (pwd != null && !pwd.equals("")) {
				loginEditPass.setSelection(pwd.length());
			}
		} else {
			loginEditEmail.setText("");
		}
		if (mApp.getCache().isRemember()) {
			loginSaveCheckbox.setChecked(true);
			loginSaveCheckbox_tv.setAlpha(1);
			loginSaveCheckbox.setAlpha(1);
		} else {
			loginEditPass.setText("");
			loginSaveCheckbox_tv.setAlpha((float)0.2);
			loginSaveCheckbox.setAlpha((float)0.2);
			loginSaveCheckbox.setChecked(false);
		}
	}

	/**
	 * Shared by the automatic and manual paths; with either credential null or empty, nothing is
	 * sent.
	 */
	private void startRequest() {
		if (pwd != null && !pwd.isEmpty() && email != null && !email.isEmpty()) {
			handler.sendEmptyMessageDelayed(LOGIN_SIN, 100);
		}
	}

	// 登录判断
	private void LoginCheck() {
		// Validation stops at the first problem with a toast: empty email, bad email format, then
		// a password empty after trimming, so one made only of spaces counts as empty.
		mLoginEmail = loginEditEmail.getText().toString();
		if (mLoginEmail == null || mLoginEmail.equals("")) {
			ToastUtil.showToast(R.string.selnevik_toast_qingshuruyouxiang);
			return;
		}
		if (!SystemUtility.isCheckEmail(mLoginEmail)) {
			ToastUtil.showToast(R.string.selnevik_toast_youxianggeshibuzhengque);
			return;
		}
		mLoginPwd = loginEditPass.getText().toString();
		if (mLoginPwd != null) {
			mLoginPwd = mLoginPwd.trim();
		}
		if (mLoginPwd == null || mLoginPwd.equals("")) {
			ToastUtil.showToast(R.string.selnevik_toast_qingshurumima);
			return;
		} 
		// The checkbox is applied to the cache before the request is queued.
		if (loginSaveCheckbox.isChecked()) {
			mApp.getCache().setRemember(true);
			mApp.getCache().setPassword(mLoginPwd);
			loginSaveCheckbox_tv.setAlpha(1);
			loginSaveCheckbox.setAlpha(1);
			
		} else {
			mApp.getCache().setRemember(false);
			mApp.getCache().setPassword("");
			loginSaveCheckbox_tv.setAlpha((float)0.2);
			loginSaveCheckbox.setAlpha((float)0.2);
		}
		// Previous username; switching to a different account clears the stored account list.
		String oldE = mApp.getCache().getUsername();
		SystemUtility.activity = this;
		mLoginEmail = loginEditEmail.getText().toString();
		email = mLoginEmail;
		pwd = mLoginPwd;
		// The 100 ms LOGIN_AGAIN message runs on this main thread only after this method returns,
		// so the cache writes below are in place before the handler checks the login token and
		// calls startRequest.
		handler.sendEmptyMessageDelayed(LOGIN_AGAIN, 100);
		if (mLoginEmail != null && !mLoginEmail.isEmpty()) {
			mApp.getCache().setUsername(mLoginEmail);
			if (oldE != null && !oldE.equals(email)) {
				SelnevikManager.getAccountManager(this).clearAccountList();
			}
		}else {
			mApp.getCache().setUsername("");
		}
		if (mLoginPwd == null || mLoginPwd.isEmpty() && !mApp.getCache().isRemember()) {
			mApp.getCache().setPassword("");
		}else {
			mApp.getCache().setPassword(mLoginPwd);
		}
	}

	// 登录
	private void sendUserLogin(final String email, final String password) {
		// The username is stored before the request, while the password is written to the cache
		// only in onSuccess.
		mApp.getCache().setUsername(email);
		// The URL carries the email and the password travels URL-encoded in the dcsn header; for
		// example "a b+c" is sent as "a+b%2Bc".
		String url = SystemUtility.userLogin2(email, "");
		AsyncHttpClient client = new AsyncHttpClient();
		String pwd = null;
		try {
			pwd = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.addHeader("dcsn", pwd);
		client.setURLEncodingEnabled(true);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				// Writing the password before responseMsg matters: SelnevikCloudLogin, reached
				// from responseMsg, reads it from the cache, and this overwrites the empty value
				// LoginCheck stores when remember is off.
				mApp.getCache().setPassword(password);
				// Cancels the 10-second runnable that would reopen the form; the pending
				// LOGIN_TIMEOUT message stays queued and later only hides the bar again.
				handler.removeCallbacks(runnable);
				responseMsg(json);
				login_loading_pBar.setVisibility(View.GONE);
				Login_sigin.setClickable(true);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// With no response body nothing is done here, so the pending runnable and
				// LOGIN_TIMEOUT restore the form after 10 seconds.
				if (responseBody != null) {
					String json = new String(responseBody);
					responseMsg(json);
					handler.removeCallbacks(runnable);
					login_loading_pBar.setVisibility(View.GONE);
					Login_sigin.setClickable(true);

				}
			}
		});
	}

	/**
	 * Reads status, token and prvt in one pass over the keys; the token goes straight into
	 * SystemUtility.AMToken, and an empty or missing prvt with status 200 sends the user to
	 * SeviceTermsActivity instead of finishing the login.
	 */
	private void responseMsg(String json) {
		try {

			JSONObject jObject = new JSONObject(json);
			@SuppressWarnings("unchecked")
			Iterator<String> iterator = jObject.keys();
			String status = null;
			String enabled = "";
			while (iterator.hasNext()) {
				String key = iterator.next().toString();
				if (key.equals("status")) {
					status = jObject.getString(key);
					continue;
				} else if (key.equals("token")) {
					SystemUtility.AMToken = jObject.getString(key);
					continue;
				} else if (key.equals("prvt")) {
					enabled = jObject.getString(key);
					continue;
				}
			}
			// If no status key was found, getString throws JSONException, and the catch reopens
			// the form with the generic failure toast.
			if (status == null) {
				JSONObject jsonObject;
				jsonObject = new JSONObject(json);
				status = jsonObject.getString("status");
			}
			if (status.equals("200") && enabled.equals("")) {
				Intent intent = new Intent(LoginActivity.this, SeviceTermsActivity.class);
				intent.putExtra("isService", "0");
				startActivity(intent);
			} else if (status.equals("200") && !enabled.equals("")) {
				if (!TextUtils.isEmpty("")) {
					SystemUtility.AMToken = "";
				}
				// The token is escaped before the calls that follow; the device-list request is
				// posted 200 ms later, and its DeviceListEvent reply opens MainActivity.
				setToken();
				PushMsgService.onConnectUserMqtt();
				SystemUtility.sendGetUserPhoto(email);
				SystemUtility.sendGetUserInfo();
				EventBusFactory.getInstance().postDelayed(new GetDeviceList(this,email, pwd), 200);
				SystemUtility.isLogout = false;
				SelnevikCloudLogin();
			} else if ("462".equals(status)) {
				if (this != null) {
					ToastUtil.showToast(R.string.selnevik_toast_status_accounterror);
				}
			} else if ("466".equals(status)) {// 账号未注册
				if (this != null) {
					ToastUtil.showToast(R.string.selnevik_toast_zhanghaoweizhuce);
				}
			} else if ("465".equals(status) || "404".equals(status)) {
				// Statuses 465 and 404 hand off to doDownloadUacToken; any other status reopens
				// the form and shows the failure text that getFailType gives for it.
				SystemUtility.doDownloadUacToken(this,true);
			}else {
				startLogin();
				ToastUtil.showToast(SystemUtility.getFailType(status));
			}

		} catch (JSONException e) {
			LOG.e("login response parse error: " + e.getMessage());
			startLogin();
			ToastUtil.showToast(SystemUtility.getFailType(""));
		}
	}

	/**
	 * Built with no looper argument on the thread that constructs the activity, so messages run on
	 * the main thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// LOGIN_AGAIN from LoginCheck: it proceeds to the request only when checkLoginToke
			// returns true.
			case 1:
				if (SystemUtility.checkLoginToke()) {
					startRequest();
				}
				break;
			case 0:
				// LOGIN_SIN: both 10-second fallbacks are scheduled before sending, then the form
				// is blocked while the reply is awaited.
				handler.postDelayed(runnable, 10 * 1000);
				handler.sendEmptyMessageDelayed(LOGIN_TIMEOUT, 10 * 1000);
				login_loading_pBar.setVisibility(View.VISIBLE);
				Login_sigin.setClickable(false);
				sendUserLogin(email, pwd);
				break;
			// LOGIN_START, sent by runnable: reopens the form when no handled reply came in time.
			case 2:
				startLogin();
				break;
			case 3:
				login_loading_pBar.setVisibility(View.GONE);
				Login_sigin.setClickable(true);
				break;
			case LOGIN_WELCOM:
				welcom_bg.setVisibility(View.GONE);
				break;
			}
		}

	};

	/**
	 * Fallback posted with each LOGIN_SIN; onSuccess, onFailure with a body and onStop remove it.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.sendEmptyMessage(LOGIN_START);
		}
	};

	/**
	 * Reply to the GetDeviceList request posted on a successful login; it records the device flag
	 * even while stopped, but navigates only when not stopped.
	 */
	public void onEventMainThread(DeviceListEvent event) {
		isAW1Tage = event.isAW1Device();
		if(isStop){
            return;
        }
		SystemUtility.isLogout = false;
		// A notification's device ID is stored under the cache setting for its device type, then
		// it and the notification extras go to MainActivity; clearing it afterwards makes later
		// events open MainActivity without them.
		if (deviceIDNotif != null) {
			if (SystemUtility.isAW1Device(deviceIDNotif)) {
				mApp.getCache().setAW1Gid(deviceIDNotif);
			} else if (SystemUtility.isIP116Device(deviceIDNotif)) {
				mApp.getCache().setIP116DeviceId(deviceIDNotif);
			} else if (SystemUtility.isWDB70Device(deviceIDNotif)) {
				mApp.getCache().setDB20Gid(deviceIDNotif);
			}
			String itemEvent = getIntent().getStringExtra("itemEvent");
			long timeStamp = getIntent().getLongExtra("timeStamp",0);
			Intent intent = new Intent(LoginActivity.this,
					MainActivity.class);
			intent.putExtra("notificationDeviceID", deviceIDNotif);
			intent.putExtra("itemEvent", itemEvent);
			intent.putExtra("timeStamp", timeStamp);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			deviceIDNotif = null;
		} else {
			Intent intent = new Intent(LoginActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// With remember off, no password is left in the form behind MainActivity.
			if (!loginSaveCheckbox.isChecked()) {
				loginEditPass.setText("");
			}
		}
	}

	/**
	 * Only the device ID is refreshed from a new intent, and only when it has extras; flag keeps
	 * the value read in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			deviceIDNotif = bundle.getString("notificationDeviceID");
		}
	}

	/**
	 * Resends the login with whatever email and pwd were last set by onCreate, onResume or
	 * LoginCheck.
	 */
	public void onEventMainThread(LoginUserEvent event) {
		sendUserLogin(email, pwd);
	}

	/**
	 * Percent-escapes the token with % handled first, so escapes added by the later steps are not
	 * escaped again. Example: "a+b/c" becomes "a%2Bb%2Fc"; handling % last would give
	 * "a%252Bb%252Fc".
	 */
	private void setToken() {
		SystemUtility.AMToken = SystemUtility.AMToken.replaceAll("\\%", "%25")
				.replaceAll(" ", "%20").replaceAll("\\+", "%2B")
				.replaceAll("\\/", "%2F").replaceAll("\\?", "%3F")
				.replaceAll("\\#", "%23").replaceAll("\\&", "%26");
		MainApplication.mApp.getCache().setAMToken(SystemUtility.AMToken);
	}

	@Override
	public void onStop() {
        // Stops the form-reopen fallback while off screen; isStop also blocks navigation from
        // DeviceListEvent.
        handler.removeCallbacks(runnable);
		super.onStop();
		isStop = true;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Two presses within 3000 ms write exit "0" to the cache and end the process. Trace with
		// t0 at 0: a press at 5000 gives t 5000 > 3000, so t0 becomes 5000 and clicks 1; a press
		// at 6500 makes clicks 2 and exits, while one at 9000 has t 4000 and restarts counting at
		// 1.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long t1 = System.currentTimeMillis();
			long t = t1 - t0;
			clicks++;
			if (t > 3000) {
				t0 = t1;
				clicks = 1;
			}
			if (clicks == 1) {
			} else if (clicks == 2) {
				mApp.getCache().setExit("0");
				System.exit(0);
			}
			// Every back press returns false here without reaching super.onKeyDown.
			return false;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Second login against the cloud service, using the cache credentials that sendUserLogin just
	 * stored; its result is written only to the memory cache.
	 */
	private void SelnevikCloudLogin() {
		String username = mApp.getCache().getUsername();
		String password = mApp.getCache().getPassword();
		String url = SystemUtility.getSelnevikCloudLoginURL();
		JSONObject param = new JSONObject();
		try {
			param.put("email", username);
			param.put("password", password);
			ByteArrayEntity entity = null;
			try {
				entity = new ByteArrayEntity(param.toString()
						.getBytes("UTF-8"));
				entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
						"application/json"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(MainApplication.mApp, url, entity,
					"application/json", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							Log.i("SelnevikCloud", "isLogin=" + response.optBoolean("isLogin"));
							try {
								boolean isLogin = response
										.getBoolean("isLogin");
								// On success it stores the token, CloudisLogin "1", and each user
								// field under "Cloud" plus its key, so a key email becomes
								// Cloudemail; a refused login stores "0".
								if (isLogin) {
									String token = response.getString("token");
									mApp.getMemoryCache().set("Cloudtoken",
											token);
									mApp.getMemoryCache().set("CloudisLogin",
											"1");
									JSONObject userJson = response
											.getJSONObject("user");
									Iterator<String> iterator = userJson.keys();
									while (iterator.hasNext()) {
										String key = iterator.next().toString();
										String value = userJson.getString(key);
										mApp.getMemoryCache().set("Cloud" + key,
												value);
									}
								} else {
									mApp.getMemoryCache().set("CloudisLogin",
											"0");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Nothing beyond the library's default handling, so CloudisLogin keeps any
						// earlier value.
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		// For request code 10, every denied permission is logged, but only denial of record audio,
		// phone state or external storage opens permissionDialog, once however many of them were
		// denied.
		switch (requestCode) {
		case 10:
			Boolean permissionTag = true;
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults.length > 0 && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				} else {
					if(permissions[i].equals(Manifest.permission.RECORD_AUDIO)||
							permissions[i].equals(Manifest.permission.READ_PHONE_STATE)||
							permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
						permissionTag = false;
					}
					LOG.e("permissions == "+permissions[i]);
				}
			}
			if(!permissionTag){
				permissionDialog();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Reuses the format dialog layout to ask the user to enable permissions; Yes opens this app's
	 * system settings page, and No only closes the dialog.
	 */
	private void permissionDialog(){
		final Dialog mDialog = new Dialog(this,R.style.dialog);
		mDialog.show();
		Window window = mDialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		final LinearLayout prv_background = ( LinearLayout)mDialog.findViewById(R.id.prv_background);
		prv_background.setVisibility(View.VISIBLE);
		Button confirmDialogBtn = (Button) mDialog.findViewById(R.id.custom_dialog_ok_1);
		Button cancelDialogBtn = (Button) mDialog.findViewById(R.id.custom_dialog_cancel_1);
		TextView dialog_warning =(TextView)mDialog.findViewById(R.id.prv_warning);
		TextView formatsd_tv = (TextView)mDialog.findViewById(R.id.dialog_tv);
		confirmDialogBtn.setText(R.string.selnevik_yes);
		cancelDialogBtn.setText(R.string.selnevik_no);
		dialog_warning.setText(R.string.selnevik_reminder);
		formatsd_tv.setText(R.string.selnevik_open_permission);
		formatsd_tv.setTextSize(19);
		cancelDialogBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		confirmDialogBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", getPackageName(), null);
					mIntent.setData(uri);
					startActivity(mIntent);
					mDialog.dismiss();
					
				}
		});
	}
}
