/*
 * Lets the user push a firmware update to the device whose id comes from CM.mCache.getWDB80Gid().
 * On start, the account's online flag decides the update button: blue and clickable when online,
 * or grey with a spinner plus a 30-second timeout that later shows the wake-up text. From onResume
 * to onStop, online and offline events on LiveDataBus switch the same views, and the online event
 * cancels the timeout. A click checks the cached battery level, then either shows a low-power
 * dialog or sends an "fw_up" message and opens FirmwareUpdateActivity, whose result closes this
 * screen. Each exit path clears FCI.wdb80ForceUpdate.
 */
package com.syraLin.fragment

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.jninative.NativeSendMsg
import com.base.livebus.LiveDataBus
import com.base.mvpbase.common.act.BaseFragmentActivity
import com.base.utils.Account
import com.base.utils.FCI
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.OnFragmentBackListener
import com.syraLin.StatusBarUtils
import com.syraLin.activity.FirmwareUpdateActivity
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

import org.json.JSONObject

class FirmwareUpdateFragment : BaseFragmentActivity<Wdb80Contract.IPresenter>(), Wdb80Contract.IView {

    /**
     * Read from the "newfwurl" extra in onCreate; if it is null or empty, the update button does
     * nothing.
     */
    private var newFwUrl: String? = null
    /**
     * False from initView until onStop sets it true.
     */
    private var isStopFrag: Boolean = true
    /**
     * Used as the Message.what code for the wake-up timeout, not as a duration; the 30000 ms delay
     * is set in initData.
     */
    private var TIME_OUT: Int = 10
    /**
     * Acts only when the posted gid matches the cached device and ignores events for other
     * devices. It also removes any pending timeout message, so the wake-up text cannot appear
     * after the device is already online.
     */
    private val onlineStateObserver = object : Observer<String> {
        override fun onChanged(targetGid: String?) {
            if (targetGid == CM.mCache.getWDB80Gid()) {
                //圆形进度条
                findViewById<TextView>(R.id.firmwareWakeUp_tv).visibility = View.GONE
                findViewById<ProgressBar>(R.id.firmware_pbar).visibility = View.GONE
                //蓝色按钮-更新
                findViewById<Button>(R.id.firmware_btn).run {
                    setBackgroundResource(R.drawable.ic_wdb80_shape_blue)
                    isClickable = true
                }
                handler.removeMessages(TIME_OUT)
            }
        }
    }
    /**
     * Returns the button to its waiting state but posts no new timeout, so the wake-up text only
     * comes from the timeout queued in initData.
     */
    private val offlineStateObserver = object : Observer<String> {
        override fun onChanged(targetGid: String?) {
            if (targetGid == CM.mCache.getWDB80Gid()) {
                //圆形进度条
                findViewById<TextView>(R.id.firmwareWakeUp_tv).visibility = View.GONE
                findViewById<ProgressBar>(R.id.firmware_pbar).visibility = View.VISIBLE
                //灰色按钮-更新
                findViewById<Button>(R.id.firmware_btn).run {
                    setBackgroundResource(R.drawable.ic_wdb80_shape_gray)
                    isClickable = false
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_firmware_update
    }

    override fun registerPresenter(): Class<Presenter> {
        return Presenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        newFwUrl = intent.getStringExtra("newfwurl")
    }

    override fun initView() {
        super.initView()
        isStopFrag = false
        initTitle()

        // The battery level is cached as a string under gid + "power_value". For example, "25" or
        // "30" opens the low-power dialog, while "80" or no cached value sends the update.
        findViewById<Button>(R.id.firmware_btn).setOnClickListener {
            val wdb80Gid: String? = CM.mCache.getWDB80Gid()
            var mPowerValue: String? = CM.mMemoryCache?.get(wdb80Gid + "power_value")
            if (mPowerValue != null && mPowerValue.isNotEmpty()) {
                if (Integer.parseInt(mPowerValue) <= 30) {
                    powerDialog()
                } else {
                    if (!newFwUrl.isNullOrEmpty()) {
                        sendSetFirmwareUpdate_H(newFwUrl!!)
                        val intent: Intent = Intent(this, FirmwareUpdateActivity::class.java)
                        // Request code 1 matches onActivityResult, which finishes this screen
                        // whatever result comes back.
                        startActivityForResult(intent, 1)
                    }
                }
            } else {
                if (!newFwUrl.isNullOrEmpty()) {
                    sendSetFirmwareUpdate_H(newFwUrl!!)
                    val intent: Intent = Intent(this, FirmwareUpdateActivity::class.java)
                    startActivityForResult(intent, 1)
                }
            }
        }

        // For a forced update (flag "1"), result code 101 is set before onBack so the caller can
        // see it; the flag is cleared afterwards.
        findViewById<RelativeLayout>(R.id.updateBack_rl).setOnClickListener {
            /** 是否为强制升级 */
            if (FCI.wdb80ForceUpdate == "1") {
                setResult(101)
            }
            onBack()
            FCI.wdb80ForceUpdate = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers the observers on every resume, and onStop removes them. Because observeForever
        // takes no lifecycle owner, that removal is the only thing that stops the callbacks.
        onLiveDataEventForever()
    }

    /**
     * Returns silently when no gid is cached, but throws NullPointerException when the gid has no
     * account or client id. The "action" and "fw_url" bundle entries become the request fields.
     */
    fun sendSetFirmwareUpdate_H(fwUrl: String) {
        val mTargetGid: String? = CM.mCache.getWDB80Gid()
        if (mTargetGid.isNullOrEmpty()) {
            return
        }
        val ownerAccount: Account? = CM.accountMger.getAccount(mTargetGid)
        val from: String = ownerAccount?.getClientId() ?: throw NullPointerException()
        val to: String = mTargetGid
        val bundle: Bundle = Bundle()
        bundle.putString("action", "fw_up")
        bundle.putString("fw_url", fwUrl)

        val jsonMsg: String = buildActionMessage_H(from, to, bundle)
        NativeSendMsg.getInstance().SendMessage(to, jsonMsg)
    }

    /**
     * Only the bundle goes into the message; from and to are not written. For fwUrl "u", the
     * result is {"message":{"subject":"video","request":{"action":"fw_up","fw_url":"u"}}}, with
     * request keys in the bundle's keySet order. If put throws, the stack trace is printed and the
     * partly built JSON is returned.
     */
    fun buildActionMessage_H(from: String, to: String, b: Bundle): String {
        // { "message": {"subject": "video","request": { name: value... }}}
        val json: JSONObject = JSONObject()
        val mess = JSONObject()

        try {
            mess.put("subject", "video")
            val request = JSONObject()
            val iter: Iterator<String> = b.keySet().iterator()
            while (iter.hasNext()) {
                val key: String = iter.next()
                request.put(key, b.get(key))
            }
            mess.put("request", request)
            json.put("message", mess)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return json.toString()
    }

    /**
     * 电量不足的提示
     */
    private fun powerDialog() {
        // A full-screen dialog with a translucent dark backdrop that reuses the AP-mode tip
        // layout, filled with the low-power text.
        val powerDialog = Dialog(this, R.style.db80_dialog)
        val dWin = powerDialog.window!!
        dWin.decorView.setPadding(0, 0, 0, 0)
        dWin.decorView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_a0000000))
        dWin.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dWin.setContentView(R.layout.wdb80_frag_apmode_novoice_tips_dialog)
        // Touching outside does not dismiss it. Only the OK button closes it, which also finishes
        // the screen and clears the force-update flag.
        powerDialog.setCanceledOnTouchOutside(false)
        val okButton: Button = powerDialog.findViewById(R.id.apModeOk_btn)
        val contentTv: TextView = powerDialog.findViewById(R.id.apModeContent_tv)
        contentTv.setText(R.string.wdb80FragFirmwareUpdate_power)
        okButton.text = resources.getString(R.string.wdb80AccountHeadIcon_dialogNoted)
        okButton.setOnClickListener(View.OnClickListener {
            powerDialog.dismiss()
            finish()
            FCI.wdb80ForceUpdate = null
        })
        powerDialog.show()
    }

    override fun initData() {
        super.initData()
        StatusBarUtils.setTransparent(this)
        StatusBarUtils.setWindowStatusBarColor(this, R.color.color_3543BD)
        // The !! operators throw if no gid is cached or the gid has no account.
        val targetGid = CM.mCache.getWDB80Gid()!!
        var account = CM.accountMger.getAccount(targetGid)!!
        // Online means the account's gid matches and getOnline() returns exactly 1; any other
        // value takes the waiting branch.
        if (account.getGid() == targetGid && account.getOnline() == 1) {
            //蓝色按钮-更新
            findViewById<ProgressBar>(R.id.firmware_pbar).visibility = View.GONE
            findViewById<Button>(R.id.firmware_btn).run {
                setBackgroundResource(R.drawable.ic_wdb80_shape_blue)
                isClickable = true
            }
        } else {
            // If no online event for this device arrives within 30 seconds, the handler hides the
            // spinner and shows the wake-up text. The online observer or onStop cancels it first.
            handler.sendEmptyMessageDelayed(TIME_OUT, 30000)
            //灰色按钮-更新
            findViewById<ProgressBar>(R.id.firmware_pbar).visibility = View.VISIBLE
            findViewById<Button>(R.id.firmware_btn).run {
                setBackgroundResource(R.drawable.ic_wdb80_shape_gray)
                isClickable = false
            }
        }
    }

    private fun onLiveDataEventRemove() {
        LiveDataBus.get("key_device_online_state", String::class.java).removeObserver(onlineStateObserver)
        LiveDataBus.get("key_device_offline_state", String::class.java).removeObserver(offlineStateObserver)
    }

    private fun onLiveDataEventForever() {
        LiveDataBus.get("key_device_online_state", String::class.java).observeForever(onlineStateObserver)
        LiveDataBus.get("key_device_offline_state", String::class.java).observeForever(offlineStateObserver)
    }

    private fun initTitle() {
        findViewById<TextView>(R.id.settingsTitle_tv)?.let {
            it.text = resources.getString(R.string.wdb80DeviceSettingAboutFrag_firmwareUpdate)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled, and it finishes the screen regardless of resultCode or
        // data.
        when (requestCode) {
            1 -> {
                finish()
                FCI.wdb80ForceUpdate = null
            }
        }
    }

    private var mOnFragmentBackListener: OnFragmentBackListener? = null
    fun setOnFragmentBackListener(l: OnFragmentBackListener) {
        mOnFragmentBackListener = l
    }

    override fun onBackPressed() {
        // A registered listener returning true consumes the back press; otherwise the screen
        // finishes and the force-update flag is cleared.
        if (mOnFragmentBackListener != null && mOnFragmentBackListener!!.onBack()) {
            return
        }
        finish()
        FCI.wdb80ForceUpdate = null
    }

    override fun onSuccess() {

    }

    override fun onStop() {
        super.onStop()
        onLiveDataEventRemove()
        isStopFrag = true
        // Removes the pending timeout so the handler does not change views after the stop; nothing
        // shown here posts it again on resume.
        handler.removeMessages(TIME_OUT)
    }

    override fun onError(errorMsg: String?) {

    }

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds this activity. TIME_OUT is its only message code, and it turns the screen
     * into the wake-up prompt.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                TIME_OUT -> {
                    //圆形进度条
                    findViewById<TextView>(R.id.firmwareWakeUp_tv).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.firmware_pbar).visibility = View.GONE
                    //灰色按钮-更新
                    findViewById<Button>(R.id.firmware_btn).run {
                        setBackgroundResource(R.drawable.ic_wdb80_shape_gray)
                        isClickable = false
                    }
                }
            }
        }
    }

}
