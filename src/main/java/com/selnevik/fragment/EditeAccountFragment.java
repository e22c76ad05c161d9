/*
 * Shows the signed-in account's email, an editable nickname and an avatar, and offers password
 * change, logout and an account popup. Tapping the avatar may first show a one-time consent
 * dialog, then a picker popup that leads to a gallery pick or a camera capture to head.jpg. Either
 * result goes through ClipHeaderActivity for cropping, and the cropped image is applied by
 * setPicToView. Nickname edits are written to the cache as they are typed, and onStop pushes an
 * alias update when the text differs from the value captured in onCreate. The fields uri,
 * isNameEditable, isLogout and isSetHeadIcon carry state between these callbacks.
 */
package com.selnevik.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.custom.clipheader.ClipHeaderActivity;
import com.selnevik.custom.view.EditeAccountPopupWindow;
import com.selnevik.custom.view.SelectPicPopupWindow;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.utils.ByteLimitWatcher;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.http.Header;

public class EditeAccountFragment extends AccountBaseFragment {
	private EditText userName_ed;
	private ImageView iv_head_icon, edit_del;
	private RelativeLayout log_out_rl;
	private FragmentManager ftm;
	private RelativeLayout changpwdBtn;
	private Button logoutBtn;
	private RelativeLayout delpwdBtn;
	private View view;
	/**
	 * Request codes for onActivityResult. Capture and pick results both go into starCropPhoto, and
	 * the cropper's result comes back under CROP_PHOTO.
	 */
	private static final int RESULT_CAPTURE = 100;
	private static final int RESULT_PICK = 101;
	private static final int CROP_PHOTO = 102;
	private EditeAccountPopupWindow menuWindow;
	private SelectPicPopupWindow menuWindowSelectPic;
	/**
	 * Current avatar location. onResume loads it from the cached path for this username,
	 * setPicToView replaces it with the cropped URI, and onStop reads it.
	 */
	private Uri uri;
	private boolean isSetHeadIcon = false;
	private ImageView username_edit_iv;
	/**
	 * Changed only through showEdit. It starts false, so the nickname field first appears
	 * disabled.
	 */
	private boolean isNameEditable = false;
	/**
	 * Set when a logout is confirmed and cleared again in each onResume. onStop checks it to blank
	 * the cached password.
	 */
	private boolean isLogout = false;
	private static final Log LOG = Log.getLog();
	/**
	 * Toggles the soft keyboard against this fragment's window and flips edit mode, so one tap on
	 * the pencil enters editing and the next leaves it.
	 */
	OnClickListener editUsernameListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInputFromWindow(view.getWindowToken(), 0, 0);
			if (isNameEditable) {
				showEdit(false);
			}else{
				showEdit(true);
			}
		}
	};

	
	/**
	 * Nickname snapshot from onCreate. onStop compares the field's text with it to decide whether
	 * to push an alias update.
	 */
	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = mApp.getCache().getUserNickname();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null parent means the layout root's XML layout params are not applied at inflation
		// time.
		view = inflater.inflate(R.layout.selnevik_activity_userinfo, null);
		ftm = getFragmentManager();
		// Looks up views through the host activity, so the activity layout must contain the
		// action-title ids.
		initActionTitle();
		initView();
		hideMainBottom();
		return view;
	}

	private void initActionTitle() {
		setActionTitle();
		((RelativeLayout) getActivity().findViewById(
				R.id.action_title_background)).setBackgroundColor(getResources()
				.getColor(R.color.aw1_login_bg));
		ImageButton back = (ImageButton) getActivity().findViewById(
				R.id.action_menuAndback);
		back.setImageResource(R.drawable.smanso_ic_back);
		back.setColorFilter(getResources().getColor(R.color.white));
		TextView titleName = (TextView) getActivity().findViewById(
				R.id.action_center_title_name);
		titleName.setText(R.string.selnevik_account);
		titleName.setVisibility(View.VISIBLE);
		// The fragment itself is the listener, so a back press arrives in onClick under
		// action_menuAndback.
		back.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		isLogout = false;
		setTouchModeAboveNone();
		// The avatar path is stored per username. A null or empty path leaves the layout's default
		// image in place.
		String url = mApp.getCache().getAccountImageURI(
				mApp.getCache().getUsername());
		if (url != null && !url.isEmpty()) {
			uri = Uri.fromFile(new File(url));
			iv_head_icon.setImageURI(uri);
		}
	}
	
	@Override
	public boolean onBack() {
		// showToggle runs before the base class handles the back navigation.
		showToggle();
		return super.onBack();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.action_menuAndback: {
			onBack();
			break;
		}
		case R.id.changpwdBtn: {

			ChangePasswordFragment fragment = new ChangePasswordFragment();
			FragmentTransaction transaction = ftm.beginTransaction();
			transaction.replace(R.id.content_frame, fragment);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.addToBackStack(null);
			transaction.commit();
			break;
		}
		case R.id.log_out_rl:
			logOut();
			break;
		case R.id.iv_head_icon: {// 头像修改
			// A null or empty flag sends the user through the consent dialog first. Agreeing there
			// stores "1", so later taps open the picker directly.
			String isGT = mApp.getCache().getHeadService();
			if (isGT == null || isGT.equals("")) {
				headService();
			} else {
				showChooseDialog();
			}
			break;
		}
		case R.id.logoutBtn:
			logOut();
			break;
		case R.id.delpwdBtn: {
			// The popup receives this fragment along with the cached username and password.
			menuWindow = new EditeAccountPopupWindow(getActivity(),
					EditeAccountFragment.this, mApp.getCache().getUsername(),
					mApp.getCache().getPassword());
			menuWindow.showAtLocation(
					getActivity().findViewById(R.id.RelativeLayout01),
					Gravity.CENTER, 0, 0);
			break;
		}
		case R.id.edit_del:
			// Clearing the field fires the cache watcher, which stores "" and posts a head-icon
			// event.
			userName_ed.setText("");
			break;
		default:
			break;
		}
	}

	/**
	 * Full-screen consent dialog. Only the agree button records consent and continues to the
	 * picker; cancel just closes it.
	 */
	private void headService() {
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.pt180_formatsd_dialog);
		Button btnClose = (Button) dialog.findViewById(R.id.custom_dialog_cancel_1);
		Button btnOK = (Button) dialog.findViewById(R.id.custom_dialog_ok_1);
		TextView tip = (TextView) dialog.findViewById(R.id.dialog_tv);
		tip.setText(R.string.selnevik_head_service);
		 TextView warn = (TextView) dialog.findViewById(R.id.prv_warning);
		warn.setText(getString(R.string.selnevik_reminder));
		btnClose.setText(getString(R.string.selnevik_cancel));
		btnOK.setText(getString(R.string.selnevik_iagree));
		btnOK.setTextColor(getResources().getColor(R.color.white));

		btnClose.setTextColor(getResources().getColor(R.color.toggle_offBorderColor));
		btnOK.setBackground(getResources().getDrawable(R.drawable.selnevik_passwordc_selector));
		btnClose.setBackground(getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
		tip.setGravity(Gravity.LEFT);

		btnOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mApp.getCache().setHeadService("1");
				dialog.dismiss();
				showChooseDialog();
			}
		});
		
		btnClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private void logOut() {
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.selnevik_formatsd_dialog);
		((LinearLayout) dialog.findViewById(R.id.prv_background))
				.setVisibility(View.VISIBLE);

		Button leftBtn = (Button) dialog
				.findViewById(R.id.custom_dialog_cancel_1);
		Button rightBtn = (Button) dialog.findViewById(R.id.custom_dialog_ok_1);
		TextView title = (TextView) dialog.findViewById(R.id.prv_warning);
		TextView content = (TextView) dialog.findViewById(R.id.dialog_tv);
		rightBtn.setText(R.string.selnevik_yes);
		leftBtn.setText(R.string.selnevik_no);
		title.setText(R.string.selnevik_reminder);
		content.setText(R.string.selnevik_main_left_log_out_content);
		content.setTextSize(19);

		leftBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		rightBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs first because sendLogout reads the cached username and password to build
				// its URL, and both are cleared a few lines below.
				sendLogout();
				SystemUtility.isLogout = true;
				// MQTT teardown runs on a separate thread so the click handler returns without
				// waiting for it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						NativeAgent.destroyAllMqtt();
					}
				}).start();
				
				MainApplication.AccountManager.clear();
				isLogout = true;
				
				mApp.getCache().setAW1Gid(null);
				mApp.getCache().setIP116DeviceId(null);
				mApp.getCache().setUserNickname(null);
				mApp.getCache().setDB20Gid(null);
				// Clearing the password here makes the credential check in onStop fail once the
				// activity finishes.
				mApp.getCache().setPassword(null);
				mApp.isSendGCMNotifiaction = null;
				dialog.dismiss();
				getActivity().finish();
			}
		});

	}

	/**
	 * Fire-and-forget request: both callbacks are empty, so the server's answer has no effect on
	 * the local logout.
	 */
	private void sendLogout() {
		String url = SystemUtility.userLogout2(mApp.getCache().getUsername(),
				mApp.getCache().getPassword());
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setSSLSocketFactory(SystemUtility.getMySSLSocketFactory());
		mAsyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
			}

		});
	}

	/**
	 * Entering edit mode puts the cursor at the end. For a nickname "Anna", setSelection(4) places
	 * it after the last letter. The pencil and clear icons swap visibility with each mode.
	 */
	private void showEdit(boolean show) {
		if (show) {
			isNameEditable  = true;
			userName_ed.setEnabled(true);
			userName_ed.requestFocus();
			userName_ed.findFocus();
			userName_ed.setSelection(userName_ed.getText().length());
			username_edit_iv.setVisibility(View.GONE);
			edit_del.setVisibility(View.VISIBLE);
		} else {
			isNameEditable  = false;
			userName_ed.setEnabled(false);
			username_edit_iv.setVisibility(View.VISIBLE);
			edit_del.setVisibility(View.GONE);
		}
	}

	private void initView() {
		ImageView iv = (ImageView) view.findViewById(R.id.imageView1);
		iv.setColorFilter(getResources().getColor(R.color.white));

		RelativeLayout rl_icon = (RelativeLayout) view.findViewById(R.id.rl_icon);
		iv_head_icon = (ImageView) view.findViewById(R.id.iv_head_icon);
		iv_head_icon.setOnClickListener(this);
		rl_icon.setOnClickListener(this);
		log_out_rl = (RelativeLayout) view.findViewById(R.id.log_out_rl);
		log_out_rl.setOnClickListener(this);
		changpwdBtn = (RelativeLayout) view.findViewById(R.id.changpwdBtn);

		logoutBtn = (Button) view.findViewById(R.id.logoutBtn);

		logoutBtn.setOnClickListener(this);
		changpwdBtn.setOnClickListener(this);
		userName_ed = (EditText) view.findViewById(R.id.User_ed);
		// Attached before the cache-writing watcher added at the end of initView.
		ByteLimitWatcher blw = new ByteLimitWatcher(userName_ed);
		userName_ed.addTextChangedListener(blw);
		
		userName_ed.setOnEditorActionListener(userNameActionListener);
		
		
		// Follows isNameEditable, which is false here, so the field stays disabled until the
		// pencil is tapped.
		userName_ed.setEnabled(isNameEditable);

		username_edit_iv = (ImageView) view.findViewById(R.id.username_edit_iv);
		username_edit_iv.setOnClickListener(editUsernameListener);

		edit_del = (ImageView) view.findViewById(R.id.edit_del);
		edit_del.setOnClickListener(this);

		String userName = mApp.getCache().getUsername();

		TextView email_tv = (TextView) view.findViewById(R.id.email_tv);
		delpwdBtn = (RelativeLayout) view.findViewById(R.id.delpwdBtn);
		delpwdBtn.setOnClickListener(this);

		if (userName != null) {
			email_tv.setText(userName);
		}
		
		String userNickname = mApp.getCache().getUserNickname();

		if (userNickname != null) {
			// The text is filled in before the cache watcher is attached below, so loading the
			// stored nickname neither rewrites the cache nor posts an event.
			userName_ed.setText(userNickname);
		}

		userName_ed.addTextChangedListener(

		new TextWatcher() {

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

				// An empty field stores "" rather than null.
				if (s.length() > 0) {
					mApp.getCache().setUserNickname(s.toString());
				} else {
					mApp.getCache().setUserNickname("");
				}
				// Posted on every text change, including each keystroke.
				EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Capture reads the fixed head.jpg file that the camera intent was told to write. Pick
		// uses the URI returned in data. Crop additionally requires non-null data.
		switch (requestCode) {
		case RESULT_CAPTURE:
			if (resultCode == Activity.RESULT_OK) {
				File file = new File(
						Environment.getExternalStorageDirectory() + "/head.jpg");
				starCropPhoto(Uri.fromFile(file));
			}
			break;
		case RESULT_PICK:
			if (resultCode == Activity.RESULT_OK) {
				starCropPhoto(data.getData());
			}
			break;
		case CROP_PHOTO:
			if (resultCode == Activity.RESULT_OK && data != null) {
				setPicToView(data);
			}
			break;
		}

		// The base class is called for every request code, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaves edit mode and forces the keyboard closed before any saving happens.
		showEdit(false);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0); // 强制隐藏键盘

		// Saving happens only when both username and password are cached and non-empty.
		if (null != mApp.getCache().getUsername()
				&& mApp.getCache().getUsername().length() != 0
				&& null != mApp.getCache().getPassword()
				&& mApp.getCache().getPassword().length() != 0) {
			String nickName = userName_ed.getText().toString();
			if (nickName != null) {
				// TextUtils.equals tolerates a null snapshot. For example, with name "Bob" and
				// field text "Bobby", the alias is pushed and the cache updated.
				if (!TextUtils.equals(nickName, name)) {

					SystemUtility.setUserAlias();
					mApp.getCache().setUserNickname(nickName);
				}
			}

			if (uri != null) {
				if (isSetHeadIcon) {
					
					try {
						SystemUtility.setHeadIcon(uri);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// Reset on every stop that passes the credential check.
			isSetHeadIcon = false;
			if(isLogout){
				mApp.getCache().setPassword("");
			}

		}

	}

	private void showChooseDialog() {

		// The popup is anchored at the bottom centre of the activity's RelativeLayout01.
		menuWindowSelectPic = new SelectPicPopupWindow(getActivity(),
				itemsOnClick);
		// 显示窗口
		menuWindowSelectPic
				.showAtLocation(
						getActivity().findViewById(R.id.RelativeLayout01),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 为弹出窗口实现监听类
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			// The popup is dismissed before either action starts.
			menuWindowSelectPic.dismiss();
			switch (v.getId()) {
			case R.id.btn_pick_photo:
				// 从相册中去获取
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, RESULT_PICK);
				break;
			case R.id.btn_take_photo:
				// 判断SD卡是否可用
				String storageState = Environment.getExternalStorageState();
				// When external storage is not mounted, nothing happens and no message is shown.
				if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
					return;
				}
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				if(Build.VERSION.SDK_INT>= 24) {
					getImageByCamera.putExtra(
							MediaStore.EXTRA_OUTPUT,
							FileProvider.getUriForFile(getActivity(),
									"com.chuango.aw1ip116.fileprovider",
									new File(Environment.getExternalStorageDirectory(),"head.jpg")));
				}else {
					getImageByCamera.putExtra(
							MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"head.jpg")));
				}

				startActivityForResult(getImageByCamera, RESULT_CAPTURE);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * A null URI returns without starting anything. Otherwise the cropper is asked for a 400-pixel
	 * side length and replies under CROP_PHOTO.
	 */
	public void starCropPhoto(Uri uri) {
	 
		if (uri == null) {
			return;
		}
		Intent intent = new Intent();
		 intent.setClass(getActivity(),ClipHeaderActivity.class);
		 intent.setData(uri);
		intent.putExtra("side_length", 400);
		startActivityForResult(intent, CROP_PHOTO);
	}

	/**
	 * Shows the cropped image at once, uploads it through SystemUtility.setHeadIcon, then posts
	 * the update event. An IO failure is only printed, so the new picture still shows and the
	 * event is still sent.
	 */
	private void setPicToView(Intent picdata) {
		uri = picdata.getData();
		 
		if (uri == null) {
			return;
		}  

		iv_head_icon.setImageURI(uri);
		try {
			SystemUtility.setHeadIcon(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		EventBusFactory.postEvent(new ViewUpdateHeadIconEvent());
	}

	TextView.OnEditorActionListener userNameActionListener = new OnEditorActionListener() {
		
		@Override
		public boolean onEditorAction(TextView view, int action, KeyEvent event) {
			// Only the Done action closes the keyboard and leaves edit mode. Returning false lets
			// the default editor handling continue.
			if(action == EditorInfo.IME_ACTION_DONE){
				InputMethodManager imm = (InputMethodManager) getActivity()
			    .getSystemService(Context.INPUT_METHOD_SERVICE);
			    if(imm.isActive()){
			        imm.hideSoftInputFromWindow(EditeAccountFragment.this.view.getWindowToken(), 0);
			    }
			    showEdit(false);
			}
			return false;
		}
	};
	
	/**
	 * Shows the hint dialog only when editeMode is true; false does nothing.
	 */
	public void onBirthCallBack(boolean editeMode) {
		if (editeMode) {
			showDelHint();
		}
	}
	

	/**
	 * Single-button dialog showing the cached username as its content. A touch outside does not
	 * close it; only the OK button dismisses it.
	 */
	private void showDelHint() {
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
		dialog.show();
		Window window = dialog.getWindow();
		dialog.setCanceledOnTouchOutside(false);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.aw1_dialog_delhint);
		((LinearLayout) dialog.findViewById(R.id.dialog_back))
				.setVisibility(View.VISIBLE);

		Button btn = (Button) dialog.findViewById(R.id.dialog_only_ok);
		TextView tv_title = (TextView) dialog.findViewById(R.id.dialog_title);
		TextView tv_content = (TextView) dialog.findViewById(R.id.dialog_content);
		tv_content.setText(mApp.getCache().getUsername());
		tv_content.setTextSize(19);

		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}
}
