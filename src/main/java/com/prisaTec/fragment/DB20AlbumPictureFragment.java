/*
 * Shows the snapshot pictures stored in one folder per gid and user as a list grouped by day, with
 * swipe actions to share or delete one picture and an edit mode to select, share or delete many.
 * onPictureChange lists the folder, and a worker thread turns each matching .png name into an
 * AlbumRecord with a formatted day and time, sorts the records and posts them as a FILE_GET
 * message. The handler runs that message on its own looper, replaces listHash, rebuilds the
 * adapter and writes the picture count into the parent album header. Two lists share listHash: the
 * swipe list for browsing, and a plain list with checkboxes for edit mode, switched by SHOW_EDIT
 * and HIDE_EDIT messages and the isEdit flag. The parent's action bar views are reached through
 * static fields of DB20AlbumFragment and reset on each mode change.
 */
package com.prisaTec.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.FCI;
import com.base.utils.LogCtrl;
import com.module.prisaTec.R;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.activity.IPictureChangeListener;
import com.prisaTec.adapter.MyPictureAdapter;
import com.prisaTec.bean.AlbumRecord;
import com.prisaTec.view.ImagePagerActivity;
import com.prisaTec.wdb70Ctrl;
import com.view.SwipeMenu.SwipeMenu;
import com.view.SwipeMenu.SwipeMenuCreator;
import com.view.SwipeMenu.SwipeMenuItem;
import com.view.SwipeMenu.SwipeMenuListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DB20AlbumPictureFragment extends DB20BaseFragment
		implements MediaScannerConnection.MediaScannerConnectionClient, IPictureChangeListener {
	/**
	 * Message codes for handler: SHOW_EDIT opens the checkbox list, HIDE_EDIT deletes every
	 * flagged record and returns to the swipe list, DEL resets the bar before posting HIDE_EDIT,
	 * and FILE_GET carries freshly loaded records in msg.obj.
	 */
	protected static final int SHOW_EDIT = 0;
	protected static final int HIDE_EDIT = 1;
	protected static final int DEL = 2;
	protected static final int FILE_GET = 3;

	private static final LogCtrl LOG = LogCtrl.getLog();
	private static final String FILE_TYPE = "image/*";
	private SwipeMenuListView mSwipeMenuListView;
	/**
	 * True while the checkbox list is shown instead of the swipe list.
	 */
	private boolean isEdit = false;
	private View v;
	/**
	 * Records in display order, shared by both lists and every adapter built here; each record's
	 * flag marks it as selected in edit mode. FILE_GET replaces the whole list.
	 */
	private ArrayList<AlbumRecord> listHash = new ArrayList<AlbumRecord>();
	private FragmentManager ftm;
	/**
	 * Set by the loader thread to the path of the first name in the folder listing;
	 * onMediaScannerConnected scans this one path.
	 */
	private String SCAN_PATH;
	private MediaScannerConnection conn;
	private MyPictureAdapter mAdapter;
	private ListView mListView;
	private RelativeLayout shareanddel;
	/**
	 * Snapshot folder for this gid and user, set in onCreateView before the first load;
	 * onPictureChange does nothing while it is null.
	 */
	private File folder;
	private String[] allFiles;
	private Dialog build;
	private boolean isSelect;
	/**
	 * Count of flagged records, kept in step by each checkbox toggle and by the select and clear
	 * loops; checkSelectPicure compares it with listHash.size(). HIDE_EDIT sets it back to 0.
	 */
	private int checkNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		ftm = getActivity().getSupportFragmentManager();
		v = inflater.inflate(R.layout.db20_frag_albumpicture, null);
		initView();
		showMainBottom();
		// Each row gets two menu items in this order, so index 0 is share and index 1 is delete in
		// the click listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "share" item
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
				// set item background
				openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.db20_album_share)));
				// set item width
				openItem.setWidth(dp2px(68));
				// set a icon
				openItem.setIcon(R.drawable.de20_history_whiteshare);
				// add to menu
				menu.addMenuItem(openItem);
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.db20_album_del)));
				// set item width
				deleteItem.setWidth(dp2px(68));
				// set a icon
				deleteItem.setIcon(R.drawable.de20_history_whitedelete);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		mSwipeMenuListView.setMenuCreator(creator);

		mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position is a row of the list, including day header rows, so getPosition maps it
				// to an index into listHash before the record is read.
				switch (index) {
					case 0:
						String shareVideoPath = listHash.get(getPosition(position)).getFilePath();
						shareSingleImage(shareVideoPath, SHARE_TYPE_IMG);
						break;
					case 1:
						// A real index sends delVideo down its single-picture branch; -1 is used
						// for deleting all flagged records.
						delVideo(getPosition(position));
						break;
				}
			}
		});

		// set SwipeListener
		mSwipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});

		mSwipeMenuListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false leaves the long press unconsumed, so no long-press action runs
				// here.
				return false;
			}
		});
		mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is taken as the first day's header and opens nothing.
				if (position == 0) {
					return;
				}
				position = getPosition(position);
				listHash.get(position).getFilePath();
				Intent i = new Intent(getActivity(), ImagePagerActivity.class);
				// The whole list and the mapped index go to the pager so it opens at the tapped
				// picture; the static listener lets the pager call back into onPictureChange.
				i.putExtra("image_urls", listHash);
				i.putExtra("image_index", position);
				ImagePagerActivity.setOnPictureChangeListener(DB20AlbumPictureFragment.this);
				startActivityForResult(i, 1001);
			}
		});

		// An empty file name gives the folder path itself, which onPictureChange lists.
		folder = new File(FCI.getSnapshotPath(gid, "", wdb70Ctrl.getCache().getUsername()));
		if (!isEdit) {
			// Starts the background load; the records arrive later through a FILE_GET message, not
			// through a return value.
			onPictureChange();
		}
		return v;
	}

	// Maps a list row to its record, skipping the day header rows above it.
	private int getPosition(int position) {
		// index counts headers and starts at 1 for the first day. The loop adds one for each day
		// change among records before the target and stops once i reaches the candidate record
		// index position - index. Example with days A, A, B, B (rows: header, 0, 1, header, 2, 3):
		// row 4 gives index 2 at i = 2, breaks at i = 3, and returns 2.
		int index = 1;
		for (int i = 1; i < listHash.size(); i++) {
			if (i >= position - index) {
				break;
			}
			if (!listHash.get(i).getDay().equalsIgnoreCase(listHash.get(i - 1).getDay())) {
				index++;
			}
		}
		return position - index;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Looks up both lists and starts with the swipe list visible, the checkbox list and the
	 * share/delete bar hidden; this fragment handles both bar buttons in onClick.
	 */
	private void initView() {
		mListView = (ListView) v.findViewById(R.id.db20_albumvideo_listView);
		mSwipeMenuListView = (SwipeMenuListView) v.findViewById(R.id.db20_swipeMenuListView);
		ImageButton del_btn = (ImageButton) v.findViewById(R.id.db20_del_btn1);
		ImageButton del_img = (ImageButton) v.findViewById(R.id.db20_share_btn);
		shareanddel = (RelativeLayout) v.findViewById(R.id.db20_shareanddel);
		del_btn.setOnClickListener(this);
		shareanddel.setVisibility(View.GONE);
		mSwipeMenuListView.setVisibility(View.VISIBLE);
		del_img.setOnClickListener(this);
		mListView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap in edit mode toggles the row's checkbox and the mapped record's flag
				// together, keeps checkNum in step, then refreshes the select/deselect label.
				if (position == 0) {
					return;
				}
				position = getPosition(position);
				// The holder comes from the row's tag, which MyPictureAdapter sets on its views.
				MyPictureAdapter.ViewHolder holder = (MyPictureAdapter.ViewHolder) view.getTag();
				holder.videosCheckbox.toggle();
				if (holder.videosCheckbox.isChecked()) {
					listHash.get(position).setFlag(true);
					checkNum++;
					holder.videosCheckbox.setAlpha(1.0f);
					holder.back_view.setVisibility(View.VISIBLE);
				} else {
					listHash.get(position).setFlag(false);
					checkNum--;
					holder.videosCheckbox.setAlpha(0.0f);
					holder.back_view.setVisibility(View.GONE);
				}
				checkSelectPicure();
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void hideActionTitle() {
		// Restores the parent's back and edit icons and hides the checkboxes only when edit mode
		// was on; the bottom bar and share/delete bar are reset either way.
		if (isEdit) {
			mAdapter.hideCheckbox();
			DB20AlbumFragment.actionRightText.setVisibility(View.GONE);
			DB20AlbumFragment.actionRightRightImage.setVisibility(View.VISIBLE);
			DB20AlbumFragment.actionBack.setImageResource(R.drawable.pt180_ic_left_back);
			DB20AlbumFragment.actionRightRightImage.setImageResource(R.drawable.de20_history_edit);
			mAdapter.hideCheckbox();
			isEdit = false;
		}
		showMainBottom();
		shareanddel.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The delete button opens the confirm dialog only when at least one record is flagged,
		// passing -1 so every flagged record is deleted.
		if (id == R.id.db20_del_btn1) {
			boolean isCheck = false;
			for (AlbumRecord checkStatus : listHash) {
				if (checkStatus.getFlag()) {
					isCheck = true;
					break;
				}
			}
			if (isCheck) {
				delVideo(-1);
			}
		} else if (id == R.id.db20_share_btn) {
			if (listHash == null || listHash.size() == 0) {
				return;
			}
			// Collects the paths of flagged records in list order; with none flagged nothing is
			// shared.
			Iterator<AlbumRecord> iterator = listHash.iterator();
			List<String> shareList = new ArrayList<String>();
			while (iterator.hasNext()) {
				AlbumRecord albumRecord = iterator.next();
				if (albumRecord.getFlag()) {
					String path = albumRecord.getFilePath();
					shareList.add(path);
				}
			}
			if (shareList.size() == 0) {
				return;
			}
			for (int i = 0; i < shareList.size(); i++) {
				// Exactly one path returns on the first pass through the single-image share; two
				// or more fall through to the multiple-image share.
				if (shareList.size() == 1) {
					shareSingleImage(shareList.get(i), SHARE_TYPE_IMG);
					return;
				}
			}
			shareMultipleImage(shareList, SHARE_TYPE_IMG);
		}
	}

	@Override
	public boolean onBack() {
		((DB20MainActivity) getActivity()).startFragment(DB20MainActivity.ID_DB20_LIVEVIDEO);
		return true;
	}

	@SuppressLint("ResourceAsColor")
	private void delVideo(final int position) {
		if (listHash != null && listHash.size() != 0) {
			build = new Dialog(getActivity(), R.style.dialog);
			build.show();
			Window window = build.getWindow();

			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			window.setContentView(R.layout.db20_dialog_custom);
			RelativeLayout dialog_background = (RelativeLayout) build.findViewById(R.id.dialog_background);
			TextView remindText = (TextView) build.findViewById(R.id.remind_text);
			// Counted fresh from the flags rather than read from the checkNum field; exactly one
			// flagged record picks the singular title.
			int checkNum = 0;
			for (int i = 0; i < listHash.size(); i++) {
				if (listHash.get(i).getFlag()) {
					checkNum++;
				}
			}
			if (checkNum == 1) {
				remindText.setText(R.string.db20_picture_delete_this);
			} else {
				remindText.setText(R.string.db20_picture_delete_title);
			}
			TextView contentText = (TextView) build.findViewById(R.id.content_text);
			contentText.setText(R.string.db20_delete_describe);
			Button cancelButton = (Button) build.findViewById(R.id.custom_dialog_cancel);
			Button okButton = (Button) build.findViewById(R.id.custom_dialog_ok);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					build.dismiss();
				}
			});
			okButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The single branch deletes that one file and record at once and rebuilds the
					// swipe list; the -1 branch leaves deletion of flagged records to HIDE_EDIT.
					if (position != -1) {
						String filepath = listHash.get(position).getFilePath();
						final File file1 = new File(filepath);
						deleteFile(file1);

						DB20AlbumFragment.actionBack.setImageResource(R.drawable.pt180_ic_left_back);
						DB20AlbumFragment.actionRightRightImage.setVisibility(View.VISIBLE);
						DB20AlbumFragment.actionRightText.setVisibility(View.GONE);
						listHash.remove(position);
						// A new adapter over the same list makes the swipe list redraw without the
						// removed record and its checkboxes hidden.
						mAdapter = new MyPictureAdapter(listHash, getActivity());
						// Touching a day title turns swiping off, touching picture content turns
						// it back on.
						mAdapter.setOnSwipeTouchListener(new MyPictureAdapter.OnSwipeTouchListener() {
							@Override
							public void onTitleTouch() {
								mSwipeMenuListView.setCanSwipe(false);
							}

							@Override
							public void onContentTouch() {
								mSwipeMenuListView.setCanSwipe(true);
							}
						});
						mAdapter.hideCheckbox();
						mSwipeMenuListView.setAdapter(mAdapter);
						mSwipeMenuListView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						DB20AlbumFragment.actionRightRightImage.setImageResource(R.drawable.de20_history_edit);
						shareanddel.setVisibility(View.GONE);
						showMainBottom();
						DB20AlbumFragment.album_pictures
								.setText(getResources().getString(R.string.pt180_archive_pictores) + "(" + listHash.size() + ")");
					} else {
						DB20AlbumFragment.actionBack.setImageResource(R.drawable.pt180_ic_left_back);
						DB20AlbumFragment.actionRightRightImage.setVisibility(View.VISIBLE);
						DB20AlbumFragment.actionRightText.setVisibility(View.GONE);
						DB20AlbumFragment.actionRightRightImage.setImageResource(R.drawable.de20_history_edit);
						shareanddel.setVisibility(View.GONE);
						showMainBottom();
						// A zero delay still runs HIDE_EDIT on a later turn of the handler's
						// looper, after this click handler returns.
						handler.sendEmptyMessageDelayed(HIDE_EDIT, 0);
						isEdit = false;
						DB20AlbumFragment.album_pictures
								.setText(getResources().getString(R.string.pt180_archive_pictores) + "(" + listHash.size() + ")");
					}
					build.dismiss();
				}
			});
		}
	}

	private void startScan() {
		// Any earlier connection is closed before a new one is made; connect returns at once and
		// scanning starts in onMediaScannerConnected.
		if (conn != null) {
			conn.disconnect();
		}
		conn = new MediaScannerConnection(getActivity(), this);
		if (conn != null) {
			conn.connect();
		}
	}

	@Override
	public void onMediaScannerConnected() {
		try {
			// Scans only when the loader has set SCAN_PATH and that file still exists; a
			// NullPointerException on this path is swallowed.
			if (SCAN_PATH != null) {
				File file = new File(SCAN_PATH);
				if (conn != null && file.exists()) {
					conn.scanFile(SCAN_PATH, FILE_TYPE);
				}
			}
		} catch (NullPointerException e) {
			// ignored
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Clearing conn makes the next startScan build a fresh connection.
		conn.disconnect();
		conn = null;
	}

	/**
	 * Created with no looper argument, so it is bound to the looper of the thread that constructs
	 * the fragment; the loader thread posts FILE_GET here so list and view updates run on that
	 * thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SHOW_EDIT:
					if (listHash == null || listHash.size() == 0) {
						return;
					}
					// The checkbox list gets its own adapter with checkboxes shown, and the swipe
					// list is hidden until HIDE_EDIT.
					mAdapter = new MyPictureAdapter(listHash, getActivity());
					mListView.setAdapter(mAdapter);
					mAdapter.showCheckbox();
					mSwipeMenuListView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAdapter.setOnSwipeTouchListener(new MyPictureAdapter.OnSwipeTouchListener() {
						@Override
						public void onTitleTouch() {
							mSwipeMenuListView.setCanSwipe(false);
						}

						@Override
						public void onContentTouch() {
							mSwipeMenuListView.setCanSwipe(true);
						}
					});
					dataChanged();
					break;

				case HIDE_EDIT:
					if (listHash == null || listHash.size() == 0) {
						return;
					}
					// delete the files of all selected records
					Iterator<AlbumRecord> iterator = listHash.iterator();
					while (iterator.hasNext()) {
						AlbumRecord record = iterator.next();
						if (record.getFlag()) {
							File file = new File(record.getFilePath());
							deleteFile(file);
							iterator.remove();
						}
					}
					checkNum = 0;
					// The title loses its count first; the count is appended back only when
					// records remain.
					DB20AlbumFragment.album_pictures.setText(getResources().getString(R.string.pt180_archive_pictores));
					if (listHash.size() > 0) {
						DB20AlbumFragment.album_pictures.setText(
								getResources().getString(R.string.pt180_archive_pictores) + "(" + listHash.size() + ")");
					}
					mAdapter = new MyPictureAdapter(listHash, getActivity());
					mSwipeMenuListView.setAdapter(mAdapter);
					mAdapter.hideCheckbox();
					mSwipeMenuListView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
					mAdapter.setOnSwipeTouchListener(new MyPictureAdapter.OnSwipeTouchListener() {
						@Override
						public void onTitleTouch() {
							mSwipeMenuListView.setCanSwipe(false);
						}

						@Override
						public void onContentTouch() {
							mSwipeMenuListView.setCanSwipe(true);
						}
					});
					dataChanged();
					break;

				case DEL:
					// Resets the bar the same way as the multi-delete confirm, then deletes the
					// flagged records through HIDE_EDIT.
					DB20AlbumFragment.actionRightRightImage.setImageResource(R.drawable.de20_history_edit);
					shareanddel.setVisibility(View.GONE);
					showMainBottom();
					handler.sendEmptyMessageDelayed(HIDE_EDIT, 0);
					break;

				case FILE_GET:
					// A null payload keeps the previous list.
					if (msg.obj != null) {
						listHash = (ArrayList<AlbumRecord>) msg.obj;
					}
					// A load that ends after the page has left its screen finds no activity.
					if (mSwipeMenuListView == null || !isAdded()) {
						return;
					}
					// Scans SCAN_PATH, which the loader thread set before posting this message.
					startScan();
					mAdapter = new MyPictureAdapter(listHash, getActivity());
					mAdapter.setOnSwipeTouchListener(new MyPictureAdapter.OnSwipeTouchListener() {
						@Override
						public void onTitleTouch() {
							mSwipeMenuListView.setCanSwipe(false);
						}

						@Override
						public void onContentTouch() {
							mSwipeMenuListView.setCanSwipe(true);
						}
					});
					// Both lists share this one adapter until edit mode or a delete builds
					// another.
					mListView.setAdapter(mAdapter);
					mSwipeMenuListView.setAdapter(mAdapter);
					// An empty adapter shows the title without a count.
					if (mAdapter.getCount() <= 0) {
						DB20AlbumFragment.album_pictures.setText(getResources().getString(R.string.pt180_archive_pictores));
					} else {
						DB20AlbumFragment.album_pictures.setText(
								getResources().getString(R.string.pt180_archive_pictores) + "(" + listHash.size() + ")");
					}
					break;
			}
		}
	};

	private int dp2px(int dp) {
		// Converts density-independent pixels with the screen's metrics and truncates; 68 dp at
		// density 2.0 gives 136 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void deleteFile(File file) {
		// Does nothing for a missing path; File.delete removes a directory only when it is empty.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else {
				file.isDirectory();
			}
			file.delete();
		}
	}

	private void dataChanged() {
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPictureChange() {
		if (folder != null) {
			allFiles = folder.list();
			if (allFiles != null && allFiles.length > 0) {
				final String[] files = allFiles;
				new Thread(new Runnable() {

					@Override
					public void run() {
						ArrayList<AlbumRecord> records = new ArrayList<AlbumRecord>();
						if (files != null && files.length > 0) {
							// Walks the names from last to first before the records are sorted.
							for (int i = files.length; i > 0; i--) {
								String str = files[i - 1];
								if (str.contains(".png")) {
									if (str.contains(FCI.WDB70_PIC_FILE_NAME)) {
										// After removing the picture file name constant, the
										// remainder must be 19 characters: year at 0-3, month at
										// 4-5, day at 6-7, hour at 9-10, minute at 11-12, second
										// at 13-14.
										String stamp = str.replace(FCI.WDB70_PIC_FILE_NAME, "");
										if (stamp.length() == 19) {
											String year = stamp.substring(0, 4);
											String month = stamp.substring(4, 6);
											String day = stamp.substring(6, 8);
											// The cached format for this gid picks the day order:
											// "0" gives year/month/day, "1" month/day/year, and
											// "2" or any other value day/month/year.
											String mDateFormat = mMemoryCache.get(gid + "date_format");
											int dateFormat;
											switch (mDateFormat) {
												case "0":
													dateFormat = 0;
													break;
												case "1":
													dateFormat = 1;
													break;
												case "2":
													dateFormat = 2;
													break;
												default:
													dateFormat = -1;
													break;
											}
											switch (dateFormat) {
												case 0:
													day = year + "/" + month + "/" + day;
													break;

												case 1:
													day = month + "/" + day + "/" + year;
													break;

												case 2:
												default:
													day = day + "/" + month + "/" + year;
													break;
											}

											String hour = stamp.substring(9, 11);
											// drop the leading zero of the hour, except for "00"
											if (!hour.substring(0, 2).equals("00")) {
												if (hour.substring(0, 1).equals("0")) {
													hour = hour.substring(1, 2);
												}
											}
											String timeMinute = stamp.substring(11, 13);
											String timeSecond = stamp.substring(13, 15);
											String time = hour + ":" + timeMinute + ":" + timeSecond;
											// The same path helper as the folder, now with the
											// file name, gives the full path that sharing,
											// deleting and the pager use.
											String path = FCI.getSnapshotPath(gid, str, wdb70Ctrl.getCache().getUsername());
											AlbumRecord record = new AlbumRecord();
											record.setDay(day);
											record.setFilePath(path);
											record.setTime(time);
											record.setFlag(false);
											LOG.e(str);
											record.setFileName(str);

											records.add(record);
										}
									}
								}
							}
							// Uses the first name of the listing whether or not it matched the
							// picture pattern.
							SCAN_PATH = FCI.getSnapshotPath(gid, files[0], wdb70Ctrl.getCache().getUsername());
						}

						// A new AlbumRecord serves as the comparator, so the order of the list
						// comes from AlbumRecord.
						Collections.sort(records, new AlbumRecord());

						// Hands the records to handler, which applies them on its own looper.
						Message msg_getdata = new Message();
						msg_getdata.what = FILE_GET;
						msg_getdata.obj = records;
						handler.sendMessage(msg_getdata);

					}
				}).start();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Drops queued messages, including a load result or a HIDE_EDIT not yet handled, before
		// the page leaves edit mode.
		handler.removeCallbacksAndMessages(null);
		if (isEdit) {
			shareanddel.setVisibility(View.GONE);
			if (mAdapter != null) {
				mAdapter.hideCheckbox();
			}
			mSwipeMenuListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
			DB20AlbumFragment.actionRightText.setVisibility(View.GONE);
			DB20AlbumFragment.actionRightRightImage.setVisibility(View.VISIBLE);
			DB20AlbumFragment.actionBack.setImageResource(R.drawable.pt180_ic_left_back);
			DB20AlbumFragment.actionRightRightImage.setImageResource(R.drawable.de20_history_edit);
			isEdit = false;
		}
		shareanddel.setVisibility(View.GONE);
		showMainBottom();
	}

	@Override
	public void onDestroy() {
		// Closes any scanner connection still open before the fragment is destroyed.
		if (conn != null) {
			conn.disconnect();
		}
		super.onDestroy();
	}

	public void ActionBack() {
		// With no pictures the back action goes straight to the live video page; in edit mode it
		// only leaves edit mode, otherwise DB20Finish runs.
		if (listHash == null || listHash.size() == 0) {
			onBack();
			return;
		}
		if (isEdit) {
			DB20AlbumFragment.actionBack.setImageResource(R.drawable.pt180_ic_left_back);
			DB20AlbumFragment.actionRightRightImage.setVisibility(View.VISIBLE);
			DB20AlbumFragment.actionRightText.setVisibility(View.GONE);
			shareanddel.setVisibility(View.GONE);
			showMainBottom();
			if (mAdapter != null) {
				mAdapter.hideCheckbox();
			}
			isEdit = false;
			mSwipeMenuListView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		} else {
			DB20Finish();
		}
	}

	public void ActionCenterName() {
	}

	public void ActionRightImage() {
		// Toggles edit mode and first clears every flag, lowering checkNum once per cleared
		// record; entering edit mode swaps the bar to select/cancel and posts SHOW_EDIT.
		if (listHash == null || listHash.size() == 0) {
			return;
		}
		isEdit = !isEdit;
		if (listHash != null && listHash.size() != 0) {
			for (int i = 0; i < listHash.size(); i++) {
				if (listHash.get(i).getFlag()) {
					listHash.get(i).setFlag(false);
					checkNum--;
				}
			}
		}
		if (isEdit) {
			DB20AlbumFragment.actionRightRightImage.setVisibility(View.GONE);
			DB20AlbumFragment.actionRightText.setVisibility(View.VISIBLE);
			DB20AlbumFragment.actionRightText.setText(R.string.pt180_archive_album_select);
			DB20AlbumFragment.actionRightText.setTextColor(getResources().getColor(R.color.white));
			DB20AlbumFragment.actionBack.setImageResource(R.drawable.k1_a_cancel);
			shareanddel.setVisibility(View.VISIBLE);
			hideMainBottom();

			handler.sendEmptyMessageDelayed(SHOW_EDIT, 0);
			isSelect = false;
		}
	}

	public void checkSelectPicure() {
		// Does nothing before any adapter exists.
		if (mAdapter != null) {
			// All records are selected when checkNum reaches listHash.size(); the adapter's count
			// also holds one title row per day.
			if (checkNum == listHash.size()) {
				isSelect = true;
				DB20AlbumFragment.actionRightText.setText(R.string.pt180_archive_album_deselect);
			} else {
				isSelect = false;
				DB20AlbumFragment.actionRightText.setText(R.string.pt180_archive_album_select);
			}
		}
	}

	public void ActionRightText() {
		// Toggles select-all: clearing lowers checkNum once per cleared record, selecting raises
		// it once per newly flagged record, so after selecting it grows by exactly the number of
		// records that were unflagged.
		if (listHash == null || listHash.size() == 0) {
			return;
		}
		isSelect = !isSelect;
		if (!isSelect) {
			DB20AlbumFragment.actionRightText.setText(R.string.pt180_archive_album_select);
			if (listHash != null && listHash.size() != 0) {
				for (int i = 0; i < listHash.size(); i++) {
					if (listHash.get(i).getFlag()) {
						listHash.get(i).setFlag(false);
						checkNum--;
					}
				}
			}
		} else {
			DB20AlbumFragment.actionRightText.setText(R.string.pt180_archive_album_deselect);
			if (listHash != null && listHash.size() != 0) {
				for (int i = 0; i < listHash.size(); i++) {
					if (!listHash.get(i).getFlag()) {
						listHash.get(i).setFlag(true);
						checkNum++;
					}
				}
			}

		}
		dataChanged();
	}

	public void shareText() {
		// Sends a fixed text through the system chooser with an empty title.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, ""));
	}

	public void initActionTitle() {
		// Shows the swipe list and hides the checkbox list without changing isEdit.
		mSwipeMenuListView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}
}
