/*
 * Shows the current device's snapshot pictures in a grid, with an edit mode for selecting, sharing
 * and deleting them. onResume calls onPictureChange, which lists the snapshot folder and parses
 * matching file names into AlbumRecord entries on a worker thread. It then posts FILE_GET to
 * handler, which builds a new adapter, updates the picture count label and starts a media scan.
 * Selection is read from the static Ip116sAlbumAdapter.mSelectedImage, whose entries are index
 * strings into Ip116sAlbumAdapter.filesArray. The isEdit and isSelect flags drive the static
 * action bar views of IP116sAlbumFragment, and onStop, hideActionTitle, ActionBack and the delete
 * confirmation each switch edit mode back off.
 */
package com.drataLor.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.drataLor.activity.IP116sMainActivity;
import com.drataLor.activity.ImagePagerActivity;
import com.drataLor.bean.AlbumRecord;
import com.drataLor.bean.Ip116sAlbumAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * IP116s 相册图片
 */

public class IP116sAlbumPictureFragment extends IP116sBaseFragment implements MediaScannerConnection.MediaScannerConnectionClient {

    private static final Log LOG = Log.getLog();
    /**
     * MIME type passed to scanFile for the single file scanned after each reload.
     */
    private static final String FILE_TYPE = "image/*";

    private View rootView;
    private MediaScannerConnection conn;
    /**
     * Overwritten on the worker thread for every accepted file, so after a reload it holds the
     * path of the last record built.
     */
    private String snapshotPath;
    /**
     * Message code posted by onPictureChange and handled only by handler.
     */
    protected static final int FILE_GET = 3;

    /**
     * Records currently shown in the grid. handler replaces the whole list on each reload, and the
     * action methods do nothing (or just go back) while it is null or empty.
     */
    private ArrayList<AlbumRecord> listpath = new ArrayList<AlbumRecord>();
    private GridView gridView;
    private String[] allFiles;
    /**
     * Set by the worker thread from the first name that folder.list() returned, and read by
     * onMediaScannerConnected.
     */
    private String SCAN_PATH;
    /**
     * Snapshot directory for this device and user. onPictureChange returns early while it is null,
     * so nothing loads before onCreateView has run.
     */
    private File folder;
    private RelativeLayout albumpicShareanddel;
    private ImageButton share_btn;
    private String deviceId;
    private Ip116sAlbumAdapter mAdapter;
    /**
     * True while the grid shows checkboxes and the share/delete bar is visible.
     */
    private boolean isEdit = false;
    private FragmentManager fragmentManager;
    /**
     * Display width in pixels, handed to every new adapter.
     */
    private int wmWidth;
    /**
     * True means the next ActionRightText call selects all; false means it deselects all.
     */
    private boolean isSelect = true;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.ip116s_frag_picture_videos, null);
        fragmentManager = getActivity().getSupportFragmentManager();
        initView();
        // deviceId must be read before folder is built, because the folder path depends on it.
        deviceId = getCache().getIP116Gid();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wmWidth = wm.getDefaultDisplay().getWidth();
        // An empty file name makes FCI.getSnapshotPath return the folder path rather than a file
        // path; the same call with a real name builds each record's path.
        folder = new File(FCI.getSnapshotPath(deviceId,"",IP116sCtrl.getCache().getUsername()));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so files added or removed while the page was
        // hidden show up.
        if (folder != null) {
            onPictureChange();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The delete button opens a confirmation dialog; the share button shares the selected
        // pictures directly.
        if (id == R.id.del_btn2) {
            delVideo();
        } else if (id == R.id.share_btn) {
            List<String> mSelectedImages = Ip116sAlbumAdapter.mSelectedImage;
            // With nothing selected, sharing does nothing.
            if(mSelectedImages == null || mSelectedImages.size() == 0){
                return;
            }
            ArrayList<AlbumRecord> imageUrls = Ip116sAlbumAdapter.filesArray;
            List<String> mImagesPaths = new ArrayList<>();
            int length = imageUrls.size();
            for(int i=0;i < mSelectedImages.size();i++){
                // Each selected entry is a decimal string index into filesArray.
                int mImage = Integer.valueOf(mSelectedImages.get(i));
                // If filesArray holds exactly one record, the first selected index is shared as a
                // single image and the method returns, so shareMultipleImage never receives a
                // one-item list in that case.
                if(length == 1){
                    String path = imageUrls.get(mImage).getFilePath();
                    shareSingleImage(path,SHARE_TYPE_IMG);
                    return;
                }
                // Indices at or beyond the record count are skipped, so a stale selection cannot
                // read past the end of filesArray.
                if(mImage < length){
                    String path = imageUrls.get(mImage).getFilePath();
                    mImagesPaths.add(path);
                }

            }
            shareMultipleImage(mImagesPaths,SHARE_TYPE_IMG);
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen drops edit mode, so the page comes back with the normal action bar
        // and no checkboxes.
        albumpicShareanddel.setVisibility(View.GONE);
        if(isEdit){
        if(mAdapter != null){
            mAdapter.hideCheckbox();
        }
        IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
        IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
        IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.pt180_ic_left_back);
        IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            isEdit = false;
        }
        // Pending FILE_GET messages are discarded so no rebuild runs while stopped; a load still
        // running on the worker thread can still post one later.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @SuppressLint("ResourceAsColor")
    private void delVideo() {
        // Returns without a dialog when there are no records or nothing is selected.
        if(listpath == null || listpath.size() == 0){
            return;
        }
        List<String> mSelectedImages = Ip116sAlbumAdapter.mSelectedImage;
        if(mSelectedImages == null || mSelectedImages.size() == 0){
            return;
        }
        // The dialog is shown before its window is sized and filled, and the full-width layout is
        // applied to that window.
        final Dialog dialog = new Dialog(getActivity(),R.style.dialog);
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.pt180_dialog_custom);
        RelativeLayout background = (RelativeLayout) dialog.findViewById(R.id.dialog_background);

        final TextView remind_text = (TextView) dialog.findViewById(R.id.remind_text);
        final TextView content_text = (TextView) dialog.findViewById(R.id.content_text);
        // Exactly one selected picture gets the single-picture wording; any larger selection gets
        // the plural text.
        if(mSelectedImages.size() == 1){
            content_text.setText(R.string.ip116s_archive_album_delete3);
        }else{
            content_text.setText(R.string.ip116s_archive_album_delete_select_pictures);
        }
        remind_text.setText(R.string.selnevik_note);
        final Button btn_cancel = (Button) dialog.findViewById(R.id.custom_dialog_cancel);
        final Button btn_confirm = (Button) dialog.findViewById(R.id.custom_dialog_ok);
        background.setBackgroundDrawable(getResources().getDrawable(R.drawable.pt180_replay_dialog));
        btn_confirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_prev_bg));
        btn_confirm.setTextColor(getResources().getColor(R.color.color_a0a0a0));
        btn_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.aw1_selector_btn_next_bg));
        btn_cancel.setTextColor(getResources().getColor(R.color.color_FFFFFFFF));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is read again when confirm is pressed, so any change made while
                // the dialog was open is what gets deleted.
                List<String> mSelectedImages = Ip116sAlbumAdapter.mSelectedImage;
                IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
                IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.pt180_ic_left_back);
                IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
                albumpicShareanddel.setVisibility(View.GONE);
                IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
                ArrayList<AlbumRecord> info2 = Ip116sAlbumAdapter.filesArray;
                int length = info2.size();
                for(int i=0;i < mSelectedImages.size();i++){
                int delfiles = Integer.valueOf(mSelectedImages.get(i));
                // Indices beyond the current record count are skipped rather than deleted.
                if(delfiles < length){
                String files =  info2.get(delfiles).getFilePath();
                // Files are deleted one by one on the main thread before the list is reloaded.
                FCI.deleteFile(new File(files));
                    }
            }
                // The list is reloaded from disk after deleting. If the folder ends up empty, an
                // empty list is posted (see onPictureChange).
                onPictureChange();
                // FILE_GET is handled only after this listener returns, so these calls act on the
                // old adapter until handler swaps in the new one.
                mAdapter.hideCheckbox();
                mAdapter.notifyDataSetChanged();
                isEdit = false;
                dialog.dismiss();
            }
        });

    }
    @Override
    public void hideActionTitle() {
        // Same edit-mode reset as onStop, but pending handler messages are kept.
        albumpicShareanddel.setVisibility(View.GONE);
        if(isEdit){
        if(mAdapter != null){
            mAdapter.hideCheckbox();
        }
        IP116sAlbumFragment.actionRightText.setVisibility(View.GONE);
        IP116sAlbumFragment.actionRight_imgb.setVisibility(View.VISIBLE);
        IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.pt180_ic_left_back);
        IP116sAlbumFragment.actionRight_imgb.setImageResource(R.drawable.ip116s_ic_edit);
            isEdit = false;
        }
    }
    /**
     * Opens a share chooser for a fixed text line; nothing in this class calls it.
     */
    public void shareText() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,"This is my Share text.");
        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享到"));
    }

    /**
     * Keeps the select/deselect label in step with a selection made by tapping items; for example,
     * with 5 items shown and 5 selected, isSelect becomes false, so the next ActionRightText call
     * deselects all.
     */
    public void checkSelectPicure(List<String> selectedImage){
        if(selectedImage != null && mAdapter != null){
            int allFileSize = selectedImage.size();
            int diaplayFileSize = mAdapter.getCount();
            if(allFileSize == diaplayFileSize){
                isSelect = false;
                IP116sAlbumFragment.actionRightText.setText(R.string.ip116s_archive_album_deselect);
            }else{
                isSelect = true;
                IP116sAlbumFragment.actionRightText.setText(R.string.ip116s_archive_album_select);
            }
        }
    }

    private void initView() {
        gridView = (GridView) rootView.findViewById(R.id.gridView);
        // The share/delete bar starts hidden and is shown only by ActionRightImage when edit mode
        // turns on.
        albumpicShareanddel = (RelativeLayout) rootView.findViewById(R.id.albumpic_shareanddel);
        albumpicShareanddel.setVisibility(View.GONE);
        albumpicShareanddel.setAlpha(0.6f);
        // The fragment itself is the click listener for both bar buttons; onClick tells them apart
        // by view id.
        ImageButton del_btn = (ImageButton) rootView.findViewById(R.id.del_btn2);
        del_btn.setColorFilter(getResources().getColor(R.color.color_dcdcdc));
        del_btn.setOnClickListener(this);
        share_btn = (ImageButton) rootView.findViewById(R.id.share_btn);
        share_btn.setOnClickListener(this);
        if(appConfig.APP_PACKAGT_NAME == 3){
            albumpicShareanddel.setBackgroundColor(getResources().getColor(R.color.ip116_setting));
        }
    }

    /**
     * Opens the full-screen pager on the whole record list, starting at the tapped position, with
     * request code 1001.
     */
    public void imageBrower(int position, ArrayList<AlbumRecord> urls) {
        Intent intent = new Intent(getActivity(), ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        startActivityForResult(intent, 1001);
    }


    private void startScan() {
        // Any previous connection is closed before a new one is made, so only one scanner
        // connection is held at a time.
        if (conn != null) {
            conn.disconnect();
        }
        conn = new MediaScannerConnection(getActivity(), this);
        // connect() is asynchronous; the scan request is sent from onMediaScannerConnected once
        // the connection is up.
        conn.connect();
    }

    /**
     * Reloads the snapshot folder on a worker thread and posts FILE_GET so the grid is rebuilt on
     * the main thread. When the folder is empty or cannot be listed, an empty list is posted, so
     * the grid and the count are cleared.
     */
    public void onPictureChange() {
        // Without a folder there is nothing to list and no message is posted.
        if (folder == null) {
            return;
        }
        // The directory is listed on the calling thread, and only the parsing runs on the worker
        // thread.
        allFiles = folder.list();
        if(allFiles == null || allFiles.length <= 0){
            Message message = new Message();
            message.what = FILE_GET;
            message.obj = new ArrayList<AlbumRecord>();
            handler.sendMessage(message);
            return;
        }
        // The worker reads this final copy, so a later call that reassigns allFiles does not
        // change the names it walks.
        final String[] files = allFiles;
        new Thread(new Runnable() {
            public void run() {
               // A new list is built locally rather than clearing the field, so the adapter keeps
               // its old list until FILE_GET arrives.
               ArrayList<AlbumRecord> listpath = new ArrayList<AlbumRecord>();
               String[] allFiles = files;
               if (allFiles != null && allFiles.length > 0) {
                // Walks the listed names from last to first; the final order comes from the sort
                // below.
                for (int i = allFiles.length; i > 0; i--) {
                    String name = allFiles[i - 1]; // file name
                    // Only names that contain both ".png" and the FCI picture prefix are kept.
                    if(!name.contains(".png") || !name.contains(FCI.IP116Plus_PIC_FILE_NAME))
                        continue;

                    String time = name.replace(FCI.IP116Plus_PIC_FILE_NAME,"");
                    int timeLen = time.length();
                    // After the prefix is removed, the rest must be exactly 19 characters: 8 date
                    // digits, one separator, 6 time digits and ".png". Substrings 0-4, 4-6 and 6-8
                    // give year, month and day, and 9-11, 11-13 and 13-15 give hour, minute and
                    // second.
                    if(timeLen != 19)
                        continue;
                    AlbumRecord record = new AlbumRecord();
                    String year = time.substring(0, 4);
                    LOG.i("year:" + year);
                    String month = time.substring(4, 6);
                    // A leading zero is dropped from the month, so "07" becomes "7"; the day keeps
                    // its zero.
                    if (month.substring(0, 1).equals("0")) {
                        month = month.substring(1, 2);
                    }
                    LOG.i("month:" + month);
                    String date = time.substring(6, 8);
                    LOG.i("date:" + date);

                    String deviceTimeFormat = IP116sCtrl.getCache().getDeviceTime(deviceId);
                    int formatType = 0;
                    // A null or empty setting falls back to format 0 (year/month/day).
                    if(deviceTimeFormat != null && deviceTimeFormat.length() > 0){
                        formatType = Integer.valueOf(deviceTimeFormat);
                    }
                    /**获取时间格式
                     * 0：yyyy/MM/dd,
                     * 1：MM/dd/yyyy,
                     * 2 及其他：dd/MM/yyyy
                     */
                    String mDay = "";
                    switch (formatType){
                        case 0:
                            mDay = year+"/"+month+"/"+date;
                            break;
                        case 1:
                            mDay = month+"/"+date+"/"+year;
                            break;
                        case 2:
                            mDay = date+"/"+month+"/"+year;
                            break;
                        default:
                            mDay = date+"/"+month+"/"+year;
                            break;
                    }
                    LOG.i("mDay :"+mDay);
                    String h = time.substring(9, 11);
                    LOG.i("h :"+h);
                    String m = time.substring(11, 13);
                    LOG.i("m :"+m);
                    String s = time.substring(13, 15);
                    LOG.i("s :"+s);
                    String mTime = h+":"+m+":"+s;
                    // An hour of "00" is kept as is, while any other hour loses one leading zero,
                    // so "09" becomes "9" and "12" is unchanged. Minutes and seconds always keep
                    // two digits.
                    if (h.substring(0, 2).equals("00")) {
                        mTime = h+":"+m+":"+s;
                    }else{
                        if (h.substring(0, 1).equals("0")) {
                            h = h.substring(1, 2);
                            mTime = h+":"+m+":"+s;
                        }
                    }
                    LOG.i("mTime:"+mTime);

                    snapshotPath = FCI.getSnapshotPath(deviceId,name,IP116sCtrl.getCache().getUsername());
                    record.setFilePath(snapshotPath);
                    record.setFileName(name);
                    record.setDay(mDay);
                    record.setTime(mTime);
                    record.setFlag(false);
                    listpath.add(record);

                }
                // The order comes from AlbumRecord's own ordering, not from the listing order.
                Collections.sort(listpath);
                // SCAN_PATH is built from the first listed name even if that name failed the
                // filters above.
                SCAN_PATH = FCI.getSnapshotPath(deviceId,allFiles[0],IP116sCtrl.getCache().getUsername());
               }
                Message message = new Message();
                message.what = FILE_GET;
                // The list is posted even when no file passed the filters, so the grid is cleared
                // in that case as well.
                message.obj = listpath;
                handler.sendMessage(message);
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == FILE_GET) {
                // The new list is stored before the isAdded check, so the action methods see it
                // even when no adapter is built for it.
                listpath = (ArrayList<AlbumRecord>) msg.obj;
                // A load that ends after the page has left its screen finds no activity.
                if (!isAdded()) {
                    return;
                }
                // Each reload starts a new scan of SCAN_PATH.
                startScan();
                // A new adapter is built for every reload rather than the old one being refreshed.
                mAdapter = new Ip116sAlbumAdapter(IP116sAlbumPictureFragment.this,listpath, getActivity(),wmWidth);
                gridView.setAdapter(mAdapter);
                int size = listpath.size();
                // A non-empty list appends its count to the label; for example, 12 records give
                // the label text followed by "(12)".
                if(size > 0){
                    IP116sAlbumFragment.album_pictures.setText(getResources().getString(R.string.ip116_archive_pictures)+"("+size+")");
                }else{
                    IP116sAlbumFragment.album_pictures.setText(getResources().getString(R.string.ip116_archive_pictures));
                }

            }

        }

    };

    @Override
    public void onMediaScannerConnected() {
        try {
            // No scan is requested until a reload has set SCAN_PATH, or if the connection was
            // already cleared.
            if (SCAN_PATH == null) {
                return;
            }
            if (conn == null) {
                return;
            }
            File file = new File(SCAN_PATH);
            // Only a file that still exists is scanned, so a path whose file was deleted is
            // skipped.
            if (file.exists()) {
            conn.scanFile(SCAN_PATH, FILE_TYPE);
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public void onDestroy() {
        // Closes any scanner connection still open when the fragment is destroyed.
        if (conn != null) {
            conn.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The connection is closed and cleared after the single scan, so the next startScan
        // creates a fresh one.
        conn.disconnect();
        conn = null;
    }

    public void ActionRightText(){
        // Select-all does nothing when there are no pictures.
        if(listpath == null || listpath.size() == 0){
            return;
        }
        // Flipping isSelect to false selects every item and shows the deselect label; flipping it
        // to true clears the selection.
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

    public void ActionRightImage(){
        // Edit mode cannot be entered when there are no pictures.
        if(listpath == null || listpath.size() == 0){
            return;
        }
        isEdit = !isEdit;
        // Entering edit mode clears any old selection, shows the checkboxes and the share/delete
        // bar, and swaps the back icon for a close icon. When the toggle turns edit mode off, only
        // notifyDataSetChanged runs here.
        if(isEdit){
            IP116sAlbumFragment.actionRightText.setVisibility(View.VISIBLE);
            mAdapter.delectAll();
            IP116sAlbumFragment.actionRightText.setText(R.string.ip116s_archive_album_select);
            IP116sAlbumFragment.actionRight_imgb.setVisibility(View.GONE);
            IP116sAlbumFragment.actionBack_imgb.setImageResource(R.drawable.ip116_nav_icon_x);
            mAdapter.showCheckbox();
            albumpicShareanddel.setVisibility(View.VISIBLE);
        }
        mAdapter.notifyDataSetChanged();

    }



public void ActionBack(){
    // With no pictures, back always leaves the page.
    if(listpath == null || listpath.size() == 0){
        onBack();
        return;
    }
    // In edit mode, back leaves edit mode and restores the action bar instead of leaving the page.
    if(isEdit){
        if(mAdapter != null){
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
    public void ActionCenterName(){

    }
    @Override
    public  boolean onBack() {
        // Resets the parent album's index to 0 and asks the main activity to show fragment 0, then
        // hides any visible checkboxes. It always reports the back press as handled.
        IP116sAlbumFragment.index = 0;
        ((IP116sMainActivity) mContext).startFragment(0);
        if(mAdapter != null){
            mAdapter.hideCheckbox();
        }

        return true;
    }

}
