/*
 * Lists local picture records grouped by day, using the picture item layout, with a header row
 * before each day. The constructor copies the records into list and repeats the first record of
 * each day, so that copy can act as the header. getView shows a row as a header when it is first
 * or its day differs from the row before, using an inline null-aware, case-insensitive comparison.
 * Touches on header and content are passed to an optional OnSwipeTouchListener. The isShowCheck
 * flag and each record's flag set the checkbox and highlight, and updataView sets a bitmap on a
 * row that is on screen.
 */
package com.prisaTec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.prisaTec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.prisaTec.bean.AlbumRecord;
import com.view.SwipeMenu.SwipeMenuListView;

import java.util.ArrayList;

public class MyPictureAdapter extends BaseAdapter {
	/**
	 * Expanded list used for count, items and binding; adapter positions refer to it.
	 */
	private ArrayList<AlbumRecord> list = new ArrayList<AlbumRecord>();
	/**
	 * Records as passed to the constructor, read only while building list.
	 */
	private ArrayList<AlbumRecord> list_current=new ArrayList<AlbumRecord>();
	private LayoutInflater inflater = null;
	private Context context;
	private OnSwipeTouchListener onSwipeTouchListener;
	/**
	 * Header rows call onTitleTouch and content rows call onContentTouch; handlers return false so
	 * the list still receives the touch.
	 */
	public interface OnSwipeTouchListener{
		public void onTitleTouch();
		public void onContentTouch();
	}
	public MyPictureAdapter(ArrayList<AlbumRecord> onlineHistoryPlayRecord, Context context) {
		this.context = context;
		this.list_current = onlineHistoryPlayRecord;
		getNewList();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Example: days A, A, B produce A1, A1, A2, B1, B1, and getView later treats positions 0 and 3
	 * as headers. Empty input gives an empty list.
	 */
	private void getNewList(){
		for(int i=0;i<list_current.size();i++){
			String day=list_current.get(i).getDay();
		    if (i == 0) {
		    	list.add(list_current.get(i));        // 添加该时间相关的标题项
			} else if (i > 0 && !(day == null ? list_current.get(i-1).getDay() == null : day.equalsIgnoreCase(list_current.get(i-1).getDay()))) {
		    	list.add(list_current.get(i));  // 添加该时间相关的标题item
			}
			list.add(list_current.get(i));     // 添加 列表item
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// New rows are inflated and their views cached in the tag; recycled rows read the holder
		// back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.db20_fragment_picture_item, null);

			holder.day = (TextView) convertView.findViewById(R.id.db20_date_tv);
			holder.time = (TextView) convertView.findViewById(R.id.time_text);
			holder.recordIcon = (ImageView) convertView.findViewById(R.id.record_icon);
			holder.videosCheckbox = (CheckBox) convertView.findViewById(R.id.videosCheckbox);
			holder.divider=convertView.findViewById(R.id.db20_divider_v);
			holder.date_rl = (RelativeLayout) convertView.findViewById(R.id.db20_date_rlt);
			holder.content_rl= (RelativeLayout) convertView.findViewById(R.id.db20_content_rl);
			holder.back_view=(View) convertView.findViewById(R.id.select_background_view);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 显示时间
		String m_day = list.get(position).getDay();
		String m_time = list.get(position).getTime();
		// Null strings become empty text so recycled rows lose their old day and time.
		if (m_day != null) {
			holder.day.setText(m_day);
		}else{
			holder.day.setText("");
		}
		//REMARK 判断要显示分割的日期
		if(position==0||(position>0 && !(m_day == null ? list.get(position-1).getDay() == null : m_day.equalsIgnoreCase(list.get(position-1).getDay())))){
			holder.date_rl.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.GONE);
			holder.content_rl.setVisibility(View.GONE);
			//REMARK 触摸日期标题时通知监听器
			holder.date_rl.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if((onSwipeTouchListener!=null)){
						onSwipeTouchListener.onTitleTouch();
					}
					return false;
				}
			});
		}else{
			holder.date_rl.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.content_rl.setVisibility(View.VISIBLE);
			//REMARK 触摸内容区域时通知监听器
			holder.content_rl.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if((onSwipeTouchListener!=null)){
						onSwipeTouchListener.onContentTouch();
					}
					return false;
				}
			});
		}
		if (m_time != null) {
			holder.time.setText(m_time);
		}else{
			holder.time.setText("");
		}

		// Outside check mode the highlight is hidden too, even for flagged records.
		if(isShowCheck){
			holder.videosCheckbox.setVisibility(View.VISIBLE);
		}else{
			holder.videosCheckbox.setVisibility(View.GONE);
			holder.back_view.setVisibility(View.GONE);
		}	
		// The file path is given to the loader as a file URI; nothing is loaded when it is null.
		String filePath=list.get(position).getFilePath();	
		if(filePath!=null){
			ImageLoader.getInstance().displayImage("file://" + filePath, holder.recordIcon, options);
		}

		// Highlight appears only for a checked record in check mode; unchecked boxes are made
		// transparent.
		holder.videosCheckbox.setChecked(list.get(position).getFlag());
		if(holder.videosCheckbox.isChecked()){
			holder.videosCheckbox.setAlpha(1);
			if(isShowCheck){
				holder.back_view.setVisibility(View.VISIBLE);
			}else{
				holder.back_view.setVisibility(View.GONE);
			}
		}else{
			holder.videosCheckbox.setAlpha(0);
			holder.back_view.setVisibility(View.GONE);
		}
		return convertView;
	}
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ip116_ic_notificon_pic) // 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.ip116_ic_notificon_pic) // 设置图片加载或解码过程中发生错误显示的图片
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true) // 是否在内存中缓存图片
			.build();
	private boolean isShowCheck=false;
	/**
	 * Sets the flag without a refresh, unlike hideCheckbox, which also notifies the list.
	 */
	public void showCheckbox() {
		isShowCheck=true;
	}

	public void hideCheckbox() {
		isShowCheck=false;
		notifyDataSetChanged();
	}

	/**
	 * Child index is position minus the first visible position, e.g. 7 minus 5 gives child 2; rows
	 * off screen are skipped.
	 */
	public void updataView(int position, SwipeMenuListView listView, Bitmap bitmap) {
		// 得到第一个可显示控件的位置，
		int visiblePosition = listView.getFirstVisiblePosition();
		// 只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
		if (position >= visiblePosition
				&& position <= listView.getLastVisiblePosition()) {
						
			// 得到要更新的item的view
			View view = listView.getChildAt(position - visiblePosition);
			
			ViewHolder mholder = (ViewHolder) view.getTag();
			
			mholder.recordIcon.setImageBitmap(bitmap);
			
		}
	}

	public final class ViewHolder {
		public TextView day,time;
		public ImageView recordIcon;
		public CheckBox videosCheckbox;
		RelativeLayout date_rl,content_rl;
		public View back_view;
		View divider;
	}


	//-------------------------------------切换到ListView------------------------------------//
	public void updataView(int position, ListView listView, Bitmap bitmap) {
		// 得到第一个可显示控件的位置，
		int visiblePosition = listView.getFirstVisiblePosition();
		// 只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
		if (position >= visiblePosition
				&& position <= listView.getLastVisiblePosition()) {
			// 得到要更新的item的view
			View view = listView.getChildAt(position - visiblePosition);
			ViewHolder mholder = (ViewHolder) view.getTag();
			mholder.recordIcon.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Shows the given list directly, without the per-day header copies getNewList adds.
	 */
	public void updateMyAdapterData(ArrayList<AlbumRecord> list){
		this.list=list;
		notifyDataSetChanged();
	}

	/**
	 * May be null, since both touch handlers check before calling.
	 */
	public void setOnSwipeTouchListener(
			OnSwipeTouchListener onSwipeTouchListener) {
		this.onSwipeTouchListener = onSwipeTouchListener;
	}
}
