/*
 * Shows the accounts that the signed-in user has shared devices with. Each row holds that user's
 * photo, name, email and a nested list of shared devices, split into an advanced tab and an
 * ordinary tab. onCreate collects the user's own shareable devices into myList. onResume
 * subscribes two LiveDataBus observers, reads the share map from AW1Ctrl and requests the share
 * list for the signed-in email, and onStop unsubscribes them. A share-list reply goes through
 * getShareList, which rebuilds myShareList (email to devices) and userList (row order), requests a
 * photo for each new email and redraws myAdapter; a photo reply updates the cache and redraws.
 */
package com.quavito.fragment;

import android.arch.lifecycle.Observer;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.module.quavito.R;
import com.quavito.AMShareDevice;
import com.quavito.AW1Ctrl;
import com.quavito.BaseFragment;
import com.quavito.ToastUtil;
import com.quavito.activity.ShareActivity;
import com.view.rounded.RoundedImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySharesFragment extends BaseFragment implements View.OnClickListener {

	private RelativeLayout noShare;
	private View view;
	private myAdapter myadapter;//自定义适配器
	private List<String> userList = new ArrayList<String>();//存储分享设备的用户Email
	private ListView userShareList_lv;//分享设备的用户列表
	private ProgressBar aw1_share_pbar;
	/**
	 * Maps each shared-with email to the devices shared with it; it is re-read from AW1Ctrl on
	 * every onResume, filled by getShareList and read by myAdapter for each row.
	 */
	private Map<String, List<AMShareDevice>> myShareList;
	/**
	 * Signed-in username read from the cache in initView; onResume requests the share list for
	 * this account.
	 */
	private String email;
	/**
	 * Own devices that may be shared, built in onCreate; the add button refuses to open
	 * AddFriendFragment while this is empty, and myItemAdapter looks device names up in it.
	 */
	private ArrayList<Account> myList = new ArrayList<Account>();
	private ArrayList<Account> accountsList;//所有设备的列表

	private final static LogCtrl LOG = LogCtrl.getLog();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared before rebuilding so a repeated call does not add the same accounts twice.
		myList.clear();
		accountsList = AW1Ctrl.getAcMger().getAccountList();
		for (int i = 0; i < accountsList.size(); i++) {
			String gid = accountsList.get(i).getGid();
			// An account is kept only when it has a gid, ShareActivity.isCheckDevice accepts that
			// gid, and its auth is 0; the non-null gid check lets myItemAdapter call
			// getGid().equals without its own null test.
			if (gid != null && ShareActivity.isCheckDevice(gid) && accountsList.get(i).getAuth() == 0) {
				myList.add(accountsList.get(i));
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initActionTitle and initView both look up views inside this layout, so view must be
		// assigned before either of them runs.
		view = inflater.inflate(R.layout.selnevik_frag_myshares, null);
		initActionTitle();
		initView();
		return view;
	}

	/**
	 * Receives share-list replies posted under the AM_key_share_alias key and passes the raw
	 * string to getShareList, which ignores a null or empty reply.
	 */
	private Observer<String> shareListObserver = new Observer<String>() {

		@Override
		public void onChanged(@Nullable String reply) {
			LOG.d("User reg stauts:" + reply);
			getShareList(reply);
		}
	};

	private Observer<String> ShareUserPhotoObserver = new Observer<String>() {

		@Override
		public void onChanged(@Nullable String uri) {
			LOG.d("User reg stauts:" + uri);
			if (uri != null) {
				String userId = uri.substring(uri.lastIndexOf("/") + 1, uri.indexOf(".jpg"));
				AW1Ctrl.getCache().setAccountImageURI(userId, uri);
				// The list is redrawn only when it already has rows, so a photo that arrives
				// before the share list is just cached and then shown on the next bind.
				if (myadapter != null && myadapter.getCount() != 0) {
					myadapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * observeForever is not tied to the fragment lifecycle, so each registration must be paired
	 * with onLiveDataEventRemove; onResume calls this method and onStop calls the removal.
	 */
	private void onLiveDataEventForever() {
		LiveDataBus.get("AM_key_share_alias", String.class).observeForever(shareListObserver);
		LiveDataBus.get("AM_key_user_photo", String.class).observeForever(ShareUserPhotoObserver);
	}

	private void onLiveDataEventRemove() {
		LiveDataBus.get("AM_key_share_alias", String.class).removeObserver(shareListObserver);
		LiveDataBus.get("AM_key_user_photo", String.class).removeObserver(ShareUserPhotoObserver);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Each new view starts with no rows; rows come back only through getShareList.
		userList.clear();
		email = AW1Ctrl.getCache().getUsername();

		userShareList_lv = (ListView) view.findViewById(R.id.user_share_lv);
		aw1_share_pbar = (ProgressBar) view.findViewById(R.id.aw1_share_pbar);
		noShare = (RelativeLayout) view.findViewById(R.id.no_share_rl);

		// The progress bar stays visible and the no-share panel stays hidden until getShareList
		// parses a reply or fails to parse it.
		aw1_share_pbar.setVisibility(View.VISIBLE);
		noShare.setVisibility(View.GONE);
		myadapter = new myAdapter();
		userShareList_lv.setAdapter(myadapter);
	}

	@Override
	public boolean onBack() {
		// Back finishes the hosting activity instead of popping this fragment.
		getActivity().finish();
		return false;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.action_menuAndback) {
			getActivity().finish();

		} else if (i == R.id.action_right_right_image) {
			// Sharing needs at least one own device in myList; otherwise only a toast is shown.
			boolean EMPTY = myList.size() == 0;
			if (EMPTY) {
				ToastUtil.showToast(getActivity(), getString(R.string.selnevik_toast_meiyoukefenxiangshebei));
			} else {
				// SHARE_USER is reset and the selection list is cleared because AddFriendFragment
				// opens here without arguments. This keeps it from starting with state left by a
				// row tap, which sets SHARE_USER to that row's email.
				AW1Ctrl.SHARE_USER = "";
				AW1Ctrl.getForSareUserList().clear();
				AddFriendFragment nextFrag = new AddFriendFragment();
				android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager()
						.beginTransaction();
				transaction.replace(R.id.content_frame, nextFrag);
				transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
				// Added to the back stack so that back from AddFriendFragment returns to this
				// list.
				transaction.addToBackStack(null);
				transaction.commit();
			}
		}
	}

	/**
	 * 创建顶部标题
	 */
	private void initActionTitle() {
		RelativeLayout m_share_include_title = (RelativeLayout) view.findViewById(R.id.share_include_title);
		// The default bar colour is set first; APP_PACKAGT_NAME values 6, 3 and 2 each override
		// it, and any other value keeps the default.
		m_share_include_title.setBackgroundColor(getResources().getColor(R.color.color_2E5596));
		if (appConfig.APP_PACKAGT_NAME == 6) {// era
			m_share_include_title.setBackgroundColor(getResources().getColor(R.color.color_FFA10F));
		} else if (appConfig.APP_PACKAGT_NAME == 3) {
			m_share_include_title.setBackgroundColor(getResources().getColor(R.color.era_main_bg));
		} else if (appConfig.APP_PACKAGT_NAME == 2) {
			m_share_include_title.setBackgroundColor(getResources().getColor(R.color.color_2D3762));
		}
		// 左侧
		ImageButton muser = (ImageButton) view.findViewById(R.id.action_menuAndback);
		muser.setImageResource(R.drawable.share_ic_back);
		muser.setColorFilter(getResources().getColor(R.color.white));
		// Both header buttons use this fragment's onClick, which tells them apart by view id.
		muser.setOnClickListener(this);
		muser.setVisibility(View.VISIBLE);
		// 中间部分
		TextView mName = (TextView) view.findViewById(R.id.action_center_title_name);
		mName.setVisibility(View.VISIBLE);
		mName.setText(R.string.selnevik_main_left_myshares);
		mName.setTextColor(getResources().getColor(R.color.white));
		// 右侧加号
		ImageButton mAdd = (ImageButton) view.findViewById(R.id.action_right_right_image);
		mAdd.setVisibility(View.VISIBLE);
		mAdd.setImageResource(R.drawable.aw1s_add01);
		mAdd.setOnClickListener(this);
		mAdd.setColorFilter(getResources().getColor(R.color.white));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Observers are registered before the share-list request below is sent, and they are
		// removed again in onStop.
		onLiveDataEventForever();
		// Re-read on each resume; getShareList puts its parsed devices into this map.
		myShareList = AW1Ctrl.getSareList();
		// initView has just emptied userList after onCreateView. So this branch shows cached rows
		// only when resuming without a new view, such as after the activity was paused; otherwise
		// the list stays hidden behind the progress bar.
		if (userList == null || userList.size() == 0) {
			userShareList_lv.setVisibility(View.GONE);
		} else {
			noShare.setVisibility(View.GONE);
			userShareList_lv.setVisibility(View.VISIBLE);
			myadapter.notifyDataSetChanged();
		}
		// The share list of the signed-in email is requested again on every resume.
		getShareAlias(email);
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		onLiveDataEventRemove();
	}

	/*
	 * Requests the share list of the given account
	 */
	private void getShareAlias(String ermail) {
		// Sends the request with the UAC address and token from CGI. Nothing is returned here;
		// this fragment gets share-list replies only through shareListObserver.
		AMpubReq.INSTANCE.getShareAlias_callBack_string(CGI.getUacIp(), CGI.getUacToken(), ermail);
	}

	/**
	 * Get share device
	 */
	protected void getShareList(String msg) {
		// The AW1Ctrl share map is emptied before the null check. A null or empty msg therefore
		// only clears it, and the progress bar stays visible.
		AW1Ctrl.getSareList().clear();
		if (msg != null && msg.length() != 0) {
			try {
				// The list value is read as a string and parsed a second time to reach the
				// shareDevice array, and each array element is read as a string and parsed in the
				// same way.
				JSONObject jsonObject = new JSONObject(msg);
				String result = jsonObject.getString("list");
				JSONObject jsonObject2 = new JSONObject(result);
				JSONArray jsonarray = jsonObject2.getJSONArray("shareDevice");
				int count = jsonarray.length();
				// The progress bar is hidden once the reply parses this far; a JSONException
				// thrown earlier hides it in the catch block.
				aw1_share_pbar.setVisibility(View.GONE);
				// The no-share panel follows the raw array size here, but it is set again after
				// the loop from the filtered userList, which decides in the end.
				if (count > 0) {
					noShare.setVisibility(View.GONE);
				} else {
					noShare.setVisibility(View.VISIBLE);
				}
				JSONObject jsonObject3 = null;
				AMShareDevice device;
				for (int i = 0; i < count; i++) {
					String deviceJson = jsonarray.getString(i);
					jsonObject3 = new JSONObject(deviceJson);
					// Each key of the device object goes to its matching AMShareDevice setter;
					// keys not listed are ignored, and a missing key leaves that setter uncalled.
					Iterator<String> it = jsonObject3.keys();
					device = new AMShareDevice();
					while (it.hasNext()) {
						String key = it.next().toString();

						String value = jsonObject3.getString(key);
						if (key == null) {
							key = "";
						}
						if (value == null) {
							value = "";
						}
						if (key.equals("auth")) {
							device.setAuth(value);
						} else if (key.equals("day")) {
							device.setDay(value);
						} else if (key.equals("deviceAlias")) {
							device.setDeviceAlias(value);
						} else if (key.equals("deviceID")) {
							device.setDeviceId(value);
						} else if (key.equals("period")) {
							device.setPeriod(value);
						} else if (key.equals("shareAlias")) {
							device.setShareAlias(value);
						} else if (key.equals("timezone")) {
							device.setTimeZone(value);
						} else if (key.equals("userEmail")) {
							device.setUsetEmail(value);
						} else if (key.equals("time")) {
							device.setTime(value);
						} else if (key.equals("modelID")) {
							device.setModeID(value);
						}
					}
					// Devices rejected by ShareActivity.isCheckDevice are dropped and add no user
					// row.
					if (ShareActivity.isCheckDevice(device.getDeviceId())) {
						// Devices are grouped by userEmail, and a device whose deviceID is already
						// in that user's list replaces the old entry instead of being added twice.
						// Example: a reply with D1 and D2 for a@x and D1 for b@y gives a@x to [D1,
						// D2] and b@y to [D1].
						List<AMShareDevice> shareDevice = myShareList.get(device.getUsetEmail());
						if (shareDevice == null || shareDevice.size() == 0) {
							shareDevice = new ArrayList<AMShareDevice>();
						}
						device.getShareAlias();
						boolean flag = false;
						for (int j = 0; j < shareDevice.size(); j++) {
							String id = shareDevice.get(j).getDeviceId();
							if (id.equals(device.getDeviceId())) {
								flag = true;
								shareDevice.set(j, device);
							}
						}
						if (!flag) {
							shareDevice.add(device);
						}
						myShareList.put(device.getUsetEmail(), shareDevice);
						// Emails missing from this reply are dropped from userList after the loop.
						// A photo is requested once per newly listed email; the reply comes back
						// through ShareUserPhotoObserver.
						if (!userList.contains(device.getUsetEmail())) {
							userList.add(device.getUsetEmail());
							AMpubReq.INSTANCE.sendGetUserPhoto(CGI.getUacIp(), CGI.getUacToken(), device.getUsetEmail());
						}
					}
				}
				userList.retainAll(myShareList.keySet());
				// The list is shown only when rows remain and the fragment is still attached;
				// otherwise the no-share panel replaces it, even when every device in the reply
				// was filtered out.
				if (userList != null && userList.size() != 0 && getActivity() != null) {
					myadapter.notifyDataSetChanged();
					userShareList_lv.setVisibility(View.VISIBLE);
					noShare.setVisibility(View.GONE);
				} else {
					userShareList_lv.setVisibility(View.GONE);
					noShare.setVisibility(View.VISIBLE);
				}

			} catch (JSONException e) {
				// A malformed reply clears all rows and shows the no-share panel, but devices
				// parsed before the failure stay in the share map.
				e.printStackTrace();
				aw1_share_pbar.setVisibility(View.GONE);
				userList.clear();
				myadapter.notifyDataSetChanged();
				userShareList_lv.setVisibility(View.GONE);
				noShare.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 按所有子项的高度设置ListView的高度
	 * @param listView
	 */
	public void setListViewHeight(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Nothing is resized when no adapter is set.
		if (listAdapter == null) {
			return;
		}
		// 固定列表高度
		int totalHeight = 0;
		// Each item is built fresh, with no recycled view, and measured with measure(0, 0), which
		// gives no size limit, so each item reports its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// listView.getDividerHeight()获取子项间分隔符的高度
		// param.height设置ListView完全显示需要的高度
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Item heights plus one divider between each pair of items: three 60 px rows and a 2 px
		// divider give 180 + 2 × 2 = 184 px. A fixed height is used because this ListView sits
		// inside a row of the outer list.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Lists the devices shared with one user inside a myAdapter row. It keeps the list it is
	 * given, not a copy. When first is true, getView hides rows whose auth is set and differs from
	 * CGI.AM_AUTH_ADVANCE; when first is false, the caller has already filtered the list.
	 */
	class myItemAdapter extends BaseAdapter {
		private List<AMShareDevice> shareDevice;
		String DeviceName;
		boolean first = false;

		public myItemAdapter(List<AMShareDevice> listShareDevice) {
			super();
			this.shareDevice = listShareDevice;
		}

		public myItemAdapter(List<AMShareDevice> listShareDevice, boolean isfirst) {
			super();
			this.shareDevice = listShareDevice;
			this.first = isfirst;
		}

		/**
		 * Swaps in another list and filter mode and then redraws; myAdapter uses it when a
		 * recycled row is bound to a new user.
		 */
		public void updateAdapter(List<AMShareDevice> listShareDevice, boolean isfirst) {
			this.shareDevice = listShareDevice;
			this.first = isfirst;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return shareDevice.size();
		}

		@Override
		public Object getItem(int position) {
			return shareDevice.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 分享设备的列表适配器
		 */

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder;
			if (convertView == null) {

				holder = new Holder();
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.selnevik_share_dev_item, null);
				holder.dev_name = (TextView) convertView.findViewById(R.id.user_name);
				convertView.setTag(holder);
			} else {

				holder = (Holder) convertView.getTag();
			}
			String gid = null;
			// DeviceName is a field shared by all rows, so it is reset on each call; a device
			// whose gid is not found in myList keeps the empty name.
			DeviceName = "";
			gid = shareDevice.get(position).getDeviceId();
			// The name is the nickname of the matching own account. When that is empty, a default
			// name is picked by CGI device type, with separate era strings when APP_PACKAGT_NAME
			// is 6.
			for (int i = 0; i < myList.size(); i++) {
				if (myList.get(i).getGid().equals(gid)) {
					DeviceName = myList.get(i).getNickName();
					if (DeviceName == null || DeviceName.length() == 0) {
						if (CGI.isH4sDevice(gid)) {
							if (appConfig.APP_PACKAGT_NAME == 6) {
								DeviceName = getString(R.string.share_h4s_era_name);
							} else {
								DeviceName = getString(R.string.share_h4s_name);
							}
						} else if (CGI.isAW1Device(gid)) {
							DeviceName = getString(R.string.share_aw1s_name);
						} else if (CGI.isAW1Device(gid)) {
							DeviceName = getString(R.string.share_h4s_name);
						} else if (CGI.isIP116Device(gid)) {
							if (appConfig.APP_PACKAGT_NAME == 6) {
								DeviceName = getString(R.string.share_ip116s_era_name);
							} else {
								DeviceName = getString(R.string.share_ip116s_name);
							}
						} else if (CGI.isWDB70Device(gid)) {
							DeviceName = getString(R.string.share_db70_name);
						} else if (CGI.isWDB80Device(gid)) {
							DeviceName = getString(R.string.share_db80_name);
						} else if (CGI.isOV2Device(gid)) {
							DeviceName = getString(R.string.share_ov2_name);
						} else if (CGI.isOXDevice(gid)) {
							DeviceName = getString(R.string.share_ox_name);
						} else if (CGI.isWDC560(gid)) {
							DeviceName = getString(R.string.agl_share_wdc560_name);
						}
					}
					// Stops at the first matching account.
					break;
				}
			}
			// With first set, rows with a non-null auth other than AM_AUTH_ADVANCE are hidden,
			// which matches the advanced tab; rows with a null auth fall through to the
			// isCheckDevice test.
			if (first) {
				if (null != shareDevice.get(position).getAuth() && !shareDevice.get(position).getAuth().equals(CGI.AM_AUTH_ADVANCE)) {
					holder.dev_name.setVisibility(View.GONE);
				} else if (ShareActivity.isCheckDevice(gid)) {
					holder.dev_name.setText(DeviceName);
					holder.dev_name.setVisibility(View.VISIBLE);
				} else {
					holder.dev_name.setVisibility(View.GONE);
				}
			} else if (ShareActivity.isCheckDevice(gid)) {
				holder.dev_name.setText(DeviceName);
				holder.dev_name.setVisibility(View.VISIBLE);
			} else {
				holder.dev_name.setVisibility(View.GONE);
			}
			return convertView;
		}

		class Holder {
			private TextView dev_name;
		}

	}

	/**
	 * 分享账号列表适配器
	 */
	class myAdapter extends BaseAdapter {
		/**
		 * Overwritten on each getView, so it holds only the list of the row bound most recently.
		 */
		List<AMShareDevice> shareDevice;

		@Override
		public int getCount() {
			// One row per email in userList, in the order in which getShareList first met each
			// email.
			return userList.size();
		}

		@Override
		public Object getItem(int position) {
			return userList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.selnevik_share_user_item, null);
				holder.userIcon = (RoundedImageView) convertView.findViewById(R.id.profile_image);
				holder.userName = (TextView) convertView.findViewById(R.id.user_name);
				holder.imageView = (ImageView) convertView.findViewById(R.id.next_iv);
				holder.access_itme = (LinearLayout) convertView.findViewById(R.id.access_icon_name_ly);
				holder.llAdminLine = (LinearLayout) convertView.findViewById(R.id.llAdminLine);
				holder.llUserLine = (LinearLayout) convertView.findViewById(R.id.llUserLine);
				holder.shareList = (ListView) convertView.findViewById(R.id.devItme_list);
				holder.tvAdmin = (TextView) convertView.findViewById(R.id.tvAdmin);
				holder.tvUser = (TextView) convertView.findViewById(R.id.tvUser);
				holder.user_email = (TextView) convertView.findViewById(R.id.user_email);
				holder.viewAdmin = (ImageView) convertView.findViewById(R.id.viewAdmin);
				holder.viewUser = (ImageView) convertView.findViewById(R.id.viewUser);

				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			final String userID = userList.get(position);
			// Without a share map, or without an entry for this email, the row is returned
			// unbound, so a recycled view keeps the previous user's content.
			if (myShareList == null || myShareList.size() == 0) {
				return convertView;
			}
			if (myShareList.get(userID) == null) {
				return convertView;
			}
			shareDevice = myShareList.get(userID);
			holder.imageView.setColorFilter(getResources().getColor(R.color.share_hiti));
			// The title is overwritten for every device, so the last device decides: a non-empty
			// shareAlias wins, otherwise the email is shown. Aliases Mom then empty show the
			// email; empty then Mom show Mom.
			for (int i = 0; i < shareDevice.size(); i++) {
				String shareAlias = shareDevice.get(i).getShareAlias();
				if (shareAlias == null || shareAlias.length() == 0) {

					holder.userName.setText(userID);
				} else {
					holder.userName.setText(shareAlias);
				}

			}
			holder.shareList.setEnabled(false);
			holder.user_email.setText(userID);
			// The photo path is the one that ShareUserPhotoObserver cached under this email;
			// without it the default head icon is used.
			final String mImageURI = AW1Ctrl.getCache().getAccountImageURI(userID);
			if (mImageURI != null && !mImageURI.isEmpty()) {
				Uri picUrl = Uri.fromFile(new File(mImageURI));
				holder.userIcon.setImageURI(picUrl);
			} else {
				holder.userIcon.setImageResource(R.drawable.selnevik_headicon);
			}
			// The holder keeps its inner adapter across view recycling; only the first bind
			// creates it, and every bind sizes it.
			if (holder.mAdapter == null) {
				holder.mAdapter = new myItemAdapter(shareDevice, true);
				holder.shareList.setAdapter(holder.mAdapter);
				setListViewHeight(holder.shareList);
			} else {
				// A recycled holder is pointed at this user's list in first mode, and its tabs are
				// reset with the advanced tab highlighted, undoing any tab that a previous user
				// had selected.
				holder.mAdapter.updateAdapter(shareDevice, true);
				setListViewHeight(holder.shareList);
				holder.tvAdmin.setTextColor(Color.parseColor("#4e70d3"));
				holder.tvUser.setTextColor(Color.parseColor("#b3b3b3"));
				holder.viewAdmin.setImageResource(R.drawable.h4plus_home_authority02);
				holder.viewUser.setImageResource(R.drawable.h4plus_home_authority01);
			}

			// A row tap sets SHARE_USER to this email and opens AddFriendFragment with the shown
			// name, the email and deviceID of the user's first device, and the photo path. The
			// arrow image below does the same.
			holder.access_itme.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AW1Ctrl.SHARE_USER = userID;
					AW1Ctrl.getForSareUserList().clear();
					AddFriendFragment nextFrag = new AddFriendFragment();
					Bundle bundle = new Bundle();
					bundle.putString("Name", holder.userName.getText().toString());
					// get(0) does not fail here, because getShareList stores each list only after
					// adding at least one device to it.
					bundle.putString("Email", myShareList.get(userID).get(0).getUsetEmail());
					bundle.putString("DeviceID", myShareList.get(userID).get(0).getDeviceId());
					bundle.putString("ImageURI", mImageURI);
					nextFrag.setArguments(bundle);
					android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.content_frame, nextFrag);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					AW1Ctrl.SHARE_USER = userID;
					AW1Ctrl.getForSareUserList().clear();
					AddFriendFragment nextFrag = new AddFriendFragment();
					Bundle bundle = new Bundle();
					bundle.putString("Name", holder.userName.getText().toString());
					bundle.putString("Email", myShareList.get(userID).get(0).getUsetEmail());
					bundle.putString("DeviceID", myShareList.get(userID).get(0).getDeviceId());
					bundle.putString("ImageURI", mImageURI);
					nextFrag.setArguments(bundle);
					android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					transaction.replace(R.id.content_frame, nextFrag);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.addToBackStack(null);
					transaction.commit();

				}
			});
			// Advanced tab: works on a copy so that removing entries leaves the shared map
			// untouched. It keeps devices whose auth is null or equal to AM_AUTH_ADVANCE, and it
			// installs a new adapter with first set to false because the list is already filtered.
			holder.llAdminLine.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 高级
					holder.tvAdmin.setTextColor(Color.parseColor("#4e70d3"));
					holder.tvUser.setTextColor(Color.parseColor("#b3b3b3"));
					holder.viewAdmin.setImageResource(R.drawable.h4plus_home_authority02);
					holder.viewUser.setImageResource(R.drawable.h4plus_home_authority01);
					List<AMShareDevice> listShareDevice = new ArrayList<>();
					// position was captured at bind time, but userList is read at tap time.
					listShareDevice.addAll(myShareList.get(userList.get(position)));
					for (Iterator<AMShareDevice> iterator = listShareDevice.iterator(); iterator.hasNext();) {
						AMShareDevice amShareDevice = iterator.next();
						if (null != amShareDevice.getAuth() && !amShareDevice.getAuth().equals(CGI.AM_AUTH_ADVANCE))
							iterator.remove();
					}
					holder.mAdapter = new myItemAdapter(listShareDevice, false);
					holder.shareList.setAdapter(holder.mAdapter);
					setListViewHeight(holder.shareList);
				}
			});
			// Ordinary tab: the opposite of the advanced tab. It keeps only devices with a
			// non-null auth other than AM_AUTH_ADVANCE, so a device with a null auth appears only
			// under the advanced tab.
			holder.llUserLine.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 普通
					holder.tvAdmin.setTextColor(Color.parseColor("#b3b3b3"));
					holder.tvUser.setTextColor(Color.parseColor("#4e70d3"));
					holder.viewAdmin.setImageResource(R.drawable.h4plus_home_authority01);
					holder.viewUser.setImageResource(R.drawable.h4plus_home_authority02);
					List<AMShareDevice> listShareDevice = new ArrayList<>();
					listShareDevice.addAll(myShareList.get(userList.get(position)));
					for (Iterator<AMShareDevice> iterator = listShareDevice.iterator(); iterator.hasNext();) {
						AMShareDevice amShareDevice = iterator.next();
						if (null == amShareDevice.getAuth() || amShareDevice.getAuth().equals(CGI.AM_AUTH_ADVANCE))
							iterator.remove();
					}
					holder.mAdapter = new myItemAdapter(listShareDevice, false);
					holder.shareList.setAdapter(holder.mAdapter);
					setListViewHeight(holder.shareList);
				}

			});

			return convertView;
		}

		/**
		 * 分享账号条目的优化
		 */
		class ViewHolder {
			private RoundedImageView userIcon;
			private TextView userName;
			private TextView user_email;
			private ImageView imageView;
			private LinearLayout access_itme;
			private LinearLayout llAdminLine;
			private LinearLayout llUserLine;
			private ListView shareList;
			private TextView tvAdmin;
			private TextView tvUser;
			private ImageView viewAdmin;
			private ImageView viewUser;
			/**
			 * Created on the first bind, replaced by the tab listeners and updated on each rebind.
			 */
			private myItemAdapter mAdapter;
		}
	}

}
