/*
 * Runs the main screen for the selected hub: four mode buttons (SOS, disarm, home, arm), a
 * swipeable page set built by Aw1HomeSensors, a drop-down menu for history and settings, and
 * firmware update prompts. Cached device values in mMemoryCache, keyed by gid plus "mode",
 * "sos_status" or "alarm_status", go through onUpdateView, which sets aw1Status, alarmStatus,
 * isCheck and the button highlights and then calls updateHomeIndex to draw the first page.
 * onResume registers the LiveDataBus observers and onStop removes them; isStopFragment blocks page
 * refreshes outside that window. A firmware check sends a request from getDeviceLates, and the
 * reply reaches getLateFwState, which may open the dialogs that lead to
 * Aw1sUpdateProgressFragment.
 */
package com.norreria.aw1fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.BcpMessage;
import com.norreria.DateUtils;
import com.norreria.SelnevikDialog;
import com.norreria.ToastUtil;
import com.norreria.aw1Ctrl;
import com.norreria.aw1bean.Aw1HomeSensors;
import com.norreria.fragment.SelnevikBaseFragment;
import com.base.ResqMsg;
import com.base.am.AMpubReq;
import com.base.am.mode.LateFwBean;
import com.base.jninative.MemoryCache;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.module.aw1s.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AW1MainFragment extends SelnevikBaseFragment implements View.OnClickListener
{
    private final static LogCtrl LOG = LogCtrl.getLog();
    /**
     * Buttons from the host activity's title bar, not from this fragment's layout; initActionTitle
     * finds them and sends their taps to onClick.
     */
    private ImageButton actionBack, actionRightEdit;
    
    /**
     * Message codes for handler; only the first two do anything when handled.
     */
    private final static int SHOW_BUFFERING = 0;
    private final static int HIDE_BUFFERING = 1;
    private final static int GET_DISPLAYMODE = 3;
    /**
     * Containers of the four mode buttons; onUpdateView makes them clickable only while the
     * account is online.
     */
    private RelativeLayout disarm_rl, home_rl, arm_rl, sos_rl;
    /**
     * Holds "offline", "sos", "disarm", "home" or "arm" as set by onUpdateView; it picks the
     * picture or text that updateHomeIndex shows, and history is refused while it is "offline".
     */
    private String aw1Status = "offline";
    private TextView disarm_ic, home_ic, arm_ic;
    private ImageView sos_ic;
    private TextView titleName;
    
    /**
     * view is the fragment's own inflated layout; contxtView is the menu layout that the popup
     * shows, holding the history and settings icons.
     */
    private View view, contxtView;
    private ViewGroup viewPoints;
    private PopupWindow popupWindow;
    private ImageView history_iv, setting_iv;
    /**
     * Builds and updates the pages from ip116DevicesList; onStop also uses it to reset the page
     * and stop playback.
     */
    private Aw1HomeSensors sensorCtl;
    /**
     * The dialog now open; each dialog method dismisses the previous one before creating a new
     * one, so only one is tracked at a time.
     */
    private Dialog build;
    /**
     * Page keys: entry 0 is the selected gid when it is an IP116 device, or "" otherwise, followed
     * by the gid of each IP116 account in accountsList.
     */
    private ArrayList<String> ip116DevicesList = new ArrayList<String>();
    /**
     * Set through statPlay; while true, device list, selection and online/offline events skip
     * updateViewHsensor.
     */
    private boolean isPlay = false;
    /**
     * Button choice passed to setButtonBack: 0 offline, 1 disarm, 2 home, 3 arm, 4 SOS.
     */
    private int index;
    /**
     * Device firmware version with every "v" removed, compared with the latest version in
     * getLateFwState.
     */
    private String Current;
    /**
     * Hub gid read in onCreateView and again on each selection event; firmware replies are acted
     * on only when their device id equals it.
     */
    private String gid;
    /**
     * True when the device is offline or has no account; mode button taps then return without
     * sending.
     */
    private boolean isCheck = false;
    private MediaPlayer mediaPlayer;
    /**
     * Set in onStop so that a view rebuilt later by initView refreshes its pages at once.
     */
    private boolean isStarted = false;
    private ImageView imageView;
    /**
     * "1" or "0" as normalized by onUpdateView; "1" makes updateHomeIndex show a progress bar
     * instead of the status picture.
     */
    private String alarmStatus = "0";
    /**
     * Last privacy mode passed to sensorCtl; onResume resets it to "-1" so the next cached value
     * is applied even if it repeats the old one.
     */
    private String last_priv_mode = "-1";
    private ArrayList<Account> accountsList = new ArrayList<Account>();
    private ImageView[] imageViews;
    /**
     * When "1", every mode button and the menu button open the update dialog instead of their own
     * action.
     */
    String forceUpdate = "0";
    String latestFw = null;
    private String latest_url;
    private RelativeLayout mTitlt_rl;
    /**
     * ft is begun in initView; the history and settings taps and the update dialog buttons fill it
     * and commit it.
     */
    private FragmentManager ftm;
    private FragmentTransaction ft;
    private TextView menuLeftName;
    /**
     * True until onResume and again after onStop; updateHomeIndex and updateViewHsensor return at
     * once while it is true.
     */
    private boolean isStopFragment = true;
    /**
     * Set from the cache when a "1001" device message arrives; the update dialog buttons read the
     * hub_state of this gid.
     */
    private String mGid;
    /**
     * Raw cached firmware version after the "-debug" suffix is removed; while it is non-empty,
     * device messages no longer start a firmware check.
     */
    private String current_Fw;

    /**
     * Prepares the shutter sound before any view exists; initSnapSound returns early when there is
     * no activity yet.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSnapSound();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The layout must be inflated before initView looks up its children, and gid must be read
     * first because initView builds cache keys from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.aw1_main_fragment, null);
        gid = aw1Ctrl.getCache().getAW1Gid();
        initView();
        initActionTitle();
        showActionTitle();
        updateTime();
        return view;
    }
    
    /**
     * Changes the host activity's shared title bar for this screen: it shows the centre title,
     * hides the other title content, sets white icons on the page colour, and sends menu and nav
     * taps to onClick.
     */
    private void initActionTitle() {
        RelativeLayout showTitle = (RelativeLayout) getActivity().findViewById(R.id.action_center2);
        showTitle.setVisibility(View.VISIBLE);
        LinearLayout titleContent = (LinearLayout)getActivity().findViewById(R.id.title_conent1);
        titleContent.setVisibility(View.GONE);
        mTitlt_rl = (RelativeLayout) getActivity().findViewById(R.id.action_title_background); 
        mTitlt_rl.setBackgroundColor(getResources().getColor(R.color.aw1_main_bg));
        actionBack = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
        actionRightEdit = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
        titleName = (TextView)getActivity().findViewById(R.id.action_center_title_name);
        titleName.setVisibility(View.VISIBLE);
        titleName.setTextColor(getResources().getColor(R.color.white));
        titleName.setText(R.string.aw1s_name);
        actionBack.setImageResource(R.drawable.aw1_h_menu);
        actionBack.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setVisibility(View.VISIBLE);
        actionRightEdit.setImageResource(R.drawable.aw1_h_nav);
        actionRightEdit.setColorFilter(getResources().getColor(R.color.white));
        actionRightEdit.setOnClickListener(this);
        actionBack.setOnClickListener(this);
        ImageButton actionRightEdit_r2 = (ImageButton) getActivity().findViewById(R.id.action_right_left2_image);
        actionRightEdit_r2.setVisibility(View.GONE);
    }

    /**
     * Acts only on an account whose getAuth() is 2. If DateUtils.myChecAuthDate returns false and
     * aw1Ctrl.isAW1Auth is false, it opens the auth screen; if the check passes while isAW1Auth is
     * true, it opens the device list. In every other case it does nothing, so the flag stops
     * either screen from being pushed twice.
     */
    private void updateTime() {
        String gid = mCache.getAW1Gid();
        Account account = mAcMger.getAccount(gid);
        if (account != null && account.getAuth() == 2) {
            if(!DateUtils.myChecAuthDate(account)){
                if (!aw1Ctrl.isAW1Auth) {
                    startAw1AuthFragment();
                }
            }else{
                if (aw1Ctrl.isAW1Auth) {
                    startDevicesListFragment();
                }
            }
        }
    }
    
    /**
     * Wires the page buttons and the popup menu, then draws from cached state so the screen shows
     * the last known mode before any event arrives.
     */
    private void initView() {
        contxtView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_home_title_menu,null);
        history_iv = (ImageView) contxtView.findViewById(R.id.history_iv);
        history_iv.setOnClickListener(this);
        setting_iv = (ImageView) contxtView.findViewById(R.id.setting_iv);
        setting_iv.setOnClickListener(this);
        ftm = getActivity().getSupportFragmentManager();
        ft = ftm.beginTransaction();
        sos_rl = (RelativeLayout) view.findViewById(R.id.aw1_h_sos);
        sos_ic = (ImageView) view.findViewById(R.id.aw1_h_sos_icon);
        disarm_rl = (RelativeLayout) view.findViewById(R.id.aw1_h_disarm);
        disarm_ic = (TextView) view.findViewById(R.id.aw1_h_disarm_icon);
        home_rl = (RelativeLayout) view.findViewById(R.id.aw1_h_home);
        home_ic = (TextView) view.findViewById(R.id.aw1_h_home_icon);
        arm_rl = (RelativeLayout) view.findViewById(R.id.aw1_h_arm);
        arm_ic = (TextView) view.findViewById(R.id.aw1_h_arm_icon);
        sos_rl.setOnClickListener(this);
        disarm_rl.setOnClickListener(this);
        home_rl.setOnClickListener(this);
        arm_rl.setOnClickListener(this);
        viewPoints = (ViewGroup) view.findViewById(R.id.viewPoints);
        // Seeds a single "" entry so the pager has one page before the account list is known;
        // updateViewHsensor replaces it later.
        ip116DevicesList.clear();
        ip116DevicesList.add("");
        sensorCtl = new Aw1HomeSensors(getActivity(),this, view, viewPoints,ip116DevicesList,ip116DevicesList.size());
        // Only a view rebuilt after onStop refreshes here; on the first creation onResume does it.
        if (isStarted) {
            updateViewHsensor();
        }
        // Uses the gid read in onCreateView; null cache values leave the current mode in place.
        onUpdateView(
        		mMemoryCache.get(gid+"mode"),
        		mMemoryCache.get(gid+"sos_status"), 
        		mMemoryCache.get(gid+"alarm_status"));
    }

    /**
     * Reads the device's cached "fw_ver", normalizes it into current_Fw and Current, and asks for
     * the latest firmware; the answer arrives later in getLateFwState.
     */
    private void getDeviceLates(String gid) {
        current_Fw = mMemoryCache.get(gid+"fw_ver");
        // The null check comes first so the string calls below never run on null.
        if(current_Fw != null && !current_Fw.equalsIgnoreCase("FAIL") && current_Fw.length() !=0){
            current_Fw = current_Fw.replaceAll("-debug", "").trim();
            // Strips the debug suffix and then every "v", so "v1.2.3-debug" gives current_Fw
            // "v1.2.3" and Current "1.2.3". A "FAIL" or empty value leaves Current as it was, but
            // the request below is still sent.
            Current = current_Fw.replaceAll("v", "").trim();
        }        
        getLatestfw(gid, current_Fw);
    }

    
    /**
     * Turns cached strings into the button state. SOS wins over mode: mode "arm" with sos_status
     * "1" gives index 4 and aw1Status "sos". When online with an unknown or null mode and no SOS,
     * index and aw1Status keep their earlier values. An offline device or a missing account
     * disables all four buttons and dims them. A null or empty selected gid changes nothing, but
     * the page is still redrawn.
     */
    public void onUpdateView(String mode, String sos_status,
            String alarm_status) {
        String aw1gid = mCache
                .getAW1Gid();
        if (aw1gid != null
                && !aw1gid.isEmpty()) {
            Account account = mAcMger.getAccount(
                    aw1gid);
            if (account != null) {
                if (account.getOnline() == 1) {
                    sos_rl.setClickable(true);
                    disarm_rl.setClickable(true);
                    home_rl.setClickable(true);
                    arm_rl.setClickable(true);
                    isCheck = false;
                    // Any value other than "1", null included, counts as no alarm.
                    if (alarm_status != null && alarm_status.equals("1")) {
                        alarmStatus = "1";
                    } else {
                        alarmStatus = "0";
                    }
                    if (sos_status != null && sos_status.equals("1")) {
                        /*sos*/
                        index = 4;
                        setButtonBack(index);
                        aw1Status = "sos";
                    } else if (mode != null && mode.equals("disarm")) {
                        /*撒防*/
                        index = 1;
                        setButtonBack(index);
                        aw1Status = "disarm";
                    } else if (mode != null && mode.equals("home")) {
                        /*在家*/
                        index = 2;
                        setButtonBack(index);
                        aw1Status = "home";
                    } else if (mode != null && mode.equals("arm")) {
                        /*布防*/
                        index = 3;
                        setButtonBack(index);
                        aw1Status = "arm";
                    }
                } else {
                    /*离线*/
                    isCheck = true;
                    index = 0;
                    sos_rl.setClickable(false);
                    disarm_rl.setClickable(false);
                    home_rl.setClickable(false);
                    arm_rl.setClickable(false);
                    setButtonBack(index);
                    aw1Status = "offline";
                }
            } else {
                isCheck = true;
                index = 0;
                sos_rl.setClickable(false);
                disarm_rl.setClickable(false);
                home_rl.setClickable(false);
                arm_rl.setClickable(false);
                setButtonBack(index);
                aw1Status = "offline";
            }
        }
        // Runs on every path, so the page always matches the state just set.
        updateHomeIndex(null);
    }


    /**
     * Draws status on the given page, or on page 0 of the pager when view is null. The status
     * picture, the offline text and the two progress bars are switched by aw1Status, and a raised
     * alarm at the end overrides them all. It returns while the fragment is stopped or when no
     * page view exists yet.
     */
    public void updateHomeIndex(View view) {
    	if(isStopFragment==true)
    		return;
        if(view == null)view = sensorCtl.mJazzy.findViewFromObject(0);
		if (view == null)
			return;
		String gid = mCache.getAW1Gid();
		Account account = mAcMger.getAccount(gid);
		
		// Also refreshes accountsList, which updateViewHsensor reads when it builds the page keys.
		accountsList = mAcMger.getAccountList();
		ImageView dev_offline_pic = (ImageView)view.findViewById(R.id.center_icon);
		TextView offline = (TextView) view.findViewById(R.id.dev_offline);
		ProgressBar sosProgress  = (ProgressBar) view.findViewById(R.id.sos_psBar);
		ProgressBar armProgress  = (ProgressBar) view.findViewById(R.id.arm_psBar);
		// With no selected account, the text reads "no device" and the nav button is hidden only
		// when there are no accounts at all.
		if (gid != null && account != null) {
			actionRightEdit.setVisibility(View.VISIBLE);//aw1_h_nav
			if (account.getOnline() != 1) {
				offline.setText(R.string.selnevik_main_device_list_offline);
				SelnevikDialog.showUploading.close();
			}
		} else {
			if (accountsList.size() == 0) {
				offline.setText(R.string.selnevik_no_device);
				actionRightEdit.setVisibility(View.GONE);
			} else {
				offline.setText(R.string.selnevik_main_device_list_offline);
			}
			SelnevikDialog.showUploading.close();
		}
		// While SelnevikDialog.showUploading.boolTishi is true, the offline text stays hidden even
		// when offline.
		if (aw1Status != null && aw1Status.equals("offline")) {
			if (gid != null && account != null) {
				offline.setText(R.string.selnevik_main_device_list_offline);
			} else {
				if (accountsList.size() == 0) {
					offline.setText(R.string.selnevik_no_device);
					actionRightEdit.setVisibility(View.GONE);
				} else {
					offline.setText(R.string.selnevik_main_device_list_offline);
				}
			}
			if(SelnevikDialog.showUploading.boolTishi){
			 	offline.setVisibility(View.GONE);
			}else{
				offline.setVisibility(View.VISIBLE);
			}
			dev_offline_pic.setVisibility(View.GONE);
		}
		if (aw1Status != null && aw1Status.equals("disarm")) {
			offline.setVisibility(View.GONE);
			SelnevikDialog.showUploading.close();
			dev_offline_pic.setVisibility(View.VISIBLE);
			sosProgress.setVisibility(View.GONE);
			armProgress.setVisibility(View.GONE);
			dev_offline_pic.setImageResource(R.drawable.aw1_h_disarmstatus);
		} else if (aw1Status != null && aw1Status.equals("home")) {
			offline.setVisibility(View.GONE);
			SelnevikDialog.showUploading.close();
			dev_offline_pic.setVisibility(View.VISIBLE);
			sosProgress.setVisibility(View.GONE);
			armProgress.setVisibility(View.GONE);
			dev_offline_pic.setImageResource(R.drawable.aw1_h_homestatus);
		} else if (aw1Status != null && aw1Status.equals("arm")) {
			offline.setVisibility(View.GONE);
			SelnevikDialog.showUploading.close();
			sosProgress.setVisibility(View.GONE);
			armProgress.setVisibility(View.GONE);
			dev_offline_pic.setVisibility(View.VISIBLE);
			dev_offline_pic.setImageResource(R.drawable.aw1_h_armstatus);
		} else if (aw1Status != null && aw1Status.equals("sos")) {
			offline.setVisibility(View.GONE);
			dev_offline_pic.setVisibility(View.GONE);
			sosProgress.setVisibility(View.VISIBLE);
			armProgress.setVisibility(View.GONE);
		} else if (aw1Status == null || aw1Status.equals("offline")) {
			if(SelnevikDialog.showUploading.boolTishi){
				offline.setVisibility(View.GONE);
			}else{
				offline.setVisibility(View.VISIBLE);
			}
			dev_offline_pic.setVisibility(View.GONE);
			if (gid != null && account != null) {
				offline.setText(getString(R.string.selnevik_main_device_list_offline));
			} else {
				offline.setText(getString(R.string.aw1_main_no_device));
				actionRightEdit.setVisibility(View.GONE);
				titleName.setText(getString(R.string.aw1s_name));
			}
		}
		// Runs last so an alarm hides the text and picture chosen above; the SOS bar shows in SOS
		// mode and the arm bar in every other mode.
		if (alarmStatus != null && alarmStatus.equals("1")) {
			offline.setVisibility(View.GONE);
			dev_offline_pic.setVisibility(View.GONE);
			if(aw1Status.equals("sos")){
				sosProgress.setVisibility(View.VISIBLE);
				armProgress.setVisibility(View.GONE);
			}else{
				armProgress.setVisibility(View.VISIBLE);
				sosProgress.setVisibility(View.GONE);
			}
		}
	}

    /**
     * isStopFragment is cleared first because onUpdateView and updateViewHsensor below return
     * early while it is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        isStopFragment = false;
        // Registered on every resume and removed on every stop, so each observer is attached at
        // most once at a time.
        onLiveDataEventForever();
        last_priv_mode = "-1";
        String aw1gid = aw1Ctrl.getCache().getAW1Gid();
        Account account = aw1Ctrl.getAcMger().getAccount(aw1gid);
        if(account != null){
            String nickName = account.getNickName();
            if (nickName != null && nickName.length() != 0) {
                titleName.setText(nickName);
            }else{
                // Without a nickname, the title is the generic name for the gid's device type; any
                // other type leaves the title as it was.
                if(CGI.isAW1Device(aw1gid)){
                    titleName.setText(getString(R.string.aw1s_name));
                }else if(CGI.isIP116Device(aw1gid)){
                    titleName.setText(getString(R.string.ip116s_name));
                }
            }
        }
        setTouchModeAboveNone();
        onUpdateView(
        		mMemoryCache.get(aw1gid+"mode"),
        		mMemoryCache.get(aw1gid+"sos_status"), 
        		mMemoryCache.get(aw1gid+"alarm_status"));
        // The shared aw1Ctrl flag lets the loading dialog appear once and not on later resumes
        // while the flag stays true.
        if(!aw1Ctrl.mAuthDeviceLoading){
        	SelnevikDialog.showUploading.showNoDialog(getContext(),3000);
        	aw1Ctrl.mAuthDeviceLoading = true;
        }
        updateViewHsensor();
    }
    
    /**
     * Rebuilds the page keys and the title for the selected gid, then redraws from cache. With a
     * selected hub and two IP116 accounts A and B, the list becomes ["", A, B] with size 3. A
     * firmware check is sent for the selected gid unless it is already in
     * MemoryCache.mAuthDeviceUpdateList.
     */
    public void updateViewHsensor(){
    	if(isStopFragment==true)
    		return;
        ip116DevicesList.clear();
        String mGid = mCache.getAW1Gid();
        if (CGI.isIP116Device(mGid)) {
             ip116DevicesList.add(mCache.getAW1Gid());
             if(!MemoryCache.mAuthDeviceUpdateList.contains(mGid)){
                 getDeviceLates(mGid);
             }
        }else{
              ip116DevicesList.add("");
        }
		Account account = aw1Ctrl.getAcMger().getAccount(mGid);
		String nickName = null;
        if (account != null) {
        	nickName= account.getNickName();
        }
        if (nickName != null && nickName.length() != 0) {
            titleName.setText(nickName);
        }else{
            if(CGI.isAW1Device(mGid)){
                titleName.setText(getString(R.string.aw1s_name));
            }else if(CGI.isIP116Device(mGid)){
                titleName.setText(getString(R.string.ip116s_name));
            }
        }
		// accountsList is the list last read by updateHomeIndex; the onUpdateView call below
		// refreshes it after this loop.
		for (int i = 0; i < accountsList.size(); i++) {
			if (CGI.isIP116Device(accountsList.get(i).getGid())) {
				ip116DevicesList.add(accountsList.get(i).getGid());
			}
		}
        // The pages are built once and then only updated with the new keys and count.
        if (sensorCtl == null) {
            sensorCtl = new Aw1HomeSensors(getActivity(),this, view, viewPoints,ip116DevicesList,ip116DevicesList.size());
        } else {
            sensorCtl.updateHomeSensors(ip116DevicesList, ip116DevicesList.size());
        }
        onUpdateView(mMemoryCache.get(mGid+"mode"),mMemoryCache.get(mGid+"sos_status"),mMemoryCache.get(mGid+"alarm_status"));
        // Gids in mAuthDeviceUpdateList have already had an update prompt and are not checked
        // again here.
        if (!MemoryCache.mAuthDeviceUpdateList.contains(mGid)) {
            getDeviceLates(mGid);
        }
    }

    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    /**
     * Highlights the one button whose number matches index, with its colour and a full-alpha icon,
     * and gives every other button the default background at half alpha. Index 0 dims all four.
     * SOS and arm share the aw1_h_arm colour. It returns when the fragment is detached.
     */
    private void setButtonBack(int index) {
        if(getActivity() == null)  return;
        if (index == 4) {
            sos_rl.setBackgroundColor(getActivity().getResources().getColor(R.color.aw1_h_arm));
            sos_ic.setAlpha(1.0f);
        } else {
            sos_rl.setBackground(getActivity().getResources().getDrawable(R.drawable.aw1_home_buttom_bg));
            sos_ic.setAlpha(0.5f);
        }
        if (index == 1) {
            disarm_rl.setBackgroundColor(getActivity().getResources().getColor(R.color.aw1_h_disarm));
            disarm_ic.setAlpha(1.0f);
        } else {
            disarm_rl.setBackground(getActivity().getResources().getDrawable(R.drawable.aw1_home_buttom_bg));
            disarm_ic.setAlpha(0.5f);
        }
        if (index == 2) {
            home_rl.setBackgroundColor(getActivity().getResources().getColor(R.color.aw1_h_home));
            home_ic.setAlpha(1.0f);
        } else {
            home_rl.setBackground(getActivity().getResources().getDrawable(R.drawable.aw1_home_buttom_bg));
            home_ic.setAlpha(0.5f);
        }
        if (index == 3) {
            arm_rl.setBackgroundColor(getActivity().getResources().getColor(R.color.aw1_h_arm));
            arm_ic.setAlpha(1.0f);
        } else {
            arm_rl.setBackground(getActivity().getResources().getDrawable(R.drawable.aw1_home_buttom_bg));
            arm_ic.setAlpha(0.5f);
        }

    }
    
    /**
     * Sends taps from the title bar, the mode buttons and the popup menu. A pending forced update
     * takes the mode and nav taps to the update dialog, and isCheck blocks mode commands while
     * offline.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_menuAndback) {
            // Returns the pager to its first page before the side menu is toggled.
            sensorCtl.setCurrentItem(0);
            onlyShowToggle();
        } else if (id == R.id.aw1_h_sos) {
            if (forceUpdate != null && forceUpdate.equals("1")) {
                upDateFw(latestFw,latest_url);
            } else {
                if (isCheck)
                    return;
                sendSetSos(1);
            }
        } else if (id == R.id.aw1_h_disarm) {
            if (forceUpdate != null && forceUpdate.equals("1")) {
                upDateFw(latestFw,latest_url);
            } else {
                if (isCheck)
                    return;
                long tm = System.currentTimeMillis();
                // The (int) cast keeps only the low 32 bits of the millisecond clock, so the value
                // sent wraps and can be negative.
                sendSetDevice("disarm", (int) tm, DateUtils.getCurrentTimeZone());
            }
        } else if (id == R.id.aw1_h_home) {
            if (forceUpdate != null && forceUpdate.equals("1")) {
                upDateFw(latestFw,latest_url);
            } else {
                if (isCheck)
                    return;
                long tm = System.currentTimeMillis();
                sendSetDevice("home", (int) tm, DateUtils.getCurrentTimeZone());
            }
        } else if (id == R.id.aw1_h_arm) {
            if (forceUpdate != null && forceUpdate.equals("1")) {
                upDateFw(latestFw,latest_url);
            } else {
                if (isCheck)
                    return;
                long tm = System.currentTimeMillis();
                sendSetDevice("arm", (int) tm, DateUtils.getCurrentTimeZone());
            }
        } else if (id == R.id.action_right_right_image) {
            if (forceUpdate != null && forceUpdate.equals("1")) {
                upDateFw(latestFw,latest_url);
            } else {
                // The popup is created once and reused; the true argument makes it focusable, so a
                // tap outside closes it.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(contxtView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);
                    
                    popupWindow.setTouchable(true);
                }
                // Returning false leaves each touch to the popup's own views.
                popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
                // Opens below the nav button, shifted 40 pixels to the left.
                popupWindow.showAsDropDown(actionRightEdit, -40, 0);
            }
        } else if (id == R.id.history_iv) {
            // popupWindow is set here because history_iv is reachable only inside the popup.
            if(aw1Status.equals("offline")){
                ToastUtil.showToast(getActivity(), R.string.selnevik_main_device_list_offline);
                popupWindow.dismiss();
                return;
            }
            setTouchModeAboveNone();
            AW1RecordsFragment fragment = new AW1RecordsFragment();
            ft.replace(R.id.content_frame, fragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            ft.addToBackStack(null);
            ft.commit();
            popupWindow.dismiss();
        } else if (id == R.id.setting_iv) {
        	setTouchModeAboveNone();
            Account account = aw1Ctrl.getAcMger().getAccount(mCache.getAW1Gid());
            if(account == null) return;
            // A shared account (getAuth() of 2) or an offline device gets the shared settings
            // screen; every other case gets the full settings screen.
            if(account.getAuth() == 2 || aw1Status.equals("offline")){
                //继续跳转
                Aw1SettingSharedFragment fragmentAw1 = new Aw1SettingSharedFragment();
                ft.replace(R.id.content_frame, fragmentAw1);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
            }else {
                //继续跳转
                AW1SettingFragment fragment2 = new AW1SettingFragment();
                ft.replace(R.id.content_frame, fragment2);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                ft.addToBackStack(null);
                ft.commit();
            }
            popupWindow.dismiss();
        }
    }
 

    /**
     * observeForever observers are not tied to the lifecycle, so they are removed here, or events
     * would keep redrawing a stopped fragment.
     */
    @Override
    public void onStop() {
        super.onStop();
        onLiveDataEventRemove();
        SelnevikDialog.showUploading.close();
        isPlay = false;
        // Resets the pager and stops playback so no stream keeps running off screen.
        sensorCtl.setCurrentItem(0);
        sensorCtl.stopPlay();
        isStarted = true;
        if(popupWindow != null){
            popupWindow.dismiss();
        }
        // Set last, after the cleanup above, to block page refreshes until the next onResume.
        isStopFragment = true;
    }
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Frees the shutter sound player made in onCreate.
		releaseMedia();
	}

    /**
     * Records whether playback is running; while it is, the event observers below skip page
     * rebuilds.
     */
    public void statPlay(boolean play) {
        isPlay = play;
    }

    /**
     * Applies a camera's privacy mode only when it differs from the last one applied. With last
     * "-1" and cache "1", it applies "1" and stores it; a second "1" returns at once. A null mode,
     * or no sensorCtl, leaves last_priv_mode unchanged so a later event can still apply it.
     */
    private void updateViewDevice(String mGid) {
        final String priv_mode = mMemoryCache.get(mGid+"priv_mode");
        if(last_priv_mode.equals(priv_mode)){
            return;
        }
        if (priv_mode != null && sensorCtl != null) {
            last_priv_mode = priv_mode;
            final String date_formate = mMemoryCache.get(mGid+"date_format");
            String sec_held = mMemoryCache.get(mGid+"priv_on_sec");
            sensorCtl.setPrivMode(priv_mode,date_formate,sec_held);
        }
    }
    /**
     * 发送隐私模式
     */
    public void sendSetPrivMode(String gid, int mode) {
        // A null gid sends nothing.
        if (gid == null) {
            return;
        }
        String myclientId = aw1Ctrl.getAcMger().getAccount(gid).getClientId();
        // The action bundle holds "action" set to "priv_mode" and "state" set to the mode;
        // BcpMessage wraps it with the account's client id for doSendChat.
        Bundle params = new Bundle();
        params.putString("action", "priv_mode");
        params.putInt("state", mode);
        String MassageAction = BcpMessage.buildActionMessage_H(myclientId,
                gid, params);

        doSendChat(gid, MassageAction);
    }
    /**
     * 播放拍照声音
     */

    public void onCapture() {
        Capture();
    }
    /**
     * Plays the prepared shutter sound; it does nothing when preparing failed or the player was
     * released.
     */
    @Override
    public void Capture() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
    /**
     * Builds the player once, loads the raw camera sound through an asset file descriptor, and
     * prepares it at once so Capture can start it with no delay. An IOException leaves mediaPlayer
     * null, which makes Capture do nothing.
     */
    @Override
    public void initSnapSound() {
        if (getActivity() == null) {
            return;
        }
        @SuppressWarnings("unused")
        AudioManager mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        @SuppressWarnings("unused")
        int volume = mAudioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        // 创建MediaPlayer对象
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AssetFileDescriptor file = getActivity().getResources().openRawResourceFd(R.raw.camera);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                // MediaPlayer allows the descriptor to be closed once setDataSource has returned.
                file.close();
                // Both channels play at 0.6.
                mediaPlayer.setVolume(0.6f, 0.6f);
                mediaPlayer.prepare();
            } catch (IOException ioe) {
                mediaPlayer = null;
            }
        }
    }
    /**
     * Stops and releases the player, then sets it to null so Capture becomes a no-op and
     * initSnapSound could build a new one.
     */
    @Override
    public void releaseMedia() {
        // 停止播放media，并且释放对象资源
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
	/**
	 * Asks the server at CGI.getUacIp() for the latest firmware of gid; the reply arrives on
	 * "AM_key_get_late_fw".
	 */
	public void getLatestfw(String gid, String fw_ver) {
		AMpubReq.INSTANCE.sendGetLateFw(CGI.getUacIp(), gid, fw_ver);
	}
    /**
     * Shows the update prompt. When OK is pressed and the hub_state of mGid is "0" or "", it opens
     * the progress screen and sends the upgrade with url. Any other state, null included, moves to
     * the connect-power dialog.
     */
    private void upDateFw( String fw_ver, final String url){
      if (build != null) {
          build.dismiss();
          build = null;
      }
      build = new Dialog(getActivity(), R.style.dialog);
      build.show();
      Window window = build.getWindow();
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setContentView(R.layout.selnevik_formatsd_dialog);
      // Only the buttons close this dialog; a tap outside does not.
      build.setCanceledOnTouchOutside(false);
      final Button cancealBtn = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
      Button okBtn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
      TextView tv = (TextView) build.findViewById(R.id.prv_warning);
      TextView content = (TextView) build.findViewById(R.id.dialog_tv);
      okBtn.setText(getString(R.string.selnevik_update));
      cancealBtn.setText(getString(R.string.selnevik_cancel));
      tv.setText(getString(R.string.selnevik_reminder));
      content.setText(getString(R.string.selnevik_main_update));
      cancealBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              build.dismiss();
          }
      });
      okBtn.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              String state = mMemoryCache.get(mGid + "hub_state");
              if (state != null && (state.equals("0") || state.equals(""))) {
        		  Aw1sUpdateProgressFragment fragment = new Aw1sUpdateProgressFragment();
                  ft.replace(R.id.content_frame, fragment);
                  ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                  ft.addToBackStack(null);
                  ft.commit();
                  sendGetAW1fw_up(1,url);
                  build.dismiss();
              } else {
                 connectedPword();
              }
          }
      });
    }
    /**
     * Asks the user to connect power before the update. OK moves on only when hub_state is exactly
     * "0"; otherwise it opens this same dialog again, so the prompt repeats until that state is
     * reached or the user cancels. It uses the latest_url field.
     */
    private void connectedPword() {
        if (build != null) {
            build.dismiss();
            build = null;
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_formatsd_dialog);
        build.setCanceledOnTouchOutside(false);
        Button okBtn = (Button)build.findViewById(R.id.custom_dialog_ok_1);
        Button cancelBtn = (Button)build.findViewById(R.id.custom_dialog_cancel_1);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        TextView title = (TextView)build.findViewById(R.id.prv_warning);
        TextView dialog_tv = (TextView)build.findViewById(R.id.dialog_tv);
        okBtn.setText(getString(R.string.selnevik_connected));
        cancelBtn.setText(getString(R.string.selnevik_cancel));
        title.setText(getString(R.string.selnevik_reminder));
        dialog_tv.setText(getString(R.string.selnevik_main_update_power));
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = mMemoryCache.get(mGid+"hub_state");
                if(state != null && state.equals("0")){
        			Aw1sUpdateProgressFragment fragment = new Aw1sUpdateProgressFragment();
                    ft.replace(R.id.content_frame, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();
                    sendGetAW1fw_up(1,latest_url);
                    build.dismiss();
                }else{
                    connectedPword();
                }
            }
        });
    }

    /**
     * Optional update prompt with its own layout, opened once per device from getLateFwState; OK
     * follows the same hub_state rule as upDateFw and uses the latest_url field.
     */
    private void ShowUpdateDevice(){
        if (build != null) {
            build.dismiss();
            build = null;
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.selnevik_formatsd_device_update_dialog);
        Button cancealBtn = (Button) build.findViewById(R.id.custom_dialog_cancel_1);
        Button okBtn = (Button) build.findViewById(R.id.custom_dialog_ok_1);
        cancealBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                build.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String state = mMemoryCache.get(mGid + "hub_state");
                if (state != null && (state.equals("0") || state.equals(""))) {
                	Aw1sUpdateProgressFragment fragment = new Aw1sUpdateProgressFragment();
                    ft.replace(R.id.content_frame, fragment);
                    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    ft.addToBackStack(null);
                    ft.commit();
                    sendGetAW1fw_up(1,latest_url);
                    build.dismiss();
                } else {
                	connectedPword();
                }
            }
        });
    }

    // ***************************************************************
    // LiveDataBus <<<
    // *******************************************************************
    private Observer<LateFwBean> getLateFwState = new Observer<LateFwBean>() {
        @Override
        public void onChanged(@Nullable LateFwBean upFwInfoBean) {
            // Handles a latest-firmware reply: a reply with a URL is cached under its device id
            // for any device, and then only a reply for the current gid can update latest_url and
            // open a prompt. Example: Current "1.2.9" and fwVer "1.2.10" lead to a prompt; a
            // forced update opens upDateFw on each such reply, while an optional one opens
            // ShowUpdateDevice once per device id.
            String deviceId = upFwInfoBean.getDeviceId();
            String fwVer = upFwInfoBean.getFwVer();
            String latest_url = upFwInfoBean.getLatestUrl();
            // This local value shadows the forceUpdate field for the rest of the method.
            String forceUpdate = upFwInfoBean.getForceUpdate();
            upFwInfoBean.getCurVer();
            // A reply with no URL is ignored entirely, so nothing is cached for it.
            if (latest_url == null) {
                return;
            }
            aw1Ctrl.getMemoryCache().set(deviceId + "fwVer", fwVer);
            aw1Ctrl.getMemoryCache().set(deviceId + "forceUpdate", forceUpdate);
            aw1Ctrl.getMemoryCache().set(deviceId + "latest_url", latest_url);
            if(deviceId == null || gid == null)
                return;
            if(deviceId != null && deviceId.equals(gid)){
                AW1MainFragment.this.latest_url = latest_url; // a camera's reply must not replace the hub's URL
                if(fwVer != null && Current != null && fwVer.contains(".")){
                    // Compared part by part, so "1.2.10" beats a device value of "1.2.9". A latest
                    // version that is not digits and dots never triggers a prompt; such a device
                    // value counts as older.
                    String replace = fwVer.replaceAll("\\.", "").trim();
                    if (FCI.isNumeric(replace) && (!FCI.isNumeric(Current.replaceAll("\\.", ""))
                            || FCI.compareVersion(fwVer.trim(), Current) > 0)) {
                        if (forceUpdate.equals("1")) {
                            upDateFw(fwVer,latest_url);
                        } else {
                            // The static list persists across screens, so the optional prompt
                            // appears at most once per device until it is cleared;
                            // updateViewHsensor also skips firmware checks for ids in it.
                            if (!MemoryCache.mAuthDeviceUpdateList
                                    .contains(deviceId)) {
                            	ShowUpdateDevice();
                                MemoryCache.mAuthDeviceUpdateList.add(deviceId);
                            }
                        }
                    }
                }
            }
        }
    };
    
    /**
     * A no-argument Handler uses the looper of the thread that creates the fragment, so the
     * spinner calls run on that thread; both calls check sensorCtl first.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_BUFFERING:
                    if(sensorCtl != null){
                        sensorCtl.showBuffing();
                    }
                    break;
                case HIDE_BUFFERING:
                    if(sensorCtl != null){
                        sensorCtl.hideBuffing();
                    }
                    break;
                case GET_DISPLAYMODE:
                    break;
                default:
                    break;
            }
        }
    };
    
    
    /**
     * A buffering event asks for the spinner only after 5 * 1000 = 5000 ms; a live event within
     * that time cancels the pending request, so short stalls show no spinner.
     */
    private Observer<String> p2pPlayBuffing = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String playBuffing) {
        	handler.sendEmptyMessageDelayed(SHOW_BUFFERING, 5 * 1000);
        }
    };

    /**
     * Drops any pending spinner request and hides the spinner at once.
     */
    private Observer<String> p2pPlayLiving = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String playLiving) {
        	handler.removeMessages(SHOW_BUFFERING);
        	handler.sendEmptyMessage(HIDE_BUFFERING);
        }
    };
    /**
     * Routes device messages: an IP116 device updates its privacy mode, and a message from the
     * selected hub whose text contains "1001" updates the mode state. The "msg" value is parsed
     * again as JSON for mode, sos_status and alarm_status, which are cached and drawn. A parse
     * error skips the update but not the firmware check after it.
     */
    private Observer<ResqMsg> deviceInfoMsg = new Observer<ResqMsg>() {
        @Override
        public void onChanged(@Nullable ResqMsg resqMsg) {
            String gid = resqMsg.getDeviceId();
            String aw1Gid = aw1Ctrl.getCache().getAW1Gid();
            if (CGI.isIP116Device(gid)) {
                updateViewDevice(gid);
            } else if (aw1Gid != null) {
                if (CGI.isAW1Device(gid)) {
                    if (gid.equals(aw1Gid)) {
                        if (resqMsg.getMsg().contains("1001")) {
                            try {
                                String map = new JSONObject(resqMsg.getMsg()).getString("msg");
                                String mode = new JSONObject(map).getString("mode");
                                String sos_status = new JSONObject(map).getString("sos_status");
                                String alarm_status = new JSONObject(map).getString("alarm_status");
                                mMemoryCache.set(gid+"mode", mode);
                                mMemoryCache.set(gid+"sos_status", sos_status);
                                mMemoryCache.set(gid+"alarm_status", alarm_status); 
                                onUpdateView(mode, sos_status, alarm_status);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Sends the firmware check only once: it stops when a version is
                            // already known, when no hub is selected, when the hub is offline or
                            // missing, and for shared (getAuth() of 2) accounts.
                            mGid = mCache.getAW1Gid();
                            if (current_Fw != null && current_Fw.length() != 0) {
                                return;
                            }
                            if (mGid == null || mGid.length() == 0) {
                                return;
                            }
                            Account account = mAcMger.getAccount(mGid);
                            if (account == null || account.getOnline() != 1) {
                                return;
                            }
                            if (account != null && account.getAuth() != 2) {
                            	getDeviceLates(mGid);
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * A new device list re-runs the auth date check and rebuilds the pages unless playback is
     * running.
     */
    private Observer<ArrayList> deviceListProcessSuccess = new Observer<ArrayList>() {
        @Override
        public void onChanged(@Nullable ArrayList deviceList) {
        	updateTime();
            if (isPlay == false) {
                updateViewHsensor();
            }
        }
    };
    /**
     * gid is refreshed first so that firmware replies are matched against the newly selected hub;
     * the event's own value is not used.
     */
    private Observer<String> selectDeviceEvent = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String gidParam) {
            gid = aw1Ctrl.getCache().getAW1Gid();
            updateTime();
            if (isPlay == false) {
            	updateViewHsensor();
            }
        }
    };
    /**
     * Online changes rebuild the pages from cache unless playback is running.
     */
    private Observer<String> deviceOnlineState = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String gidParam) {
            if (isPlay == false) {
            	updateViewHsensor();
            }
        }
    };
    /**
     * Offline changes are handled the same way as online changes.
     */
    private Observer<String> deviceOffineState = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String gidParam) {
            if (isPlay == false) {
            	updateViewHsensor();
            }
        }
    };
    /**
     * A phone time event re-runs the auth date check, since updateTime depends on the current
     * date.
     */
    private Observer<String> phoneTimeEvent = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String type) {
            updateTime();
        }
    };
    /**
     * Must remove the same observer objects under the same keys and types that
     * onLiveDataEventForever registers; a key added there and missing here would keep receiving
     * events after onStop.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).removeObserver(getLateFwState);
        LiveDataBus.get("key_p2p_play_buffing", String.class).removeObserver(p2pPlayBuffing);
        LiveDataBus.get("key_p2p_play_living", String.class).removeObserver(p2pPlayLiving);
        LiveDataBus.get("key_device_info_msg", ResqMsg.class)
                .removeObserver(deviceInfoMsg);
        LiveDataBus
                .get("AM_key_device_list_process_success", ArrayList.class)
                .removeObserver(deviceListProcessSuccess);
        LiveDataBus.get("key_select_device_event", String.class)
                .removeObserver(selectDeviceEvent);
        LiveDataBus.get("key_device_online_state", String.class)
                .removeObserver(deviceOnlineState);
        LiveDataBus.get("key_device_offline_state", String.class)
                .removeObserver(deviceOffineState);
        LiveDataBus.get("key_phone_time_event", String.class).removeObserver(
                phoneTimeEvent);
    }
    /**
     * Each observer is held in a field so the same instance can be removed in
     * onLiveDataEventRemove.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean.class).observeForever(getLateFwState);
        LiveDataBus.get("key_p2p_play_buffing", String.class).observeForever(p2pPlayBuffing);
        LiveDataBus.get("key_p2p_play_living", String.class).observeForever(p2pPlayLiving);
        LiveDataBus.get("key_device_info_msg", ResqMsg.class)
                .observeForever(deviceInfoMsg);
        LiveDataBus
                .get("AM_key_device_list_process_success", ArrayList.class)
                .observeForever(deviceListProcessSuccess);
        LiveDataBus.get("key_select_device_event", String.class)
                .observeForever(selectDeviceEvent);
        LiveDataBus.get("key_device_online_state", String.class)
                .observeForever(deviceOnlineState);
        LiveDataBus.get("key_device_offline_state", String.class)
                .observeForever(deviceOffineState);
        LiveDataBus.get("key_phone_time_event", String.class).observeForever(
                phoneTimeEvent);
    }
    // *******************************************************************
    // LiveDataBus >>>
    // *******************************************************************
}
