/*
 * Drives the Wi-Fi change flow for the device whose ID is cached in CM.mCache.wdB80Gid: it asks
 * that device for a Wi-Fi scan, parses the scan reply into a list for the view, and sends the
 * chosen network's credentials. Each request is wrapped as JSON with a message object holding
 * subject and request, and is sent through NativeSendMsg to the cached gid. Each entry point
 * rereads gid from the cache before using it, so the target follows the cache at call time.
 */
package com.login.mvp.presenter

import android.os.Bundle
import com.base.jninative.NativeSendMsg
import com.base.mvpbase.common.BaseRxLifePresenter
import com.login.mvp.contract.ChangeWiFiContract
import com.syraLin.CM
import com.syraLin.mvp.mode.APWiFiBean
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChangeWiFiPresenter : BaseRxLifePresenter<ChangeWiFiContract.IView>(),
    ChangeWiFiContract.IPresenter {

    private var gid: String? = null
    /**
     * Accumulates the parsed scan results; it is cleared at the start of each reply and handed by
     * reference to the view.
     */
    private var wifiBeanList: MutableList<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean> =
        mutableListOf()


    /**
     * 获取Wifi列表
     */
    override fun sendGetWiFiList_H() {
        gid = CM.mCache.wdB80Gid
        if (gid==null){
            return
        }
        // Stops without sending when no account or client ID exists for gid; the client ID becomes
        // the sender of the scan request.
        val fromId: String? = CM.accountMger.getAccount(gid!!)?.clientId ?: return
        val bundle = Bundle()
        bundle.putString("action", "wifi_scan")
        val message: String = buildActionMessage_H(fromId!!, gid!!, bundle)
        doSendChat(gid, message)

    }

    /**
     * Copies every Bundle entry into the request object; for the scan call the result is
     * {"message":{"subject":"video","request":{"action":"wifi_scan"}}}.
     */
    private fun buildActionMessage_H(from: String, to: String, b: Bundle): String {
        val jsonObjMessage = JSONObject()
        val jsonObjBody = JSONObject()
        try {
            jsonObjBody.put("subject", "video")
            val jsonObjRequest = JSONObject()
            for (key in b.keySet()) {
                jsonObjRequest.put(key, b[key])
            }
            jsonObjBody.put("request", jsonObjRequest)
            jsonObjMessage.put("message", jsonObjBody)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObjMessage.toString()
    }

    //返回wifi信息
    override fun updateViewDevice_H(request: String) {
        try {
            // The reply is unwrapped as message, then response, then scan_result_array, each read
            // as a string and parsed again as JSON; a missing key throws JSONException, which is
            // caught below.
            var rsstring = JSONObject(request).getString("message")
            rsstring = JSONObject(rsstring).getString("response")
            var scanResultArray = JSONObject(rsstring).getString("scan_result_array")
            if (scanResultArray != null) {
                wifiBeanList.clear()
            }
            val jarray_wifi = JSONArray(scanResultArray)
            val len_wifi = jarray_wifi.length()
            for (index in 0 until len_wifi) {
                rsstring = jarray_wifi.getString(index)
                val jObject_wifi = JSONObject(rsstring)
                val it = jObject_wifi.keys()
                val bean = APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean()
                // Only ssid, rssi and auth_mode are read; empty ssid or rssi strings leave the
                // bean's fields at their defaults.
                while (it.hasNext()) {
                    val key = it.next().toString()
                    val value = jObject_wifi.getString(key)
                    if (key == "ssid") {
                        if (value != null && value.isNotEmpty()) {
                            bean.ssid = value
                        }
                    } else if (key == "rssi") {
                        if (value != null && value.isNotEmpty()) {
                            bean.rssi = Integer.valueOf(value)
                        }
                    } else if (key == "auth_mode") {
                        bean.auth_mode = value
                    }
                }
                // Entries without an ssid are dropped, and the view receives the whole list again
                // after each accepted entry.
                if (bean.ssid != null && bean.ssid!!.isNotEmpty()) {
                    wifiBeanList.add(bean)

                    //返回wifi信息
                    mvpView.returnWifiBeanList(wifiBeanList)
                }

            }
            if (wifiBeanList != null || wifiBeanList.size >= 0) {
                mvpView.sendHanlder()
            }


        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    //检查设备上线消息
    override fun checkWifi(msg: String?) {
        gid = CM.mCache.wdB80Gid
        if (msg == null) return
        if (msg.contains("online")) {
            try {
                val jo = JSONObject(msg)
                val pushId = jo.getString("deviceID")
                if (gid==null) return
                // The pushed deviceID must match the cached gid exactly, case included.
                if (gid!!.equals(pushId, ignoreCase = false)) {
                    val pushMsg = jo.getString("param")
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    //发送wifi配置信息
    override fun sendSetWifi(ssid: String, pwd: String, authMode: String) {
        gid = CM.mCache.wdB80Gid
        if (gid==null) return
        // For example, ssid home, pwd abc and authMode WPA2 give the request
        // {"action":"wifi_config","ssid":"home","passwd":"abc","auth_mode":"WPA2"}.
        val jsonObj = JSONObject()
        try{
            jsonObj.put("action", "wifi_config")
            jsonObj.put("ssid", ssid)
            jsonObj.put("passwd", pwd)
            jsonObj.put("auth_mode", authMode)
        } catch (e: Exception) {
        }
        var chatMsg = ""
        chatMsg = buildMessage(jsonObj)
        doSendChat(gid, chatMsg)
    }


    private fun buildMessage(jsonObjRequest: JSONObject): String {
        val jsonObjMessage = JSONObject()
        val jsonObjBody = JSONObject()
        try {
            jsonObjBody.put("request", jsonObjRequest)
            jsonObjBody.put("subject", "video")
            jsonObjMessage.put("message", jsonObjBody)
        } catch (e: Exception) {
        }
        return jsonObjMessage.toString()
    }

    /**
     * 发送消息
     */
    private fun doSendChat(deviceId: String?, body: String?) {
        // Nothing is sent when there is no target device or no message body.
        if (deviceId == null || body == null) {
            return
        }
        NativeSendMsg.getInstance().SendMessage(deviceId, body)
    }

}
