/*
 * Shows and edits a do-not-disturb schedule made of an on/off switch, a start and an end time, and
 * a set of weekdays. The schedule is read from CM.mMemoryCache under keys built from gid plus a
 * key name, and those values fill the switch, the time labels and the day checkboxes. Tapping a
 * time row opens a wheel popup. Its callback writes the chosen time back to the matching field,
 * label and cache entry. Leaving through onBack turns the switch state, the checked days, the
 * start time and the end time into integers and hands them to presenter.setChimeTimeSwitch, then
 * pops the fragment off the back stack.
 */
package com.syraLin.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.SetGroupTimeWheelPopupWindow
import com.syraLin.mvp.contract.DoNotDisturbContract
import com.syraLin.mvp.presenter.DoNotDisturbPresenter
import com.view.IGroupTimeCallback
import com.view.SwitchButton

class DoNotDisturbFragment : SettingsMvpBaseFragment<DoNotDisturbContract.IPresenter>(),
        DoNotDisturbContract.IView, IGroupTimeCallback {

    /**
     * Weekday bitmask with bit 0 for Sunday up to bit 6 for Saturday; it stays 0 until the cache
     * or the checkboxes supply a value.
     */
    private var chimeWeek = 0
    /**
     * Holds "1" or "0" while the switch is on or off; null or empty means no state is known, and
     * then nothing is sent on back.
     */
    private var chimeTimeState: String? = null
    /**
     * Times are kept as HHMM numbers in string form without padding, so 9:30 is held as "930".
     */
    private var chimeStartTime = "0000"
    private var chimeEndTime = "2359"
    private var gid: String? = null

    /**
     * START and END are stored as the popup's tag so that the single onBirthCallBack can tell
     * which time row opened it.
     */
    private val START = 1
    private val END = 2

    private var deviceWindow: SetGroupTimeWheelPopupWindow? = null
    /**
     * These hold the integer values last passed to the presenter.
     */
    private var start = 0
    private var end = 0
    private var state = 0

    protected override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_device_setting_donotdisturb
    }

    protected override fun initView() {
        super.initView()
        getChimeTimeDay()
        // The click handler reads the switch's checked state after the tap, records the matching
        // state string, and shows or hides the two time rows and chime_timing_rl to match.
        view!!.findViewById<SwitchButton>(R.id.chimeTiming_sb)
            .setOnClickListener(View.OnClickListener {
                if (view!!.findViewById<SwitchButton>(R.id.chimeTiming_sb).isChecked()) {
                    chimeTimeState = "1"
                    view!!.findViewById<RelativeLayout>(R.id.chime_week_time_start)
                        .setVisibility(View.VISIBLE)
                    view!!.findViewById<RelativeLayout>(R.id.chime_week_time_end)
                        .setVisibility(View.VISIBLE)
                    view!!.findViewById<RelativeLayout>(R.id.chime_timing_rl)
                        .setVisibility(View.VISIBLE)
                } else {
                    chimeTimeState = "0"
                    view!!.findViewById<RelativeLayout>(R.id.chime_week_time_start)
                        .setVisibility(View.GONE)
                    view!!.findViewById<RelativeLayout>(R.id.chime_week_time_end)
                        .setVisibility(View.GONE)
                    view!!.findViewById<RelativeLayout>(R.id.chime_timing_rl)
                        .setVisibility(View.GONE)
                }
            })
        view!!.findViewById<RelativeLayout>(R.id.chime_week_time_start)
            .setOnClickListener(View.OnClickListener { showPopWindow(chimeStartTime, START) })
        view!!.findViewById<RelativeLayout>(R.id.chime_week_time_end)
            .setOnClickListener(View.OnClickListener { showPopWindow(chimeEndTime, END) })
        // The back row belongs to the hosting activity's layout, so it is looked up there and
        // wired only when that row exists.
        if (getActivity() != null) {
            val settingsBack_rl =
                getActivity()!!.findViewById<RelativeLayout>(R.id.settingsBack_rl)
            settingsBack_rl?.setOnClickListener(View.OnClickListener {
                onBack()
            })
        }
        // Each day checkbox only recolours its label here; the week bitmask is rebuilt from the
        // checkboxes in sendChimeTime.
        view!!.findViewById<CheckBox>(R.id.chime_checkbox_sun)
            .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                val textView: TextView =
                    view!!.findViewById<TextView>(R.id.chime_checkbox_sun_tv)
                setCheckTextColor(textView, isChecked)
            })
        view!!.findViewById<CheckBox>(R.id.chime_checkbox_mon)
            .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                val textView: TextView =
                    view!!.findViewById<TextView>(R.id.chime_checkbox_mon_tv)
                setCheckTextColor(textView, isChecked)
            })
        view!!.findViewById<CheckBox>(R.id.chime_checkbox_tue)
            .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                val textView: TextView =
                    view!!.findViewById<TextView>(R.id.chime_checkbox_tue_tv)
                setCheckTextColor(textView, isChecked)
            })
        view!!.findViewById<CheckBox>(R.id.chime_checkbox_wed)
            .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                val textView: TextView =
                    view!!.findViewById<TextView>(R.id.chime_checkbox_wed_tv)
                setCheckTextColor(textView, isChecked)
            })
        view!!.findViewById<CheckBox>(R.id.chime_checkbox_thu)
            .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                val textView: TextView =
                    view!!.findViewById<TextView>(R.id.chime_checkbox_thu_tv)
                setCheckTextColor(textView, isChecked)
            })
        view!!.findViewById<CheckBox>(R.id.chime_checkbox_fri)
            .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                val textView: TextView =
                    view!!.findViewById<TextView>(R.id.chime_checkbox_fri_tv)
                setCheckTextColor(textView, isChecked)
            })
        view!!.findViewById<CheckBox>(R.id.chime_checkbox_sta)
            .setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
                val textView: TextView =
                    view!!.findViewById<TextView>(R.id.chime_checkbox_sta_tv)
                setCheckTextColor(textView, isChecked)
            })
    }

    /**
     * Checked labels get color_FFFFFFFF and unchecked labels get color_A4A4B3; getChimeTimeDay
     * applies the same pair of colours when it loads the mask.
     */
    private fun setCheckTextColor(textView: TextView, isChecked: Boolean) {
        if (isChecked) {
            textView.setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        } else {
            textView.setTextColor(resources.getColor(R.color.color_A4A4B3))
        }
    }

    /**
     * 设置窗口回调
     */
    override fun onBirthCallBack(hour: String?, minute: String?) {
        // The tag is set in showPopWindow right after the popup is shown; a null tag or any value
        // other than START or END changes nothing.
        val `object`: Any? = deviceWindow?.tag
        if (`object` != null && `object` as Int == START) {
            // The hour is multiplied by 100 and the minute added, so hour "7" and minute "5" give
            // 705, stored as "705" and shown as "07:05".
            chimeStartTime = "" + (Integer.valueOf(hour) * 100 + Integer.valueOf(minute))
            view!!.findViewById<TextView>(R.id.chime_time_start_tv)
                .setText(minute2Time(chimeStartTime))
            // The chosen start time is cached under gid + "chimeStartTime".
            CM.mMemoryCache?.set(
                gid + "chimeStartTime",
                chimeStartTime
            )
        } else if (`object` != null && `object` as Int == END) {
            chimeEndTime = "" + (Integer.valueOf(hour) * 100 + Integer.valueOf(minute))
            view!!.findViewById<TextView>(R.id.chime_time_end_tv)
                .setText(minute2Time(chimeEndTime))
            CM.mMemoryCache?.set(gid + "chimeEndTime", chimeEndTime)
        }
    }

    /**
     * Turns an HHMM string into separate hour and minute values for the wheel, then shows the
     * popup at the bottom centre of doNotDisturb_ll.
     */
    private fun showPopWindow(time: String, tag: Int) {

        //        &view  弹窗的视图
        //        &gravity 窗口相对于父容器的重心位置
        //        &x,&y 窗口相对于设置的重心位置的偏移坐标
        var time = time
        time = minute2Time(time)
        // The split relies on minute2Time always putting exactly one colon between the hour and
        // the minute.
        var hh: String = time.substring(0, time.indexOf(":"))
        var mm: String = time.substring(time.indexOf(":") + 1, time.length)
        // Values beyond the wheel's range are clamped: "2460" becomes "24:60", and that is reduced
        // to 23 and 59.
        if (hh.toInt() >= 24) {
            hh = "23"
        }
        if (mm.toInt() > 59) {
            mm = "59"
        }
        deviceWindow = SetGroupTimeWheelPopupWindow(
            getActivity()!!,
            this,
            hh.toInt(),
            mm.toInt()
        )
        if (deviceWindow != null){
            deviceWindow?.showAtLocation(
                view!!.findViewById<LinearLayout>(R.id.doNotDisturb_ll),
                Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
                0,
                0
            )
            // The tag is assigned after showAtLocation, which is still before the user can pick a
            // value and trigger onBirthCallBack.
            deviceWindow?.tag = tag
        }
    }

    /**
     * Splits an HHMM integer with / 100 and % 100, so "930" gives 9 and 30 and becomes "09:30".
     * The input must parse as an integer, or toInt throws.
     */
    private fun minute2Time(time: String): String {
        val timeMinute = time.toInt()
        val hour = timeMinute / 100
        val minute = timeMinute % 100
        return formatNumber(hour) + ":" + formatNumber(minute)
    }

    /**
     * Pads single digits with a leading zero, so 0 becomes "00", 7 becomes "07" and 15 stays "15".
     */
    private fun formatNumber(number: Int): String {
        return if (number == 0) {
            "00"
        } else if (number < 10) {
            "0$number"
        } else {
            "" + number
        }
    }

    private fun setSensorMotion() {
        // With no known state there is nothing meaningful to send, so leaving the screen does not
        // call the presenter.
        if (TextUtils.isEmpty(chimeTimeState)) {
            return
        }
        sendChimeTime()
    }

    /**
     * The bitmask is rebuilt only while the switch is on. When it is off, the last loaded
     * chimeWeek is sent unchanged.
     */
    private fun sendChimeTime() {
        if (view!!.findViewById<SwitchButton>(R.id.chimeTiming_sb).isChecked()) {
            // one bit per day: bit 0 is Sunday, bits 1..6 are Monday..Saturday
            var week = 0
            if (view!!.findViewById<CheckBox>(R.id.chime_checkbox_mon)
                    .isChecked()
            ) {
                // For example, Monday, Wednesday and Sunday checked give 2 | 8 | 1 = 11.
                week = week or (1 shl 1)
            }
            if (view!!.findViewById<CheckBox>(R.id.chime_checkbox_tue)
                    .isChecked()
            ) {
                week = week or (1 shl 2)
            }
            if (view!!.findViewById<CheckBox>(R.id.chime_checkbox_wed)
                    .isChecked()
            ) {
                week = week or (1 shl 3)
            }
            if (view!!.findViewById<CheckBox>(R.id.chime_checkbox_thu)
                    .isChecked()
            ) {
                week = week or (1 shl 4)
            }
            if (view!!.findViewById<CheckBox>(R.id.chime_checkbox_fri)
                    .isChecked()
            ) {
                week = week or (1 shl 5)
            }
            if (view!!.findViewById<CheckBox>(R.id.chime_checkbox_sta)
                    .isChecked()
            ) {
                week = week or (1 shl 6)
            }
            if (view!!.findViewById<CheckBox>(R.id.chime_checkbox_sun)
                    .isChecked()
            ) {
                week = week or (1 shl 0)
            }
            chimeWeek = week
        }
        start = chimeStartTime.toInt()
        end = chimeEndTime.toInt()
        // The !! cannot fail here, because setSensorMotion returns early when the state is null or
        // empty. A non-numeric state would throw in toInt.
        state = chimeTimeState!!.toInt()
        presenter.setChimeTimeSwitch(state, chimeWeek, start, end)
    }

    private fun getChimeTimeState() {
        // The cached ext_dr_dndst_en value decides whether anything is loaded. When it is absent,
        // the switch, the time labels and the defaults "0000"/"2359" are left as they are.
        chimeTimeState = CM.mMemoryCache?.get(gid + "ext_dr_dndst_en")
        if (TextUtils.isEmpty(chimeTimeState)) {
            return
        }
        // Once a state is present, the begin and end entries are expected in the cache too. If
        // either one is missing, the !! throws.
        chimeStartTime =
            CM.mMemoryCache?.get(gid + "ext_dr_dndst_begin")!!
        chimeEndTime =
            CM.mMemoryCache?.get(gid + "ext_dr_dndst_end")!!
        // "0".endsWith(state) is true for a state of "0" and for an empty string. Empty is already
        // excluded above, so in practice only "0" takes the off branch, and "1" or any other value
        // takes the on branch.
        if ("0".endsWith(chimeTimeState!!)) {
            view!!.findViewById<SwitchButton>(R.id.chimeTiming_sb).setChecked(false)
            view!!.findViewById<RelativeLayout>(R.id.chime_week_time_start)
                .setVisibility(View.GONE)
            view!!.findViewById<RelativeLayout>(R.id.chime_week_time_end)
                .setVisibility(View.GONE)
            view!!.findViewById<RelativeLayout>(R.id.chime_timing_rl).setVisibility(View.GONE)
        } else {
            // Day checkboxes are refreshed from the cache only when the switch is on. The time
            // labels below are set in both branches.
            getChimeTimeDay()
            view!!.findViewById<SwitchButton>(R.id.chimeTiming_sb).setChecked(true)
            view!!.findViewById<RelativeLayout>(R.id.chime_week_time_start)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<RelativeLayout>(R.id.chime_week_time_end)
                .setVisibility(View.VISIBLE)
            view!!.findViewById<RelativeLayout>(R.id.chime_timing_rl)
                .setVisibility(View.VISIBLE)
        }
        view!!.findViewById<TextView>(R.id.chime_time_start_tv)
            .setText(minute2Time(chimeStartTime))
        view!!.findViewById<TextView>(R.id.chime_time_end_tv)
            .setText(minute2Time(chimeEndTime))
    }

    /**
     * Loads the cached ext_dr_dndst_week mask into chimeWeek and into the seven checkboxes and
     * their label colours. If the value is missing or not numeric, Integer.valueOf throws, and the
     * method returns with chimeWeek and the checkboxes unchanged.
     */
    private fun getChimeTimeDay() {
        val week: Int
        val weekValue = CM.mMemoryCache?.get(gid + "ext_dr_dndst_week")
        try {
            week = Integer.valueOf(weekValue)
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        chimeWeek = week
        // Each bit is tested on its own, for example 11 (binary 1011) checks Sunday, Monday and
        // Wednesday. Bits 7 and above are ignored.
        if (week and 0b00000001 != 0) {
            // setChecked also fires the listener set up in initView, and that listener applies the
            // same colour as the line below.
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_sun).setChecked(true)
            view!!.findViewById<TextView>(R.id.chime_checkbox_sun_tv)
                .setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        } else {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_sun).setChecked(false)
            view!!.findViewById<TextView>(R.id.chime_checkbox_sun_tv)
                .setTextColor(resources.getColor(R.color.color_A4A4B3))
        }
        if (week and 0b00000010 != 0) {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_mon).setChecked(true)
            view!!.findViewById<TextView>(R.id.chime_checkbox_mon_tv)
                .setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        } else {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_mon).setChecked(false)
            view!!.findViewById<TextView>(R.id.chime_checkbox_mon_tv)
                .setTextColor(resources.getColor(R.color.color_A4A4B3))
        }
        if (week and 0b00000100 != 0) {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_tue).setChecked(true)
            view!!.findViewById<TextView>(R.id.chime_checkbox_tue_tv)
                .setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        } else {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_tue).setChecked(false)
            view!!.findViewById<TextView>(R.id.chime_checkbox_tue_tv)
                .setTextColor(resources.getColor(R.color.color_A4A4B3))
        }
        if (week and 0b00001000 != 0) {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_wed).setChecked(true)
            view!!.findViewById<TextView>(R.id.chime_checkbox_wed_tv)
                .setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        } else {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_wed).setChecked(false)
            view!!.findViewById<TextView>(R.id.chime_checkbox_wed_tv)
                .setTextColor(resources.getColor(R.color.color_A4A4B3))
        }
        if (week and 0b00010000 != 0) {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_thu).setChecked(true)
            view!!.findViewById<TextView>(R.id.chime_checkbox_thu_tv)
                .setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        } else {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_thu).setChecked(false)
            view!!.findViewById<TextView>(R.id.chime_checkbox_thu_tv)
                .setTextColor(resources.getColor(R.color.color_A4A4B3))
        }
        if (week and 0b00100000 != 0) {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_fri).setChecked(true)
            view!!.findViewById<TextView>(R.id.chime_checkbox_fri_tv)
                .setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        } else {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_fri).setChecked(false)
            view!!.findViewById<TextView>(R.id.chime_checkbox_fri_tv)
                .setTextColor(resources.getColor(R.color.color_A4A4B3))
        }
        // Bit 6 drives the "sta" checkbox, which sendChimeTime packs into the same bit.
        if (week and 0b01000000 != 0) {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_sta).setChecked(true)
            view!!.findViewById<TextView>(R.id.chime_checkbox_sta_tv)
                .setTextColor(resources.getColor(R.color.color_FFFFFFFF))
        } else {
            view!!.findViewById<CheckBox>(R.id.chime_checkbox_sta).setChecked(false)
            view!!.findViewById<TextView>(R.id.chime_checkbox_sta_tv)
                .setTextColor(resources.getColor(R.color.color_A4A4B3))
        }
    }

    override fun registerPresenter(): Class<DoNotDisturbPresenter> {
        return DoNotDisturbPresenter::class.java
    }

    override fun initData() {
        super.initData()
        // Reading the cached state here fills the switch, the time rows and, when the switch is
        // on, the weekdays.
        getChimeTimeState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // gid prefixes every cache key this fragment reads or writes, so it must be set before
        // those lookups run.
        gid = CM.mCache.wdB80Gid
    }

    override fun onError(errorMsg: String?) {
    }

    override fun onSuccess() {
    }

    /**
     * The schedule is sent before the fragment is popped, while the view and its checkboxes can
     * still be read. Returning true tells the caller that the back action was handled here.
     */
    override fun onBack(): Boolean {
        setSensorMotion()
        // chime_timing_rl is hidden before the pop whatever the switch state.
        view!!.findViewById<RelativeLayout>(R.id.chime_timing_rl).setVisibility(View.GONE)
        if (activity != null) {
            activity!!.supportFragmentManager?.popBackStack()
        }
        return true
    }
}
