/*
 * Shows an incoming doorbell call. It reads the call's timeStamp and gid from the launching
 * intent, connects to that device in onResume, and after one second asks NativeAgent for a
 * snapshot. When a CallSnapEvent arrives on the event bus, the picture is shown and Accept is
 * enabled. Accept reports the event as read to the server, answers, and hands over to
 * DB20MainActivity with isCall set; Decline answers with 0 and may disconnect. If neither is
 * pressed, a 15-second timeout closes the screen. State is shared with other screens through
 * static flags on DB20MainActivity and DB20LiveVideoFragment.
 */
package com.selnevik.db20.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.DB20MainActivity;
import com.selnevik.custom.rounded.RoundedImageView;
import com.selnevik.db20.fragment.DB20LiveVideoFragment;
import com.selnevik.event.CallSnapEvent;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class DB20CallActivity extends Activity implements View.OnClickListener{
	private static final Log LOG = Log.getLog();
	private RelativeLayout call_rl;
	private LinearLayout call_ll;
	private RoundedImageView db20_call_pic;
	private TextView call_load;
	private TextView call_con_tv;
	private Button accept_btn, call_decline_btn;
	private ImageView pic_imagv;
	private long timeStamp;
	private FragmentManager ftm;
	/**
	 * Message codes for handler; they must stay distinct because handleMessage switches on them.
	 */
	private final int SNAPSHOT = 0;
	private final int SNAPSHOT_PIC = 1;
	private final int TIME_OUT = 2;
	
	private LinearLayout settingLinearGeneral;     //常规
	private LinearLayout settingLinearTimesyn;  //时间同步
	private LinearLayout settingLinearNetwork;     //网络设置
	private LinearLayout setting_notification;		//消息通知
	private LinearLayout settingLinearRingtone;
	private LinearLayout settingLinearVoiceMessage;	//录音留言
	private LinearLayout settingLinearPIR;
	private LinearLayout settingLinearOthers;
	private String gid ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusFactory.getInstance().register(this);
		setContentView(R.layout.db20_frag_call);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		initView();
		// Both delays start at creation: the snapshot request goes out at 1 s, and unless the
		// activity is destroyed first, the call screen closes itself at 15 s.
		handler.sendEmptyMessageDelayed(TIME_OUT, 15000L);
		handler.sendEmptyMessageDelayed(SNAPSHOT, 1000L);
		changeLayout(getResources().getConfiguration());
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SNAPSHOT:
				LOG.e("snapshot.........................");
				NativeAgent.getInstance().avSnapshot();
				break;
			case TIME_OUT:
				// Disconnect runs only when isCall is false and at least one of the two fragment
				// flags is false; the screen finishes in every case.
				if (!DB20LiveVideoFragment.isCallStatus|| !DB20LiveVideoFragment.onHomeKeyDown)
					if (!DB20MainActivity.isCall) {
						NativeAgent.getInstance().onDisConnect();
						DB20MainActivity.isCall = false;
					}

				DB20CallActivity.this.finish();
				break;

			default:
				break;
			}
		};
	};
	private void initView() {
		Intent intent = getIntent();
		// Missing extras give a timestamp of 0 and a null gid, which replaces the empty default;
		// both are later sent to the server, and gid is also passed to onConnect.
		timeStamp = intent.getLongExtra("timeStamp", 0l);
		gid = intent.getStringExtra("gid");
		LOG.e("timeStamp ============= "+timeStamp);
		call_rl = (RelativeLayout) findViewById(R.id.db20_call_rl);
		call_ll = (LinearLayout) findViewById(R.id.db20_call_llt);
		db20_call_pic = (RoundedImageView) findViewById(R.id.db20_call_pic);
		call_load = (TextView) findViewById(R.id.db20_call_load_tv);
		call_con_tv = (TextView) findViewById(R.id.db20_call_con_tv);
		call_decline_btn = (Button) findViewById(R.id.db20_call_decline_btn);
		accept_btn = (Button) findViewById(R.id.db20_call_accept_btn);
		pic_imagv = (ImageView) findViewById(R.id.db20_call_pic_imagv);
		call_decline_btn.setOnClickListener(this);
		accept_btn.setOnClickListener(this);
		// setOnClickListener makes a view clickable, so Accept is disabled only after its listener
		// is attached; it stays gray and inert until a snapshot arrives.
		accept_btn.setClickable(false);
		accept_btn.setBackgroundResource(R.drawable.gray_shape_nor);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		changeLayout(newConfig);
	}
	private void changeLayout(Configuration newConfig){
		// Only landscape and portrait are handled; any other orientation leaves the current
		// margins and padding. Portrait pushes the call area 100 dp down and pads the status text
		// 15 dp at the bottom, while landscape uses 5 dp and no padding.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) call_rl
					.getLayoutParams();
			params.setMargins(0, SystemUtility.dip2px(this, 5), 0, 0);
			call_rl.setLayoutParams(params);

			call_con_tv.setPadding(0, 0, 0, 0);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) call_rl
					.getLayoutParams();
			params.setMargins(0, SystemUtility.dip2px(this, 100), 0, 0);
			call_rl.setLayoutParams(params);

			call_con_tv.setPadding(0, 0, 0,
					SystemUtility.dip2px(this, 15));
		}
	}
	
	/**
	 * Runs on the main thread for each CallSnapEvent; a null bitmap, or views not yet bound,
	 * leaves the screen unchanged and Accept disabled.
	 */
	public void onEventMainThread(CallSnapEvent event) {
		Bitmap orgin_bitmap = event.getBmp();
		if (orgin_bitmap == null || db20_call_pic == null ) {
			return;
		}
		int width = orgin_bitmap.getWidth(), height = orgin_bitmap.getHeight();
		// Crops a centered square whose side is the frame height. For example, a 1280×720 frame
		// gives an x offset of (1280-720)/2 = 280 and a 720×720 image.
		Bitmap new_bitmap = Bitmap.createBitmap(orgin_bitmap, (width - height)/2, 0, height, height);
		db20_call_pic.setImageBitmap(new_bitmap);
		// With a picture on screen, the loading text is hidden, Accept becomes clickable and
		// green, and the status text is set to the success string but then hidden.
		call_load.setVisibility(View.GONE);
		pic_imagv.setVisibility(View.VISIBLE);
		accept_btn.setClickable(true);
		accept_btn.setBackgroundResource(R.drawable.green_shape_sel);
		call_con_tv.setText(R.string.db20_call_connect_succ);
		call_con_tv.setVisibility(View.GONE);
	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending SNAPSHOT and TIME_OUT messages so neither fires against a finished
		// activity, for example after Accept or Decline closes it early.
		handler.removeCallbacksAndMessages(null);
		EventBusFactory.getInstance().unregister(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LOG.e("isCall==================== "+DB20MainActivity.isCall);
		// Connects to gid unless a call is already marked active or both fragment flags are set;
		// this runs on every resume, not only the first.
		if (!DB20LiveVideoFragment.onHomeKeyDown || !DB20LiveVideoFragment.isCallStatus)
			if (!DB20MainActivity.isCall) {
				NativeAgent.getInstance().onConnect(gid);
			}
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

	@Override
	public void onStop(){
		super.onStop();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.db20_call_decline_btn:
			// Rejects the call with answer code 0; isCall is cleared whether or not the disconnect
			// branch ran.
			NativeAgent.getInstance().avAnswer(0);
			if (!DB20LiveVideoFragment.isCallStatus
					|| !DB20LiveVideoFragment.onHomeKeyDown)
				if (!DB20MainActivity.isCall) {
					NativeAgent.getInstance().onDisConnect();
				}
			DB20MainActivity.isCall = false;
			DB20CallActivity.this.finish();
			break;
		case R.id.db20_call_accept_btn:
			String time_Stamp = String.valueOf(timeStamp);
			LOG.e("time_Stamp ============== "+time_Stamp);
			// Marks the call record as read, using event type "35" and the call's timestamp,
			// before answering with 1.
			sendSetHaveRead("35", time_Stamp);
			NativeAgent.getInstance().avAnswer(1);
			// The gid is stored in the application cache and the static isCall flag is set before
			// DB20MainActivity is started; the same flag is also sent as an intent extra.
			MainApplication.mApp.getCache().setDB20Gid(gid);
			Intent intent = new Intent(DB20CallActivity.this, DB20MainActivity.class);
			DB20MainActivity.isCall = true;
			intent.putExtra("isCall", true);
			DB20CallActivity.this.finish();
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	//https
		private void sendSetHaveRead(String e, String t) {

			// Builds the body {amToken, cmd: set_rd, id: gid, param: [{e, t}]}; if any step
			// throws, entity stays null and no request is sent.
			String url = SystemUtility.getHistroySetAlarmInfoUrl();
			AsyncHttpClient client = new AsyncHttpClient();
			client.setURLEncodingEnabled(true);
			StringEntity entity = null;
			JSONObject post_data = new JSONObject();
			
			try {
				post_data.put("amToken", SystemUtility.AMToken); // amToken
				post_data.put("cmd", "set_rd");
				post_data.put("id", gid);
				
				JSONArray param = new JSONArray();
				JSONObject obj = new JSONObject();
				obj.put("e", e);
				obj.put("t", t);
				param.put(obj);
				post_data.put("param", param);
				String json_str = post_data.toString();
				entity = new StringEntity(json_str);
				
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// the request body carries the token, so only the url is logged
			LOG.e("url = " + url);
			
			if (entity != null) {
				LOG.e("entity = " + entity.toString());
				// The post is asynchronous and only a successful reply is logged; this method
				// returns before any reply arrives.
				client.post(this, url, entity, "application/json", new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
								super.onSuccess(statusCode, headers, response);
								LOG.e("onSuccess..........." + response.toString());
							}
						});
			}
		}
}
