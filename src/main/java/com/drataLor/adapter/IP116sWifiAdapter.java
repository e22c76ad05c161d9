/*
 * Turns a list of IP116sSSIDInfoSeri entries into list rows that each show a network name, a lock
 * icon and a signal-strength icon. getView inflates a row only when no recycled view is passed in,
 * and it keeps the row's three child views in a ViewHolder stored as the view's tag. An entry
 * whose SSID is exactly "Others" is a special row: its text becomes a localized string and both
 * icons are hidden. setData only swaps the list reference, so the caller must trigger a refresh
 * for the change to show.
 */
package com.drataLor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.module.drataLor.R;
import com.drataLor.bean.IP116sSSIDInfoSeri;

import java.util.ArrayList;
import java.util.List;

/**
 * simple adapter for wifi list
 * 
 */

public class IP116sWifiAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * The constructor replaces this default with the caller's list, so the adapter reads that list
	 * directly and sees any later change made to it.
	 */
	private List<IP116sSSIDInfoSeri> wifiList = new ArrayList<IP116sSSIDInfoSeri>();
	
	
	public IP116sWifiAdapter(Context context, List<IP116sSSIDInfoSeri> wifiList){
		this.context = context;
		this.wifiList = wifiList;
	}
	
	class ViewHolder{
		
		public ViewHolder(TextView nameText, ImageView lockImage, ImageView signalImage){
			this.nameText = nameText;
			this.signalImage = signalImage;
			this.lockImage = lockImage;
		}
		
		public TextView getNameText() {
			return nameText;
		}

		public ImageView getLockImage() {
			return lockImage;
		}

		public void setLockImage(ImageView lockImage) {
			this.lockImage = lockImage;
		}

		public void setNameText(TextView nameText) {
			this.nameText = nameText;
		}
		
		public ImageView getSignalImage() {
			return signalImage;
		}

		public void setSignalImage(ImageView signalImage) {
			this.signalImage = signalImage;
		}

		TextView nameText;
		ImageView signalImage, lockImage;
	}
	
	// 更新列表
	public void setData(List<IP116sSSIDInfoSeri> wifiList)
	{
		this.wifiList = wifiList;
	}

	@Override
	public int getCount() {
		// The list must not be null; getCount and getView both dereference it without a check.
		return wifiList.size();
	}

	@Override
	public Object getItem(int position) {
		return wifiList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not follow an entry when setData reorders
		// the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.ip116s_item_ap_wifi, parent, false);
			TextView nameText = (TextView) convertView.findViewById(R.id.ip116s_wifi_name_tv);
			ImageView lockImage = (ImageView) convertView.findViewById(R.id.ip116s_wifi_lock_imagv);
			ImageView signalImage = (ImageView) convertView.findViewById(R.id.ip116s_wifi_singal_imagv);
			
			holder = new ViewHolder(nameText, lockImage, signalImage);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups in
			// the else branch.
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Every entry needs a non-null SSID, because equals is called on it below.
		String wifiName = wifiList.get(position).getWifiSsid();
		String wifiAuthMode = wifiList.get(position).getWifiAuthMode();
		int wifiSignal = wifiList.get(position).getWifiSingnal();
		holder.nameText.setText(wifiName);
		
		if(!wifiName.equals("Others")){
			// A recycled row may come from an "Others" row that hid both icons, so these lines
			// restore the icons and visibility each time.
			holder.lockImage.setBackgroundResource(R.drawable.ip116s_icon_lock);
			holder.signalImage.setBackgroundResource(R.drawable.ip116s_icon_wifi1);
			holder.signalImage.setVisibility(View.VISIBLE);
			
			// A null auth mode counts as secured, so the lock stays visible; only the exact string
			// "NONE" hides it.
			if(wifiAuthMode != null && wifiAuthMode.equals("NONE")){
				holder.lockImage.setVisibility(View.GONE);
			}else{
				holder.lockImage.setVisibility(View.VISIBLE);
			}
			
			// Signal is bucketed into three icons: 0–33 gives wifi1, 34–66 gives wifi2 and above
			// 66 gives wifi3. For example, 50 gives wifi2. A negative value matches no branch and
			// keeps the wifi1 set above.
			if(wifiSignal >=0 && wifiSignal <= 33){
				holder.signalImage.setBackgroundResource(R.drawable.ip116s_icon_wifi1);
			}else if(wifiSignal > 33 && wifiSignal <= 66){
				holder.signalImage.setBackgroundResource(R.drawable.ip116s_icon_wifi2);
			}
			else if(wifiSignal > 66){
				holder.signalImage.setBackgroundResource(R.drawable.ip116s_icon_wifi3);
			}	
		}else{
			// The raw "Others" name is replaced with a localized label, and the row shows no
			// icons.
			holder.nameText.setText(context.getString(R.string.selnevik_others));	
			holder.signalImage.setVisibility(View.GONE);
			holder.lockImage.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
}
