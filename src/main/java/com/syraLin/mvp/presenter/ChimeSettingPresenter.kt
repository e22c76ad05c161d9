/*
 * Sends chime settings to the device whose id is cached as CM.mCache.wdB80Gid. Each setter rereads
 * that id into gid and puts the action and its value into a request. It then nests the request
 * under message.request with subject "video" and sends it natively, unless the id is null.
 */
package com.syraLin.mvp.presenter

import com.base.jninative.NativeSendMsg
import com.base.mvpbase.common.BaseRxLifePresenter
import com.syraLin.CM
import com.syraLin.mvp.contract.ChimeSettingContract
import org.json.JSONObject

class ChimeSettingPresenter: BaseRxLifePresenter<ChimeSettingContract.IView>(), ChimeSettingContract.IPresenter{

    private var gid: String? = null

    /**
     * The index is sent unchanged as vol; index 3 gives {"action":"set_ext_dr_vol","vol":3} inside
     * the envelope.
     */
    override fun sendChimeVolume(index:Int){
        gid = CM.mCache.wdB80Gid
        val object_msg = JSONObject()
        try {
            object_msg.put("action", "set_ext_dr_vol")
            object_msg.put("vol", index)
        } catch (e: Exception) {
        }

        val sendMsg = buildMessage(object_msg)
        doSendChat(gid, sendMsg)
    }

    /**
     * The index is sent under the key en, with no range check.
     */
    override fun sendChimeLight(index:Int){
        gid = CM.mCache.wdB80Gid
        val object_msg = JSONObject()
        try {
            object_msg.put("action", "set_ext_dr_light_alert")
            object_msg.put("en", index)
        } catch (e: Exception) {
        }

        val sendMsg = buildMessage(object_msg)
        doSendChat(gid, sendMsg)
    }

    /**
     * A null id or body means no message goes out.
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
