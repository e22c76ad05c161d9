/*
 * Sends the chosen chime tone to the device cached as CM.mCache.wdB80Gid. The tone index goes into
 * a request, which is wrapped in the message envelope and sent through the native messaging layer.
 */
package com.syraLin.mvp.presenter

import com.base.jninative.NativeSendMsg
import com.base.mvpbase.common.BaseRxLifePresenter
import com.syraLin.CM
import com.syraLin.mvp.contract.ChimeTonesContract
import org.json.JSONObject

class ChimeTonesPresenter: BaseRxLifePresenter<ChimeTonesContract.IView>(), ChimeTonesContract.IPresenter {

    /**
     * Public, and overwritten with the cached id on every send.
     */
    var gid: String? = null

    /**
     * For index 2 the request is {"action":"set_ext_dr_tone","tone":2}.
     */
    override fun sendChimeRingTones(index: Int){
        gid = CM.mCache.wdB80Gid
        val object_msg = JSONObject()
        object_msg.put("action", "set_ext_dr_tone")
        object_msg.put("tone", index)

        val sendMsg = buildMessage(object_msg)
        doSendChat(gid, sendMsg)
    }

    /**
     * Skips sending when the id or the body is null.
     */
    protected fun doSendChat(deviceId: String?, body: String?) {
        if (deviceId != null && body != null) {
            NativeSendMsg.getInstance().SendMessage(deviceId, body)
        }
    }

    private fun buildMessage(jsonObjRequest: JSONObject): String {
        val jsonObj = JSONObject()
        val jsonObjChild = JSONObject()
        try {
            jsonObjChild.put("request", jsonObjRequest)
            jsonObjChild.put("subject", "video")
            jsonObj.put("message", jsonObjChild)
        } catch (e: Exception) {
        }

        return jsonObj.toString()
    }
}
