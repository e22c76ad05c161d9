/*
 * Lets the user move a device, identified by the gid read from CM.mCache in onCreate, onto another
 * Wi-Fi network. Device messages on the LiveDataBus that carry a scan result go to the presenter;
 * returnWifiBeanList replaces the list and sendHanlder posts GET_WIFI_SUCCESS, which shows the
 * list with a blank trailing entry that opens ChangeWiFiOthersFragment for manual entry. Picking a
 * listed network asks for a password and calls presenter.sendSetWifi. The outcome is judged when
 * the device reports online again, by comparing the cached SSID with the chosen name. Each step
 * runs through one Handler keyed by message code, guarded by startConnect and changeWifiSuccess
 * and bounded by a 60 s timeout, and observers and pending messages live only between onResume and
 * onStop.
 */
package com.syraLin.fragment

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentTransaction
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.base.ResqMsg
import com.base.jninative.NativeAgent
import com.base.livebus.LiveDataBus
import com.base.mvpbase.view.BaseRecyclerViewAdapter
import com.base.utils.LogCtrl
import com.login.mvp.contract.ChangeWiFiContract
import com.login.mvp.presenter.ChangeWiFiPresenter
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.ToastUtil
import com.syraLin.adapter.ApWiFiListAdapter
import com.syraLin.mvp.mode.APWiFiBean
import java.util.Timer
import java.util.TimerTask

class ChangeWiFiFragment : SettingsMvpBaseFragment<ChangeWiFiContract.IPresenter>(), ChangeWiFiContract.IView {

    /**
     * Handler message codes; together with WIFI_SUCCESS (0) below they are all distinct, so
     * handleMessage can dispatch on msg.what alone.
     */
    private val GET_WIFI_SUCCESS = 1
    private val TIME_OUT = 2
    private val WIFI_FAILED = 3
    private val COMPARE_TO = 4

    private var otherFrag: ChangeWiFiOthersFragment? = null
    private var wifiAdapter: ApWiFiListAdapter? = null
    /**
     * Shared by the password dialog and the result dialog: showBuild always replaces it, while
     * showEnterPassWordDialog reuses it unless it is null or still showing.
     */
    private var build: Dialog? = null
    /**
     * Adapter data, replaced wholesale by returnWifiBeanList; after GET_WIFI_SUCCESS its last
     * element is a blank bean, so list positions map one to one onto this list.
     */
    private var wifiBeanList: MutableList<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean> =
        mutableListOf()
    /**
     * SSID the device is being moved to, from the list or from the manual screen's result;
     * COMPARE_TO checks it against the cached SSID.
     */
    private var name: String? = null
    private var pass: String? = null
    private var currentSsid: String? = null
    private var mGid: String? = null

    /**
     * Set by onActivityResult when the manual screen started a connection, and cleared the first
     * time onResume acts on it.
     */
    private var isOther: Boolean = false
    /**
     * True from sending new credentials until the device comes back online or the timeout fires;
     * deviceOnlineState acts only while it is set, and onResume re-arms the timeout for it.
     */
    private var startConnect: Boolean = false
    /**
     * Keeps the success dialog to a single showing until returnParam clears it for the next
     * attempt.
     */
    private var changeWifiSuccess: Boolean = false
    private var mWifiPassword: String? = null
    private var signal: Int = 0
    /**
     * Eye toggle state: true means the next tap reveals the password; reset to true each time the
     * dialog opens.
     */
    private var isChecked = false

    private val LOG = LogCtrl.getLog()

    private val WIFI_SUCCESS = 0

    override fun onSuccess() {
    }

    override fun onError(errorMsg: String?) {

    }

    override fun getLayoutId(): Int = R.layout.wdb80_frag_apmode_get_apwifi

    override fun registerPresenter(): Class<ChangeWiFiPresenter> = ChangeWiFiPresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per fragment instance; used both to filter bus events by device and as the
        // prefix of memory-cache keys.
        mGid = CM.mCache.wdB80Gid
    }

    override fun initView() {
        super.initView()
        val context: Context = requireActivity()
        wifiAdapter = ApWiFiListAdapter(context)
        requireView().findViewById<RecyclerView>(R.id.apWiFi_listView).layoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.apWiFi_listView).adapter = wifiAdapter
        wifiAdapter?.setData(wifiBeanList)
        wifiAdapter?.setMItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean> {

            override fun onItemClick(item: APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean?, position: Int) {
                // The clicked item argument is ignored; the bean is taken from wifiBeanList by
                // position, so the list must match what the adapter shows.
                val bean = wifiBeanList[position]
                name = bean?.ssid
                // The trailing entry (or one without an SSID) opens the manual network screen
                if (name == null || wifiBeanList.size == position + 1) {
                    otherFrag = ChangeWiFiOthersFragment()
                    // Request code -1 is what onActivityResult matches to read the manual screen's
                    // result back into this fragment.
                    otherFrag!!.setTargetFragment(this@ChangeWiFiFragment, -1)
                    val transaction =
                        activity?.supportFragmentManager?.beginTransaction()
                    transaction?.replace(R.id.settingsMain_frame, otherFrag!!)
                    transaction?.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                    transaction?.addToBackStack(null)
                    transaction?.commit()
                } else {
                    showEnterPassWordDialog(position)
                }
            }

        }
        )
        activity?.findViewById<RelativeLayout>(R.id.settingsBack_rl)?.setOnClickListener { onBack() }
    }

    /**
     * observeForever is not tied to the lifecycle, so onStop must call this to stop events from
     * reaching a stopped fragment.
     */
    private fun onLiveDataEventRemove() {
        LiveDataBus.get("key_device_info_msg", ResqMsg::class.java)
            .removeObserver(deviceInfoMsgObserver)
        LiveDataBus.get("key_device_online_state", String::class.java)
            .removeObserver(deviceOnlineState)
    }

    private fun onLiveDataEventForever() {
        LiveDataBus.get("key_device_info_msg", ResqMsg::class.java)
            .observeForever(deviceInfoMsgObserver)
        LiveDataBus.get("key_device_online_state", String::class.java)
            .observeForever(deviceOnlineState)
    }

    /**
     * Reacts when the device reports online again; only for this fragment's gid and only while a
     * connection attempt is pending.
     */
    private val deviceOnlineState: Observer<String> = object : Observer<String> {
        override fun onChanged(gid: String?) {
            LOG.d("KEY_DEVICE_ONLINE_STATE gid = $gid")
            if (gid == mGid) {
                if (startConnect) {
                    returnParam()
                }
            }
        }
    }


    /**
     * Builds the password prompt for the network at position, with a show/hide toggle, delayed
     * keyboard, and OK/Cancel buttons.
     */
    private fun showEnterPassWordDialog(position: Int) {
        if (build == null || build!!.isShowing) {
            build = Dialog(requireContext(), R.style.db80_dialog)
        }
        val window: Window = build?.window ?: throw NullPointerException()
        window.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(
                ContextCompat.getColor(
                        requireActivity(),
                        R.color.color_a0000000
                )
        )
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_apmode_show_enter_password_dialog)
        build?.setCanceledOnTouchOutside(false)
        val enterPwdOK = build!!.findViewById<Button>(R.id.apEnterWiFiPwdOK_btn)
        val enterPwdCancel = build!!.findViewById<Button>(R.id.apEnterWiFiPwdCancel_btn)
        val enterPwdTV = build!!.findViewById<TextView>(R.id.apEnterWiFiPwd_tv)
        val enterPasswordEYE = build!!.findViewById<ImageView>(R.id.apEnterWiFiPwdEye_iv)
        val enterPwd = build!!.findViewById<EditText>(R.id.apEnterWiFiPwd_et)
        // Starts each dialog in hidden mode, so the first eye tap reveals the password.
        isChecked = true
        enterPwdTV.text = name
        enterPasswordEYE.setOnClickListener {
            enterPwd.text.let {
                pass = it?.toString()
                // The eye toggles only when the field has text; on an empty field a tap changes
                // neither the icon nor isChecked.
                if (pass != null && pass!!.isNotEmpty()) {
                    if (isChecked) {
                        // Visible password
                        enterPwd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        enterPasswordEYE.setImageResource(R.drawable.ic_wdb80_configurated_ap_white_password_on)
                        enterPwd.setSelection(enterPwd.text.toString().length)
                    } else {
                        // Hidden password
                        enterPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                        enterPasswordEYE.setImageResource(R.drawable.ic_wdb80_configurated_ap_white_password_off)
                        enterPwd.setSelection(enterPwd.text.toString().length)
                    }
                    isChecked = !isChecked
                }
            }
        }
        val timer = Timer()
        // Open the keyboard once the dialog is shown
        timer.schedule(object : TimerTask() {
            override fun run() {
                val imm = enterPwd.context
                        .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(enterPwd, 0)
                // Cancelling after the single run ends the timer's thread.
                timer.cancel()
            }
        }, 300L)
        // OK sends the credentials and starts the wait: progress bar on, startConnect set, and any
        // earlier timeout replaced by a fresh 60 s one.
        enterPwdOK.setOnClickListener {
            val imm = enterPwd.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            mWifiPassword = enterPwd.text.toString()
            enterPwd.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            val bean = wifiBeanList[position]
            val mwifiauth_mode: String? = bean?.auth_mode
            // A null or empty entry is sent as an empty password, for example for an open network.
            if (mWifiPassword == null || mWifiPassword == "") {
                mWifiPassword = ""
            }
            build?.dismiss()
            // name and the bean's auth_mode must be non-null here; the !! operators throw
            // otherwise.
            presenter.sendSetWifi(name!!, mWifiPassword!!, mwifiauth_mode!!)
            startConnect = true
            requireView().findViewById<ProgressBar>(R.id.apConnect_pbar).visibility = View.VISIBLE
            handler.removeMessages(TIME_OUT)
            handler.sendEmptyMessageDelayed(TIME_OUT, 60000L)
        }
        enterPwdCancel.setOnClickListener {
            val imm = enterPwd.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
            build?.dismiss()
        }
        build?.show()
    }

    override fun initData() {
        super.initData()
        initTitle()
    }

    private fun initTitle() {
        val layoutTitle = activity?.findViewById<TextView>(R.id.settingsTitle_tv)
        if (layoutTitle != null) {
            layoutTitle.text = resources.getString(R.string.wdb80DeviceSettingNetwork_changeWifi)
        }
    }

    /**
     * Fills the current-network header from memory-cache entries keyed by gid plus a suffix; for
     * gid "A1" the keys are "A1ssid", "A1rssi" and "A1auth_mode".
     */
    private fun updateCurrentWifi() {
        currentSsid = CM.mMemoryCache?.get("$mGid" + "ssid")
        requireView().findViewById<RelativeLayout>(R.id.apDefaultWfifi_rl).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.currentSsid_tv).text = currentSsid
        val signalStr = CM.mMemoryCache?.get("$mGid" + "rssi")
        val encryption = CM.mMemoryCache?.get("$mGid" + "auth_mode")
        if (signalStr != null && signalStr.isNotEmpty()) {
            // Only a non-empty rssi is parsed as a decimal integer; a missing one leaves the
            // signal icon as it was.
            val signalInt = Integer.parseInt(signalStr)
            updateSignal(signalInt)
        }
        // Only the exact value "OPEN" hides the lock; any other value, including null, shows it.
        if (encryption == "OPEN") {
            requireView().findViewById<ImageView>(R.id.apWiFiLock_iv).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.apWiFiLock_iv).visibility = View.VISIBLE
        }
    }



    /**
     * Maps a signal value to one of three icons: 0 to 33 gives wifi03, 34 to 66 gives wifi02,
     * above 66 gives wifi01; a value of 50 picks wifi02, and a negative value leaves the icon
     * unchanged.
     */
    private fun updateSignal(signal1: Int) {
        signal = signal1
        when {
            signal in 0..33 -> {
                requireView().findViewById<ImageView>(R.id.apWiFiSignal_iv)
                    .setImageResource(R.drawable.ic_wdb80_configurated_ap_wifi03)
            }
            signal in 34..66 -> {
                requireView().findViewById<ImageView>(R.id.apWiFiSignal_iv)
                    .setImageResource(R.drawable.ic_wdb80_configurated_ap_wifi02)
            }
            signal > 66 -> {
                requireView().findViewById<ImageView>(R.id.apWiFiSignal_iv)
                    .setImageResource(
                        R.drawable.ic_wdb80_configurated_ap_wifi01
                    )
            }
        }
    }

    private fun sendHandlerEmptyMessage(flag : Int) {
        handler.sendEmptyMessage(flag)
    }

    /**
     * Shows a one-button message dialog with the given string and stores it in build, replacing
     * any earlier dialog reference.
     */
    private fun showBuild(messageRes: Int) {
        build = Dialog(requireActivity(), R.style.db80_dialog)
        val window: Window = build?.window ?: throw NullPointerException()
        window.decorView.setPadding(0, 0, 0, 0)
        window.decorView.setBackgroundColor(
                ContextCompat.getColor(
                        requireContext(),
                        R.color.color_a0000000
                )
        )
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window.setContentView(R.layout.wdb80_frag_network_changewifi_dialog)
        build?.setCanceledOnTouchOutside(false)
        val mText = build!!.findViewById<TextView>(R.id.changeWiFiContent_tv)
        val mButton = build!!.findViewById<Button>(R.id.changeWiFiOK_btn)
        mText.text = this.getString(messageRes)
        mButton.setOnClickListener {
            build?.dismiss()
        }
        build?.show()
    }

    /**
     * Replaces the list reference; the adapter is handed the new list only when GET_WIFI_SUCCESS
     * runs.
     */
    override fun returnWifiBeanList(list: MutableList<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean>) {
        wifiBeanList = list
    }

    /**
     * Created with no Looper argument, so it uses the looper of the thread that constructs the
     * fragment; every view change below runs there.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val what = msg.what
            if (what == WIFI_SUCCESS) {
                // The success dialog appears once per change; returnParam clears changeWifiSuccess.
                if (!changeWifiSuccess) {
                    requireView().findViewById<ProgressBar>(R.id.apConnect_pbar).visibility = View.GONE
                    showBuild(R.string.wdb80DeviceSettingNetworkChangeWiFi_success)
                    startConnect = false
                    changeWifiSuccess = true
                }
            } else if (what == GET_WIFI_SUCCESS) {
                // Appends the blank entry that acts as the manual-network row; item clicks treat
                // the last position or a null SSID as that row.
                wifiBeanList.add(APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean())
                requireView().findViewById<ProgressBar>(R.id.apWiFi_pbar).visibility =
                    View.GONE
                requireView().findViewById<RecyclerView>(R.id.apWiFi_listView).visibility = View.VISIBLE
                wifiAdapter?.setData(wifiBeanList)
                wifiAdapter?.notifyDataSetChanged()
            } else if (what == TIME_OUT) {
                startConnect = false
                build?.dismiss()
                requireView().findViewById<ProgressBar>(R.id.apConnect_pbar).visibility = View.GONE
                ToastUtil.showToast(requireActivity(), R.string.wdb80DeviceSettingNetworkChangeWiFi_timeOut)
            } else if (what == WIFI_FAILED) {
                requireView().findViewById<ProgressBar>(R.id.apConnect_pbar).visibility =
                    View.GONE
                showBuild(R.string.wdb80DeviceSettingNetworkChangeWiFi_failed)
            } else if (what == COMPARE_TO) {
                currentSsid = CM.mMemoryCache?.get("$mGid" + "ssid")
                if (TextUtils.equals(currentSsid, name)) {
                    sendHandlerEmptyMessage(WIFI_SUCCESS)
                } else {
                    sendHandlerEmptyMessage(WIFI_FAILED)
                }
            }
        }
    }

    /**
     * Called when the device is online again after a change: reports the connection to
     * NativeAgent, ends the attempt, drops the pending timeout and schedules the SSID check 1 s
     * later.
     */
    fun returnParam() {
        NativeAgent.getInstance().onConnect(mGid, 1)
        startConnect = false
        changeWifiSuccess = false
        handler.removeMessages(TIME_OUT)
        handler.sendEmptyMessageDelayed(COMPARE_TO, 1000)
    }

    /**
     * Receives the manual screen's result under request code -1; data must then be non-null, since
     * it is dereferenced with !!.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == -1) {
            isOther = data!!.getBooleanExtra("isother", false)
            startConnect = data.getBooleanExtra("startconnect", false)
            name = data.getStringExtra("mwifiname")
        }
    }

    /**
     * Posts GET_WIFI_SUCCESS so the list update happens on the handler's thread.
     */
    override fun sendHanlder() {
        handler.sendEmptyMessage(GET_WIFI_SUCCESS)
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    /**
     * For messages from this device, refreshes the header first and passes only bodies containing
     * "scan_result_array" to the presenter; a null event or a null msg throws
     * NullPointerException.
     */
    private val deviceInfoMsgObserver: Observer<ResqMsg> = object : Observer<ResqMsg> {
        override fun onChanged(t: ResqMsg?) {
            if (t == null) {
                throw NullPointerException()
            } else {
                if (t.deviceId == mGid) {
                    updateCurrentWifi()
                    val msg = t.msg ?: throw NullPointerException()
                    if (msg.contains("scan_result_array")) {
                        presenter.updateViewDevice_H(msg)
                    }
                }
            }
        }
    }

    /**
     * Observers are registered here and removed in onStop, so bus events are handled only while
     * the fragment is started.
     */
    override fun onResume() {
        super.onResume()
        onLiveDataEventForever()
        // Returning from the manual screen with a connection started: skip the rescan, show
        // connection progress and arm the 60 s timeout.
        if (isOther) {
            handler.sendEmptyMessageDelayed(TIME_OUT, 60000)
            requireView().findViewById<ProgressBar>(R.id.apWiFi_pbar).visibility =
                    View.GONE
            requireView().findViewById<ProgressBar>(R.id.apConnect_pbar).visibility =
                    View.VISIBLE
            isOther = false
        } else {
            // The list spinner shows only while there is nothing to display yet; a fresh scan is
            // requested either way.
            if (wifiBeanList.size > 0) {
                requireView().findViewById<ProgressBar>(R.id.apWiFi_pbar).visibility =
                        View.GONE
            } else {
                requireView().findViewById<ProgressBar>(R.id.apWiFi_pbar).visibility =
                        View.VISIBLE
            }
            presenter.sendGetWiFiList_H()
            updateCurrentWifi()
            if (startConnect) {
                handler.removeMessages(TIME_OUT) // still pending after a pause without a stop
                handler.sendEmptyMessageDelayed(TIME_OUT, 60000L)
            }
        }
    }

    /**
     * Drops every pending handler message, so a timeout or SSID check cannot fire while stopped;
     * onResume re-arms the timeout if startConnect is still set.
     */
    override fun onStop() {
        super.onStop()
        onLiveDataEventRemove()
        handler.removeCallbacksAndMessages(null)
        handler.removeMessages(COMPARE_TO)
        handler.removeMessages(TIME_OUT)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
