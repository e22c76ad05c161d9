/*
 * Turns fragment lifecycle callbacks into template hooks and sends device commands through the
 * native messaging channel. init runs in onCreate, the layout from getLayoutId is inflated in
 * onCreateView, initView runs in onViewCreated and initData in onActivityCreated, so views exist
 * before initData runs. On each resume the fragment registers itself as the host's back listener,
 * which needs the host to be a WDB80MainActivity.
 */
package com.syraLin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.base.jninative.NativeSendMsg
import com.base.mvpbase.contract.IPresenterContract
import com.base.utils.AccountMger
import com.syraLin.CM
import com.syraLin.OnFragmentBackListener
import com.syraLin.activity.WDB80MainActivity

import mvp.ljb.kt.view.MvpFragment

import org.json.JSONObject

abstract class WdbMvpBaseFragment<P : IPresenterContract> : MvpFragment<P>(), OnFragmentBackListener {
    private var main: WDB80MainActivity? = null
    var DM: AccountMger = CM.accountMger

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    override fun onResume() {
        super.onResume()
        main = activity as WDB80MainActivity
        main!!.setOnFragmentBackListener(this)
    }





    protected open fun init(savedInstanceState: Bundle?) {}
    protected abstract fun getLayoutId(): Int

    protected open fun initData() {}

    protected open fun initView() {}

    override fun onBack(): Boolean {
        return false
    }

    /**
     * Sends a firmware update command to the cached device. A missing or empty id sends nothing,
     * and the account must have a clientId, since it is unwrapped with !!.
     */
    fun sendSetFirmwareUpdate_H(fwUrl :String) {
        val Gid= CM.mCache!!.wdB80Gid
        if (Gid==null||Gid.isEmpty()){
            return
        }
        val account=  DM.getAccount(Gid)
        val from = account?.clientId

        val to = Gid
        val bundle = Bundle().apply {
            putString("action", "fw_up")
            putString("fw_url", fwUrl)
        }
        var message = buildActionMessage_H(from!!, to, bundle)
        doSendChat(to, message)
    }

    /**
     * Copies each bundle entry into a request object, so for "fw_up" the message holds subject
     * "video" and a request with action and fw_url. On an exception it prints the trace and
     * returns whatever was built so far.
     */
    fun buildActionMessage_H(from: String, to: String, b: Bundle): String {
        val jsonObjMessage = JSONObject()
        val jsonObjBody = JSONObject()
        try {
            jsonObjBody.put("subject", "video")

            val jsonObjRequest = JSONObject()
            val keys = b.keySet()
            for (key in keys) {
                jsonObjRequest.put(key, b.get(key))
            }
            jsonObjBody.put("request", jsonObjRequest)

            jsonObjMessage.put("message", jsonObjBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObjMessage.toString()
    }

    /**
     * A null device id or body is dropped without sending.
     */
    protected fun doSendChat(deviceId: String?, body: String?) {
        if (deviceId == null || body == null)
            return
        NativeSendMsg.getInstance().SendMessage(deviceId, body)
    }
}
