/*
 * Binds cloud history records to list rows, one row per RowsBean in the list held by reference.
 * getView pushes the adapter's index into each bean and calls updateTime before it reads the
 * bean's day and time. It shows a date header only where the day changes, then picks the icon,
 * layout, background and unread marker from the item event code. The shared isShowCheck flag, set
 * through showCheckbox and hideCheckbox, decides whether the selection checkboxes appear.
 * Thumbnails load through the ImageLoader singleton with one shared options object.
 */
package com.prisaTec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.prisaTec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.prisaTec.bean.DB20HistoryCloudInterfaceBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends BaseAdapter{
	/**
	 * The empty list is replaced by the caller's list in the constructor and kept by reference, so
	 * changes the caller makes show on the next bind.
	 */
	private List<DB20HistoryCloudInterfaceBean.RowsBean> alarmList=new ArrayList<>();
	private Context context;
	/**
	 * Holder of the row being bound; it is reset and reassigned at the start of every getView, so
	 * it only has meaning during one call.
	 */
	private ViewHolder vh=null;	
	/**
	 * Copied into every bean, including the previous row's bean used for the day comparison,
	 * before updateTime is called on it.
	 */
	private int index=0;
	/**
	 * These values are stored as the date header's tag, marking whether the row is the first, a
	 * day-change or a plain row.
	 */
	public static final int FIRST_STICKY_VIEW =1; // 当前界面的首个StickyView
	public static final int HAS_STICKY_VIEW = 2;  // 普通的含有StickyView的item
	public static final int NONE_STICKY_VIEW = 3; // 不含有StickyView的item
	public HistoryAdapter(Context context, List<DB20HistoryCloudInterfaceBean.RowsBean> alarmList) {
		super();
		this.alarmList = alarmList;
		this.context=context;
	}
	
	/**
	 * Only stores the value; rows already on screen keep their text until they are bound again.
	 */
	public void setIndex(int index){
		this.index=index;
	}
	/**
	 * Applies the same index and updateTime to the bean at pos before reading its day, so the
	 * comparison in getView uses values prepared the same way as the current row. It changes that
	 * bean.
	 */
	private String dayAt(int pos){
		DB20HistoryCloudInterfaceBean.RowsBean b=alarmList.get(pos);
		b.setIndex(index);
		b.updateTime();
		return b.getAlarmDay();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//如果是第一项和第一步日期不同需要显示上方日期
		vh=null;
		// Inflate and look up child views only for a new row and cache them in the tag; recycled
		// rows reuse the holder. Because rows are reused, every branch below must set each view's
		// visibility and content, or the previous row's state stays.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = View.inflate(context,R.layout.db20_adapter_item_history, null);

			vh.time = (TextView) convertView.findViewById(R.id.db20_time_text);
			vh.date_rl = (RelativeLayout) convertView.findViewById(R.id.db20_date_rlt);
			vh.date_tv = (TextView) convertView.findViewById(R.id.db20_date_tv);
			vh.type_icon=(ImageView) convertView.findViewById(R.id.db20_history_icon);
			vh.hasRead=(ImageView) convertView.findViewById(R.id.db20_hasRead);
			vh.icon = (ImageView) convertView.findViewById(R.id.db20_history_photo);
			vh.videosCheckbox = (CheckBox) convertView.findViewById(R.id.videosCheckbox);
			vh.other_title=(TextView) convertView.findViewById(R.id.db20_history_other_title);
			vh.other_time=(TextView) convertView.findViewById(R.id.db20_history_other_time);
			vh.his_rl=(RelativeLayout) convertView.findViewById(R.id.db20_history_rl);
			convertView.setTag(vh);
		
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The index must be set and updateTime called before getAlarmDay and getAlarmTime are
		// read.
		DB20HistoryCloudInterfaceBean.RowsBean bean=alarmList.get(position);
		bean.setIndex(index);
		bean.updateTime();
		String time=bean.getAlarmDay();
		String min=bean.getAlarmTime();
		String item=bean.getItemEvent();
		vh.date_tv.setText(time);
		vh.time.setText(min);
		
		// Position 0 always gets a header. A later row gets one only when its day differs,
		// ignoring case, from the previous row's day. Example: days A, A, B give header, none,
		// header. The previous row's day is read after updating it with the current index.
		if(position==0){
			vh.date_rl.setVisibility(View.VISIBLE);
			vh.date_rl.setTag(FIRST_STICKY_VIEW);
		}else if(!time.equalsIgnoreCase(dayAt(position-1))){
			vh.date_rl.setVisibility(View.VISIBLE);
			vh.date_rl.setTag(HAS_STICKY_VIEW);
		}else{
			vh.date_rl.setVisibility(View.GONE);
			vh.date_rl.setTag(NONE_STICKY_VIEW );
		}
		// The bean's flag is the source of truth for selection; the checkbox only mirrors it on
		// each bind.
		vh.videosCheckbox.setChecked(bean.getFlag());
		Log.e("tag","isShowCheck = "+isShowCheck+",,,,flag = "+bean.getFlag());
		if(isShowCheck){
			vh.videosCheckbox.setVisibility(View.VISIBLE);
		}else{
			vh.videosCheckbox.setVisibility(View.GONE);
		}

		// An unchecked box gets alpha 0, so it keeps its place in the layout but is not seen.
		if(vh.videosCheckbox.isChecked()){
			vh.videosCheckbox.setAlpha(1);
		}else{
			vh.videosCheckbox.setAlpha(0);
		}
		// Reset the unread marker first; only the "35" branch can make it visible again.
		vh.hasRead.setVisibility(View.GONE);
		//通知是否被点击过,（is_answer=0未点击，=1已点击）
		int is_answer=bean.getIs_answer();
		// "A0" and "36" share one icon and the standard layout, with main time and thumbnail shown
		// and no background.
		if ("A0".equals(item) || "36".equals(item)) {
			vh.type_icon.setImageResource(R.drawable.de20_live_motion);
			vh.other_title.setVisibility(View.GONE);
			vh.other_time.setVisibility(View.GONE);
			vh.time.setVisibility(View.VISIBLE);
			vh.icon.setVisibility(View.VISIBLE);
			vh.his_rl.setBackground(null);
		}else if ("35".equals(item)) {
			vh.type_icon.setImageResource(R.drawable.de20_live_man);
			vh.other_title.setVisibility(View.GONE);
			vh.other_time.setVisibility(View.GONE);
			vh.time.setVisibility(View.VISIBLE);
			vh.icon.setVisibility(View.VISIBLE);
			vh.his_rl.setBackground(null);
			if(isShowCheck){
				if(vh.videosCheckbox.isChecked()){
					vh.hasRead.setVisibility(View.GONE);
				}else{
					if(is_answer==1){
						vh.hasRead.setVisibility(View.GONE);
					}else{
						vh.hasRead.setVisibility(View.VISIBLE);
					}
				}
			}else{
				if(is_answer==1){
					vh.hasRead.setVisibility(View.GONE);
				}else{
					vh.hasRead.setVisibility(View.VISIBLE);
				}
			}
		} else{
			// Codes "15", "16", "20" and "21" use the alternate layout: a fixed title string plus
			// the time in other_time, main time and thumbnail hidden, a red rgb(218,52,52)
			// background and no unread marker.
			if("15".equals(item)){
				vh.type_icon.setImageResource(R.drawable.de20_history_tempering);
				vh.other_time.setText(min);
				vh.other_title.setText(R.string.db20_history_title_temp);
				vh.other_title.setVisibility(View.VISIBLE);
				vh.other_time.setVisibility(View.VISIBLE);
				vh.time.setVisibility(View.GONE);
				vh.icon.setVisibility(View.GONE);
				vh.his_rl.setBackgroundColor(Color.rgb(218,52,52));
				vh.hasRead.setVisibility(View.GONE);
			}else if("16".equals(item)){
				vh.type_icon.setImageResource(R.drawable.de20_history_lowbattery);
				vh.other_time.setText(min);
				vh.other_title.setText(R.string.db20_history_title_low);
				vh.other_title.setVisibility(View.VISIBLE);
				vh.other_time.setVisibility(View.VISIBLE);
				vh.time.setVisibility(View.GONE);
				vh.icon.setVisibility(View.GONE);
				vh.his_rl.setBackgroundColor(Color.rgb(218,52,52));
				vh.hasRead.setVisibility(View.GONE);
			}else if("20".equals(item)){
				vh.type_icon.setImageResource(R.drawable.de20_history_poweroff);
				vh.other_time.setText(min);
				vh.other_title.setText(R.string.db20_itemevent_power_disconnect);
				vh.other_title.setVisibility(View.VISIBLE);
				vh.other_time.setVisibility(View.VISIBLE);
				vh.time.setVisibility(View.GONE);
				vh.icon.setVisibility(View.GONE);
				vh.his_rl.setBackgroundColor(Color.rgb(218,52,52));
				vh.hasRead.setVisibility(View.GONE);
			}else if("21".equals(item)){
				vh.type_icon.setImageResource(R.drawable.de20_history_poweron);
				vh.other_time.setText(min);
				vh.other_title.setText(R.string.db20_itemevent_power_connect);
				vh.other_title.setVisibility(View.VISIBLE);
				vh.other_time.setVisibility(View.VISIBLE);
				vh.time.setVisibility(View.GONE);
				vh.icon.setVisibility(View.GONE);
				vh.his_rl.setBackgroundColor(Color.rgb(218,52,52));
				vh.hasRead.setVisibility(View.GONE);
			}else{
				vh.type_icon.setImageDrawable(null);
				vh.other_title.setVisibility(View.GONE);
				vh.other_time.setVisibility(View.GONE);
				vh.time.setVisibility(View.VISIBLE);
				vh.icon.setVisibility(View.VISIBLE);
				vh.his_rl.setBackground(null);
			}
		}
		// A null URL sets the placeholder directly; otherwise the loader shows the same
		// placeholder while loading and on failure. The load runs even on rows whose thumbnail was
		// hidden above.
		String imgurl=bean.getImgUrl();
		if (imgurl != null) {
			ImageLoader.getInstance().displayImage(imgurl, vh.icon,options);
		}else {
			vh.icon.setImageResource(R.drawable.ip116_ic_notificon_pic);
		}
	
		return convertView;
	}
	/**
	 * Caches a row's child views in the row's tag so findViewById runs once per inflated row.
	 */
	public class ViewHolder {
		//日期 时间 图片 多选框 消息图标
		TextView date_tv,time,other_title,other_time;//时间 事件显示
		ImageView icon,type_icon,hasRead;//缩略图 已读未读
		RelativeLayout date_rl,his_rl;//布局显示
		public CheckBox videosCheckbox;
	}	
	/**
	 * Replaces the list reference without calling notifyDataSetChanged; the caller must refresh
	 * the view.
	 */
	public void update(List<DB20HistoryCloudInterfaceBean.RowsBean> alarmList){
		this.alarmList=alarmList;
	}
	private boolean isShowCheck=false;
	/**
	 * Only sets the flag; neither this nor hideCheckbox refreshes the list, so rows change when
	 * they are next bound.
	 */
	public void showCheckbox() {
		isShowCheck=true;
	}

	public void hideCheckbox() {
		isShowCheck=false;
	}
	/**
	 * Shared by all rows: same placeholder for loading and errors, RGB_565 decoding, in-sample
	 * scaling and memory caching.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.ip116_ic_notificon_pic) // 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.ip116_ic_notificon_pic) // 设置图片加载或解码过程中发生错误显示的图片
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheInMemory(true) // 是否在内存中缓存图片
			.build();
	@Override
	public int getCount() {
		return alarmList.size();
	}

	@Override
	public Object getItem(int position) {
		return alarmList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids are not stable when the list changes.
		return position;
	}

}
