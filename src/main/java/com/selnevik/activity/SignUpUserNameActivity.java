/*
 * Asks for a display name after the password step and sends it to the server, using the "email"
 * and "password" extras from the previous screen. The Next button or the keyboard Done action
 * calls nextName, which rejects a blank name and caches a non-blank one as the nickname. nextName
 * then opens the progress dialog and calls sendUserStatusInfo. The reply goes to responseMsg:
 * status "200" opens SignUpPhotoActivity with the same two extras, and any other status or an
 * unparsable body shows a failure dialog.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.SystemUtility;
import com.selnevik.utils.ByteLimitWatcher;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpUserNameActivity extends BaseActivity {
	private ImageView signUpBack;
	private TextView signUpNext;
	
	private TextView signUpUserNameTips;
	private EditText signUpUserName;
	private ImageView editUserName_del;
	
	private String email;
	/**
	 * Password from the previous step; it is sent as the token argument of sendUserStatusInfo.
	 */
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selnevik_activity_sign_up4);
		Bundle bundle = this.getIntent().getExtras();
		email = bundle.getString("email");
		password = bundle.getString("password");
		findViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SystemUtility.activity=this;
	}
	
	private void findViews(){
		signUpBack = (ImageView) findViewById(R.id.signUpBack);
		signUpNext = (TextView) findViewById(R.id.signUpNext);
		signUpUserNameTips=(TextView) findViewById(R.id.signUpUserNameTips);
		signUpUserName=(EditText) findViewById(R.id.signUpUserName);
		// Registered before the colour watcher below, so it sees each edit first, because TextView
		// notifies watchers in the order they were added.
		ByteLimitWatcher watcher=new ByteLimitWatcher(signUpUserName);
		signUpUserName.addTextChangedListener(watcher);
		editUserName_del = (ImageView) findViewById(R.id.editUserName_del);
		signUpBack.setOnClickListener(this);
		signUpNext.setOnClickListener(this);		
		editUserName_del.setOnClickListener(this);
		// The clear button stays hidden until the field itself is tapped (see onClick), and then
		// stays visible even when the field is empty.
		editUserName_del.setVisibility(View.GONE);
		signUpUserName.setOnClickListener(this);
		
		signUpUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public  void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public  void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            
            @Override
            public  void afterTextChanged(Editable s) {
                // Next is coloured active and the tip is shown only while the field holds text.
                // INVISIBLE keeps the tip's space.
                if(s.length()>0){
                	signUpNext.setTextColor(getResources().getColor(
							R.color.aw1_nc_text_title));
                	signUpUserNameTips.setVisibility(View.VISIBLE);
                }else{
                	signUpNext.setTextColor(getResources().getColor(
							R.color.aw1s_border));
                	signUpUserNameTips.setVisibility(View.INVISIBLE);
                }
                
            }
        });
		
		signUpUserName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					nextName();
				}
				return false;
			}});	
	}
	
	
	private void nextName() {
		String name = signUpUserName.getText().toString().trim();
		// A name that is blank after trimming only shows a toast and sends nothing.
		if(name==null||name.equals("")){
			ToastUtil.showToast(R.string.selnevik_toast_qingshuruyonghuming);	
		}else{
			// The nickname is cached before the request and written again in onSuccess.
			mApp.getCache().setUserNickname(name);
			String n=name.trim();
			SelnevikDialog.showUploading.show(10000);
			sendUserStatusInfo(email, password,n);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.signUpBack:
			this.finish();
			break;
		case R.id.signUpNext:
			nextName();
			break;
		case R.id.signUpUserName:
			editUserName_del.setVisibility(View.VISIBLE);
			break;
		case R.id.editUserName_del:
			signUpUserName.setText("");
			break;
		default:
			break;
		}
	}

	
	/**
	 * The token is used to build the URL and is also sent as the "dcsn" header after UTF-8
	 * URL-encoding. If encoding throws, the raw token is sent instead.
	 */
	private void sendUserStatusInfo(String userName,String token,String nickName){
		String url=SystemUtility.userStatusInfo2(userName,token, nickName);
		AsyncHttpClient client = new AsyncHttpClient();
		MySSLSocketFactory sslSocketFactory = SystemUtility.getMySSLSocketFactory();
		String encode = token;
		try {
			encode=URLEncoder.encode(token,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		client.addHeader("dcsn", encode);		
		client.setURLEncodingEnabled(true);
		client.setSSLSocketFactory(sslSocketFactory);
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String response = new String(responseBody);
				// The nickname is read from the field again at reply time, so text edited while
				// the request was pending is the value that gets cached.
				mApp.getCache().setUserNickname(signUpUserName.getText().toString().trim());
				responseMsg(response);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					String response = new String(responseBody);
					responseMsg(response);
				} else {
					SelnevikDialog.showUploading.close();
					SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
				}
			}

			
		});
			
	}
	
	/**
	 * Follows the same pattern as the password screen: a body without "status" makes getString
	 * throw, which ends in the generic dialog. Every branch closes the progress dialog before
	 * moving on or showing a message.
	 */
	private void responseMsg(String response) {
		
		try {
			JSONObject jsonObj = new JSONObject(response);
			Iterator<?> it = jsonObj.keys();
			String error=null;
			while (it.hasNext()) {
				String keyName = it.next().toString();
				
				if (keyName.equals("status")) {
					error = jsonObj.getString(keyName);
				}
			}
			if(error==null){
				error=new JSONObject(response).getString("status");
			}		
			if (error.equals("200")) {
				SelnevikDialog.showUploading.close();
				Intent intent = new Intent(SignUpUserNameActivity.this, SignUpPhotoActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("email", email);
				bundle.putString("password", password);
				intent.putExtras(bundle);
				startActivity(intent);
				
			}else{
				SelnevikDialog.showUploading.close();
				SelnevikDialog.showMessageDialog(SystemUtility.getFailType(error));				
			}
			
					
		} catch (JSONException e) {
			SelnevikDialog.showUploading.close();
			SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	protected void onStop() {
		// Closes the progress dialog whenever this screen stops, even if the request is still
		// pending.
		super.onStop();
		SelnevikDialog.showUploading.close();
	}
}
