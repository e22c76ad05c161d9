/*
 * Shows the device settings screen: each row opens a sub-screen in the activity's
 * settingsMain_frame, and the date-format row opens a popup. The date format is kept per device as
 * "0", "1" or "2" under the key gid + "date_format". It is read from CM.mMemoryCache and written
 * to both CM.mMemoryCache and CM.mCache. initView sets the label and click listeners through
 * view!!, so it needs the fragment view to exist. The popup is rebuilt on each tap, and back shuts
 * the presenter down and closes the activity.
 */
package com.syraLin.fragment

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.mvp.contract.DeviceSettingsContract
import com.syraLin.mvp.presenter.DeviceSettingsPresenter

/**
 * 设置界面
 */
class DeviceSettingsFragment : SettingsMvpBaseFragment<DeviceSettingsContract.IPresenter>(),
        DeviceSettingsContract.IView {

    private var mWindowDate: DatePopupWindow? = null
    private var gid: String? = null
    /**
     * Starts at "2", the same code initPopWindow falls back to, but initView and initPopWindow
     * overwrite it from the memory cache.
     */
    private var formatType : String? = "2"

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_device_setting
    }

    override fun registerPresenter(): Class<DeviceSettingsPresenter> {
        return DeviceSettingsPresenter::class.java
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()

        // Read once per initView; every cache key is built from it, so a null gid gives the key
        // "nulldate_format" through string templating.
        gid = CM.mCache.wdB80Gid
        formatType = CM.mMemoryCache.get("${gid}date_format")
        // Mirrors the memory-cache value, if any, into CM.mCache under the same per-device key before the
        // label is set.
        if (!formatType.isNullOrEmpty()) CM.mCache.setDeviceTime("${gid}date_format",formatType.toString())
        // Code "2" shows the dd/mm/yy label, "1" shows mm/dd/yy and "0" shows yy/mm/dd. Any other
        // non-empty code leaves the layout's own text in place.
        if(!formatType.isNullOrEmpty()){
            if (formatType == "2") {
                view!!.findViewById<TextView>(R.id.settingDateFormat_tv).setText(R.string.wdb80DateFrag_ddmmyy2)
            } else if(formatType == "1"){
                view!!.findViewById<TextView>(R.id.settingDateFormat_tv).setText(R.string.wdb80DateFrag_mmddyy2)
            }else if(formatType == "0"){
                view!!.findViewById<TextView>(R.id.settingDateFormat_tv).setText(R.string.wdb80DateFrag_yymmdd2)
            }
        }

        view!!.findViewById<RelativeLayout>(R.id.settingDeviceName_rl).setOnClickListener {
            startFragment(DeviceNameFragment())
        }

        view!!.findViewById<RelativeLayout>(R.id.settingDateFormat_rl).setOnClickListener {
            showChooseDialog()
        }

        view!!.findViewById<RelativeLayout>(R.id.settingAddNewChime_rl).setOnClickListener {
            startFragment(AddNewChimeFragment())
        }

        view!!.findViewById<RelativeLayout>(R.id.settingChime_rl).setOnClickListener {
            startFragment(ChimeSettingFragment())
        }

        view!!.findViewById<RelativeLayout>(R.id.settingNotification_rl).setOnClickListener {
            startFragment(SettingsNotificationFragment())
        }

        view!!.findViewById<RelativeLayout>(R.id.settingNetworkConfiguration_rl).setOnClickListener {
            startFragment(NetworkFragment())
        }

        view!!.findViewById<RelativeLayout>(R.id.settingAbout_rl).setOnClickListener {
            startFragment(SettingsAboutFragment())
        }

        // The back row belongs to the activity layout, not this fragment's view, so it is found
        // through the activity. If that row is absent, no listener is set.
        activity?.let {
            it.findViewById<RelativeLayout>(R.id.settingsBack_rl)?.setOnClickListener {
                onBack()
            }
        }

    }

    /**
     * 弹出日期格式选择弹窗
     */
    private fun showChooseDialog() {
        initPopWindow()
        mWindowDate?.showPopupWindow(view!!)

    }

    private fun initPopWindow() {
        // Re-read on every tap so the popup opens on the latest stored choice. A null or empty
        // value becomes "2", which keeps the !! in the next constructor call from throwing.
        formatType = CM.mMemoryCache?.get("${gid}date_format")
        if(formatType.isNullOrEmpty()){
            formatType = "2"
        }
        mWindowDate = DatePopupWindow(activity!!,formatType!!)
        // Each callback sets the label, stores the matching code in both caches and passes the
        // same code as an Int to sendSetDeviceTimeFormat. The dateStr argument is not used.
        mWindowDate?.setCallBack(object : DatePopupWindow.CallBack {
            override fun onDDMMYY(dateStr: String) {
                view!!.findViewById<TextView>(R.id.settingDateFormat_tv).setText(R.string.wdb80DateFrag_ddmmyy2)
                CM.mMemoryCache?.set("${gid}date_format","2")
                CM.mCache?.setDeviceTime("${gid}date_format","2")
                sendSetDeviceTimeFormat(2)

            }

            override fun onMMDDYY(dateStr: String) {
                view!!.findViewById<TextView>(R.id.settingDateFormat_tv).setText(R.string.wdb80DateFrag_mmddyy2)
                CM.mMemoryCache?.set("${gid}date_format","1")
                sendSetDeviceTimeFormat(1)
                CM.mCache?.setDeviceTime("${gid}date_format","1")

            }

            override fun onYYMMDD(dateStr: String) {
                view!!.findViewById<TextView>(R.id.settingDateFormat_tv).setText(R.string.wdb80DateFrag_yymmdd2)
                CM.mMemoryCache?.set("${gid}date_format","0")
                sendSetDeviceTimeFormat(0)
                CM.mCache?.setDeviceTime("${gid}date_format","0")

            }
        })
    }


    /**
     * replace plus addToBackStack(null) lets back pop the sub-screen and return here. If the
     * activity is null, the whole transaction is skipped through the this? calls.
     */
    private fun startFragment(fragment: Fragment) {
        with(activity?.supportFragmentManager?.beginTransaction()) {
            this?.replace(R.id.settingsMain_frame, fragment)
            this?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            this?.addToBackStack(null)
            this?.commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // The title view lives in the activity, so it is reset on every resume. This restores it
        // after a sub-screen has changed it and been popped.
        activity?.findViewById<TextView>(R.id.settingsTitle_tv)?.setText(resources.getString(R.string.wdb80DeviceSettingActivity_title))
    }

    private fun showToast() {
        val toast = Toast(activity!!);
        toast.view = LayoutInflater.from(activity!!)
                .inflate(R.layout.wdb80_frag_setting_wakeup_tips, null)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show();

    }

    override fun onSuccess() {
    }

    override fun onError(errorMsg: String?) {

    }

    /**
     * Returning true marks the back press as handled once the presenter is shut down and the
     * activity is finishing.
     */
    override fun onBack(): Boolean {
        presenter.shutDown()
        activity?.finish()
        return true
    }
}
