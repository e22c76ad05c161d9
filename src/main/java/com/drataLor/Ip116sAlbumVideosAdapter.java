/*
 * Feeds a grid of video thumbnails from a static list, sizing each cell to half the given width
 * and loading the image from its local path through ImageLoader. In browse mode a tap goes to the
 * fragment's imageBrower with the tapped position. In selection mode a tap toggles the position's
 * key in mSelectedImage, redraws the tint and tick, and reports the whole list through
 * checkSelectPicure. showCheckbox, selectAll, delectAll and hideCheckbox switch between these
 * modes. The flags and lists are static, so every instance shares them and they outlive any one
 * adapter.
 */
package com.drataLor;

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

import com.drataLor.bean.AlbumRecord;
import com.drataLor.fragment.IP116sAlbumVideosFragment;
import com.module.drataLor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Grid of the recorded videos (their .png thumbnails). Its own static list and selection, apart
 * from the pictures tab (Ip116sAlbumAdapter); selection holds positions as strings.
 */
public class Ip116sAlbumVideosAdapter extends BaseAdapter {
    /**
     * Static and replaced by each constructor call, so the adapter created last decides what every
     * instance shows.
     */
    public static ArrayList<AlbumRecord> filesArray = new ArrayList<AlbumRecord>();
    /**
     * Keys are positions as decimal strings ("0", "1", ...), not file paths, so a key means the
     * same video only while filesArray keeps its order.
     */
    public static List<String> mSelectedImage = new LinkedList<>();
    /**
     * isShowCheck decides whether a tap selects or opens the viewer; isSelect only decides whether
     * the mask overlay is shown.
     */
    private static boolean isShowCheck = false;
    private static boolean isSelect = false;

    private IP116sAlbumVideosFragment fragment;
    private LayoutInflater inflater;
    private int mWidth;
    /**
     * RGB_565 uses two bytes per pixel and IN_SAMPLE_INT downsamples by a whole-number factor,
     * which keeps cached thumbnails small.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .build();

    public Ip116sAlbumVideosAdapter(IP116sAlbumVideosFragment fragment, ArrayList<AlbumRecord> files, Context context, int width) {
        this.fragment = fragment;
        filesArray = files;
        inflater = LayoutInflater.from(context);
        mWidth = width;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid shows no cells.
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ip116s_item_picture_videos, parent, false);
        }
        final ImageView image = (ImageView) convertView.findViewById(R.id.album_image);
        final ImageButton select = (ImageButton) convertView.findViewById(R.id.id_item_select);
        AlbumRecord record = getItem(position);
        ((TextView) convertView.findViewById(R.id.day)).setText(record.getDay());
        ((TextView) convertView.findViewById(R.id.time)).setText(record.getTime());
        View mask = convertView.findViewById(R.id.view_2);
        mask.setAlpha(0.7f);
        mask.setVisibility(isSelect ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // Cells are square at half the width: a width of 1080 gives 540 x 540 images.
        params.width = mWidth / 2;
        params.height = mWidth / 2;
        image.setLayoutParams(params);
        ImageLoader.getInstance().displayImage("file://" + record.getFilePath(), image, options);
        // A recycled view is reset from the selection list here, so a cell never keeps the tint of
        // the row it showed before.
        showSelected(image, select, mSelectedImage.contains(String.valueOf(position)));

        // One listener serves both the tick button and the whole cell, so either tap does the same
        // thing.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isShowCheck) {
                    fragment.imageBrower(position, filesArray);
                    return;
                }
                String key = String.valueOf(position);
                // Toggle: a key already in the list is removed, otherwise it is added. remove(key)
                // takes the String overload and drops its first occurrence.
                boolean selected = !mSelectedImage.contains(key);
                if (selected) {
                    mSelectedImage.add(key);
                } else {
                    mSelectedImage.remove(key);
                }
                showSelected(image, select, selected);
                fragment.checkSelectPicure(mSelectedImage);
            }
        };
        select.setOnClickListener(click);
        convertView.findViewById(R.id.albumpic_item).setOnClickListener(click);
        return convertView;
    }

    private void showSelected(ImageView image, ImageButton select, boolean selected) {
        select.setVisibility(selected ? View.VISIBLE : View.GONE);
        if (selected) {
            image.setColorFilter(Color.parseColor("#77000000"));
        } else {
            image.setColorFilter(null);
        }
    }

    public void showCheckbox() {
        isShowCheck = true;
    }

    /**
     * Clears first, so no key is doubled, then adds "0" up to size-1; three videos give "0", "1",
     * "2".
     */
    public void selectAll() {
        isSelect = true;
        isShowCheck = true;
        mSelectedImage.clear();
        for (int i = 0; i < filesArray.size(); i++) {
            mSelectedImage.add("" + i);
        }
    }

    /**
     * Leaves isShowCheck as it is, so selection mode stays on with nothing selected.
     */
    public void delectAll() {
        isSelect = true;
        mSelectedImage.clear();
    }

    /**
     * Returns to browse mode with an empty selection and no mask.
     */
    public void hideCheckbox() {
        isSelect = false;
        isShowCheck = false;
        mSelectedImage.clear();
    }
}
