/*
 * Collects an SSID, a security type and a password for a Wi-Fi network entered by hand, and passes
 * them to sendSetAW1WifiOther when OK is pressed. Tapping the security field opens
 * Aw1SettingWifiSecurityFragment in place of this screen. That screen writes its choice into the
 * static index and pops back, and onResume here turns index into the security text and shows or
 * hides the password row. Focus listeners and text watchers on the SSID and password fields keep
 * their labels, the SSID clear button and the password eye button in step with whether each field
 * holds text. OK and the title-bar back button reset index to -1, so the next visit starts with no
 * security chosen.
 */
package com.selnevik.aw1fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.FragmentTags;

/**
 * AW1 Other Config Fragment
 */
public class Aw1SettingWifiOtherFragment extends SelnevikBaseFragment implements
		View.OnClickListener {
	private TextView ssidText;
	private EditText ssidEdit;
	private TextView securityText;
	private EditText securityEdit;
	private TextView pwdText;
	private EditText pwdEdit;
	private Button okBtn;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Initial text for the security field. It is not changed anywhere in this class, so initView
	 * always sets the security field empty before onResume applies index.
	 */
	private String result = "";
	private View view_pwd;

	private TextView text_pwd;

	private ImageView mPwdEyeBtn;
	private ImageView mSsidDelBtm;

	// default value
	public static int index = -1;

	/**
	 * True means the next eye tap will show the password as plain text; false means the next tap
	 * will mask it again.
	 */
	private boolean isChecked = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		// show the password label and eye button when a password is present
		if (pwdEdit.getText().toString().length() > 0) {
			pwdText.setVisibility(View.VISIBLE);
			mPwdEyeBtn.setVisibility(View.VISIBLE);
			view_pwd.setVisibility(View.VISIBLE);
			mSsidDelBtm.setVisibility(View.GONE);
		}

		// apply the security type chosen in the security fragment
		switch (index) {
		// -1 means no choice has been made since the last OK or back, so the security field is
		// left empty.
		case -1:
			securityEdit.setText("");
			break;
		case 0:
			securityEdit.setText("NONE");
			securityText.setVisibility(View.VISIBLE);
			// NONE hides the password field and clears it, so OK sends no password.
			pwdEdit.setText("");
			pwdEdit.setVisibility(View.GONE);

			// text_pwd and pwdText are looked up by the same view id, so both calls act on the
			// password label.
			text_pwd.setVisibility(View.GONE);
			view_pwd.setVisibility(View.GONE);
			pwdText.setVisibility(View.GONE);
			mPwdEyeBtn.setVisibility(View.GONE);
			break;
		// WEP, WPA and WPA2 bring back the password field after an earlier NONE choice. Its label
		// and eye button are still governed by the password text watcher.
		case 1:
			securityEdit.setText("WEP");
			securityText.setVisibility(View.VISIBLE);
			pwdEdit.setVisibility(View.VISIBLE);
			break;
		case 2:
			securityEdit.setText("WPA");
			securityText.setVisibility(View.VISIBLE);
			pwdEdit.setVisibility(View.VISIBLE);
			break;
		case 3:
			securityEdit.setText("WPA2");
			securityText.setVisibility(View.VISIBLE);
			pwdEdit.setVisibility(View.VISIBLE);
			break;

		// Any other value leaves the security field as initView set it.
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fm = getActivity().getSupportFragmentManager();
		ft = fm.beginTransaction();

		View view = inflater.inflate(R.layout.aw1_fragment_setting_wifi_other,
				null);
		// Each new view starts in this state, so the first eye tap switches the field to visible
		// text.
		isChecked = true;
		initView(view);
		initActionTitle();
		return view;
	}

	/**
	 * Restyles the activity's shared title bar rather than this fragment's view. It sets the
	 * background and the Others title, hides the right button and routes the back button to
	 * onClick.
	 */
	private void initActionTitle() {
		RelativeLayout rl = (RelativeLayout) (getActivity()
				.findViewById(R.id.action_title_background));
		rl.setBackgroundColor(getResources().getColor(R.color.aw1_login_bg));

		ImageButton button_menuAndback = (ImageButton) getActivity()
				.findViewById(R.id.action_menuAndback);
		ImageButton button_right = (ImageButton) getActivity().findViewById(
				R.id.action_right_right_image);
		TextView title = (TextView) getActivity().findViewById(
				R.id.action_center_title_name);

		title.setVisibility(View.VISIBLE);
		title.setText(R.string.selnevik_others);
		button_menuAndback.setImageResource(R.drawable.smanso_ic_back);
		button_right.setVisibility(View.GONE);
		button_menuAndback.setOnClickListener(this);
	}

	private void initView(View view) {
		ssidText = (TextView) view.findViewById(R.id.text_ssid);
		ssidEdit = (EditText) view.findViewById(R.id.edit_ssid);

		securityText = (TextView) view.findViewById(R.id.text_security);
		securityEdit = (EditText) view.findViewById(R.id.edit_security);

		pwdText = (TextView) view.findViewById(R.id.text_pwd);
		pwdEdit = (EditText) view.findViewById(R.id.edit_pwd);
		view_pwd = (View) view.findViewById(R.id.edit_pwd_view);

		text_pwd = (TextView) view.findViewById(R.id.text_pwd);

		// INVISIBLE keeps each label's space in the layout, so the fields do not shift when the
		// listeners reveal the labels.
		ssidText.setVisibility(View.INVISIBLE);
		securityText.setVisibility(View.INVISIBLE);
		pwdText.setVisibility(View.INVISIBLE);
		securityEdit.setOnClickListener(this);
		securityEdit.setText(result);

		mSsidDelBtm = (ImageView) view.findViewById(R.id.btn_del_ssid);
		mSsidDelBtm.setVisibility(View.GONE);
		mSsidDelBtm.setOnClickListener(this);

		mPwdEyeBtn = (ImageView) view.findViewById(R.id.btn_pwd_eye);
		mPwdEyeBtn.setVisibility(View.GONE);
		mPwdEyeBtn.setOnClickListener(this);

		okBtn = (Button) view.findViewById(R.id.btn_aw1_ok);
		okBtn.setOnClickListener(this);

		// ssid focus
		ssidEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// With focus, the label and the clear button follow whether the field has text.
				// Without focus, only the clear button is hidden and the label keeps its last
				// state.
				if (hasFocus) {
					if (ssidEdit.getText().toString().length() > 0) {
						ssidText.setVisibility(View.VISIBLE);
						mSsidDelBtm.setVisibility(View.VISIBLE);
					} else {
						ssidText.setVisibility(View.INVISIBLE);
						mSsidDelBtm.setVisibility(View.GONE);
					}
				} else {
					mSsidDelBtm.setVisibility(View.GONE);
				}

			}
		});

		ssidEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs on every edit, so typing the first character shows the label and clear
				// button, and deleting the last character hides them again.
				if (ssidEdit.getText().toString().length() > 0) {
					ssidText.setVisibility(View.VISIBLE);
					mSsidDelBtm.setVisibility(View.VISIBLE);
				} else {
					ssidText.setVisibility(View.INVISIBLE);
					mSsidDelBtm.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// pwd focus
		pwdEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				// Same rule as for the SSID field, with the eye button in place of the clear
				// button.
				if (hasFocus) {
					if (pwdEdit.getText().toString().length() > 0) {
						pwdText.setVisibility(View.VISIBLE);
						mPwdEyeBtn.setVisibility(View.VISIBLE);
					} else {
						pwdText.setVisibility(View.INVISIBLE);
						mPwdEyeBtn.setVisibility(View.GONE);
					}
				} else {
					mPwdEyeBtn.setVisibility(View.GONE);
				}
			}
		});

		pwdEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				if (pwdEdit.getText().toString().length() > 0) {
					pwdText.setVisibility(View.VISIBLE);
					mPwdEyeBtn.setVisibility(View.VISIBLE);
				} else {
					pwdText.setVisibility(View.INVISIBLE);
					mPwdEyeBtn.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_aw1_ok:
			String ssid = ssidEdit.getText().toString();
			String security = securityEdit.getText().toString();
			String pwValue = pwdEdit.getText().toString();
			// index is reset before the SSID check, so even a rejected OK clears the pending
			// choice. The security text already shown stays.
			index = -1;
			// Only a non-empty SSID is sent, and an empty password is accepted, which is what a
			// NONE choice produces. Example: SSID "Home", security "NONE" and password "" pass the
			// check, are sent, and the screen pops.
			if (ssid != null && pwValue != null && !"".equals(ssid)) {
				sendSetAW1WifiOther(ssid, security, pwValue);
				fm.popBackStack();
			}
			break;
		case R.id.edit_security:
			// The picker is opened with a back-stack entry, so its popBackStack returns here and
			// onResume then reads the index it set.
			Aw1SettingWifiSecurityFragment fragment = new Aw1SettingWifiSecurityFragment();
			ft = fm.beginTransaction();
			ft.replace(R.id.content_frame, fragment,
					FragmentTags.AW1S_WIFI_SECURITY);
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.action_menuAndback:
			// Leaving without OK also discards any chosen security type.
			index = -1;
			fm.popBackStack();
			break;
		case R.id.btn_del_ssid:// del ssid
			ssidEdit.setText("");
			break;
		case R.id.btn_pwd_eye:// toggle password visibility
			if (isChecked) {
				pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				mPwdEyeBtn.setImageResource(R.drawable.aw1c_eye02);
				isChecked = false;
			} else {
				pwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				mPwdEyeBtn.setImageResource(R.drawable.aw1c_eye01);
				isChecked = true;
			}
			// Changing the input type moves the cursor, so the selection is put back at the end of
			// the text.
			pwdEdit.setSelection(pwdEdit.getText().length());
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onBack() {
		// The device back path pops the stack without resetting index, unlike the title-bar back
		// button.
		fm.popBackStack();
		return true;
	}
}
