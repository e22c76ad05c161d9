/*
 * Base for settings-screen fragments. It maps the fragment lifecycle onto three optional hooks and
 * a layout id, and it sends device commands over the native messaging channel. Subclasses supply
 * getLayoutId and may override init, initView and initData, which run in that order from onCreate,
 * onViewCreated and onActivityCreated, so the inflated view exists by the time initView and
 * initData run. On each resume the fragment registers itself as the host SettingsActivity's back
 * listener. The send methods read the target id from CM.mCache.wdB80Gid, wrap a request object in
 * a message envelope and pass the string to NativeSendMsg.
 */
package com.syraLin.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.base.jninative.NativeSendMsg
import com.base.mvpbase.contract.IPresenterContract
import com.syraLin.CM
import com.syraLin.OnFragmentBackListener
import com.syraLin.activity.SettingsActivity
import mvp.ljb.kt.view.MvpFragment
import org.json.JSONObject

abstract class SettingsMvpBaseFragment<P : IPresenterContract> : MvpFragment<P>() , OnFragmentBackListener{
    private var main: SettingsActivity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    protected open fun initView() {}
    protected open fun initData() {}
    protected open fun init(savedInstanceState: Bundle?) {}

    override fun onResume() {
        super.onResume()
        // The cast requires the host activity to be a SettingsActivity. Registering on every
        // resume, not just once, hands back events to whichever fragment resumed most recently.
        main = activity as SettingsActivity
        main!!.setOnFragmentBackListener(this)
    }
    override fun onBack(): Boolean {
        // The default does nothing and returns false; subclasses override it to act on back.
        return false
    }

    protected abstract fun getLayoutId(): Int

    // 发动 装置时间格式
    fun sendSetDeviceTimeFormat(type: Int){
        val gid = CM.mCache.wdB80Gid
        if (gid.isNullOrEmpty()){
            return
        }
        val obj = JSONObject()
        try {
            obj.put("action", "date_format")
            obj.put("format_type",type)
        } catch (e: Exception) {
        }
        // For type 1 the sent string is
        // {"message":{"request":{"action":"date_format","format_type":1},"subject":"video"}}.
        doSendChat(gid, buildMessage(obj))
    }

    // 发动 升级固件
    fun sendSetFirmwareUpdate_H(fwUrl: String){
        val gid = CM.mCache.wdB80Gid
        if (gid.isNullOrEmpty()){
            return
        }
        val account = CM.accountMger.getAccount(gid)
        val from = account?.clientId

        val dataMap = Bundle().apply {
            putString("action", "fw_up")
            putString("fw_url",fwUrl)
        }
        doSendChat(gid, buildActionMessage_H(from!!,gid, dataMap))
    }

    protected fun doSendChat(deviceId: String?, body: String?) {
        if (deviceId == null || body == null) {
            return
        }
        NativeSendMsg.getInstance().SendMessage(deviceId, body)
    }

    private fun buildMessage(jsonObjRequest: JSONObject): String {
        val jsonObjSend = JSONObject()
        val jsonObjMessage = JSONObject()
        try {
            jsonObjMessage.put("request", jsonObjRequest)
            jsonObjMessage.put("subject", "video")
            jsonObjSend.put("message", jsonObjMessage)
        } catch (e: Exception) {
        }
        return jsonObjSend.toString()
    }

    fun buildActionMessage_H(from:String,to:String, b: Bundle): String {
        val jsonObjSend = JSONObject()
        val jsonObjMessage = JSONObject()
        try {
            jsonObjMessage.put("subject", "video")
            val jsonObjRequest = JSONObject()
            // Every Bundle entry becomes a request field, so the firmware call yields a request of
            // {"action":"fw_up","fw_url":fwUrl} inside the same envelope that buildMessage uses.
            for (key in b.keySet()) {
                jsonObjRequest.put(key, b[key])
            }
            jsonObjMessage.put("request", jsonObjRequest)
            jsonObjSend.put("message", jsonObjMessage)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObjSend.toString()
    }
}
