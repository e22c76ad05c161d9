/*
 * Lets the user add an email address for push messages in two steps: ask the server to email a
 * verification code, then send the address together with that code. The send and add buttons check
 * the input, show the uploading dialog and issue an HTTP GET whose path is built by SystemUtility
 * from the cached account, the new address and the device id. Every reply body goes to
 * responseMsg, which reads its "status" and either shows a message, starts the one-minute resend
 * countdown or leaves the page. The isSend flag, the countdown timer and the number field together
 * keep the send button from issuing a new code request while one is pending or counting down.
 */
package com.selnevik.aw1fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import com.selnevik.SystemUtility;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.Log;
import com.selnevik.utils.SelnevikDialog;
import com.selnevik.utils.ToastUtil;

import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AW1AddEmailFragment extends SelnevikBaseFragment implements View.OnClickListener{
	private View view;
	private EditText email_edit,emailCode_edit;
	private Button sendEmailCode_btn,sendAddEmail_btn;
	/**
	 * Resend countdown; it is created once in initView, started only after a successful code
	 * request and cancelled in onDestroy.
	 */
	private MyCountDownTimer mc;
	private ImageView email_cloes,code_cloes;
	private int number;//定义一分钟重新发送邮件验证码
	private String userEmail,deviceId; 
	/**
	 * Gate for the send button; true means a new code request may be sent.
	 */
	private boolean isSend=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null root, so any layout params on its root element are
		// not applied.
		view = inflater.inflate(R.layout.aw1_fragment_set_addemail,null);
		initView();
		initActionTitle();
		// The account and device id are read once here and are reused in both request paths.
		userEmail=mApp.getCache().getUsername();
		deviceId=mApp.getCache().getAW1Gid();
		return view;
	}



	@Override
	public void onResume() {
		super.onResume();
	}

	private void initActionTitle() {
		RelativeLayout titler = (RelativeLayout)getActivity().findViewById(R.id.action_title_background);
		ImageButton localImageButton = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		ImageButton rightImageButton =(ImageButton) getActivity().findViewById(R.id.action_right_right_image);
		rightImageButton.setOnClickListener(this);
		TextView title_TextView = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		title_TextView.setVisibility(View.VISIBLE);
		title_TextView.setTextColor(getResources().getColor(R.color.white));
		title_TextView.setText(R.string.ip116_push_add_email);
		localImageButton.setImageResource(R.drawable.aw1s_back);
		localImageButton.setColorFilter(getResources().getColor(R.color.white));
		rightImageButton.setVisibility(View.GONE);
	}

	private void initView() {
		email_edit=(EditText) view.findViewById(R.id.add_email_et);
		emailCode_edit=(EditText) view.findViewById(R.id.number_code_et);
		email_cloes=(ImageView) view.findViewById(R.id.email_del);
		sendEmailCode_btn=(Button) view.findViewById(R.id.send_btn);
		sendAddEmail_btn=(Button) view.findViewById(R.id.send_add_email_btn);
		code_cloes=(ImageView) view.findViewById(R.id.code_del);
		// Runs for 60 s in total, ticking about once per second, which matches the 60 that number
		// is reset to.
		mc = new MyCountDownTimer(60000, 1000);
		sendAddEmail_btn.setOnClickListener(this);
		sendEmailCode_btn.setOnClickListener(this);
		email_cloes.setOnClickListener(this);
		code_cloes.setOnClickListener(this);
		// Each field's clear icon is shown only while that field has focus.
		email_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					email_cloes.setVisibility(View.VISIBLE);
				}else {
					email_cloes.setVisibility(View.GONE);
				}
			}			
		});
		emailCode_edit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					code_cloes.setVisibility(View.VISIBLE);
				}else {
					code_cloes.setVisibility(View.GONE);
				}
			}			
		});
		emailCode_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
            @Override  
            public boolean onEditorAction(TextView v, int actionId,  
                    KeyEvent event) {  
                // On the keyboard's Done key, the code field's clear icon is hidden and the
                // keyboard is closed; email_edit's token works because both fields are in the same
                // window.
                if (actionId == EditorInfo.IME_ACTION_DONE) {  
                	code_cloes.setVisibility(View.GONE);
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
                    imm.hideSoftInputFromWindow(email_edit.getWindowToken(), 0);  
                }  
                 // Returning false leaves the Done event to the field's own default handling as
                 // well.
                 return false;  
            }  
        });
	}
	@Override
	public boolean onBack() {
		// The fragment pops itself and then lets the base class report the result.
		getFragmentManager().popBackStack();
		return super.onBack();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_menuAndback:
			getFragmentManager().popBackStack();
			break;
		case R.id.send_btn:
			// After a code request, isSend stays false until the request fails, the countdown
			// finishes or an add succeeds, so repeated taps send nothing.
			if (!isSend) {
				return;
			}
			String eMail =email_edit.getText().toString();
			if (eMail==null||eMail.equals("")) {
				ToastUtil.showToast(getString(R.string.selnevik_toast_enteremail));
				return;
			}
			if (!SystemUtility.isCheckEmail(eMail)) {
				ToastUtil.showToast(getString(R.string.selnevik_toast_youxianggeshibuzhengque));
				return;

			}
			// The dialog is shown before the request is made, and responseMsg closes it when a
			// parsed reply comes back.
			SelnevikDialog.showUploading.show(10000);
			sendEmailCode(eMail, 1);
			// The request runs asynchronously, so the flag is already false by the time any of its
			// callbacks run.
			isSend=false;
			break;
		case R.id.send_add_email_btn:
			// Only the code is trimmed; the address is checked exactly as typed.
			String emailCode =emailCode_edit.getText().toString().trim();
			String eMail1 =email_edit.getText().toString();
			if (eMail1==null||eMail1.equals("")) {
				ToastUtil.showToast(getString(R.string.selnevik_toast_enteremail));
				return;
			}else if (!SystemUtility.isCheckEmail(eMail1)) {
				ToastUtil.showToast(getString(R.string.selnevik_toast_youxianggeshibuzhengque));
				return;
			}else if (emailCode==null||emailCode.equals("")) {
				ToastUtil.showToast(R.string.selnevik_toast_shuruyanzhengma);
				return;
			}
			// The add request gets a longer dialog time than the code request.
			SelnevikDialog.showUploading.show(50*1000);
			sendEmailCodeAdd(eMail1, emailCode, 2);
			break;
		case R.id.email_del:
			email_edit.setText("");
			break;
		case R.id.code_del:
			emailCode_edit.setText("");
			break;
		default:
			break;
		}
	}
	private void sendEmailCode(String mail,final int type ) {
		String path=SystemUtility.sendEmailCode(userEmail, mail, deviceId, "dc");
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// An empty success body opens the send button again without closing the dialog or
				// showing a message.
				if (responseBody == null) {
					isSend=true;
					return;
				}
				String login_Responese;
				try {
					login_Responese = new String(responseBody);
					responseMsg(login_Responese, type);
				} catch (Throwable e) {
					throw e;
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Error replies that carry a body are still parsed, since the status inside them
				// decides the message shown. With no body, only the send button is opened again.
				if (responseBody != null) {

			
					String login_Responese;
					try {
						login_Responese = new String(responseBody);
						responseMsg(login_Responese, type);
					} catch (Throwable e) {
						throw e;
					}
				} else {
					isSend=true;
				}
			}


		});
	}
	/**
	 * Sends the address and the typed code to be added; unlike the code request, its handlers
	 * never change isSend themselves.
	 */
	private void sendEmailCodeAdd(String mail,String code,final int type ) {
		String path=SystemUtility.sendAddPushEmail(userEmail, mail, deviceId, code);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(path, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if (responseBody == null) {
					return;
				}
				String login_Responese;
					login_Responese = new String(responseBody);
					responseMsg(login_Responese, type);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					String login_Responese;
						login_Responese = new String(responseBody);
						responseMsg(login_Responese, type);
				}
			}


		});
	}
	/**
	 * Parses the JSON reply and acts on its top-level "status" string. Type 1 is the code request
	 * from the send button and type 2 is the add request. The uploading dialog is closed first, so
	 * every reply that reaches here ends it; a reply that comes after the page was left does
	 * nothing more.
	 */
	private void responseMsg(String msg , int type) {
		SelnevikDialog.showUploading.close();
		if (getActivity() == null) {
			return;
		}
		try {
			try {
				JSONObject obj = new JSONObject(msg);
				@SuppressWarnings("unchecked")
				Iterator<String> keys = obj.keys();
				// The loop picks the top-level "status" value if present; if it is missing, the
				// second getString throws JSONException, which the catch below handles.
				String code = null;
				while (keys.hasNext()) {
					String next = keys.next().toString();
					if (next.equals("status")) {//查找顶层的status字段
						code = obj.getString(next);
					}
				}
				if (code == null) {
					JSONObject lisJsonObject = new JSONObject(msg);
					code=lisJsonObject.getString("status");
				}
				// A code request that is not answered 200 starts no countdown, so the send button
				// is opened again here.
				if (type == 1 && !code.equals("200")) {
					isSend = true;
				}
				// Example: status "200" on a code request shows the sent toast, sets number to 60
				// and starts the countdown, which keeps isSend false for the next minute.
				if (code.equals("200")&&type==1) {
					Log.i("send", "------------senf-"+code);
					ToastUtil.showToast(getString(R.string.selnevik_toast_codesendok));
					number=60;
					mc.start();
				} else if(code.equals("201")||(code .equals("200")&&type==2)) {
					getFragmentManager().popBackStack();
						number=60;
						sendEmailCode_btn.setText(getString(R.string.selnevik_email_sinup_send));
						isSend=true;
				}else if (code.equals("463")) {
					ToastUtil.showToast(R.string.selnevik_email_sinup);
				}else {
					// Any other status is turned into a message by SystemUtility.getFailType.
					SelnevikDialog.showMessageDialog(SystemUtility.getFailType(code));
				}
			} catch (JSONException e1) {
				// A reply that is not JSON or has no status opens the send button again after a
				// code request and shows the failure dialog.
				if (type == 1) {
					isSend = true;
				}
				SelnevikDialog.showMessageDialog(SystemUtility.getFailType(""));
			}
		} catch (Throwable e) {
			throw e;
		}
	}
	
	
	
	
	
	
	
	/**
	 * Inner class, so its callbacks change the fragment's button, number and isSend directly.
	 */
	class MyCountDownTimer extends CountDownTimer {
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the minute ends, the send button gets back its first text and normal
			// background, and new requests are allowed.
			number=60;
			sendEmailCode_btn.setText(getString(R.string.selnevik_email_sinup_send));
			isSend=true;
			sendEmailCode_btn.setBackground(getResources().getDrawable(R.drawable.bg_item));
		}
		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("MainActivity", millisUntilFinished + "");
			sendEmailCode_btn.setBackground(getResources().getDrawable(R.drawable.bg_item_re));
			// number is decremented before it is shown, so with number reset to 60 the first tick
			// reads "(59)".
			number--;
			sendEmailCode_btn.setText(getString(R.string.ip116_push_email_resend)+"("+number+")");
		}
	

	}
	@Override
	public void onStop() {
		super.onStop();
		
	}
	@Override
	public void onDestroy() {
		// The timer is cancelled so that no tick or finish callback touches the button after the
		// fragment is destroyed.
		if(mc!=null){
			mc.cancel();		
		}
		super.onDestroy();
	}
	
}
