/*
 * A foreground Android service that connects the app's event bus to native MQTT clients. It opens
 * per-device and per-user MQTT connections and publishes outgoing commands. Every incoming MQTT or
 * LAN message goes either to the alarm analyzer or to the response parsers. Those parsers update
 * account online flags in the shared AccountManager, cache response fields in the application
 * memory cache, and re-post results as events for the pages. onCreate must run first: it registers
 * with the event bus and fills the static mApp and acMger that the static connect methods and
 * handlers read. Static helpers build reminder dialogs on a context the caller supplies.
 */
package com.selnevik.mqttServer;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.selnevik.AppManager;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.aw1.AnalyzeUtil.Aw1AnalyzeUtilly;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.LoginMessage;
import com.selnevik.event.OnDeleteUserMsgEvent;
import com.selnevik.event.OnLANMsg;
import com.selnevik.event.OnMessageCallbackDIB;
import com.selnevik.event.OnNotificationPushMsgEvent;
import com.selnevik.event.OnUserMsgEvent;
import com.selnevik.event.ResponseMessageEvent;
import com.selnevik.event.ResponseMessageIP116Event;
import com.selnevik.event.SendMessage;
import com.selnevik.event.TimeSynchronizeEvent;
import com.selnevik.event.UpdateTimeEvent;
import com.selnevik.event.ViewUpdatePageEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgService extends Service {
	/**
	 * Channel ID used both for the foreground notification in onCreate and for showNotification;
	 * creating a channel again with the same ID does not add a second channel.
	 */
	public static final String id = "channel_1";//渠道ID
	public static final String name = "channel_name_1";//渠道名字
	private static final Log LOG = Log.getLog();
	/**
	 * Formats the clock part of showNotification's content text; it is used only there.
	 */
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
	/**
	 * Assigned in onCreate; the static methods that read it (onConnectUserMqtt,
	 * showDeleteUserBuild's button) throw NullPointerException if no service instance has been
	 * created yet.
	 */
	private static MainApplication mApp;
	/**
	 * Read by showNotification: only the exact value "MainActivity" makes the notification open
	 * MainActivity; null or any other value opens LoginActivity.
	 */
	public static String pushActivity;
	/**
	 * Prefix of device topics: subscriptions append deviceId + "/set/#", and publishing appends
	 * deviceId + "/post/110" or "/post/111".
	 */
	public static String TOPIC = "00s/01/x/300/";
	/**
	 * Any incoming topic containing this substring is handled as an account-level message, and the
	 * user subscription topic is this prefix followed by the cached username.
	 */
	public static String USER_TOPIC = "/t0/s2c/";
	private static AccountManager acMger;

	/**
	 * The push dialog most recently shown by showBuild; it is dismissed before another one is
	 * shown and by closePushBuild.
	 */
	private static Dialog pushMsgBuild;
	private static Dialog build;
	private static Dialog Build1;
	/**
	 * Shared by showAW1Build and showK1Build, so opening either one dismisses a dialog still open
	 * from the other.
	 */
	private static Dialog k1Build;

	private alarmAnalyzeMsg mAlarmAnalyzeMsg;
	private devicesAnalyzeMsg mDevicesAnalyzeMsg;

	/**
	 * One dialog per device ID, so repeated pushes for the same device reuse a single Dialog
	 * instead of stacking new ones.
	 */
	public static HashMap<String, Dialog> DialogHashMap = new HashMap<String, Dialog>();
	/**
	 * Maps each push dialog's current OK button to its dialog, so the click listener can find the
	 * dialog it must dismiss.
	 */
	public static HashMap<Button, Dialog> ButtonHashMap = new HashMap<Button, Dialog>();

	/**
	 * ACTION_TIME_TICK is broadcast once a minute and reaches only receivers registered at
	 * runtime, which is why onCreate registers this one; each tick becomes an UpdateTimeEvent for
	 * clock displays.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_TIME_TICK)) {
				EventBusFactory.postEvent(new UpdateTimeEvent());

			}

		}

	};

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new binder, but every binder hands back this same service instance.
		return new MyBinder();
	}

	public class MyBinder extends Binder {
		public PushMsgService getServiceInstance() {
			return PushMsgService.this;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// With START_REDELIVER_INTENT, if the process is killed the system restarts the service
		// and delivers the last start intent again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Notification.Builder fgBuilder;
		// From Android O on, a notification must name an existing channel, so the channel is
		// created before the builder that uses it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager fgNm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			fgNm.createNotificationChannel(new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH));
			fgBuilder = new Notification.Builder(this, id);
		} else {
			fgBuilder = new Notification.Builder(this);
		}
		fgBuilder.setSmallIcon(R.drawable.aw1_notification_icon);
		// Runs before any other setup so the service is in the foreground as soon as it starts.
		startForeground(1, fgBuilder.build());
		// Registration lets the onEvent and onEventMainThread methods below receive posts;
		// onDestroy undoes it.
		EventBusFactory.getInstance().register(this);
		mApp = MainApplication.getInstance();
		acMger = mApp.AccountManager;
		IntentFilter timefilter = new IntentFilter();
		timefilter.addAction(Intent.ACTION_TIME_TICK);
		registerReceiver(receiver, timefilter);
		// The analyzers are built last because devicesAnalyzeMsg needs acMger, which is assigned
		// just above.
		mAlarmAnalyzeMsg = new alarmAnalyzeMsg(this);
		mDevicesAnalyzeMsg = new devicesAnalyzeMsg(this, acMger);

	}

	/**
	 * Subscribes to every subtopic under the device's set path. For example, device "D1" gives
	 * TOPIC + "D1/set/#". Events with no device ID are ignored.
	 */
	public void onEventMainThread(LoginMessage event) {
		String deviceID = event.getDeviceId();
		String serverIP = event.getIP();
		if (deviceID != null) {
			onConnectMqttDIB(deviceID, TOPIC + deviceID + "/set/#", serverIP);
		}
	}


	/**
	 * Does nothing when the server address or topic is null. Otherwise it passes these values to
	 * the native agent, which owns the connection: the device ID, the server, port 8883 (the
	 * standard MQTT-over-TLS port), "and_" + deviceID, SystemUtility.AMToken, a random decimal
	 * string from 0 to 99999999, and the topic.
	 */
	public static void onConnectMqttDIB(String deviceID, String TopicID, String SS) {
		if (SS == null || TopicID == null)
			return;
		if (null == SS) {
			return;
		}
		int randomNumber = (int) (Math.random() * 100000000);
		String TOKEN = SystemUtility.AMToken;
		String randomNumber1 = randomNumber + "";
		String userID = "and_" + deviceID;
		LOG.e("onConnectMqttDIB deviceID == "+deviceID);
		NativeAgent.getInstance().NativeAddMqttClientDIB(deviceID, SS, 8883, userID, TOKEN, randomNumber1, TopicID);
	}

	/**
	 * Opens the account-level connection. The cached username is used both as the client key and
	 * as the user ID, and the cached password is passed as the credential. The topic is USER_TOPIC
	 * + username, so user "user1" subscribes to "/t0/s2c/user1".
	 */
	public static void onConnectUserMqtt() {
		int randomNumber = (int) (Math.random() * 100000000);
		String PassWord = mApp.getCache().getPassword();
		String randomNumber1 = randomNumber + "";
		String userID = mApp.getCache().getUsername();
		String TopicID = USER_TOPIC + userID;
		String SS = "mqtt.example";
		NativeAgent.getInstance().NativeAddMqttClientDIB(userID, SS, 8883, userID, PassWord, randomNumber1, TopicID);
	}

	/**
	 * Picks the publish topic from the device type: AW1 devices use "/post/110", and IP116 and
	 * WDB70 devices use "/post/111". A null device ID publishes nothing.
	 */
	public void onEventMainThread(SendMessage event) {
		String CmdContent = event.getBody();
		String deviceId = event.getDeviceId();
		String TOPIC_PUB = null;
		if (deviceId != null) {
			if (SystemUtility.isAW1Device(deviceId))
				TOPIC_PUB = TOPIC + deviceId + "/post/110";
			else if(SystemUtility.isIP116Device(deviceId))
				TOPIC_PUB = TOPIC + deviceId + "/post/111";
			else if (SystemUtility.isWDB70Device(deviceId)){
				TOPIC_PUB = TOPIC + deviceId + "/post/111";
			}

			NativeAgent.getInstance().NativePublishMessage(deviceId, TOPIC_PUB, CmdContent);
		}
	}

	/**
	 * Broker messages and LAN messages (below) share OnMessageCallback, so a reply from either
	 * path updates state the same way.
	 */
	public void onEvent(OnMessageCallbackDIB event) throws JSONException {
		String topic = event.getTopic();
		String msg = event.getMsg();
		OnMessageCallback(topic, msg);
	}

	public void onEvent(OnLANMsg event) throws JSONException {
		String topic = event.getTopic();
		String msg = event.getMsg();
		OnMessageCallback(topic, msg);
	}

	/**
	 * Ignores everything while the cached password is empty, which is the state the logout paths
	 * leave behind. User-topic messages are parsed here, but deviceID stays empty for them. The
	 * device handling below then runs only if the account manager returns an account for that
	 * empty ID.
	 */
	private void OnMessageCallback(String topic, String msg) throws JSONException {
		if (TextUtils.isEmpty(mApp.getCache().getPassword())) return;
		String deviceID = "";
		String StateID = "";
		if (topic.contains(USER_TOPIC)) {
			parseResponseUserMsg(msg);
		} else {
			// For a topic with slashes, getTopicUID extracts the device ID and the state ID from
			// segment positions 4 and 6. A topic with no slash, such as a LAN source, is taken
			// whole as the device ID. Its StateID stays empty, so it always goes to
			// parseResponseMsg.
			if (topic.contains("/")) {
				deviceID = SystemUtility.getTopicUID(topic, 4);
				StateID = SystemUtility.getTopicUID(topic, 6);
			} else {
				deviceID = topic;
			}
		}
		Account account = acMger.getAccount(deviceID);
		if (account == null)
			return;
		// state 101 carries alarm messages
		if (StateID.equals("101")) {
			mAlarmAnalyzeMsg.AnalyzeMsg(account, deviceID, msg);
		} else {
			parseResponseMsg(account, deviceID, msg);
		}
	}

	/**
	 * Forwards the push request to the alarm analyzer, always naming MainActivity as the activity
	 * to open.
	 */
	public void onEventMainThread(OnNotificationPushMsgEvent event) {
		String name = event.getName();
		boolean isAlarm = event.getisAlarm();
		String itemEvent = event.getItemEvent();
		String deviceID = event.getDeviceId();
		long timeStamp = event.getTimeStamp();
		String time = event.getTime();
		mAlarmAnalyzeMsg.showNotification(this, time, name, "com.selnevik.activity.MainActivity", deviceID, isAlarm, itemEvent, timeStamp);
	}

	/**
	 * Reverses both registrations made in onCreate, the event bus and the time-tick receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
		unregisterReceiver(receiver);
	}

	/**
	 * Expects JSON with a required "msg" key and an optional "param" key. It returns early if the
	 * text is not JSON or "msg" is missing. When "param" is absent it stays null, and the branch
	 * below reads the device ID from the top level.
	 */
	private void parseResponseUserMsg(String event) {
		LOG.e("----msg-----" + event);

		JSONObject object = null;
		try {
			object = new JSONObject(event);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		String param = null;
		try {
			param = object.getString("param");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String msgKey = null;
		try {
			msgKey = object.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		String state = null;
		String devceID = null;

		// A missing or single-character param such as "0" or "1" is a plain value, as is any param
		// on logout, so the device ID is read from the top level. Example:
		// {"msg":"online","param":"1","deviceID":"D1"} marks D1 online further down.
		if (param == null ||param.length() <= 1 || msgKey.equals("logout_acc")) {
			try {
				devceID = object.getString("deviceID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Otherwise param holds a nested object: "udid" goes to state and "deviceID" goes to
			// devceID. If param is not valid JSON, the empty object stays, and both stay null.
			JSONObject stateObj = new JSONObject();
			try {
				stateObj = new JSONObject(param);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Iterator<String> iterator = stateObj.keys();
			while (iterator.hasNext()) {
				String json_key = iterator.next().toString();

				if (json_key.equals("udid")) {
					try {
						state = stateObj.getString(json_key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (json_key.equals("userEmail")) {
					try {
						stateObj.getString(json_key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (json_key.equals("deviceID")) {
					try {
						devceID = stateObj.getString(json_key);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Acts only when the login came from a different phone UUID. In the background it raises a
		// system notification; in the foreground it posts OnUserMsgEvent for the UI to handle.
		if (msgKey.equals("acc_login")) {
			// the account was logged in on another phone
			if (state != null && !state.equals(SystemUtility.getMyUUID())) {
				boolean b = SystemUtility.isAppOnForeground(this);
				if (!b) {

					String userMsg = getString(R.string.selnevik_user_login);
					showNotification(userMsg);
				} else {
					EventBusFactory.postEvent(new OnUserMsgEvent(msgKey));
				}
			}
		} else if (msgKey.equals("logout_acc")) {
			// In the background the local session is wiped here, the same way
			// showDeleteUserBuild's OK button wipes it. In the foreground OnDeleteUserMsgEvent is
			// posted instead, and the wipe is left to the UI.
			boolean b = SystemUtility.isAppOnForeground(this);
			if (!b) {


				SystemUtility.isLogout = true;
				mApp.getCache().setRemember(false);
				NativeAgent.destroyAllMqtt();
				mApp.AccountManager.clear();
				mApp.AccountManager.clear();
				mApp.getCache().setUsername("");
				mApp.getCache().setPassword("");
				mApp.getCache().setAW1Gid("");
				mApp.getCache().setIP116DeviceId("");
				mApp.getCache().setDB20Gid("");
				mApp.isSendGCMNotifiaction = null;
				AppManager.getAppManager().finishLoginAllActivity();
			} else {
				EventBusFactory.postEvent(new OnDeleteUserMsgEvent(msgKey));
			}
		} else if (msgKey.equals("online")) {
			// Only "0" and "1" change the flag; any other param still saves the account and posts
			// a page update with the flag unchanged.
			Account account = acMger.getAccount(devceID);
			if (account == null)
				return;

			if (param.equals("0")) {
				account.setOnline(0);
			} else if (param.equals("1")) {
				account.setOnline(1);
			}

			acMger.setAccount(devceID, account);

			EventBusFactory.postEvent(new ViewUpdatePageEvent(account));
		} else if (msgKey.equals("devad") || msgKey.equals("devmv") || msgKey.equals("devsvr")) {
				String username = mApp.getCache().getUsername();
				String password = mApp.getCache().getPassword();
				EventBusFactory.getInstance().postDelayed(new GetDeviceList(this,username,password),200);
		}
	}

	/**
	 * Runs several independent checks on the raw text, reparsing it for each one. They share one
	 * try block, so a JSON error stops the remaining checks. The forwarding after the catch still
	 * runs.
	 */
	public void parseResponseMsg(Account account, String deviceID, String event) {
		JSONObject jObject;
		try {
			if (event.contains("cmd")) {
				jObject = new JSONObject(event);
				// Command 1001 marks the device online; command 1003 marks it offline only when
				// its offline field is 1.
				if (Aw1AnalyzeUtilly.getreturn_cmd(jObject) == 1001) {
					account.setOnline(1);
					acMger.setAccount(deviceID, account);
					EventBusFactory.postEvent(new ViewUpdatePageEvent(account));
				} else if (Aw1AnalyzeUtilly.getreturn_cmd(jObject) == 1003) {
					if (Aw1AnalyzeUtilly.getreturn_offline(jObject) == 1) {
						account.setOnline(0);
						acMger.setAccount(deviceID, account);
						EventBusFactory.postEvent(new ViewUpdatePageEvent(account));
					}
				}
			}
			if (event.contains("msg") && event.contains("online")) {
				jObject = new JSONObject(event);
				if (SystemUtility.isWDB70Device(deviceID)
						|| SystemUtility.isAW1Device(deviceID)
						|| SystemUtility.isIP116Device(deviceID)) {
					// A missing param defaults to "0", so anything other than "1" marks the device
					// offline.
					String datamsg = jObject.optString("param", "0");
					if ("1".equals(datamsg)) {
						account.setOnline(1);
					} else {
						account.setOnline(0);
					}
					acMger.setAccount(deviceID, account);

					EventBusFactory.postEvent(new ViewUpdatePageEvent(account));
				}
			}
			if (event.contains("message") || event.contains("msg")) {
				jObject = new JSONObject(event);
				JSONObject stateObj = null;
				String responseObj = "";
				// The response comes from message.response when "message" appears in the text,
				// otherwise from the "msg" string. Either way it must itself be a JSON object.
				if (event.contains("message")) {
					stateObj = jObject.getJSONObject("message");
					responseObj = stateObj.getString("response");
				} else if (event.contains("msg")) {
					responseObj = jObject.getString("msg");
				}

				JSONObject responseObject = new JSONObject(responseObj);
				Iterator<String> iter = responseObject.keys();
				while (iter.hasNext()) {
					String json_key = iter.next().toString();
					String responseName = responseObject.getString(json_key);
					// nested objects are cached key by key as well
					if (responseName.contains("{") && !responseName.contains("[")) {
						JSONObject responseJSON = new JSONObject(responseName);
						Iterator<String> itern = responseJSON.keys();
						while (itern.hasNext()) {
							String json_keyRe = itern.next().toString();
							String responseNameRe = responseJSON.getString(json_keyRe);
							LOG.i("key: " + json_keyRe + "  value:" + responseNameRe);
							mApp.getMemoryCache().set(deviceID + json_keyRe, responseNameRe);
						}
					}
					// Each key is cached as deviceID + key, and nested object values are cached
					// whole as well. Example: for D1 with {"on":"1","cfg":{"a":"2"}} the cache
					// gets D1on, D1a and D1cfg.
					mApp.getMemoryCache().set(deviceID+json_key, responseName);
					if (!SystemUtility.isWDB70Device(deviceID)) {
						// Only "1" sets the device offline; other offline values still save the
						// account and post a page update.
						if (json_key.equals("offline")) {
							if (responseName.equals("1")) {
								account.setOnline(0);
							}
							acMger.setAccount(deviceID, account);
							EventBusFactory.postEvent(new ViewUpdatePageEvent(account));

						} else if (json_key.equals("online")) {
							if (responseName.equals("0")) {
								account.setOnline(0);
							} else if (responseName.equals("1")) {
								account.setOnline(1);
								if ((SystemUtility.isWDB70Device(deviceID)) || deviceID.contains("c130") ||
										deviceID.substring(0, 4).equals("0001")) {
									NativeAgent.getInstance().FindDevice(deviceID);
								}
							}
							acMger.setAccount(deviceID, account);
							EventBusFactory.postEvent(new ViewUpdatePageEvent(account));
						}
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// Forwarding runs even if parsing above failed. The raw text goes to ResponseMessageEvent
		// when the device matches the cached AW1 or DB20 gateway, and to ResponseMessageIP116Event
		// when it matches the cached IP116 device.
		String AW1_GID = mApp.getCache().getAW1Gid();
		String GW01_GID = mApp.getCache().getDB20Gid();
		String IP116_ID = mApp.getCache().getIP116DeviceId();
		if ((AW1_GID != null && AW1_GID.equals(deviceID))
				|| (GW01_GID != null && GW01_GID.equals(deviceID))) {
			EventBusFactory
					.postEvent(new ResponseMessageEvent(deviceID, event));
		}

		if (IP116_ID != null) {
			if (IP116_ID.equals(deviceID)) {
				EventBusFactory.postEvent(new ResponseMessageIP116Event(
						deviceID, event));
			}
		}
		if (event.contains("timezone_set")) {
			EventBusFactory.postEvent(new TimeSynchronizeEvent(event));
		}

	}

	/**
	 * Dismisses whatever push dialog is showing, then reuses or creates the dialog for this
	 * device. setContentView inflates fresh views on every call, so the button found below is new
	 * each time. The old map entry for this dialog is removed first, which keeps at most one
	 * button per dialog in ButtonHashMap.
	 */
	public static void showBuild(String deviceID, String time, String name, Context context) {
		if (pushMsgBuild != null) {
			pushMsgBuild.dismiss();
		}
		pushMsgBuild = DialogHashMap.get(deviceID);
		if (pushMsgBuild == null) {
			pushMsgBuild = new Dialog(context, R.style.dialog);
			DialogHashMap.put(deviceID, pushMsgBuild);

		}
		pushMsgBuild.show();
		Window window = pushMsgBuild.getWindow();
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height fitted to the content.
		window.setLayout(-1, -2);
		window.setContentView(R.layout.selnevik_pushmsg_dialog);
		pushMsgBuild.setCanceledOnTouchOutside(true);
		TextView deviceName = (TextView) pushMsgBuild.findViewById(R.id.pushmsg_name);
		TextView deviceTime = (TextView) pushMsgBuild.findViewById(R.id.pushmsg_time);
		deviceName.setText(name);
		deviceTime.setText(time);
		final Button buildButton = (Button) pushMsgBuild.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		ButtonHashMap.values().remove(pushMsgBuild);
		ButtonHashMap.put(buildButton, pushMsgBuild);
		buildButton.setText(R.string.selnevik_ok);
		buildButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Dialog pushmsgBuild1 = ButtonHashMap.get(buildButton);
				if (pushmsgBuild1 != null)
					pushmsgBuild1.dismiss();
			}
		});

	}

	/**
	 * Closes any open push dialog without clearing DialogHashMap, so showBuild can reuse it later.
	 */
	public static void closePushBuild() {
		if (pushMsgBuild != null) {
			pushMsgBuild.dismiss();
		}
		if (Build1 != null) {
			Build1.dismiss();
		}
	}

	/**
	 * Creates a fresh dialog on every call; touching outside does not close it, only the OK button
	 * does.
	 */
	public static void showAW1Build(String deviceID, String time, String name, Context context) {
		if (k1Build != null) {
			k1Build.dismiss();
		}
		k1Build = new Dialog(context, R.style.dialog);
		k1Build.show();
		Window window = k1Build.getWindow();
		window.setLayout(-1, -2);
		window.setContentView(R.layout.selnevik_pushmsg_dialog);
		k1Build.setCanceledOnTouchOutside(false);
		TextView deviceName = (TextView) k1Build.findViewById(R.id.pushmsg_name);
		TextView deviceTime = (TextView) k1Build.findViewById(R.id.pushmsg_time);
		deviceName.setText(name);
		deviceTime.setText(time);
		Button buildButton = (Button) k1Build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setText(R.string.selnevik_ok);
		buildButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				k1Build.dismiss();
			}
		});

	}

	/**
	 * Uses the same layout as the push dialogs but shows a reminder title and the login text
	 * instead of a time.
	 */
	public static void showUserBuild(Context context) {
		if (build != null) {
			build.dismiss();
		}
		build = new Dialog(context, R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(-1, -2);
		window.setContentView(R.layout.selnevik_pushmsg_dialog);
		build.setCanceledOnTouchOutside(false);
		TextView deviceUserLogin = (TextView) build.findViewById(R.id.user_login_name);
		TextView deviceName = (TextView) build.findViewById(R.id.pushmsg_name);
		TextView deviceTime = (TextView) build.findViewById(R.id.pushmsg_time);
		deviceName.setText(R.string.selnevik_reminder);
		deviceName.setVisibility(View.VISIBLE);
		deviceTime.setVisibility(View.GONE);
		deviceUserLogin.setText(R.string.selnevik_user_login);
		deviceUserLogin.setVisibility(View.VISIBLE);
		Button buildButton = (Button) build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setText(R.string.selnevik_ok);
		buildButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});

	}

	/**
	 * Full-screen variant (-1, -1): the message goes in the time field and the serial in the
	 * login-text field.
	 */
	public static void showK1Build(String deviceID, String serial, String message, Context context) {
		if (k1Build != null) {
			k1Build.dismiss();
		}
		k1Build = new Dialog(context, R.style.dialog);
		k1Build.show();
		Window window = k1Build.getWindow();
		window.setLayout(-1, -1);
		window.setContentView(R.layout.selnevik_pushmsg_dialog);
		k1Build.setCanceledOnTouchOutside(false);
		TextView deviceTime = (TextView) k1Build.findViewById(R.id.pushmsg_time);
		TextView deviceserial = (TextView) k1Build.findViewById(R.id.user_login_name);
		TextView deviceName = (TextView) k1Build.findViewById(R.id.pushmsg_name);
		deviceName.setText(context.getString(R.string.selnevik_reminder));
		deviceTime.setText(message);
		deviceserial.setText(serial);
		deviceserial.setVisibility(View.VISIBLE);
		Button buildButton = (Button) k1Build.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setText(R.string.selnevik_ok);
		buildButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				k1Build.dismiss();
			}
		});

	}

	/**
	 * Request code 100 with FLAG_UPDATE_CURRENT means every call updates the same PendingIntent.
	 * Notify ID R.string.app_name means each new notification replaces the previous one.
	 */
	protected void showNotification(String message) {
		String pushPakageName = null;
		if (pushActivity != null) {
			if (pushActivity.equals("MainActivity")) {
				pushPakageName = "com.selnevik.activity.MainActivity";

			} else {
				pushPakageName = "com.selnevik.activity.LoginActivity";
			}
		} else {
			pushPakageName = "com.selnevik.activity.LoginActivity";
		}
		NotificationManager nm = (NotificationManager)
				getSystemService(NOTIFICATION_SERVICE);
		Notification notification;
		Notification.Builder builder;
		Intent tent = new Intent();
		tent.setClassName(getPackageName(), pushPakageName);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 100, tent, PendingIntent.FLAG_UPDATE_CURRENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
			nm.createNotificationChannel(mChannel);
			builder = new Notification.Builder(this, id);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setContentIntent(pendingIntent);
		builder.setSmallIcon(R.drawable.aw1_notification_icon);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
		builder.setLargeIcon(bitmap);

		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		// Ongoing keeps the notification from being swiped away, while auto-cancel still removes
		// it when it is tapped.
		builder.setOngoing(true);
		builder.setContentTitle(message);
		String cuurentTime = SystemUtility.getCurrentTimeZone();
		String currentime1 = sDateFormat.format(new Date());
		// Content text is the HH:mm:ss clock, a space, then SystemUtility.getCurrentTimeZone().
		String currentTime = currentime1 + " " + cuurentTime;

		builder.setContentText(currentTime);
		notification = builder.build();
		// The default sound flag is added to the built notification before it is posted.
		notification.defaults |= Notification.DEFAULT_SOUND;
		nm.notify(R.string.app_name, notification);
	}

	/**
	 * Fetches the device list for the cached username. A response body counts as usable only if it
	 * has both "reqAMSvr" and a non-empty "list" string, which is then handed to
	 * devicesAnalyzeMsg.
	 */
	public void onEventMainThread(GetDeviceList event) {
		String urlMsg = SystemUtility.getDevicelist2(mApp.getCache().getUsername());
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(urlMsg, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				if (bytes == null) return;
				// Uses the platform default charset, which is UTF-8 on Android.
				String result = new String(bytes);
				try {
					// reqAMSvr has to be present, its value is not checked
					new JSONObject(result).getString("reqAMSvr");
					String data = null;
					data = new JSONObject(result).getString("list");
					if (data == null || data.length() == 0) {
						return;
					}
					mDevicesAnalyzeMsg.AnalyzeMsg(data);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				if (bytes != null) {


					String result = new String(bytes);
					String status = null;
					try {
						status = new JSONObject(result).getString("status");
						if (status != null && status.length() != 0) {
							if (status.equals("467")) {
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * Builds a new dialog on every call and keeps no static reference to it. Its OK button is the
	 * only way to close it.
	 */
	public static void showDeleteUserBuild(Context context) {
		final Dialog deleteUserBuild = new Dialog(context, R.style.dialog);

		deleteUserBuild.show();
		Window window = deleteUserBuild.getWindow();
		window.setLayout(-1, -2);
		window.setContentView(R.layout.selnevik_pushmsg_dialog);
		deleteUserBuild.setCanceledOnTouchOutside(false);
		TextView deviceUserLogin = (TextView) deleteUserBuild.findViewById(R.id.user_login_name);
		TextView deviceName = (TextView) deleteUserBuild.findViewById(R.id.pushmsg_name);
		TextView deviceTime = (TextView) deleteUserBuild.findViewById(R.id.pushmsg_time);
		deviceName.setText(R.string.selnevik_reminder);
		deviceName.getPaint().setFakeBoldText(true);
		deviceName.setTextSize(18);
		deviceName.setVisibility(View.VISIBLE);
		deviceTime.setVisibility(View.GONE);
		deviceUserLogin.setText(R.string.user_delete_account);
		deviceUserLogin.setVisibility(View.VISIBLE);
		Button buildButton = (Button) deleteUserBuild.findViewById(R.id.wifi_other_dialog_CANCEL_1);
		buildButton.setText(R.string.selnevik_ok);
		buildButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				// Clears accounts, credentials and cached device IDs. The empty password then
				// makes OnMessageCallback ignore any message that still arrives.
				SystemUtility.isLogout = true;
				NativeAgent.destroyAllMqtt();
				mApp.AccountManager.clear();
				mApp.AccountManager.clear();
				mApp.getCache().setUsername("");
				mApp.getCache().setRemember(false);
				mApp.getCache().setPassword("");
				mApp.getCache().setAW1Gid("");
				mApp.getCache().setIP116DeviceId("");
				mApp.getCache().setDB20Gid("");
				mApp.isSendGCMNotifiaction = null;
				AppManager.getAppManager().finishLoginAllActivity();
				deleteUserBuild.dismiss();
			}
		});

	}


}
