/*
 * Shows the video clips recorded for the current device as a grid of png thumbnails, and lets the
 * user select, share or delete them, or open one for playback. onCreateView resolves the device's
 * record folder and starts MyTask. MyTask reads the folder off the UI thread, turns each matching
 * thumbnail name into an AlbumRecord with a formatted day and time, sorts the records and starts a
 * media scan. onPostExecute then binds a new adapter and updates the count on the parent's tab.
 * Selection state lives in static fields of Ip116sAlbumVideosAdapter, and the toolbar widgets are
 * static fields of IP116sAlbumFragment, so both are shared with those classes.
 */
package com.selnevik.ip116s.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chuango.aw1ip116.R;
import com.selnevik.SystemUtility;
import com.selnevik.ip116s.IP116sMainActivity;
import com.selnevik.ip116s.Ip116sAlbumVideosAdapter;
import com.selnevik.ip116s.bean.AlbumRecord;
import com.selnevik.utils.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IP116sAlbumVideosFragment extends IP116sBaseFragment implements MediaScannerConnection.MediaScannerConnectionClient{
	private static final Log LOG = Log.getLog();
	private View rootView;
	private ImageButton share_btn;
	private GridView gridView;
	/**
	 * Records built by MyTask. The same list object is cleared and refilled on each run and handed
	 * to onPostExecute, and whether it is empty decides if the toolbar actions below do anything.
	 */
	private ArrayList<AlbumRecord> videoslistpath = new ArrayList<AlbumRecord>();
	private FragmentManager ftm;
	private File folder;
	private String[] videosallFiles;
	private String videolistpath;
	private static final String FILE_TYPE = "image/*";
	private String SCAN_PATH;
	private MediaScannerConnection conn;
	private int wmWidth;
	private String deviceId;
	/**
	 * True while checkboxes and the share/delete bar are shown. ActionRightImage sets it, and
	 * ActionBack, onStop, hideActionTitle and a confirmed delete clear it.
	 */
	private boolean isEdit = false;
	/**
	 * Starts true, so the first ActionRightText press selects every item.
	 */
	private boolean isSelect = true;
	private RelativeLayout albumpicShareanddel;
	private Ip116sAlbumVideosAdapter mAdapter;
	/**
	 * Kept so that onStop can cancel a scan that is still running.
	 */
	private AsyncTask<Void, Void, ArrayList<AlbumRecord>> onStartTask;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.ip116s_frag_picture_videos, null);
		ftm = getActivity().getSupportFragmentManager();
		initView();
		deviceId = getCache().getIP116DeviceId();
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		wmWidth = wm.getDefaultDisplay().getWidth();
		// An empty name gives the record folder itself; the same helper with a file name gives
		// each item's full path.
		folder = new File(SystemUtility.getIP116sRecordPath(deviceId, ""));
		if(folder == null){
			return rootView;
		}
		onStartTask = new MyTask().execute();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			// Selected positions are held as decimal strings in a static list on the adapter and
			// index into the adapter's static filesArray.
			List<String> mSelectedImage = Ip116sAlbumVideosAdapter.mSelectedImage;
			if(mSelectedImage == null || mSelectedImage.size()==0){
				return;
			}
			ArrayList<AlbumRecord> filesArray = Ip116sAlbumVideosAdapter.filesArray;
			List<String> shareVideoList = new ArrayList<String>();
			int filesArraySize = filesArray.size();
			for (int i = 0; i < mSelectedImage.size(); i++) {
				int selectedposition = Integer.valueOf(mSelectedImage.get(i));
				// When the grid holds a single item, the first selection is shared on its own and
				// the method returns at once.
				if (filesArraySize == 1) {
					String pngPath = filesArray.get(selectedposition).getFilePath();
					// Each record points at a png thumbnail. Dropping the last three characters
					// and appending "mp4" gives the clip stored beside it, so ".../a.png" becomes
					// ".../a.mp4".
					String fileNameSub = pngPath.subSequence(0,
							pngPath.length() - 3) + "mp4";
					shareSingleImage(fileNameSub,SHARE_TYPE_VODE);
					return;
				} else if (selectedposition < filesArraySize) {
					String pngPath = filesArray.get(selectedposition).getFilePath();
					String fileNameSub = pngPath.subSequence(0,
							pngPath.length() - 3) + "mp4";
					shareVideoList.add(fileNameSub);
				}
			}
			shareMultipleImage(shareVideoList,SHARE_TYPE_VODE);
			break;

		case R.id.del_btn2:
			delVideo();
			break;

		default:
			break;
		}

	}
	
    @Override
    public void onStop() {
    	// Leaving the screen drops edit mode and restores the back and edit icons, so the next
    	// visit starts in browse mode.
    	albumpicShareanddel.setVisibility(View.GONE);
		if (isEdit) {
			if(mAdapter!=null){
				mAdapter.hideCheckbox();
			}
			IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
			IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
			IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
			IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
			isEdit = false;
		}
    	// Cancels a MyTask that is still running, so it does not post results after the fragment
    	// has stopped.
    	if (onStartTask != null && onStartTask.getStatus() != AsyncTask.Status.FINISHED) {
			onStartTask.cancel(true);
		}
    	super.onStop();
    }

	@SuppressLint("ResourceAsColor")
	private void delVideo() {
		// Does nothing, and shows no dialog, when the list is empty or nothing is checked.
		if (videoslistpath == null || videoslistpath.size() == 0) {
			return;

		}
		List<String> mSelectedImage = Ip116sAlbumVideosAdapter.mSelectedImage;
		if(mSelectedImage == null || mSelectedImage.size()==0){
			return;
		}
		
		final Dialog dialog = new Dialog(getActivity(), R.style.dialog);

		dialog.show();

		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		window.setContentView(R.layout.pt180_dialog_custom);
		RelativeLayout rl = (RelativeLayout) dialog
				.findViewById(R.id.dialog_background);
		TextView title = (TextView) dialog
				.findViewById(R.id.remind_text);
		TextView contentView = (TextView) dialog
				.findViewById(R.id.content_text);
		// The wording of the message depends on whether one item or several are checked.
		if (mSelectedImage.size() == 1) {
			contentView
					.setText(R.string.ip116s_archive_album_delete2);
		} else {
			contentView
					.setText(R.string.ip116s_archive_album_delete_select_videos);
		}

		title.setText(R.string.selnevik_note);
		rl.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.pt180_replay_dialog));

		Button cancel = (Button) dialog.findViewById(R.id.custom_dialog_cancel);
		Button ok = (Button) dialog.findViewById(R.id.custom_dialog_ok);
		ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_prev_bg));
		ok.setTextColor(getResources().getColor(R.color.aw1s_bt_gray));
		cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_next_bg));
		cancel.setTextColor(getResources().getColor(R.color.white));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is read again at confirm time, so any change made while the dialog
				// was open is included.
				List<String> mSelectedImage = Ip116sAlbumVideosAdapter.mSelectedImage;
				IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
				IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
				IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
				albumpicShareanddel.setVisibility(View.GONE);
				IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
				ArrayList<AlbumRecord> mAllImagePaths = Ip116sAlbumVideosAdapter.filesArray;
				int mImagePathslenght = mAllImagePaths.size();
				// For each in-range position, both the png thumbnail and its matching mp4 are
				// deleted.
				for (int i = 0; i < mSelectedImage.size(); i++) {
					int selectedposition = Integer.valueOf(mSelectedImage.get(i));
					if (selectedposition < mImagePathslenght) {
						String pngPath = mAllImagePaths.get(selectedposition).getFilePath();
						File file =new File(pngPath);
						SystemUtility.deleteFile(file);
						String videoPath = pngPath.subSequence(0,pngPath.length() - 3) + "mp4";
						file =new File(videoPath);
						SystemUtility.deleteFile(file);
					}
				}
				// Rereads the folder so the grid and the count reflect the deletions. The new
				// adapter is only created later in onPostExecute, so the calls below act on the
				// adapter that is still bound.
				onStartTask = new MyTask().execute();
				mAdapter.hideCheckbox();
				mAdapter.notifyDataSetChanged();
				isEdit = false;
				dialog.dismiss();

			}
		});

	
	}

	/**
	 * 利用AsyncTask，在doInBackground()方法中加载数据。
	 * 在onPostExecute()方法中将获取到的数据加到显示在GridView上的Adapter里，然后切换显示
	 * */
	class MyTask extends AsyncTask<Void, Void, ArrayList<AlbumRecord>> {
		@Override
		protected ArrayList<AlbumRecord> doInBackground(Void... params) {
			// Runs off the UI thread and reuses the fragment's list, clearing it first so that
			// repeated runs do not pile up duplicates.
			videoslistpath.clear();
			videosallFiles = folder.list();
			if (videosallFiles != null && videosallFiles.length > 0) {
				// Walks the directory listing from the last entry to the first. The final order is
				// set by Collections.sort, which relies on AlbumRecord's own comparison.
				for (int i = videosallFiles.length; i > 0; i--) {
					String picName = videosallFiles[i - 1];
					// 只保留文件名中含有VIDEO_FILE_NAME的png文件
					if (picName.contains(".png")
							&& picName.contains(SystemUtility.VIDEO_FILE_NAME)) {
						String fileName = picName.replace(SystemUtility.VIDEO_FILE_NAME, "");
						// After the marker is removed, only names of exactly 19 characters are
						// parsed: eight date digits, one separator, six time digits and ".png"
						// (8+1+6+4).
						if (fileName.length() == 19){// 日期在0-8位，时分秒在9-15位



							String mYear = fileName.substring(0, 4);
							LOG.i("year:" + mYear);
							// Month
							String mMonth = fileName.substring(4, 6);
							// Drops a leading zero from the month, so "07" becomes "7"; the day
							// keeps its zero.
							if(mMonth.substring(0, 1).equals("0")){
								mMonth = mMonth.substring(1, 2); 
							}
							LOG.i("month:" + mMonth);
							// Date
							String mDate = fileName.substring(6, 8);
							LOG.i("date:" + mDate);
							String mDay = mYear;
							// The device's time format sets the day order: 0 gives year/month/day,
							// 1 gives month/day/year, and 2 or any other value gives
							// day/month/year. For example, month "7" and day "05" under format 1
							// become "7/05/" followed by the year.
							int timeType = mApp.getCache().getIP116DeviceTime();
							switch (timeType) {
							case 0:
								mDay = mYear + "/" + mMonth + "/" + mDate;
								break;
							case 1:
								mDay = mMonth + "/" + mDate + "/" + mYear;
								break;
							case 2:
								mDay = mDate + "/" + mMonth + "/" + mYear;
								break;
							default:
								mDay = mDate + "/" + mMonth + "/" + mYear;
								break;
							}
							LOG.i("mDay :"+mDay);

							String h = fileName.substring(9, 11);
							LOG.i("h :" + h);
							String m = fileName.substring(11, 13);
							LOG.i("m :" + m);
							String s = fileName.substring(13, 15);
							LOG.i("s :" + s);
							String mTime = "";
							// An hour of "00" is kept as it is; any other leading zero is dropped.
							// So "09","30","05" gives "9:30:05", while "14" stays "14".
							if(h.substring(0, 2).equals("00")){
								mTime = h + ":" + m + ":" + s;
							}else{
								if(h.substring(0, 1).equals("0")){
									h = h.substring(1, 2);
								}
								mTime = h + ":" + m + ":" + s;
							}
							LOG.i("fileName-->:" + fileName);



							// The stored path is the png thumbnail; sharing and deleting derive
							// the mp4 path from it.
							videolistpath = SystemUtility.getIP116sRecordPath(deviceId, picName);

							// 存放AlbumRecord对象，就是AlbumRecord里存放filePath,fileName,day,time
							AlbumRecord albumRecord = new AlbumRecord();
							albumRecord.setFilePath(videolistpath);
							albumRecord.setFileName(fileName);
							albumRecord.setDay(mDay);
							albumRecord.setTime(mTime);
							albumRecord.setFlag(false);
							videoslistpath.add(albumRecord);
						}
					}
				}
				Collections.sort(videoslistpath);
				// SCAN_PATH is taken from the first raw directory entry, whatever its type, and
				// the media scan starts here.
				SCAN_PATH = SystemUtility.getIP116sRecordPath(deviceId, videosallFiles[0]);
				startScan();// 操作MediaScannerConnection，扫描文件更新
			}
			return videoslistpath;
		}

		@Override
		protected void onPostExecute(ArrayList<AlbumRecord> result) {
			// A new adapter is built on every run and bound to the grid. It receives this fragment
			// for callbacks and the screen width.
			mAdapter = new Ip116sAlbumVideosAdapter(IP116sAlbumVideosFragment.this,
					result, getActivity(), wmWidth);
			gridView.setAdapter(mAdapter);
			int size = result.size();
			// The tab shows the count in parentheses when there are items, so three records append
			// "(3)"; with none, only the label text is shown.
			if (size > 0) {
				IP116sAlbumFragment.album_videos.setText(getResources().getString(R.string.ip116_archive_videos)
						+"(" + size + ")");
			} else {
				IP116sAlbumFragment.album_videos.setText(getResources().getString(R.string.ip116_archive_videos));
			}
		}
	}

	private void initView() {
		// Both buttons send their clicks to this fragment's onClick. The share/delete bar stays
		// hidden until edit mode.
		gridView = (GridView) rootView.findViewById(R.id.gridView);
		albumpicShareanddel = (RelativeLayout) rootView.findViewById(R.id.albumpic_shareanddel);
		albumpicShareanddel.setVisibility(View.GONE);
		albumpicShareanddel.setAlpha(0.6f);
		ImageButton delBtn = (ImageButton) rootView.findViewById(R.id.del_btn2);
		delBtn.setColorFilter(getResources().getColor(R.color.textcolot));
		delBtn.setOnClickListener(this);
		share_btn = (ImageButton) rootView.findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		
	}

	/**
	 * 点击GridView的条目跳转到视频播放界面（IP116sAlbumVideoPlayFragment）
	 * 
	 * @param postion
	 *            点击的条目position
	 * @param paths
	 *            所有条目的记录
	 */
	 public void imageBrower(int postion, ArrayList<AlbumRecord> paths) {


			// Replaces the main content with the player, passing all records, the tapped position
			// and the count. The transaction is added to the back stack so that Back returns here.
			FragmentTransaction transaction = ftm.beginTransaction();
			IP116sAlbumVideoPlayFragment videoPlayFragment = new IP116sAlbumVideoPlayFragment(
					paths, postion,paths.size());
			transaction.addToBackStack(null);
			transaction.replace(R.id.content_frame, videoPlayFragment,
					"AlbumVideoPlayFragmentTag").commit();

	}

	/**
	 * 操作MediaScannerConnect扫描图片文件
	 */
	private void startScan() {
		// Closes any earlier connection before opening a new one. The scan itself only starts in
		// onMediaScannerConnected.
		if (conn != null) {
			conn.disconnect();
		}
		conn = new MediaScannerConnection(getActivity(), this);
		conn.connect();
	}

	@Override
	public void onMediaScannerConnected() {
		conn.scanFile(SCAN_PATH, FILE_TYPE);
	}

	@Override
	public void onDestroy() {
		// Closes a scanner connection that is still open.
		if (conn != null) {
			conn.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// The connection is closed and cleared once the file is scanned, so each startScan handles
		// exactly one path.
		conn.disconnect();
		conn = null;
	}

	public void ActionCenterName() {
		
	}
	
	public void ActionRightText() {
		// Toggles between selecting all and deselecting all, and the label names the action the
		// next press will perform.
		if (videoslistpath == null || videoslistpath.size() == 0) {
			return;

		}
		isSelect = !isSelect;
		if (isSelect) {
			IP116sAlbumFragment.actionRightText.setText(R.string.ip116s_archive_album_select);
			mAdapter.delectAll();
		} else {
			IP116sAlbumFragment.actionRightText.setText(R.string.ip116s_archive_album_deselect);
			mAdapter.selectAll();
		}

		mAdapter.notifyDataSetChanged();
	}
	
	public void ActionRightImage() {
		// Only the branch that enters edit mode changes the toolbar. That branch hides the right
		// image button, and edit mode is left through ActionBack, onStop, hideActionTitle or a
		// confirmed delete.
		if (videoslistpath == null || videoslistpath.size() == 0) {
			return;
		}
		isEdit = !isEdit;
		if (isEdit) {
			IP116sAlbumFragment.actionRightText.setVisibility(View.VISIBLE);
			mAdapter.delectAll();
			IP116sAlbumFragment.actionRightText.setText(R.string.ip116s_archive_album_select);
			IP116sAlbumFragment.actionRight_imgb.setVisibility(View.GONE);
			IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_act_icon_x);
			mAdapter.showCheckbox();
			albumpicShareanddel.setVisibility(View.VISIBLE);
		} 
		mAdapter.notifyDataSetChanged();
	}
	
	public void ActionBack() {
		// With no videos, Back leaves the screen at once. Otherwise, the first Back exits edit
		// mode and only a second one leaves.
		if (videoslistpath == null || videoslistpath.size() == 0) {
			onBack();
		}else{
			if (isEdit) {
				if(mAdapter!=null){
					mAdapter.hideCheckbox();
				}
				IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
				IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
				IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
				IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
				albumpicShareanddel.setVisibility(View.GONE);
				isEdit = false;
			}else{
				onBack();
			}
		}
		

	}
	
	@Override
	public boolean onBack() {
		// Resets the parent album's tab index to 0 and asks the main activity for fragment 0.
		// Returning true reports that the back press was handled.
		IP116sAlbumFragment.index = 0;
		((IP116sMainActivity) mContext).startFragment(0);
		return true;
	}
	
	@Override
	public void hideActionTitle() {
		// Same reset as onStop: hides the share/delete bar and, if editing, restores the toolbar
		// icons.
		albumpicShareanddel.setVisibility(View.GONE);
		if (isEdit) {
			mAdapter.hideCheckbox();
			IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
			IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
			IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116s_ic_back);
			IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
			isEdit = false;
		}
		
	}
	
	public void shareText (){
		// Shares a fixed plain-text message through the system chooser.
		Intent intent=new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, "This is my Share text."); 
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, "分享到"));
	}
	
}
