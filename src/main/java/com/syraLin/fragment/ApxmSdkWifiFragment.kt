/*
 * Walks a device through access-point setup. The user enters a Wi-Fi name and password, and
 * startConfig passes them to FunSDK together with the phone's DHCP details, while a 60-second
 * MyCountDownTimer waits for the device to turn up. LiveDataBus observers are registered in
 * onResume and removed in onStop. They carry the rest: an AP address event opens a TCP socket and
 * sends JSON requests, a password reply leads to presenter.addDevice, and add and check replies
 * loop through handler messages. Every outcome ends in the handler, which either shows the timeout
 * dialog or swaps in ApSuccessFullyFragment. Shared flags (isSendSendWifi, isOnLine, tcpRet,
 * deviceId) decide which events count, so the OK button resets them before each attempt.
 */
package com.syraLin.fragment

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.base.am.AMpubReq
import com.base.am.mode.DeviceListResp
import com.base.jninative.NativeAgent
import com.base.livebus.LiveDataBus
import com.base.utils.CGI
import com.base.utils.FCI
import com.base.utils.GetUUID
import com.base.utils.LogCtrl
import com.base.utils.appConfig
import com.lib.FunSDK
import com.lib.IFunSDKResult
import com.lib.MsgContent
import com.lib.basic.G
import com.lib.sdk.struct.SDK_CONFIG_NET_COMMON_V2
import com.lib.utils.DeviceWifiManager
import com.lib.utils.XUtils
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.StatusBarUtils
import com.syraLin.ToastUtil
import com.syraLin.dataProcess.deviceWdb80ListDataProcess
import com.syraLin.mvp.contract.ApWiFiContract
import com.syraLin.mvp.mode.APWiFiBean
import com.syraLin.mvp.presenter.ApWiFiPresenter
import com.view.RoundProgressBar

import java.util.TimeZone

import org.json.JSONObject

class ApxmSdkWifiFragment : AddDeviceMvpBaseFragment<ApWiFiContract.IPresenter>(), ApWiFiContract.IView, IFunSDKResult {
    // This screen shows no Wi-Fi list: the scan and wifi_config replies need nothing here.
    override fun sendHanlder() {
    }

    override fun returnWifiBeanList(list:MutableList<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean> ) {
    }

    override fun containWiFiConfig() {
    }
    /**
     * Created with this fragment as its IFunSDKResult listener in onCreate, and used to start and
     * stop AP configuration.
     */
    private var mFunSDK: FunSDK? = null
    private var mWifiManager: DeviceWifiManager? = null
    /**
     * The running 60-second timer, or null when none is running; onBack, the progress cancel
     * button and startConfig cancel it and clear it before another can start.
     */
    private var mc: MyCountDownTimer? = null
    /**
     * Copied from CM.mCache in onCreate; sent with every add, check and device-list request and
     * inside the passwd_fetch message.
     */
    private var email: String? = null
    private var pwd: String? = null
    /**
     * Set to true only by sendResult and handed to the target fragment as the "isretry" extra.
     */
    private var isTimeOutRetry: Boolean = false
    /**
     * The progress dialog from showProgress; it is dismissed on timeout, on success, by its cancel
     * button and in onStop.
     */
    private var build1: Dialog? = null
    private var apSuccessfullyFrag: ApSuccessFullyFragment? = null
    /**
     * The timeout dialog built by showApTimeOutDialog.
     */
    private var build: Dialog? = null

    /**
     * Last flag reported through onSuccess or onError; ADD_DEVICE_AGAIN passes it back into
     * presenter.addDevice on retry.
     */
    private var isAdd: Boolean = false

    /**
     * Null until onPasswordSuccess supplies a uid; until then the timer checks skip and the
     * add-device event cannot match.
     */
    private var deviceId: String? = null
    /**
     * Tick counter for MyCountDownTimer, reset to 0 by startConfig; only ticks 5, 8, 12 and 18
     * trigger a status check.
     */
    private var num: Int = 0
    /**
     * Set to true only by onlineObserver; onFinish posts TIMEOUT only while it is still false.
     */
    private var isOnLine: Boolean = false
    /**
     * State of the password eye toggle. It starts false, so the first tap applies the
     * hidden-password type and the second tap the visible one, because each tap flips it only
     * after applying.
     */
    private var isChecked: Boolean = false
    private var isCheckShow: Boolean = false
    /**
     * True from an OK tap until timeout, cancel or onStop; while true, further OK taps are
     * ignored, and only then does an online event count.
     */
    private var isSendSendWifi: Boolean = false
    private var progressBar:RoundProgressBar? = null
    /**
     * Default time-zone ID of the phone, sent to the device in the timezone_set request.
     */
    private var timeZoneID: String? = null
    private var isSetAp: Boolean = false
    /**
     * Filled by OnFunSDKResult from the SDK reply bytes.
     */
    private var mCommon: SDK_CONFIG_NET_COMMON_V2? = null
    /**
     * Message codes for the handler; handleMessage branches on msg.what, so each of the four codes
     * must stay distinct.
     */
    private val TIMEOUT = 1
    private var CONFIGURATION_SUCCESS = 13
    private var ADD_DEVICE_AGAIN = 14
    private val CHECK_ADD_DEVICE = 15
    /**
     * -1 means no TCP connection has been made for this attempt. A successful creatTcpSocket sets
     * it to 0, after which later AP address events are ignored until the OK button resets it.
     */
    var tcpRet = -1
    private val LOG = LogCtrl.getLog()

    /**
     * 检查添加设备成功，刷新设备列表并切换到配置成功
     */
    private val checkAddDeviceSuccessStatusObserver = object : Observer<String> {
        // Asks the cloud for a fresh device list, whose reply comes back through
        // deviceListObserver, then goes straight to the success screen.
        override fun onChanged(s: String?) {
            LOG.e("AM_KEY_CHECK_ADDDEVICE_SUCCESS:" + s)

            val uacToken = CGI.getUacToken()
            val uacIp = CGI.getUacIp()
            AMpubReq.getDeviceList(uacIp,uacToken,email)

            handler.sendEmptyMessage(CONFIGURATION_SUCCESS)
        }
    }

    /**
     * 检查添加设备失败，一秒后重新检查
     */
    private val checkAddDeviceFailStatusObserver = object : Observer<String> {
        // Posts CHECK_ADD_DEVICE again after one second, so check and fail repeat until a success
        // event arrives, the handler queue is cleared by onBack or TIMEOUT, or onStop removes this
        // observer.
        override fun onChanged(s: String?) {
            LOG.e("AM_KEY_CHECK_ADDDEVICE_FAIL:" + s)
            handler.sendEmptyMessageDelayed(CHECK_ADD_DEVICE,1000)
        }
    }
    /**
     * 已发送WIFI信息后设备上线，切换到配置成功
     */
    private val onlineObserver = object : Observer<String> {
        // Both conditions must hold: Wi-Fi details were sent in this attempt and the online device
        // ID equals the one learned from the password reply.
        override fun onChanged(s: String?) {
            if (isSendSendWifi) {
                if (deviceId  == s) {
                    isOnLine = true
                    handler.sendEmptyMessage(CONFIGURATION_SUCCESS)
                }
            }
        }
    }

    /**
     * 音视频主动交互消息
     */
    private val mediaObserver = object : Observer<String> {
        override fun onChanged(s: String?) {
            // Raw P2P messages are handed to the presenter, which parses them.
            presenter.onAnalysisMsg(s)
        }
    }

    //设备列表处理完成
    private val devieListProcessSuccessObserver = object : Observer<ArrayList<*>> {
        // Rebuilds two parallel lists in account order for the push-subscription and sort
        // requests. For accounts (g1, n1) and (g2, n2) this gives gidList [g1, g2] and
        // nickNameList [n1, n2]. A null account list sends both lists empty.
        override fun onChanged(list: ArrayList<*>?) {
            //AM上/p,sub 同步账号列表
            val psbDeviceId = GetUUID.id(activity) + "-" + FCI.getPackageName(activity)
            var mAccountList = CM.accountMger.accountList
            var gidList = ArrayList<String>()
            var nickNameList = ArrayList<String>()
            mAccountList?.apply {
                val size = this.size
                for (i in 0 until size) {
                    val gid = this[i].gid
                    val nickName = this[i].nickName
                    gidList.add(gid)
                    nickNameList.add(nickName)
                }
            }

            val language = FCI.getLanguage(context)
            val pkg = FCI.getPackageName(context)
            val ver = FCI.getAppVersion(context)
            val mFcmToken = CM.mCache.getFCMToken()
            AMpubReq.psbUserListSub(CGI.getPsbIp(), email, psbDeviceId, mFcmToken, ver, language, pkg, gidList, nickNameList, appConfig.APP_TYPE)
            AMpubReq.sendAccountSort(CGI.getPsbIp(), email, appConfig.APP_TYPE, gidList)
        }
    }

    private val addDeviceIdObserver = object : Observer<String> {
        // Reacts only to the add event for the pending deviceId and refreshes the cloud device
        // list.
        override fun onChanged(s: String?) {
            if (deviceId != null)
                if (s.equals(deviceId)) {
                    AMpubReq.getDeviceList(CGI.getUacIp(),CGI.getUacToken(),email)
                }
        }
    }

    /**
     * 获取到设备列表后，处理设备列表数据
     */
    private val deviceListObserver = object : Observer<DeviceListResp> {
        // Passes the received list and the host activity to deviceWdb80ListDataProcess for
        // processing.
        override fun onChanged(resp: DeviceListResp?) {
            deviceWdb80ListDataProcess.dataProcess(resp!!,activity!!)
        }
    }
    private val wdb80db30sdkApObserver = object : Observer<String> {
        // Acts only while tcpRet is negative and the event string is non-empty; the string is used
        // as the TCP host. Any previous TCP socket is closed first. After a connect that returns
        // 0, three requests go out in this order: passwd_fetch, server_set with the cached server
        // address, and timezone_set.
        override fun onChanged(s: String?) {
            if (tcpRet < 0) {
                if (s != null && !s.isEmpty()) {
                    NativeAgent.getInstance().closeTcpSockt()
                    tcpRet = NativeAgent.getInstance().creatTcpSocket(s, 20000)
                    if (tcpRet == 0) {
                        //获取设备密码
                        val message = buildMessage()
                        NativeAgent.getInstance().sendTcpMsg(message, message.length)
                        // 推送服务器地址
                        var reachNewIP = CM.mCache.reachNewIP
                        reachNewIP =  reachNewIP!!.replace("https://","");
                        val serverMessage = buildMessage2(reachNewIP)
                        timeZoneID = TimeZone.getDefault().id
                        val timeZoneMessage = setTimeZone(timeZoneID!!)
                        NativeAgent.getInstance().sendTcpMsg(serverMessage, serverMessage.length)
                        NativeAgent.getInstance().sendTcpMsg(timeZoneMessage, timeZoneMessage.length)
                    }
                }
            }
        }
    }
    /**
     * Every result path ends here. The handler is built without a looper argument, so it runs on
     * the looper of the thread that constructs the fragment.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val code = msg.what
            if (code == TIMEOUT) {
                // Clears every pending message first, so a queued CHECK_ADD_DEVICE or
                // ADD_DEVICE_AGAIN cannot fire after the timeout dialog is shown.
                removeCallbacksAndMessages(null)
                if (build1 != null) {
                    build1?.let {
                        if (it != null) {
                            it.dismiss()
                        }
                        build1 = null
                    }
                }
                showApTimeOutDialog()
                isSendSendWifi = false
                // Makes the OK button clickable again so the user can retry.
                val sendBtn = view!!.findViewById<Button>(R.id.apxmsdkok_btn)
                sendBtn.isClickable = true
            } else if (code == CONFIGURATION_SUCCESS) {
                // Cancelling matters on the check path, where isOnLine stays false; otherwise
                // onFinish would still post TIMEOUT after success.
                if (mc != null) {
                    mc!!.cancel()
                }
                var wdb80Gid: String? =  CM.mCache.getWDB80Gid()
                if (!TextUtils.isEmpty(wdb80Gid)) {
                    timeZoneID = TimeZone.getDefault().id
                }
                // Records in the shared memory cache that a device was added.
                CM.mMemoryCache.isAddSuccess = true
                apSuccessfullyFrag = ApSuccessFullyFragment()
                val fragManager = activity?.supportFragmentManager
                val fragTransaction: FragmentTransaction?= fragManager?.beginTransaction()
                // The cached gid goes to ApSuccessFullyFragment as its "deviceId" argument. The
                // transaction replaces the add-device frame and is put on the back stack.
                wdb80Gid =  CM.mCache?.getWDB80Gid()
                val bundle = Bundle()
                bundle.putString("deviceId",wdb80Gid)
                apSuccessfullyFrag!!.arguments = bundle
                fragTransaction?.replace(R.id.addDeviceMain_frame, apSuccessfullyFrag!!)
                fragTransaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                fragTransaction?.addToBackStack(null)
                fragTransaction?.commit()
                if (build1 != null) {
                    build1?.let {
                        if (it != null) {
                            it.dismiss()
                        }
                        build1 = null
                    }
                }
            }else if(code == ADD_DEVICE_AGAIN){
                // Retries the add with the cached gid and the last isAdd value; an empty gid ends
                // the retry chain.
                val wdb80Gid =  CM.mCache.getWDB80Gid()
                if (!TextUtils.isEmpty(wdb80Gid)) {
                    presenter.addDevice(email!!,wdb80Gid,isAdd)
                }
            }else if(code == CHECK_ADD_DEVICE){
                // Asks the push server whether the add has finished; the answer comes back through
                // the success or fail observer.
                val wdb80Gid =  CM.mCache.getWDB80Gid()
                AMpubReq.onCheckAddDevice(CGI.getPsbIp(),email,wdb80Gid)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.wdb80_frag_apxmsdk_wifi
    }

    override fun registerPresenter(): Class<ApWiFiPresenter> {
        return ApWiFiPresenter::class.java
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers this fragment to receive OnFunSDKResult callbacks.
        mFunSDK = FunSDK.getInstance(this)

        mWifiManager = DeviceWifiManager.getInstance(activity)
        LOG.e(" mWifiManager:" + mWifiManager)
        isSetAp = false
        email = CM.mCache?.username
        pwd = CM.mCache?.password

        // 创建udp SOCKET
        val createSocket = NativeAgent.getInstance().creatUdpSocket("0",40001)
        if(createSocket == 0){
            NativeAgent.getInstance().startUdpRecv()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps the screen on for as long as this view exists; onDestroyView clears the flag.
        activity!!.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initData() {
        super.initData()
        initTitle()
    }

    /**
     * observeForever is not tied to a lifecycle, so every observer added here has to be removed;
     * onResume and onStop call this method and onLiveDataEventRemove as a pair.
     */
    private fun onLiveDataEventForever() {
        LiveDataBus.get<String>("key_device_online_state", String::class.java).observeForever(onlineObserver)
        LiveDataBus.get<String>("key_p2p_media_msg", String::class.java).observeForever(mediaObserver)
        LiveDataBus.get<String>("AM_key_add_device_status_deviceid", String::class.java).observeForever(addDeviceIdObserver)
        LiveDataBus.get<DeviceListResp>("AM_key_get_device_list", DeviceListResp::class.java).observeForever(deviceListObserver)
        LiveDataBus.get<String>("key_p2p_wdb80_db30_sdk_ap", String::class.java).observeForever(wdb80db30sdkApObserver)
        LiveDataBus.get<String>("AM_key_checkAddDevic_success", String::class.java).observeForever(checkAddDeviceSuccessStatusObserver)
        LiveDataBus.get<String>("AM_key_checkAddDevic_fail", String::class.java).observeForever(checkAddDeviceFailStatusObserver)
        LiveDataBus.get<ArrayList<*> > ("AM_key_device_list_process_success",ArrayList::class.java).observeForever(devieListProcessSuccessObserver)




    }
    /**
     * Must name exactly the same keys and observer objects as onLiveDataEventForever, or that
     * observer keeps receiving events after onStop.
     */
    private fun onLiveDataEventRemove() {
        LiveDataBus.get<String>("key_device_online_state", String::class.java).removeObserver(onlineObserver)
        LiveDataBus.get<String>("key_p2p_media_msg", String::class.java).removeObserver(mediaObserver)
        LiveDataBus.get<String>("AM_key_add_device_status_deviceid", String::class.java).removeObserver(addDeviceIdObserver)
        LiveDataBus.get<DeviceListResp>("AM_key_get_device_list", DeviceListResp::class.java).removeObserver(deviceListObserver)
        LiveDataBus.get<String>("key_p2p_wdb80_db30_sdk_ap", String::class.java).removeObserver(wdb80db30sdkApObserver)
        LiveDataBus.get<String>("AM_key_checkAddDevic_success", String::class.java).removeObserver(checkAddDeviceSuccessStatusObserver)
        LiveDataBus.get<String>("AM_key_checkAddDevic_fail", String::class.java).removeObserver(checkAddDeviceFailStatusObserver)
        LiveDataBus.get<ArrayList<*> > ("AM_key_device_list_process_success",ArrayList::class.java).removeObserver(devieListProcessSuccessObserver)

    }
    override fun initView() {
        super.initView()
        // The back button belongs to the activity's title bar, so it is looked up through the
        // activity and may be missing.
        val backBtn = activity?.findViewById<RelativeLayout>(R.id.addDeviceBack_rl)
        backBtn.let {
            if (it != null) {
                it.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View) {
                        onBack()
                    }
                })
            }
        }

        //确认
        val okBtn = view!!.findViewById<Button>(R.id.apxmsdkok_btn)
        // An empty SSID only shows a toast. Otherwise the progress dialog is shown before
        // startConfig, the button is disabled, and tcpRet is reset so the next AP address event
        // opens a new TCP socket.
        okBtn.setOnClickListener {
            val SSIDTV = view!!.findViewById<EditText>(R.id.apxmsdkWifiSsid_et)
            val ssid = SSIDTV.text.toString()
            val pwdET = view!!.findViewById<EditText>(R.id.apxmsdkWifipwd_et)
            val pwd = pwdET.text.toString()
            if (ssid.isEmpty()) {
                ToastUtil.showToast(activity!!, R.string.wdb80FragApxmsdk_networkname)
            } else {
                if (isSendSendWifi) {
                } else {
                    showProgress()
                    mWifiManager?.getSecurity(ssid)
                    val okBtn = view!!.findViewById<Button>(R.id.apxmsdkok_btn)
                    okBtn.isClickable = false
                    isSendSendWifi = true
                    tcpRet = -1
                    startConfig(ssid, pwd)
                }
            }
        }



        // Switches to the network-help page: hides the main layout and the activity title bar and
        // recolors the status bar; the cancel handler below undoes each step.
        val networkProblem = view!!.findViewById<TextView>(R.id.apxmsdkconnection_tv)
        networkProblem.setOnClickListener {
            val mMainRl = view!!.findViewById<RelativeLayout>(R.id.apxmsdkMain_rl)
            mMainRl.visibility = View.GONE
            val networkProblemLl = view!!.findViewById<ScrollView>(R.id.wdb80FragApxmsdk_networProblem_ll)
            networkProblemLl.visibility = View.VISIBLE

            val titleRl = activity?.findViewById<RelativeLayout>(R.id.addDeviceTitle_rl)
            titleRl.let {
                if (it != null) {
                    it.visibility = View.GONE
                }
            }
            StatusBarUtils.setTransparent(activity!!);
            StatusBarUtils.setWindowStatusBarColor(activity!!, R.color.color_EBEBF0)
            StatusBarUtils.setStatusBar(activity!!, 255255255)
        }

        val networkProblemCancelRl = view!!.findViewById<RelativeLayout>(R.id.networProblemCancel_rl)
        networkProblemCancelRl.setOnClickListener {
            val mMainRl = view!!.findViewById<RelativeLayout>(R.id.apxmsdkMain_rl)
            mMainRl.visibility = View.VISIBLE
            val networkProblemLl = view!!.findViewById<ScrollView>(R.id.wdb80FragApxmsdk_networProblem_ll)
            networkProblemLl.visibility = View.GONE

            val titleRl = activity?.findViewById<RelativeLayout>(R.id.addDeviceTitle_rl)
            titleRl.let {
                if (it != null) {
                    it.visibility = View.VISIBLE
                }
            }
            StatusBarUtils.setTransparent(activity!!);
            StatusBarUtils.setWindowStatusBarColor(activity!!, R.color.color_3543BD)
            StatusBarUtils.setStatusBar(activity!!, 444451)
        }

        val wifiPwdET = view!!.findViewById<EditText>(R.id.apxmsdkWifipwd_et)
        // Tapping the password field shows its cursor; Done hides it again and closes the
        // keyboard.
        wifiPwdET.setOnClickListener {
            val cursor = view!!.findViewById<EditText>(R.id.apxmsdkWifipwd_et)
            cursor.isCursorVisible = true
        }
        wifiPwdET.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val cursor = view!!.findViewById<EditText>(R.id.apxmsdkWifipwd_et)
                cursor.isCursorVisible = false
                val imm: InputMethodManager = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0) //隐藏键盘
            }
            // Returning false lets the default Done handling run as well.
            return@OnEditorActionListener false
        })
        wifiPwdET.addTextChangedListener(object: TextWatcher {
            // With text present, the eye is greyed and shows the "off" icon; when the field is
            // empty only a white filter is applied.
            override fun afterTextChanged(s: Editable?) {
                val length = s!!.length
                if (length > 0) {
                    // 颜色切灰
                    val wifiPwdEye = view!!.findViewById<ImageView>(R.id.apxmsdkWifipwdEye_iv)
                    wifiPwdEye.setColorFilter(resources.getColor(R.color.color_8d8b96))
                    val wifiPwdEye2 = view!!.findViewById<ImageView>(R.id.apxmsdkWifipwdEye_iv)
                    wifiPwdEye2.setImageResource(R.drawable.ic_wdb80_configurated_ap_white_password_off)
                }else{
                    val wifiPwdEye = view!!.findViewById<ImageView>(R.id.apxmsdkWifipwdEye_iv)
                    wifiPwdEye.setColorFilter(resources.getColor(R.color.color_FFFFFFFF))
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        val wifiPwdEye = view!!.findViewById<ImageView>(R.id.apxmsdkWifipwdEye_iv)
        wifiPwdEye.setOnClickListener {
            if (isChecked) {
                // 颜色切灰
                val wifiPwdEye = view!!.findViewById<ImageView>(R.id.apxmsdkWifipwdEye_iv)
                wifiPwdEye.setColorFilter(resources.getColor(R.color.color_8d8b96))
                //变为输入可见密码
                val wifiPwdET = view!!.findViewById<EditText>(R.id.apxmsdkWifipwd_et)
                wifiPwdET.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                val wifiPwdEye2 = view!!.findViewById<ImageView>(R.id.apxmsdkWifipwdEye_iv)
                wifiPwdEye2.setImageResource(R.drawable.ic_wdb80_configurated_ap_white_password_on)
                //光标置后；
                val wifiPwdET2 = view!!.findViewById<EditText>(R.id.apxmsdkWifipwd_et)
                val wifiPwdET3 = view!!.findViewById<EditText>(R.id.apxmsdkWifipwd_et)
                // Moves the cursor to the end of the text after the input type has changed.
                wifiPwdET2.setSelection(wifiPwdET3.text.toString().length)

            }else{
                // 颜色切灰
                val wifiPwdEye = view!!.findViewById<ImageView>(R.id.apxmsdkWifipwdEye_iv)
                wifiPwdEye.setColorFilter(resources.getColor(R.color.color_8d8b96))

                //变为输入隐藏密码
                val wifiPwdET = view!!.findViewById<EditText>(R.id.apxmsdkWifipwd_et)
                wifiPwdET.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                val wifiPwdEye2 = view!!.findViewById<ImageView>(R.id.apxmsdkWifipwdEye_iv)
                wifiPwdEye2.setImageResource(R.drawable.ic_wdb80_configurated_ap_white_password_off)
                //光标置后；
                val wifiPwdET2 = view!!.findViewById<EditText>(R.id.apxmsdkWifipwd_et)
                val wifiPwdET3 = view!!.findViewById<EditText>(R.id.apxmsdkWifipwd_et)
                wifiPwdET2.setSelection(wifiPwdET3.text.toString().length)

            }
            // Flipped after the input type has been set, which gives the alternation described for
            // isChecked.
            isChecked = !isChecked
        }
    }

    /**
     * Sets the activity title to the network-setup string when the title view exists.
     */
    private fun initTitle() {
        val view = activity?.findViewById<TextView>(R.id.addDeviceTitle_tv)
        view.let {
            if (it != null) {
                it.text = resources.getString(R.string.wdb80FragApXmSdkWifi_networkset)
            }
        }
    }

    /**
     * Restores the title bar and status bar in the same way as closing the help page, then pops
     * the back stack. It stops the timer and empties the handler so that no TIMEOUT or success can
     * run on the popped fragment. It returns true to mark the back press as handled.
     */
    override fun onBack(): Boolean {
        val view = activity?.findViewById<RelativeLayout>(R.id.addDeviceTitle_rl)
        view.let {
            if (it != null) {
                it.visibility = View.VISIBLE
            }
        }
        StatusBarUtils.setTransparent(activity!!);
        StatusBarUtils.setWindowStatusBarColor(activity!!, R.color.color_3543BD)
        StatusBarUtils.setStatusBar(activity!!, 444451)

        val fragManager = activity
        fragManager?.let {
            val supportFragmentManager = it.supportFragmentManager
            supportFragmentManager.let {
                it.popBackStack()
            }
        }

        if (mc != null) {
            mc!!.cancel()
            mc = null
        }
        handler.removeCallbacksAndMessages(null)
        return true
    }


    /**
     * 开始配置
     */
    private fun startConfig(SSID: String, WIFIPWD: String) {
        // Builds two strings for the SDK. With SSID "Home", password "abc" and no matching scan
        // result, the type stays 1 and st5 is "S:HomeP:abcT:1". st6 holds dotted addresses turned
        // from DHCP integers by Formatter, with a zero netmask replaced by 255.255.255.0.
        val curScanResult = mWifiManager!!.getCurScanResult(SSID)
        val dhcpInfo = mWifiManager?.getDhcpInfo()

        var st5_wifiType = 1
        if (curScanResult != null && curScanResult.capabilities != null) {
            st5_wifiType = XUtils.getEncrypPasswordType(curScanResult.capabilities)
        }
        val sb_st5 = StringBuffer().append("S:").append(SSID).append("P:")
                .append(WIFIPWD).append("T:").append(st5_wifiType)

        val submask: String
        if (dhcpInfo != null && dhcpInfo.netmask == 0) {
            submask = "255.255.255.0"
        } else {
            submask = Formatter.formatIpAddress(dhcpInfo!!.netmask)
        }

        val gateway = Formatter.formatIpAddress(dhcpInfo.gateway)
        val ip = Formatter.formatIpAddress(dhcpInfo.ipAddress)
        val dns1 = Formatter.formatIpAddress(dhcpInfo.dns1)
        val dns2 = Formatter.formatIpAddress(dhcpInfo.dns2)
        val macAddr = mWifiManager?.getMacAddress()

        val sb_st6 = StringBuffer().append("gateway:").append(gateway)
                .append("ip:").append(ip).append("submask:")
                .append(submask).append("dns1:").append(dns1)
                .append("dns2:").append(dns2).append("mac:")
                .append(macAddr).append(" ")
        // Hands the SSID, both strings, the gateway, the encryption type and the MAC address to
        // FunSDK to begin AP configuration.
        mFunSDK?.onDevStartAPConfig(0, 2, SSID, sb_st5.toString(), sb_st6.toString(),
                gateway, st5_wifiType, 0, macAddr, -1)

        // Any earlier timer is cancelled; num and isOnLine are reset, and a new 60-second timer
        // with 1-second ticks is started.
        if(mc != null) {
            mc!!.cancel()
            mc = null
        }
        num = 0
        isOnLine = false
        if (mc == null) {
            mc = MyCountDownTimer(60000, 1000)
            mc?.start()
        }

    }

    /**
     * 配置过程等待的动画
     */
    private fun showProgress() {
        // Builds a full-screen dimmed dialog that ignores outside touches. Its cancel button stops
        // the timer and the SDK configuration, clears isSendSendWifi and makes OK clickable again.
        build1 = Dialog(activity!!, R.style.db80_dialog)
        val window = build1!!.getWindow()
        window.getDecorView().setPadding(0, 0, 0, 0)
        val attributes = window.getAttributes()
        window.getDecorView().setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_a0000000))
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setLayout(attributes.width, attributes.height)
        window.setContentView(R.layout.wdb80_frag_configuration_process_dialog)
        build1?.setCanceledOnTouchOutside(false)

        build1!!.findViewById<Button>(R.id.processCancel_btn).setOnClickListener {
            if (mc != null) {
                mc!!.cancel()
                mc = null
            }
            mFunSDK?.onDevStopAPConfig()
            isSendSendWifi = false
            view?.findViewById<Button>(R.id.apxmsdkok_btn)?.isClickable = true
            if (build1 != null) {
                build1!!.dismiss()
            }
        }

        build1?.show()
    }

    /**
     * Only message 5106 with a non-negative arg1 is handled. A new SDK_CONFIG_NET_COMMON_V2 gets
     * its UDP port field preset to 40001, then ex.pData is copied in. Every message returns 0.
     */
    override fun OnFunSDKResult(msg: Message, ex: MsgContent): Int {
        // 获取设备配置成功后解析网络配置
        if (msg.what == 5106 && msg.arg1 >= 0) {
            mCommon = SDK_CONFIG_NET_COMMON_V2()
            mCommon?.st_07_UDPPort = 40001
            G.BytesToObj(mCommon, ex.pData)
        }
        return 0;
    }

    /**
     *  弹出设备连接超时或者连接不上的弹窗提示
     */
    private fun showApTimeOutDialog() {
        // OK closes both dialogs, reports a retry to the target fragment with result code 1, pops
        // this page and empties the handler. Cancel only closes this dialog and leaves the user on
        // the page, where OK is already clickable again.
        build = Dialog(activity!!, R.style.db80_dialog)
        val window = build!!.getWindow()
        build?.show()
        window.getDecorView().setPadding(0, 0, 0, 0)
        val attributes = window.getAttributes()
        window.getDecorView().setBackgroundColor(ContextCompat.getColor(activity!!, R.color.color_a0000000))
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT
        window.setLayout(attributes.width, attributes.height)
        window.setContentView(R.layout.wdb80_frag_apmode_timeout_dialog)
        build?.setCanceledOnTouchOutside(false)

        val okBtn = build!!.findViewById<Button>(R.id.apModeTimeOutOK_btn)
        val cancelBtn = build!!.findViewById<Button>(R.id.apModeTimeOutCancel_btn)
        okBtn.setOnClickListener {
            if (build1 != null) {
                build1?.let {
                    if (it != null) {
                        it.dismiss()
                    }
                    build1 = null
                }
            }

            if (build != null) {
                build!!.dismiss()
            }
            sendResult(1)
            val fragManager = activity
            fragManager?.let {
                val fragmentManager = it.supportFragmentManager
                fragmentManager.let {
                    it.popBackStack()
                }
            }
            handler.removeCallbacksAndMessages(null)
        }
        cancelBtn.setOnClickListener {
            if (build != null) {
                build!!.dismiss()
            }

        }
    }

    /**
     *  传递设备连接失败的接口状态，帮助添加设备接口
     */
    private fun sendResult(resultOk: Int) {
        // Does nothing without a target fragment. Otherwise it calls the target's onActivityResult
        // directly with targetRequestCode, resultOk as the result code and "isretry" set to true.
        if (targetFragment == null) {
            return
        }
        isTimeOutRetry = true
        val intent = Intent()
        intent.putExtra("isretry", isTimeOutRetry)
        targetFragment!!.onActivityResult(targetRequestCode, resultOk, intent)
    }




    /**
     * Stores the add flag and starts the server check loop at once.
     */
    override fun onSuccess(isAdd: Boolean) {
        this.isAdd = isAdd
        LOG.e("AM_KEY_ADD_DEVICE_STATUS:" + deviceId)
        handler.sendEmptyMessage(CHECK_ADD_DEVICE)
    }

    /**
     * The reported flag is stored as isAdd and the add is retried after two seconds through
     * ADD_DEVICE_AGAIN.
     */
    override fun onError(errorMsg: Boolean) {
        this.isAdd = errorMsg
        handler.sendEmptyMessageDelayed(ADD_DEVICE_AGAIN,2000)

    }

    /**
     * A null or empty uid is ignored. Otherwise the uid becomes deviceId and the cached gid that
     * the handler reads later, and the first add request is sent with isAdd false.
     */
    override fun onPasswordSuccess(uid: String?, pwd: String?) {
        if (uid != null && !uid.isEmpty()) {
            deviceId = uid
            CM.mCache.setWDB80Gid(deviceId)
            presenter.addDevice(email!!,deviceId!!,false)
        }

    }

    /**
     * 页面展示时，显示WIFI名称，注册监听
     */
    override fun onResume() {
        // Fills the SSID field from the phone's current Wi-Fi after XUtils.initSSID, then
        // registers the observers.
        super.onResume()
        val SSIDTV = view!!.findViewById<EditText>(R.id.apxmsdkWifiSsid_et)
        var curSSID = mWifiManager!!.getSSID()
        curSSID = XUtils.initSSID(curSSID)
        SSIDTV.setText(curSSID)
        onLiveDataEventForever()
    }

    /**
     * Builds
     * {"message":{"request":{"action":"passwd_fetch","user_account":email,"utc_sec":seconds},"subject":"video"}};
     * for example, 12345678 ms becomes utc_sec 12345. A thrown exception is swallowed, so the
     * output holds only the keys put before it.
     */
    private fun buildMessage():String {
        val message =  JSONObject()
        val request =  JSONObject()
        val messageChild =  JSONObject()
        try {
            request.put("action", "passwd_fetch")
            request.put("user_account", email)
            request.put("utc_sec", System.currentTimeMillis() / 1000)

            messageChild.put("request", request)
            messageChild.put("subject", "video")

            message.put("message", messageChild)

        } catch (e:Exception) {
        }

        val result = message.toString()

        return  result
    }

    /**
     * Uses the same envelope as buildMessage, with the request
     * {"action":"server_set","addr":ipAddress}.
     */
    private fun buildMessage2(ipAddress:String):String {
        val request =  JSONObject()

        try {
            request.put("action", "server_set")
            request.put("addr", ipAddress)

        } catch (e:Exception) {
        }

        // 构建嵌套结构
        val message =  JSONObject()
        val messageChild =  JSONObject()

        try {
            messageChild.put("request", request)
            messageChild.put("subject", "video")
            message.put("message", messageChild)

        } catch (e:Exception) {
        }

        val result = message.toString()

        return  result
    }

    /**
     * Uses the same envelope again with {"action":"timezone_set","timezone":id}, where id is for
     * example "Asia/Shanghai". Here the two request puts sit outside the try.
     */
    private fun setTimeZone(timezone:String ):String {
        val request =   JSONObject()

        request.put("action", "timezone_set")
        request.put("timezone", timezone)

        // 构建嵌套结构
        val message =   JSONObject()
        val messageChild =   JSONObject()

        try {
            messageChild.put("request", request)
            messageChild.put("subject", "video")

            message.put("message", messageChild)

        } catch (e:Exception) {
        }

        val result = message.toString()

        return  result
    }

    /**
     * 页面停止时，移除监听并停止配置
     */
    override fun onStop() {
        // Removes the observers, stops SDK configuration, resets the send and online flags,
        // re-enables OK, dismisses the progress dialog and closes the TCP socket, so returning to
        // the page starts a fresh attempt.
        super.onStop()
        onLiveDataEventRemove()
        mFunSDK?.onDevStopAPConfig()
        isOnLine = false

        isSendSendWifi = false
        val okBtn = view!!.findViewById<Button>(R.id.apxmsdkok_btn)
        okBtn.isClickable = true
        if (build1 != null) {
            build1?.let {
                if (it != null) {
                    it.dismiss()
                }
            }
        }

        NativeAgent.getInstance().closeTcpSockt()

    }

    override fun onDestroyView() {
        // Undoes the keep-screen-on flag added in onCreateView.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes the UDP socket opened in onCreate.
        NativeAgent.getInstance().closeUdpSockt()
    }

    /**
     *  AP配置超时计时
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * Posts TIMEOUT only if no online event for the device has arrived during the 60 seconds.
         */
        override fun onFinish() {
            if (!isOnLine) {
                handler.sendEmptyMessage(TIMEOUT)
            }
        }

        /**
         * CountDownTimer fires its first tick right at start, so num reaches 5 after about four
         * seconds. On ticks 5, 8, 12 and 18, with a known deviceId, it looks up a local account:
         * auth 0 means success, no account means a cloud list request, and any other auth does
         * nothing.
         */
        override fun onTick(millisUntilFinished: Long) {

            num ++;
            if (num == 5 || num == 8 || num == 12 || num == 18) {
                if (deviceId == null) {
                    return
                }
                // 首先去数据中找，找不到再get device list 去云服务器获取
                val account =  CM.accountMger.getAccount(deviceId)
                if ((account != null)) {
                    if (account!!.auth == 0 ){
                        handler.sendEmptyMessage(CONFIGURATION_SUCCESS)
                    }
                } else {
                    AMpubReq.getDeviceList( CGI.getUacIp(),  CGI.getUacToken(), email)
                }
            }
        }
    }



}
