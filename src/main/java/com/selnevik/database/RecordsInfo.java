/*
 * Holds one event-log record and builds its display text from app string resources. The
 * constructor reads the itemevent_list array through the MainApplication singleton, so records can
 * be created only once that instance exists. getAlarmName swaps matching text for a localized arm,
 * disarm or home label, then passes it through Aw1AlarmType, which decorates it by record type.
 * getAlarmDstTimezone adds a DST tag to the zone string.
 */
package com.selnevik.database;

import com.chuango.aw1ip116.R;
import com.selnevik.MainApplication;

public class RecordsInfo{
	
	private Long Time; // 时间;
	private String timeZone;
	private int dst;
	private int type;
	private int pid;
	private int trig_type;
	private int text_change;
	private String text; 
	private Long mAlarmTime; // 时间
	private String mAlarmTimeDay; // 时间
	private String mAlarmTimeYear; // 时间
	private String mAlarmTimeZone; // 时间
	private String mAlarmType; // 类型
	private Integer mType; // 类型
	private int a_type;
	private String mAlarmName; // 事件
	private String year;
	private String day;
	private String user;
	
	private String[] EventList;
	
	public RecordsInfo()
	{
		EventList = MainApplication.getInstance().getResources().getStringArray(R.array.itemevent_list);
	}
	public void setTimeZone(String str)
	{
		timeZone = str;
	}
	
	public String getTimeZone()
	{
		return timeZone;
	}
	public void setDst(int str)
	{
		dst = str;
	}
	
	public int getDst()
	{
		return dst;
	}
	public void setTime(Long str)
	{
		Time = str;
	}
	
	public Long getTime()
	{
		return Time;
	}
	
	public void setTrigType(int str)
	{
		trig_type = str;
	}
	
	public int getTrigType(int str)
	{
		return trig_type;
	}
	
	public void setTextChange(int str)
	{
		text_change = str;
	}
	
	public int getTextChange(int str)
	{
		return text_change;
	}
	
	public void setText(String str)
	{
		text = str;
	}
	
	public String getText()
	{
		return text;
	}
	
	public void setTyp(int str)
	{
		type = str;
	}
	
	public int getTyp()
	{
		return type;
	}
	
	public void setTimeDay(String str)
	{
		day = str;
	}
	
	public String getTimeDay()
	{
		return day;
	}
	
	public void setTimeYear(String str)
	{
		year = str;
	}
	
	public String getTimeYear()
	{
		return year;
	}
	
	public String getuser() {
		return user;
	}
	public void setuser(String user) {
		this.user = user;
	}
	
	/**
	 * Requires text to be set, since it calls text.equals; any other text passes through as-is
	 * before Aw1AlarmType.
	 */
	public String getAlarmName()
	{
		String ret = "";
		if(text.equals("arm")){
			ret = MainApplication.getInstance().getString(R.string.k1_itemevent_sysalarm);
		}else if(text.equals("disarm")){
			ret = MainApplication.getInstance().getString(R.string.k1_itemevent_sysdisarm);
		}else if(text.equals("home")){
			ret = MainApplication.getInstance().getString(R.string.k1_itemevent_syshome);
		}else {
			ret = text;
		}
		ret =Aw1AlarmType(type, a_type,ret);

		return ret;
	}
	
	public void setPid(int integer)
	{
		pid = integer;
	}
	
	public int getPid()
	{
		return pid;
	}
	
	public void setAType(int integer)
	{
		a_type = integer;
	}
	
	public int getAType()
	{
		return a_type;
	}
	
	/**
	 * For type 11, attr picks the label: an EventList entry when attr is below the array length,
	 * else one of three strings for 51 to 53, else empty. Types other than 10 and 11 blank the
	 * text, so getAlarmName returns "" for them.
	 */
	public String Aw1AlarmType(int type, int attr, String text) {

		String Event = "";// 事件消息类型

		switch (type) {

		case 11:
			Event = "";
			if(attr<EventList.length){			
				Event = EventList[attr];
			}else if(attr==51){
				Event = MainApplication.getInstance().getResources().getString(R.string.itemevent_fail);
			}else if(attr==52){
				Event = MainApplication.getInstance().getResources().getString(R.string.itemevent_user_add);
			}else if(attr==53){
				Event = MainApplication.getInstance().getResources().getString(R.string.itemevent_inter_sig_dete);
			}
		
			// Attr 11 to 14 put the label first; e.g. text "Door" with label L gives "L Door" for
			// attr 12 and "Door L" for attr 5.
			if(attr>10&&attr<15)
				text = Event+" "+text;
			else
				text = text+" "+Event;
			break;
		
		case 10:
			Event = "";
			// Type 10 adds the user only when it is set, and leaves the text unchanged otherwise.
			if(user!=null)
			{
				text =text+" "+user; 
			}
			break;
			
			default:
				Event = "";
				text = "";
				break;
		}
		return text;
	}

	public String getAlarmDstTimezone() {
		String ret = "";
		// dst 1 with timeZone "GMT+1" gives "GMT+1 DST"; zero or negative dst returns timeZone
		// alone.
		if (dst > 0) {
			ret = timeZone+" DST";
		} else {
			ret = timeZone;
		}
		return ret;
	}
}
