/*
 * Sends commands to the device whose id is cached as CM.mCache.wdB80Gid, using the native
 * messaging layer, and posts a read-state update to a cloud endpoint over HTTP. Each command
 * method reads the current id, builds a request object holding an action, wraps it with
 * buildMessage and passes the string to doSendChat. The gid field is overwritten on every command,
 * so it holds the id used by the most recent one.
 */
package com.syraLin.mvp.presenter

import com.base.am.APIURL
import com.base.jninative.NativeSendMsg
import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.LogCtrl
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import com.syraLin.CM
import com.syraLin.mvp.contract.CallContract
import org.json.JSONObject

class CallPresenter : BaseRxLifePresenter<CallContract.IView>(), CallContract.IPresenter {

    private val LOG = LogCtrl.getLog()
    private var gid: String? = null

    /**
     * Posts the cached cloud token, the given id as device_id, the event and the timestamp as one
     * JSON body, asynchronously; the callback only inspects the error and the status code and
     * reports nothing to the view.
     */
    override fun sendSetHaveRead(gid: String, itemEvent:String, time_stamp: String){
        // If no token is cached, org.json's put with a null value leaves the token key out of the
        // body.
        val token = CM.mMemoryCache?.get("Cloud_token")
        val jsonObjRequest = JSONObject()
        jsonObjRequest.put("token", token)
        jsonObjRequest.put("device_id",gid)
        jsonObjRequest.put("itemEvent",itemEvent)
        jsonObjRequest.put("timeStamp",time_stamp)
        APIURL.cloud_alermSetInfo_URL
            .httpPost()
            .jsonBody(jsonObjRequest.toString())
            .responseString { _, httpRspData, rspData ->
                val (data, error) = rspData
                // The status code becomes a string so that it can be compared with "200".
                val resp = httpRspData.statusCode.toString()
                if (null == error) {
                    val eCode = resp == "200"
                }
            }
    }

    override fun enterSetting() {
        // The id is reread on every call, so a change in the cache applies to the next command.
        gid = CM.mCache.wdB80Gid
        val object_msg = JSONObject()
        try {
            object_msg.put("action", "set_enter")
        } catch (e: Exception) {
        }

        val sendMsg = buildMessage(object_msg)
        doSendChat(gid, sendMsg)
    }

    override fun exitSetting() {
        gid = CM.mCache.wdB80Gid
        val object_msg = JSONObject()
        try {
            object_msg.put("action", "set_exit")
        } catch (e: Exception) {
        }

        val sendMsg = buildMessage(object_msg)
        doSendChat(gid, sendMsg)
    }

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
     * If the id or the body is null, nothing is sent and the caller is not told.
     */
    protected fun doSendChat(deviceId: String?, body: String?) {
        if (deviceId != null && body != null) {
            NativeSendMsg.getInstance().SendMessage(deviceId, body)
        }
    }

    /**
     * For the set_enter action the result is
     * {"message":{"request":{"action":"set_enter"},"subject":"video"}}; the subject is always
     * "video", whatever the action.
     */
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
