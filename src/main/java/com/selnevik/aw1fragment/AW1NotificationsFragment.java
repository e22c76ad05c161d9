/*
 * Shows and edits one device's notification settings: the alert tone, push on/off, email
 * notifications and the list of push email addresses. On each resume it fetches the user's
 * per-device push info, copies the entry for the current device into mApp.pBean, and then fills
 * the tone label, both switches and the email list from it. Edits are held in the tone and emailEn
 * fields and in emailList/emailMap. They are handed back through sendPushEmailSelect and
 * sendPushEmailTone before leaving for the tone or add-email screen, and on back. A tone chosen
 * elsewhere arrives as a local "SetNotiticationMess" broadcast, which updates the label and tone.
 */
package com.selnevik.aw1fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import com.selnevik.MainApplication;
import com.selnevik.SystemUtility;
import com.selnevik.custom.fastlistview.FastListView;
import com.selnevik.custom.view.SwitchButton;
import com.selnevik.fragment.SelnevikBaseFragment;
import com.selnevik.utils.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 通知设置页面
 */
public class AW1NotificationsFragment extends SelnevikBaseFragment implements View.OnClickListener, FastListView.FreshOrLoadListener {
	private static final  Log LOG = Log.getLog();

	private String userEmail;
	private FastListView email_list;
	private TextView prompt_tone_tv;
	private SwitchButton email_swotchBtn, armdisarm_swichBtn;
	private String deviceId;
	/**
	 * emailEn holds the email switch state as "1" or "0". tone holds the raw tone key, one of the
	 * prompt entries, not its display label.
	 */
	private String emailEn = "0", tone;

	private mAdapter myAdapter;
	private RelativeLayout prompt_tone_rl, add_email_rl;
	private LinearLayout email_list_lyt;
	private View view;
	private FragmentManager ftm;
    private FragmentTransaction ft;
	/**
	 * prompt holds the tone keys compared with server values, and prompt_value holds the localized
	 * label at the same index, so both arrays must keep the same order and length.
	 */
	private String[] prompt, prompt_value;
	private Dialog buildNotifv;

	LocalBroadcastManager broadcastManager;

	/**
	 * emailList fixes the display order and emailMap holds each address's state keyed by that
	 * address. The adapter looks up the map with the list entry, so every address in the list
	 * needs a map entry.
	 */
	private Map<String, PushEmail> emailMap = new HashMap<String, PushEmail>();
	private List<String> emailList = new ArrayList<String>();

	/**
	 * One push email address with its enable flag, kept as a string where "1" means enabled.
	 */
	class PushEmail {
		private String email;
		private String enable;


		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getEnable() {
			return enable;
		}

		public void setEnable(String enable) {
			this.enable = enable;
		}
	}

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both values are read once at creation and used in every request URL and payload this
		// fragment builds.
		userEmail = mApp.getCache().getUsername();
        deviceId = mApp.getCache().getAW1Gid();
		// The labels come from resources, so the arrays are built here, once the fragment is
		// attached, and only if not already built.
		if (prompt == null || prompt_value == null) {
			prompt = new String[] { "Default", "Classic", "Bleep", "Flow", "Warning Alarm", "Woof" };
			prompt_value = new String[] { getResources().getString(R.string.aw1_ip116_Default),
					getResources().getString(R.string.aw1_ip116_classic), getResources().getString(R.string.aw1_ip116_bleep),
					getResources().getString(R.string.aw1_ip116_flow), getResources().getString(R.string.aw1_ip116_warning),
					getResources().getString(R.string.aw1_ip116_woof) };
		}
		// Registered in onCreate to pair with the unregister in onDestroy, so tone broadcasts are
		// received while other screens are on top.
		registerReceiver();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.aw1_fragment_set_pushmess, null);
		initView();
		initActionTitle();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// The fetch is asynchronous, so the code below shows what pBean holds now, possibly from
		// an earlier fetch. Response overwrites it when the reply arrives.
		sendGetPsbInfo();
		tone = mApp.pBean.getTone();
		// A matching key picks the label at its index, for example "Bleep" equals prompt[2] and
		// shows prompt_value[2]. A non-empty key that matches nothing leaves the label unchanged,
		// and a null or empty one shows the default label.
		if (tone != null && tone.length() != 0) {
			if (tone.equals(prompt[0])) {
				prompt_tone_tv.setText(prompt_value[0]);
			} else if (tone.equals(prompt[1])) {
				prompt_tone_tv.setText(prompt_value[1]);
			} else if (tone.equals(prompt[2])) {
				prompt_tone_tv.setText(prompt_value[2]);
			} else if (tone.equals(prompt[3])) {
				prompt_tone_tv.setText(prompt_value[3]);
			} else if (tone.equals(prompt[4])) {
				prompt_tone_tv.setText(prompt_value[4]);
			} else if (tone.equals(prompt[5])) {
				prompt_tone_tv.setText(prompt_value[5]);
			}
		} else {
			prompt_tone_tv.setText(prompt_value[0]);
		}
		emailEn = mApp.pBean.getEmailEn();
		// A null or empty value leaves the switch, the list visibility and the emailEn field as
		// they were.
		if (emailEn != null && emailEn.length() != 0) {
			if (emailEn.equals("1")) {// 启用
				email_swotchBtn.setChecked(true);
				email_list_lyt.setVisibility(View.VISIBLE);
				emailEn = "1";
			} else {// 关闭
				email_swotchBtn.setChecked(false);
				email_list_lyt.setVisibility(View.GONE);
				emailEn = "0";
			}
		}
	}

	/**
	 * Sets up the activity's title bar for this screen. The right-hand button is hidden, and this
	 * fragment listens to both buttons.
	 */
	private void initActionTitle() {
		final ImageButton btn_moreOrback = (ImageButton) getActivity().findViewById(R.id.action_menuAndback);
		ImageButton btn_ding = (ImageButton) getActivity().findViewById(R.id.action_right_right_image);
		btn_ding.setOnClickListener(this);
		TextView tv_title = (TextView) getActivity().findViewById(R.id.action_center_title_name);
		tv_title.setVisibility(View.VISIBLE);
		tv_title.setTextColor(getResources().getColor(R.color.white));
		tv_title.setText(R.string.aw1_ip116_messages);
		btn_moreOrback.setImageResource(R.drawable.aw1s_back);
		btn_moreOrback.setColorFilter(getResources().getColor(R.color.white));
		btn_ding.setImageResource(R.drawable.aw1s_sure);
		btn_ding.setVisibility(View.GONE);
		btn_moreOrback.setOnClickListener(this);
	}
	
	private void initView() {
		// This transaction is never committed; onClick begins a fresh one for each navigation.
		ftm = getActivity().getSupportFragmentManager();
	    ft = ftm.beginTransaction();
	    
		prompt_tone_rl = (RelativeLayout) view.findViewById(R.id.prompt_tone_rl);
		prompt_tone_rl.setOnClickListener(this);
		prompt_tone_tv = (TextView) view.findViewById(R.id.prompt_tone_tv);
		email_swotchBtn = (SwitchButton) view.findViewById(R.id.emailSwitchBtn);
		add_email_rl = (RelativeLayout) view.findViewById(R.id.add_email_rl);
		add_email_rl.setOnClickListener(this);
		email_list_lyt = (LinearLayout) view.findViewById(R.id.email_list_lyt);
		// Keeps emailEn in step with the switch and shows the email list only while email
		// notifications are on.
		email_swotchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				if (isCheck) {
					email_list_lyt.setVisibility(View.VISIBLE);
					emailEn = "1";
				} else {
					email_list_lyt.setVisibility(View.GONE);
					emailEn = "0";
				}
			}
		});

		armdisarm_swichBtn = (SwitchButton) view.findViewById(R.id.armdisarmSwitchBtn);
		email_list = (FastListView) view.findViewById(R.id.email_lv);
		// Pull-down refresh is turned off, which is why onNeedFresh and onNeedLoad do nothing.
		email_list.setCanPullDownOrNot(false);
		myAdapter = new mAdapter();
		email_list.setAdapter(myAdapter);
		email_list.setFreshOrLoadListener(this);

		armdisarm_swichBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					armdisarm_swichBtn.setChecked(true);
				} else {
					armdisarm_swichBtn.setChecked(false);
				}
			}
		});

		// On API level 26 and above the tone row is hidden, so the tone cannot be opened from this
		// screen there.
		if (Build.VERSION.SDK_INT>=26){
			prompt_tone_rl.setVisibility(View.GONE);
		}else {
			prompt_tone_rl.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onBack() {
		
		mApp.pBean.getEmailEn();
		String smsEn = mApp.pBean.getSmshEn();
		// The push flag comes from the switch and is also cached per device before being sent.
		String pushEn = armdisarm_swichBtn.isChecked() ? "1" : "0";
		mApp.getCache().setDeviceNotifyEn(mApp.getCache().getAW1Gid(),pushEn);
		// smsEn is not edited on this screen; the value from pBean is passed through unchanged.
		sendPushEmailTone(deviceId, tone, pushEn, emailEn, smsEn);

		sendPushEmailSelect();

		// popBackStack is asynchronous, so the ringtone cache below is still updated after the pop
		// is requested.
		getFragmentManager().popBackStack();
		// With no tone, the cached ringtone index is left untouched.
		if (tone == null || tone.length() == 0) {
			return super.onBack();
		}
		// The cached value is the tone's index in prompt, for example "Flow" gives 3, stored as
		// "3". A key that matches nothing is stored as 0.
		int bellResID = 0;

		if (tone.equals(prompt[0])) {
			bellResID = 0;
		} else if (tone.equals(prompt[1])) {
			bellResID = 1;
		} else if (tone.equals(prompt[2])) {
			bellResID = 2;
		} else if (tone.equals(prompt[3])) {
			bellResID = 3;
		} else if (tone.equals(prompt[4])) {
			bellResID = 4;
		} else if (tone.equals(prompt[5])) {
			bellResID = 5;
		}

		mApp.getCache().setPusMsgAW1Ringtone(bellResID+"");

		return super.onBack();
	}

	@Override
	public void onClick(View view) {
		String smsEn = mApp.pBean.getSmshEn();

		switch (view.getId()) {
		case R.id.action_menuAndback:
			onBack();
			break;
		case R.id.prompt_tone_rl:
			// Both navigation cases send the current state first, because this fragment is
			// replaced and would otherwise send its state only on back.
			String push = armdisarm_swichBtn.isChecked() ? "1" : "0";
			sendPushEmailSelect();
            sendPushEmailTone(deviceId, tone, push, emailEn, smsEn);
			String emails = mApp.pBean.getEmailEn();
			// Writing emailEn into pBean makes onResume, after returning, show the switch as the
			// user left it rather than the older cached value.
			if (emails == null || !emails.equals(emailEn)) {
				mApp.pBean.setEmailEn(emailEn);
			}
			AW1AlertToneFragment fragmentTone = new AW1AlertToneFragment();
			// A new transaction is started for each navigation.
			ft = ftm.beginTransaction();
			ft.replace(R.id.content_frame, fragmentTone);
			// Adding to the back stack means back returns here, which runs onResume and a fresh
			// fetch.
			ft.addToBackStack(null);
			ft.commit();
			break;
		case R.id.add_email_rl:
            String push1 = armdisarm_swichBtn.isChecked() ? "1" : "0";

            sendPushEmailSelect();
            sendPushEmailTone(deviceId, tone, push1, emailEn, smsEn);

            AW1AddEmailFragment fragmentAddEmail = new AW1AddEmailFragment();
            ft = ftm.beginTransaction();
            ft.replace(R.id.content_frame, fragmentAddEmail);
            ft.addToBackStack(null);
            ft.commit();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches push info for the user. The body of either a success or a failure reply is passed to
	 * Response. A null body is ignored.
	 */
	private void sendGetPsbInfo() {
		String url = SystemUtility.getPsbInfo2(userEmail);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] data) {
				if (data == null) {
					return;
				}
				String result = new String(data);
				Response(result);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] data, Throwable arg3) {
				if (data != null) {
					String result = new String(data);
					Response(result);
				}
			}
		});
	}

	/**
	 * Expects an object with "status" and a "data" array whose elements each parse as a device
	 * object. Status "467" stops without changes. Only the element whose deviceID equals deviceId
	 * is copied into pBean. Any JSONException, such as a missing key, stops processing at that
	 * point with the UI partly updated.
	 */
	private void Response(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			String status = jsonObject.getString("status");
			if(status != null && status.equals("467")){
				return;
			}
			JSONArray jsonArray = jsonObject.getJSONArray("data");
			String pubInfo = null;
			JSONObject jsonObject1;
			int lenth = jsonArray.length();
			for (int i = 0; i < lenth; i++) {
				pubInfo = jsonArray.getString(i);
				jsonObject1 = new JSONObject(pubInfo);
				String deviceID = jsonObject1.getString("deviceID"); 
                if(deviceID != null && deviceID.equals(deviceId)){
					// Only the seven listed keys are copied into pBean; any other key is ignored.
					Iterator<String> iterator = jsonObject1.keys();
					while (iterator.hasNext()) {
						String key = iterator.next().toString();
						String value = jsonObject1.getString(key);
						if (key == null)
							key = "";
						if (value == null)
							value = "";
						if (key.equals("deviceID")) {
							mApp.pBean.setGid(value);
						}else if (key.equals("pushEmailArr")) {
							mApp.pBean.setPushEmail(value);
						}else if (key.equals("pushSms")) {
							mApp.pBean.setPushSms(value);
						}else if (key.equals("emailEn")) {
							mApp.pBean.setEmailEn(value);
						}else if (key.equals("smsEn")) {
							mApp.pBean.setSmshEn(value);
						}else if (key.equals("notifyEn")) {
							mApp.pBean.setNotifyEn(value);
						}else if (key.equals("tone")) {
							mApp.pBean.setTone(value);
						}
					}
				}
			}
			// Without a device id there is nothing to match, so the UI is not refreshed.
			if (deviceId == null) {
				return;
			}
			// If no element matched, gid still holds whatever an earlier response set.
			if (mApp.pBean.getGid().equals(deviceId)) {

				tone = mApp.pBean.getTone();
				if (tone != null && tone.length() != 0) {
					if (tone.equals(prompt[0])) {
						prompt_tone_tv.setText(prompt_value[0]);
					} else if (tone.equals(prompt[1])) {
						prompt_tone_tv.setText(prompt_value[1]);
					} else if (tone.equals(prompt[2])) {
						prompt_tone_tv.setText(prompt_value[2]);
					} else if (tone.equals(prompt[3])) {
						prompt_tone_tv.setText(prompt_value[3]);
					} else if (tone.equals(prompt[4])) {
						prompt_tone_tv.setText(prompt_value[4]);
					} else if (tone.equals(prompt[5])) {
						prompt_tone_tv.setText(prompt_value[5]);
					}
				} else {
					prompt_tone_tv.setText(prompt_value[0]);
				}

				// Push is shown on only for notifyEn "1"; any other value turns it off.
				if (mApp.pBean.getNotifyEn().equals("1")) {
					armdisarm_swichBtn.setChecked(true);
				} else {
					armdisarm_swichBtn.setChecked(false);
				}

				emailEn = mApp.pBean.getEmailEn();

				if (emailEn != null && emailEn.length() != 0) {
					if (emailEn.equals("1")) {
						email_swotchBtn.setChecked(true);
						email_list_lyt.setVisibility(View.VISIBLE);
						emailEn = "1";
					} else {
						email_swotchBtn.setChecked(false);
						email_list_lyt.setVisibility(View.GONE);
						emailEn = "0";
					}
				}
				String email = mApp.pBean.getPushEmail();
				if (email != null && email.length() != 0) {
					// pushEmailArr holds the address array as JSON text, which requestEmailList
					// parses.
					requestEmailList(email);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses an array of objects with "email" and "enable". It merges rather than replaces: with
	 * list [a, b] and a response [b, c], the list becomes [a, b, c] and b's entry is replaced.
	 * Only an empty array clears everything.
	 */
	private void requestEmailList(String data) {
		try {
			JSONObject jsonObject1 = null;
			String pubInfo = null;
			JSONArray jsonArray = new JSONArray(data);
			int lenth = jsonArray.length();
			// An empty array clears both collections and notifies the adapter.
			if (lenth == 0) {
				emailMap.clear();
				emailList.clear();
				myAdapter.notifyDataSetChanged();
				return;
			}
			for (int i = 0; i < lenth; i++) {
				pubInfo = jsonArray.getString(i);
				jsonObject1 = new JSONObject(pubInfo);
				Iterator<String> it = jsonObject1.keys();
				String key1 = null;
				String keyValue = null;
				PushEmail pushMail = new PushEmail();
				while (it.hasNext()) {
					key1 = it.next().toString();
					keyValue = jsonObject1.getString(key1);
					if (key1 == null)
						key1 = "";
					if (keyValue == null)
						keyValue = "";
					if (key1.equals("email")) {
						pushMail.setEmail(keyValue);
					}else if (key1.equals("enable")) {
						pushMail.setEnable(keyValue);
					}
				}
				// The contains check keeps each address once in the list, while the map put
				// replaces any earlier PushEmail for that address.
				if(emailList != null && !emailList.contains(pushMail.getEmail())){
					emailList.add(pushMail.getEmail());
				}
				emailMap.put(pushMail.getEmail(), pushMail);
			}
			myAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one JSON body with device, user, token, app id and the emails array in list order,
	 * then posts it to the SetEmailSelect URL. The reply is not used.
	 */
	public void sendPushEmailSelect(){

		try {
			JSONObject json = new JSONObject();
			json.put("deviceID",deviceId);
			json.put("userEmail",userEmail);
			json.put("amToken", SystemUtility.AMToken);
			json.put("appID","com.dreamcatcher.selnevik");
			JSONArray emailsArray = new JSONArray();
			for (int j = 0; j < emailList.size(); j++) {
				PushEmail pushEmail = emailMap.get(emailList.get(j));
				JSONObject emialJson = new JSONObject();
				String email = pushEmail.getEmail();
				String enable = pushEmail.getEnable();
				// An entry with a null or empty address ends the method, so nothing is posted at
				// all.
				if (email == null || email.length() == 0){
					return;
				}
				if (enable == null || enable.length() == 0)
					enable = "1"; // 默认为1，启用推送邮箱
				emialJson.put("email", email);
				emialJson.put("enable",enable);
				emailsArray.put(emialJson);
			}
			json.put("emails",emailsArray);
			ByteArrayEntity sendData = null;
			try {
				sendData = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
				sendData.setContentType(new BasicHeader("Content-Type", "application/json"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			String url = SystemUtility.SetEmailSelect();
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(MainApplication.mApp, url, sendData, "application/json",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int arg0, Header[] arg1, JSONObject arg2) {
							super.onSuccess(arg0, arg1, arg2);
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, Throwable arg2, JSONObject arg3) {
							super.onFailure(arg0, arg1, arg2, arg3);
						}
					});
		}catch (JSONException e){
			e.printStackTrace();
		}

	}

	/**
	 * Requests deletion of one address for this user and device. The reply is not used, and the
	 * caller removes the address locally regardless of the result.
	 */
	private void sendDeletEmail(String email) {
		String regUrl1 = SystemUtility.pushEmailDel(userEmail, email, deviceId);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(regUrl1, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] arg) {
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg, Throwable arg2) {
			}
		});
	}

	
	/**
	 * Binds one row per entry of emailList, taking each row's state from emailMap.
	 */
	class mAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return emailList.size();
		}

		@Override
		public Object getItem(int position) {
			return emailList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.aw1_push_msg_email_itme, null);
				holder = new ViewHolder();
				holder.email_enable = (ImageView) convertView.findViewById(R.id.email_notification);
				holder.email = (TextView) convertView.findViewById(R.id.email_name);
				holder.del_btn = (LinearLayout) convertView.findViewById(R.id.aw1_setaccess_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final String email = emailList.get(position);
			final PushEmail model = emailMap.get(email);
			final String enable = model.getEnable();

			if(email != null && email.length() != 0){
				holder.email.setText(email);
			}
			// Only "1" shows the checked icon; null or any other value shows it unchecked.
			if (enable != null && enable.equals("1")) {
				holder.isEmailCheck = true;
				holder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_on);
			} else {
				holder.isEmailCheck = false;
				holder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_off);
			}

			// Toggling changes the shared PushEmail object in place. The change stays local until
			// sendPushEmailSelect posts the list.
			holder.email_enable.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (holder.isEmailCheck) {
						holder.isEmailCheck = false;
						holder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_off);
						model.setEnable("0");
						emailMap.put(email, model);
					} else {
						holder.email_enable.setImageResource(R.drawable.selnevik_checkbox_icon_on);
						holder.isEmailCheck = true;
						model.setEnable("1");
						emailMap.put(email, model);
					}
				}
			});

			// Removes the address at the position captured when the row was bound from both
			// collections, then redraws the list.
			holder.del_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sendDeletEmail(email);
					emailList.remove(position);
					emailMap.remove(email);
					myAdapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		class ViewHolder {
			private ImageView email_enable;
			/**
			 * Mirrors the checkbox icon for the row and is reset on each getView.
			 */
			private boolean isEmailCheck;
			private TextView email;
			private LinearLayout del_btn;
		}
	}

	/**
	 * Reads the "prompt_tone" extra and posts the label update and the tone assignment through a
	 * Handler. tone is set even when the key matches no prompt entry.
	 */
	private BroadcastReceiver mAdDownLoadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String room = intent.getStringExtra("prompt_tone");
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					if(room.equals(prompt[0])){
						prompt_tone_tv.setText(prompt_value[0]);
					}else if (room.equals(prompt[1])){
						prompt_tone_tv.setText(prompt_value[1]);
					}else if (room.equals(prompt[2])){
						prompt_tone_tv.setText(prompt_value[2]);
					}else if (room.equals(prompt[3])){
						prompt_tone_tv.setText(prompt_value[3]);
					}else if (room.equals(prompt[4])){
						prompt_tone_tv.setText(prompt_value[4]);
					}else if (room.equals(prompt[5])){
						prompt_tone_tv.setText(prompt_value[5]);
					}
					tone = room;
				}
			});
		}
	};

	/**
	 * Listens for "SetNotiticationMess" on the activity's LocalBroadcastManager.
	 */
	private void registerReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SetNotiticationMess");
		broadcastManager.registerReceiver(mAdDownLoadReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		if (broadcastManager != null) {
			broadcastManager.unregisterReceiver(mAdDownLoadReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Left empty because pull-down is disabled on the email list.
	 */
	@Override
	public void onNeedFresh() {

	}

	@Override
	public void onNeedLoad() {

	}
}
