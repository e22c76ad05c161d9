/*
 * Handles the verification-code step for an email passed in the intent. In sign-up mode the code
 * creates the account; otherwise it checks the code for a password reset, and the cache's sign-up
 * flag makes that choice. URLs come from SystemUtility helpers and are fetched by getHttps. Every
 * reply that has a body goes to responseMsg with a type: 1 resend activation, 2 reset password, 3
 * create account, 4 check code. A 60-second countdown locks the resend button; MyCountDownTimer
 * and a self-reposting StartRecordEvent both drive it and share number, isSend and isStartSend.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.SystemUtility;
import com.selnevik.event.StartRecordEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.utils.ToastUtil;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpCodeActivity extends BaseActivity {
	/**
	 * Seconds left in the resend countdown; the timer and the event handler both decrement it, and
	 * it is reset to 60 when a countdown ends or restarts.
	 */
	private int number = 60;
	private ImageView code_del, signUpBack;
	private TextView signUpCodeTips;
	private TextView signUpNext, top_text;
	private Button signUpSend;
	private EditText signUpCode;
	private TextView resend_tv;
	private TextView receive_tv, second_tv;
	private Button sent_btn;
	/**
	 * True when sent_btn may send a new code; set when a countdown ends or when a resend fails
	 * outright while no countdown is running.
	 */
	private boolean isSend;
	/**
	 * True while a countdown is ticking; it stops a failed resend from re-enabling the button
	 * mid-countdown.
	 */
	private boolean isStartSend;
	private long isStartTime;
	private MyCountDownTimer mc;
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is added, so this comes before
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selnevik_activity_sign_up2);
		Bundle bundle = getIntent().getExtras();
		// Every request is keyed to this email, and each send path checks it for null before
		// building a URL.
		email = bundle.getString("email");
		findViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registering here, paired with the unregister in onStop, limits event delivery to while
		// the screen is visible.
		SystemUtility.activity = this;
		/** 注册EventBus **/
		EventBusFactory.getInstance().register(this);
	}

	private void findViews() {
		number = 60;
		signUpBack = (ImageView) findViewById(R.id.signUpBack);
		signUpNext = (TextView) findViewById(R.id.signUpNext);
		top_text = (TextView) findViewById(R.id.top_text);
		signUpCodeTips = (TextView) findViewById(R.id.signUpCodeTips);
		signUpCode = (EditText) findViewById(R.id.signUpCode);
		signUpSend = (Button) findViewById(R.id.signUpSend);
		receive_tv = (TextView) findViewById(R.id.receive);
		resend_tv = (TextView) findViewById(R.id.resend_tv);
		second_tv = (TextView) findViewById(R.id.receive2);
		sent_btn = (Button) findViewById(R.id.sent_btn);
		code_del = (ImageView) findViewById(R.id.code_delete);
		code_del.setVisibility(View.GONE);
		code_del.setOnClickListener(this);
		TextView signPage = (TextView) findViewById(R.id.signUpPage);
		// The same flag later decides whether sends create an account or reset a password.
		if (mApp.getCache().isSignUpEnabled()) {
			signPage.setText(getString(R.string.selnevik_email_sinup_2of4));
		} else {
			signPage.setText(getString(R.string.selnevik_email_sinup_forgat));
		}
		sent_btn.setOnClickListener(this);
		// Starts disabled; only a finished countdown or a failed resend enables it.
		sent_btn.setEnabled(false);
		signUpBack.setOnClickListener(this);
		signUpNext.setOnClickListener(this);
		signUpCode.setOnClickListener(this);
		signUpSend.setOnClickListener(this);
		resend_tv.setOnClickListener(this);
		signUpCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					if (signUpCode.getText().toString().length() > 0) {
						code_del.setVisibility(View.VISIBLE);
					} else {
						code_del.setVisibility(View.GONE);
					}

				}
			}
		});

		signUpCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				top_text.setVisibility(View.INVISIBLE);
				if (signUpCode.getText().toString().length() > 0) {
					code_del.setVisibility(View.VISIBLE);
				} else {
					code_del.setVisibility(View.GONE);
				}


			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int i = s.length();
				if (i > 0) {
					signUpCodeTips.setVisibility(View.VISIBLE);
					// A code of exactly 6 characters turns the Next text to the active color; any
					// other non-zero length leaves the color unchanged.
					if (i == 6) {
						signUpNext.setTextColor(SignUpCodeActivity.this.getResources().getColor(R.color.aw1_nc_text_title));
					}
				} else {
					signUpNext.setTextColor(SignUpCodeActivity.this.getResources().getColor(R.color.aw1s_border));
					signUpCodeTips.setVisibility(View.INVISIBLE);
				}
			}
		});

		signUpCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// The keyboard's Done action submits just like Next; returning false lets the
				// default editor handling go on.
				if (i == EditorInfo.IME_ACTION_DONE) {
					nextCode();
				}
				return false;
			}
		});

		// 倒计时60s,每秒刷新显示
		mc = new MyCountDownTimer(60000, 1000);
		// 60000 ms with one tick every 1000 ms; each tick lowers number and keeps the resend
		// button locked.
		mc.start();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	private void nextCode() {
		String code = signUpCode.getText().toString().trim();
		// Trimming means a whitespace-only entry counts as empty and only shows the toast.
		if (code != null && !code.equals("")) {
			// The progress dialog opened here is closed in responseMsg or on a failure that has no
			// body.
			SelnevikDialog.showUploading.show(50000);
			if (email != null) {
				if (mApp.getCache().isSignUpEnabled()) {
					sendCreateAcc(email, code, 3);
				}else {
					sendCheckVerifyCode(email,code,4);
				}
			}
		} else {
			ToastUtil.showToast(R.string.selnevik_toast_shuruyanzhengma);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.signUpBack:
				finish();
				break;
			case R.id.signUpNext:
				nextCode();
				break;
			case R.id.code_delete:
				signUpCodeTips.setVisibility(View.INVISIBLE);
				signUpCode.setText("");
				break;
			case R.id.signUpSend:
				// Unlike sent_btn, this path is not gated by isSend and sends whenever it is
				// tapped.
				SelnevikDialog.showUploading.show(10000);
				if (email != null) {
					if (mApp.getCache().isSignUpEnabled()) {
						sendResendAct(email, 1);
					}else {
						sendResetPw(email,2);
					}

				}
				break;
			case R.id.sent_btn:
				if (isSend) {
					SelnevikDialog.showUploading.show(10000);
					if (email != null) {
						if (mApp.getCache().isSignUpEnabled()) {
							sendResendAct(email, 1);
						}else {
							sendResetPw(email,2);
						}

					}
					// Clearing isSend and disabling the button before the reply arrives stops a
					// second tap from sending twice.
					isSend = false;
					sent_btn.setEnabled(false);
				}
				break;
		}
	}

	private void sendCreateAcc(String username, String code, int type) {
		String u_createAcc = SystemUtility.uCreateAcc2(username, code);
		getHttps(u_createAcc, type);
	}

	private void sendCheckVerifyCode(String username, String code, int type) {
		String u_createAcc = SystemUtility.checkVerifyCode2(username, code);
		getHttps(u_createAcc, type);
	}
	private void sendResetPw(String email, int type){
		String u_resetPw = SystemUtility.resetPw2(email);
		getHttps(u_resetPw, type);
	}

	private void sendResendAct(String username, final int type) {
		String u_getVerifyCode = SystemUtility.uResendAct2(username);
		getHttps(u_getVerifyCode, type);
	}

	private void getHttps(String getUrl, final int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		MySSLSocketFactory mySSLSocketFactory = SystemUtility.getMySSLSocketFactory();
		client.setSSLSocketFactory(mySSLSocketFactory);
		client.get(getUrl, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int responseCode, Header[] head, byte[] recive) {
				// Decoded with the platform default charset.
				String result = new String(recive);
				responseMsg(result, type);
			}

			@Override
			public void onFailure(int responseCode, Header[] head, byte[] recive, Throwable error) {
				// A failure that still carries a body goes through responseMsg like a success, so
				// the server status in it is reported.
				if (recive != null) {
					String result = new String(recive);
					responseMsg(result, type);
				} else {
					SelnevikDialog.showUploading.close();
					SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
					// Only resend types (1 or 2) re-enable the button, and only when no countdown
					// is running, so the user can retry.
					if ((type == 1 || type == 2) && !isStartSend) {
						isSend = true;
						sent_btn.setEnabled(true);
					}
				}
			}
		});

	}

	private void responseMsg(String result, int i) {
		String status = null;
		SelnevikDialog.showUploading.close();
		try {
			Log.e("sign-----------","------------>"+result+"------->"+i);
			JSONObject jo = new JSONObject(result);
			// Scans the keys for "status"; if it is missing, the getString below throws
			// JSONException and the catch shows the generic failure.
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				if (key.equals("status")) {
					status = jo.getString(key);
				}
			}

			if (status == null) {
				JSONObject jo1 = new JSONObject(result);
				status = jo1.getString("status");
			}
			// A 200 on a resend restarts the countdown from 60; for example, a type 2 reply
			// {"status":"200"} shows the sent toast and restarts the timer.
			if ((status != null && status.equals("200")) && (i == 1 ||i == 2)) {
				Log.i("send", "------------senf-" + status);
				ToastUtil.showToast(getString(R.string.selnevik_toast_codesendok));
				mc.cancel();
				number = 60;
				mc.start();
			} else if (status.equals("201") || (status.equals("200") && ((i == 4 || i == 3)))) {
				SelnevikDialog.showUploading.close();
				Intent i2 = new Intent(SignUpCodeActivity.this, SignUpSetPwdActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("email", email);
				i2.putExtras(bundle);
				startActivity(i2);
				// Resets the countdown display and unlocks the resend button for when the user
				// comes back to this screen.
				number = 60;
				resend_tv.setText(number + "");
				isSend = true;
				sent_btn.setClickable(true);
				sent_btn.setBackgroundResource(R.drawable.bg_item);
			} else if (status.equals("463")) {
				ToastUtil.showToast(R.string.selnevik_email_sinup);
			} else {
				// Any other status is turned into a message by getFailType.
				SelnevikDialog.showMessageDialog(SystemUtility.getFailType(status));
			}
		} catch (JSONException e) {
			SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
		}
	}

	// 定义一个倒计时的内部类
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// At the end of the countdown, number returns to 60 and the resend button is unlocked.
			number = 60;
			resend_tv.setText("60");
			isSend = true;
			isStartSend = false;
			sent_btn.setEnabled(true);
			sent_btn.setClickable(true);
			sent_btn.setBackgroundResource(R.drawable.bg_item);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("MainActivity", millisUntilFinished + "");
			receive_tv.setText(R.string.selnevik_email_sinup_receive1);
			isStartSend = true;
			// Each tick lowers number by one and shows it, and keeps the button locked and styled
			// as waiting.
			number--;
			second_tv.setVisibility(View.VISIBLE);
			resend_tv.setText(number + "");
			sent_btn.setClickable(false);
			sent_btn.setBackgroundResource(R.drawable.bg_item_re);
		}
	}

	/**
	 * Each event lowers number by one and reposts itself after 1000 ms until number reaches 0,
	 * then resets to 60 and unlocks resend; for example, number 2 goes to 1 and reposts, and the
	 * next event reaches 0 and resets.
	 */
	public void onEventMainThread(StartRecordEvent event) {
		TextView second_time = event.getTimingView();
		signUpSend.setVisibility(View.GONE);
		receive_tv.setVisibility(View.VISIBLE);
		resend_tv.setVisibility(View.VISIBLE);
		number--;
		if (number == 0) {
			number = 60;
			resend_tv.setText("60");
			isSend = true;
			isStartSend = false;
			sent_btn.setClickable(true);
			sent_btn.setBackgroundResource(R.drawable.bg_item);
		} else {
			isStartSend = true;
			resend_tv.setText(number + "");
			sent_btn.setClickable(false);
			sent_btn.setBackgroundResource(R.drawable.bg_item_re);
			/** 1秒后执行 **/
			EventBusFactory.getInstance().postDelayed(new StartRecordEvent(second_time), 1000L);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Records the time the screen stopped, but only while a countdown is running.
		if (isStartSend) {
			isStartTime = System.currentTimeMillis();
		}
		// Closes the progress dialog so it does not outlive the visible screen.
		SelnevikDialog.showUploading.close();
		/** 停止注册EventBus **/
		EventBusFactory.getInstance().unregister(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops onTick and onFinish from touching views after the activity is
		// destroyed.
		mc.cancel();
		finish();
		
	}

}
