/*
 * Supplies a ViewPager with one zoomable PhotoView per AlbumRecord, loading each image from its
 * local file path. Taps on a photo are reported through a ClickCallback with the page position.
 */
package com.drataLor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drataLor.bean.AlbumRecord;
import com.selnevik.custom.photoview.PhotoView;
import com.selnevik.custom.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class FilePicFilePlayAdapter extends PagerAdapter {

    private ClickCallback mCallback;

    /**
     * Must be called before the user taps a photo, since the tap listener invokes mCallback
     * directly.
     */
    public void setClickCallback(ClickCallback callback){
        this.mCallback = callback;
    }

    public interface ClickCallback{
        void onClick(int pos);
    }

    private Context mContext;
    /**
     * Held by reference, so getCount and instantiateItem read the caller's list as it stands.
     */
    ArrayList<AlbumRecord> mFileList;

    public FilePicFilePlayAdapter(Context context, ArrayList<AlbumRecord> fileList){
        this.mContext = context;
        this.mFileList = fileList;
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public View instantiateItem(ViewGroup container, final int position) {
        String filePath = mFileList.get(position).getFilePath();
        PhotoView view = new PhotoView(mContext);
        ImageLoader.getInstance().displayImage("file://"+filePath, view);
        view.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                mCallback.onClick(position);
            }
        });
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager rebuild every page on notifyDataSetChanged,
        // so changes to the list appear.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }



}
