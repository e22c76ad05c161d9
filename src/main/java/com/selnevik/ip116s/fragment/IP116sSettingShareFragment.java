/*
 * Settings page for one camera: it edits the camera's nickname, saves the name when the title back
 * arrow is tapped, and removes the device after confirmation. initView loads the account for the
 * cached device id and fills the name box with its nickname or a default name. Focus changes, the
 * edit icon and the keyboard Done action all go through showEdit to show or hide the keyboard.
 * Deletion sends an asynchronous HTTP request, clears the device's local state and finishes the
 * activity; a successful reply posts a GetDeviceList event.
 */
package com.selnevik.ip116s.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.database.Account;
import com.selnevik.event.GetDeviceList;
import com.selnevik.utils.ByteLimitWatcher;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import org.apache.http.Header;
import org.json.JSONException;

public class IP116sSettingShareFragment extends IP116sSettingBaseFragment {
	private static final Log LOG = Log.getLog();
	private View view;
	private ImageButton actionBack;
	private TextView actionCenterTitleName;

	private EditText name_et;
	private String deviceId;

	private Button delBtn;
	private FragmentManager ftm;
	private Account account;
	private ImageView editName_imgv;
	private ImageView et_del;
	private String mtimeZone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ip116s_frag_setting_share, null);

		ftm = getActivity().getSupportFragmentManager();
		initActionTitle();
		showActionTitle();
		initView();
		return view;
	}

	private void initActionTitle() {

		setActionTitle();
		actionBack = (ImageButton) getActivity().findViewById(R.id.ip116s_title_left_imgb);
		actionCenterTitleName = (TextView) getActivity().findViewById(R.id.ip116s_title_center_tv);
		actionCenterTitleName.setText(R.string.aw1_ip116_set_setting);
		actionBack.setImageResource(R.drawable.ip116s_ic_back);

		actionCenterTitleName.setVisibility(View.VISIBLE);

		actionBack.setVisibility(View.VISIBLE);
		// Both views go to this fragment's onClick. The title has no case there, so tapping it
		// does nothing.
		actionCenterTitleName.setOnClickListener(this);
		actionBack.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void initView() {

		et_del = (ImageView) view.findViewById(R.id.ip116_set_editName_del);
		name_et = (EditText) view.findViewById(R.id.ip116s_set_share_et);
		editName_imgv = (ImageView) view.findViewById(R.id.ip116_set_editName_imgv);
		editName_imgv.setColorFilter(getResources().getColor(R.color.white));
		// Two watchers limit input: this byte-based one and the watcher field, which calls
		// limitEditTextSize on each text change.
		ByteLimitWatcher byteLimitWatcher  = new ByteLimitWatcher(name_et);
		name_et.addTextChangedListener(byteLimitWatcher);
		deviceId = getCache().getIP116DeviceId();
		account = acMger.getAccount(deviceId);
        String nickName = account.getNickName();
		// Without a stored nickname, the box shows a fixed default name. If left unchanged, that
		// name is saved as the nickname when the back arrow is tapped, because any non-empty text
		// is saved.
		if (nickName != null) {
			name_et.setText(nickName);
		}else{
			name_et.setText("HD WiFi Camera");
		}

		delBtn = (Button) view.findViewById(R.id.btn_delete);
		delBtn.setOnClickListener(this);
		editName_imgv.setOnClickListener( new OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				showEdit(true);
			}
		});
		et_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				name_et.setText("");

			}
		});
		name_et.setOnEditorActionListener(userNameActionListener);
		name_et.addTextChangedListener(watcher);
		// While the box is focused, the clear icon replaces the edit icon. Losing focus restores
		// the edit icon and hides the keyboard through showEdit(false).
		name_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				showEdit(hasFocus);
				if (hasFocus){
					editName_imgv.setVisibility(View.GONE);
					et_del.setVisibility(View.VISIBLE);
				}else {
					editName_imgv.setVisibility(View.VISIBLE);
					et_del.setVisibility(View.GONE);
				}
			}

		});

	}
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			SystemUtility.limitEditTextSize(name_et);
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {


		}
	};

	/**
	 * With true, it focuses the box, puts the cursor after the last character and asks for the
	 * keyboard. With false, it hides the keyboard and then clears focus.
	 */
	private void showEdit(boolean flag) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (flag) {

			name_et.requestFocus();
			name_et.findFocus();
			name_et.setSelection(name_et.getText().length());
			imm.showSoftInputFromInputMethod(name_et.getWindowToken(), 0);
		}else{
			imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
			name_et.clearFocus();
		}
	}
	TextView.OnEditorActionListener userNameActionListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView view, int actionId,
									  KeyEvent event) {

			switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					InputMethodManager imm = (InputMethodManager)getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromInputMethod(IP116sSettingShareFragment.this.view.getWindowToken(), 0);
					}
					showEdit(false);
					break;
			}

			// Returning false leaves the action unconsumed, so the widget's default Done handling
			// still runs after the keyboard is hidden.
			return false;
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// The device's cached timezone, read again on each resume.
		mtimeZone = getMemoryCache().get(deviceId+"timezone");

	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		switch (v.getId()) {
			case R.id.btn_delete:
				logOut();
				break;
			case R.id.ip116s_title_left_imgb:
				String nikName = name_et.getText().toString();
				// Empty text is never saved. A JSONException from deviceNikeName is only printed,
				// and the local account still takes the new name. The inherited onBack pops the
				// back stack without this save.
				if (nikName != null && !nikName.isEmpty() && account != null) {
					try {
						SystemUtility.deviceNikeName(nikName, deviceId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					account.setNickName(nikName);
				}
				imm.hideSoftInputFromWindow(name_et.getWindowToken(), 0);
				ftm.popBackStack();
				break;
		}
	}

	private void logOut() {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.ip116s_formatsd_dialog);

		Button nobt = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
		Button yesbt = (Button) build.findViewById(R.id.custom_dialog_ok_1);
		TextView prv_warning = (TextView) build.findViewById(R.id.prv_warning);
		TextView dialog_tv = (TextView) build.findViewById(R.id.dialog_tv);


		yesbt.setText(R.string.selnevik_yes);
		nobt.setText(R.string.selnevik_no);
		prv_warning.setText(R.string.ip116_setting_delete_device);
		dialog_tv.setText(R.string.ip116s_set_del_device2);

		nobt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		// Yes starts the delete request, calls destroyMqtt and sendPsbUserRemoveSub for the
		// device, clears the cached device id to an empty string and removes the account, then
		// finishes the activity. The request is asynchronous, so the activity finishes before the
		// reply arrives.
		yesbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mEmail = mApp.getCache().getUsername();
				delDevice(deviceId, mEmail);
				NativeAgent.destroyMqtt(deviceId);
				SystemUtility.sendPsbUserRemoveSub(deviceId);
				getCache().setIP116DeviceId("");
				acMger.removeAccount(account);
				getActivity().finish();
				build.dismiss();
			}
		});
	}
	public void delDevice(final String mDeviceId, final String email) {
		// The activity is captured now because the callback can run after logOut has finished it.
		// It is passed into the GetDeviceList event.
		final FragmentActivity activity = getActivity();
		String url = SystemUtility.delteDevice2(email, mDeviceId);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				// A null body ends the callback without a refresh. Otherwise the reply is logged
				// and a GetDeviceList event with the cached email and password is posted.
				// onFailure does nothing.
				if (bytes == null) {
					return;
				}

				String res = new String(bytes);
				LOG.i("dle Device request" + res);
				String mPassword = mApp.getCache().getPassword();
				EventBusFactory.postEvent(new GetDeviceList(activity, email, mPassword));
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
			}
		});
	}
}
