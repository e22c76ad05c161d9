/*
 * Hosts the main screen for one device, identified by a gid kept in CM.mCache, and handles
 * notification intents and LiveDataBus events for it. When it is created, or gets a new intent
 * carrying notificationGid, it stores that gid and refreshes the account, and it may open
 * CallActivity if the push is recent and the account qualifies. Between onResume and onStop it
 * observes four bus keys. A device-info event for the current gid runs getFirUpdateDialog, and a
 * firmware reply reaching lateFwObserver calls onLateFwSuccess, which shows an optional or a
 * mandatory upgrade dialog. Back presses go first to a registered fragment listener; otherwise the
 * task moves to the background.
 */
package com.syraLin.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.daldeVio.DeviceAlarmPopupDialogDialog
import com.daldeVio.OnAlarmDialogCallBack
import com.base.ResqMsg
import com.base.am.AMpubReq
import com.base.am.mode.LateFwBean
import com.base.livebus.LiveDataBus
import com.base.mvpbase.common.act.BaseMvpFragmentActivity
import com.base.utils.CGI
import com.base.utils.FCI
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.base.utils.task.StartModuleActivity
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.DateUtils
import com.syraLin.FGI
import com.syraLin.OnFragmentBackListener
import com.syraLin.fragment.FirmwareUpdateFragment
import com.syraLin.fragment.HelpFragment
import com.syraLin.fragment.HomeFragment
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter

import java.io.File

/**
 * Implements the contract's view callbacks, which are left empty, and the alarm dialog callback,
 * which logs the user out.
 */
class WDB80MainActivity : BaseMvpFragmentActivity<Wdb80Contract.IPresenter>(),
    Wdb80Contract.IView, OnAlarmDialogCallBack {
    private val LOG: LogCtrl = LogCtrl.getLog()
    override fun getLayoutId(): Int {
        return R.layout.wdb80_activity_main
    }

    override fun registerPresenter(): Class<Presenter> {
        return Presenter::class.java
    }

    /**
     * Optional-upgrade dialog from showBuild; each call dismisses any earlier instance and builds
     * a new one.
     */
    private var build: Dialog? = null
    var SDPermissionsDialog: Dialog? = null
    /**
     * Mandatory-upgrade dialog from mandatoryUpgrade; either of its buttons sets it back to null.
     */
    private var build1: Dialog? = null
    private var ftm: FragmentManager? = null
    private var home: HomeFragment? = null
    private var helpFrag: HelpFragment? = null
    /**
     * Current device id. onResume and getFirUpdateDialog reload it from CM.mCache, and
     * notification intents overwrite it. lateFwObserver and deviceInfoObserver ignore events for
     * any other id.
     */
    private var gid: String? = null

    /**
     * True between onResume and onStop.
     */
    private var isStartActy = false
    private var currentFw: String? = null //当前Fw
    /**
     * Set by onLateFwSuccess. While it is non-empty, getFirUpdateDialog sends no more firmware
     * requests. Both upgrade dialogs pass it to the update screen as "newfwurl".
     */
    private var newFwUrl: String? = null
    private var newFwVer: String? = null

    private var mUserEmail: String? = null
    private var mUserNikeName: String? = null

    private var isFirst: Boolean = false
    /**
     * Set when the user presses either button in an upgrade dialog. After that, onLateFwSuccess
     * still records the URL and version but shows no dialog.
     */
    private var isLater: Boolean = false

    /**
     * The fragment that gets the first chance to handle Back.
     */
    private var mOnFragmentBackListener: OnFragmentBackListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start. After recreation the fragment manager restores the existing
        // HomeFragment, so adding one again would stack a duplicate; home stays null in that case.
        if (savedInstanceState == null) {
            home = HomeFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.main_frame, home!!)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE) //设置过渡方式
                .commit()
        }
        // Asks for the draw-over-other-apps permission before the notification extras are handled.
        checkPermission()
        val intent = intent
        val notificationGid = intent.getStringExtra("notificationGid")
        val itemEvent = intent.getStringExtra("itemEvent")
        val timeStamp = intent.getLongExtra("timeStamp", 0)
        val phoneTime = intent.getLongExtra("phoneTime", 0)
        val timeZone = intent.getStringExtra("timeZone")
        val dst = intent.getStringExtra("dst")
        // A notification launch carries notificationGid. Its gid becomes the current device both
        // here and in the shared cache, so onResume and getFirUpdateDialog read it later.
        if (!notificationGid.isNullOrEmpty()) {
            gid = notificationGid
            CM.mCache.setWDB80Gid(gid)
            val accountInfo = CM.accountMger.getAccount(gid!!)
            if (accountInfo != null) {
                CM.accountMger.setAccount(gid, accountInfo)

                //判断账号是否过期
                val auto = accountInfo.getAuth()
                // True when auth is 0, or when auth is non-zero and DateUtils.myChecAuthDate
                // accepts the account. For example, auth 1 with a rejected date gives false, so no
                // call screen opens.
                val isMyAccount =
                    !(auto != 0 && !DateUtils.myChecAuthDate(accountInfo))
                val nowtime: Long = System.currentTimeMillis() / 1000
                // phoneTime and nowtime are both in seconds. A missing phoneTime (0) counts as
                // recent; otherwise the push must be under 38 seconds old. For example, phoneTime
                // 1000 passes at nowtime 1037 and fails at 1038.
                if (phoneTime == 0L || nowtime - phoneTime < 38) {
                    // CallActivity opens only for itemEvent "35" with auth 0 or 1. It receives
                    // timeZone, dst and timeStamp from the notification.
                    if (!TextUtils.isEmpty(itemEvent) && ((("35" == itemEvent))) && auto <= 1) {
                        if (isMyAccount) {
                            val intent = Intent(this, CallActivity::class.java)
                            intent.putExtra("timeZone", timeZone)
                            intent.putExtra("dst", dst)
                            intent.putExtra("timeStamp", timeStamp)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取固件更新信息
     */
    private fun getFirUpdateDialog() {
        // Returns at once when FCI.wdb80IsFirst is set. onLateFwSuccess sets it when it shows the
        // optional dialog, so no further checks run while the flag stays set.
        if (FCI.wdb80IsFirst) {
            return
        }
        gid = CM.mCache.getWDB80Gid()
        // The firmware version is read from the memory cache under the gid followed by
        // "fw_version". Without it there is nothing to compare against, so no request is sent.
        currentFw = CM.mMemoryCache.get("${gid}fw_version")

        if (currentFw.isNullOrEmpty()) {
            return
        }
        // The server is asked only while no newer URL is known, so repeated device-info events
        // stop sending requests once an update has been found.
        if (newFwUrl.isNullOrEmpty() == true) {
            AMpubReq.sendGetLateFw(CGI.getUacIp(), gid!!, currentFw!!)
        }
    }

    /**
     * Time in seconds of the last alarm push handled by alarmObserver; it starts at construction
     * time and is passed to CM.armPushMsg.
     */
    var db20PhoneTime: Long = System.currentTimeMillis() / 1000

    /**
     * Ignores replies that have no URL or that belong to a device other than gid.
     */
    private val lateFwObserver = Observer<LateFwBean> {

        val fwVer = it!!.fwVer
        val latestUrl = it.latestUrl
        val forceUpdate = it.forceUpdate
        val id = it.deviceId
        val curVer = it.curVer
        if (latestUrl != null && id == gid) {
            // Versions are compared part by part, and any non-negative result means the device is
            // already current. For example, "1.01.02" against "1.01.10" is lower, so an update is
            // offered.
            if (FCI.compareVersion(curVer, fwVer) > -1) { //本地固件版本大于等于远程固件版本
                return@Observer
            } else { //本地版本小于远程版本
                onLateFwSuccess(fwVer, latestUrl, forceUpdate)
            }
        }
    }

    /**
     * Drops device-info events for ids that are not WDB80 devices. For the current gid, each event
     * retries the firmware check, which getFirUpdateDialog limits itself.
     */
    private val deviceInfoObserver =
        Observer<ResqMsg> {
            val id = it!!.deviceId
            if (!CGI.isWDB80Device(id)) {
                return@Observer
            }
            if (id == gid) {
                getFirUpdateDialog()
            }
        }

    /**
     * iot设备订阅
     */
    private val alarmObserver =
        Observer<String> {
            // The string LOGOUT_USER shows the account-deleted dialog with this activity as the
            // callback. Any other string is treated as an alarm payload: it is parsed and pushed
            // with a fresh timestamp.
            if (it?.equals("LOGOUT_USER") == true) {
                DeviceAlarmPopupDialogDialog.showDeleteUserDialog(
                    this@WDB80MainActivity,
                    this@WDB80MainActivity.getString(R.string.user_delete_account),
                    "LOGOUT_USER",
                    this
                )
            } else {
                db20PhoneTime = System.currentTimeMillis() / 1000
                val message = DeviceAlarmPopupDialogDialog.disMantlingMessang(it!!)

                CM.armPushMsg(
                    this@WDB80MainActivity,
                    message!!,
                    db20PhoneTime
                )
            }
        }

    /**
     *AM 设备列表 订阅
     */
    private val deviceListObserver =
        Observer<String> {
            // Every event on this key, whatever its value, asks again for the device list of the
            // cached user name.
            val userName = CM.mCache.getUsername()
            AMpubReq.getDeviceList(CGI.getUacIp(), CGI.getUacToken(), userName)
        }

    /**
     * observeForever has no lifecycle owner, so each observer stays active until
     * onLiveDataEventRemove runs. onResume and onStop pair the two calls.
     */
    private fun onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg::class.java)
            .observeForever(deviceInfoObserver)
        LiveDataBus.get("key_alarm_event", String::class.java).observeForever(alarmObserver)
        LiveDataBus.get("key_get_device_list", String::class.java).observeForever(deviceListObserver)
        LiveDataBus.get(
            "AM_key_get_late_fw",
            LateFwBean::class.java
        ).observeForever(lateFwObserver)
    }
    /**
     * Must remove the same instances that onLiveDataEventForever added. Keeping the observers as
     * fields makes the references match.
     */
    private fun onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg::class.java).removeObserver(deviceInfoObserver)
        LiveDataBus.get("key_alarm_event", String::class.java).removeObserver(alarmObserver)
        LiveDataBus.get("key_get_device_list", String::class.java).removeObserver(deviceListObserver)
        LiveDataBus.get("AM_key_get_late_fw", LateFwBean::class.java).removeObserver(lateFwObserver)
    }

    /**
     * Same routing as onCreate, for an intent delivered to the running activity. phoneTime and
     * timeStamp come from the extras bundle, where a missing key gives 0. It stops if no account
     * is stored for the gid.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val extras = intent.extras
        if (extras != null) {
            val notificationGid = extras.getString("notificationGid")
            if (notificationGid != null) {
                gid = notificationGid
                CM.mCache.setWDB80Gid(gid)

                val accountInfo = CM.accountMger.getAccount(gid!!) ?: return
                CM.accountMger.setAccount(gid!!, accountInfo!!)
                //判断账号是否过期
                val auto = accountInfo.getAuth()
                val itemEvent = intent.getStringExtra("itemEvent")
                val phoneTime = extras.getLong("phoneTime")
                val timeZone = intent.getStringExtra("timeZone")
                val dst = intent.getStringExtra("dst")
                val timeStamp = extras.getLong("timeStamp")
                val isMyAccount = !(auto != 0 && !DateUtils.myChecAuthDate(accountInfo))
                val nowtime: Long = System.currentTimeMillis() / 1000
                // Same 38-second freshness rule and auth rules as in onCreate.
                if (phoneTime == 0L || (nowtime - phoneTime < 38)) {
                    if (!TextUtils.isEmpty(itemEvent) && ((("35" == itemEvent))) && auto <= 1) {
                        if (isMyAccount) {
                            CM.mCache?.setWDB80Gid(gid)
                            val intent = Intent(this, CallActivity::class.java)
                            intent.putExtra("timeZone", timeZone)
                            intent.putExtra("dst", dst)
                            intent.putExtra("timeStamp", timeStamp)
                            startActivity(intent)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every return to the foreground. It re-registers the bus observers, marks this
     * activity in FGI as the notification target, and reloads gid so that a gid stored by a
     * notification takes effect.
     */
    override fun onResume() {
        super.onResume()
        onLiveDataEventForever()
        FGI.sendGCMNotifiaction = "1"
        FGI.notificationActivity = "com.syraLin.activity.WDB80MainActivity"
        isStartActy = true
        gid = CM.mCache.getWDB80Gid()
        CM.mCache?.getUsername()
        CM.mCache?.getPassword()
        FGI.getActivity(this)
        checkPhoneSDPermissionsIsOpen()
    }

    private fun checkPhoneSDPermissionsIsOpen() {
    }

    /**
     * Dismisses any earlier instance first. It reuses the shared password-dialog layout with the
     * input row and cancel button hidden, leaving one button that opens the all-files-access
     * settings page.
     */
    private fun showPhoneSDPermissionsDialog() {
        if (SDPermissionsDialog != null) {
            SDPermissionsDialog?.dismiss()
        }
        SDPermissionsDialog =
            Dialog(this, R.style.db80_dialog)
        val window: Window? = SDPermissionsDialog?.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(this, R.color.color_a0000000)
        )
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_apmode_show_enter_password_dialog)
        build?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0)) {
                return@OnKeyListener true
            } else {
                return@OnKeyListener false
            }
        }) // 不响应返回键

        // Touching outside and cancelling are both turned off, so only the visible button closes
        // the dialog.
        SDPermissionsDialog?.setCanceledOnTouchOutside(false)
        SDPermissionsDialog?.setCancelable(false)
        val doneBtn = SDPermissionsDialog!!.findViewById<Button>(R.id.apEnterWiFiPwdOK_btn)
        val cancelBtn =
            SDPermissionsDialog!!.findViewById<Button>(R.id.apEnterWiFiPwdCancel_btn)
        val tipstv = SDPermissionsDialog!!.findViewById<TextView>(R.id.apEnterWiFiPwdTips_tv)
        val relative = SDPermissionsDialog!!.findViewById<RelativeLayout>(R.id.apEnterWiFiPwd_rl)
        relative.visibility = View.GONE
        doneBtn.text = getString(R.string.wdb80MainActivity_mandatoryUpgrade)
        tipstv.text = getString(R.string.open_storage)
        cancelBtn.visibility = View.GONE
        cancelBtn.setOnClickListener {
            SDPermissionsDialog?.dismiss()
            SDPermissionsDialog = null
        }
        doneBtn.setOnClickListener {
            SDPermissionsDialog?.dismiss()
            SDPermissionsDialog = null
            // 打开"所有文件访问权限"设置页
            val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION")
            intent.data = Uri.parse("package:" + packageName)
            startActivityForResult(intent, 11)
        }
        SDPermissionsDialog?.show()
    }

    /**
     * On API 23 and above, opens the overlay-permission settings page for this package when the
     * app may not draw over other apps. Below API 23 nothing is requested.
     */
    fun checkPermission() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (!Settings.canDrawOverlays(this)) {
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName())
                    ),
                    11
                )
            }
        }
    }


    /**
     * Request code 101 is the mandatory update started by mandatoryUpgrade. Returning from it
     * closes this activity, whatever the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            finish()
        }
    }

    /**
     * Pairs with onResume, so the observers registered there stop getting events while the
     * activity is hidden.
     */
    override fun onStop() {
        super.onStop()
        onLiveDataEventRemove()
        isStartActy = false
    }

    override fun onError(errorMsg: String?) {
    }

    override fun onSuccess() {
    }

    override fun initView() {
        super.initView()
        FGI.getActivity(this)
    }

    /**
     * True only when an active network exists and reports that it is connected.
     */
    @SuppressLint("MissingPermission")
    private fun isNetworkAvailable(): Boolean {
        val mgr: ConnectivityManager =
            getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager;
        val info = mgr.getActiveNetworkInfo();
        return !(info == null || !info.isConnected())
    }

    /**
     * Runs the firmware check once during setup, then loads the user's email and nickname from the
     * cache.
     */
    override fun initData() {
        super.initData()
        getFirUpdateDialog()
        mUserEmail = CM.mCache?.getUsername()
        mUserNikeName = CM.mCache?.getUserNickname()
        CM.mMemoryCache?.get("Cloud_token")
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setOnFragmentBackListener(onFragmentBackListener: OnFragmentBackListener) {
        mOnFragmentBackListener = onFragmentBackListener
    }

    /**
     * 宿主 Activity 接管 Back 操作
     */
    override fun onBackPressed() {
        // A listener that returns true consumes the press. Otherwise the task moves to the
        // background instead of finishing, so the activity keeps its state.
        if (mOnFragmentBackListener != null) {
            if (mOnFragmentBackListener!!.onBack())
                return
        }
        moveTaskToBack(false);
    }

    /**
     * Records the new URL and version even when no dialog follows, which stops getFirUpdateDialog
     * from sending more requests. Accounts with auth 2 never see a dialog here.
     */
    fun onLateFwSuccess(fwVer: String?, url: String?, forceUpdate: String?) {
        this.newFwUrl = url
        this.newFwVer = fwVer
        val accountInfo = CM.accountMger.getAccount(gid!!)
        if (!isLater) {
            //自己分享设备,不能看到升级弹框
            if (accountInfo!!.auth == 2) {
                return
            }

            ///1是强制更新，0是非强制更新
            if (FCI.compareVersion(currentFw!!, "1.01.01") > -1 && !forceUpdate.equals(
                    "1",
                    ignoreCase = false
                )
            ) { //当前固件版本大于强制版本和强制版本标记不为1
                // Setting this flag keeps getFirUpdateDialog from checking again.
                FCI.wdb80IsFirst = true
                val content = getString(R.string.wdb80FragFirmwareUpdate_available)
                showBuild(content)
            } else {
                val content = getString(R.string.wdb80FragFirmwareUpdate_available)
                mandatoryUpgrade(content)
            }

        }
    }

    /**
     * The dialog cannot be closed by touch or by cancelling. Cancel sets isLater and closes the
     * activity. The other button marks a forced update in FCI and starts FirmwareUpdateFragment
     * with request code 101, so onActivityResult finishes this activity afterwards.
     */
    private fun mandatoryUpgrade(content: String) {
        if (build1 != null) {
            build1?.dismiss()
        }
        build1 =
            Dialog(this, R.style.db80_dialog)
        val window: Window? = build1?.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(this, R.color.color_a0000000)
        )
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_apmode_show_enter_password_dialog)
        build?.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if ((keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0)) {
                return@OnKeyListener true
            } else {
                return@OnKeyListener false
            }
        }) // 不响应返回键

        build1?.setCanceledOnTouchOutside(false)
        build1?.setCancelable(false)
        val doneBtn = build1!!.findViewById<Button>(R.id.apEnterWiFiPwdOK_btn)
        val cancelBtn =
            build1!!.findViewById<Button>(R.id.apEnterWiFiPwdCancel_btn)
        val tipstv = build1!!.findViewById<TextView>(R.id.apEnterWiFiPwdTips_tv)
        val relative = build1!!.findViewById<RelativeLayout>(R.id.apEnterWiFiPwd_rl)
        relative.visibility = View.GONE
        doneBtn.text = getString(R.string.wdb80MainActivity_mandatoryUpgrade)
        tipstv.text = content
        cancelBtn.setOnClickListener {
            build1?.dismiss()
            build1 = null
            isLater = true
            finish()
        }
        doneBtn.setOnClickListener {
            build1?.dismiss()
            build1 = null
            isLater = true
            FCI.wdb80ForceUpdate = "1"
            val intent = Intent(this, FirmwareUpdateFragment::class.java)
            intent.putExtra("newfwurl", newFwUrl)
            startActivityForResult(intent, 101)
        }
        build1?.show()

    }

    /**
     * Unlike mandatoryUpgrade, this shows the dialog before filling it and leaves it cancelable
     * with Back, though not by touching outside. Either button sets isLater. The update button
     * marks a non-forced update and starts FirmwareUpdateFragment without waiting for a result.
     */
    private fun showBuild(content: String) {
        if (build != null) {
            build?.dismiss()
        }

        build =
            Dialog(this, R.style.db80_dialog)
        build?.show()
        val window: Window? = build?.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(
            ContextCompat.getColor(this, R.color.color_a0000000)
        )
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_apmode_show_enter_password_dialog)

        build?.setCanceledOnTouchOutside(false)
        val doneBtn = build!!.findViewById<Button>(R.id.apEnterWiFiPwdOK_btn)
        val cancelBtn =
            build!!.findViewById<Button>(R.id.apEnterWiFiPwdCancel_btn)
        val enterWiFiTv = build!!.findViewById<TextView>(R.id.apEnterWiFiPwd_tv)
        val passwordEye = build!!.findViewById<ImageView>(R.id.apEnterWiFiPwdEye_iv)
        val tipstv = build!!.findViewById<TextView>(R.id.apEnterWiFiPwdTips_tv)
        val editText = build!!.findViewById<EditText>(R.id.apEnterWiFiPwd_et)
        val relative = build!!.findViewById<RelativeLayout>(R.id.apEnterWiFiPwd_rl)
        relative.visibility = View.GONE

        doneBtn.text = getString(R.string.wdb80FragFirmwareUpdate_update)
        tipstv.text = content
        cancelBtn.setOnClickListener {
            build?.dismiss()
            build = null
            isLater = true
        }
        doneBtn.setOnClickListener {
            build?.dismiss()
            build = null
            isLater = true
            FCI.wdb80ForceUpdate = "0"
            val intent = Intent(this, FirmwareUpdateFragment::class.java)
            val bundl = Bundle()
            intent.putExtra("newfwurl", newFwUrl)
            startActivity(intent)
        }

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Callback from the account-deleted dialog. It deletes the cached avatar file when a path is
     * stored and the file exists, clears the stored user name and password, then opens the
     * configured login activity.
     */
    override fun onClickDialog() {
        val imageURI: String =
            CM.mCache.getAccountImageURI(CM.mCache.username)
        if (imageURI.isNotEmpty()) {
            val imageFile = File(imageURI)
            if (imageFile.exists()) {
                imageFile.delete()
            }
        }
        CM.mCache.username = ""
        CM.mCache.password = ""

        val loginActivity = appConfig.getLoginActivity()
        StartModuleActivity.turn2Acitivity(this, loginActivity, "")
    }
}
