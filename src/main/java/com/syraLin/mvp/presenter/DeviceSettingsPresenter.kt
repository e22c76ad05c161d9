/*
 * Sends a shutdown command to the device cached as CM.mCache.wdB80Gid. The request is wrapped in
 * the message envelope with subject "video" and delivered through the native messaging layer.
 */
package com.syraLin.mvp.presenter

import com.base.jninative.NativeSendMsg
import com.base.mvpbase.common.BaseRxLifePresenter
import com.syraLin.CM
import com.syraLin.mvp.contract.DeviceSettingsContract
import org.json.JSONObject

class DeviceSettingsPresenter : BaseRxLifePresenter<DeviceSettingsContract.IView>(), DeviceSettingsContract.IPresenter {


    private var gid: String? = null

    /**
     * Builds the same shutdown message as CallPresenter.shutDown, so both screens send an
     * identical command.
     */
    override fun shutDown() {
        gid = CM.mCache.wdB80Gid
        val object_msg = JSONObject()
        try {
            object_msg.put("action", "shutdown")
        } catch (e: Exception) {
        }

        val sendMsg = buildMessage(object_msg)
        doSendChat(gid, sendMsg)
    }

    /**
     * Nothing is sent if the cached id or the body is null.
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
