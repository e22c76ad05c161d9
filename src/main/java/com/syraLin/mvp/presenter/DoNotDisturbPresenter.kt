/*
 * Sends the do-not-disturb schedule to the device cached as CM.mCache.wdB80Gid. The switch, week,
 * start and end values go into one request, which is wrapped in the message envelope and sent
 * natively.
 */
package com.syraLin.mvp.presenter

import com.base.jninative.NativeSendMsg
import com.base.mvpbase.common.BaseRxLifePresenter
import com.syraLin.CM
import com.syraLin.mvp.contract.DoNotDisturbContract
import org.json.JSONObject

class DoNotDisturbPresenter: BaseRxLifePresenter<DoNotDisturbContract.IView>(), DoNotDisturbContract.IPresenter{

    private var gid: String? = null

    /**
     * All values are passed through as given; (1, 5, 100, 200) yields
     * {"action":"set_ext_dr_dndst","en":1,"week":5,"begin":100,"end":200}.
     */
    override fun setChimeTimeSwitch(index:Int, week:Int, start:Int, end:Int){
        gid = CM.mCache.wdB80Gid
        val object_msg = JSONObject()
        try {
            object_msg.put("action", "set_ext_dr_dndst")
            object_msg.put("en", index)
            object_msg.put("week", week)
            object_msg.put("begin", start)
            object_msg.put("end", end)
        } catch (e: Exception) {
        }

        val sendMsg = buildMessage(object_msg)
        doSendChat(gid, sendMsg)
    }

    /**
     * A null id or body drops the message without any signal.
     */
    private fun doSendChat(deviceId: String?, body: String?) {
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
