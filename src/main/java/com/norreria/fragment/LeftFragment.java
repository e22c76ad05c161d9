/*
 * Shows a side menu that lists the user's devices first, then four fixed entries, and sends taps
 * to device screens, other fragments or the cloud login. onCreateView sets up the views and asks
 * for the device list. The reply reaches getDeviceListObserver, which passes it to
 * deviceListDataProcess. Its completion event calls updateViewPage, which rebuilds
 * LeftAccountsList and refreshes the adapter, then sends the push-subscription and sort requests.
 * LiveDataBus observers are added with observeForever in onResume and removed in onStop.
 * LeftAccountsList is the state shared by the adapter, the click handlers and the observers.
 */
package com.norreria.fragment;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norreria.activity.MainActivity;
import com.norreria.aw1Ctrl;
import com.norreria.dataProcess.deviceListDataProcess;
import com.base.am.AMpubReq;
import com.base.am.mode.CloudTokenResp;
import com.base.am.mode.DeviceListResp;
import com.base.jninative.NativeAgent;
import com.base.livebus.LiveDataBus;
import com.base.utils.Account;
import com.base.utils.AccountMger;
import com.base.utils.CGI;
import com.base.utils.FCI;
import com.base.utils.GetUUID;
import com.base.utils.LogCtrl;
import com.base.utils.appConfig;
import com.base.utils.task.StartModuleActivity;
import com.module.aw1s.R;
import com.swipeiteam.SwipeMenuLayout;
import com.view.SwipeMenu.SwipeMenu;
import com.view.SwipeMenu.SwipeMenuCreator;
import com.view.SwipeMenu.SwipeMenuItem;
import com.view.fastlistview.FastListView;
import com.view.pulltorefresh.SqqPullToRefreshView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Left Menu fragment.
 */
public class LeftFragment
        extends SelnevikBaseFragment implements View.OnClickListener, FastListView.FreshOrLoadListener {

    /**
     * One logger instance shared by every instance of this fragment and by its inner classes.
     */
    private static final LogCtrl LOG = LogCtrl.getLog();

    /**
     * These four strings are the gids of the fixed menu entries that updateViewPage appends after
     * the real devices. The adapter and the click handlers compare each gid against them to tell a
     * menu row from a device row.
     */
    public static final String ABOUT_FRAG = "About";
    public static final String HELPT_FRAG = "help";
    public static final String ALEXA_FRAG = "Alexa";
    public static final String CLOUD_FRAG = "Cloud";

    /**
     * Root of the inflated layout. findViews looks up every header view through it, so it must be
     * assigned before findViews runs.
     */
    private View view;
    private ImageView MyShares;
    private View Help;
    private View About;
    private TextView email;
    private TextView name_tv;
    private RelativeLayout profile_image_rl;
    private FragmentManager ftm;
    /**
     * Handler created with no looper argument, so it posts to the looper of the thread that builds
     * the fragment. Delayed refresh runnables go through it, and onStop clears them all with
     * removeCallbacksAndMessages(null).
     */
    private Handler mHandler = new Handler();
    private DisplayMetrics dm;
    private ImageView profileImage;
    /**
     * Username read from the cache in findViews. It is later used for the device-list request, the
     * photo lookup and the push subscription.
     */
    private String mEmail;
    private ListView deviceListView;
    // 刷新组件
    private SqqPullToRefreshView mPullToRefreshView;
    /**
     * Adapter built in findViews and notified by updateViewPage. It reads LeftAccountsList through
     * the field on every call, so replacing the list is enough as long as a notify follows.
     */
    private MyAdapter devAdaped;
    /**
     * Account manager taken from aw1Ctrl in onCreateView. It is the source of the device accounts
     * that updateViewPage copies.
     */
    private AccountMger acMger;

    /**
     * Backing list for the adapter: a copy of the manager's accounts followed by four menu
     * entries. updateViewPage replaces it on every rebuild and never edits the manager's own list.
     */
    private ArrayList<Account> LeftAccountsList = new ArrayList<Account>();
    private ImageView add_dev_iv;
    /**
     * While true, updateViewPage leaves the adapter un-notified. onNeedFresh and the first refresh
     * listener in findViews set it to true. Only the runnable in onNeedFresh sets it back to
     * false.
     */
    private boolean isFresh = false;

    /**
     * 根据接口回调更新用户列表信息
     */
    private void updateViewPage() {
        // The nickname is read again on every rebuild because userNickNameObserver may have
        // updated the cache since the header was first filled.
        String nickName = aw1Ctrl.getCache().getUserNickname();
        if (null != nickName) {
            name_tv.setText(nickName);
        }

        ArrayList<Account> accountsList = acMger.getAccountList();
        LOG.d("accountsList " + accountsList.size());
        // If deepCopy throws, this cleared list stays in place, so only the four menu entries are
        // shown.
        LeftAccountsList.clear();

        try {
            // Copying the list keeps the appended menu entries out of the account manager's own
            // list.
            this.LeftAccountsList = FCI.deepCopy(accountsList);
            LOG.d("LeftAccountsList " + LeftAccountsList.size());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // This runs before the menu entries are appended, so the size counts real devices only.
        // The PSB info request is sent only when there is at least one device.
        if (LeftAccountsList != null && LeftAccountsList.size() > 0) {
            AMpubReq.INSTANCE.sendGetAllPsbInfo(CGI.getPsbIp(), CGI.getUacToken(),
                                                aw1Ctrl.getCache().getUsername());
        }

        // The order of these appends fixes the order of the entries below the devices: Cloud,
        // Alexa, About, Help.
        LeftAccountsList.add(new Account(CLOUD_FRAG));
        LeftAccountsList.add(new Account(ALEXA_FRAG));
        LeftAccountsList.add(new Account(ABOUT_FRAG));
        LeftAccountsList.add(new Account(HELPT_FRAG));

        NativeAgent.getInstance().avScanLocalDevice();
        // Ends any pull-to-refresh animation now that the list has been rebuilt.
        mPullToRefreshView.setRefreshing(false);

        // For example, during the 500 ms delay in onNeedFresh the list is replaced but the
        // ListView is not told until a later rebuild.
        if (null != devAdaped && !isFresh) {
            devAdaped.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout params on the layout's root are not applied;
        // this view becomes the fragment's view.
        view = inflater.inflate(R.layout.selnevik_frag_left_menu, null);
        acMger = aw1Ctrl.getAcMger();
        ftm = getActivity().getSupportFragmentManager();
        dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // findViews sets mEmail, which the device-list request below depends on.
        findViews();

        // First device-list request. Its reply is delivered on AM_key_get_device_list and handled
        // by getDeviceListObserver.
        AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), mEmail);

        return view;
    }

    /**
     * Draws LeftAccountsList with one row layout for two kinds of row. Menu entries show only
     * alexa_tv and cannot be swiped. Device rows show a name, an online indicator, a share icon
     * and a swipe-to-delete button.
     */
    class MyAdapter
            extends BaseAdapter {
        private View view2;

        @Override
        public int getCount() {
            return LeftAccountsList.size();
        }

        @Override
        public Object getItem(int i) {
            return LeftAccountsList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position is used as the item id, so ids change whenever the list is rebuilt.
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            final ViewHolder holder;
            // Rows are recycled between menu and device kinds. Because of this, the branches below
            // set the visibility of every view they use rather than relying on how the row was
            // inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.aw1_frag_devices_list_itme, null);
                holder.devName_tv = (TextView) convertView.findViewById(R.id.device_name_tv);
                holder.devStatus_ic = (ImageView) convertView.findViewById(R.id.device_status_ic);
                holder.device_share_icon = (ImageView) convertView.findViewById(R.id.device_share_icon);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar_connecting);
                holder.leftmenu_del = (LinearLayout) convertView.findViewById(R.id.aw1_leftmenu_del);
                holder.device_left = (RelativeLayout) convertView.findViewById(R.id.device_left);
                holder.swipeMenuitem = (SwipeMenuLayout) convertView.findViewById(R.id.swipeMenuitem);
                holder.item_rlt = (RelativeLayout) convertView.findViewById(R.id.item_rlt);
                holder.alexa_tv = (TextView) convertView.findViewById(R.id.alexa_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Listeners are attached again on every bind so they capture the current position, not
            // the position the recycled row had when it was first created.
            holder.leftmenu_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.swipeMenuitem.quickClose();
                    deleteDevice(position);
                }
            });

            holder.item_rlt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemOnCheck(position);
                }
            });

            Account account = LeftAccountsList.get(position);
            // A null gid is handled the same way as a menu entry in both checks below.
            String gid = account.getGid();

            // Menu rows get left swipe turned off, so their delete button cannot be revealed.
            if (gid == null || gid.equals(ABOUT_FRAG) || gid.equals(HELPT_FRAG) || gid
                    .equals(ALEXA_FRAG) || gid.equals(CLOUD_FRAG)) {
                holder.swipeMenuitem.setIos(true).setLeftSwipe(false);
                // Handles taps on a menu entry's label. It reads the account again at tap time and
                // repeats the menu branch of itemOnCheck.
                holder.alexa_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Account mAccount = LeftAccountsList.get(position);
                        if (mAccount == null) {
                            return;
                        }
                        String gid = mAccount.getGid();

                        // A row whose gid is null passes the check above but fails this one, so
                        // tapping it does nothing.
                        if (ABOUT_FRAG.equals(gid) || HELPT_FRAG.equals(gid)
                                || ALEXA_FRAG.equals(gid) || CLOUD_FRAG.equals(gid)) {
                            SelnevikBaseFragment newFtma = null;
                            String textFrag = null;
                            if (gid.equals(ALEXA_FRAG)) {
                                newFtma = new AmazonAlexaFragment();
                                textFrag = getString(R.string.selnevik_amazonAlexa);
                            } else if (gid.equals("About")) {
                                newFtma = new MoreFragment();
                                textFrag = getString(R.string.selnevik_more);
                            } else if (gid.equals(CLOUD_FRAG)) {
                                // Cloud does not switch fragments; newFtma stays null. With a
                                // non-empty cached token it opens the cloud module activity.
                                // Otherwise it sends a login with the cached username and
                                // password. cloudLoginObserver then stores the returned token, so
                                // a later tap opens the activity.
                                final String mToken =
                                        aw1Ctrl.getMemoryCache().get("Cloud_token");
                                LOG.d("isLogin ==" + SelnevikBaseFragment.isLogin);
                                if (mToken != null && mToken.length() > 0) {
                                    LOG.d("isLogin == 222" + SelnevikBaseFragment.isLogin);
                                    StartModuleActivity.turn2Acitivity(getActivity(),
                                                                       "module_qCloud/CloudActivity");
                                } else {
                                    String passw = aw1Ctrl.getCache().getPassword();
                                    String email = aw1Ctrl.getCache().getUsername();
                                    AMpubReq.INSTANCE.sendCloudLogin(email, passw);
                                }
                                textFrag = getString(R.string.selnevik_cloud);
                            } else {
                                newFtma = new HelpFragment();
                                textFrag = getString(R.string.selnevik_main_left_help);
                            }
                            if (null != newFtma) {
                                switchFragment(newFtma, textFrag);
                            }

                        }
                    }
                });
                holder.leftmenu_del.setVisibility(View.GONE);
            } else {
                holder.swipeMenuitem.setIos(true).setLeftSwipe(true);
                holder.leftmenu_del.setVisibility(View.VISIBLE);
            }
            // Second pass over the row kinds; it sets the label and the visibility of every view a
            // recycled row may have left in another state.
            if (gid == null || gid.equals(ABOUT_FRAG) || gid.equals(ALEXA_FRAG) || gid
                    .equals(HELPT_FRAG) || gid.equals(CLOUD_FRAG)) {
                holder.leftmenu_del.setVisibility(View.GONE);
                holder.device_left.setVisibility(View.GONE);
                holder.alexa_tv.setVisibility(View.VISIBLE);
                holder.devName_tv.setVisibility(View.GONE);
                holder.device_share_icon.setVisibility(View.GONE);
                if (ALEXA_FRAG.equals(gid)) {
                    holder.alexa_tv.setText(getString(R.string.selnevik_amazonAlexa));
                } else if (ABOUT_FRAG.equals(gid)) {
                    holder.alexa_tv.setText(getString(R.string.selnevik_more));
                } else if (CLOUD_FRAG.equals(gid)) {
                    holder.alexa_tv.setText(getString(R.string.selnevik_cloud));
                } else {
                    holder.alexa_tv.setText(getString(R.string.selnevik_main_left_help));
                }
            } else {
                holder.alexa_tv.setVisibility(View.GONE);
                holder.devName_tv.setVisibility(View.VISIBLE);
                holder.device_left.setVisibility(View.VISIBLE);
                holder.leftmenu_del.setVisibility(View.VISIBLE);

                // The nickname is shown first. Only when it is null or empty is a generic model
                // name chosen from the gid type. If no type matches, the empty name stays.
                String gdName = account.getNickName();
                holder.devName_tv.setText(gdName);
                if (gdName == null || gdName.length() == 0) {

                    String devGid = account.getGid();
                    if (CGI.isAW1Device(devGid)) {
                        holder.devName_tv.setText(getString(R.string.aw1s_name));
                    } else if (CGI.isIP116Device(devGid)) {
                        holder.devName_tv.setText(getString(R.string.ip116s_name));
                    } else if (CGI.isWDB70Device(devGid)) {
                        holder.devName_tv.setText(getString(R.string.db70_name));
                    } else if (CGI.isWDB80Device(devGid)) {
                        holder.devName_tv.setText(getString(R.string.db80_name));
                    }
                }

                // An auth value of 0 hides the share icon; any other value shows it.
                int auth = account.getAuth();
                if (0 == auth) {
                    holder.device_share_icon.setVisibility(View.GONE);
                } else {
                    holder.device_share_icon.setVisibility(View.VISIBLE);
                }

                // WDB80 rows never show an online indicator, and their name always uses the title
                // color whatever their online value is.
                if (CGI.isWDB80Device(gid)) {
                    holder.devName_tv.setTextColor(getResources().getColor(R.color
                                                                                   .aw1_nc_text_title));
                    holder.devStatus_ic.setVisibility(View.INVISIBLE);
                } else {
                    // An online value of exactly 1 tints the indicator with the switch color and
                    // uses the title text color. Any other value uses the border color for both.
                    // The progress bar is hidden in both cases.
                    int status = account.getOnline();
                    if (status == 1) {
                        holder.devStatus_ic.setColorFilter(
                                (getResources().getColor(R.color.aw1s_switch_btn_bg)));
                        holder.devStatus_ic.setVisibility(View.VISIBLE);
                        holder.devName_tv.setTextColor(getResources().getColor(R.color
                                                                                       .aw1_nc_text_title));
                        holder.progressBar.setVisibility(View.GONE);
                    } else {
                        holder.devStatus_ic
                                .setColorFilter((getResources().getColor(R.color.aw1s_border)));
                        holder.devStatus_ic.setVisibility(View.VISIBLE);
                        holder.devName_tv
                                .setTextColor(getResources().getColor(R.color.aw1s_border));
                        holder.progressBar.setVisibility(View.GONE);
                    }
                }
            }

            return convertView;
        }


        /**
         * Holds the views found once per inflated row; it is stored in the row's tag so recycled
         * rows skip findViewById.
         */
        class ViewHolder {
            private TextView devName_tv;
            private ImageView devStatus_ic;
            private ImageView device_share_icon;
            private ProgressBar progressBar;
            private LinearLayout leftmenu_del;
            private RelativeLayout device_left;
            private RelativeLayout item_rlt;
            private TextView alexa_tv;
            private SwipeMenuLayout swipeMenuitem;
        }

    }


    /**
     * Binds the header views and their clicks and fills them from the cache. It also sets up
     * pull-to-refresh and the device list adapter. It must run after view is inflated, which
     * onCreateView ensures.
     */
    public void findViews() {
        profileImage = (ImageView) view.findViewById(R.id.profile_image);
        profile_image_rl = (RelativeLayout) view.findViewById(R.id.left_menu_title);
        MyShares = (ImageView) view.findViewById(R.id.tvMyShares);
        Help = view.findViewById(R.id.tvHelp);
        About = view.findViewById(R.id.tvAbout);
        email = (TextView) this.view.findViewById(R.id.email);
        add_dev_iv = (ImageView) view.findViewById(R.id.add_dev);

        // All header clicks go to this fragment's onClick, which decides what to do from the view
        // id.
        add_dev_iv.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        profile_image_rl.setOnClickListener(this);
        MyShares.setOnClickListener(this);
        Help.setOnClickListener(this);
        About.setOnClickListener(this);

        profileImage.setOnClickListener(this);
        // mEmail is set only here. The photo lookup just below and later server requests use it.
        mEmail = aw1Ctrl.getCache().getUsername();
        if (null != mEmail) {
            this.email.setText(mEmail);
        }

        // Photo paths are cached per username. A non-empty path is loaded as a file Uri; otherwise
        // onResume asks the server for the photo.
        String imageURUri = aw1Ctrl.getCache().getAccountImageURI(mEmail);
        if (null != imageURUri && imageURUri.isEmpty() == false) {
            Uri uri = Uri.fromFile(new File(imageURUri));
            profileImage.setImageURI(uri);
        }

        name_tv = (TextView) view.findViewById(R.id.userName);
        String nickName = aw1Ctrl.getCache().getUserNickname();
        if (null != nickName) {
            name_tv.setText(nickName);
        }

        mPullToRefreshView = (SqqPullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        // Pull-to-refresh handler: marks a refresh in progress and calls freshData after 1 second.
        // It posts on the refresh view rather than on mHandler.
        mPullToRefreshView.setOnRefreshListener(new SqqPullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFresh = true;
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        freshData();
                    }
                }, 1000);
            }
        });

        // The adapter exists before the first updateViewPage call from onResume, so the notify in
        // that method can reach it.
        devAdaped = new MyAdapter();
        deviceListView = (ListView) view.findViewById(R.id.aw1_left_fastListView);
        deviceListView.setAdapter(devAdaped);

        /*设置slip out右边按钮的宽度*/
        SwipeMenuCreator create = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each menu built by this creator gets one red delete item, 60 dp wide, converted
                // to pixels by dp2px for the screen density.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());

                deleteItem.setBackground(new ColorDrawable(getResources().getColor(
                        R.color.red)));
                // set item width
                deleteItem.setWidth(dp2px(60));
                // set a icon
                deleteItem.setIcon(R.drawable.aw1s_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };

        // This handler posts through mHandler, so a refresh still pending when onStop runs is
        // cancelled. It does not change isFresh.
        mPullToRefreshView.setOnRefreshListener(new SqqPullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新操作
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 结束下拉刷新
                        freshData();
                    }
                }, 1000);
            }
        });
    }

    /**
     * Device online and offline events both just rebuild the list from the account manager's
     * current state.
     */
    private Observer<String> onlineStateObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            //设备正在上线
            LOG.e("User reg stauts:" + s);
            updateViewPage();
        }
    };

    private Observer<String> offlineStateObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            //设备离线
            LOG.d("KEY_DEVICE_OFFLINE_STATE === " + s);
            updateViewPage();
        }
    };

    /**
     * Passes the raw device-list reply, together with the activity, to deviceListDataProcess. That
     * step reports completion on AM_key_device_list_process_success, which
     * devieListProcessSuccessObserver handles.
     */
    private Observer<DeviceListResp> getDeviceListObserver = new Observer<DeviceListResp>() {
        @Override
        public void onChanged(@Nullable DeviceListResp deviceListResp) {
            // 处理设备列表
            LOG.e("KEY_GET_DEVICE_LIST ===》》》");
            deviceListDataProcess.INSTANCE.dataProcess(deviceListResp, getActivity());
        }
    };

    /**
     * After processing, the menu is rebuilt first, so LeftAccountsList holds the new devices. Only
     * then, and only if the manager has a non-empty sort order, are the push subscription and the
     * sort order sent.
     */
    private Observer<ArrayList> devieListProcessSuccessObserver = new Observer<ArrayList>() {
        @Override
        public void onChanged(@Nullable ArrayList arrayList) {
            //设备列表处理完成
            LOG.e("AM_KEY_DEVICE_LIST_PROCESS_SUCCESS ===》》》");
            updateViewPage();

            //设备列表处理完成后更新用户控制信息
            ArrayList<String> list = acMger.getAccountSort();
            if (list != null && list.size() != 0) {
                String uuid;
                String appLang = FCI.getLanguage(getActivity());
                String mBuildPackage = FCI.getPackageName(getActivity());
                String mAppVer = FCI.getAppVersion(getActivity());
                String mFcm_Tocken = aw1Ctrl.getCache().getFCMToken();

                // Collects the nicknames of the entries that appConfig.isCheckDevice accepts, in
                // list order, with "" for a missing name. For example, accepted devices with
                // nicknames "Door" and null give ["Door", ""].
                ArrayList<String> psbSort = new ArrayList<>();
                if (LeftAccountsList != null) {
                    for (int i = 0; i < LeftAccountsList.size(); i++) {
                        String gid = LeftAccountsList.get(i).getGid();
                        if (gid != null && appConfig.isCheckDevice(gid, getActivity())) {
                            String psbNickName = LeftAccountsList.get(i).getNickName();
                            if (psbNickName == null || psbNickName.length() == 0) {
                                psbNickName = "";
                            }

                            psbSort.add(psbNickName);
                        }
                    }
                }

                // The subscription id is the device id, a dash and the package name. deleteDevice
                // builds the same form when it removes the subscription.
                uuid = GetUUID.id(getActivity()) + "-" + FCI.getPackageName(getActivity());
                AMpubReq.INSTANCE
                        .psbUserListSub(CGI.getPsbIp(), mEmail, uuid, mFcm_Tocken, mAppVer,
                                        appLang, mBuildPackage, list, psbSort, appConfig.APP_TYPE);

                /**
                 * 设备列表排序接口
                 * */
                AMpubReq.INSTANCE.sendAccountSort(CGI.getPsbIp(),
                                                  aw1Ctrl.getCache().getUsername(),
                                                  appConfig.APP_TYPE, list);
            }
        }
    };

    /**
     * Stores the cloud login result in the memory cache as strings. The Cloud menu entry later
     * reads "Cloud_token" from it. Numeric user fields are turned into strings with + "".
     */
    private Observer<CloudTokenResp> cloudLoginObserver = new Observer<CloudTokenResp>() {
        @Override
        public void onChanged(@Nullable CloudTokenResp cloudTokenResp) {
            // 保存用户登录状态与token
            if (cloudTokenResp != null) {

                // The login flag is stored as "1" or "0".
                if (cloudTokenResp.isIsLogin()) {
                    aw1Ctrl.getMemoryCache().set("Cloud_isLogin", "1");
                } else {
                    aw1Ctrl.getMemoryCache().set("Cloud_isLogin", "0");
                }
                aw1Ctrl.getMemoryCache().set("Cloud_token", cloudTokenResp.getToken());


                // User details are written only when the reply carries a user. If it does not, any
                // earlier values stay in the cache.
                if (cloudTokenResp.getUser() != null) {
                    aw1Ctrl.getMemoryCache().set("Cloud_email", cloudTokenResp.getUser().getEmail());
                    aw1Ctrl.getMemoryCache().set("Cloud_id",
                                                 cloudTokenResp.getUser().getId() + "");
                    aw1Ctrl.getMemoryCache().set("Cloud_group_id",
                                                 cloudTokenResp.getUser().getGroup_id() + "");
                    aw1Ctrl.getMemoryCache()
                            .set("Cloud_role_id", cloudTokenResp.getUser().getRole_id());
                    aw1Ctrl.getMemoryCache()
                            .set("Cloud_group_name", cloudTokenResp.getUser().getGroup_name());
                    aw1Ctrl.getMemoryCache().set("Cloud_payment_method",
                                                 cloudTokenResp.getUser().getPayment_method() + "");
                }

            }
        }
    };

    /**
     * The nickname is written to the cache before it is shown, so later rebuilds and onResume show
     * the same name.
     */
    private Observer<String> userNickNameObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // 显示用户昵称
            LOG.d("AM_KEY_USER_NICKNAME nikeName " + s);
            if (null != s) {
                aw1Ctrl.getCache().setUserNickname(s);
                if (null != s) {
                    name_tv.setText(s);
                }
            }
        }
    };

    /**
     * Receives a photo file path. The cache key is the text between the last "/" and the first
     * ".jpg"; for example "/photos/u1.jpg" gives "u1". The photo is shown only if the cache then
     * holds a path for mEmail.
     */
    private Observer<String> userPhotoObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            LOG.d("AM_KEY_USER_NICKNAME nikeName " + s);
            // 处理用户头像信息
            if (null != s) {
                aw1Ctrl.getCache().getUsername();
                String substring = s.substring(s.lastIndexOf("/") + 1, s.indexOf(".jpg"));

                if (null != substring && substring.length() != 0) {
                    aw1Ctrl.getCache().setAccountImageURI(substring, s);
                }

                String imageURUri =
                        aw1Ctrl.getCache().getAccountImageURI(mEmail);
                if (null != imageURUri && imageURUri.isEmpty() == false) {
                    Uri uri = Uri.fromFile(new File(imageURUri));
                    profileImage.setImageURI(uri);
                }

            }
        }
    };

    /**
     * After a deletion the list is rebuilt from the manager right away, then the device list is
     * requested again from the server.
     */
    private Observer<String> delDeviceObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String s) {
            // 处理删除设备
            LOG.d("delDeviceObserver: " + s);
            updateViewPage();
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), mEmail); // once the server has deleted it
        }
    };


    /**
     * Observers added with observeForever are not tied to the lifecycle. Removing them here keeps
     * them from firing while the fragment is stopped. Pending delayed refreshes on mHandler are
     * dropped as well.
     */
    @Override
    public void onStop() {
        super.onStop();
        mHandler.removeCallbacksAndMessages(null);
        onLiveDataEventRemove();
    }

    /**
     * device item on click
     */
    private void itemOnCheck(int pos) {
        // Positions come from row listeners and may be out of date after the list is replaced. An
        // empty list or an out-of-range position returns without doing anything.
        if (LeftAccountsList.size() != 0) {
            if (LeftAccountsList.size() <= pos) {
                return;
            }

            Account mAccount = LeftAccountsList.get(pos);
            if (mAccount == null) {
                return;
            }
            String gid = mAccount.getGid();


            if (ABOUT_FRAG.equals(gid) || HELPT_FRAG.equals(gid) || ALEXA_FRAG.equals(gid)
                    || CLOUD_FRAG.equals(gid)) {
                SelnevikBaseFragment newFtma = null;
                String textFrag = null;
                if (gid.equals(ALEXA_FRAG)) {
                    newFtma = new AmazonAlexaFragment();
                    textFrag = getString(R.string.selnevik_amazonAlexa);
                } else if (gid.equals(ABOUT_FRAG)) {
                    newFtma = new MoreFragment();
                    textFrag = getString(R.string.selnevik_more);
                } else if (gid.equals(CLOUD_FRAG)) {
                    final String mToken = aw1Ctrl.getMemoryCache().get("Cloud_token");
                    LOG.d("isLogin ==" + SelnevikBaseFragment.isLogin);
                    if (mToken != null && mToken.length() > 0) {
                        LOG.d("isLogin == 222" + SelnevikBaseFragment.isLogin);
                        StartModuleActivity.turn2Acitivity(getActivity(), "module_qCloud/CloudActivity");
                    } else {
                        String passw = aw1Ctrl.getCache().getPassword();
                        String email = aw1Ctrl.getCache().getUsername();
                        AMpubReq.INSTANCE.sendCloudLogin(email, passw);
                    }
                    textFrag = getString(R.string.selnevik_cloud);
                } else {
                    newFtma = new HelpFragment();
                    textFrag = getString(R.string.selnevik_main_left_help);
                }
                if (null != newFtma) {
                    switchFragment(newFtma, textFrag);
                }

            } else {
                // IP116 and WDB70 devices open only when their online value is 1. WDB80 opens
                // whatever its state is. AW1 stores the gid, calls showToggle and posts "1" on
                // key_select_device_event instead of opening an activity. A gid of any other type
                // does nothing.
                if (CGI.isIP116Device(gid)) {
                    int status = mAccount.getOnline();
                    if (status == 1) {
                        aw1Ctrl.getCache().setIP116Gid(gid);
                        StartModuleActivity.turn2Acitivity(getActivity(),
                                                           "module_ip116s/IP116sMainActivity",
                                                           gid);
                    }
                } else if (CGI.isAW1Device(gid)) {
                    aw1Ctrl.getCache().setAW1Gid(gid);
                    showToggle();
                    LiveDataBus.get("key_select_device_event", String.class).post("1");
                } else if (CGI.isWDB70Device(gid)) {

                    int status = mAccount.getOnline();
                    if (status == 1) {
                        aw1Ctrl.getCache().setWDB70Gid(gid);
                        StartModuleActivity
                                .turn2Acitivity(getActivity(), "module_prisaTec/DB20MainActivity",
                                                gid);
                    }
                } else if (CGI.isWDB80Device(gid)) {
                    aw1Ctrl.getCache().setWDB80Gid(gid);
                    StartModuleActivity
                            .turn2Acitivity(getActivity(), "module_syraLin/WDB80MainActivity", gid);
                }
            }
        }

    }


    /**
     * The gid is read when the dialog opens, so the confirm button acts on that device even if the
     * list changes while the dialog is showing. The dialog text is chosen by device type.
     */
    private void deleteDevice(final int position) {
        final String pos1gid = LeftAccountsList.get(position).getGid();
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        // The window size is set after show().
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        window.setContentView(R.layout.selnevik_formatsd_dialog);

        LinearLayout ac_all_bg = (LinearLayout) dialog.findViewById(R.id.prv_background);
        ac_all_bg.setVisibility(View.VISIBLE);

        Button cancel_btn = (Button) dialog.findViewById(R.id.custom_dialog_cancel_1);
        Button enter_btn = (Button) dialog.findViewById(R.id.custom_dialog_ok_1);
        TextView dialog_title_tv = (TextView) dialog.findViewById(R.id.prv_warning);
        TextView dialog_conent_tv = (TextView) dialog.findViewById(R.id.dialog_tv);

        enter_btn.setText(R.string.selnevik_yes);
        cancel_btn.setText(R.string.selnevik_no);
        dialog_title_tv.setText(R.string.selnevik_reminder);

        if (CGI.isIP116Device(pos1gid)) {
            dialog_conent_tv.setText(R.string.ip116s_set_del_device2);
        } else if (CGI.isWDB70Device(pos1gid) || CGI.isWDB80Device(pos1gid)) {
            dialog_conent_tv.setText(R.string.db20_set_del_device);
        } else {
            dialog_conent_tv.setText(R.string.aw1_btn_myhub_delete_conent);
        }


        cancel_btn.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        cancel_btn.setBackground(getResources().getDrawable(R.drawable.selnevik_passwordc_selector));
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        enter_btn.setTextColor(getResources().getColor(R.color.color_a0a0a0));
        enter_btn.setBackground(
                getResources().getDrawable(R.drawable.pt180_btn_share_white_selector));
        enter_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The gid is the one captured when the dialog opened. Nothing is deleted unless the
                // account manager still holds an account for it.
                String gid = pos1gid;
                // On confirm, the device is deleted on the server. The push subscription is then
                // removed using the same uuid form as the subscribe request. After that the
                // device's MQTT session is torn down, the account is removed from the manager, and
                // a device-selection event is posted.
                Account account = aw1Ctrl.getAcMger().getAccount(gid);
                if (gid != null && account != null) {
                    String email = aw1Ctrl.getCache().getUsername();
                    AMpubReq.INSTANCE.onDelDevice(CGI.getPsbIp(), CGI.getUacToken(), email, gid);

                    String uuid =
                            GetUUID.id(getActivity()) + "-" + FCI.getPackageName(getActivity());


                    AMpubReq.INSTANCE
                            .sendPsbUserRemoveSub(CGI.getPsbIp(), gid, appConfig.APP_TYPE,
                                                  FCI.getPackageName(getActivity()), uuid);
                    NativeAgent.getInstance().destroyMqtt(gid);
                    aw1Ctrl.getAcMger().removeAccount(account);
                    LiveDataBus.get("key_select_device_event", String.class).post("1");
                }
            }
        });

    }

    /**
     * judge network is available
     */
    private boolean isNetworkAvailable() {
        // getActivity() is null when the fragment is detached, and that case counts as no network.
        if (getActivity() == null) {
            return false;
        }

        ConnectivityManager mgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = mgr.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    /**
     * Observers are added before any request is sent here, so the photo reply and the events
     * triggered by updateViewPage are caught. The cached photo is used if there is one; otherwise
     * it is requested from the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        onLiveDataEventForever();
        String imageURUri = aw1Ctrl.getCache().getAccountImageURI(mEmail);
        if (null != imageURUri && imageURUri.isEmpty() == false) {
            Uri uri = Uri.fromFile(new File(imageURUri));
            profileImage.setImageURI(uri);
        } else {
            String mToken = CGI.getUacToken();
            String uacServerIpPort = CGI.getUacIp();
            AMpubReq.INSTANCE.sendGetUserPhoto(uacServerIpPort, mToken, mEmail);
        }

        String nickName = aw1Ctrl.getCache().getUserNickname();
        if (null != nickName) {
            name_tv.setText(nickName);
        }
        updateViewPage();
    }


    /**
     * Dispatches header clicks by view id. My Shares opens an activity directly and leaves
     * newFragment null. Any id not listed does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        SelnevikBaseFragment newFragment = null;
        String textFragment = null;
        if (id == R.id.tvMyShares) {

            StartModuleActivity.turn2Acitivity(getActivity(), "module_quaviTo/ShareActivity");

        } else if (id == R.id.tvHelp) {
            newFragment = new HelpFragment();
            textFragment = getString(R.string.selnevik_main_left_help);
        } else if (id == R.id.tvAbout) {
            newFragment = new MoreFragment();
            textFragment = getString(R.string.selnevik_more);
        } else if (id == R.id.left_menu_title || id == R.id.profile_image) {
            newFragment = new EditeAccountFragment();
            textFragment = "Edite";
        } else if (id == R.id.add_dev) {
            newFragment = new AddDevicesFragment();
            textFragment = getString(R.string.selnevik_main_add_device);
        }
        if (newFragment != null) {
            switchFragment(newFragment, textFragment);
        }
    }


    /**
     * Nothing happens when the fragment is detached or when the host is not a MainActivity. The
     * host's switchConent performs the switch.
     */
    private void switchFragment(Fragment fragment, String title) {
        if (getActivity() == null)
            return;

        if (getActivity() instanceof MainActivity) {
            MainActivity fca = (MainActivity) getActivity();
            fca.switchConent(fragment);
        }
    }

    /**
     * Sets isFresh so rebuilds during the 500 ms delay do not notify the adapter. The flag is
     * cleared just before freshData runs.
     */
    @Override
    public void onNeedFresh() {
        LOG.d("onNeedFresh === 》》》");
        isFresh = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isFresh = false;
                freshData();
            }
        }, 500);
    }

    @Override
    public void onNeedLoad() {

    }


    /**
     * Does nothing but log when there is no network. Otherwise it tears down MQTT for offline
     * devices, ends the refresh animation, requests the device list again and starts a local scan.
     */
    public void freshData() {
        if (FCI.isNetworkAvailable(getActivity())) {
            ArrayList<Account> list = acMger.getAccountList();
            // For example, accounts with online values 1 and 0 have MQTT destroyed only for the
            // second one. Accounts with a null gid are skipped.
            for (int i = 0; i < list.size(); i++) {
                Account pos = list.get(i);
                String gid = pos.getGid();
                if (gid != null && pos.getOnline() != 1) {
                    NativeAgent.getInstance().destroyMqtt(gid);
                }
            }
            String email = aw1Ctrl.getCache().getUsername();
            mPullToRefreshView.setRefreshing(false);
            AMpubReq.INSTANCE.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), email);
            NativeAgent.getInstance().avScanLocalDevice();
        } else {
            LOG.e("---freshData----isNetworkAvailable----" + FCI.isNetworkAvailable(getActivity()));
        }
    }

    /**
     * Each observer must be removed under the same key and type it was added with in
     * onLiveDataEventForever; otherwise it stays registered.
     */
    private void onLiveDataEventRemove() {
        LiveDataBus.get("key_device_online_state", String.class)
                .removeObserver(onlineStateObserver);
        LiveDataBus.get("key_device_offline_state", String.class)
                .removeObserver(offlineStateObserver);
        LiveDataBus.get("AM_key_get_device_list", DeviceListResp.class)
                .removeObserver(getDeviceListObserver);
        LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class)
                .removeObserver(devieListProcessSuccessObserver);
        LiveDataBus.get("AM_key_cloud_login", CloudTokenResp.class)
                .removeObserver(cloudLoginObserver);
        LiveDataBus.get("AM_key_user_nickname", String.class)
                .removeObserver(userNickNameObserver);
        LiveDataBus.get("AM_key_user_photo", String.class).removeObserver(userPhotoObserver);
        LiveDataBus.get("AM_key_del_device", String.class).removeObserver(delDeviceObserver);
    }

    /**
     * Called from onResume and matched by onLiveDataEventRemove in onStop, so each observer is
     * registered once per resume and stop cycle.
     */
    private void onLiveDataEventForever() {
        LiveDataBus.get("key_device_online_state", String.class)
                .observeForever(onlineStateObserver);
        LiveDataBus.get("key_device_offline_state", String.class)
                .observeForever(offlineStateObserver);
        LiveDataBus.get("AM_key_get_device_list", DeviceListResp.class)
                .observeForever(getDeviceListObserver);
        LiveDataBus.get("AM_key_device_list_process_success", ArrayList.class)
                .observeForever(devieListProcessSuccessObserver);
        LiveDataBus.get("AM_key_cloud_login", CloudTokenResp.class)
                .observeForever(cloudLoginObserver);
        LiveDataBus.get("AM_key_user_nickname", String.class).observeForever(userNickNameObserver);
        LiveDataBus.get("AM_key_user_photo", String.class).observeForever(userPhotoObserver);
        LiveDataBus.get("AM_key_del_device", String.class).observeForever(delDeviceObserver);
    }

    /*转换dp*/
    private int dp2px(int dp) {
        // Converts using the current screen density, and the cast truncates; for example, 60 dp at
        // density 2.0 becomes 120 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }
}
