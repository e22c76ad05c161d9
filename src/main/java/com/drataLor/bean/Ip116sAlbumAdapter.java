/*
 * Shows album files (AlbumRecord) in a grid of square thumbnails with day and time captions, and
 * handles a multi-select mode. The file list, the selected positions and both mode flags are
 * static, so they are shared by every instance, and building a new adapter replaces the list for
 * all of them. In check mode, a tap toggles the tile's position in mSelectedImage and reports the
 * new list to the picture fragment. Otherwise a tap opens the viewer through whichever fragment
 * created the adapter. selectAll, delectAll and hideCheckbox only change state, and the caller
 * must refresh the grid.
 */
package com.drataLor.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.utils.Log;
import com.module.drataLor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drataLor.fragment.IP116sAlbumPictureFragment;
import com.drataLor.fragment.IP116sAlbumVideosFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 相册图片/录像列表适配器
 *
 **/
public class Ip116sAlbumAdapter extends BaseAdapter {
    private Context mContext;
    private int mWidth;
    private LayoutInflater mLayoutInflater;
    private IP116sAlbumPictureFragment AlbumPictureFragment;
    private IP116sAlbumVideosFragment AlbumVideosFragment;

    /**
     * Static, so the most recently built adapter's list is the one every instance reads.
     */
    public static ArrayList<AlbumRecord> filesArray = new ArrayList<AlbumRecord>();
    /**
     * Holds positions as decimal strings such as "3", so remove(String) takes the remove(Object)
     * overload rather than removing by index. The entries are positions, not paths, and they point
     * at whatever file sits at that index in filesArray.
     */
    public static List<String> mSelectedImage = new LinkedList<>();
    private final static Log LOG = Log.getLog();


    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    /**
     * Exactly one fragment field is set per constructor and the other stays null, which decides
     * which callbacks the click handlers run.
     */
    public Ip116sAlbumAdapter(IP116sAlbumPictureFragment fragment, ArrayList<AlbumRecord> files, Context context, int width) {
        AlbumPictureFragment = fragment;
        filesArray = files;
        mContext = context;
        mWidth = width;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public Ip116sAlbumAdapter(IP116sAlbumVideosFragment fragment, ArrayList<AlbumRecord> files, Context context, int width) {
        AlbumVideosFragment = fragment;
        filesArray = files;
        mContext = context;
        mWidth = width;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return filesArray == null ? 0 : filesArray.size();
    }

    @Override
    public AlbumRecord getItem(int position) {
        return filesArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final MyGridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyGridViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.ip116s_item_picture_videos, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
            viewHolder.day = (TextView) convertView.findViewById(R.id.day);
            viewHolder.time = (TextView) convertView.findViewById(R.id.time);
            viewHolder.view2= (View) convertView.findViewById(R.id.view_2);
            viewHolder.albumpicItem = (RelativeLayout) convertView.findViewById(R.id.albumpic_item);
            viewHolder.mSelect = (ImageButton) convertView.findViewById(R.id.id_item_select);
            // These layout params are taken from the image view once per inflated row and then
            // changed in place on every bind.
            viewHolder.params = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyGridViewHolder) convertView.getTag();
        }
        // The tick is hidden here and set again from the selection list at the end of getView.
        viewHolder.mSelect.setVisibility(View.GONE);
        final AlbumRecord filepath = getItem(position);
        final String file = filepath.getFilePath();
        viewHolder.view2.setAlpha(0.7f);//设置遮罩透明度

        String day=filepath.getDay();
        String time=filepath.getTime();
        viewHolder.day.setText(day);
        viewHolder.time.setText(time);

        // While isSelect is true, every tile shows the dimming overlay, whatever its own selection
        // state.
        if(isSelect ){
            viewHolder.view2.setVisibility(View.VISIBLE);
        }else {
            viewHolder.view2.setVisibility(View.GONE);
        }

        if (null != file) {
            // Tiles are square at half the given width; for example, a width of 720 makes each
            // thumbnail 360 by 360. When the path is null the width is not set, so it keeps its
            // previous value.
            viewHolder.params.width = (mWidth / 2);
        }
        viewHolder.params.height = mWidth / 2;
        viewHolder.imageView.setLayoutParams(viewHolder.params);
        ImageLoader.getInstance().displayImage("file://" + file, viewHolder.imageView,
                options);
        viewHolder.imageView.setColorFilter(null);

        // Listeners are attached again on each bind so that they capture this bind's position and
        // holder; a recycled row then acts on its new position.
        viewHolder.mSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowCheck) {
                    if (mSelectedImage.contains(String.valueOf(position))) {
                        mSelectedImage.remove(String.valueOf(position));
                        viewHolder.mSelect.setVisibility(View.GONE);
                        viewHolder.imageView.setColorFilter(null);
                    } else {
                        mSelectedImage.add(String.valueOf(position));
                        viewHolder.mSelect.setVisibility(View.VISIBLE);
                        viewHolder.imageView.setColorFilter(Color.parseColor("#77000000"));//设置ImageView滤镜，实现半透明
                    }
                    // Only the picture fragment is told about selection changes; a videos-fragment
                    // adapter just updates its own set.
                    if (AlbumPictureFragment != null) {
                        AlbumPictureFragment.checkSelectPicure(mSelectedImage);
                    }
                } else if (position < filesArray.size()) {
                    if(AlbumPictureFragment!= null){
                        AlbumPictureFragment.imageBrower(position, filesArray);
                    }
                    if (AlbumVideosFragment!= null){
                        AlbumVideosFragment.imageBrower(position, filesArray);
                    }
                }

            }
        });
        // The whole tile runs the same toggle-or-open logic as the tick button.
        viewHolder.albumpicItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShowCheck) {
                    if (mSelectedImage.contains(String.valueOf(position))) {
                        mSelectedImage.remove(String.valueOf(position));
                        viewHolder.mSelect.setVisibility(View.GONE);
                        viewHolder.imageView.setColorFilter(null);
                    } else {
                        mSelectedImage.add(String.valueOf(position));
                        viewHolder.mSelect.setVisibility(View.VISIBLE);
                        viewHolder.imageView.setColorFilter(Color.parseColor("#77000000"));//设置ImageView滤镜，实现半透明
                    }
                    if (AlbumPictureFragment != null) {
                        AlbumPictureFragment.checkSelectPicure(mSelectedImage);
                    }
                } else if (position < filesArray.size()) {
                    if(AlbumPictureFragment!= null){
                        AlbumPictureFragment.imageBrower(position, filesArray);
                    }
                    if (AlbumVideosFragment!= null){
                        AlbumVideosFragment.imageBrower(position, filesArray);
                    }
                }

            }
        });
        // Reapplies the tick and the dark tint from the shared selection list, because a recycled
        // holder may still show another position's state.
        if (mSelectedImage.contains(String.valueOf(position))) {
            viewHolder.mSelect.setVisibility(View.VISIBLE);
            viewHolder.imageView.setColorFilter(Color.parseColor("#77000000"));//设置ImageView滤镜，实现半透明

        } else {
            viewHolder.mSelect.setVisibility(View.GONE);
            viewHolder.imageView.setColorFilter(null);
        }

        return convertView;
    }

    /**
     * Static, so these flags are shared by all adapters and the click handlers read their current
     * values when a tap happens.
     */
    static public boolean isShowCheck = false;
    static public boolean isSelect = false;

    public void showCheckbox() {
        isShowCheck = true;
    }

    /**
     * Replaces the current selection with every index.
     */
    public void selectAll() {
        isSelect = true;
        isShowCheck = true;
        mSelectedImage.clear();
        // The selection is rebuilt as "0" up to size-1; for 3 files it becomes "0", "1" and "2".
        for (int i = 0; i < filesArray.size(); i++){
            mSelectedImage.add(""+i);
        }
    }


    public void delectAll() {//清空选中
        // isSelect stays true, so the overlay remains on every tile while no position is selected.
        isSelect = true;
        mSelectedImage.clear();
    }

    public void hideCheckbox() {
        // Leaving selection mode clears both flags and every selected position.
        isSelect = false;
        isShowCheck = false;
        mSelectedImage.clear();
    }


    static public class MyGridViewHolder {
        ImageView imageView;
        ImageButton mSelect;
        RelativeLayout albumpicItem;
        RelativeLayout.LayoutParams params;
        TextView day;
        TextView time;
        View  view2;
    }

}
