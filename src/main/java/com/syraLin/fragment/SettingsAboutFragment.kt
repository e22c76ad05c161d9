/*
 * Shows a device's "about" screen with its firmware version, firmware release time, time zone and
 * a clock that ticks once a second, plus dialogs for firmware update, device reset and time-zone
 * sync. onCreate picks a date pattern, reads the cached seconds value "dev_sec" into timeStamp and
 * starts a one-second Timer. Each tick advances timeStamp and formats it into mTime on the timer
 * thread, then posts to a main-thread Handler that writes mTime to the clock view only while
 * isClickBack is true. onResume refreshes fields from the memory cache, asks the presenter for the
 * latest firmware and registers three LiveDataBus observers, which onStop removes again. onDestroy
 * cancels the timer and any pending tick.
 */
package com.syraLin.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.base.ResqMsg
import com.base.livebus.LiveDataBus
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.FGI
import com.syraLin.ToastUtil
import com.syraLin.activity.FirmwareUpdateActivity
import com.syraLin.mvp.contract.SettingsAboutContract
import com.syraLin.mvp.presenter.SettingsAboutPresenter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask

class SettingsAboutFragment : SettingsMvpBaseFragment<SettingsAboutContract.IPresenter>(), SettingsAboutContract.IView {
    /**
     * Device id from CM.mCache.getWDB80Gid(); every memory-cache key used here is gid plus a
     * suffix, such as gid + "dev_sec".
     */
    private var gid: String? = null
    /**
     * Cached "date_format" code: "0", "1" and "2" select a pattern in onCreate, and any other
     * value falls back to day-first.
     */
    private var formatType: String? = null
    private var deviceTime: String? = null
    private var fwReleaseTime: String? = null
    private var deviceTimeZone: String? = null
    private var simpleDateFormat: SimpleDateFormat? = null
    /**
     * Device time in seconds (onCheckTime multiplies by 1000), advanced by one per timer tick and
     * written back to "dev_sec".
     */
    private var timeStamp: Long = 0
    /**
     * Last formatted clock text, written on the timer thread and read by the handler on the main
     * thread.
     */
    private var mTime: String? = null
    /**
     * The one dialog this fragment shows at a time; each show method dismisses the previous dialog
     * before building a new one.
     */
    private var build: Dialog? = null
    /**
     * Gates clock updates in the handler; true from updateInfo until onStop or onBack.
     */
    private var isClickBack = false
    private var isOnline = false
    /**
     * True only while a timezone request sent from the sync dialog awaits its "timezone_set" reply
     * in deviceInfoObserver.
     */
    private var isSynchronizeFlag = false
    /**
     * Zone id sent to the device; saved as "tz_name" only when the reply contains "OK".
     */
    private var timeZoneID: String? = null
    private var isStopFrag = true
    /**
     * Created once in updataTimer; a TimerTask can be scheduled only once, so the null check also
     * keeps mTimerTask from being scheduled twice.
     */
    private var timer: Timer? = null
    private val TITLE_TIME = 1

    /**
     * Stays empty until onLateFwSuccess gets a URL, and while empty deviceInfoObserver keeps
     * requesting the latest firmware.
     */
    private var newFwUrl: String? = null
    private var newFwVer: String? = null
    /**
     * Set when the user cancels the update dialog; the next onLateFwSuccess then hides the
     * new-firmware mark.
     */
    private var isLater = false

    /**
     * Reacts only when the event arrives while gid is still the cached current device, and stores
     * the locally advanced timeStamp so "dev_sec" matches the running clock.
     */
    private val onlineObserver = object : Observer<String> {
        override fun onChanged(t: String?) {
            if (gid == CM.mCache.getWDB80Gid()) {
                isOnline = true
                CM.mMemoryCache?.set(
                    gid + "dev_sec",
                    timeStamp.toString()
                )
            }
        }
    }

    /**
     * Same device check as onlineObserver; marks the device offline, so updateInfo then takes
     * deviceTime from timeStamp instead of the cache.
     */
    private val offlineObserver = object : Observer<String> {
        override fun onChanged(t: String?) {
            if (gid == CM.mCache.getWDB80Gid()) {
                isOnline = false
                CM.mMemoryCache?.set(
                    gid + "dev_sec",
                    timeStamp.toString()
                )
            }
        }
    }

    private val deviceInfoObserver =
        object : Observer<ResqMsg> {
            // For each info message of this device, refreshes firmware version, release time and
            // time zone from the memory cache, then handles a pending "timezone_set" reply.
            override fun onChanged(msg: ResqMsg?) {
                if (msg!!.deviceId == gid) {
                    val fwVersion = CM.mMemoryCache.get(gid + "fw_version")
                    if (!fwVersion.isNullOrEmpty()) {
                        if (newFwUrl.isNullOrEmpty()) {//还没获取最新固件版本时发送
                            requireView().findViewById<TextView>(R.id.deviceFwVersion_tv).text =
                                fwVersion
                            presenter.sendGetLateFw(fwVersion)
                        }
                    }
                    fwReleaseTime = CM.mMemoryCache.get(gid + "fw_time")
                    deviceTimeZone = CM.mMemoryCache.get(gid + "tz_name")
                    if (!deviceTime.isNullOrEmpty()) {
                        // Release time and zone are shown only when deviceTime and the zone are
                        // both non-empty.
                        if (!deviceTimeZone.isNullOrEmpty()) {
                            if (!fwReleaseTime.isNullOrEmpty()) {
                                // Example: fw_time "2403151030" parses as yyMMddHHmm to "24-03-15
                                // 10:30", and the "20" prefix shows "2024-03-15 10:30".
                                val releaseTime = stringToDate(fwReleaseTime!!)
                                requireView().findViewById<TextView>(R.id.fwReleaseTime_tv).text =
                                    "20$releaseTime"
                            }
                            requireView().findViewById<TextView>(R.id.aboutDeviceZone_tv).text =
                                deviceTimeZone
                        }
                    }
                    val json = msg.msg
                    if (isSynchronizeFlag) {
                        // Matching is by substring on the raw message text, so any reply
                        // containing both "timezone_set" and "OK" counts as success.
                        if (json.contains("timezone_set")) {
                            if (json.contains("OK")) {
                                CM.mMemoryCache.set(
                                    gid + "tz_name",
                                    timeZoneID
                                )
                                // Reloads timeStamp from "dev_sec" so the clock resyncs after the
                                // zone change; the timer itself is not recreated.
                                updataTimer()
                            } else {
                                ToastUtil.showToast(
                                    activity!!,
                                    R.string.wdb80DeviceTimeSynchronize_failed
                                )
                            }

                            // Cleared on success and on failure, so later "timezone_set" messages
                            // are ignored until the dialog sends again.
                            isSynchronizeFlag = false
                        }
                    }
                }
            }
        }

    /**
     * Runs on the Timer's background thread every second and only posts a message, since views
     * must be changed on the main thread.
     */
    private val mTimerTask: TimerTask = object : TimerTask() {
        override fun run() {
            val time = onCheckTime()
            if (time != "" && time != null) {
                handler.sendEmptyMessageDelayed(TITLE_TIME, 0)
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, which
     * is where the clock view is updated.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == TITLE_TIME) {
                if (isClickBack) {
                    requireView().findViewById<TextView>(R.id.aboutDeviceZoneTime_tv).text = mTime
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_device_setting_about
    }

    override fun registerPresenter(): Class<SettingsAboutPresenter> {
        return SettingsAboutPresenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Settings are read here once; a later device change does not re-pick the date pattern.
        gid = CM.mCache.getWDB80Gid()
        formatType = CM.mCache?.getDeviceTime(gid + "date_format")
        if (formatType.isNullOrEmpty()) {
            formatType = CM.mMemoryCache?.get(gid + "date_format")
        }
        if (!formatType.isNullOrEmpty()) {
            // Example: "1" formats as "03/15/2024 10:30:00", "0" as "2024/03/15 10:30:00", "2" as
            // "15/03/2024 10:30:00".
            if (formatType == "2") {
                simpleDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            } else if (formatType == "1") {
                simpleDateFormat = SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
            } else if (formatType == "0") {
                simpleDateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            } else {
                simpleDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
            }

        } else {
            simpleDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        }
        // Requires a numeric "dev_sec" entry in the memory cache, because updataTimer parses it
        // with !! and toLong.
        updataTimer()
        isOnline = true
    }

    override fun initData() {
        super.initData()
        // Marks the fragment active; onStop sets it back to true.
        isStopFrag = false
        initTitle()
    }

    /**
     * observeForever is not tied to a lifecycle, so these removals in onStop are what stop the
     * observers; keys and observers must match onLiveDataEventForever.
     */
    private fun onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg::class.java)
            .removeObserver(deviceInfoObserver)

        LiveDataBus.get("key_device_online_state", String::class.java)
            .removeObserver(onlineObserver)

        LiveDataBus.get("key_device_offline_state", String::class.java)
            .removeObserver(offlineObserver)
    }

    /**
     * Called from onResume, paired with onLiveDataEventRemove in onStop.
     */
    private fun onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg::class.java)
            .observeForever(deviceInfoObserver)

        LiveDataBus.get("key_device_online_state", String::class.java)
            .observeForever(onlineObserver)

        LiveDataBus.get("key_device_offline_state", String::class.java)
            .observeForever(offlineObserver)
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<RelativeLayout>(R.id.aboutDeviceReset_rl).setOnClickListener {
            showResetDialog()
        }
        // Tapping the clock text opens the time-zone sync dialog.
        requireView().findViewById<TextView>(R.id.aboutDeviceZoneTime_tv).setOnClickListener {
            //时间同步
            showSynchronizeDialog()

        }
        //返回按钮点击事件
        activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)?.setOnClickListener { v ->
            onBack()
        }
    }

    /**
     * Synchronized with updataTimer on this instance, so the timer thread's increment and a
     * main-thread reload of timeStamp don't interleave. Stamps of 100000 or less are skipped and
     * the previous mTime (null before the first format) is returned.
     */
    @Synchronized
    fun onCheckTime(): String? {
        if (timeStamp > 100000) {
            val date = Date(timeStamp * 1000) // 时间戳为10位需*1000，若为13位时间戳则不X1000
            // Formats in UTC, not the phone's zone, so the text is the stamp's UTC wall time.
            simpleDateFormat!!.timeZone = TimeZone.getTimeZone("UTC")
            mTime = simpleDateFormat!!.format(date)
            // Incremented after formatting, so the shown text is the value before this tick's
            // advance.
            timeStamp += 1
            CM.mMemoryCache?.set(gid + "dev_sec", timeStamp.toString())
        }

        return mTime
    }

    /**
     * A null URL or isLater disables the update row and hides the mark; otherwise the mark is
     * shown and tapping the row opens showBuild.
     */
    override fun onLateFwSuccess(fwVer: String?, url: String?) {
        newFwUrl = url
        newFwVer = fwVer
        if (newFwUrl == null || isLater) {
            val fwUpdateRl = requireView().findViewById<RelativeLayout>(R.id.deviceUpdateFw_rl)
            fwUpdateRl.isEnabled = false
            val deviceFwNewTv = requireView().findViewById<TextView>(R.id.deviceFwNew_tv)
            deviceFwNewTv.visibility = View.GONE
        } else {
            val deviceFwNewTv = requireView().findViewById<TextView>(R.id.deviceFwNew_tv)
            deviceFwNewTv.visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.deviceUpdateFw_rl).setOnClickListener {
                val result = getString(R.string.wdb80FragFirmwareUpdate_about_update)
                showBuild(result)
            }
        }

    }

    /**
     * Reuses the password dialog layout with the Wi-Fi row hidden. When the cached "power_value"
     * is blank, the dialog shows with no text or listeners set.
     */
    private fun showBuild(
        result: String
    ) {
        build?.dismiss()
        val powerValue = CM.mMemoryCache.get(CM.mCache.getWDB80Gid() + "power_value")
        build = Dialog(activity!!, R.style.db80_dialog)
        build?.show()
        val window = build!!.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_a0000000))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_apmode_show_enter_password_dialog)
        build?.setCanceledOnTouchOutside(false)
        val yesButton = build!!.findViewById<Button>(R.id.apEnterWiFiPwdOK_btn)
        val cancelButton = build!!.findViewById<Button>(R.id.apEnterWiFiPwdCancel_btn)
        val titleTextView = build!!.findViewById<TextView>(R.id.apEnterWiFiPwdTips_tv)
        val wifiRelativeLayout = build!!.findViewById<RelativeLayout>(R.id.apEnterWiFiPwd_rl)
        val buttonLinearLayout = build!!.findViewById<LinearLayout>(R.id.button_ll)
        val noteButtonLinearLayout = build!!.findViewById<LinearLayout>(R.id.noteButton_ll)
        val noteButton = build!!.findViewById<Button>(R.id.note_btn)
        wifiRelativeLayout.visibility = View.GONE
        if (!powerValue.isNullOrBlank()) {
            // Example: "31" offers update and cancel buttons, while "30" shows only the power note
            // with a single dismiss button.
            if (powerValue!!.toInt() > 30) {
                yesButton.setText(R.string.wdb80FragFirmwareUpdate_update)
                titleTextView.text = result
                yesButton.setOnClickListener {
                    build?.dismiss()
                    build = null
                    // The update starts only with a known URL while online; offline shows a toast,
                    // and online without a URL just closes the dialog.
                    if (!newFwUrl.isNullOrEmpty() && isOnline) {
                        sendSetFirmwareUpdate_H(newFwUrl!!)
                        val intent = Intent(activity!!, FirmwareUpdateActivity::class.java)
                        startActivity(intent)
                    } else if (!isOnline) {
                        showToast()
                    }
                }
                cancelButton.setOnClickListener {
                    build?.dismiss()
                    build = null
                    // Makes the next onLateFwSuccess hide the new-firmware mark.
                    isLater = true
                }
            } else {
                titleTextView.text =
                    resources.getString(R.string.wdb80FragFirmwareUpdate_power)
                buttonLinearLayout.visibility = View.GONE
                noteButtonLinearLayout.visibility = View.VISIBLE
                noteButton.setOnClickListener {
                    build?.dismiss()
                }
            }
        }
    }

    /**
     * Shows the layout wdb80_frag_setting_wakeup_tips as a centered toast; it is used when an
     * update is tapped while the device is offline.
     */
    private fun showToast() {
        // 创建Toast对象
        val toast = Toast(activity!!)
        // 设置Toast显示的View
        val view =
            LayoutInflater.from(activity!!).inflate(R.layout.wdb80_frag_setting_wakeup_tips, null)
        toast.view = view
        // 设置Toast显示位置
        toast.setGravity(Gravity.CENTER, 0, 0)
        // 显示Toast
        toast.show()
    }

    /**
     * Converts a seconds string to "yyyy-MM-dd HH:mm:ss" in UTC; for example "0" gives "1970-01-01
     * 00:00:00". A non-numeric string throws NumberFormatException.
     */
    private fun stampToDate(s: String): String {
        val res: String
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val lt = s.toLong()
        val date = Date(lt * 1000)
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
        res = simpleDateFormat.format(date)

        return res
    }

    /**
     * Two-digit year in and out, which is why callers prepend "20"; input that doesn't match
     * yyMMddHHmm throws ParseException to the caller.
     */
    @Throws(ParseException::class)
    private fun stringToDate(time: String): String {
        var simpleDateFormat: SimpleDateFormat? = null
        var date: Date? = null
        simpleDateFormat = SimpleDateFormat("yyMMddHHmm")
        date = simpleDateFormat.parse(time)
        return SimpleDateFormat("yy-MM-dd HH:mm").format(date)
    }

    @SuppressLint("SetTextI18n")
    private fun updateInfo() {
        // Lets the handler write clock ticks to the view from now on.
        isClickBack = true
        fwReleaseTime = CM.mMemoryCache?.get(gid + "fw_time")
        deviceTimeZone = CM.mMemoryCache?.get(gid + "tz_name")

        // Online uses the cached "dev_sec"; offline uses the locally advanced timeStamp.
        if (isOnline) {
            deviceTime = CM.mMemoryCache?.get(gid + "dev_sec")
        } else {
            deviceTime = timeStamp.toString()
        }
        if (!deviceTime.isNullOrEmpty()) {
            if (!deviceTimeZone.isNullOrEmpty()) {
            }
        }
        val deviceFwVersion = CM.mMemoryCache?.get(gid + "fw_version")
        requireView().findViewById<TextView>(R.id.deviceFwVersion_tv).text = deviceFwVersion

        //发送最新固件版本检测是否需要更新
        if (!deviceFwVersion.isNullOrEmpty()) {
            // The answer arrives in onLateFwSuccess.
            presenter.sendGetLateFw(deviceFwVersion!!)
        }

        // A blank FGI.timeZone clears both zone and clock text; otherwise the zone view shows the
        // cached "tz_name".
        if(FGI.timeZone.isNullOrBlank()){
            requireView().findViewById<TextView>(R.id.aboutDeviceZone_tv).text = ""
            requireView().findViewById<TextView>(R.id.aboutDeviceZoneTime_tv).text = ""
        }else {
            requireView().findViewById<TextView>(R.id.aboutDeviceZone_tv).text = deviceTimeZone
        }

        if (!fwReleaseTime.isNullOrEmpty()) {
            //fwReleaseTime 20编码
            val releaseTime = stringToDate(fwReleaseTime!!)
            requireView().findViewById<TextView>(R.id.fwReleaseTime_tv).text = "20$releaseTime"
            requireView().findViewById<TextView>(R.id.aboutDeviceZone_tv).text = deviceTimeZone
        }

    }

    override fun onResume() {
        super.onResume()
        isStopFrag = false
        // updateInfo runs before the observers are registered, so the first fill comes from the
        // cache, not from a bus event.
        updateInfo()
        onLiveDataEventForever()
    }

    private fun initTitle() {
        // 初始化Title标题
        activity?.findViewById<TextView>(R.id.settingsTitle_tv)
            ?.let { it.text = resources.getString(R.string.wdb80DeviceSettingFrag_about) }
    }

    /**
     * The button ids are swapped in meaning: apModeRetry_btn carries the "no" text and only
     * dismisses, and apModeCancel_btn carries "yes" and sends the reset.
     */
    private fun showResetDialog() {
        if (activity == null) return
        if (build != null) {
            build?.dismiss()
            build = null
        }
        build = Dialog(activity!!, R.style.db80_dialog)
        val window = build!!.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(
                activity!!, R.color.color_a0000000
            )
        )
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_apmode_show_wificonfig_fail_dialog)
        build?.setCanceledOnTouchOutside(false)
        val retryButton = build!!.findViewById<Button>(R.id.apModeRetry_btn)
        val cancelButton = build!!.findViewById<Button>(R.id.apModeCancel_btn)
        val retryTextView = build!!.findViewById<TextView>(R.id.apModeFailContent_tv)
        retryButton.text = resources.getString(R.string.wdb80AccountLogOutDialog_no)
        cancelButton.text = resources.getString(R.string.wdb80AccountLogOutDialog_yes)
        retryTextView.text = resources.getString(R.string.wdb80FragDeviceReset_content)
        retryButton.setOnClickListener(View.OnClickListener { build?.dismiss() })
        cancelButton.setOnClickListener(View.OnClickListener {
            presenter.sendDeviceReset()
            build?.dismiss()
        })
        build?.show()
    }

    /**
     * Confirming sends the phone's default zone id (for example "Europe/Berlin") through the
     * presenter; the device's reply is handled in deviceInfoObserver.
     */
    private fun showSynchronizeDialog() {
        if (activity == null) return
        if (build != null) {
            build?.dismiss()
            build = null
        }
        build = Dialog(activity!!, R.style.db80_dialog)
        val window = build!!.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(
                activity!!, R.color.color_a0000000
            )
        )
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_device_setting_synchronize_dialog)
        build?.setCanceledOnTouchOutside(false)
        val synchronizeYesButton = build!!.findViewById<Button>(R.id.synchronizeYes_btn)
        val synchronizeCancelButton = build!!.findViewById<Button>(R.id.synchronizeCancel_btn)
        synchronizeYesButton.setOnClickListener {
            val zone = TimeZone.getDefault()
            isSynchronizeFlag = true
            timeZoneID = zone.id
            presenter.sendSetTimezone(timeZoneID!!)
            build?.dismiss()
        }
        synchronizeCancelButton.setOnClickListener {
            build?.dismiss()
        }
        build?.show()
    }

    /**
     * Each call resyncs timeStamp from "dev_sec"; only the first call creates and schedules the
     * timer, which ticks after 1 s and then every 1 s.
     */
    @Synchronized
    private fun updataTimer() {
        deviceTime = CM.mMemoryCache?.get(gid + "dev_sec")
        timeStamp = deviceTime!!.toLong()
        if (timer == null) {
            timer = Timer()
            timer?.schedule(mTimerTask, 1000, 1000)
        }

    }

    /**
     * Stops clock view updates and removes the bus observers, but the timer keeps advancing
     * timeStamp until onDestroy.
     */
    override fun onStop() {
        super.onStop()
        isClickBack = false
        isStopFrag = true
        onLiveDataEventRemove()
    }

    override fun onBack(): Boolean {
        // Stops clock view updates before the fragment is popped.
        isClickBack = false
        activity?.supportFragmentManager?.popBackStack()
        return true
    }


    override fun onSuccess() {
        TODO("not implemented")
    }

    override fun onError(errorMsg: String?) {
        TODO("not implemented")
    }

    /**
     * Cancels the timer and drops any queued tick message so no update runs after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeMessages(TITLE_TIME)
        timer?.cancel()
        timer = null
    }
}
