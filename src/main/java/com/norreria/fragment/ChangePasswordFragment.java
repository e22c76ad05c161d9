/*
 * Lets the user change the account password with three fields (old, new, confirm), each with live
 * hints and a clear button, plus a confirm button in the shared title bar. That button validates
 * the input and sends the request through AMpubReq. The result comes back later as a String on the
 * LiveDataBus key "AM_key_change_pwd". The observer is registered in onResume and removed in
 * onStop, so results only arrive while the screen is shown. On "200" the cached password is
 * replaced with the value saved in cNEW_PWD and the screen is popped; any other code shows a
 * failure message.
 */
package com.norreria.fragment;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.SelnevikDialog;
import com.norreria.ToastUtil;
import com.norreria.aw1Ctrl;
import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;

public class ChangePasswordFragment  extends AccountBaseFragment {

	private View               view;
	private EditText           oldPwd , newPwd, conNewPwd;
	private Button             changpwdBtn,delpwdBtn;
	private TextView           oldPwdHint , oldpwd_tv, newPwdHint , pwdResult, conPwdHint ,conPwdResult;
	private ImageButton        pwdDel1,pwdDel2,pwdDel3;
	private boolean            isChecked = false;
	private FragmentManager    ftm;
	/**
	 * Latest trimmed text of the new-password field. The new-password watcher writes it and the
	 * confirm watcher reads it; the local of the same name in onClick hides this field there.
	 */
	private String             newPwdStr;
	/**
	 * The new password from the last request sent, kept so the observer can store it in the cache
	 * on success.
	 */
	private String cNEW_PWD;

	private static final LogCtrl LOG = LogCtrl.getLog();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selnevik_frag_changepassword, null);
		// Used both by the close button and by the observer to pop this screen.
		ftm = getFragmentManager();
		initActionTitle();
		initView();
		hideMainBottom();

		return view;
	}

	private void onLiveDataEventRemove() {
		LiveDataBus.get("AM_key_change_pwd", String.class).removeObserver(changePwdObserver);
	}

	private void onLiveDataEventForever() {
		// observeForever is not tied to a lifecycle, so only the matching removal in onStop stops
		// callbacks.
		LiveDataBus.get("AM_key_change_pwd", String.class).observeForever(changePwdObserver);
	}

	private Observer<String> changePwdObserver = new Observer<String>() {
		@Override
		public void onChanged(@Nullable String data) {
			LOG.d("changePwdObserver "  + data);
			// Any non-null result closes the uploading dialog that onClick opened.
			if(data != null) {
				SelnevikDialog.showUploading.close();
				// Only the exact string "200" counts as success and leads to the cache update and
				// the pop.
				if(data.equals("200")) {
					ToastUtil.showToast(getActivity(),getString(R.string.selnevik_toast_mimaxiugaichenggong));
					aw1Ctrl.getCache().setPassword(cNEW_PWD);
					ftm.popBackStack();
				} else {
					// On failure, if the new-password field equals the cached current password,
					// the code "464" message is shown instead of the one for the received code.
					// For example, with cached "abc123", typed new "abc123" and result "400", the
					// 464 message is shown.
					if(newPwd.getText().toString().trim().equals(aw1Ctrl.getCache().getPassword())){
						SelnevikDialog.showMessageDialog(getActivity(),aw1Ctrl.getFailType(getContext(),"464"));
					}

					else
						SelnevikDialog.showMessageDialog(getActivity(),aw1Ctrl.getFailType(getActivity(),data));

				}


			}
		}
	};

	//标题
	private void initActionTitle() {
		RelativeLayout relativeLayout = (RelativeLayout) getActivity()
				.findViewById(R.id.action_title_background);
		relativeLayout.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));
		ImageButton ib = (ImageButton) getActivity().findViewById(
				R.id.action_menuAndback);
		ib.setImageResource(R.drawable.selnevik_act_icon_x);
		TextView tv = (TextView) getActivity().findViewById(
				R.id.action_center_title_name);
		tv.setText(getString(R.string.selnevik_main_left_accout_change));
		ImageButton ibImage = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
		tv.setVisibility(View.VISIBLE);
		ib.setOnClickListener(this);
		ibImage.setOnClickListener(this);
		ibImage.setVisibility(View.VISIBLE);
		ibImage.setImageResource(R.drawable.selnevik_ic_ok);
	}

	/**
	 * Exact comparison of the untrimmed old-password text with the cached password; the listeners
	 * use it to show or hide oldpwd_tv.
	 */
	private boolean checkOldPwd(){
		String oldPassword = aw1Ctrl.getCache().getPassword();
		if(oldPwd.getText().toString().equals(oldPassword)){
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.action_menuAndback) {
			ftm.popBackStack();
		} else if (id == R.id.action_right_right_image) {
			// The old and new passwords are trimmed but the confirm text is not, so a confirm
			// entry of "abc123 " fails to match a new password of "abc123".
			String oldPwdStr = oldPwd.getText().toString().trim();
			if (oldPwdStr == null || oldPwdStr.equals("")) {
				ToastUtil.showToast(getActivity(), R.string.selnevik_toast_qingshurumima);
				return;
			}

			String newPwdStr = newPwd.getText().toString().trim();
			if (newPwdStr == null || newPwdStr.equals("")) {
				// An empty new password returns without any toast.
				return;
			}

			String conNewPwdStr = conNewPwd.getText().toString();
			if (newPwdStr == null || newPwdStr.equals("")) {
				return;
			}

			if (!newPwdStr.equals(conNewPwdStr)) {
				ToastUtil.showToast(getActivity(), R.string.selnevik_toast_liangcimimashurubuyizhi);
				return;
			}

			// Runs on the confirm text, which at this point equals the trimmed new password.
			if (!FCI.getIsSpecialPass(conNewPwdStr)) {
				ToastUtil.showToast(getActivity(), R.string.selnevik_toast_qingshuruzhuishao6weimima);
				return;
			}

			final String userName = aw1Ctrl.getCache().getUsername();

			// Sends only when the cached username is non-empty; the dialog opens after sending and
			// the observer closes it.
			if(!userName.isEmpty()) {
				this.sendChangePassword(userName, oldPwdStr, newPwdStr);
				SelnevikDialog.showUploading.show(getActivity(), 10000);
			}
		} else if (id == R.id.pwd_delete1) {
			// Each clear button empties its own field and hides that field's hint and result text.
			oldPwdHint.setVisibility(View.GONE);
			oldPwd.setText("");
			oldpwd_tv.setVisibility(View.GONE);
		} else if (id == R.id.pwd_delete2) {
			newPwdHint.setVisibility(View.GONE);
			newPwd.setText("");
			pwdResult.setVisibility(View.GONE);
		} else if (id == R.id.pwd_delete3) {
			conPwdHint.setVisibility(View.GONE);
			conNewPwd.setText("");
			conPwdResult.setVisibility(View.GONE);
		}
	}


	// 初始化view
	private void initView() {

		oldPwdHint          = (TextView) view.findViewById(R.id.oldpwd_hint);
		oldPwd              = (EditText) view.findViewById(R.id.oldPwdEditText);
		oldpwd_tv           =(TextView) view.findViewById(R.id.oldpwd_tv);
		newPwdHint          = (TextView) view.findViewById(R.id.signUpPwdTips);
		newPwd              = (EditText) view.findViewById(R.id.newPwdEditText);
		pwdResult           =(TextView) view.findViewById(R.id.pwd_result);
		conPwdHint          = (TextView) view.findViewById(R.id.confirm_hint);
		conNewPwd           = (EditText) view.findViewById(R.id.conNewPwdEditText);
		conPwdResult        =(TextView) view.findViewById(R.id.confirm_result_hint);

		pwdDel1             = (ImageButton) view.findViewById(R.id.pwd_delete1);
		pwdDel2             = (ImageButton) view.findViewById(R.id.pwd_delete2);
		pwdDel3             = (ImageButton) view.findViewById(R.id.pwd_delete3);

		// Start state: the old-password hint, all result texts and all clear buttons are hidden,
		// and the text watchers reveal them as input arrives.
		oldPwdHint.setVisibility(View.GONE);
		oldpwd_tv.setVisibility(View.GONE);
		pwdResult.setVisibility(View.GONE);
		conPwdResult.setVisibility(View.GONE);
		pwdDel1.setVisibility(View.GONE);
		pwdDel2.setVisibility(View.GONE);
		pwdDel3.setVisibility(View.GONE);

		pwdDel1.setOnClickListener(this);
		pwdDel2.setOnClickListener(this);
		pwdDel3.setOnClickListener(this);

		//Listener
		oldPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (oldPwd.getText().toString().length() > 0) {
						pwdDel1.setVisibility(View.VISIBLE);
					}
				} else {
					pwdDel1.setVisibility(View.GONE);
				}
			}
		});
		oldPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// The hint shows while the field has text. Any edit also hides the
				// wrong-old-password message until the next check.
				if (oldPwd.getText().toString().length() > 0) {
					oldPwdHint.setVisibility(View.VISIBLE);

				} else {
					oldPwdHint.setVisibility(View.GONE);
					pwdDel1.setVisibility(View.GONE);
				}
				oldpwd_tv.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0 ) {
					pwdDel1.setVisibility(View.VISIBLE);
				} else {
					pwdDel1.setVisibility(View.GONE);
				}
			}
		});

		final View viewContext = view;
		oldPwd.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// Only DONE hides the keyboard, but the old-password check runs for every editor
				// action; returning false leaves the default action in place.
				if(actionId == EditorInfo.IME_ACTION_DONE)
				{
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(viewContext.getWindowToken(),0);
				}
				if(!checkOldPwd()){
					oldpwd_tv.setVisibility(View.VISIBLE);
				}else{
					oldpwd_tv.setVisibility(View.GONE);
				}
				return false;
			}
		});

		newPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining or losing focus on the new field re-checks the old password, so a
				// mismatch shows as soon as the user moves on.
				if(!checkOldPwd()){
					oldpwd_tv.setVisibility(View.VISIBLE);
				}else{
					oldpwd_tv.setVisibility(View.GONE);
				}
				if(hasFocus) {
					if (newPwd.getText().toString().length() > 0) {
						pwdDel2.setVisibility(View.VISIBLE);
					}
				} else {
					pwdDel2.setVisibility(View.GONE);
				}
			}
		});
		newPwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (newPwd.getText().toString().length() > 0) {
					newPwdHint.setVisibility(View.VISIBLE);
				} else {
					newPwdHint.setVisibility(View.GONE);
					pwdDel2.setVisibility(View.GONE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					pwdDel2.setVisibility(View.VISIBLE);
					String newPwdStr = newPwd.getText().toString();
					// Warns when the text is under 6 characters or is not only ASCII letters and
					// digits. For example, "abc12" and "abc12!" show the warning and "abc123"
					// hides it.
					if ( newPwdStr.length() < 6 || !isLetterOrDigit(newPwdStr) ) {
						pwdResult.setVisibility(View.VISIBLE);
					}else{
						pwdResult.setVisibility(View.GONE);
					}
				} else {
					pwdDel2.setVisibility(View.GONE);
					pwdResult.setVisibility(View.GONE);
				}

				// Refreshes the field that the confirm watcher compares against.
				newPwdStr = newPwd.getText().toString().trim();


			}
		});


		conNewPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Same old-password re-check as on the new-password field.
				if(!checkOldPwd()){
					oldpwd_tv.setVisibility(View.VISIBLE);
				}else{
					oldpwd_tv.setVisibility(View.GONE);
				}
				if (hasFocus) {
					if (conNewPwd.getText().toString().length() > 0) {
						pwdDel3.setVisibility(View.VISIBLE);
					}
				} else {
					pwdDel3.setVisibility(View.GONE);
				}
			}
		});
		conNewPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (conNewPwd.getText().toString().length() > 0) {
					conPwdHint.setVisibility(View.VISIBLE);
					pwdDel3.setVisibility(View.VISIBLE);
				} else {
					conPwdHint.setVisibility(View.GONE);
					pwdDel3.setVisibility(View.GONE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String conPwdStr = conNewPwd.getText().toString();
				// newPwdStr stays null until the new field is first edited, so any confirm text
				// shows the mismatch until then. On a match the clear button is hidden, even
				// though onTextChanged has just shown it.
				if (TextUtils.equals(newPwdStr, conPwdStr)) {
					conPwdResult.setVisibility(View.GONE);
					pwdDel3.setVisibility(View.GONE);
				} else {
					conPwdResult.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Returns true only for a non-empty string made up entirely of a-z, A-Z and 0-9. The regex
	 * demands that, and the loop needs at least one character accepted by
	 * Character.isLetterOrDigit. So "" gives false, "ab1" gives true and "ab_1" gives false.
	 */
	public static boolean isLetterOrDigit(String str) {
		String regex = "^[a-zA-Z0-9" + "]+$";
		boolean flag = false;
		for (int i = 0; i < str.length(); i++) {
			if (Character.isLetterOrDigit(str.charAt(i))) {
				flag = true;
			}
		}
		return flag && str.matches(regex);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void sendChangePassword(String userName, String oldPwd, String newPwd) {
		// Stored before sending so the observer can write it to the cache on "200".
		cNEW_PWD = newPwd;
		AMpubReq.INSTANCE.sendChangePassword(CGI.getUacIp(), userName, oldPwd, newPwd);
	}

	@Override
	public void onResume() {
		super.onResume();
		setTouchModeAboveNone();
		// Registered on each resume; paired with the removal in onStop.
		onLiveDataEventForever();
	}

	@Override
	public void onStop() {
		super.onStop();
		onLiveDataEventRemove();
	}
}
