/*
 * Holds one history record's fields, as set by the caller, and builds its display text from them.
 * The constructor loads the event template array once. getAlarmName then turns the raw text arm,
 * disarm or home into localized words and passes it, with the type and a_type, to Aw1AlarmType,
 * which fills a template's "%@". So setText, setTyp and setAType must be called before
 * getAlarmName, and setuser too for type 10 records.
 */
package com.norreria;

import android.content.Context;

import com.base.utils.StringUtils;
import com.module.aw1s.R;

public class RecordsInfo {
    private String[] EventList = null;
    private final Context context;
    public RecordsInfo(Context context) {
        this.context = context;
        // The positions in this array are a_type values: Aw1AlarmType uses a_type directly as the
        // template's index.
        EventList = context.getResources().getStringArray(R.array.itemevent_list);
    }
    /**
     * 时区
     * */
    private   String   timeZone;
    private  int  dst;
    private  int  a_type;
    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }
    public String getTimeZone() {
        return timeZone;
    }
    public void setDst(int dst) {
        this.dst = dst;
    }
    public int getDst() {
        return dst;
    }
    /**
     * 警报时间
     */
    private Long Time;
    public void setTime(Long Time) {
        this.Time = Time;
    }
    public Long getTime() {
        return Time;
    }
    /**
     * 警报类型
     */
    private int trig_type;
    public void setTrigType(int trig_type) {
        this.trig_type = trig_type;
    }
    /**
     * The argument is ignored and the stored value is returned; getTextChange below works the same
     * way.
     */
    public int getTrigType(int trig_type) {
        return this.trig_type;
    }
    private int text_change;
    public void setTextChange(int text_change) {
        this.text_change = text_change;
    }
    public int getTextChange(int text_change) {
        return this.text_change;
    }
    private String text;
    public void setText(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }
    private int type;
    public void setTyp(int type) {
        this.type = type;
    }
    public int getTyp() {
        return type;
    }
    /**
     * 用户
     */

    private String user;
    /**
     * 时间
     *  */
    private String day;
    private String year;
    public void setTimeDay(String day) {
        this.day = day;
    }
    public String getTimeDay() {
        return day;
    }
    public void setTimeYear(String year) {
        this.year = year;
    }
    public String getTimeYear() {
        return year;
    }

    public String getuser() {
        return user;
    }
    public void setuser(String user) {
        this.user = user;
    }
    private String mAlarmName;

    private Long mAlarmTime;
    private String mAlarmType;
    private Integer mType;
    private String mAlarmTimeDay;

    private String mAlarmTimeYear;
    private String mAlarmTimeZone;
    private int pid;

    /**
     * Alarm MSG
     */
    public String getAlarmName() {
        String alarm = "";

        // text must already be set, because equals is called on it; any value other than the three
        // keywords passes through unchanged.
        if (text.equals("arm"))
            alarm = context.getString(R.string.itemevent_sysalarm);
        else if (text.equals("disarm"))
            alarm = context.getString(R.string.itemevent_sysdisarm);
        else if (text.equals("home"))
            alarm = context.getString(R.string.itemevent_syshome);
        else
            alarm = text;

        return Aw1AlarmType(type, a_type, alarm);
    }

    public void setPid(int pid) {
        this.pid = pid;
    }
    public int getPid() {
        return pid;
    }
    public void setAType(int a_type) {
        this.a_type = a_type;
    }
    public int getAType() {
        return a_type;
    }

    public String Aw1AlarmType(int typ, int a_type, String alarm){
        String str = "";
        // For type 11, the template comes from EventList when a_type falls inside it, otherwise
        // from the fixed strings for 51, 52 and 53; any other a_type leaves an empty template.
        if(typ == 11){
            String event = "";
            if(a_type < EventList.length){
                event = EventList[a_type];
            }else if(a_type == 51){
                event = context.getResources().getString(R.string.itemevent_fail);
            }else if(a_type == 52){
                event = context.getResources().getString(R.string.itemevent_user_add);
            }else if(a_type == 53){
                event = context.getResources().getString(R.string.itemevent_inter_sig_dete);
            }
            // If the alarm contains "AutoTimer", that word is removed and the rest is used as the
            // device name in one of three auto texts, for a_type 12, 13 or 14. For example,
            // "AutoTimerFront" with a_type 13 puts "Front" into aw1_h_arm_auto; any other a_type
            // gives an empty result.
            if (alarm != null && alarm.contains("AutoTimer")) {
                String deviceName = StringUtils.StringReplaceAll(alarm, "AutoTimer", "");
                if (a_type == 12) {//disable
                    String disable = context.getString(R.string.aw1_h_disarm_auto);
                    str = StringUtils.StringReplaceAll(disable, "%@", deviceName);
                } else if (a_type == 13) {//enable
                    String enable = context.getString(R.string.aw1_h_arm_auto);
                    str = StringUtils.StringReplaceAll(enable, "%@", deviceName);
                } else if (a_type == 14) {
                    String home = context.getString(R.string.aw1_h_home_auto);
                    str = StringUtils.StringReplaceAll(home, "%@", deviceName);

                }
            } else {
                str = StringUtils.StringReplaceAll(event, "%@", alarm);
            }
        }else if(typ == 10){

            // For type 10, the alarm text is itself the template, and the user name fills its
            // "%@", or an empty string when no user was set; any type other than 10 or 11 gives an
            // empty result.
            if (user != null) {
                str = StringUtils.StringReplaceAll(alarm, "%@", user);
            }else{
                str = StringUtils.StringReplaceAll(alarm, "%@", "");
            }
        }

        // This runs on every type's result and replaces the literal "Remote Control" with the
        // localized accessory-control string.
        if(str != null && str.contains("Remote Control")){
            str = StringUtils.StringReplaceAll(str, "Remote Control",
                    context.getString(R.string.aw1_set_accessory_control));
        }

        return str;
    }
    public String getAlarmDstTimezone() {

        // Only a dst above zero adds " DST", so "GMT+8" becomes "GMT+8 DST"; a null timeZone gives
        // "null DST" in that case and null otherwise.
        return dst > 0 ? timeZone+  " DST"  : timeZone;

    }
}
