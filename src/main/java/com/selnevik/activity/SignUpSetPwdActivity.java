/*
 * Collects a new password twice for the account named by the launching intent's "email" extra,
 * shows a three-bar strength indicator while it is typed, and sends it to the server once local
 * checks pass. Focus listeners and text watchers keep the two clear buttons, the hint labels, the
 * error line and the Next colour in step with the fields. setPassWord is reached from the Next
 * button or the keyboard Done action; it validates the input and starts sendSetPassword. The
 * asynchronous reply is handled by responseMsg, which on status "200" caches the credentials and
 * opens the next screen chosen by the cache's sign-up flag. The progress dialog opened before the
 * request is closed by the reply handling and again in onStop.
 */
package com.selnevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.SystemUtility;
import com.selnevik.utils.PassWordUtil;
import com.selnevik.utils.SelnevikDialog;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpSetPwdActivity extends BaseActivity {

	private ImageButton signUp_eye;
	
	private boolean isChecked = true;
	
	private ImageView signUpBack;
	private TextView signUpNext;
	
	private TextView signUpPwdTips;
	private EditText signUpPwd;
	private TextView reSignUpTips;
	private EditText reSignUpPwd;
	
	private Intent intent;
	/**
	 * Account email from the launching intent; it is sent as the username and forwarded to the
	 * next screen as its "email" extra.
	 */
	private String email;
	
	/**
	 * pwdDel clears the first field and pwdDel2 the confirmation field; every listener that shows
	 * one of them also hides the other.
	 */
	private ImageButton pwdDel;
	private ImageButton pwdDel2;
	private TextView pwdError;
	/**
	 * Strength indicator: a label plus three bars, of which exactly one is coloured for the
	 * current level.
	 */
	private RelativeLayout pwd_current_rl;
	private TextView pwd_current_ly_tv;
	private View pwd_current_ly_1;
	private View pwd_current_ly_2;
	private View pwd_current_ly_3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.selnevik_activity_sign_up3);
		
		// The starting intent must carry an extras bundle holding "email".
		Bundle bundle = this.getIntent().getExtras();
		email = bundle.getString("email");
		
		findViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Stores this screen in SystemUtility's static activity field on each resume, so the field
		// points at this screen whenever it returns to the foreground.
		SystemUtility.activity=this;
	}
	
	private void findViews(){
		signUpBack = (ImageView) findViewById(R.id.signUpBack);
		signUpNext = (TextView) findViewById(R.id.signUpNext);
		signUpPwdTips=(TextView) findViewById(R.id.signUpPwdTips);
		signUpPwd=(EditText) findViewById(R.id.signUpPwd);
		reSignUpTips=(TextView) findViewById(R.id.reSignUpTips);
		reSignUpPwd=(EditText) findViewById(R.id.reSignUpPwd);
		pwdError=(TextView) findViewById(R.id.selnevik_sinUP_pwd);
		pwd_current_ly_1 = findViewById(R.id.pwd_current_ly_1);
		pwd_current_ly_2 = findViewById(R.id.pwd_current_ly_2);
		pwd_current_ly_3 = findViewById(R.id.pwd_current_ly_3);
		pwd_current_ly_tv = (TextView) findViewById(R.id.pwd_current_ly_tv);
		pwd_current_rl = (RelativeLayout) findViewById(R.id.pwd_current_rl);
		pwdDel = (ImageButton) findViewById(R.id.pwd_delete);
		pwdDel2 = (ImageButton) findViewById(R.id.pwd_delete2);
		pwd_current_rl.setVisibility(View.VISIBLE);
		TextView signUpPage=(TextView) findViewById(R.id.signUpPage);
		// The same cache flag decides in responseMsg whether a successful reply leads to the
		// username step or to SignUpOKActivity.
		if(mApp.getCache().isSignUpEnabled()){
			signUpPage.setText(getString(R.string.selnevik_email_sinup_3of4));
		}else{
			signUpPage.setText(getString(R.string.selnevik_email_sinup_forgat));	
		}
		
				signUpPwdTips.setText(getString(R.string.selnevik_login_signup_password));
				reSignUpTips.setText(getString(R.string.selnevik_email_sinup_confirm));
		
		// Both clear buttons start hidden; the listeners below show them once a field holds text.
		pwdDel.setVisibility(View.GONE);
		pwdDel2.setVisibility(View.GONE);
		
		// This activity is the click listener for all these views, and onClick dispatches on the
		// view id.
		pwdDel.setOnClickListener(this);
		pwdDel2.setOnClickListener(this);
		
		signUpBack.setOnClickListener(this);
		signUpNext.setOnClickListener(this);
		signUpPwd.setOnClickListener(this);
		reSignUpPwd.setOnClickListener(this);
		// Runs on both gaining and losing focus: this field's clear button is shown only when the
		// field holds text, and the other field's button is always hidden.
		signUpPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if(signUpPwd.getText().toString().length()>0){
					pwdDel.setVisibility(View.VISIBLE);				
					
				}else{
					pwdDel.setVisibility(View.GONE);
				}
				
				pwdDel2.setVisibility(View.GONE);
				
			}
		});
		
		signUpPwd.addTextChangedListener(new TextWatcher() {
	            @Override
	            public  void onTextChanged(CharSequence s, int start, int before, int count) {
	            	// An empty field skips the whole block, so the bars keep their last colours;
	            	// only the pwd_delete click resets them.
	            	String pwd = signUpPwd.getText().toString();
	    			if (null != pwd && pwd.length() != 0){
	    				pwdDel.setVisibility(View.VISIBLE);	
	    				pwdDel2.setVisibility(View.GONE);
	    				// Update the strength indicator bars for the current password
	    				String pwdSecurityLevel = PassWordUtil.getPwdSecurityLevel(pwd);
	    				
	    				// Each known level colours one bar: Weak the first, Medium the second,
	    				// Strong the third, and the other two get device_set_top. Any other
	    				// returned string is drawn as Weak.
	    				switch (pwdSecurityLevel) {
						case "Weak":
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

						default:
							pwd_current_ly_tv.setText(getString(R.string.selnevik_login_new_password_weak));
							pwd_current_ly_tv.setTextColor(getResources().getColor(R.color.selnevik_login_pwd_weak));
							pwd_current_ly_1.setBackgroundColor(getResources().getColor(R.color.selnevik_login_pwd_weak));
							pwd_current_ly_2.setBackgroundColor(getResources().getColor(R.color.device_set_top));
							pwd_current_ly_3.setBackgroundColor(getResources().getColor(R.color.device_set_top));
							
							break;
						}
	    			}
	            }

	            @Override
	            public  void beforeTextChanged(CharSequence s, int start,int count, int after) {
	            	
	            }

	            @Override
	            public  void afterTextChanged(Editable s) {
	            	// INVISIBLE rather than GONE keeps the label's space, so the layout does not
	            	// jump. Any edit of the first field hides a previous error message.
	            	if(s.length()>0){
	            		signUpPwdTips.setVisibility(View.VISIBLE);
	            		
	            	}else{
	            		signUpPwdTips.setVisibility(View.INVISIBLE);
	            		
	            	}
	            	pwdError.setVisibility(View.GONE);
	            }
	        });
		
		
		// Mirrors the first field's focus listener, with the roles of the two clear buttons
		// swapped.
		reSignUpPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(reSignUpPwd.getText().toString().length()>0){
					pwdDel2.setVisibility(View.VISIBLE);
					
				}else{
					pwdDel2.setVisibility(View.GONE);
				}
				pwdDel.setVisibility(View.GONE);
			}
		});
		
		reSignUpPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public  void onTextChanged(CharSequence s, int start, int before, int count) {
            	String p1=signUpPwd.getText().toString().trim();
        		String p2=reSignUpPwd.getText().toString().trim();
				if(p1.equals(p2)){
					pwdError.setVisibility(View.GONE);
				}else{
					pwdError.setVisibility(View.GONE);
				}		
            	
            }
            
            @Override
            public  void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            
            @Override
            public  void afterTextChanged(Editable s) {
            	// Here s is the confirmation text after the edit.
            	int length = s.length();
                if(length>0){
                	reSignUpTips.setVisibility(View.VISIBLE);
                	pwdDel.setVisibility(View.GONE);
                	pwdDel2.setVisibility(View.VISIBLE);
                	// Next takes the active colour as soon as both fields have equal length. For
                	// example, with "abc123" in the first field, typing the sixth character here
                	// turns it active. It returns to aw1s_border only when this field is emptied.
                	// The colour has no effect on whether setPassWord runs.
                	if(length == signUpPwd.length()){
                		signUpNext.setTextColor(getResources().getColor(
								R.color.aw1_nc_text_title));
                	}
                }else{
                	reSignUpTips.setVisibility(View.INVISIBLE);
                	signUpNext.setTextColor(getResources().getColor(
							R.color.aw1s_border));
                }
            }
        });
		
		reSignUpPwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done runs the same validation as Next. Returning false leaves the action
				// unconsumed, so the editor's default handling still happens.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					setPassWord();
				}
				return false;
			}

		});	
	}
	
	
	/**
	 * Checks run in this order: first field empty, confirmation empty, fields differ, then
	 * SystemUtility.getIsSpecialPass rejecting the password. The first failing check puts its
	 * message in pwdError and stops. Both values are trimmed, so "abc123 " and "abc123" count as
	 * equal.
	 */
	private void setPassWord() {
		String pw1 = signUpPwd.getText().toString().trim();
		String pw2 = reSignUpPwd.getText().toString().trim();
		if(pw1!=null){
			pw1 = pw1.trim();
		}
		if(pw2!=null){
			pw2 = pw2.trim();
		}
		if (pw1 == null || pw1.equals("")) {
			pwdError.setText(getString(R.string.selnevik_toast_qingshurumima));
			pwdError.setVisibility(View.VISIBLE);
			return;
		} else if (pw2 == null || pw2.equals("")) {
			pwdError.setText(getString(R.string.selnevik_toast_qingzaicishurumima));
			pwdError.setVisibility(View.VISIBLE);
			return;
		} else if (!pw1.equals(pw2)) {
			pwdError.setText(getString(R.string.selnevik_toast_liangcimimashurubuyizhi));
			pwdError.setVisibility(View.VISIBLE);
			return;
		} else if (!SystemUtility.getIsSpecialPass(pw1)) {
			pwdError.setText(getString(R.string.selnevik_toast_qingshuruzhuishao6weimima));
			pwdError.setVisibility(View.VISIBLE);
			return;
		}else {			

			// The dialog is opened before the request and is closed by responseMsg, by onFailure
			// when there is no body, or by onStop.
			SelnevikDialog.showUploading.show(10000);
			sendSetPassword(email, pw1);
		}		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signUpBack:
			this.finish();
			break;
		case R.id.signUpNext:
			setPassWord();
			break;
		// Clearing the text also fires the watchers, which hide the label and the error. The
		// watcher skips empty text, so this branch resets the strength label and bars itself.
		case R.id.pwd_delete:				
			signUpPwd.setText("");
			pwdDel.setVisibility(View.GONE);
			pwd_current_ly_tv.setText("");
			pwd_current_ly_1.setBackgroundColor(getResources().getColor(R.color.device_set_top));
			pwd_current_ly_2.setBackgroundColor(getResources().getColor(R.color.device_set_top));
			pwd_current_ly_3.setBackgroundColor(getResources().getColor(R.color.device_set_top));
			break;
		case R.id.pwd_delete2:
			reSignUpPwd.setText("");
			pwdDel2.setVisibility(View.GONE);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * The key scan finds "status" if present. If it is absent, the getString fallback throws
	 * JSONException, which ends in the generic failure dialog. Any status other than "200" is
	 * passed to SystemUtility.getFailType to choose the dialog text.
	 */
	private void responseMsg(String response, String username, String Password) {
		SelnevikDialog.showUploading.close();
		try {
			JSONObject jsonObj = new JSONObject(response);
			Iterator<?> it = jsonObj.keys();
			String error = null;
			while (it.hasNext()) {
				String keyName = it.next().toString();
				if (keyName.equals("status")) {
					error = jsonObj.getString(keyName);
				}
			}
			if (error == null) {
				error = new JSONObject(response).getString("status");
			}

			if (error.equals("200")) {
				// The credentials are cached before navigating. The same values are passed on as
				// the "email" and "password" extras, which SignUpUserNameActivity reads.
				mApp.getCache().setUsername(username);
				mApp.getCache().setPassword(Password);
				SelnevikDialog.showUploading.close();
				// The flag is true: go to the username step. Otherwise the flow ends at
				// SignUpOKActivity.
				if(mApp.getCache().isSignUpEnabled()){
				this.intent=new Intent(SignUpSetPwdActivity.this,SignUpUserNameActivity.class);
				}else{
					this.intent=new Intent(SignUpSetPwdActivity.this,SignUpOKActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putString("email", username);
				bundle.putString("password", Password);
				intent.putExtras(bundle);
				startActivity(intent);
			}else{					
				SelnevikDialog.showMessageDialog(SystemUtility.getFailType(error));			
			}
						

		} catch (JSONException e) {
			SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
		}

	}
	
	/**
	 * The password is not placed in the URL; it travels in the "dcsn" header as the value returned
	 * by SystemUtility.getCheckType. Both parameters are final so the anonymous handler can
	 * capture them.
	 */
	private void sendSetPassword(final String username, final String Password) {
		String url = SystemUtility.setPw2(username,"");
		AsyncHttpClient client = new AsyncHttpClient();
		MySSLSocketFactory sslSocketFactory = SystemUtility
				.getMySSLSocketFactory();
		client.addHeader("dcsn", SystemUtility.getCheckType(Password));	
		client.setURLEncodingEnabled(true);
		client.setSSLSocketFactory(sslSocketFactory);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// new String(byte[]) decodes with the platform default charset.
				String response = new String(responseBody);

				responseMsg(response, username, Password);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// An error reply that still has a body goes through responseMsg, so the server's
				// own status can choose the message. Without a body a generic failure is shown.
				if (responseBody != null) {
					String response = new String(responseBody);
					responseMsg(response, username, Password);
				} else {
					SelnevikDialog.showUploading.close();
					SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
				}
			}

		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Keeps the progress dialog from staying up after this screen leaves the foreground.
		SelnevikDialog.showUploading.close();
	}
}
