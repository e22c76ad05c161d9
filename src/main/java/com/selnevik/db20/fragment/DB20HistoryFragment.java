/*
 * Shows a device's cloud alarm history as a scrolling list, with edit, share and delete, inside
 * the host activity's shared action bar. sendGetHistroy fetches one page over HTTPS, and
 * dealResponse parses it with Gson into history_data, clearing the list first only when
 * cur_page_index is 0. refreshEnd then binds history_data to one HistoryAdapter shared by two
 * lists: the pull-to-refresh list used for browsing and edit_lv used for selecting. The calendar
 * callback sets startTime/endTime, and pulling up pages backwards using the last entry's timestamp
 * as cur_time. Selected entries are shared as mp4 links or deleted by a POST whose success removes
 * them locally through handler.
 */
package com.selnevik.db20.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuango.aw1ip116.R;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.MySSLSocketFactory;
import com.selnevik.SystemUtility;
import com.selnevik.activity.DB20MainActivity;
import com.selnevik.custom.slipview.PullToRefreshBase;
import com.selnevik.custom.slipview.PullToRefreshListView;
import com.selnevik.database.AlarmManager;
import com.selnevik.db20.adapter.HistoryAdapter;
import com.selnevik.db20.bean.DB20HistoryBean;
import com.selnevik.db20.inter.OnHistoryDeleteListener;
import com.selnevik.db20.view.DB20Calender;
import com.selnevik.db20.view.ICalenderCallback;
import com.selnevik.event.EventMessage;
import com.selnevik.utils.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 云录像
 */
public class DB20HistoryFragment extends DB20BaseFragment implements
		ICalenderCallback, OnHistoryDeleteListener {
	private static final Log LOG = Log.getLog();
	private static final String CLOUD_HISTORY = "cloud_history";
	private static final int DEL = 0;
	private View view;
	private HistoryAdapter mAccountAdapter;
	private ListView mListView;
	private Handler mHandler = new Handler();

	private AlarmManager mDreamcatcherManager;
	private int AlarmCount;
	private int cur_AlarmCount;
	private int yearMonthIndex = 0;
	byte event = 0;
	byte status = 0; // 所有状态

	private String email;
	private String pwd;

	private boolean startThread;
	private boolean isPulltoRefresh = false;
	
	private  PullToRefreshListView refreshListView;
	/**
	 * Index into history_data of the topmost entry in the browsing list, so entering edit mode can
	 * scroll edit_lv to the same entry.
	 */
	private int cur_position = 0;
	private ProgressBar progressBar;
	private TextView no_record;
	private boolean is_warning = false;
	private RelativeLayout warnin_rl;
	private ImageButton warn_close;
	private RelativeLayout title_rl;
	private TextView title_tv;
	private int mBeginDay = -1; // 全局变量， 记录 开始时间。
	private int mBeginYear = -1;
	private int mEndDay = -1;
	private int mBeginMonth = -1;
	private int mEndMonth = -1;
	private int mEndYear = -1;
	private long startTime = 0; //开始时间 
	private long endTime = 0; //结束时间
	private DB20Calender menuWindow;
	private RelativeLayout time_rl;
	private ImageView time_iv;
	private TextView time_tv;
	/**
	 * Paging cursor in seconds sent with each fetch; reset to now for a fresh load, or set to the
	 * oldest loaded entry's timestamp when pulling up.
	 */
	private long cur_time;
	/**
	 * Date-format choice read from the memory cache as text; parsed to an int index into
	 * getTitleTime's format list and passed to the adapter.
	 */
	private String date;
	private int index;
	private String SET_HAVEREAD = "set_rd";
	private String SET_DELETE = "set_rm";
	private long startdate;
	private long enddate;
	private FragmentManager ftm;
	private ListView edit_lv;
	private RelativeLayout shareanddel;
	private ImageButton share_ib;
	private ImageButton del_ib;
	/**
	 * True after "select all" has flagged every entry; ActionRightText flips it to switch between
	 * selecting and clearing all.
	 */
	private boolean isSelect = false;
	/**
	 * Running count of flagged entries, raised and lowered by item taps and by ActionRightText.
	 */
	private int checkNum = 0;
	/**
	 * Whether edit (selection) mode is on; showActionTitle flips it and hideActionTitle clears it.
	 */
	private boolean isEdit = false;
	private Dialog build;
	private ImageButton actionBack;
	private ImageButton actionEdit;
	private ImageButton actionTime;
	private TextView actionTv;
	private TextView nametitle;
	private Toast toast;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.db20_frag_history, null);
		ftm = getActivity().getSupportFragmentManager();
		email = mApp.getCache().getUsername();
		pwd = mApp.getCache().getPassword();

		// At creation history_data is still empty, so showActionTitle returns at once; initTime
		// must run before sendGetHistroy because the request reads startTime, endTime and
		// cur_time.
		showActionTitle();
		showMainBottom();
		initActionTitle();
		initView();
		hideBottomHistory();
		initTime();
		sendGetHistroy();
		return view;
	}

	
	/**
	 * Clears any calendar filter: the range becomes start 0 to the current time, and the paging
	 * cursor restarts at now, all in seconds.
	 */
	private void initTime() {
		startTime = 0;
		Calendar c = Calendar.getInstance();
		endTime = c.getTimeInMillis()/1000; // 结束时间为当前时间
		cur_time = System.currentTimeMillis() / 1000;
	}

	/**
	 * Builds the date label for the calendar filter; month 3 and day 5 give "03" and "05", so with
	 * date "1" the result is "03/05/" followed by the year.
	 */
	private String getTitleTime(int year, int month, int day) {
		String moonth = num2String(month);
		String days = num2String(day);
		String year_mon_day = year + "/" + moonth + "/" + days;

		List<String> time_forms = new ArrayList<>();
		time_forms.add(year + "/" + moonth + "/" + days);
		time_forms.add(moonth + "/" + days + "/" + year);
		time_forms.add(days + "/" + moonth + "/" + year);

		// Indexes 0, 1 and 2 choose year-first, month-first or day-first order; a missing value or
		// -1 keeps the year-first default.
		if (date != null && !date.isEmpty()) {
			int format = Integer.valueOf(date);
			if (format != -1) {
				year_mon_day = time_forms.get(format);
			}
		}
		return year_mon_day;
	}

	/***
	 * int转String
	 */
	private String num2String(int num) {
		// Pads one-digit values with a leading zero, so 7 becomes "07" while 12 stays "12".
		String numStr = "" + num;
		if (num < 10) {
			numStr = "0" + num;
		}
		return numStr;
	}

	/***
	 * actionbar
	 */
	private void initActionTitle() {
		// The format key is the device id followed by "date_format", so each device keeps its own
		// choice.
		date = mApp.getMemoryCache().get(gid + "date_format");
		
		setActionTitle();
		RelativeLayout actionTitleBackground = (RelativeLayout) getActivity()
				.findViewById(R.id.db20_action_title_background);
		actionBack = (ImageButton)getActivity().findViewById( R.id.db20_action_menuAndback);
		actionTime = (ImageButton) getActivity().findViewById(
				R.id.db20_action_right_left_image);
		nametitle = (TextView) getActivity().findViewById(
				R.id.db20_action_center_title_name);
		nametitle.setText(R.string.db20_history);
		nametitle.setVisibility(View.VISIBLE);
		actionTime.setImageResource(R.drawable.de20_history_calender);
		actionBack.setImageResource(R.drawable.pt180_ic_left_back);
		// Opens the date-range picker at the bottom of the main layout; the picked range comes
		// back through onBirthCallBack.
		actionTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				menuWindow = new DB20Calender(getActivity(),
						DB20HistoryFragment.this, mBeginDay, mBeginMonth,
						mBeginYear, mEndDay, mEndMonth, mEndYear);
				// 显示窗口
				menuWindow.showAtLocation(getActivity().findViewById(
						R.id.db20mainRelayout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		// In edit mode the back icon becomes a close icon and leaves edit mode; otherwise it
		// leaves the screen.
		actionBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isEdit) {
					hideActionTitle();
				} else {
					DB20Finish();
				}
			}
		});
		
		actionEdit = (ImageButton) getActivity().findViewById(R.id.db20_action_right_right_image);
		actionEdit.setImageResource(R.drawable.de20_history_edit);
		actionTv = (TextView) getActivity().findViewById(R.id.db20_action_right_right_text);
		actionEdit.setVisibility(View.VISIBLE);
		actionTv.setVisibility(View.GONE);
		// Enters edit mode, first scrolling edit_lv to the entry that was on top in the browsing
		// list.
		actionEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edit_lv.setSelection(cur_position);
				showActionTitle();
			}
		});

		actionTv.setTextColor(getResources().getColor(R.color.white));
		actionTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionRightText();
			}
		});
	}
	/**
	 * Toggles select-all: selecting flags every unflagged entry and adds it to checkNum, while
	 * deselecting clears every flag and sets checkNum to 0. Does nothing on an empty list.
	 */
	public void ActionRightText(){
		if (history_data==null || history_data.size() == 0) {
			return;
		}
		isSelect = !isSelect;

		if(!isSelect){
			actionTv.setText(R.string.pt180_archive_album_select);
			for (int i = 0; i < history_data.size(); i++) {
				if(history_data.get(i).getFlag()){
					history_data.get(i).setFlag(false);
				}
			}
			checkNum = 0;
		}else{
			actionTv.setText(R.string.pt180_archive_album_deselect);
			for(int i=0; i<history_data.size(); i++){
				if(!history_data.get(i).getFlag()){
					history_data.get(i).setFlag(true);
					checkNum++;
				}
			}
		}

		if(mAccountAdapter != null){
			mAccountAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Leaves edit mode and restores the browsing UI; called from the close icon, from onStop and
	 * after a delete succeeds. It also empties del_list, so a later share or delete rebuilds it
	 * from the flags.
	 */
	@Override
	public void hideActionTitle() {
		if(isEdit){
			if(mAccountAdapter != null){
				mAccountAdapter.hideCheckbox();
			}
			isEdit =false;
		}
		del_list.clear();
		showMainBottom();
		hideEditListview();
		actionBack.setImageResource(R.drawable.pt180_ic_left_back);
		actionTime.setVisibility(View.VISIBLE);
		actionEdit.setVisibility(View.VISIBLE);
		actionTv.setVisibility(View.GONE);
		shareanddel.setVisibility(View.GONE);
	}

	/**
	 * Swaps the browsing list for edit_lv; both use the same adapter, so only the checkbox display
	 * changes.
	 */
	private void showEditListView(){
		edit_lv.setVisibility(View.VISIBLE);
		refreshListView.setVisibility(View.GONE);
		if(mAccountAdapter != null){
			mAccountAdapter.showCheckbox();
		}
	}

	private void hideEditListview(){
		edit_lv.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		if(mAccountAdapter != null){
			mAccountAdapter.hideCheckbox();
		}
	}
	
	/**
	 * Enters edit mode, clearing earlier flags so each session starts with nothing selected. It
	 * does nothing while history_data is empty.
	 */
	@Override
	public void showActionTitle() {
		if (history_data==null || history_data.size() == 0) {
			return;
		}
		// This flips rather than sets, so isEdit turns false if the method runs while already
		// editing; the share/delete bar and hidden bottom bar apply only when it ends up true.
		isEdit = !isEdit;
		for(int i=0; i<history_data.size(); i++){
			if(history_data.get(i).getFlag()){
				history_data.get(i).setFlag(false);
			}
		}
		if(mAccountAdapter != null){
			mAccountAdapter.notifyDataSetChanged();
		}
		showEditListView();
		actionBack.setImageResource(R.drawable.de20_history_close);
		actionTime.setVisibility(View.GONE);
		actionEdit.setVisibility(View.GONE);
		actionTv.setVisibility(View.VISIBLE);
		actionTv.setText(R.string.pt180_archive_album_select);

		if(isEdit){
			shareanddel.setVisibility(View.VISIBLE);
			hideMainBottom();
		}
		
	}

	private void initView() {
		time_rl = (RelativeLayout) view.findViewById(R.id.db20_history_search_time_rl);
		time_tv = (TextView) view.findViewById(R.id.db20_history_search_time_tv);
		time_iv = (ImageView) view.findViewById(R.id.db20_history_search_time_iv);
		// Removes the date filter and reloads from the newest entry over the full range.
		time_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				time_rl.setVisibility(View.GONE);
				cur_page_index = 0;
				initTime();
				refreshView();
				sendGetHistroy();
			}
		});
		
		edit_lv = (ListView)view.findViewById(R.id.db20_history_lv);
		shareanddel = (RelativeLayout)view.findViewById(R.id.db20_shareanddel);
		share_ib = (ImageButton)view.findViewById(R.id.db20_share_btn);
		del_ib = (ImageButton)view.findViewById(R.id.db20_del_btn1);
		share_ib.setOnClickListener(this);
		del_ib.setOnClickListener(this);
		no_record = (TextView) view.findViewById(R.id.db20_history_no_record);
		title_rl = (RelativeLayout) view.findViewById(R.id.db20_title_rl);
		title_tv = (TextView) view.findViewById(R.id.db20_title_tv);
		title_rl.setVisibility(View.INVISIBLE);
		progressBar = (ProgressBar) view.findViewById(R.id.db20_progressBar);
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.db20_PullToRefresh_lv);
		warnin_rl = (RelativeLayout) view.findViewById(R.id.db20_warning_prompt_rl);
		warn_close = (ImageButton) view.findViewById(R.id.db20_cloes_btn);
		warn_close.setColorFilter(getResources().getColor(R.color.black));
		warn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				is_warning = false;
				warnin_rl.setVisibility(View.GONE);
			}
		});
		
		// The list inside the pull-to-refresh view; clicks stay disabled until refreshEnd finishes
		// a load.
		mListView = refreshListView.getRefreshableView();
		mListView.setClickable(false);
		mListView.setDivider(null);
		mListView.setDividerHeight(0); // disable dividers

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// This list reports one extra leading row, so position 0 is ignored and position n
				// maps to history_data index n-1.
				if(arg2 == 0){
					return;
				}
				DB20HistoryBean.DataBean data = history_data.get(arg2-1);
				DB20HistoryBean.DataBean.UrlBean urls = data.getUrl();
				String itemEvent = data.getItemEvent();
				String timeStamp = data.getTimeStamp();
				 // Entries with event codes 16, 20 or 21 open nothing, and entries without a URL
				 // show a single reused toast.
				 if("16".equals(itemEvent) || "20".equals(itemEvent) || "21".equals(itemEvent)){
					 return;
				 }
				if(urls == null){
					if(toast == null){
						toast = Toast.makeText(getActivity(), R.string.db20_no_alarm_video, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
					}
					toast.show();
					return;
				}
				String vodUrl = urls.getMp4();
				String alarmTime = data.getAlarmDay() + " "+ data.getAlarmTime();
				FragmentTransaction transaction = ftm.beginTransaction();
				// Reuses the player fragment held under CLOUD_HISTORY if there is one; this
				// fragment is hidden, not removed, and comes back through onHiddenChanged when the
				// back stack pops.
				DB20CloudHistoryPlayFragment fragment = (DB20CloudHistoryPlayFragment) ftm.findFragmentByTag(CLOUD_HISTORY);
				if(fragment == null){
					fragment = new DB20CloudHistoryPlayFragment();
				}
				// Skips the transaction when the player is already added, so a quick second tap
				// can't add it twice.
				if(!fragment.isAdded()){
					fragment.setTitle(alarmTime);
					fragment.setUrl(vodUrl);
					fragment.setTimeStamp(timeStamp);
					fragment.setItemEvent(itemEvent);
					fragment.setOnHistoryDeleteListener(DB20HistoryFragment.this);
					transaction.hide(DB20HistoryFragment.this);
					transaction.add(R.id.db20_frame, fragment, CLOUD_HISTORY);
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					transaction.addToBackStack(null);
					transaction.commit();
				}
			}
		});

		refreshListView. // PullToRefreshListView
				setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() { // OnRefreshListener

					@Override
					public void onRefresh() {
						// Ignores new refresh gestures until refreshEnd clears the flag, so only
						// one fetch runs at a time.
						if (isPulltoRefresh)
							return;

						isPulltoRefresh = true;
						mListView.setClickable(false);
						// 1: pull down, 2: pull up
						if (refreshListView.getRefreshType() == 1) {
							// Pull down (type 1) restarts at page 0 from now; the adapter is
							// rebound to the current list at once, and the response later replaces
							// the contents.
							cur_page_index = 0;
							cur_time = System.currentTimeMillis() / 1000;  // 当刷新后下次从当前时间获取
							sendGetHistroy();
							warnin_rl.setVisibility(View.GONE);

							if (mAccountAdapter == null) {
								mAccountAdapter = new HistoryAdapter(
										getActivity(), history_data);
								mListView.setAdapter(mAccountAdapter);
								edit_lv.setAdapter(mAccountAdapter);
							} else {
								mAccountAdapter.update(history_data);
								mAccountAdapter.notifyDataSetChanged();
							}

							if (!TextUtils.isEmpty(date)) {
								mAccountAdapter.setIndex(Integer.valueOf(date));
							}
						}  else if (refreshListView.getRefreshType() == 2) {
							// Pull up (type 2) pages backwards: the oldest loaded entry's
							// timestamp becomes the cursor, and an empty timestamp stops here with
							// the refresh flag left set.
							String timeStamp = history_data.get(history_data.size()-1).getTimeStamp();
							if(TextUtils.isEmpty(timeStamp)){
								return;
							}
							cur_time = Long.parseLong(timeStamp);
							// Loading stops once 200 entries are held; refreshEnd shows the
							// warning banner at that same limit.
							if(history_data.size() < 200){
								sendGetHistroy();
							//如果总的数据没满200，就还获取，否则就说明云端没数据了。不在获取。
							}else {
								refreshListView.onRefreshComplete();
								isPulltoRefresh = false;
							}
							// Runs before the async response arrives, so dealResponse sees a
							// nonzero page index and appends rather than clears.
							cur_page_index++;

						}
					}
				});

		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				if (history_data == null || history_data.size() <= 0)
					return;
				// Shows the sticky day header for the top entry, using index firstVisibleItem-1
				// because of the leading row; at the top row the header hides.
				if (firstVisibleItem == 0) {
					title_rl.setVisibility(View.INVISIBLE);
				} else {
					title_rl.setVisibility(View.VISIBLE);
					title_tv.setText(history_data.get(firstVisibleItem-1).getAlarmDay());
					LOG.e("firstVisibleItem................" + firstVisibleItem);
					cur_position = firstVisibleItem-1;
				}
			}
		});
		
		
		// edit_lv has no leading row, so firstVisibleItem indexes history_data directly and the
		// header always shows.
		edit_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (history_data == null || history_data.size() <= 0)
					return;
				{
					title_rl.setVisibility(View.VISIBLE);
					title_tv.setText(history_data.get(firstVisibleItem).getAlarmDay());

				}

			}
		});
		
		edit_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each tap toggles the row's checkbox and mirrors it into the entry's flag and
				// checkNum; the alpha hides the unchecked box.
				HistoryAdapter.ViewHolder holder = (HistoryAdapter.ViewHolder) view.getTag();
				holder.videosCheckbox.toggle();
				if (holder.videosCheckbox.isChecked()) {
					history_data.get(position).setFlag(true);
					checkNum ++;
					holder.videosCheckbox.setAlpha(1.0f);
				} else {
					history_data.get(position).setFlag(false);
					checkNum --;
					holder.videosCheckbox.setAlpha(0.0f);
				}

				mAccountAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Share and delete both first rebuild del_list from the flags, and do nothing when no entry is
	 * selected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.db20_share_btn:
			getChoosedList();
			if(del_list.size() == 0){
				break;
			}
			shareMultipleHistory(del_list,SHARE_TYPE_VODE);
			break;
		case R.id.db20_del_btn1:
			getChoosedList();
			if(del_list.size() == 0){
				break;
			}
			delVideo();
			break;

		}
	}

	
	/**
	 * Sends the selected entries' mp4 links as plain text, one per line, through the system
	 * chooser; entries without a URL are skipped.
	 */
	public void shareMultipleHistory(List<DB20HistoryBean.DataBean> list,String type) {
		int size = list.size();
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<size; i++){
			DB20HistoryBean.DataBean data = list.get(i);
			if(data.getUrl() != null){
				sb.append(data.getUrl().getMp4()+"\n");
			}
		}
		Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("text/plain");

		share.putExtra(Intent.EXTRA_TEXT, sb.toString());
		startActivity(Intent.createChooser(share, ""));
	}

	/**
	 * The loaded entries, newest first as the server returns them; both lists' shared adapter
	 * reads from this list.
	 */
	private List<DB20HistoryBean.DataBean> history_data = new ArrayList<DB20HistoryBean.DataBean>();
	/**
	 * Entries chosen for share or delete, rebuilt by getChoosedList and emptied by
	 * hideActionTitle.
	 */
	private List<DB20HistoryBean.DataBean> del_list = new ArrayList<DB20HistoryBean.DataBean>();
	/**
	 * Collects every flagged entry in list order; an empty history leaves del_list empty.
	 */
	private void getChoosedList(){
		del_list.clear();
		if (history_data==null || history_data.size() == 0) {
			return;
		}
		for (int i = 0; i < history_data.size(); i++) {
			DB20HistoryBean.DataBean data = history_data.get(i);
			if (data.getFlag()) {
				del_list.add(data);
			}
		}
	}

	/**
	 * Applies a confirmed delete on the main thread: drops the sent entries locally, leaves edit
	 * mode and redraws.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == DEL){
				// Matches by equals against del_list, which still holds the entries that were sent
				// because nothing rebuilds it while the request is in flight.
				history_data.removeAll(del_list);
				hideActionTitle();
				mAccountAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Marks one alarm as read by posting the same JSON shape as sendSetHistory with a single
	 * event/timestamp pair under the set_rd command; the reply is only logged.
	 */
	private void sendSetHaveRead(String item_dvent,String item_timeStamp){



		String url = SystemUtility.getHistroySetAlarmInfoUrl();
		AsyncHttpClient client = new AsyncHttpClient();
		MySSLSocketFactory sslSocketFactory = SystemUtility
				.getMySSLSocketFactory();
		client.setURLEncodingEnabled(true);
		client.setSSLSocketFactory(sslSocketFactory);

		StringEntity postEntity = null;
		// Body shape: amToken, cmd, device id, and param as an array of objects with e (event) and
		// t (timestamp).
		JSONObject post_data = new JSONObject();
		try {
			post_data.put("amToken", SystemUtility.AMToken);
			post_data.put("cmd", SET_HAVEREAD);
			post_data.put("id", gid);
			JSONArray param_data = new JSONArray();

			JSONObject sendobj = new JSONObject();

			sendobj.put("e", item_dvent);
			sendobj.put("t", item_timeStamp);

			param_data.put(sendobj);

			post_data.put("param", param_data);
			String app = post_data.toString();
			postEntity = new StringEntity(app);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		LOG.e("url = " + url);

		if (postEntity != null) {
			LOG.e("entity = " + postEntity.toString());
			client.post(mContext, url, postEntity, "application/json",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							LOG.e("onSuccess..........." + response.toString());
						}
					});
		}
	}

	/**
	 * Posts one command for a list of entries; if building the body throws, no request is sent.
	 */
	private void sendSetHistory(String type, List<DB20HistoryBean.DataBean> list) {

		String url = SystemUtility.getHistroySetAlarmInfoUrl();
		AsyncHttpClient client = new AsyncHttpClient();
		MySSLSocketFactory sslSocketFactory = SystemUtility
				.getMySSLSocketFactory();
		client.setURLEncodingEnabled(true);
		client.setSSLSocketFactory(sslSocketFactory);

		StringEntity postEntity = null;
		JSONObject post_data = new JSONObject();
		try {
			post_data.put("amToken", SystemUtility.AMToken);
			post_data.put("cmd", type);
			post_data.put("id", gid);
			JSONArray param_data = new JSONArray();
			int size = list.size();
			for (int i = 0; i < size; i++) {
				JSONObject sendobj = new JSONObject();
				DB20HistoryBean.DataBean data = list.get(i);
				sendobj.put("e", data.getItemEvent());
				sendobj.put("t", data.getTimeStamp());
				param_data.put(sendobj);

			}

			post_data.put("param", param_data);
			String app = post_data.toString();
			postEntity = new StringEntity(app);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		LOG.e("url = " + url);

		if (postEntity != null) {
			LOG.e("entity = " + postEntity.toString());
			client.post(mContext, url, postEntity, "application/json",
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							LOG.e("onSuccess..........." + response.toString());
							// Only a delete changes local state, and only after the server answers
							// with success; the 200 ms delay posts the removal to handler.
							if(SET_DELETE.equals(type)){
								handler.sendEmptyMessageDelayed(DEL,200);
							}
						}
					});

		}
	}

	/***
	 * "yyyy-MM-dd HH:mm:ss" 转成秒级时间戳字符串
	 */
	public static String getTime(String dateStr) {
		// Keeps the first ten digits of the millisecond value, which equals the seconds value
		// while milliseconds have 13 digits; for example "1500000000123" becomes "1500000000".
		// Unparseable input returns null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time;
		try {
			time = String.valueOf(sdf.parse(dateStr).getTime()).substring(0, 10);
		} catch (ParseException e) {
			e.printStackTrace();
			time = null;
		}
		return time;
	}

	/**
	 * Page counter for history fetches: 0 makes the next response replace history_data, and any
	 * other value makes it append.
	 */
	private int cur_page_index;

	/**
	 * The action-bar views belong to the activity, so when this fragment is shown again they are
	 * rebound and given this screen's icons and listeners.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			initActionTitle();
			showMainBottom();

		}
	}

	/***
	 * result by callback and then refresh ui
	 */
	private void refreshEnd() {
		// Ends a fetch: clears the refresh state, then shows either the empty message or the list.
		// A load that arrives after the fragment has left its activity is dropped.
		if (getActivity() == null) {
			return;
		}
		isPulltoRefresh = false;
		mListView.setClickable(true);
		refreshListView.onRefreshComplete();
		int size = history_data.size();
		if (size == 0) {
			showNoRecord();
			return;
		}
		String timeStamp = history_data.get(0).getTimeStamp();
		// Stores the newest entry's timestamp in the cache under the device id plus "history".
		mApp.getCache().setHistoryRecord(gid+"history", timeStamp); //存储当前day
		if (mAccountAdapter == null) {

			mAccountAdapter = new HistoryAdapter(getActivity(), history_data);
			mListView.setAdapter(mAccountAdapter);
			edit_lv.setAdapter(mAccountAdapter);
		} else {
			mAccountAdapter.update(history_data);
		}

		if (!TextUtils.isEmpty(date)) {
			mAccountAdapter.setIndex(Integer.valueOf(date));
		}
		title_rl.setVisibility(View.VISIBLE);
		title_tv.setText(history_data.get(0).getAlarmDay());
		// At 200 or more entries the banner shows; pulling up stops at the same limit.
		if (size >= 200) {
			warnin_rl.setVisibility(View.VISIBLE);
			
		} else {
			warnin_rl.setVisibility(View.GONE);
		}
		no_record.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		refreshListView.setVisibility(View.VISIBLE);
		mAccountAdapter.notifyDataSetChanged();
	}

	public void onResume() {
		super.onResume();
		isPulltoRefresh = false;
	}

	/**
	 * Fetches one page of history for the stored account and device, bounded by startTime/endTime
	 * and starting from cur_time.
	 */
	private void sendGetHistroy() {

		String urlString = SystemUtility.getHistroyUrl(email, pwd, gid,
				cur_time, 10, startTime, endTime);

		AsyncHttpClient client = new AsyncHttpClient();
		MySSLSocketFactory sslSocketFactory = SystemUtility
				.getMySSLSocketFactory();
		client.setURLEncodingEnabled(true);
		client.setSSLSocketFactory(sslSocketFactory);

		client.get(urlString, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String str = new String(responseBody);
				LOG.e("------onSuccess------->" + str);
				dealResponse(str);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (responseBody != null) {
					String str = new String(responseBody);
					LOG.e("------onFailure------->" + str);
				}
				// A failed request still ends the refresh and redraws whatever history_data
				// already holds.
				refreshEnd();

			}
		});

	}

	/**
	 * Only a status of "200" updates the list; any other status shows the empty view without
	 * touching history_data.
	 */
	private void dealResponse(String string) {

		Gson gson = new Gson();
		DB20HistoryBean bean = gson.fromJson(string, DB20HistoryBean.class);
		if("200".equals(bean.getStatus())){
			// Page 0 replaces the previous results; later pages are appended after the entries
			// already loaded.
			if(cur_page_index == 0){
				history_data.clear();
			}
			List<DB20HistoryBean.DataBean> data = bean.getData();
			history_data.addAll(data);
			refreshEnd();
		}else {
			showNoRecord();
		}
	}

	/**
	 * Hides the list, banner and header and shows the empty message, also ending any
	 * pull-to-refresh animation.
	 */
	private void showNoRecord() {
		progressBar.setVisibility(View.GONE);
		warnin_rl.setVisibility(View.GONE);
		refreshListView.onRefreshComplete();
		refreshListView.setVisibility(View.GONE);
		title_rl.setVisibility(View.INVISIBLE);
		no_record.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取日历中的时间
	 */
	@Override
	public void onBirthCallBack(int beginDay, int endDay, int beginMonth,int endMonth,
			int beginYear, int endYear) {

		// Applies a date range from the picker; nothing happens unless the start day, month and
		// year are all set, and a missing end day means a single day.
		if (beginDay!=-1 && beginMonth!=-1 && beginYear!=-1) {
			Calendar c = Calendar.getInstance();
			long current_time = c.getTimeInMillis();
			LOG.e("current_time = " + current_time/1000);
			if(endDay == -1){
				endDay = beginDay;
			}
			
			// Day boundaries are computed at midnight UTC, and the month is lowered by one because
			// Calendar months start at 0.
			c.setTimeZone(TimeZone.getTimeZone("GMT+0"));
			c.clear();
			c.set(beginYear, beginMonth-1, beginDay);
			startTime = c.getTimeInMillis()/1000;
			c.clear();
			// The end is midnight after the last chosen day, so one chosen day spans 86400
			// seconds; the lenient Calendar rolls day 32 into the first of the next month.
			c.set(endYear, endMonth-1, endDay+1); //请求天的结束时间必须大于选择天+1天的时间
			endTime = c.getTimeInMillis()/1000;
			String startdata = getTitleTime(beginYear,beginMonth,beginDay);
			String enddata = getTitleTime(endYear,endMonth,endDay);
			time_rl.setVisibility(View.VISIBLE);
			if(TextUtils.equals(startdata, enddata)){
				time_tv.setText(startdata);
			}else {
				time_tv.setText(startdata +"-"+ enddata);
			}
			
			Log.e("tag", "start = " + startTime + ",endTime = " + endTime);
			// A new range restarts paging from now, and refreshView shows the spinner until the
			// response arrives.
			cur_page_index = 0;
			cur_time = System.currentTimeMillis() / 1000;  // 当刷新后下次从当前时间获取
			sendGetHistroy();
			refreshView();
			
		}
		
	}

	/**
	 * Shows only the spinner while a new range loads; dropping the adapter makes refreshEnd build
	 * a new one and set it on both lists.
	 */
	private void refreshView() {
		warnin_rl.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		refreshListView.setVisibility(View.GONE);
		title_rl.setVisibility(View.INVISIBLE);
		mAccountAdapter = null;
		no_record.setVisibility(View.GONE);

	}

	/**
	 * Same zero padding as num2String: 5 gives "05".
	 */
	private String numberFormate(int num) {
		String numStr = "" + num;
		if (num < 10) {
			numStr = "0" + num;
		}
		return numStr;
	}

	/**
	 * Asks for confirmation before deleting, with singular wording when exactly one entry is
	 * selected; only the OK button sends the request.
	 */
	@SuppressLint("ResourceAsColor")
	private void delVideo() {
		if (del_list == null || del_list.size() == 0) {
			return;
		}
		build = new Dialog(getActivity(), R.style.dialog);
		build.show();
		Window window = build.getWindow();
		window.setLayout(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		window.setContentView(R.layout.db20_dialog_custom);
		RelativeLayout rl = (RelativeLayout) build
				.findViewById(R.id.dialog_background);
		TextView remind_tv = (TextView) build.findViewById(R.id.remind_text); // 标题
		if(del_list.size() == 1){
			remind_tv.setText(R.string.db20_history_delete_this);	
		}else {
			remind_tv.setText(R.string.db20_history_delete_title); // 自定义内容

		}
		
		TextView contentTV = (TextView) build
				.findViewById(R.id.content_text);
		contentTV.setText(R.string.db20_delete_describe); // 自定义内容
		Drawable drawable = getResources().getDrawable(
				R.drawable.pt180_replay_dialog);
		rl.setBackgroundDrawable(drawable);
		Button no = (Button) build.findViewById(R.id.custom_dialog_cancel);
		Button ok = (Button) build.findViewById(R.id.custom_dialog_ok);

		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				build.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the delete with del_list itself; the local removal waits for the server's
				// success reply.
				sendSetHistory(SET_DELETE,del_list);
				build.dismiss();
				
			}
		});
	}
	
	/**
	 * Leaving the screen always exits edit mode, so it never reopens in selection mode.
	 */
	@Override
	public void onStop() {
		super.onStop();
		hideActionTitle();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Back returns the host activity to its first fragment and reports the press as handled.
	 */
	@Override
	public boolean onBack() {
		((DB20MainActivity)getActivity()).startFragment(0);
		return true;
	}

	@Override
	public void onEvent(EventMessage message) {
		
	}

	/**
	 * Called by the player through OnHistoryDeleteListener; reloads from the newest entry so the
	 * list matches the server.
	 */
	@Override
	public void onSuccess() {
		cur_page_index = 0;
		cur_time = System.currentTimeMillis() / 1000;
		sendGetHistroy();
	}


}
