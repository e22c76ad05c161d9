/*
 * Lists recorded videos kept in the record folder that FCI gives for gid and the cached username.
 * Each entry is a .png thumbnail, and changing the last three characters of its path to mp4 gives
 * the video beside it. onPictureChange reads the folder on a worker thread, builds and sorts
 * AlbumRecord entries, and posts them as a FILE_GET message. The handler then installs them in a
 * fresh MyAdapter shared by two list views: the swipe list is normal mode, with per-row share and
 * delete, and the plain list is edit mode, where row taps set each record's flag and checkNum.
 * Leaving edit mode through HIDE_EDIT deletes every flagged thumbnail and video and drops it from
 * listHash, while the static title-bar views of DB20AlbumFragment are kept in step with the mode.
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
import com.prisaTec.activity.DB20AlbumRecordPlayActivity;
import com.prisaTec.activity.DB20MainActivity;
import com.prisaTec.activity.IPictureChangeListener;
import com.prisaTec.adapter.MyAdapter;
import com.prisaTec.bean.AlbumRecord;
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

/**
 * Serves as the MediaScannerConnection client for startScan, and as the IPictureChangeListener
 * that the row click hands to DB20AlbumRecordPlayActivity, so a change reported there reloads the
 * folder through onPictureChange.
 */
public class DB20AlbumRecordFragment extends DB20BaseFragment implements
        MediaScannerConnection.MediaScannerConnectionClient, IPictureChangeListener {
    private static final LogCtrl LOG = LogCtrl.getLog();
    /**
     * Handler message codes: SHOW_EDIT switches to the checkbox list, and HIDE_EDIT deletes
     * flagged records and switches back to the swipe list.
     */
    protected static final int SHOW_EDIT = 0;
    protected static final int HIDE_EDIT = 1;
    private View v;

    private MyAdapter mAdapter;
    private SwipeMenuListView mSwipeMenuListView;
    /**
     * Edit-mode list with checkboxes; the code keeps only one of this list and mSwipeMenuListView
     * visible, swapping them on each mode change.
     */
    private ListView mListView;

    private File folder;
    private String[] allFiles;

    /**
     * True while the checkbox list is in use; onCreateView skips the folder load while it is set,
     * and ActionBack, hideActionTitle, onStop and the bulk delete clear it.
     */
    private boolean isEdit = false;
    /**
     * Select-all state flipped by ActionRightText; checkSelectPicure recomputes it from checkNum,
     * so the title reads deselect exactly when every record is flagged.
     */
    private boolean isSelect;

    private Dialog build;
    private FragmentManager ftm;

    private RelativeLayout shareanddel;
    /**
     * Count of records whose flag is set; row taps and the bulk loops change it by one per record
     * whose flag actually changes, and HIDE_EDIT resets it to zero after deleting.
     */
    private int checkNum;
    /**
     * MIME type sent with SCAN_PATH when the scanner connects.
     */
    private static final String FILE_TYPE = "image/*";
    private MediaScannerConnection conn;
    /**
     * Full path of the first name returned by folder.list; written by the loader thread before it
     * posts FILE_GET, and read when the scanner connects.
     */
    private String SCAN_PATH;

    /**
     * Records on screen in sorted order; every adapter built here wraps this list, and a record's
     * flag means it is picked for share or delete.
     */
    private ArrayList<AlbumRecord> listHash = new ArrayList<AlbumRecord>();

    /**
     * DEL resets the bars and queues HIDE_EDIT; FILE_GET carries the list built by the loader
     * thread in msg.obj.
     */
    protected static final int DEL = 2;
    protected static final int FILE_GET = 3;

    /**
     * Bound to the looper of the thread that creates the fragment, so the loader thread hands over
     * its list only by posting FILE_GET, and listHash is replaced here rather than on the worker.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_EDIT:
                    // An empty list leaves the current mode as it is, so edit mode never opens
                    // with nothing to pick.
                    if (listHash == null || listHash.size() == 0) {
                        return;
                    }
                    // A new adapter over the same listHash goes on the plain list with checkboxes;
                    // the swipe list is hidden but keeps its own adapter.
                    mAdapter = new MyAdapter(listHash, getActivity());
                    mListView.setAdapter(mAdapter);
                    mAdapter.showCheckbox();
                    mSwipeMenuListView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    // Touching a day title turns swiping off on the swipe list, and touching row
                    // content turns it back on.
                    mAdapter.setOnSwipeTouchListener(new MyAdapter.OnSwipeTouchListener() {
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
                    // Removing through the iterator lets records drop out during the walk without
                    // skipping entries or throwing ConcurrentModificationException.
                    Iterator<AlbumRecord> iterator = listHash.iterator();
                    while (iterator.hasNext()) {
                        AlbumRecord file = iterator.next();
                        if (file.getFlag()) {
                            String mMyRecordFilePath = file.getFilePath();
                            File mFile = new File(mMyRecordFilePath);
                            deleteFile(mFile);
                            // Cutting the last three characters and appending mp4 turns the
                            // thumbnail path into its video path, for example clip.png becomes
                            // clip.mp4, so both files of a record go.
                            String mMyAddRecordFilePath = mMyRecordFilePath.subSequence(0,
                                    mMyRecordFilePath.length() - 3) + "mp4";
                            File videoFile = new File(mMyAddRecordFilePath);
                            deleteFile(videoFile);
                            iterator.remove();
                        }
                    }
                    // Every flagged record has been removed, so the selected count starts again at
                    // zero.
                    checkNum = 0;
                    // The bare label is written first and replaced by label(n) only when records
                    // remain, for example three left gives the label followed by (3).
                    DB20AlbumFragment.album_videos.setText(getResources().getString(
                            R.string.pt180_archive_videos));
                    if (listHash.size() > 0) {
                        DB20AlbumFragment.album_videos.setText(getResources().getString(R.string.pt180_archive_videos)
                                + "(" + listHash.size() + ")");
                    }
                    // Back to normal mode: a fresh adapter without checkboxes goes on the swipe
                    // list, which becomes visible while the plain list hides.
                    mAdapter = new MyAdapter(listHash, getActivity());
                    mSwipeMenuListView.setAdapter(mAdapter);
                    mAdapter.hideCheckbox();
                    mSwipeMenuListView.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                    mAdapter.setOnSwipeTouchListener(new MyAdapter.OnSwipeTouchListener() {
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
                // Restores the edit image and bottom bar, then queues HIDE_EDIT with zero delay so
                // the deletion runs as its own message after this one returns.
                case DEL:
                    DB20AlbumFragment.actionRightRightImage.setImageResource(R.drawable.de20_history_edit);
                    shareanddel.setVisibility(View.GONE);
                    showMainBottom();
                    handler.sendEmptyMessageDelayed(HIDE_EDIT, 0);
                    break;
                case FILE_GET:
                    // An empty folder posts FILE_GET with no object, and listHash then stays the
                    // list that onPictureChange cleared.
                    if (msg.obj != null) {
                        listHash = (ArrayList<AlbumRecord>) msg.obj;
                    }
                    // A load that ends after the page has left its screen finds no activity.
                    if (mSwipeMenuListView != null && isAdded()) {
                        // Scans SCAN_PATH, which the loader thread set before posting this
                        // message.
                        startScan();
                        // One adapter instance goes on both lists, so either mode shows the new
                        // data until SHOW_EDIT or HIDE_EDIT builds its own.
                        mAdapter = new MyAdapter(listHash, getActivity());
                        mAdapter.setOnSwipeTouchListener(new MyAdapter.OnSwipeTouchListener() {
                            @Override
                            public void onTitleTouch() {
                                mSwipeMenuListView.setCanSwipe(false);
                            }

                            @Override
                            public void onContentTouch() {
                                mSwipeMenuListView.setCanSwipe(true);
                            }
                        });
                        mListView.setAdapter(mAdapter);
                        mSwipeMenuListView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        // Title shows the bare label for no records, and the label with the count
                        // in brackets otherwise.
                        if (mAdapter.getCount() <= 0) {
                            DB20AlbumFragment.album_videos.setText(getResources().getString(
                                    R.string.pt180_archive_videos));
                        } else {
                            DB20AlbumFragment.album_videos.setText(getResources().getString(
                                    R.string.pt180_archive_videos)
                                    + "(" + listHash.size() + ")");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Taken before inflation; getActivity must already be attached at this point.
        ftm = getActivity().getSupportFragmentManager();
        // Inflated without a parent and kept in v, which initView reads, so initView has to run
        // after this line.
        v = inflater.inflate(R.layout.db20_frag_albumrecord, null);
        initView();
        showMainBottom();
        // Every row gets two swipe buttons 68 dp wide, share first and delete second, matching the
        // indexes 0 and 1 the click listener below switches on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getActivity().getApplicationContext());
                openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.db20_album_share)));
                openItem.setWidth(dp2px(68));
                openItem.setIcon(R.drawable.de20_history_whiteshare);
                menu.addMenuItem(openItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(getResources().getColor(R.color.db20_album_del)));
                deleteItem.setWidth(dp2px(68));
                deleteItem.setIcon(R.drawable.de20_history_whitedelete);
                menu.addMenuItem(deleteItem);

            }
        };

        mSwipeMenuListView.setMenuCreator(creator);

        mSwipeMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position counts day title rows as well as records, so getPosition maps it to the
                // listHash index before any lookup.
                switch (index) {
                    case 0:
                        int pos = getPosition(position);
                        String mMyRecordFilePath = listHash.get(pos).getFilePath();
                        // Swaps the png ending for mp4 so the video, not the thumbnail, is shared.
                        mMyRecordFilePath = mMyRecordFilePath.subSequence(0, mMyRecordFilePath.length() - 3) + "mp4";
                        shareSingleImage(mMyRecordFilePath, SHARE_TYPE_VODE);
                        break;
                    case 1:
                        pos = getPosition(position);
                        // A real index makes delVideo delete only this record on confirm, leaving
                        // flags untouched.
                        delVideo(pos);
                        break;
                }

            }
        });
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

        // Returning false leaves the long press unconsumed.
        mSwipeMenuListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        mSwipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getPosition treats row 0 as the first day title, which has no record behind it.
                if (position == 0) {
                    return;
                }
                int pos = getPosition(position);
                // The whole list, the mapped index and the size go to the player as extras, and
                // this fragment is registered with it before it starts.
                Intent intent = new Intent(mContext, DB20AlbumRecordPlayActivity.class);
                intent.putExtra("listHash", listHash);
                intent.putExtra("position", pos);
                intent.putExtra("size", listHash.size());
                DB20AlbumRecordPlayActivity.setOnPictureChangeListener(DB20AlbumRecordFragment.this);
                startActivity(intent);
            }

        });

        // folder must be set before onPictureChange runs; while it is null the load returns at
        // once and the list stays empty.
        folder = new File(FCI.getRecordPath(gid, "", wdb70Ctrl.getCache().getUsername()));
        // While edit mode is on the folder is not reloaded, so records and their flags stay as
        // they are.
        if (!isEdit) {
            onPictureChange();
        }

        return v;
    }

    /**
     * Maps a list row to a listHash index by subtracting the day title rows above it, counting one
     * for the first day and one more each time the day differs from the record before. With days
     * A, A, B the rows are title, 0, 1, title, 2; row 4 finds the change at i = 2 and returns 4 -
     * 2 = 2, and row 2 stops at once and returns 1.
     */
    private int getPosition(int position) {
        int subTitleSize = 1;

        // The bound position - subTitleSize shrinks as titles are found, so only records that sit
        // above the tapped row are compared; this relies on equal days being adjacent in listHash.
        for (int i = 1; i < listHash.size() && i < position - subTitleSize; i++) {
            String currentKey = listHash.get(i).getDay();
            String lastkey = listHash.get(i - 1).getDay();
            if (!currentKey.equalsIgnoreCase(lastkey)) {
                subTitleSize++;
            }
        }

        return position - subTitleSize;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initView()

    {
        // Both lists and the share/delete bar come from v, which must already be inflated.
        mListView = (ListView) v.findViewById(R.id.db20_albumvideo_listView);
        mSwipeMenuListView = (SwipeMenuListView) v.findViewById(R.id.db20_swipeMenuListView);
        ImageButton btn_del = (ImageButton) v.findViewById(R.id.db20_del_btn1);
        ImageButton btn_share = (ImageButton) v.findViewById(R.id.db20_share_btn);
        // Both buttons report to this fragment's onClick, which tells them apart by view id.
        btn_share.setOnClickListener(this);
        shareanddel = (RelativeLayout) v.findViewById(R.id.db20_shareanddel);
        btn_del.setOnClickListener(this);
        // Starts in normal mode: swipe list shown, checkbox list and share/delete bar hidden.
        shareanddel.setVisibility(View.GONE);
        mSwipeMenuListView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the first day title, so taps on it select nothing.
                if (position == 0) {
                    return;
                }
                int pos = getPosition(position);
                // The row's ViewHolder comes from the view tag and supplies the checkbox and
                // overlay for this row.
                MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) view.getTag();
                // Toggling first and then reading isChecked keeps the flag, checkNum and the
                // overlay in step with the box: checked rows show the box opaque with back_view
                // visible, unchecked rows hide both.
                holder.videosCheckbox.toggle();
                if (holder.videosCheckbox.isChecked()) {
                    listHash.get(pos).setFlag(true);
                    checkNum++;
                    holder.videosCheckbox.setAlpha(1f);
                    holder.back_view.setVisibility(View.VISIBLE);
                } else {
                    listHash.get(pos).setFlag(false);
                    checkNum--;
                    holder.videosCheckbox.setAlpha(0f);
                    holder.back_view.setVisibility(View.GONE);
                }
                // Refreshes the select-all title after every tap, for example flagging the last
                // unflagged of four records makes checkNum 4 and the title switch to deselect.
                checkSelectPicure();
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Compares checkNum with the list size, so it depends on checkNum matching the number of
     * flagged records; with no adapter yet it changes nothing.
     */
    public void checkSelectPicure() {
        if (mAdapter != null) {
            if (checkNum == listHash.size()) {
                isSelect = true;
                DB20AlbumFragment.actionRightText.setText(R.string.pt180_archive_album_deselect);
            } else {
                isSelect = false;
                DB20AlbumFragment.actionRightText.setText(R.string.pt180_archive_album_select);
            }
        }

    }

    @Override
    public void hideActionTitle() {
        // Only edit mode needs its title bar undone; the bottom bar and share/delete bar are reset
        // in both modes.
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

    /**
     * With no records back leaves for the live video page; in edit mode it returns to the swipe
     * list and restores the title bar; otherwise it calls DB20Finish.
     */
    public void ActionBack() {

        if (listHash == null || listHash.size() == 0) {
            onBack();
        } else {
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
    }

    public void ActionCenterName() {
    }

    /**
     * Flips edit mode from the title bar image and first clears every flag, lowering checkNum once
     * per cleared record. Entering edit mode swaps the image for select text in white, shows a
     * cancel icon and the share/delete bar, hides the bottom bar and posts SHOW_EDIT.
     */
    public void ActionRightImage() {
        if (listHash == null || listHash.size() == 0) {
            return;
        }
        isEdit = !isEdit;
        if (listHash == null || listHash.size() == 0) {
        } else {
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

    /**
     * Flips between selecting every record and none; each loop touches only records whose flag
     * changes, so checkNum lands on the list size or zero. For example, with five records and two
     * flagged, select all sets three more and checkNum goes from 2 to 5.
     */
    public void ActionRightText() {
        if (listHash == null || listHash.size() == 0) {
            return;
        }
        isSelect = !isSelect;
        if (!isSelect) {
            DB20AlbumFragment.actionRightText.setText(R.string.pt180_archive_album_select);
            if (listHash == null || listHash.size() == 0) {
            } else {
                for (int i = 0; i < listHash.size(); i++) {
                    if (listHash.get(i).getFlag()) {
                        listHash.get(i).setFlag(false);
                        checkNum--;
                    }
                }
            }
        } else {
            DB20AlbumFragment.actionRightText.setText(R.string.pt180_archive_album_deselect);
            if (listHash == null || listHash.size() == 0) {
            } else {
                for (int i = 0; i < listHash.size(); i++) {
                    if (!listHash.get(i).getFlag()) {
                        listHash.get(i).setFlag(true);
                        checkNum++;
                    }
                }
            }
        }
        // The adapter redraws the checkboxes from the new flags; mAdapter must already exist,
        // which SHOW_EDIT or FILE_GET ensures once records are loaded.
        dataChanged();
    }

    public void initActionTitle() {
        // Shows the swipe list and hides the checkbox list without touching isEdit or any flag.
        mSwipeMenuListView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.db20_del_btn1) {
            // The delete dialog opens only when at least one record is flagged; -1 tells delVideo
            // to act on the flagged set rather than one index.
            boolean isNoSelect = true;
            Iterator<AlbumRecord> iterator = listHash.iterator();
            while (iterator.hasNext()) {
                AlbumRecord file = iterator.next();
                if (file.getFlag()) {
                    isNoSelect = false;
                    break;
                }
            }
            if (!isNoSelect) {
                delVideo(-1); // 无选择时不能删除
            }
        } else if (id == R.id.db20_share_btn) {
            if (listHash == null || listHash.size() == 0) {
                return;
            }
            // Collects the mp4 path of every flagged record; with none flagged, nothing is shared.
            Iterator<AlbumRecord> iterator = listHash.iterator();
            List<String> myfilePaths = new ArrayList<String>();
            while (iterator.hasNext()) {
                AlbumRecord file = iterator.next();
                if (file.getFlag()) {
                    String mMyRecordFilePath = file.getFilePath();
                    String mMyAddRecordFilePath = mMyRecordFilePath.subSequence(0,
                            mMyRecordFilePath.length() - 3)
                            + "mp4";
                    myfilePaths.add(mMyAddRecordFilePath);
                }

            }
            if (myfilePaths.size() == 0) {
                return;
            }
            // The loop returns on its first pass when exactly one path was collected, so one
            // selection shares a single video and two or more are shared together.
            for (int i = 0; i < myfilePaths.size(); i++) {
                if (myfilePaths.size() == 1) {
                    shareSingleImage(myfilePaths.get(i), SHARE_TYPE_VODE);
                    return;
                }
            }
            shareMultipleImage(myfilePaths, SHARE_TYPE_VODE);
        }
    }

    /**
     * Opens the live video page in DB20MainActivity and reports back as handled.
     */
    @Override
    public boolean onBack() {
        ((DB20MainActivity) getActivity()).startFragment(DB20MainActivity.ID_DB20_LIVEVIDEO);
        return true;
    }

    /**
     * Shows a full-screen confirm dialog; position is a listHash index for a swipe delete, or -1
     * to delete every flagged record.
     */
    @SuppressLint("ResourceAsColor")
    private void delVideo(final int position) {
        if (listHash == null || listHash.size() == 0) {
            return;
        }
        build = new Dialog(getActivity(), R.style.dialog);
        build.show();
        Window window = build.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.db20_dialog_custom);
        RelativeLayout backgroundLl = (RelativeLayout) build.findViewById(R.id.dialog_background);
        TextView remindDetailTv = (TextView) build.findViewById(R.id.remind_text);

        // The title wording comes from the number of flagged records: exactly one gives the
        // single-video text, any other count the plural text.
        int mSelectNum = 0;
        for (int i = 0; i < listHash.size(); i++) {
            if (listHash.get(i).getFlag()) {
                mSelectNum++;
            }
        }
        if (mSelectNum == 1) {
            remindDetailTv.setText(R.string.ip116s_archive_album_delete2);// 删除单个视频
        } else {
            remindDetailTv.setText(R.string.db20_video_delete_title);// 删除多个视频
        }
        TextView contentTv = (TextView) build.findViewById(R.id.content_text);
        contentTv.setText(R.string.db20_delete_describe); // 提示删除
        Button cancel = (Button) build.findViewById(R.id.custom_dialog_cancel);
        Button ok = (Button) build.findViewById(R.id.custom_dialog_ok);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                build.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Single record: both of its files are deleted, it is removed at position, and a
                // fresh adapter without checkboxes goes on the swipe list while the title bar
                // returns to normal mode.
                if (position != -1) {
                    String mMyRecordFilePath = listHash.get(position).getFilePath();
                    File mFile = new File(mMyRecordFilePath);
                    deleteFile(mFile);
                    String mMyAddRecordFilePath = mMyRecordFilePath.subSequence(0,
                            mMyRecordFilePath.length() - 3) + "mp4";
                    deleteFile(new File(mMyAddRecordFilePath));
                    DB20AlbumFragment.actionBack.setImageResource(R.drawable.pt180_ic_left_back);
                    DB20AlbumFragment.actionRightRightImage.setVisibility(View.VISIBLE);
                    DB20AlbumFragment.actionRightText.setVisibility(View.GONE);
                    listHash.remove(position);
                    mAdapter = new MyAdapter(listHash, getActivity());
                    mAdapter.setOnSwipeTouchListener(new MyAdapter.OnSwipeTouchListener() {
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
                    DB20AlbumFragment.album_videos.setText(getResources().getString(R.string.pt180_archive_videos)
                            + "(" + listHash.size() + ")");
                } else {
                    // Flagged set: the files go when the queued HIDE_EDIT runs after this click,
                    // so the count written below still includes them until the handler rewrites
                    // the title.
                    DB20AlbumFragment.actionBack.setImageResource(R.drawable.pt180_ic_left_back);
                    DB20AlbumFragment.actionRightRightImage.setVisibility(View.VISIBLE);
                    DB20AlbumFragment.actionRightText.setVisibility(View.GONE);
                    DB20AlbumFragment.actionRightRightImage.setImageResource(R.drawable.de20_history_edit);
                    shareanddel.setVisibility(View.GONE);
                    showMainBottom();
                    handler.sendEmptyMessageDelayed(HIDE_EDIT, 0);
                    isEdit = false;
                    DB20AlbumFragment.album_videos.setText(getResources().getString(R.string.pt180_archive_videos)
                            + "(" + listHash.size() + ")");
                }
                // The dialog closes on confirm whichever branch ran.
                build.dismiss();
            }
        });
    }

    /**
     * Drops any earlier connection before making a new one, so conn holds the latest connection;
     * the scan itself starts in onMediaScannerConnected.
     */
    private void startScan() {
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
            if (SCAN_PATH != null) {
                if (conn != null) {
                    File cFile = new File(SCAN_PATH);
                    if (cFile.exists()) {
                        conn.scanFile(SCAN_PATH, FILE_TYPE);
                    }
                }
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Called after the requested file is scanned; clearing conn keeps startScan and onDestroy from
     * disconnecting it again.
     */
    @Override
    public void onScanCompleted(String path, Uri uri) {
        conn.disconnect();
        conn = null;
    }

    /**
     * Converts density-independent pixels to pixels for the current screen, truncating, for
     * example 68 dp at density 2.0 gives 136.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** 删除文件 */
    public void deleteFile(File file) {
        // Missing paths are ignored. A regular file is deleted in the inner branch and the
        // trailing delete then finds nothing; a directory gets only the trailing delete, which
        // File.delete completes only when the directory is empty.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {

            }
            file.delete();
        }

    }

    /**
     * Needs mAdapter to be set; every caller runs after an adapter has been built.
     */
    private void dataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reloads the list from folder. Names are listed on the calling thread, parsing runs on a new
     * thread per call, and the result arrives only through FILE_GET; with no names, listHash is
     * cleared at once and FILE_GET carries no object.
     */
    @Override
    public void onPictureChange() {
        if (folder == null) {
            return;
        }
        allFiles = folder.list();
        LOG.e("-----allFiles------" + (allFiles != null ? allFiles.length : 0));
        if (allFiles != null && allFiles.length > 0) {
            // The worker keeps this array as its own snapshot, so a later call that replaces
            // allFiles does not change what it parses.
            final String[] files = allFiles;
            Runnable run = new Runnable() {

                @Override
                public void run() {
                    ArrayList<AlbumRecord> records = new ArrayList<AlbumRecord>();
                    int nCount;
                    nCount = files.length;
                    // Walks the names from last to first; the final order comes from the sort
                    // below, not from this walk.
                    for (int i = nCount; i > 0; i--) {
                        String fileName = files[i - 1];
                        // Only names containing both .png and the video file name constant count;
                        // the constant is stripped and only remainders of exactly 19 characters
                        // are parsed.
                        if (fileName.contains(".png") && fileName.contains(FCI.WDB70_VIDEO_FILE_NAME)) {
                            String shortName = fileName.replace(FCI.WDB70_VIDEO_FILE_NAME, "");
                            // Positions read from the 19 characters: 0 to 3 year, 4 to 5 month, 6
                            // to 7 day, 9 to 10 hour, 11 to 12 minute, 13 to 14 second; character
                            // 8 and 15 to 18 are not read.
                            if (shortName.length() == 19) {
                                String dayOfMonth = "";
                                String year = shortName.substring(0, 4);
                                String month = shortName.substring(4, 6);
                                dayOfMonth = shortName.substring(6, 8);
                                // The cached value for gid picks the day layout: "0" gives
                                // year/month/day, "1" month/day/year, and any other value
                                // day/month/year.
                                String date_format = mMemoryCache.get(gid + "date_format");
                                int dateFormat;
                                switch (date_format) {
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
                                String day;
                                switch (dateFormat) {
                                    case 0: // Y-M-D
                                        day = year + "/" + month + "/" + dayOfMonth;
                                        break;
                                    case 1: // M-D-Y
                                        day = month + "/" + dayOfMonth + "/" + year;
                                        break;
                                    case 2: // D-M-Y
                                    default:
                                        day = dayOfMonth + "/" + month + "/" + year;
                                        break;
                                }
                                String time = "";
                                String hour = shortName.substring(9, 11);
                                String minute = shortName.substring(11, 13);
                                String second = shortName.substring(13, 15);
                                // An hour of 00 is kept, any other leading zero is dropped and
                                // two-digit hours stay, so hour 09, minute 05, second 30 gives
                                // 9:05:30.
                                if (hour.substring(0, 2).equals("00")) {
                                    time = hour + ":" + minute + ":" + second;
                                } else if (hour.substring(0, 1).equals("0")) {
                                    time = hour.substring(1, 2) + ":" + minute + ":" + second;
                                } else {
                                    time = hour + ":" + minute + ":" + second;
                                }

                                // Stores the full path of the thumbnail; its mp4 partner is
                                // derived from this path wherever the video is needed.
                                String filePath = FCI.getRecordPath(gid, fileName, wdb70Ctrl.getCache().getUsername());
                                AlbumRecord record = new AlbumRecord();
                                record.setDay(day);
                                record.setFilePath(filePath);
                                record.setTime(time);
                                record.setFlag(false);
                                record.setFileName(fileName);
                                records.add(record);
                            }
                        }
                    }
                    if (nCount > 0) {
                        // Takes the first name in folder.list order, whether or not it passed the
                        // filter above.
                        SCAN_PATH = FCI.getRecordPath(gid, files[0], wdb70Ctrl.getCache().getUsername());
                    }
                    // A new AlbumRecord serves as the comparator, so list order, and the adjacency
                    // of equal days that getPosition counts on, comes from its compare.
                    Collections.sort(records, new AlbumRecord());
                    // Posting the list rather than touching listHash keeps the swap on the
                    // handler's thread.
                    Message msg = new Message();
                    msg.what = FILE_GET;
                    msg.obj = records;
                    handler.sendMessage(msg);
                }
            };
            new Thread(run).start();
        } else {
            // Clears in place the list that the current adapters wrap, before FILE_GET rebuilds
            // them.
            listHash.clear();
            Message msg = new Message();
            msg.what = FILE_GET;
            handler.sendMessage(msg);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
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

    /**
     * Closes a scanner connection still held in conn before the fragment goes.
     */
    @Override
    public void onDestroy() {
        if (conn != null) {
            conn.disconnect();
        }

        super.onDestroy();
    }

}
