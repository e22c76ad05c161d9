package com.syraLin.fragment

import android.content.Intent
import android.widget.RelativeLayout
import com.base.jninative.NativeAgent
import com.module.syraLin.R
import com.syraLin.CM
import com.syraLin.mvp.contract.Wdb80Contract
import com.syraLin.mvp.presenter.Presenter
import org.json.JSONObject

/**
 * AP mode, a network the scan did not list: sends it to the doorbell over the hotspot as the
 * password dialog of ApWiFiFragment does (Wi-Fi, then the server address), then goes back with
 * "isother" and "countdown" set so ApWiFiFragment waits for the doorbell.
 */
class ApOthersFragment : AddDeviceMvpBaseFragment<Wdb80Contract.IPresenter>(), Wdb80Contract.IView {

    override fun getLayoutId(): Int = R.layout.wdb80_frag_apmode_other_network

    override fun registerPresenter(): Class<Presenter> = Presenter::class.java

    override fun initView() {
        super.initView()
        activity?.findViewById<RelativeLayout>(R.id.addDeviceBack_rl)?.setOnClickListener { onBack() }
        OtherNetworkForm.bind(requireView()) { ssid, pwd, authMode ->
            NativeAgent.getInstance().avSetWifi(0, ssid, pwd, authMode, CM.mCache.username)
            val addr = CM.mCache.reachNewIP!!.replace("https://", "")
            val request = JSONObject().put("action", "server_set").put("addr", addr)
            NativeAgent.onSendP2pMsg(JSONObject().put("message", JSONObject().put("request", request).put("subject", "video")).toString())
            targetFragment?.onActivityResult(targetRequestCode, 0,
                Intent().putExtra("isother", true).putExtra("countdown", true))
            onBack()
        }
    }

    override fun onBack(): Boolean {
        activity?.supportFragmentManager?.popBackStack()
        return true
    }

    override fun onSuccess() {}
    override fun onError(errorMsg: String?) {}
}
