/*
 * Shows a firmware update screen whose progress bar is paced by a timer that fakes download
 * progress until cached device state reports that the install has finished. The handler repeatedly
 * runs progressRunnable, and each run advances proGress. Three LiveDataBus observers react to
 * events for the cached WDB80 gid by calling updateViewDevice. That method reads the gid's cached
 * firmware keys and, once the device is online and installing, sets installSuccess so the runnable
 * quickly fills the bar to 100. The handler then finishes the activity with result 1. If success
 * never arrives, the slow timer reaches 98 and a failure dialog opens instead.
 */
package com.syraLin.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.ResqMsg
import com.base.livebus.LiveDataBus
import com.base.mvpbase.common.act.BaseFragmentActivity
import com.base.utils.Account
import com.base.utils.Log
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.OnFragmentBackListener
import com.syraLin.StatusBarUtils
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter
import kotlinx.android.synthetic.main.wdb80_frag_firmware_update_process.*

class FirmwareUpdateActivity : BaseFragmentActivity<Wdb80Contract.IPresenter>(), Wdb80Contract.IView {

    // Set false in initView and true in onStop.
    private var isStopFrag = true//界面是否停止
    private val LEARN_Finish = 6

    // Once true, progressRunnable stops the slow pacing and only counts up to 100.
    private var installSuccess = false
    private var indexMax = 0
    private var proGress = 0
    // Progress at the moment install success was first seen; it sets the speed of the final fill.
    private var temp_progress = 0

    private var mdownloading: String? = null
    private var minstalling: String? = null
    // True when the cached in-progress flag is "1" and the download percentage is at least 100;
    // the dialog buttons reset it.
    private var isInstall = false
    private var inprogress: String? = null

    private var mOnFragmentBackListener: OnFragmentBackListener? = null
    // Set only by the online observer while isInstall is already true; updateViewDevice needs both
    // before it marks success.
    private var isOnline = false
    private var currentGid: String? = null

    private val UPDATE_FAILED = 10

    // Firmware version cached for the gid when the screen opened; updateViewDevice does nothing
    // until this and the current version are both non-null.
    private var old_Fw: String? = null
    // Gates the observers: true after the timer starts in initData, and false once the bar
    // completes, so later device events are ignored.
    private var isCheck = false

    companion object {
        private val LOG = Log.getLog()
    }

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_firmware_update_process
    }

    override fun registerPresenter(): Class<Presenter> {
        return Presenter::class.java
    }

    override fun onError(errorMsg: String?) {
    }

    override fun onSuccess() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    // Runs on the looper of the thread that builds the activity; it carries the delayed runnable
    // posts and both result messages.
    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                // Sent 2 s after the bar reaches 100; resets progress, returns result 1 to the
                // caller and closes the screen.
                LEARN_Finish -> {
                    proGress = 0
                    setResult(1)
                    this@FirmwareUpdateActivity.finish()
                }
                UPDATE_FAILED -> showBuild(getString(R.string.wdb80FragFirmwareUpdate_updateFail), false)
            }
        }
    }

    override fun initView() {
        super.initView()
        isStopFrag = false
    }

    // When the device is the cached WDB80 gid, an online event during install records that the
    // device came back.
    private val onlineObserver : Observer<String> = object : Observer<String>{
        override fun onChanged(deviceId: String?) {
            if (deviceId == CM.mCache.getWDB80Gid()) {
                if (isInstall) {
                    isOnline = true
                }
                if (isCheck) {
                    updateViewDevice()
                }
            }
        }
    }

    // Offline events for the same gid only refresh the state from cache; they never clear
    // isOnline.
    private val offlineObserver = object : Observer<String> {

        override fun onChanged(deviceId: String?) {
            if (deviceId == CM.mCache.getWDB80Gid()) {
                if (isCheck) {
                    updateViewDevice()
                }
            }
        }
    }


    // Any info message for the cached gid triggers a fresh read of the cached firmware keys.
    private val deviceInfoMsgObserver = object : Observer<ResqMsg>{
        override fun onChanged(msg: ResqMsg?) {
            val gid = CM.mCache.getWDB80Gid()
            if (msg?.deviceId  == gid && isCheck) {
                updateViewDevice()
            }
        }
    }

    // Observers are added on every resume and removed in onStop, so each visible period has one
    // registration.
    override fun onResume() {
        super.onResume()
        onLiveDataEventForever()
    }

    // observeForever is not tied to a lifecycle, so each call here needs the matching removal in
    // onLiveDataEventRemove.
    private fun onLiveDataEventForever() {
        LiveDataBus.get("key_device_online_state", String::class.java).observeForever(onlineObserver)
        LiveDataBus.get("key_device_offline_state", String::class.java).observeForever(offlineObserver)
        LiveDataBus.get("key_device_info_msg", ResqMsg::class.java).observeForever(deviceInfoMsgObserver)
    }

    private fun onLiveDataEventRemove() {
        LiveDataBus.get("key_device_online_state", String::class.java).removeObserver(onlineObserver)
        LiveDataBus.get("key_device_offline_state", String::class.java).removeObserver(offlineObserver)
        LiveDataBus.get("key_device_info_msg", ResqMsg::class.java).removeObserver(deviceInfoMsgObserver)
    }

    override fun initData() {
        super.initData()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_EBEBF0)
        StatusBarUtils.setStatusBar(this, 255255255)

        // currentGid is used with !! below, so a missing gid fails here.
        currentGid = CM.mCache.getWDB80Gid()
        old_Fw = CM.mMemoryCache.get(currentGid + "fw_version")

        mdownloading = resources.getString(R.string.wdb80FragFirmwareUpdate_downloading)
        minstalling = resources.getString(R.string.wdb80FragFirmwareUpdate_installing)

        val account: Account? = CM.accountMger.getAccount(currentGid!!)
        var fw_version: String? = CM.mMemoryCache?.get(currentGid + "fw_version")
        if (fw_version == null || old_Fw == null || fw_version == old_Fw) {
        } else {
            if (account!!.online == 1 && isInstall) {//online状态而且正在installing
                isOnline = true
            }
        }

        // Starts the progress loop; the first tick comes after 500 ms.
        handler.postDelayed(progressRunnable, 500)
        isCheck = true
    }

    private fun sendGetDeviceInfo() {
        CM.mCache!!.username
        CM.mCache!!.password
    }

    // Shows a full-screen dimmed dialog with the given message and a retry label. Both buttons
    // dismiss it, clear isInstall and call onBack().
    private fun showBuild(content: String, success: Boolean) {
        // A new Dialog is made when none exists or the current one is showing; otherwise the
        // hidden one is reused.
        if (build == null || build!!.isShowing) {
            build = Dialog(this, R.style.db80_dialog)
        }
        build?.show()
        val window = build!!.getWindow()
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_a0000000))
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)

        window.setContentView(R.layout.wdb80_frag_apmode_show_enter_password_dialog)
        build!!.setCanceledOnTouchOutside(false)

        val apEnterWiFiPwdOK_btn = build!!.findViewById(R.id.apEnterWiFiPwdOK_btn) as Button
        val apEnterWiFiPwdCancel_btn = build!!.findViewById(R.id.apEnterWiFiPwdCancel_btn) as Button//取消
        val apEnterWiFiPwd_tv = build!!.findViewById(R.id.apEnterWiFiPwd_tv) as TextView
        val apEnterWiFiPwdEye_iv = build!!.findViewById(R.id.apEnterWiFiPwdEye_iv) as ImageView
        val apEnterWiFiPwdEdit_et = build!!.findViewById(R.id.apEnterWiFiPwd_et) as EditText
        val apEnterWiFiPwdEye_rl = build!!.findViewById(R.id.apEnterWiFiPwd_rl) as RelativeLayout
        val apEnterWiFiPwdTips_tv = build!!.findViewById(R.id.apEnterWiFiPwdTips_tv) as TextView

        // The layout is shared with a password prompt, so its password row is hidden.
        apEnterWiFiPwdEye_rl.visibility = View.GONE
        apEnterWiFiPwdOK_btn.text = resources.getString(R.string.wdb80FragApModeDialog_wifiConfigFailRetry)

        apEnterWiFiPwdTips_tv.text = content

        apEnterWiFiPwdCancel_btn.setOnClickListener {
            build?.dismiss()
            isInstall = false
            onBack()
        }

        apEnterWiFiPwdOK_btn.setOnClickListener {
            build?.dismiss()
            isInstall = false
            onBack()
        }
    }

    // Each run raises proGress by one and reposts itself. The delay depends on the phase, so the
    // counter moves slowly while waiting and quickly once success is known.
    internal var progressRunnable: Runnable = object : Runnable {
        @SuppressLint("SetTextI18n")
        override fun run() {
            if (installSuccess) {
                // Captured once, unless proGress was still 0. For example, success seen at 40
                // gives 3000/60 = 50 ms steps, so the remaining 60 steps take about 3 s.
                if (temp_progress == 0) {
                    temp_progress = proGress
                }
                Log.e("temp", "proGress = $proGress,,temp = $temp_progress")
                handler.postDelayed(this, (3000 / (100 - temp_progress)).toLong())
                proGress++
                firmwareUpdateProc_rBar.setProgress(proGress)
                // The repost above happens first, so removeCallbacks is needed to stop the loop at
                // 100.
                if (proGress == 100 && isCheck) {
                    handler.removeCallbacks(this)
                    firmwareUpdateProc_rBar.setProgress(100)
                    isCheck = false
                    procDownInstall_tv.visibility = View.GONE
                    firmwareUpdateTitle_tv.text = resources.getString(R.string.wdb80FragFirmwareUpdate_completed)
                    firmwareUpdateMsg_tv.text = resources.getString(R.string.wdb80FragFirmwareUpdate_success)
                    handler.sendEmptyMessageDelayed(LEARN_Finish, 2000)
                }
                return
            }

            // Slow pacing: ticks 1–49 take 1 s each, 50–79 take 2 s, and 80–97 take 4 s. Without
            // success, tick 98 arrives after about 181 s.
            proGress++//否则先做下载动画
            if (proGress < 50) {
                handler.postDelayed(this, 1000)
            } else if (proGress < 80) {
                sendGetDeviceInfo()
                handler.postDelayed(this, 2000)
            } else if (proGress < 98) {
                handler.postDelayed(this, 4000)
                sendGetDeviceInfo()
            } else {
                // Tick 98 posts no further run and schedules the failure dialog 500 ms later.
                procDownInstall_tv.text = resources.getString(R.string.wdb80FragFirmwareUpdate_failed)
                handler.sendEmptyMessageDelayed(UPDATE_FAILED, 500)
            }
            // From 98 on, the failure text is kept; before that the label follows isInstall.
            if (proGress >= 98) {
                // The failure text set above stays on the label.
            } else if (isInstall) {
                procDownInstall_tv.text = minstalling + "..."//"installing..."
            } else {
                procDownInstall_tv.text = mdownloading + "..."//"downloading..."
            }

            firmwareUpdateProc_rBar.setProgress(proGress)
        }
    }

    private var build: Dialog? = null
    // Does not call super, so Back only forwards to the listener when one is set.
    override fun onBackPressed() {
        if (mOnFragmentBackListener != null) {
            mOnFragmentBackListener!!.onBack()
        }
    }

    // Reads the percentage, in-progress flag and version that are cached under the gid. It updates
    // isInstall and may switch the runnable into its fast completion mode.
    private fun updateViewDevice() {
        val fw_dl_percentage: String? = CM.mMemoryCache?.get(currentGid + "fw_dl_percentage")
        inprogress = CM.mMemoryCache?.get(currentGid + "fw_dl_inprogress")

        // When the flag is "1", a percentage below 100 sets isInstall back to false; any other
        // flag leaves it unchanged.
        if (fw_dl_percentage != null && fw_dl_percentage.isNotEmpty()) {
            if (inprogress != null && inprogress == "1") {
                isInstall = fw_dl_percentage!!.toInt() >= 100
            }
        }

        val fw_version: String? = CM.mMemoryCache?.get(currentGid + "fw_version")

        if (fw_version == null || old_Fw == null) {
        } else {
            if (isOnline) {
                if (isInstall) {
                    indexMax = 100
                    installSuccess = true// 此处用标志位控制，让进度条跑完
                    // Drops the pending slow tick so the fast fill starts in 1 s, not after a
                    // delay of up to 4 s.
                    handler.removeCallbacks(progressRunnable)
                    handler.postDelayed(progressRunnable, 1000)
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        isStopFrag = true
        // Removes the forever observers so they do not call back into this stopped activity.
        onLiveDataEventRemove()
    }

    override fun onDestroy() {
        // Clears pending runnable posts and delayed messages so none touch views or finish the
        // activity after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
