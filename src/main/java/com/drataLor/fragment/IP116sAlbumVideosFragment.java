/*
 * Shows the saved video recordings for the current device and user as a grid, with an edit mode
 * for selecting, sharing and deleting clips. onCreateView builds the record folder and calls
 * onPictureChange, which reads the folder on a background thread, turns each matching .png
 * thumbnail name into an AlbumRecord and posts FILE_GET to the Handler. The Handler runs on the
 * thread that created the fragment; it builds the adapter, updates the videos tab count and starts
 * a media scan. The title-bar views are static fields of IP116sAlbumFragment, and the selection
 * lives in static fields of Ip116sAlbumVideosAdapter, so every mode change here also has to reset
 * those shared views.
 */
package com.drataLor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.base.utils.FCI;
import com.base.utils.Log;
import com.base.utils.appConfig;
import com.module.drataLor.R;
import com.drataLor.IP116sCtrl;
import com.drataLor.Ip116sAlbumVideosAdapter;
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.bean.AlbumRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IP116sAlbumVideosFragment extends IP116sBaseFragment implements MediaScannerConnection.MediaScannerConnectionClient{

    private static final Log LOG = Log.getLog();

    private GridView gridView;
    private View v;
    /**
     * Message code that the background loader posts to the Handler when the record list is ready.
     */
    protected static final int FILE_GET = 3;
    /**
     * Path of the file that gets scanned once the media scanner connects; set by the loader to the
     * first name returned by the folder listing.
     */
    private String SCAN_PATH;
    private static final String FILE_TYPE = "image/*";
    private String videolistpath;
    /**
     * Null until the first FILE_GET message arrives, and replaced by a new adapter on every
     * reload.
     */
    private Ip116sAlbumVideosAdapter mAdapter;
    /**
     * Default display width in pixels, passed to the adapter when it is created.
     */
    private int wmWidth;
    private MediaScannerConnection conn = null;
    private RelativeLayout  albumpicShareanddel;
    private ImageButton share_btn;
    private boolean isEdit = false;//True: setting mode
    private boolean isSelect =true;  //True:choose  False:deselect
    private FragmentManager ftm;
    /**
     * Replaced by a new list on every load run by the background thread, then read by the Handler
     * and the action-bar methods.
     */
    private ArrayList<AlbumRecord> videoslistpath = new ArrayList<AlbumRecord>();
    private File folder;
    private String deviceId;
    /**
     * Raw names from the last listing of the record folder, including files that are not video
     * thumbnails.
     */
    private String[] videosallFiles;


    public IP116sAlbumVideosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.ip116s_frag_picture_videos, null);
        ftm = getActivity().getSupportFragmentManager();
        // initView has to run after the layout is inflated, because it looks up its views in v.
        initView();
        deviceId = getCache().getIP116Gid();

        wmWidth = ((android.view.WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();

        // An empty file name gives the record directory itself rather than a single file in it.
        folder = new File(FCI.getRecordPath(deviceId, "", IP116sCtrl.getCache().getUsername()));
        if (folder != null){
            // The list loads in the background; the grid stays empty until the Handler receives
            // FILE_GET.
            onPictureChange();
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.del_btn2) {
                delVideo();
        } else if (viewId == R.id.share_btn) {
                // The selection holds grid positions as strings, shared through a static field of
                // the adapter.
                List<String> mSelect = Ip116sAlbumVideosAdapter.mSelectedImage;
                if(mSelect != null && mSelect.size()!= 0){
                    ArrayList<AlbumRecord> albumRecords = Ip116sAlbumVideosAdapter.filesArray;
                    List<String> shareFiles = new ArrayList<>();
                    int mCount = albumRecords.size();
                    for(int i= 0; i< mSelect.size();i++){
                        int index = Integer.valueOf(mSelect.get(i));
                        // When the adapter holds a single record, the first selected entry is
                        // shared on its own and the method returns without building a list.
                        if(mCount == 1){
                            String shareFile = albumRecords.get(index).getFilePath();
                            // Cuts the last three characters of the thumbnail path and appends
                            // mp4, so a path ending in clip.png shares clip.mp4.
                            String realPath = shareFile.subSequence(0, shareFile.length() - 3) + "mp4";
                            shareSingleImage(realPath,SHARE_TYPE_VODE);
                            return;
                        }
                        // Indexes not below the current record count are skipped, so only
                        // positions that still exist are shared.
                        if(index < mCount){
                            String shareFile = albumRecords.get(index).getFilePath();
                            String realPath = shareFile.subSequence(0, shareFile.length() - 3) + "mp4";
                            shareFiles.add(realPath);
                        }
                    }
                    shareMultipleImage(shareFiles,SHARE_TYPE_VODE);
                }
        }

    }

    @Override
    public void onStop() {
            //Layout return state
            albumpicShareanddel.setVisibility(View.GONE);
        // Leaves edit mode so the shared title bar shows the back arrow and edit icon again when
        // the page returns.
        if(isEdit){
            if(mAdapter!=null){
                mAdapter.hideCheckbox();
            }
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.pt180_ic_left_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            isEdit = false;
        }

        // Drops a FILE_GET message that is still pending, so the adapter is not rebuilt after the
        // page has stopped.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @SuppressLint("ResourceAsColor")
    private void delVideo() {
        // Without records or a selection, no confirmation dialog opens.
        if(videoslistpath == null || videoslistpath.size() == 0){
            return;
        }
        final List<String> delectSelect = Ip116sAlbumVideosAdapter.mSelectedImage;
        if(delectSelect == null || delectSelect.size() == 0){
            return;
        }
        final Dialog dialog = new Dialog(getActivity(), R.style.dialog);
        dialog.show();

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setLayout(LayoutParams.MATCH_PARENT,  LayoutParams.WRAP_CONTENT);
        dialogWindow.setContentView(R.layout.pt180_dialog_custom);
        RelativeLayout  r = (RelativeLayout) dialog.findViewById(R.id.dialog_background);
        TextView remindText = (TextView) dialog.findViewById(R.id.remind_text);
        TextView contentText = (TextView) dialog.findViewById(R.id.content_text);
        // A single selected clip uses the singular message; two or more use the plural one.
        if(delectSelect.size() == 1){
            contentText.setText(R.string.ip116s_archive_album_delete2);
        }else{
            contentText.setText(R.string.ip116s_archive_album_delete_select_videos);
        }
        remindText.setText(R.string.selnevik_note);
        r.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));

        final Button cancleBtn = (Button) dialog.findViewById(R.id.custom_dialog_cancel);
        final Button okBtn = (Button) dialog.findViewById(R.id.custom_dialog_ok);
        okBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_prev_bg));
        okBtn.setTextColor(getResources().getColor(R.color.color_a0a0a0));
        cancleBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_next_bg));
        cancleBtn.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the selection again when OK is pressed, so it reflects the state at
                // confirmation rather than when the dialog opened.
                List<String> tempSelect = Ip116sAlbumVideosAdapter.mSelectedImage;
                //layout return state
                IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
                IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.pt180_ic_left_back);
                IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
                albumpicShareanddel.setVisibility(View.GONE);
                IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
                //delete file
                ArrayList<AlbumRecord> filesArray = Ip116sAlbumVideosAdapter.filesArray;
                int count = filesArray.size();
                for(int i= 0; i< tempSelect.size();i++){
                    int index = Integer.valueOf(tempSelect.get(i));
                    // Each selected index below the record count removes both files of a clip: the
                    // .png thumbnail and the .mp4 with the same base name.
                    if(index < count){
                        String delPath = filesArray.get(index).getFilePath();
                        FCI.deleteFile(new File(delPath));
                        String realPath = delPath.subSequence(0, delPath.length() - 3) + "mp4";
                        FCI.deleteFile(new File(realPath));
                    }
                }
                // Reloading is asynchronous; the grid and the tab count update only when the next
                // FILE_GET reaches the Handler.
                onPictureChange();
                //Leave edit state
                mAdapter.hideCheckbox();
                mAdapter.notifyDataSetChanged();
                // Clearing isEdit keeps the flag in line with the title bar already restored
                // above.
                isEdit = false;
                dialog.dismiss();
            }
        });
    }

    /**
     * Resets the bottom bar and, in edit mode, the shared title bar, in the same way as onStop but
     * without touching the Handler.
     */
    @Override
    public void hideActionTitle() {
        //Interface back return state
            albumpicShareanddel.setVisibility(View.GONE);
        if(isEdit){
            mAdapter.hideCheckbox();
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.pt180_ic_left_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            isEdit = false;
        }
    }

    private void initView() {
        gridView = (GridView) v.findViewById(R.id.gridView);

        albumpicShareanddel = (RelativeLayout) v.findViewById(R.id.albumpic_shareanddel);
        albumpicShareanddel.setVisibility(View.GONE);
        // The share-and-delete bar is drawn at 60 percent opacity over the grid.
        albumpicShareanddel.setAlpha((float)(0.6));
        ImageButton del_btn = (ImageButton) v.findViewById(R.id.del_btn2);
        del_btn.setColorFilter(getResources().getColor(R.color.color_dcdcdc));
        del_btn.setOnClickListener(this);
        share_btn = (ImageButton) v.findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);

        // Only this app configuration value gives the bar its own background color.
        if (appConfig.APP_PACKAGT_NAME == 3) {
            albumpicShareanddel.setBackgroundColor(getResources().getColor(R.color.ip116_setting));
        }
    }

    /**
     * Compares the number of selected items with the adapter's item count; when they are equal,
     * isSelect becomes false so the right title text offers deselect, and otherwise it offers
     * select.
     */
    public void checkSelectPicure(List<String> mSelectedImage) {
        // Before the first load there is no adapter, and nothing is changed.
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int checkCount = mSelectedImage.size();
        if(count == checkCount){
            isSelect = false;
            IP116sAlbumFragment.actionRightText.setText(R.string.ip116s_archive_album_deselect);
        }else{
            isSelect =true;
            IP116sAlbumFragment.actionRightText.setText(R.string.ip116s_archive_album_select);
        }
    }

    /**
     * Opens the player for the tapped record in place of the grid; adding the transaction to the
     * back stack lets the back key return to the grid.
     */
    public  void imageBrower(int position, ArrayList<AlbumRecord> fileslistpath) {
        FragmentTransaction transaction = ftm.beginTransaction();
        IP116sAlbumVideoPlayFragment apff = new IP116sAlbumVideoPlayFragment(fileslistpath, position, fileslistpath.size());
        transaction.addToBackStack(null);
        transaction.replace(R.id.content_frame, apff,"AlbumVideoPlayFragmentTag").commit();

    }

    /**
     * Disconnects any earlier scanner connection first, so at most one connection is held at a
     * time; the scan itself starts in onMediaScannerConnected.
     */
    private void startScan() {
        if (conn != null) {
            conn.disconnect();
        }
        conn = new MediaScannerConnection(getActivity(), this);
        conn.connect();
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                // A load that ends after the page has left its screen finds no activity.
                if(msg.what == FILE_GET && isAdded()){
                    // Starts the media scan for SCAN_PATH, which the loader has just set.
                    startScan();

                    // A new adapter is built from the freshly loaded list each time rather than
                    // reusing the old one.
                    mAdapter = new Ip116sAlbumVideosAdapter(IP116sAlbumVideosFragment.this, videoslistpath, getActivity(),wmWidth);
                    gridView.setAdapter(mAdapter);

                    if (videoslistpath != null) {
                        int videosSize = videoslistpath.size();
                        // The tab label shows the clip count in brackets, for example the videos
                        // label followed by (3) for three clips, and the plain label when there
                        // are none.
                        if (videosSize > 0) {
                            IP116sAlbumFragment.album_videos.setText(getResources().getString(
                                    R.string.ip116_archive_videos)
                                    + "(" + videosSize + ")");
                        } else {
                            IP116sAlbumFragment.album_videos.setText(getResources().getString(
                                    R.string.ip116_archive_videos            ));
                        }
                    } else {
                        IP116sAlbumFragment.album_videos.setText(getResources().getString(
                                R.string.ip116_archive_videos            ));
                    }
                }
        }

    };

    /**
     * Lists the record folder on a new thread, builds a new videoslistpath from it, sorts it and
     * always posts FILE_GET at the end, even when the folder lists no names.
     */
    public void onPictureChange() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (folder != null) {
                        // File.list returns null when the path is not a readable directory; that
                        // leaves the new list empty.
                        videosallFiles = folder.list();
                        videoslistpath = new ArrayList<AlbumRecord>();
                        if ( videosallFiles != null) {
                            if (videosallFiles.length > 0) {
                                int length = videosallFiles.length;
                                if ( videosallFiles != null && length > 0) {
                                    // Walks the names from last to first; the order matters little
                                    // because the list is sorted afterwards.
                                    while (length > 0) {
                                            String fileName = videosallFiles[length - 1];
                                            // Only names containing .png and the video name prefix
                                            // count as clips; the prefix is stripped before the
                                            // length check.
                                            if (fileName.contains(".png")){
                                                if (fileName.contains(FCI.IP116Plus_VIDEO_FILE_NAME)) {
                                                    fileName = fileName.replace(FCI.IP116Plus_VIDEO_FILE_NAME, "");
                                                    // After the prefix is removed, 19 characters fit the
                                                    // layout YYYYMMDD, one separator at index 8, hhmmss
                                                    // and .png; names of any other length are skipped.
                                                    if (fileName.length() == 19) {
                                                        String mYear = fileName.substring(0, 4);
                                                        LOG.i("year:" + mYear);
                                                        String mMonth = fileName.substring(4, 6);
                                                        // A month of 04 is shown as 4; 10 stays 10.
                                                        if (mMonth.substring(0, 1).equals("0")) {
                                                            mMonth = mMonth.substring(1, 2);
                                                        }
                                                        LOG.i("month:" + mMonth);
                                                        // Get the day
                                                        String mDate = fileName.substring(6, 8);
                                                        LOG.i("date:" + mDate);
                                                        String mDay = "";
                                                        int mDateFormat;
                                                        // The date order comes from the device setting
                                                        // stored in the cache; a missing or empty value
                                                        // falls back to 0.
                                                        String dateFormat = IP116sCtrl.getCache().getDeviceTime(
                                                                deviceId);
                                                        if (dateFormat != null && dateFormat.length() > 0) {
                                                            mDateFormat = Integer.valueOf(dateFormat);
                                                        } else {
                                                            mDateFormat = 0;
                                                        }
                                                        // 0 gives year/month/day, 1 gives month/day/year,
                                                        // and 2 or any other value gives day/month/year.
                                                        switch (mDateFormat) {
                                                            case 0:
                                                                mDay = mYear + "/" + mMonth + "/" + mDate;// YYYY / MM / DD
                                                                break;
                                                            case 1:
                                                                mDay = mMonth + "/" + mDate + "/" + mYear;// MM / DD / YYYY
                                                                break;
                                                            case 2:
                                                                mDay = mDate + "/" + mMonth + "/" + mYear;// DD / MM / YYYY
                                                                break;
                                                            default:
                                                                mDay = mDate + "/" + mMonth + "/" + mYear;
                                                                break;
                                                        }
                                                        LOG.i("mDay :" + mDay);
                                                        // Index 8 is skipped, so the hours are taken from
                                                        // positions 9 and 10.
                                                        String h = fileName.substring(9, 11);
                                                        LOG.i("h :" + h);
                                                        String m = fileName.substring(11, 13);
                                                        LOG.i("m :" + m);
                                                        String s = fileName.substring(13, 15);
                                                        LOG.i("s :" + s);

                                                        String mTime = "";
                                                        // Hour 00 stays 00 and hour 09 becomes 9, so 09, 30
                                                        // and 07 give 9:30:07.
                                                        if (h.substring(0, 2).equals("00")) {
                                                            mTime = h + ":" + m + ":" + s;
                                                        } else {
                                                            if (h.substring(0, 1).equals("0")) {
                                                                h = h.substring(1, 2);
                                                            }
                                                            mTime = h + ":" + m + ":" + s;
                                                        }
                                                        LOG.e("fileName-->:" + fileName);
                                                        // The record keeps the full path of the thumbnail
                                                        // file, built from the raw listing name that still
                                                        // has its prefix.
                                                        videolistpath = FCI.getRecordPath(deviceId, videosallFiles[length - 1], IP116sCtrl.getCache().getUsername());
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
                                        length--;
                                    }

                                    LOG.e("----- " + videoslistpath.size());
                                // Sorts with AlbumRecord's own ordering, so the grid order does
                                // not depend on the listing order.
                                Collections.sort(videoslistpath);
                                // The scan path is the first name in the listing, whether or not
                                // that name is a clip.
                                SCAN_PATH = FCI.getRecordPath(deviceId, videosallFiles[0], IP116sCtrl.getCache().getUsername());
                                }
                            }
                        }
                } else {
                    // Not reached while folder keeps the value set in onCreateView, since new File
                    // never returns null.
                    videoslistpath.clear();
                }

                // FILE_GET is handled on the Handler's thread, where the views may be touched.
                Message msg = new Message();
                msg.what = FILE_GET;
                handler.sendMessage(msg);
            }
        }).start();

    }

    @Override
    public void onMediaScannerConnected() {
        try {
            // Scans only when a path is known and the file still exists, reporting the MIME type
            // in FILE_TYPE.
            if (SCAN_PATH != null) {
                if (conn != null) {
                    File file = new File(SCAN_PATH);
                    if (file.exists()) {
                        conn.scanFile(SCAN_PATH, FILE_TYPE);
                    }
                }

            }
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onDestroy() {
        // Releases a scanner connection that is still open when the fragment is destroyed.
        if (conn != null) {
            conn.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Each connection serves one scan: once it completes, the connection is closed and cleared
        // so the next startScan creates a new one.
        conn.disconnect();
        conn = null;
    }

    @Override
    public boolean onBack() {
        // Returns to the first album page through the main activity; returning true reports the
        // back press as handled here.
        IP116sAlbumFragment.index = 0;
        ((IP116sMainActivity) mContext).startFragment(0);
        return true;
    }

    /**
     * Toggles between selecting and clearing every item; isSelect true means the next tap selects
     * all, false means it clears all.
     */
    public void ActionRightText() {
        // With no clips there is nothing to select, so the text and the adapter are left alone.
        if(videoslistpath == null || videoslistpath.size() == 0){
            return;
        }
        isSelect = !isSelect;
        if(!isSelect){
            IP116sAlbumFragment.actionRightText.setText(R.string.ip116s_archive_album_deselect);
            mAdapter.selectAll();
        }else{
            IP116sAlbumFragment.actionRightText.setText(R.string.ip116s_archive_album_select);
            mAdapter.delectAll();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Turns on edit mode: swaps the edit icon for the select text, shows the close icon, clears
     * the selection and shows the checkboxes and the share-and-delete bar.
     */
    public void ActionRightImage() {
        if(videoslistpath == null || videoslistpath.size() == 0){
            return;
        }
        // When the toggle turns edit mode off, only the adapter is refreshed and the title bar is
        // left as it is.
        isEdit = !isEdit;
        if(isEdit){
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

    /**
     * The back key leaves edit mode when it is on; otherwise, or when there are no clips, it
     * leaves the page through onBack.
     */
    public void ActionBack() {
        if(videoslistpath == null || videoslistpath.size() == 0){
            onBack();
            return;
        }
        if(isEdit){
            if(mAdapter!=null){
                mAdapter.hideCheckbox();
            }
            IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.pt180_ic_left_back);
            IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            albumpicShareanddel.setVisibility(View.GONE);
            isEdit = false;
        }else{
            onBack();
        }

    }

    public void ActionCenterName() {

    }

    /**
     * Opens the system chooser to share a fixed plain-text message.
     */
    public void shareText() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my Share text.");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "\u5206\u4eab\u5230"));
    }

}
