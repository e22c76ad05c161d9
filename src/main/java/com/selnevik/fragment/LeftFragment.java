/*
 * Builds the left slide-out menu: a pull-to-refresh list of the account's devices followed by four
 * fixed menu entries, under a header with the user's avatar, nickname and email. The list lives in
 * accountsList, which updateViewPage reloads from the account manager and pads with marker
 * entries, and which the adapter reads for every row. A refresh marks AW1 and IP116 devices as
 * connecting (online 3), starts their logins and a device-list request, and then a delayed
 * GET_DEVICE_STATUS message turns any device still connecting to offline (0). Clicks open
 * fragments through MainActivity or start device activities, and event-bus events keep the list
 * and header current.
 */
package com.selnevik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.MainApplication;
import com.selnevik.NativeAgent;
import com.selnevik.SystemUtility;
import com.selnevik.activity.DB20MainActivity;
import com.selnevik.activity.MainActivity;
import com.selnevik.cloud.SelnevikCloudMainFragment;
import com.selnevik.custom.fastlistview.FastListView;
import com.selnevik.custom.fastlistview.FastListView.FreshOrLoadListener;
import com.selnevik.database.Account;
import com.selnevik.database.AccountManager;
import com.selnevik.event.DeviceListEvent;
import com.selnevik.event.EventMessage;
import com.selnevik.event.GetDeviceList;
import com.selnevik.event.SelectDeviceEvent;
import com.selnevik.event.ViewUpdateHeadIconEvent;
import com.selnevik.ip116s.IP116sMainActivity;
import com.selnevik.utils.EventBusFactory;
import com.selnevik.utils.Log;
import com.selnevik.utils.MemoryCache;
import com.selnevik.utils.ToastUtil;

import java.io.File;

public class LeftFragment extends SelnevikBaseFragment
		implements OnClickListener, FreshOrLoadListener {

	private View view;
	private MemoryCache mMemoryCache;

	private RelativeLayout profile_image_rl;
	private ImageView profileImage, add_dev_iv;
	private ImageView MyShares;
	private View Help, About;
	private FastListView fastListview;
	private TextView name_tv;
	private TextView tvSelnevikCloud;
	private TextView email;
	/**
	 * Screen size, filled in onCreateView; the adapter sizes each row's tap area from its width.
	 */
	private DisplayMetrics dm;
	/**
	 * Delays the pull-to-refresh and load callbacks by one second; it is kept apart from handler,
	 * so removing status messages never cancels them.
	 */
	private Handler mHandler = new Handler();
	private MyAdapter devAdaped;
	private AccountManager acMger;
	private FragmentManager ftm;

	private String mEmail;

	private static final Log LOG = Log.getLog();

	/**
	 * Gid values of the marker Accounts appended after the real devices; rows with these gids are
	 * drawn as plain menu items and open fragments instead of devices.
	 */
	public static final String ALEXA_FRAG = "Alexa";
	public static final String ABOUT_FRAG = "About";
	public static final String HELPT_FRAG = "help";
	public static final String CLOUD_FRAG = "Cloud";
	/**
	 * What code of the delayed timeout message; at most one stays pending because every send is
	 * preceded by removeMessages.
	 */
	private static final int GET_DEVICE_STATUS = 8;
	/**
	 * Runs the connection timeout: when GET_DEVICE_STATUS arrives, each AW1 or IP116 device still
	 * at online 3 is set to 0 and saved through the account manager, then the list redraws.
	 * Devices at 1 or 0 are left as they are, and a null or empty list returns before any redraw.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GET_DEVICE_STATUS) {
				if (accountsList == null || accountsList.size() == 0) {
					return;
				}
				for (int i = 0; i < accountsList.size(); i++) {
					Account acc = accountsList.get(i);
					String gid = acc.getGid();
					if (gid != null && (SystemUtility.isAW1Device(gid) || SystemUtility.isIP116Device(gid))) {
						// still connecting after the timeout: mark it offline
						if (acc.getOnline() == 3) {
							acc.setOnline(0);
							acMger.updateAccount(gid, acc);
						}

					}
				}
				devAdaped.notifyDataSetChanged();
			}
		}
	};

	public LeftFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so DeviceListEvent and ViewUpdateHeadIconEvent
		// reach this fragment between those two calls.
		EventBusFactory.getInstance().register(this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Also posted by the delete button in each row; rebuilds the list on the main thread.
	 */
	public void onEventMainThread(DeviceListEvent e) {
		updateViewPage();
	}

    /**
     * Reloads accountsList from the account manager and appends the markers Cloud, Alexa, About
     * and Help in that order, so they follow the devices. They are added when the list has fewer
     * than four items or its last item is not the Help marker; for example 2 devices give 6 rows
     * and 5 devices give 9. The list is left alone until findViews has created the adapter, but
     * the request after it is still sent.
     */
    private void updateViewPage() {
	    String nikeName = mApp.getCache().getUserNickname();
	    if (nikeName != null) {
            name_tv.setText(nikeName);
        }

        if (devAdaped != null) {
            accountsList = acMger.getAccountList();
            if(accountsList.size() < 4) {
                accountsList.add(new Account(CLOUD_FRAG));
                accountsList.add(new Account(ALEXA_FRAG));
                accountsList.add(new Account(ABOUT_FRAG));
                accountsList.add(new Account(HELPT_FRAG));
            } else if(!accountsList.get(accountsList.size() - 1).getGid().equals(HELPT_FRAG)) {
                accountsList.add(new Account(CLOUD_FRAG));
                accountsList.add(new Account(ALEXA_FRAG));
                accountsList.add(new Account(ABOUT_FRAG));
                accountsList.add(new Account(HELPT_FRAG));
            }
            devAdaped.notifyDataSetChanged();
        }
        //Send psb info request
        SystemUtility.sendGetPsbInfo(mApp.getCache().getUsername());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; acMger and dm are set before findViews, which creates the
		// adapter that later uses both.
		this.view = inflater.inflate(R.layout.selnevik_frag_left_menu, null);
		acMger = MainApplication.AccountManager;
		ftm = this.getActivity().getSupportFragmentManager();
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		findViews();
		return view;
	}

	/**
	 * Binds the header and list: header, avatar, shares, help, about and add-device buttons all go
	 * to onClick, email and nickname come from the cache, and the avatar is loaded from the file
	 * path stored for this email when one is set.
	 */
	public void findViews() {
		profileImage = (ImageView) view.findViewById(R.id.profile_image);
		profile_image_rl = (RelativeLayout) view
				.findViewById(R.id.left_menu_title);
		MyShares = (ImageView) view.findViewById(R.id.tvMyShares);
		Help = view.findViewById(R.id.tvHelp);
		About = view.findViewById(R.id.tvAbout);
		email = (TextView) view.findViewById(R.id.email);

		add_dev_iv = (ImageView) view.findViewById(R.id.add_dev);
		add_dev_iv.setOnClickListener(this);
		profileImage.setOnClickListener(this);
		profile_image_rl.setOnClickListener(this);
		MyShares.setOnClickListener(this);
		Help.setOnClickListener(this);
		About.setOnClickListener(this);
		profileImage.setOnClickListener(this);

		mEmail = mApp.getCache().getUsername();
		if (mEmail != null) {
			email.setText(mEmail);
		}

		String imageName = mApp.getCache().getAccountImageURI(mEmail);
		if (imageName != null && !imageName.isEmpty()) {
			Uri mImageUri = Uri.fromFile(new File(imageName));
			profileImage.setImageURI(mImageUri);
		}

		name_tv = (TextView) view.findViewById(R.id.userName);
		String nikeName = mApp.getCache().getUserNickname();
		if (nikeName != null) {
			name_tv.setText(nikeName);
		}
		fastListview = (FastListView) view
				.findViewById(R.id.aw1_left_fastListView);

		// The adapter reads accountsList directly, so the list must be filled before rows are
		// drawn; onResume does this through updateViewPage.
		devAdaped = new MyAdapter();
		fastListview.setAdapter(devAdaped);
		// List-level taps do nothing and long clicks return false so they are not consumed; rows
		// react through their own inner views set up in getView.
		fastListview
				.setOnItemLongClickListener(new OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int position, long id) {
						return false;
					}
				});
		fastListview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

			}
		});
		// Pull-down and pull-up gestures call onNeedFresh and onNeedLoad.
		fastListview.setFreshOrLoadListener(this);
	}


	@Override
	public void onStop() {
		// Drops a pending timeout so it cannot change device states while the fragment is stopped;
		// onResume schedules a new one.
		handler.removeMessages(GET_DEVICE_STATUS);
		super.onStop();
	}

	/**
	 * True only when the fragment is attached and there is an active network that reports itself
	 * connected.
	 */
	private boolean isNetworkAvailable() {
		if (getActivity() == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
				Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Redraws avatar and nickname from the cache, arms the status timeout five seconds out, and
	 * rebuilds the device list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String imageName = mApp.getCache().getAccountImageURI(mEmail);
		if (imageName != null && !imageName.isEmpty()) {
			Uri mImageUri = Uri.fromFile(new File(imageName));
			profileImage.setImageURI(mImageUri);
		}

		String name = mApp.getCache().getUserNickname();
		if (name != null) {
			name_tv.setText(name);
		}

		// Replacing any pending message keeps a single timeout; devices still connecting 5 s after
		// resume are shown offline.
		handler.removeMessages(GET_DEVICE_STATUS);
		handler.sendEmptyMessageDelayed(GET_DEVICE_STATUS, 5 * 1000);

        updateViewPage();
	}

	/**
	 * Redraws the header nickname and avatar from the cache.
	 */
	public void onEventMainThread(ViewUpdateHeadIconEvent e) {
		String name = mApp.getCache().getUserNickname();
		if (name != null) {
			name_tv.setText(name);
		}
		String imageName = mApp.getCache().getAccountImageURI(mEmail);
		if (imageName != null && !imageName.isEmpty()) {
			Uri mImageUri = Uri.fromFile(new File(imageName));
			profileImage.setImageURI(mImageUri);
		}
	}

	/**
	 * The title header and the avatar both open the account editor; an id not listed leaves fl
	 * null, so nothing happens.
	 */
	@Override
	public void onClick(View arg0) {
		Fragment fl = null;
		String title = null;
		switch (arg0.getId()) {
			case R.id.left_menu_title:
			case R.id.profile_image:
				fl = new EditeAccountFragment();
				title = "Edite";
				break;

			case R.id.tvMyShares:
				fl = new MySharesFragment();
				title = getString(R.string.selnevik_main_left_myshares);
				break;

			case R.id.tvAbout:
				fl = new MoreFragment();
				title = getString(R.string.selnevik_more);
				break;
			case R.id.add_dev:
				fl = new AddDevicesFragment();
				title = getString(R.string.selnevik_main_add_device);
				break;
			case R.id.tvHelp:
				fl = new HelpFragment();
				title = getString(R.string.selnevik_main_left_help);
				break;
		}
		if (fl != null) {
			switchFragment(fl, title);
		}
	}

	/**
	 * Content is swapped only through MainActivity; when detached or under another host the
	 * request is dropped.
	 */
	private void switchFragment(Fragment fragment, String title) {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainActivity) {
			MainActivity ra = (MainActivity) getActivity();
			ra.switchConent(fragment);
		}
	}

	@Override
	public void onNeedFresh() {
		// Runs freshData one second after the pull gesture.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				freshData();
			}
		}, 1000);
	}

	@Override
	public void onNeedLoad() {
		mHandler.postDelayed(new Runnable() {
			public void run() {
				load_data();
			}
		}, 1000);
	}

	/**
	 * Marks every AW1 and IP116 device as connecting and saves it. With a network it redraws
	 * (showing spinners), starts a login for each such device that has a model, requests the
	 * device list with the cached username and password, and arms the timeout for 3 s. Without one
	 * the timeout fires after 100 ms, so those devices turn offline almost at once. Either way the
	 * list's refresh indicator is closed immediately.
	 */
	public void freshData() {
		for (int i = 0; i < accountsList.size(); i++) {
			Account am = accountsList.get(i);
			String gid = am.getGid();
			if (gid != null && (SystemUtility.isAW1Device(gid) || SystemUtility.isIP116Device(gid))) {
				// mark as connecting
				am.setOnline(3);
				acMger.updateAccount(gid, am);
			}
		}
		if (isNetworkAvailable()) {
			devAdaped.notifyDataSetChanged();
			String userName = mApp.getCache().getUsername();
			String psw = mApp.getCache().getPassword();
			for (int i = 0; i < accountsList.size(); i++) {
				Account am = accountsList.get(i);
				String gid = am.getGid();
				// Devices with a null model are marked connecting but get no login, so only the
				// timeout or a later update moves them out of state 3.
				if (gid != null && am.getModel() != null && (SystemUtility.isAW1Device(gid) || SystemUtility.isIP116Device(gid))) {
					onStartLogin(am);
				}
			}
			EventBusFactory.postEvent(new GetDeviceList(getActivity(), userName, psw));
			handler.removeMessages(GET_DEVICE_STATUS);
			handler.sendEmptyMessageDelayed(GET_DEVICE_STATUS, 3*1000);
		} else {
			handler.removeMessages(GET_DEVICE_STATUS);
			handler.sendEmptyMessageDelayed(GET_DEVICE_STATUS, 100);
		}
		fastListview.noticeFreshDone(true, false);
	}

	/**
	 * Closes the load-more indicator at once; nothing is appended to the list.
	 */
	public void load_data() {
		fastListview.noticeLoadDone(true, false);
		new Thread() {
			public void run() {
			}
		}.start();
	}

	public void onEvent(EventMessage message) {
	}


	/**
	 * Renders device rows and marker menu rows from one layout, toggling which child views are
	 * visible.
	 */
	class MyAdapter extends BaseAdapter {
		private View cachedView;

		public int getCount() {
			return accountsList.size();
		}

		public Object getItem(int position) {
			return accountsList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Type 2 for marker entries and entries with a null gid, 0 for devices.
		 */
		public int getItemViewType(int position) {
			String gid = accountsList.get(position)
					.getGid();
			if (gid == null || gid.equals(ABOUT_FRAG) || gid.equals(HELPT_FRAG)
					|| gid.equals(ALEXA_FRAG) || (gid.equals(CLOUD_FRAG))) {
				return 2;
			} else {
				return 0;
			}
		}

		/**
		 * Inflates and caches a holder only for new rows; listeners are rebound on every call
		 * because they capture this position, so a reused view acts on the row it now shows.
		 */
		public View getView(final int position, View cv, ViewGroup parent) {
			ViewHolder vh = null;
			final int i = position;
			if (cv == null) {
				final View fisrtView;
				vh = new ViewHolder();
				fisrtView = LayoutInflater.from(getActivity()).inflate(
						R.layout.aw1_frag_devices_list_itme, null);
				vh.devName_tv = (TextView) fisrtView
						.findViewById(R.id.device_name_tv);
				vh.devStatus_ic = (ImageView) fisrtView
						.findViewById(R.id.device_status_ic);
				vh.device_share_icon = (ImageView) fisrtView
						.findViewById(R.id.device_share_icon);
				vh.progressBar = (ProgressBar) fisrtView
						.findViewById(R.id.progressBar_connecting);
				vh.leftmenu_del = (LinearLayout) fisrtView
						.findViewById(R.id.aw1_leftmenu_del);

				vh.device_left = (RelativeLayout) fisrtView
						.findViewById(R.id.device_left);
				vh.tv_accessory_if_liner = (View) fisrtView
						.findViewById(R.id.tv_accessory_if_liner);
				vh.alexa_tv = (TextView) fisrtView.findViewById(R.id.alexa_tv);
				// The tap area is sized to 90% of the screen width, e.g. 972 px on a 1080 px wide
				// display.
				vh.tv_accessory_if_liner.getLayoutParams().width = (int) (dm.widthPixels * 0.9);
				fisrtView.setTag(vh);
				cv = fisrtView;
			} else {
				vh = (ViewHolder) cv.getTag();
			}
			// Row tap: marker entries open their fragment, IP116 and WDB70 devices open their
			// activity only when online is 1, and AW1 devices are selected in any state, followed
			// by showToggle and a SelectDeviceEvent.
			vh.tv_accessory_if_liner
					.setOnClickListener(new OnClickListener() {
						public void onClick(View arg0) {
							Account am = accountsList
									.get(i);
							String gid = am.getGid();
							if (ABOUT_FRAG.equals(gid)
									|| HELPT_FRAG.equals(gid)
									|| ALEXA_FRAG.equals(gid)
									|| (CLOUD_FRAG.equals(gid))) {
								String title = null;
								Fragment fl = null;
								if (gid.equals(ALEXA_FRAG)) {
									fl = new AmazonAlexaFragment();
									title = getString(R.string.selnevik_amazonAlexa);
								} else if (gid.equals(ABOUT_FRAG)) {
									fl = new MoreFragment();
									title = getString(R.string.selnevik_more);
								} else if (gid.equals(CLOUD_FRAG)) {
								    // Cloud opens only when the memory cache holds "1" under
								    // isLogin; otherwise a toast is shown and fl stays null.
								    boolean isLogin = "1".equals(mApp.getMemoryCache().getCloud("isLogin"));
								    if(isLogin) {
		                                fl = new SelnevikCloudMainFragment();
		                                title = getString(R.string.selnevik_cloud);
								    } else {
                                        ToastUtil.showToast(getString(R.string.cloud_login_failed));
								    }
								} else {
									fl = new HelpFragment();
									title = getString(R.string.selnevik_main_left_help);
								}
								if (fl != null) {
									switchFragment(fl, title);
								}
							} else if (SystemUtility.isIP116Device(gid)) {
								if (am.getOnline() == 1) {
									getCache().setIP116DeviceId(gid);
									Intent intent = new Intent(getActivity(),
											IP116sMainActivity.class);
									startActivity(intent);
								}
							} else if (SystemUtility.isAW1Device(gid)) {
								mApp.setAW1Account(am);
								getCache().setAW1Gid(gid);
								showToggle();

								SelectDeviceEvent event = new SelectDeviceEvent();
								EventBusFactory.postEvent(event);
							} else if(SystemUtility.isWDB70Device(gid)){
								if (am.getOnline() == 1) {
									getCache().setDB20Gid(gid);
									mApp.setAccount(accountsList.get(i));
									Intent intent = new Intent(getActivity(),
											DB20MainActivity.class);
									startActivity(intent);
								}
							}

						}
					});
			// Deletes the device for the cached user, calls destroyMqtt and sendPsbUserRemoveSub
			// for its gid, then posts a DeviceListEvent that this fragment handles by rebuilding
			// the list.
			vh.leftmenu_del.setOnClickListener(new OnClickListener() {

				public void onClick(View arg0) {
					Account am = accountsList.get(i);
					String gid = am.getGid();
					String userName = mApp.getCache().getUsername();
					delDevice(gid, userName);
					NativeAgent.destroyMqtt(gid);
					SystemUtility.sendPsbUserRemoveSub(gid);
					DeviceListEvent event = new DeviceListEvent(true);
					EventBusFactory.postEvent(event);
				}
			});

			final Account am = accountsList.get(i);
			String gid = am.getGid();
			// Marker rows hide the delete button, status area, name and share icon and show only
			// the label text.
			if (gid == null || gid.equals(ABOUT_FRAG)
					|| gid.equals(ALEXA_FRAG)
					|| gid.equals(HELPT_FRAG)
					|| gid.equals(CLOUD_FRAG)) {
				vh.leftmenu_del.setVisibility(View.GONE);
				vh.device_left.setVisibility(View.GONE);
				vh.alexa_tv.setVisibility(View.VISIBLE);
				vh.devName_tv.setVisibility(View.GONE);
				vh.device_share_icon.setVisibility(View.GONE);
				if (ALEXA_FRAG.equals(gid)) {
					vh.alexa_tv.setText(getString(R.string.selnevik_amazonAlexa));
				} else if (ABOUT_FRAG.equals(gid)) {
					vh.alexa_tv.setText(getString(R.string.selnevik_more));
				} else if (CLOUD_FRAG.equals(gid)) {
					vh.alexa_tv.setText(getString(R.string.selnevik_cloud));
				} else {
					vh.alexa_tv.setText(getString(R.string.selnevik_main_left_help));
				}
			} else {
				vh.leftmenu_del.setVisibility(View.VISIBLE);
				vh.device_left.setVisibility(View.VISIBLE);
				vh.alexa_tv.setVisibility(View.GONE);
				vh.devName_tv.setVisibility(View.VISIBLE);
				String devName = am.getNickName();
				vh.devName_tv.setText(devName);
				// Without a nickname the row falls back to a default name for the device type; an
				// unknown type keeps the empty text.
				if (devName == null || devName.length() == 0) {
					String userGid = am.getGid();
					if (SystemUtility.isAW1Device(userGid)) {
						vh.devName_tv.setText(getString(R.string.selnevik_aw1));
					} else if(SystemUtility.isIP116Device(userGid)) {
						vh.devName_tv
								.setText(getString(R.string.selnevik_left_ip116));
					} else if (SystemUtility.isWDB70Device(userGid)) {
						vh.devName_tv.setText(getString(R.string.db20_name));
					}
				}
				// Any nonzero auth shows the share icon; 0 hides it.
				int auth = am.getAuth();
				if (auth == 0) {
					vh.device_share_icon.setVisibility(View.GONE);
				} else {
					vh.device_share_icon.setVisibility(View.VISIBLE);
				}
				// 1 tints the status icon with the switch background color, 0 with the border
				// color, and any other value, such as 3 while connecting, replaces the icon with a
				// spinner.
				int online = am.getOnline();
				if (online == 1) {
					vh.devStatus_ic.setColorFilter(getResources().getColor(
							R.color.aw1s_switch_btn_bg));
					vh.devStatus_ic.setVisibility(View.VISIBLE);
					vh.progressBar.setVisibility(View.GONE);
				} else if (online == 0) {
					vh.devStatus_ic.setColorFilter(getResources().getColor(
							R.color.aw1s_border));
					vh.devStatus_ic.setVisibility(View.VISIBLE);
					vh.progressBar.setVisibility(View.GONE);
				} else {
					vh.devStatus_ic.setVisibility(View.GONE);
					vh.progressBar.setVisibility(View.VISIBLE);
				}
			}
			return cv;
		}

		/**
		 * Child views of one row, stored in the row's tag so reused views skip the findViewById
		 * lookups.
		 */
		class ViewHolder {
			private ImageView devStatus_ic, device_share_icon;
			private TextView devName_tv;
			private TextView alexa_tv;
			private ProgressBar progressBar;
			private RelativeLayout device_left;
			private LinearLayout leftmenu_del;
			private View tv_accessory_if_liner;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusFactory.getInstance().unregister(this);
	}

}
