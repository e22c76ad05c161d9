/*
 * Runs the setup step in which the phone, joined to the doorbell's access point, gets the device's
 * WiFi scan list, sends it the chosen network and password, then waits for the device to come
 * online under the account. Device replies and account-service results arrive through LiveDataBus
 * observers, which are registered in onResume and removed in onStop. Several of those observers
 * and both countdown timers post codes to one Handler, and its handleMessage acts as the state
 * machine. The Countdown flag gates most of those paths, so after onStop or after success, late
 * events are ignored. A matching online event opens ApSuccessFullyFragment; timeouts lead to a
 * retry dialog or a network-check dialog.
 */
package com.syraLin.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.am.AMpubReq
import com.base.am.mode.DeviceListResp
import com.base.jninative.NativeAgent
import com.base.livebus.LiveDataBus
import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.CGI
import com.base.utils.FCI
import com.base.utils.GetUUID
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.adapter.ApWiFiListAdapter
import com.syraLin.dataProcess.deviceWdb80ListDataProcess
import com.syraLin.mvp.contract.ApWiFiContract
import com.syraLin.mvp.mode.APWiFiBean
import com.syraLin.mvp.presenter.ApWiFiPresenter
import com.view.RoundProgressBar

import java.util.ArrayList
import java.util.TimeZone

class ApWiFiFragment: AddDeviceMvpBaseFragment<ApWiFiContract.IPresenter>(), ApWiFiContract.IView {

    /**
     * Message codes handled by the handler below; together with the other codes they must stay
     * distinct, since handleMessage picks the branch by msg.what alone.
     */
    private val GET_WIFI_LIST = 11
    /**
     * 60-second timer started once the phone has left the doorbell's access point; it is null when
     * no such countdown is running, which stops a second one from starting.
     */
    private var countDownTimer : MyCountDownTimer?  = null
    private var progressBar: RoundProgressBar? = null
    /**
     * Tick counter for MyCountDownTimer, reset to 0 each time that timer is created.
     */
    private var num = 0
    private var CONFIGURATION_SUCCESS = 13
    private var ADD_DEVICE_AGAIN = 14
    /**
     * build holds the password dialog or the timeout dialog; build1 holds the progress dialog or
     * the network-check dialog, and each show method dismisses the old one before replacing it.
     */
    private var build: Dialog? = null
    private var build1: Dialog? = null
    /**
     * Device id taken from the cache once the phone is off the doorbell network;
     * addDeviceIdObserver ignores every event while it is null.
     */
    protected var mGid : String? = null
    /**
     * Set when the add-device event for mGid arrives, or from the presenter's onError value; the
     * retry paths call addDevice only while it is false.
     */
    private var isAdd =false
    private var isOther=false
    /**
     * Gate for the configuration flow: the SUCCESS, TIMEOUT and CONFIGURATION_SUCCESS branches and
     * three observers return early while it is false.
     */
    private var Countdown=false
    private var otherFrag: ApOthersFragment?=null
    private var apSuccessfullyFrag :ApSuccessFullyFragment?=null
    private var isStartFragment = false
    private var isTimeOutRetry = false
    private val SUCCESS =8
    private val TIMEOUT =4
    private val TIMEOUT_CHECK = 10
    /**
     * Records whether the last SSID check found the phone off the doorbell network.
     */
    private var isstatus :Boolean =false
    private val CHECK_ADD_DEVICE = 15
    private var mWifiName: String? = null
    private var mWifiPassword: String? = null
    private var name: String? = null
    private var email :String?=null
    private var pwd :String?=null
    private var pass:String?=null
    private var passwd_key: String? = null
    private var index = "WEP"

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_apmode_get_apwifi
    }

    override fun registerPresenter(): Class<ApWiFiPresenter> {
        return ApWiFiPresenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Starts each new fragment instance with an empty list, so GET_WIFI_LIST will ask the
        // device for a fresh scan.
        wifiBeanList.clear();
        Countdown=true
        passwd_key = null
        isFirst=true

    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the screen on while waiting on the device; onDestroyView clears the flag.
        activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initData() {
        super.initData()
        initTitle()
        // 30-second timer that ticks every 10 seconds; it is created here and started only when a
        // password is submitted.
        mcADD =  MyADDDEviceTimer(30000,10000.toLong())
        email = CM.mCache?.username
        pwd = CM.mCache?.password
    }

    /**
     * observeForever registrations are not tied to the lifecycle, so each one must be removed here
     * or it keeps firing after the fragment stops; the keys and observers must match
     * onLiveDataEventForever.
     */
    private fun onLiveDataEventRemove() {
        LiveDataBus.get("key_device_online_state", String::class.java ).removeObserver(onlineObserver)
        LiveDataBus.get("key_p2p_media_msg", String::class.java ).removeObserver(mediaObserver)
        LiveDataBus.get("AM_key_add_device_status_deviceid", String::class.java ).removeObserver(addDeviceIdObserver)
        LiveDataBus.get("AM_key_get_device_list", DeviceListResp::class.java ).removeObserver(deviceListObserver)
        LiveDataBus.get("AM_key_add_device_status", String::class.java ).removeObserver(addDeviceIdErrorObserver)
        LiveDataBus.get("AM_key_checkAddDevic_success", String::class.java ).removeObserver(checkAddDeviceSuccessStatusObserver)
        LiveDataBus.get("AM_key_checkAddDevic_fail", String::class.java ).removeObserver(checkAddDeviceFailStatusObserver)
        LiveDataBus.get("AM_key_device_list_process_success" , java.util.ArrayList::class.java ).removeObserver(devieListProcessSuccessObserver)
    }


    private val onlineObserver: Observer<String?> = object : Observer<String?> {
        override fun onChanged(s: String?) {
            LOG.e("------>>>>>>ONLINE $s")
            // Compares the device id announced online with the cached device id; only an exact
            // match counts as success.
            val mGid = CM.mCache.getWDB80Gid()
            if (s == mGid) {
                handler.sendEmptyMessage(CONFIGURATION_SUCCESS)
            }
        }
    }

    private val devieListProcessSuccessObserver: Observer<ArrayList<*>?> = object : Observer<ArrayList<*>?> {
        override fun onChanged(list: ArrayList<*>?) {
            // Builds an identifier such as "<uuid>-<package>" and sends it, with the account's
            // device ids and nicknames, in push-subscription and sort requests.
            val phoneInfo = GetUUID.id(activity) + "-" + FCI.getPackageName(activity)
            val accountList = CM.accountMger.accountList
            val gids = java.util.ArrayList<String>()
            val nickNames = java.util.ArrayList<String>()
            // gids and nickNames are parallel lists in account order; they stay empty when there
            // is no account list.
            if (accountList != null) {
                for (i in accountList.indices) {
                    val gid = accountList[i].gid
                    val nickName = accountList[i].nickName
                    gids.add(gid)
                    nickNames.add(nickName)
                }
            }
            val language = FCI.getLanguage(context)
            val packageName = FCI.getPackageName(context)
            val version = FCI.getAppVersion(context)
            val token = CM.mCache.fcmToken
            AMpubReq.psbUserListSub(CGI.getPsbIp(), email, phoneInfo, token, version, language, packageName, gids ,nickNames, appConfig.APP_TYPE)
            AMpubReq.sendAccountSort(CGI.getPsbIp(), email, appConfig.APP_TYPE, gids)
        }
    }

    private val mediaObserver = Observer<String> {
        // Passes each raw device message to the presenter for parsing.
        presenter.onAnalysisMsg(it)
    }

    /**
     * Reacts only to the add event for this device, and only while the flow is active; it then
     * stops the 30-second timer and asks the server to confirm the add.
     */
    private val addDeviceIdObserver = Observer<String> {
        if (mGid != null) {
            if (it == mGid) {
                if(Countdown==false){
                    return@Observer
                }
                if (mcADD != null) {
                    mcADD!!.cancel()
                }
                isAdd = true
                LOG.e("AM_KEY_ADD_DEVICE_STATUS:"+it)
                handler.sendEmptyMessage(CHECK_ADD_DEVICE)
            }
        }
    }

    private val deviceListObserver = Observer<DeviceListResp> {
        val process: deviceWdb80ListDataProcess =
            deviceWdb80ListDataProcess
        process.dataProcess(it!!, activity!!)
    }

    private val addDeviceIdErrorObserver = Observer<String> {
        // Asks the presenter to add the device again with the current isAdd value; this needs
        // email and mGid to be set.
        presenter.addDevice(email!!, mGid!!,isAdd)
    }

    /**
     * A confirmed add leads to a fresh device list request; its result arrives through
     * deviceListObserver.
     */
    private val checkAddDeviceSuccessStatusObserver = Observer<String> {
        if(Countdown==false){
            return@Observer
        }
        LOG.e("AM_KEY_CHECK_ADDDEVICE_SUCCESS:"+it)
        val uacToken = CGI.getUacToken()
        val uacIp = CGI.getUacIp()
        AMpubReq.getDeviceList(uacIp, uacToken, email)
    }

    private val checkAddDeviceFailStatusObserver = Observer<String> {
        if(Countdown==false){
            return@Observer
        }
        LOG.e("AM_KEY_CHECK_ADDDEVICE_FAIL:"+it)
        // A failed confirmation is checked again one second later, and this repeats until it
        // succeeds or the flow stops.
        handler.sendEmptyMessageDelayed(CHECK_ADD_DEVICE, 1000)
    }


    private fun onLiveDataEventForever() {
        LiveDataBus.get("key_device_online_state" , String::class.java).observeForever(onlineObserver)
        LiveDataBus.get("key_p2p_media_msg" , String::class.java).observeForever(mediaObserver)
        LiveDataBus.get("AM_key_add_device_status_deviceid" , String::class.java).observeForever(addDeviceIdObserver)
        LiveDataBus.get("AM_key_get_device_list" , DeviceListResp::class.java).observeForever(deviceListObserver)
        LiveDataBus.get("AM_key_add_device_status" , String::class.java).observeForever(addDeviceIdErrorObserver)
        LiveDataBus.get("AM_key_checkAddDevic_success" , String::class.java).observeForever(checkAddDeviceSuccessStatusObserver)
        LiveDataBus.get("AM_key_checkAddDevic_fail" , String::class.java).observeForever(checkAddDeviceFailStatusObserver)
        LiveDataBus.get("AM_key_device_list_process_success", java.util.ArrayList::class.java).observeForever(devieListProcessSuccessObserver)
    }

    /**
     * Shows the network-check dialog; it returns when the fragment is detached and replaces any
     * dialog held in build1, such as the progress dialog.
     */
    fun showCheckNetworkBroadcasetBuild() {

        if (activity == null) {
            return
        }
        if (build1 != null) {
            build1!!.dismiss()
            build1 = null
        }

        build1 = Dialog(activity!!, R.style.db80_dialog)
        val window = build1!!.window
        build1!!.show()
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_a0000000))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        window.setContentView(R.layout.wdb80_frag_apmode_show_wificonfig_fail_dialog)

        build1!!.setCanceledOnTouchOutside(false)

        val apModeRetry_btn = build1!!.findViewById<Button>(R.id.apModeRetry_btn)
        val apModeCancel_btn = build1!!.findViewById<Button>(R.id.apModeCancel_btn)
        val apModeFailContent_tv = build1?.findViewById<TextView>(R.id.apModeFailContent_tv)
        apModeFailContent_tv!!.text = getString(R.string.AP_phone_add_device_network_tips)
        apModeRetry_btn.text = getString(R.string.selnevik_ok)

        // The confirm button stops the running countdown before leaving for system settings;
        // onResume then restarts the wait because isSendSetWifi is set.
        apModeRetry_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                build1?.dismiss()
                if (countDownTimer != null) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }

        })

        apModeCancel_btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                build1?.dismiss()
            }

        })

    }

    private val LOG = LogCtrl.getLog()
    private var wifiManager: WifiManager? = null
    private var wifiAdapter: ApWiFiListAdapter? = null
    private var isFirst :Boolean =false
    private var isChecked =false
    private var wifiBeanList = mutableListOf<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean>()

    @SuppressLint("MissingPermission")
    override fun initView() {
        super.initView()
        wifiManager = activity!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // WifiManager reports the SSID wrapped in quotes, so a name returned as "Home" with quotes
        // shows as " Home " with spaces.
        var ssid: String? = wifiManager!!.connectionInfo.ssid
        ssid = ssid?.replace('"', ' ')
        view!!.findViewById<TextView>(R.id.currentSsid_tv).text = ssid

        // The adapter is given the list object held now; after returnWifiBeanList swaps in a new
        // list, the SUCCESS branch hands the adapter the new object.
        wifiAdapter = ApWiFiListAdapter(activity!!)
        view!!.findViewById<RecyclerView>(R.id.apWiFi_listView).layoutManager = LinearLayoutManager(activity!!)
        view!!.findViewById<RecyclerView>(R.id.apWiFi_listView).adapter = wifiAdapter
        wifiAdapter?.setData(wifiBeanList)

        wifiAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean>{
            override fun onItemClick(item: APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean?, position: Int) {
                // Reads from wifiBeanList by position rather than from the item argument.
                name = wifiBeanList[position]?.ssid
                // The last entry of the list opens the manual network page
                if(name==null|| wifiBeanList.size==position+1){

                    isFirst=false
                    otherFrag = ApOthersFragment()
                    // Request code -1 is the value onActivityResult tests for when the manual page
                    // reports back.
                    otherFrag!!.setTargetFragment(this@ApWiFiFragment, -1)
                    val transaction = activity?.getSupportFragmentManager()?.beginTransaction()
                    transaction?.replace(R.id.addDeviceMain_frame, otherFrag!!)
                    transaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    transaction?.addToBackStack(null)
                    transaction?.commit()
                }else{
                    showEnterPassWordDialog(position)
                }
            }

        })
        activity?.findViewById<RelativeLayout>(R.id.addDeviceBack_rl)?.setOnClickListener { onBack() }
    }

    private fun initTitle() {
        activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)?.let {
            it.text = resources.getString(R.string.wdb80FragApMode_apModeStep5Of5)
        }
    }

    /**
     * Reports a retry to the fragment that started this one and sets isretry to true; it does
     * nothing when there is no target fragment.
     */
    private fun sendResult(resultCode: Int) {
        if (targetFragment == null) {
            return
        }
        isTimeOutRetry = true
        val intent = Intent()
        intent.putExtra("isretry", isTimeOutRetry)
        targetFragment!!.onActivityResult(targetRequestCode, resultCode, intent)
    }

    private fun showEnterPassWordDialog(position: Int) {

        // A new Dialog is made when none exists or the current one is still showing; otherwise the
        // hidden one is reused and its content view is set again.
        if(build==null||build!!.isShowing){
            build = Dialog(activity!!, R.style.db80_dialog)
        }
        val window = build!!.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_a0000000))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        window.setContentView(R.layout.wdb80_frag_apmode_show_enter_password_dialog)

        build!!.setCanceledOnTouchOutside(false)

        val apEnterWiFiPwdOK_btn = build!!.findViewById<Button>(R.id.apEnterWiFiPwdOK_btn)
        val apEnterWiFiPwdCancel_btn = build!!.findViewById<Button>(R.id.apEnterWiFiPwdCancel_btn)
        val apEnterWiFiPwd_tv = build!!.findViewById<TextView>(R.id.apEnterWiFiPwd_tv)
        val eyeBtn: ImageView = build!!.findViewById<ImageView>(R.id.apEnterWiFiPwdEye_iv)
        val enterPwd: EditText = build!!.findViewById<EditText>(R.id.apEnterWiFiPwd_et)
        // true means the next tap on the eye icon reveals the password; each tap with text flips
        // it, and taps on an empty field are ignored.
        isChecked = true
        apEnterWiFiPwd_tv?.text = name

        eyeBtn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                pass = enterPwd.text?.toString()
                if (pass != null && pass!!.length != 0) {
                    if (isChecked) {
                        enterPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        eyeBtn.setImageResource(R.drawable.ic_wdb80_configurated_ap_white_password_on)
                        enterPwd.setSelection(enterPwd.text.toString().length)
                    } else {
                        enterPwd.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                        eyeBtn.setImageResource(R.drawable.ic_wdb80_configurated_ap_white_password_off)
                        enterPwd.setSelection(enterPwd.text.toString().length)
                    }
                    isChecked = !isChecked
                }
            }
        })

        showSoft(enterPwd)

        apEnterWiFiPwdOK_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val imm = enterPwd.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                Countdown=true
                // An empty password is sent as "", which allows open networks.
                mWifiPassword = enterPwd.text.toString()
                enterPwd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                val auth_mode = wifiBeanList[position]?.auth_mode
                if (mWifiPassword == null || mWifiPassword == "") {
                    mWifiPassword = ""
                }
                val user = CM.mCache?.username
                isAdd=false
                // Sends the selected SSID, password, the network's auth mode and the user name to
                // the device over the native channel; the device is then expected to leave AP
                // mode.
                NativeAgent.getInstance().avSetWifi(0, name, mWifiPassword, auth_mode, user)
                val requestIP: String? = CM.mCache?.reachNewIP
                val eipString = requestIP!!.replace("https://","")
                presenter.setResetAddress(eipString)
                build?.dismiss()
                // Marks that credentials were sent, so that onResume restarts the wait instead of
                // reloading the list.
                isSendSetWifi = true
                showProgress()
                // Timeline from the tap: the SSID check runs at 5 s, the 30-second timer ends at
                // 30 s, and the general timeout fires at 60 s unless the SSID check removes it
                // first.
                sendHandlerMessage(TIMEOUT, 60000)
                sendHandlerMessage(TIMEOUT_CHECK, 5000)
                if (mcADD != null) {
                    mcADD?.start()
                }
            }
        })

        apEnterWiFiPwdCancel_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val imm = enterPwd.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
                build?.dismiss()
            }
        })
        build?.show()

    }

    /**
     * Raises the keyboard after 300 ms, which gives the dialog time to show first; toggleSoftInput
     * flips the keyboard's state rather than forcing it open.
     */
    private fun showSoft(enterPwd: EditText) {
        Handler().postDelayed(object : Runnable {
            override fun run() {
                val imm = enterPwd.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }, 300)
    }


    /**
     * Replaces the progress dialog with the timeout dialog; its OK button reports a retry to the
     * target fragment and pops this page.
     */
    private fun showApTimeOutDialog() {

        if (build1 != null) {
            build1?.dismiss()
            build1 = null
        }
        build = Dialog(activity!!, R.style.db80_dialog)
        val window = build!!.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_a0000000))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        window.setContentView(R.layout.wdb80_frag_apmode_timeout_dialog)

        build!!.setCanceledOnTouchOutside(false)

        val apModeTimeOutOK_btn = build!!.findViewById<Button>(R.id.apModeTimeOutOK_btn)
        val apModeTimeOutCancel_btn = build!!.findViewById<Button>(R.id.apModeTimeOutCancel_btn)


        apModeTimeOutOK_btn.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (build1 != null) {
                    build1?.dismiss()
                    build1 = null
                }
                build?.dismiss()
                sendResult(1)
                onBack()
            }
        })

        apModeTimeOutCancel_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                build?.dismiss()

            }

        })

        build?.show()
    }


    /**
     * Shows the blocking progress dialog; its cancel button stops the countdown, the pending
     * TIMEOUT and TIMEOUT_CHECK messages and the 30-second timer, but leaves the observers
     * registered.
     */
    private fun showProgress() {
        if (build1 != null) {
            build1!!.dismiss()
            build1 = null
        }
        build1 = Dialog(activity!!, R.style.db80_dialog)
        val window = build1!!.window
        window!!.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(resources.getColor(R.color.color_a0000000))
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_configuration_process_dialog)
        build1!!.setCanceledOnTouchOutside(false)
        val processCancel_btn = build1!!.findViewById<Button>(R.id.processCancel_btn)
        processCancel_btn.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                    countDownTimer=null
                }
                sendRemovMessage(TIMEOUT)
                sendRemovMessage(TIMEOUT_CHECK)
                mcADD?.cancel()
                build1?.dismiss()
            }
        })
        build1?.show()
    }


    private var mcADD: MyADDDEviceTimer? = null
    /**
     * Clears every pending message and callback of the handler, including delayed retries.
     */
    private fun sendRemoveCallBacksAndMessage() {
        handler.removeCallbacksAndMessages(null)
    }

    private fun sendHandlerMessage(type: Int) {
        handler.sendEmptyMessage(type)
    }

    private fun sendHandlerMessage(type: Int, time: Long) {
        handler.sendEmptyMessageDelayed(type, time)
    }

    private fun sendRemovMessage(type: Int) {
        handler.removeMessages(type)
    }
    private var isSendSetWifi :Boolean =false

    /**
     * Receives the manual network page's result, which uses request code -1; the extras decide
     * whether onResume starts waiting and whether the flow is active.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == -1) {
            isOther = data!!.getBooleanExtra("isother", false)
            Countdown = data!!.getBooleanExtra("countdown", false)
        }
    }

    /**
     * Registers the observers again on each resume, then picks one path: waiting after the manual
     * page, the first list fetch, or resuming after credentials were sent.
     */
    override fun onResume() {
        super.onResume()
        onLiveDataEventForever()
        if(isOther){
            showProgress()
            sendHandlerMessage(TIMEOUT, 60000)
            sendHandlerMessage(TIMEOUT_CHECK, 5000)
            view!!.findViewById<ProgressBar>(R.id.apWiFi_pbar).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.apTips_tv).visibility = View.VISIBLE
            view!!.findViewById<RelativeLayout>(R.id.apDefaultWfifi_rl).visibility = View.GONE
        }else if (isFirst) {
            isStartFragment =true
            handler.sendEmptyMessageDelayed(GET_WIFI_LIST, 1000.toLong())
        } else {
            if (isSendSetWifi) {
                isAdd=false
                Countdown=true
                view!!.findViewById<ProgressBar>(R.id.apWiFi_pbar).visibility = View.GONE
                showProgress()
                view!!.findViewById<RelativeLayout>(R.id.apDefaultWfifi_rl).visibility = View.GONE
                sendHandlerMessage(TIMEOUT, 60000)
                // The SSID check is rescheduled after 2 s here, against 5 s after a fresh submit.
                sendHandlerMessage(TIMEOUT_CHECK, 2000)
            }else{
                view!!.findViewById<ProgressBar>(R.id.apWiFi_pbar).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.apTips_tv).visibility = View.VISIBLE
            }

        }
    }

    /**
     * Stopping ends the flow: observers are removed, Countdown drops to false, and all pending
     * handler messages are discarded.
     */
    override fun onStop() {
        super.onStop()
        onLiveDataEventRemove()
        isStartFragment = false
        Countdown=false
        isFirst =false
        handler.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Replaces the list reference rather than copying into it; the adapter sees the new list only
     * when the SUCCESS branch calls setData.
     */
    override fun returnWifiBeanList(list: MutableList<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean>) {
        wifiBeanList = list
    }

    /**
     * Cancels any pending list request and posts SUCCESS to show the list.
     */
    override fun sendHanlder() {
        handler.removeMessages(GET_WIFI_LIST)
        handler.sendEmptyMessage(SUCCESS)
    }

    override fun containWiFiConfig() {
    }

    override fun onPasswordSuccess(uid: String?, pwd: String?) {
    }


    // True while the phone is still connected to the doorbell's own access point
    @SuppressLint("MissingPermission")
    private fun CheckCurrentSSID(): Boolean {
        // Gets WifiManager again so the check uses the current connection; no active network or
        // WiFi turned off counts as not connected.
        wifiManager = activity!!.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        if (!isNetworkAvailable() || !wifiManager!!.isWifiEnabled) {
            return false
        }
        val ssid: String? = wifiManager!!.connectionInfo.ssid
        // A substring match, so an SSID that contains wifi_name anywhere counts.
        return if (ssid != null && ssid.contains(wifi_name)) {
            true
        } else false
    }

    private val wifi_name = "Smart WiFi Doorbell"

    @SuppressLint("MissingPermission")
    private fun isNetworkAvailable(): Boolean {
        // Any exception while querying connectivity is treated as no network.
        try {
            val mgr = activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val info = mgr.activeNetworkInfo
            return if (info != null && info.isConnected) {
                true
            } else false
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * Ticks about once a second for 60 s while waiting for the device to be added.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            num++
            // Retries adding the device at fixed ticks until it has been added
            if(num==15||num==20||num==25){
                if(!isAdd){
                    presenter.addDevice(email!!, mGid!!,isAdd)
                }

            }
        }

        /**
         * Clears the reference so a later SSID check may start a new countdown, closes the
         * progress dialog and posts TIMEOUT, which shows the timeout dialog only while Countdown
         * is true.
         */
        override fun onFinish() {

            countDownTimer = null

            if( build1!=null){
                build1?.dismiss()
                build1=null
            }
            handler.sendEmptyMessage(TIMEOUT)
        }
    }

    /**
     * Its ticks do nothing; only the end of the 30 s matters.
     */
    inner class MyADDDEviceTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {

        }
        /**
         * If no add event has arrived within 30 s, the pending timeout and SSID check are dropped
         * and the network-check dialog replaces the progress dialog.
         */
        override fun onFinish() {
            if(!isAdd){
                handler.removeMessages(TIMEOUT)
                handler.removeMessages(TIMEOUT_CHECK)
                showCheckNetworkBroadcasetBuild()
            }

        }
    }

    override fun onSuccess(isAdd: Boolean) {
    }

    /**
     * Stores the presenter's flag in isAdd and tries the add again 2 s later.
     */
    override fun onError(errorMsg: Boolean) {
        isAdd=errorMsg
        handler.sendEmptyMessageDelayed(ADD_DEVICE_AGAIN, 2000)

    }

    /**
     * Pops this page when attached; it always reports the back press as handled.
     */
    override fun onBack(): Boolean {
        if (activity != null) {
            activity!!.getSupportFragmentManager()?.popBackStack()
        }
        return true
    }


    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == GET_WIFI_LIST) {
                // The list is requested only while it is empty, together with the phone's default
                // time zone id, so a list that already arrived is not fetched twice.
                if (wifiBeanList.size == 0) {
                    val azTimezone = TimeZone.getDefault().id
                    NativeAgent.getInstance().avGetWifiAndSetTimeZone("device_ap_all", azTimezone)
                }
            } else if(msg.what==SUCCESS){

                if(Countdown==false){
                    return
                }
                // Appends a blank entry as the last row; tapping it opens the manual network page.
                wifiBeanList.add(APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean())
                view!!.findViewById<ProgressBar>(R.id.apWiFi_pbar).visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.apWiFi_listView).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.apTips_tv).visibility = View.VISIBLE
                wifiAdapter?.setData(wifiBeanList)
                wifiAdapter?.notifyDataSetChanged()
                // Sends the device the account email and the current Unix time in seconds.
                NativeAgent.getInstance().avGetPasswdFetch(email, System.currentTimeMillis() / 1000)
            }else if(msg.what==TIMEOUT){
                if(Countdown==false){
                    return
                }
                // Drops any other pending timeout or SSID check before showing the dialog, so it
                // is not shown twice.
                sendRemovMessage(TIMEOUT)
                sendRemovMessage(TIMEOUT_CHECK)
                if (isstatus) {
                    showApTimeOutDialog()
                } else {
                    showApTimeOutDialog()
                }
            }else if (msg.what ==CHECK_ADD_DEVICE){
                val psbIp= CGI.getPsbIp()
                AMpubReq.onCheckAddDevice(psbIp, email, mGid)
            }else if(msg.what==ADD_DEVICE_AGAIN){
                presenter.addDevice(email!!, mGid!!,isAdd)
            }else if(msg.what==CONFIGURATION_SUCCESS){
                if(Countdown==false) {
                    return
                }
                // Cleared first, so repeated online events return at the check above instead of
                // opening a second success page.
                Countdown=false
                if(countDownTimer!=null){
                    countDownTimer?.cancel()
                }
                mcADD?.cancel()

                CM.mMemoryCache.isAddSuccess=true
                // Clears all pending retries and timeouts before leaving the page.
                sendRemoveCallBacksAndMessage()
                apSuccessfullyFrag = ApSuccessFullyFragment()
                val transaction = activity?.getSupportFragmentManager()?.beginTransaction()
                // Reads the device id from the cache again and passes it to the success page as
                // "deviceId".
                mGid = CM.mCache?.getWDB80Gid()
                val bundle = Bundle()
                bundle.putString("deviceId", mGid)
                apSuccessfullyFrag!!.setArguments(bundle)
                transaction?.replace(R.id.addDeviceMain_frame, apSuccessfullyFrag!!)
                transaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                transaction?.addToBackStack(null)
                transaction?.commit()
                if( build1!=null){
                    build1?.dismiss()
                    build1=null
                }
            }else if (msg.what == TIMEOUT_CHECK) {
                // Polls every 2 s while the phone stays on the doorbell's access point; the first
                // check that finds it off, or finds no network, starts the add phase.
                val onDoorbellNetwork = CheckCurrentSSID()
                if(!onDoorbellNetwork){
                    isstatus = true
                    mGid = CM.mCache.getWDB80Gid()
                    // Removing TIMEOUT here means the 60-second MyCountDownTimer now governs the
                    // timeout; e.g. if the phone leaves at 9 s, the timeout moves from 60 s to
                    // about 69 s.
                    sendRemovMessage(TIMEOUT_CHECK)
                    sendRemovMessage(TIMEOUT)
                    presenter.addDevice(email!!, mGid!!,isAdd)
                    // A countdown that is already running is left alone, so the add phase starts
                    // only once per wait.
                    if(countDownTimer==null){
                        countDownTimer = MyCountDownTimer(60000,1000.toLong())
                        num=0
                        countDownTimer?.start()
                    }

                }else{
                    isstatus = false
                    sendHandlerMessage(TIMEOUT_CHECK, 2000)
                }
            }
        }
    }


}
