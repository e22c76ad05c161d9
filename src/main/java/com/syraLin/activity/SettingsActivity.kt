/*
 * Hosts the device settings screen for the device whose gid is cached in CM.mCache. It picks a
 * share-settings or a full device-settings fragment once on creation. Between onResume and onStop
 * it listens on four LiveDataBus keys for device info, alarms, device-list requests and offline
 * events. Alarm messages are parsed and pushed on, except a user-logout message, which opens a
 * dialog; confirming that dialog runs onClickDialog, which clears the stored login and opens the
 * login screen.
 */
package com.syraLin.activity

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast
import com.daldeVio.AlarmInfo
import com.daldeVio.DeviceAlarmPopupDialogDialog
import com.daldeVio.OnAlarmDialogCallBack
import com.base.ResqMsg
import com.base.am.AMpubReq
import com.base.jninative.NativeAgent
import com.base.livebus.LiveDataBus
import com.base.mvpbase.common.act.BaseFragmentActivity
import com.base.utils.CGI
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.base.utils.task.StartModuleActivity
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.OnFragmentBackListener
import com.syraLin.StatusBarUtils
import com.syraLin.fragment.DeviceSettingsFragment
import com.syraLin.fragment.ShareSettingNameFragment
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter
import java.io.File

class SettingsActivity : BaseFragmentActivity<Wdb80Contract.IPresenter>(), Wdb80Contract.IView, OnAlarmDialogCallBack {
    private val LOG = LogCtrl.getLog()

    override fun onSuccess() {
    }

    override fun onError(errorMsg: String?) {
    }

    override fun getLayoutId(): Int {
        return R.layout.wdb80_activity_device_settings
    }

    override fun registerPresenter(): Class<Presenter>  = Presenter::class.java

    /**
     * Read from CM.mCache in onCreate; onResume unwraps it with !!, so a missing cached gid there
     * throws.
     */
    private var gid:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        gid = CM.mCache.wdB80Gid
        // Only on a fresh start: after a restore, the fragment manager brings back the earlier
        // fragment itself, and a second replace is not needed.
        if (savedInstanceState == null) {
            val account = CM.accountMger.getAccount(gid)
            // Auth value 2 selects the reduced share settings; a null account or any other auth
            // gets the full device settings.
            val isShare = account != null && account.auth == 2
            if (isShare) {
                supportFragmentManager?.beginTransaction()?.let {
                    it.replace(R.id.settingsMain_frame, ShareSettingNameFragment())
                    it.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    // With the fragment on the back stack, onBackPressed still ends the activity,
                    // because it calls finish instead of popping the stack.
                    it.addToBackStack(null)
                    it.commit()
                }
            } else {
                supportFragmentManager?.beginTransaction()?.let {
                    it.replace(R.id.settingsMain_frame, DeviceSettingsFragment())
                    it.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    it.addToBackStack(null)
                    it.commit()
                }
            }
        }
    }


    override fun initData() {
        super.initData()
        isStartActy = true
        StatusBarUtils.setTransparent(this)
        //设置状态栏与背景整体颜色一致
        StatusBarUtils.setWindowStatusBarColor(this,R.color.color_3543BD)
    }

    /**
     * Called from onResume and undone by onLiveDataEventRemove in onStop, so the observers only
     * fire while the screen is started. observeForever needs no lifecycle owner, so without the
     * removal they would outlive the activity.
     */
    private fun onLiveDataEventForever(){
        LiveDataBus.get("key_device_info_msg", ResqMsg::class.java).observeForever(deviceInfoObserver)
        //设备报警事件
        LiveDataBus.get("key_alarm_event", String::class.java).observeForever(alarmObserver)
        //获取设备列表
        LiveDataBus.get("key_get_device_list", String::class.java).observeForever(deviceListObserver)
        //设备离线
        LiveDataBus.get("key_device_offline_state", String::class.java).observeForever(offlineObserver)
    }
    private fun onLiveDataEventRemove(){
        LiveDataBus.get("key_device_info_msg", ResqMsg::class.java).removeObserver(deviceInfoObserver)
        //设备报警事件
        LiveDataBus.get("key_alarm_event", String::class.java).removeObserver(alarmObserver)
        //获取设备列表
        LiveDataBus.get("key_get_device_list", String::class.java).removeObserver(deviceListObserver)
        //设备离线
        LiveDataBus.get("key_device_offline_state", String::class.java).removeObserver(offlineObserver)
    }
    /**
     * Offline events for other devices are ignored; only the gid currently in the cache triggers
     * the toast.
     */
    private val offlineObserver = Observer<String>{
        if(it == CM.mCache.wdB80Gid){
            showToast()
        }
    }

    private val deviceInfoObserver = Observer<ResqMsg>{

    }

    private val alarmObserver = Observer<String> {
        // A "LOGOUT_USER" message opens the delete-user dialog with this activity as its callback.
        // Any other non-null message is treated as an alarm payload; a null one throws at the !!
        // below.
        if (it != null && it == "LOGOUT_USER") {
            //删除用户
            DeviceAlarmPopupDialogDialog.showDeleteUserDialog(this,getString(R.string.user_delete_account),"LOGOUT_USER",this)
            return@Observer //删除用户收到广播后不需要去弹出报警信息,所以return
        }
        //记录报警时间
        db20PhoneTime = System.currentTimeMillis() / 1000
        //1.解析
        val alarmInfo: AlarmInfo? = DeviceAlarmPopupDialogDialog.disMantlingMessang(it!!)
        //2.解析完成后交给推送
        CM.armPushMsg(this, alarmInfo!!, db20PhoneTime)
    }
    /**
     * Alarm receipt time in whole seconds, e.g. 1700000000123 ms becomes 1700000000, passed to
     * CM.armPushMsg with the parsed alarm.
     */
    private var db20PhoneTime = 0L

    /**
     * Any message on this key, whatever its value, makes a fresh device-list request for the
     * cached user.
     */
    private val deviceListObserver = Observer<String> {
        val userName = CM.mCache.username
        AMpubReq.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), userName)
    }

    override fun initView() {
        super.initView()
    }

    private var mOnFragmentBackListener:OnFragmentBackListener? = null

    /**
     * Lets a fragment take back presses; onBackPressed asks it first.
     */
    fun setOnFragmentBackListener(l:OnFragmentBackListener){
        this.mOnFragmentBackListener = l
    }

    /**
     * If the listener's onBack returns true, the press is consumed; otherwise, or with no
     * listener, the activity finishes.
     */
    override fun onBackPressed() {
        if (mOnFragmentBackListener != null) {
            if (mOnFragmentBackListener!!.onBack()) {
                return;
            }
        }
        finish()
    }

    /**
     * Shows a centered toast with a custom layout; it is used for the offline cases.
     */
    private fun showToast(){
        val viewToast = Toast(this)
        val viewToastLayout = LayoutInflater.from(this).inflate(R.layout.wdb80_frag_setting_wakeup_tips, null)
        viewToast.view = viewToastLayout
        viewToast.setGravity(Gravity.CENTER, 0, 0)
        viewToast.show()
    }

    private var isStartActy = false
    override fun onResume() {
        super.onResume()
        onLiveDataEventForever()
        isStartActy = true
        // Connects to the device on each resume, before the online check below.
        NativeAgent.getInstance().onConnect(gid, 0)
        val account = CM.accountMger.getAccount(gid!!)
        // Also shows the toast when no account is stored for this gid, not only when online is not
        // 1.
        if (account == null || account?.online != 1) {
            showToast()
        }
    }

    override fun onStop() {
        super.onStop()
        onLiveDataEventRemove()
        isStartActy = false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Runs when the user confirms the delete-user dialog opened by alarmObserver.
     */
    override fun onClickDialog() {
        //delete logout user
        val userImg = CM.mCache.getAccountImageURI(CM.mCache.username)
        // The cached account image file is removed only if a path is stored and the file exists.
        if (!TextUtils.isEmpty(userImg)){
            val f = File(userImg!!)
            if (f.exists()){
                f.delete()
            }
        }
        // Clearing the cached user name and password means the login screen opened next starts
        // without stored credentials.
        CM.mCache.username = ""
        CM.mCache.password = ""

        StartModuleActivity.turn2Acitivity(this, appConfig.getLoginActivity(), "")
    }

}
