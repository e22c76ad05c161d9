/*
 * Binds cloud history rows (DB20HistoryCloudInterfaceBean.RowsBean) to list items that show a day
 * header, a time, a snapshot thumbnail and an optional selection checkbox. For each row, getView
 * copies the adapter's index into the bean and calls updateTime before it reads the day and time
 * strings. A day header is shown only on the first row or when the day differs from the previous
 * row's day, so rows from the same day must sit next to each other to group under one header.
 * update, setIndex, showCheckbox and hideCheckbox only change fields, and visible rows pick up the
 * change on their next bind.
 */
package com.drataLor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.module.drataLor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.drataLor.bean.DB20HistoryCloudInterfaceBean;

import java.util.ArrayList;
import java.util.List;

public class P70HistoryAdapter extends BaseAdapter {
    private List<DB20HistoryCloudInterfaceBean.RowsBean> alarmList = new ArrayList<>();
    private Context context;
    /**
     * This value is pushed into every row bean through setIndex on each bind, before the bean's
     * time strings are read.
     */
    private int index = 0;
    /**
     * The same drawable is shown while loading and on failure. RGB_565 uses two bytes per pixel,
     * IN_SAMPLE_INT decodes at a reduced integer scale, and decoded bitmaps stay in the memory
     * cache.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.ip116_ic_notificon_pic)
            .showImageOnFail(R.drawable.ip116_ic_notificon_pic)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .cacheInMemory(true)
            .build();
    /**
     * This is a field, not a local variable, so it holds the holder of the most recent getView
     * call; it is reset at the start of each call.
     */
    private ViewHolder vh = null;
    private boolean isShowCheck = false;

    public P70HistoryAdapter (Context context, List<DB20HistoryCloudInterfaceBean.RowsBean> al){
        this.alarmList = al;
        this.context = context;
    }

    @Override
    public int getCount () {
        return alarmList.size();
    }

    @Override
    public Object getItem (int position) {
        return alarmList.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }
    public void setIndex(int index)
    {
        this.index = index;
    }
    public class ViewHolder {
        RelativeLayout date_rl;
        RelativeLayout his_rl;
        ImageView icon;
        ImageView type_icon;
        ImageView hasRead;
        TextView other_title;
        TextView other_time;
        TextView date_tv;
        TextView time;
        View divider;
        public CheckBox videosCheckbox;
    }

    @Override
    public View getView (int position, View view, ViewGroup viewGroup) {
        vh = null;
        if (view == null) {
            vh = new ViewHolder();
            // Because the parent is null here, the layout parameters of the item's root element in
            // XML are not applied when it is inflated.
            view = View.inflate(context, R.layout.p70_adapter_item_history, null);
            vh.time = (TextView) view.findViewById(R.id.db20_time_text);
            vh.date_rl = (RelativeLayout) view.findViewById(R.id.db20_date_rlt);
            vh.date_tv = (TextView) view.findViewById(R.id.db20_date_tv);
            vh.divider = view.findViewById(R.id.db20_divider_v);
            vh.type_icon = (ImageView) view.findViewById(R.id.db20_history_icon);
            vh.icon = (ImageView) view.findViewById(R.id.db20_history_photo);
            vh.videosCheckbox=(CheckBox) view.findViewById(R.id.videosCheckbox);
            vh.his_rl = (RelativeLayout) view.findViewById(R.id.db20_history_rl);
            view.setTag(vh);
        } else
            vh = (ViewHolder) view.getTag();
        DB20HistoryCloudInterfaceBean.RowsBean alarm = alarmList.get(position);

        int previousIndex = position - 1;
        // The bean is given the index and updated first, and only then are its day and time
        // strings read for display.
        alarm.setIndex(index);
        alarm.updateTime();
        String today = alarm.getAlarmDay();
        String time = alarm.getAlarmTime();
        alarm.getItemEvent();

        vh.date_tv.setText(today);
        vh.time.setText(time);
        // 与上一条同一天时隐藏日期栏
        if (position != 0 && (position <= 0 || today.equalsIgnoreCase(alarmList.get(previousIndex).getAlarmDay()))) {
            vh.date_rl.setVisibility(View.GONE);
            vh.divider.setVisibility(View.GONE);

        } else {
            vh.date_rl.setVisibility(View.VISIBLE);
            vh.divider.setVisibility(View.VISIBLE);
        }


        // The checked state comes from the bean's flag on every bind, so a recycled view never
        // keeps another row's check.
        vh.videosCheckbox.setChecked(alarm.getFlag());
        if(isShowCheck){
            vh.videosCheckbox.setVisibility(View.VISIBLE);
        }else {
            vh.videosCheckbox.setVisibility(View.GONE);
        }

        // In selection mode an unchecked box is visible but fully transparent, so it still takes
        // up layout space and still receives taps.
        if(vh.videosCheckbox.isChecked()){
            vh.videosCheckbox.setAlpha(1.0f);//设置CheckBox为不透明
        }else {
            vh.videosCheckbox.setAlpha(0.0f);//设置CheckBox透明度为全透明
        }
        alarm.getIs_answer();

        String imgUrl = alarm.getImgUrl();
        // A null URL skips the loader and shows the placeholder directly.
        if (imgUrl != null) {
            ImageLoader.getInstance().displayImage(imgUrl, vh.icon, options);
        } else {
            vh.icon.setImageResource(R.drawable.ip116_ic_notificon_pic);
        }


        return view;
    }

    public void update (List<DB20HistoryCloudInterfaceBean.RowsBean> data) {
        // Only the reference is replaced; the caller must notify the adapter for the list to
        // redraw.
        alarmList = data;
    }

    public void showCheckbox(){
        isShowCheck=true;
    }
    public void hideCheckbox(){
        isShowCheck=false;
    }
}
