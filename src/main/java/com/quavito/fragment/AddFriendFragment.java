/*
 * Builds the screen for sharing the signed-in user's devices with another account, in one of two
 * modes chosen by the static AW1Ctrl.SHARE_USER. When that value is empty, the screen adds a
 * friend: onClick checks the email, the name and the device selection, then sends an activation
 * request. A reply of "200" triggers one addDevice request per pending device setting, and any
 * other reply offers to send an email invite. When the value names a user, the same list shows
 * that user's shared devices, lets the alias be edited (sent from onBack) and offers removal of
 * the user. Replies arrive through four LiveDataBus observers, which onResume registers and onStop
 * removes. Those observers share the flags isSendEmail and isSendAddDevice and the single reusable
 * dialog field build with the click handlers.
 */
package com.quavito.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.am.AMpubReq;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.quavito.R;
import com.quavito.AMShareDevice;
import com.quavito.AW1Ctrl;
import com.quavito.BaseFragment;
import com.quavito.ByteLimitWatcher;
import com.quavito.ToastUtil;
import com.quavito.activity.ShareActivity;
import com.view.rounded.RoundedImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every button wired in initView and initActionTitle uses this class as its listener, so onClick
 * dispatches on the clicked view's id.
 */
public class AddFriendFragment extends BaseFragment implements OnClickListener {

	private static final LogCtrl LOG = LogCtrl.getLog();
	
	/**
	 * Root view inflated in onCreateView; initView looks up every child through it, and the editor
	 * listeners take its window token to hide the keyboard.
	 */
	private View view;
	private EditText email_ed, name_ed;
	/**
	 * email and shareName are captured in onClick and read again after asynchronous replies by
	 * psbUserInvite and sendAddShareDevice, so they must keep those values until the observers
	 * have fired. user is the share user being viewed, and an empty string selects add mode.
	 */
	private String email, user, shareName;
	private ArrayList<Account> accountsList = new ArrayList<Account>();
	/**
	 * Subset of accountsList that is shown in the list, rebuilt on each onResume and read by
	 * myAdapter.
	 */
	private ArrayList<Account> MyList = new ArrayList<Account>();
	private myAdapter myAdapter_2;
	private ListView shares_listView;
	private FragmentManager ftm;
	/**
	 * Accounts chosen for sharing in add mode, appended by myAdapter.getView each time a matching
	 * row is bound, so an account can appear more than once. The code only tests it for emptiness
	 * or membership.
	 */
	private ArrayList<Account> MySharesList = new ArrayList<Account>();
	private ImageButton email_clase, add_ac_name_clase, name_clase, actionOk;
	/**
	 * Device ids of the viewed user, filled by updateAccessList and by getView in edit mode;
	 * delShareUser and onBack send one request per entry.
	 */
	private List<String> userList = new ArrayList<String>();
	/**
	 * Map from user name to that user's shared devices, taken from AW1Ctrl.getSareList on each
	 * resume; lShareDevices holds the entry for user.
	 */
	private Map<String,List<AMShareDevice>> myShareList;
	private List<AMShareDevice> lShareDevices = new ArrayList<AMShareDevice>();
	/**
	 * Set just before a request is sent, so that the matching observer acts only on replies to
	 * this fragment's own requests and then clears the flag.
	 */
	private boolean isSendAddDevice = false;
	private boolean isSendEmail = false;
	private LinearLayout access_icon_name_ly, add_access_ly;
	private TextView emailTips, nameTips, share_user_nameTips;
	private Button remove_user_btn;
	private EditText userName_ed;
	private RoundedImageView userIcon;
	private TextView share_user_tv;

	/**
	 * Shared dialog slot: showBuild, showBuildEmail, showBuildCheckEmail and showBuild2 each
	 * dismiss whatever it holds before storing a new dialog, so only one of those dialogs stays
	 * open at a time.
	 */
	private Dialog build;
	private Button buildButton, cancelButton;
	private ProgressBar buildProgessBer;
	private View buildProgessBer_conn;
	private TextView buildtitle;
	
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
		// The layout is inflated without a parent, so it is attached by the fragment machinery
		// rather than by this call.
		view = inflater.inflate(R.layout.selnevik_frag_addfriend, null);
		ftm = getActivity().getSupportFragmentManager();
		// A null static value is mapped to "", so the many user.equals calls below cannot throw,
		// and "" means add mode.
		user = AW1Ctrl.SHARE_USER == null ? "" : AW1Ctrl.SHARE_USER;
		// This must run after user is set, because the title, the icons and the OK button all
		// depend on the mode.
		initActionTitle();
		initView();
		return view;
	}

	/**
	 * Observers registered with observeForever are not bound to the lifecycle, so each one is
	 * paired with a removeObserver call in onLiveDataEventRemove, which runs from onStop.
	 */
	private void onLiveDataEventForever() {
		LiveDataBus.get("AM_key_add_device_status_deviceid",String.class).observeForever(addDeviceStatusDeviceidObserver);
		LiveDataBus.get("AM_key_add_device_status_over",String.class).observeForever(addDeviceStatusObserver);
		LiveDataBus.get("AM_key_share_user_activation",String.class).observeForever(shareUserActivationObserver);
		LiveDataBus.get("AM_key_share_user_invite",String.class).observeForever(shareUserInviteObserver);
	}

	@Override
    public void onResume() {
        super.onResume();
        // Registering on every resume and removing on every stop keeps exactly one registration
        // while the fragment is visible.
        onLiveDataEventForever();
        // Add mode shows the email and name form and hides the user header and the remove button.
        if(user == null || user.equals("")){
        	access_icon_name_ly.setVisibility(View.GONE);
        	add_access_ly.setVisibility(View.VISIBLE);
        	remove_user_btn.setVisibility(View.GONE);
        }
        MyList.clear();
        // Only accounts with a non-null gid that ShareActivity.isCheckDevice accepts and whose
        // getAuth() is 0 are offered for sharing.
        accountsList = AW1Ctrl.getAcMger().getAccountList();
		for (int i = 0; i < accountsList.size(); i++) {
			String gid = accountsList.get(i).getGid();
			if (gid != null 
					&& ShareActivity.isCheckDevice(gid) && accountsList.get(i).getAuth() == 0) {
				MyList.add(accountsList.get(i));
			}
		}
		myShareList =  AW1Ctrl.getSareList();
		// In add mode this looks up the "" key and may yield null; updateAccessList accepts a null
		// list.
		lShareDevices = myShareList.get(user);
		// With no listable device no new adapter is set, so the list keeps whatever adapter it
		// already had.
		if (MyList != null && MyList.size() != 0) {
			myAdapter_2 = new myAdapter();
			shares_listView.setAdapter(myAdapter_2);
			if(shares_listView != null){
				// The list is resized to the full height of its rows, so that every row is laid
				// out without the list scrolling on its own.
				setListViewHeightBasedOnChildren(shares_listView);
			}
		}
		if(!user.equals("") && user.length() != 0){
			// If the viewed user no longer has any shared device, the screen pops itself off the
			// back stack; the return skips updateAccessList.
			if (lShareDevices.size() == 0){
				ftm.popBackStack();
				return;
			}else{
				remove_user_btn.setVisibility(View.VISIBLE);
				access_icon_name_ly.setVisibility(View.VISIBLE);
				add_access_ly.setVisibility(View.GONE);
				
				userName_ed.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
				userName_ed.setGravity(Gravity.TOP);
				share_user_tv.setText(user);
				userName_ed.setSingleLine(false);
				userName_ed.setHorizontallyScrolling(false);
			// The text is set once per device, so the last device decides it: with aliases "A" and
			// "", the field ends up showing user, not "A".
			for(int i=0;i<lShareDevices.size();i++){
				String alias = lShareDevices.get(i).getShareAlias();
				if(alias == null || alias.length() == 0){
					userName_ed.setText(user);
				}else{
					userName_ed.setText(alias);
				}
			}
			}
		}
    	updateAccessList();
    }
    
    /**
     * Rebuilds userList from lShareDevices and refreshes the list. When lShareDevices is null or
     * empty, userList keeps its previous contents and only the adapter is notified.
     */
    private void updateAccessList(){
    	if(lShareDevices != null && lShareDevices.size() != 0){
    		userList.clear();
        	for(int i=0;i<lShareDevices.size();i++){
	    		String deviceId = lShareDevices.get(i).getDeviceId();
	    		userList.add(deviceId);
	    	}
	    	if(myAdapter_2 != null){
				myAdapter_2.notifyDataSetChanged();
			}
    	}else{
			if(myAdapter_2 != null){
				myAdapter_2.notifyDataSetChanged();
			}
    	}
    }

	/**
	 * Looks up the form views and wires the clear buttons and the text and focus listeners.
	 * MySharesList is cleared first, so the device selection starts empty each time the view is
	 * created.
	 */
	private void initView() {
		MySharesList.clear();
		shares_listView = (ListView) view.findViewById(R.id.selnevik_shares_listView);
		email_clase = (ImageButton)view.findViewById(R.id.Account_close_Btn);
		email_ed = (EditText) view.findViewById(R.id.add_account_et);
		add_ac_name_clase = (ImageButton)view.findViewById(R.id.Account__nameclose_Btn);
		name_ed = (EditText) view.findViewById(R.id.add_account_name_et);
		
		email_clase.setOnClickListener(this);
		add_ac_name_clase.setOnClickListener(this);
		name_clase = (ImageButton)view.findViewById(R.id.add_ac_nameclose_Btn);
		name_clase.setOnClickListener(this);
		
		add_access_ly = (LinearLayout)view.findViewById(R.id.add_friend);
		emailTips = (TextView)view.findViewById(R.id.emailTips);
		nameTips = (TextView)view.findViewById(R.id.namelTips);
		share_user_nameTips = (TextView)view.findViewById(R.id.share_user_namelTips);
		share_user_tv = (TextView) view.findViewById(R.id.share_user_tv);
		access_icon_name_ly = (LinearLayout)view.findViewById(R.id.access_icon_name_ly);
        userIcon = (RoundedImageView)view.findViewById(R.id.profile_image);
        userName_ed = (EditText)view.findViewById(R.id.user_name);
        remove_user_btn = (Button)view.findViewById(R.id.remove_user);
        remove_user_btn.setOnClickListener(this);
		
		ByteLimitWatcher nameWatcher = new ByteLimitWatcher(name_ed);
		name_ed.addTextChangedListener(nameWatcher);

		name_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false lets the editor also run its default Done handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// Done on the share-name field hides the soft keyboard and the field's clear
					// button; returning false still lets the editor run its default handling.
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
					add_ac_name_clase.setVisibility(View.GONE);
				}
				return false;
			}
		});

		ByteLimitWatcher userNameWatcher = new ByteLimitWatcher(userName_ed);
		userName_ed.addTextChangedListener(userNameWatcher);

		userName_ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done on the alias field only hides the keyboard; the alias itself is sent later
				// by onBack.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
				return false;
			}
		});


		email_ed.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button shows only while the field both has focus and holds text.
				if (email_ed.getText().length() > 0 && hasFocus) {
					email_clase.setVisibility(View.VISIBLE);
				} else {
					email_clase.setVisibility(View.GONE);
				}

			}
		});

		email_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// This tests isFocusable, not current focus, so any edit that leaves text shows
				// the hint and the clear button. Clearing through the button empties the field and
				// hides both.
				if (email_ed.getText().length() > 0 && email_ed.isFocusable()) {
					emailTips.setVisibility(View.VISIBLE);
					email_clase.setVisibility(View.VISIBLE);
				} else {
					email_clase.setVisibility(View.GONE);
					emailTips.setVisibility(View.INVISIBLE);
				}
			}
		});

		name_ed.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (name_ed.getText().length() > 0 && hasFocus) {
					add_ac_name_clase.setVisibility(View.VISIBLE);
				} else {
					add_ac_name_clase.setVisibility(View.GONE);
				}

			}
		});

		name_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule for the share-name field: the hint and the clear button follow whether
				// the text is non-empty after each change.
				if (name_ed.getText().length() > 0 && name_ed.isFocusable()) {
					nameTips.setVisibility(View.VISIBLE);
					add_ac_name_clase.setVisibility(View.VISIBLE);
				} else {
					add_ac_name_clase.setVisibility(View.GONE);
					nameTips.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Colours the title bar by app variant and sets the icons and title by mode. The OK action
	 * appears only in add mode, where back is drawn as a close icon.
	 */
	private void initActionTitle() {
		RelativeLayout re_relativeLayout = (RelativeLayout)view.findViewById(R.id.share_include_title);
		// A default colour is applied first, and the variant checks below override it for the
		// listed values only.
		re_relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_2E5596));
		if(appConfig.APP_PACKAGT_NAME == 6){
			re_relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_FFA10F));
		}else if(appConfig.APP_PACKAGT_NAME == 3){
			re_relativeLayout.setBackgroundColor(getResources().getColor(R.color.era_main_bg));
		}else if(appConfig.APP_PACKAGT_NAME == 2){
			re_relativeLayout.setBackgroundColor(getResources().getColor(R.color.color_2D3762));
		}
		ImageButton actionBack = (ImageButton) view.findViewById(R.id.action_menuAndback);
		TextView title_text = (TextView) view.findViewById(R.id.action_center_title_name);
		title_text.setTextColor(getResources().getColor(R.color.white));
		actionOk = (ImageButton) view.findViewById(R.id.action_right_right_image);
		title_text.setVisibility(View.VISIBLE);
		actionBack.setOnClickListener(this);
		actionBack.setColorFilter(getResources().getColor(R.color.white));
		if(user.equals("") || user.length() == 0){
			actionOk.setVisibility(View.VISIBLE);
			actionOk.setImageResource(R.drawable.selnevik_ic_ok);
			actionOk.setOnClickListener(this);
			actionOk.setColorFilter(getResources().getColor(R.color.white));
			actionBack.setImageResource(R.drawable.aw1c_close);
			title_text.setText(R.string.selnevik_left_share_add_friend);
		}else{
			actionOk.setVisibility(View.GONE);
			actionBack.setImageResource(R.drawable.share_ic_back);
			title_text.setText(R.string.selnevik_left_share_friend);
		}
	}

	/**
	 * Progress dialog shown while a request is pending. It is stored in build so that the
	 * observers can dismiss it, and its cancel button closes both the dialog and the fragment.
	 */
	private void showBuild() {
		if(build != null){
			build.dismiss();
		}
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
	    buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
	    buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);

        buildProgessBer.setVisibility(View.VISIBLE);
        buildProgessBer_conn.setVisibility(View.GONE);


		buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setVisibility(View.GONE);

		cancelButton = (Button) build.findViewById(R.id.wifi_slow_dialog_cancel_1);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				ftm.popBackStack();
			}
		});

	}
	
	/**
	 * The success dialog uses a local variable that shadows the build field, so later show* calls
	 * do not dismiss it. It still overwrites the buildtitle, progress-bar and button fields.
	 */
	private void showAddDeviceSuccBuild() {
		final Dialog build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
		build.setCanceledOnTouchOutside(false);
		buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
        buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        buildProgessBer_conn.setVisibility(View.GONE);
		buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setVisibility(View.GONE);
		cancelButton = (Button) build.findViewById(R.id.wifi_slow_dialog_cancel_1);
		cancelButton.setVisibility(View.VISIBLE);
		buildProgessBer.setVisibility(View.GONE);
		cancelButton.setText(R.string.selnevik_ok);
		buildtitle.setText(R.string.selnevik_left_share_success);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				ftm.popBackStack();
			}
		});
	}

	/**
	 * Asks whether to send an email invite after a failed activation. The button with the cancel
	 * id is labelled yes and starts the invite, while the button with the ok id is labelled no and
	 * only closes the dialog.
	 */
	private void showBuildEmail() {
		if(build != null){
			build.dismiss();
		}
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setContentView(R.layout.selnevik_myshare_dialog);
		build.setCanceledOnTouchOutside(false);
		Button cancelBtn = (Button) build.findViewById(R.id.wifi_slow_dialog_cancel_1);
		cancelBtn.setText(getString(R.string.selnevik_yes));
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag must be set before the request, or shareUserInviteObserver would ignore
				// the reply; showBuild then replaces this dialog with the progress dialog.
				isSendEmail = true;
				psbUserInvite(email,shareName);
				showBuild();
			}
		});
		Button okBtn =(Button) build.findViewById(R.id.wifi_slow_dialog_ok_1);
		okBtn.setText(getString(R.string.selnevik_no));
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
	}
	
	/**
	 * Single-button notice shown after a successful invite; it hides the second button and its
	 * divider view.
	 */
	private void showBuildCheckEmail() {
		if(build != null){
			build.dismiss();
		}
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		window.setContentView(R.layout.selnevik_myshare_dialog);
		build.setCanceledOnTouchOutside(false);
		Button cancelBtn = (Button) build.findViewById(R.id.wifi_slow_dialog_cancel_1);
		cancelBtn.setText(getString(R.string.selnevik_ok));
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		TextView titV = (TextView)build.findViewById(R.id.login_wifi_others);
		titV.setText(getString(R.string.selnevik_left_share_friend_shareemail2));
		build.findViewById(R.id.view_1).setVisibility(View.GONE);
		Button okBtn = (Button) build.findViewById(R.id.wifi_slow_dialog_ok_1);
		okBtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.action_menuAndback) {
			onBack();
		} else if (id == R.id.action_right_right_image) {
			// OK runs these checks in order: email present, email format via FCI.isCheckEmail,
			// share name present, at least one device selected, not the signed-in user's own name,
			// and not already shared. The first failure shows a toast and stops.
			email = email_ed.getText().toString();
			shareName = name_ed.getText().toString();
			if (email == null || email.equals("")) {
				ToastUtil.showToast(getActivity(), R.string.selnevik_toast_enteremail);
				return;
			}
			if (!FCI.isCheckEmail(email)) {
				ToastUtil.showToast(getActivity(), R.string.selnevik_toast_youxianggeshibuzhengque);
				return;
			}
			
			if (shareName == null || shareName.equals("") || shareName.length() == 0) {
				ToastUtil.showToast(getActivity(), R.string.selnevik_toast_qingbeizhuyonghuming);
				return;
			}
			
			if (MySharesList == null || MySharesList.size() == 0) {
				ToastUtil.showToast(getActivity(), R.string.selnevik_toast_qingxuanzhefenxiangshebei);
				return;
			}
			
			String username = AW1Ctrl.getCache().getUsername();
			// A null cached username is also rejected, so no request goes out without a known
			// owner.
			if (username == null || username.equals(email)) {
				ToastUtil.showToast(getActivity(), R.string.selnevik_toast_bunengfengxianggeiziji);
				return;
			}
			if(isCheckAcount(email)){
				ToastUtil.showToast(getActivity(), R.string.selnevik_left_share_share_already);
				return;
			}
			// The progress dialog opens before the request, and shareUserActivationObserver
			// continues the flow when the reply arrives.
			showBuild();
			sendUserActivation(email);
		} else if (id == R.id.Account__nameclose_Btn) {
			// Each clear button empties its own field: Account__nameclose_Btn clears name_ed, and
			// add_ac_nameclose_Btn clears the alias field userName_ed.
			name_ed.setText("");
		} else if (id == R.id.Account_close_Btn) {
			email_ed.setText("");
		} else if (id == R.id.remove_user) {
			delShareUser();
		} else if (id == R.id.add_ac_nameclose_Btn) {
			userName_ed.setText("");
		}

	}
	
	/**
	 * Returns true only when MySharesList is non-empty and the share map holds a non-empty device
	 * list for account. The loop variable does not enter the test, so the first pass already
	 * decides the result.
	 */
	private boolean isCheckAcount(String account){
		if(MySharesList != null && MySharesList.size() != 0){
			for(Account acc : MySharesList){
				Map<String, List<AMShareDevice>> maps = AW1Ctrl.getSareList();
				if(maps != null){
					List<AMShareDevice> list = maps.get(account);
					if(list != null&& list.size() != 0){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Confirmation dialog for removing the viewed user. The button labelled yes is
	 * custom_dialog_ok and the one labelled cancel is custom_dialog_cancel.
	 */
	private void delShareUser(){
		final Dialog delbuild = new Dialog(getActivity(), R.style.dialog);
        delbuild.show();
        Window window = delbuild.getWindow();
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        window.setContentView(R.layout.pt180_dialog_custom);
        TextView delName = (TextView) delbuild.findViewById(R.id.remind_text);
        TextView delTitle = (TextView) delbuild.findViewById(R.id.content_text);
        delTitle.setText(R.string.selnevik_left_del_share_user);
        delName.setText(getString(R.string.selnevik_left_del_share_user_title));
        Button delOk = (Button) delbuild.findViewById(R.id.custom_dialog_cancel);
        Button delCancel = (Button) delbuild.findViewById(R.id.custom_dialog_ok);
        delTitle.setVisibility(View.VISIBLE);
        if(appConfig.APP_PACKAGT_NAME == 6){
        	delOk.setBackgroundResource(R.drawable.agl_selector_btn_next_bg);
        }else{
        	delOk.setBackgroundResource(R.drawable.aw1_selector_btn_next_bg);
        }
        
        delCancel.setText(getString(R.string.selnevik_yes));
        delOk.setText(getString(R.string.selnevik_cancel));
        delCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends one onDelDevice request per device id in userList and drops the user from
				// AW1Ctrl.getSareUserList. The screen closes straight away without waiting for any
				// reply, and in add mode nothing is sent.
				if(!user.equals("") && user.length() != 0){
					for(int i = 0; i < userList.size(); i++){
						AMpubReq.INSTANCE.onDelDevice(CGI.getUacIp(), CGI.getUacToken(),user, userList.get(i));
					}
					AW1Ctrl.getSareUserList().remove(user);
				}
				delbuild.dismiss();
				ftm.popBackStack();
			}
		});
        delOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				delbuild.dismiss();
			}
		});
	}

	/**
	 * Sends one addDevice request per entry of AW1Ctrl.getForSareUserList, each with that entry's
	 * auth, period, time and day and with the email and shareName from onClick. For example, two
	 * pending entries produce two requests, and null entries are skipped.
	 */
	private void sendAddShareDevice(){
		if(MySharesList != null && MySharesList.size() != 0){
			List<AMShareDevice> listSs = AW1Ctrl.getForSareUserList();
			for(int i=0;i<listSs.size();i++){
				AMShareDevice sd = listSs.get(i);
				if(sd != null){
					addDevice(sd.getDeviceId(), sd.getAuth(), email, shareName, sd.getPeriod(), sd.getTime(), sd.getDay());
				}
			}
		}
	}

	private Observer<String> shareUserInviteObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
			// Ignores replies unless this fragment asked for an invite, and clears the flag so
			// that only the first reply is handled. "200" swaps the progress dialog for the
			// notice, and any other status just closes it.
			LOG.e("User reg stauts_AM_KEY_SHATE_USER_INVITE:" + status);
			if(!isSendEmail){
				return;
			}else{
				isSendEmail = false;
			}

        	if(status.equals("200")){
				showBuildCheckEmail();
        	}else{
        		if(build != null){
					build.dismiss();
				}
        	}
        }
    };

	private Observer<String> shareUserActivationObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String status) {
			// A null or non-"200" status offers the email invite, whose dialog replaces the
			// progress dialog. "200" goes on to share the pending devices.
			LOG.d("User reg stauts_AM_KEY_SHATE_USER_ACTIVATION:" + status);
			if(status == null || !status.equals("200")){
				showBuildEmail();
			}else{
				sendAddShareDevice();
			}
        }
    };

    private Observer<String> addDeviceStatusObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String deviceId) {
			// No flag gates this observer, so any value posted on this key while the observer is
			// registered opens the named-device dialog.
			LOG.e("User reg stauts_AM_KEY_ADD_DEVICE_STATUS_OVER:" + deviceId);
        	showBuild2(deviceId);
        }
    };

    private Observer<String> addDeviceStatusDeviceidObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String deviceId) {
			LOG.d("User reg stauts_AM_KEY_ADD_DEVICE_STATUS_DEVICEID:" + deviceId);
        	// Because the flag is cleared on the first reply, sending several addDevice requests
        	// yields one success dialog and one list refresh; later replies are ignored.
        	if(isSendAddDevice){
        		if(build != null){
					build.dismiss();
				}
				showAddDeviceSuccBuild();
				updateAccessList();
        		isSendAddDevice = false;
        	}
        }
    };

	/**
	 * Sets isSendAddDevice before sending, so that addDeviceStatusDeviceidObserver will act on the
	 * reply; an empty string is passed as the fifth request argument.
	 */
	public void addDevice(String deviceId,String auth,String email,String shateName,String period,String time,String day){
		LOG.e("----set------addDevice-------");
    	isSendAddDevice = true;
    	AMpubReq.INSTANCE.addDevice(CGI.getUacIp(), CGI.getUacToken(), email, deviceId, "", auth, period, time, day, shateName);
	}
	
	/**
	 * Dialog naming the device from a status reply. The name is the account nickname, and when
	 * that is empty the first matching CGI device-type check supplies a product string. OK closes
	 * the dialog and calls onBack.
	 */
	private void showBuild2(String deviceId) {
		if(build != null){
			build.dismiss();
		}
		build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        
        String name = AW1Ctrl.getAcMger().getAccount(deviceId).getNickName();
        if(name == null || name.length() == 0){
        	if(CGI.isAW1Device(deviceId)){
        		name = getString(R.string.share_aw1s_name);
        	}else if(CGI.isH4sDevice(deviceId)){
        		name = getString(R.string.share_h4s_name);
        	}else if(CGI.isIP116Device(deviceId)){
        		name = getString(R.string.share_ip116s_name);
        	}else if(CGI.isWDB70Device(deviceId)){
        		name = getString(R.string.share_db70_name);
        	}else if(CGI.isWDB80Device(deviceId)){
        		name = getString(R.string.share_db80_name);
        	}else if(CGI.isWDC560(deviceId)){
        		name = getString(R.string.agl_share_wdc560_name);
        	}else if(CGI.isOV2Device(deviceId)){
        		name = getString(R.string.share_ov2_name);
        	}else if(CGI.isOXDevice(deviceId)){
        		name = getString(R.string.share_ox_name);
        	}
        }
        
        Window window = build.getWindow();
        window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        window.setContentView(R.layout.selnevik_wifi_dialog_connecting);
        build.setCanceledOnTouchOutside(false);
        TextView buildtitle = (TextView) build.findViewById(R.id.login_wifi_others);
        ProgressBar buildProgessBer = (ProgressBar) build.findViewById(R.id.step3_progressBar);
        ProgressBar buildProgessBer_conn = (ProgressBar) build.findViewById(R.id.progressBar_conn);
        
        buildProgessBer.setVisibility(View.GONE);
        buildProgessBer_conn.setVisibility(View.GONE);
        buildtitle.setVisibility(View.VISIBLE);
        buildtitle.setText(name + ":" +getString(R.string.selnevik_left_share_people));
        Button ok = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
        ok.setText(R.string.selnevik_ok);
        ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
				onBack();
			}
		});
        
    }

	/**
	 * The reply arrives on the activation key and is handled by shareUserActivationObserver.
	 */
	private void sendUserActivation(String email){
		AMpubReq.INSTANCE.sendShareUserActivation(CGI.getUacIp(), CGI.getUacToken(), email);
	}
	
	private void psbUserInvite(String email, String name){
		// The invite carries the signed-in username, the device language from FCI.getLanguage, the
		// app type, and a package id and alias picked by app variant.
		String username = AW1Ctrl.getCache().getUsername();
		String lan = FCI.getLanguage(getContext());
		String PACKAGE_ID = "";
		String alias = "";
		// package id and alias of the current app flavour
		switch(appConfig.APP_PACKAGT_NAME){
		case 1:
			PACKAGE_ID = "com.chuango.aw1ip116";
			alias = "aw1_plus";
			break;
		case 2:
			PACKAGE_ID = "com.chuango.h4plus";
			alias = "h4_plus";
			break;
		case 3:
			PACKAGE_ID = "com.chuango.ox";
			alias = "oxp";
			break;
		case 4:
			PACKAGE_ID = "com.chuango.ov2";
			alias = "ov2";
			break;
		case 5:
			PACKAGE_ID = "com.chuango.awv";
			alias = "awv";
			break;
		case 6:
			PACKAGE_ID = "com.agl.awplus";
			alias = "awplus_agl";
			break;
			// An unlisted variant leaves both the package id and the alias as empty strings, and
			// the invite is still sent.
			default:
				break;
		}
		AMpubReq.INSTANCE.sendShareUserInvite(CGI.getUacIp(), CGI.getUacToken(), PACKAGE_ID, email, name, username, appConfig.APP_TYPE, lan, alias);
	}

	@Override
	public boolean onBack(){
		// In edit mode, leaving the screen sends the current alias text for every device id in
		// userList, including an empty alias, and then pops the fragment.
		if(!user.equals("") && user.length() != 0){
			String nickName = userName_ed.getText().toString();
			for(int i=0;i<userList.size();i++){
				AMpubReq.INSTANCE.sendShareDeviceAlias(CGI.getUacIp(), CGI.getUacToken(),user, userList.get(i), nickName);
			}
		}
		ftm.popBackStack();
		return super.onBack();
	}
	
	/**
	 * Turns "HHMM-HHMM" into "HH:MM-HH:MM". For example, "0830-1745" splits at the first '-' into
	 * "0830" and "1745" and gives "08:30-17:45". Null, empty or "_empty" input gives "", and the
	 * input must contain '-' with at least two characters on each side.
	 */
	private String getTimeFormat(String time){
		if(time != null && time.length() != 0 && !time.equals("_empty")){
			String t1 = time.substring(0, time.indexOf("-"));
			String t2 = time.substring(time.indexOf("-")+1, time.length());
			String t1_h = t1.substring(0, 2);
			String t1_s = t1.substring(2, t1.length());
			String tt1 = t1_h + ":" + t1_s;
			
			String t2_h = t2.substring(0, 2);
			String t2_s = t2.substring(2, t2.length());
			String tt2 = t2_h + ":" + t2_s;
			
			return tt1 + "-" + tt2;
		}
		return "";
	}
	
	/**
	 * Turns "YYYYMMDD-YYYYMMDD" into "YYYY/MM/DD-YYYY/MM/DD" by splitting at the first '-' and
	 * cutting each half at positions 4 and 6. Null, empty or "_empty" input gives "".
	 */
	private String getDateFormat(String time){
		if(time != null && time.length() != 0 && !time.equals("_empty")){
			String t1 = time.substring(0, time.indexOf("-"));
			String t2 = time.substring(time.indexOf("-")+1, time.length());
			//20150101
			String t1_year = t1.substring(0, 4);
			String t1_moob = t1.substring(4, 6);
			String t1_day = t1.substring(6, t1.length());
			String tt1 = t1_year + "/" + t1_moob + "/" +t1_day;
			
			String t2_yeat = t2.substring(0, 4);
			String t2_moob = t2.substring(4, 6);
			String t2_day = t2.substring(6, t2.length());
			String tt2 = t2_yeat + "/" + t2_moob + "/" +t2_day;
			
			return tt1 + "-" + tt2;
		}
		return "";
	}

    /**
     * Sums the unconstrained measured height of every row and adds one divider between each pair
     * of rows. For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304. In
     * this file it runs only after an adapter with at least one row has been set.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (listView == null) {
            return;
        }
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

	@Override
	public void onStop() {
		super.onStop();
		// Removes the four forever-observers that onResume registered, so replies arriving while
		// the screen is stopped are not handled here.
		onLiveDataEventRemove();
	}

	private void onLiveDataEventRemove() {
		LiveDataBus.get("AM_key_add_device_status_deviceid",String.class).removeObserver(addDeviceStatusDeviceidObserver);
		LiveDataBus.get("AM_key_add_device_status_over",String.class).removeObserver(addDeviceStatusObserver);
		LiveDataBus.get("AM_key_share_user_activation",String.class).removeObserver(shareUserActivationObserver);
		LiveDataBus.get("AM_key_share_user_invite",String.class).removeObserver(shareUserInviteObserver);
	}

	/**
	 * Renders MyList. getView also records selections as it binds rows: in add mode it appends to
	 * MySharesList, and in edit mode it adds to userList. Those lists therefore depend on which
	 * rows have been bound.
	 */
	class myAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return MyList.size();
		}

		@Override
		public Object getItem(int position) {
			return MyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Row views are cached in a ViewHolder stored as the row's tag, so a recycled
			// convertView skips the lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_addfriend_itme, null);
				holder.dev_iv = (ImageView) convertView.findViewById(R.id.selnevik_icon_iv);
				holder.access_name = (TextView) convertView.findViewById(R.id.access_icon_tv);
				holder.back_iv = (ImageView) convertView.findViewById(R.id.addfriend_back);
				holder.videosCheckbox = (ImageView) convertView.findViewById(R.id.videosCheckbox2);
				holder.week_tv = (TextView) convertView.findViewById(R.id.device_week);
				holder.date_tv = (TextView) convertView.findViewById(R.id.device_date);
				holder.time_tv = (TextView) convertView.findViewById(R.id.device_time);
				holder.acess_itme_rl = (LinearLayout) convertView.findViewById(R.id.itme_ly);
				holder.access_admin = (TextView) convertView.findViewById(R.id.device_admin);
				holder.setShareitme_rl = (RelativeLayout)convertView.findViewById(R.id.access_itme_set);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Account accont = MyList.get(position);
			final String gid = accont.getGid();
			String nickName = accont.getNickName();
			accont.getModel();
			
			// The icon and default label come from the first matching CGI device-type check, with
			// variant-specific icons for some types; a non-empty nickname then replaces the label.
			if(CGI.isAW1Device(gid)){
        		holder.dev_iv.setImageResource(R.drawable.aw1_h_aw1);
        		holder.access_name.setText(getString(R.string.share_aw1s_name));
        	}else if(CGI.isH4sDevice(gid)){
            	if(appConfig.APP_PACKAGT_NAME == 3){
            		holder.dev_iv.setImageResource(R.drawable.era_h4plus_m_h4);
                	holder.access_name.setText(getString(R.string.share_h4s_name));
            	}else{
            		holder.dev_iv.setImageResource(R.drawable.h4plus_m_h4);
                	holder.access_name.setText(getString(R.string.share_h4s_name));
            	}
        	}else if(CGI.isIP116Device(gid)){
        		if(appConfig.APP_PACKAGT_NAME == 6){
        			holder.dev_iv.setImageResource(R.drawable.agl_share_ip116);
        			holder.access_name.setText(getString(R.string.share_h4s_name));
        		}else if(appConfig.APP_PACKAGT_NAME == 3){
        			holder.dev_iv.setImageResource(R.drawable.era_h_ip116);
        			holder.access_name.setText(getString(R.string.share_ip116s_era_name));
        		}else{
        			holder.dev_iv.setImageResource(R.drawable.aw1_h_ip116);
        			holder.access_name.setText(getString(R.string.share_ip116s_name));
        		}
        	}else if(CGI.isWDB70Device(gid)){
        		holder.dev_iv.setImageResource(R.drawable.db20_ic_devicelist);
        		holder.access_name.setText(getString(R.string.share_db70_name));
        	}else if(CGI.isWDB80Device(gid)){
        		holder.dev_iv.setImageResource(R.drawable.wdb80_home_share_choose_device);
        		holder.access_name.setText(getString(R.string.share_db80_name));
        	}else if(CGI.isWDC560(gid)){
        		holder.dev_iv.setImageResource(R.drawable.agl_wdc560_h_wifimodule);
        		holder.access_name.setText(getString(R.string.agl_share_wdc560_name));
        	}else if(CGI.isOXDevice(gid)){
        		holder.dev_iv.setImageResource(R.drawable.ox_icon);
        		holder.access_name.setText(getString(R.string.share_ox_name));
        	}else if(CGI.isOV2Device(gid)){
        		holder.dev_iv.setImageResource(R.drawable.ov2_icon);
        		holder.access_name.setText(getString(R.string.share_ov2_name));
        	}
			
			if(nickName != null && nickName.length() != 0){
        		holder.access_name.setText(nickName); 
			}
			
			// Every optional view is hidden first because convertView may be recycled from another
			// row, and the passes below show only what applies to this device.
			holder.date_tv.setVisibility(View.GONE);
			holder.week_tv.setVisibility(View.GONE);
			holder.time_tv.setVisibility(View.GONE);
			holder.access_admin.setVisibility(View.GONE);
			holder.videosCheckbox.setVisibility(View.GONE);
			// First pass: pending share settings from AW1Ctrl.getForSareUserList mark the row and,
			// depending on mode, add it to userList or MySharesList.
			List<AMShareDevice> forSareUserList = AW1Ctrl.getForSareUserList();
			for(int i=0;i<forSareUserList.size();i++){
				if(gid.equals(forSareUserList.get(i).getDeviceId())){
					holder.videosCheckbox.setVisibility(View.VISIBLE);
					
					if(!user.equals("") && user.length() != 0){
						if(!userList.contains(gid)){
							userList.add(gid);
						}
					}else{
						MySharesList.add(accont);
					}
					
					String authString = forSareUserList.get(i).getAuth();
					// An advanced auth shows the admin label only. A general auth shows the user
					// label plus its schedule. Period is written after time into the same date
					// view, so when both exist the period text wins.
					if(authString.equals(CGI.AM_AUTH_ADVANCE)){
						holder.access_admin.setVisibility(View.VISIBLE);
						holder.access_admin.setText(getString(R.string.selnevik_left_share_access_set_admin));
					}else if(authString.equals(CGI.AM_AUTH_GENERAL)){
						holder.access_admin.setVisibility(View.VISIBLE);
						holder.access_admin.setText(getString(R.string.selnevik_left_share_access_set_admin_user));
						String day =  forSareUserList.get(i).getDay();
						String time =  forSareUserList.get(i).getTime();
						String data =  forSareUserList.get(i).getPeriod();
						if(time != null && time.length() != 0){
							holder.date_tv.setText(getTimeFormat(time));
							holder.date_tv.setVisibility(View.VISIBLE);
						}
						if(data != null && data.length() != 0){
							holder.date_tv.setVisibility(View.VISIBLE);
							holder.date_tv.setText(getDateFormat(data));
						}
						// Each day digit maps to a weekday name, with '1' as Monday through '6' as
						// Saturday and '7' as Sunday, and the names are joined by ", ". For
						// example, "135" gives Mon, Wed, Fri. Other characters add no name but
						// still add a separator.
						if((time != null && time.length() != 0) || (day != null && day.length() != 0) || (data != null && data.length() != 0)){
							String weekdate  = "";
							if(day != null){
							for(int weeknum = 0;weeknum < day.length();weeknum++){
								char ch=day.charAt(weeknum);
								if("7".equals(""+ch)){
									weekdate = weekdate + getString(R.string.selnevik_sun);
								}
								if("1".equals(""+ch)){
									weekdate = weekdate + getString(R.string.selnevik_mon);
								}
								if("2".equals(""+ch)){
									weekdate = weekdate + getString(R.string.selnevik_Tue);
								}
								if("3".equals(""+ch)){
									weekdate = weekdate + getString(R.string.selnevik_Wed);
								}
								if("4".equals(""+ch)){
									weekdate = weekdate + getString(R.string.selnevik_thu);
								}
								if("5".equals(""+ch)){
									weekdate = weekdate + getString(R.string.selnevik_fri);
								}
								if("6".equals(""+ch)){
									weekdate = weekdate + getString(R.string.selnevik_sat);
								}
								if(weeknum < day.length() - 1){
									weekdate = weekdate + ", ";
								}
							}
							}
							holder.week_tv.setText(weekdate);
							holder.week_tv.setVisibility(View.VISIBLE);
						}
					}
				}
			}
			// Second pass in edit mode: the viewed user's actual shared devices set the mark and
			// labels again, over anything written by the first pass.
			if(!user.equals("") && user.length() != 0){
				for(int i=0;i<lShareDevices.size();i++){
					if(lShareDevices.get(i).getDeviceId().equals(gid)){
						holder.videosCheckbox.setVisibility(View.VISIBLE);
						String authString = lShareDevices.get(i).getAuth();
						if(authString.equals(CGI.AM_AUTH_ADVANCE)){
							holder.access_admin.setVisibility(View.VISIBLE);
							holder.access_admin.setText(getString(R.string.selnevik_left_share_access_set_admin));
						}else if(authString.equals(CGI.AM_AUTH_GENERAL)){
							holder.access_admin.setVisibility(View.VISIBLE);
							holder.access_admin.setText(getString(R.string.selnevik_left_share_access_set_admin_user));
							String day =  lShareDevices.get(i).getDay();
							String time =  lShareDevices.get(i).getTime();
							String data =  lShareDevices.get(i).getPeriod();
							
							if(time != null && time.length() != 0){
								holder.date_tv.setText(getTimeFormat(time));
								holder.date_tv.setVisibility(View.VISIBLE);
							}
							if(data != null && data.length() != 0){
								holder.date_tv.setVisibility(View.VISIBLE);
								holder.date_tv.setText(getDateFormat(data));
							}
							if((time != null&&time.length() != 0) || (day != null&&day.length() != 0) || (data != null&&data.length() != 0)){
								if(day != null&&day.length() != 0){
									String weekdate  = "";
									for(int weeknum = 0;weeknum < day.length();weeknum++){
										char ch=day.charAt(weeknum);
										if("7".equals(""+ch)){
											weekdate = weekdate + getString(R.string.selnevik_sun);
										}
										if("1".equals(""+ch)){
											weekdate = weekdate + getString(R.string.selnevik_mon);
										}
										if("2".equals(""+ch)){
											weekdate = weekdate + getString(R.string.selnevik_Tue);
										}
										if("3".equals(""+ch)){
											weekdate = weekdate + getString(R.string.selnevik_Wed);
										}
										if("4".equals(""+ch)){
											weekdate = weekdate + getString(R.string.selnevik_thu);
										}
										if("5".equals(""+ch)){
											weekdate = weekdate + getString(R.string.selnevik_fri);
										}
										if("6".equals(""+ch)){
											weekdate = weekdate + getString(R.string.selnevik_sat);
										}
										if(weeknum < day.length() - 1){
											weekdate = weekdate + ", ";
										}
									}
									holder.week_tv.setText(weekdate);
								}
								holder.week_tv.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				 // Edit mode decides the mark by membership in userList, while add mode decides it
				 // by a gid match in MySharesList.
				 if (userList.contains(gid)) {
	                	holder.isChecked = true;
	                }else{
	                	holder.isChecked = false;
	                }
			}
			else {
				holder.isChecked = false;
				for(int i=0;i<MySharesList.size();i++){
					if(MySharesList.get(i).getGid().equals(gid)){
						holder.isChecked = true;
					}
				}
			}
			 // A checked row gets the shared icon and is forced visible. An unchecked row keeps
			 // the visibility and image left by the earlier steps.
			 if (holder.isChecked) {
                 //选中 
				 holder.videosCheckbox.setImageResource(R.drawable.selnevik_devlist_share);
                 holder.videosCheckbox.setVisibility(View.VISIBLE);
             }
		
			holder.setShareitme_rl.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The device id is handed to the settings screen through the static
					// AW1Ctrl.SHARE_GID. The transaction is added to the back stack, so back
					// returns to this list and onResume rebuilds it.
					AW1Ctrl.SHARE_GID  = gid;
					AcessSettingFragment fragment = new AcessSettingFragment();
					FragmentTransaction transaction = ftm.beginTransaction();
					transaction.replace(R.id.content_frame, fragment);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});
			return convertView;
		}

		/**
		 * Holds a row's cached views; isChecked is recomputed on every bind and only decides
		 * whether the shared icon is applied.
		 */
		class ViewHolder {
			ImageView dev_iv, back_iv, videosCheckbox;
			TextView access_name;
			TextView week_tv, date_tv, time_tv, access_admin;
			LinearLayout acess_itme_rl;
			RelativeLayout setShareitme_rl;
			private boolean isChecked;
		}
	}
}
