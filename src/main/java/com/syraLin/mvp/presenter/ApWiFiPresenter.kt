/*
 * Drives the Wi-Fi access-point setup screen. Incoming device messages reach onAnalysisMsg, which
 * routes each one by substring to a view notice, the scan-result parser or the password parser.
 * Parsed networks go into the shared wifiBeanList, and the device id is kept in mGid and
 * CM.mCache. A parsed password key is stored in mPasswdKey, and addDevice later appends it to the
 * admin credential. View callbacks fire only between onResume and onStop, tracked by isFragStart.
 * setResetAddress wraps a server_set request with buildMessage and sends it over the P2P channel.
 */
package com.syraLin.mvp.presenter

import com.base.am.AMpubReq
import com.base.jninative.NativeAgent
import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.CGI
import com.base.utils.LogCtrl
import com.syraLin.CM
import com.syraLin.mvp.contract.ApWiFiContract
import com.syraLin.mvp.mode.APWiFiBean
import java.util.ArrayList
import java.util.TimeZone
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ApWiFiPresenter : BaseRxLifePresenter<ApWiFiContract.IView>(),
    ApWiFiContract.IPresenter {

    private val LOG: LogCtrl = LogCtrl.getLog()
    /**
     * True only between onResume and onStop. While it is false every view callback is skipped, but
     * parsing and stored state still update.
     */
    private var isFragStart = false;
    /**
     * One list instance is reused: it is cleared on each scan reply, and that same instance is
     * passed to the view every time.
     */
    private var wifiBeanList: MutableList<APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean> =
        ArrayList()
    /**
     * device_id from the most recent scan reply; it is also written to CM.mCache.
     */
    private var mGid: String? = null;
    /**
     * Password key from the most recent passwd reply, stored after the / and + replacement; it
     * stays null until one arrives and is read by addDevice.
     */
    private var mPasswdKey: String? = null
    /**
     * Expects message, response and scan_result_array each as nested JSON, read with getString and
     * then parsed again. A missing key or malformed level throws JSONException, which is caught
     * and printed, so the view gets no callback.
     */
    private fun parseAPWiFi(request: String) {
        try {
            val jsonObjectG = JSONObject(request)
            val messageString = jsonObjectG.getString("message")
            val jsonObjectD = JSONObject(messageString)
            val responseString = jsonObjectD.getString("response")
            val jsonObjectP = JSONObject(responseString)
            mGid = jsonObjectP.getString("device_id")
            // The id is cached before the array is read, so a reply with a bad scan_result_array
            // still updates the stored gid.
            CM.mCache.setWDB80Gid(mGid)
            val scan_result_array = jsonObjectP.getString("scan_result_array")
            val jsonArray = JSONArray(scan_result_array)
            // Cleared before filling so that the list holds only this reply's networks.
            wifiBeanList.clear()
            for (i in 0 until jsonArray.length()) {
                val scan_result = jsonArray.getString(i)
                val jsonObjectF = JSONObject(scan_result)
                // Each entry is read key by key, taking only ssid, rssi and auth_mode; other keys
                // are ignored, and an empty value leaves the field at its default.
                val iterator = jsonObjectF.keys()
                val wifiBean =
                    APWiFiBean.MessageBean.ResponseBean.ScanResultArrayBean()
                while (iterator.hasNext()) {
                    val key = iterator.next().toString()
                    val `object` = jsonObjectF.getString(key)
                    if (key == "ssid") {
                        if (`object` != null && `object`.length != 0) {
                            wifiBean.ssid = `object`
                        }
                    } else if (key == "rssi") {
                        if (`object` != null && `object`.length != 0) {
                            // For example an rssi of "-67" is stored as -67; a missing or empty
                            // rssi stays 0.
                            val rssi = `object`.toInt()
                            wifiBean.rssi = rssi

                        }
                    } else if (key == "auth_mode") {
                        if (`object` != null && `object`.length != 0) {
                            wifiBean.auth_mode = `object`
                        }
                    }
                }
                // Entries without a non-empty ssid are dropped, so an entry carrying only rssi and
                // auth_mode never reaches the view.
                if (wifiBean.ssid != null && wifiBean.ssid!!.isNotEmpty()) wifiBeanList.add(wifiBean)
            }
            if (wifiBeanList != null || wifiBeanList.size >= 0) {
                // While stopped, the list is still refreshed, but the view is not told.
                if (!isFragStart) return;
                mvpView.returnWifiBeanList(wifiBeanList);
                // The list is delivered before sendHanlder is called.
                mvpView.sendHanlder()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Routes by plain substring, checked in order: wifi_config wins over scan_result_array, which
     * wins over passwd. A message containing several of these words is therefore handled only by
     * the first match.
     */
    override fun onAnalysisMsg(msg: String?) {
        if (msg!!.contains("wifi_config")) {
            // wifi_config messages are not parsed; the view is only notified, and only while
            // started.
            if (!isFragStart) return;
            mvpView.containWiFiConfig()
        } else if (msg.contains("scan_result_array")) {
            parseAPWiFi(msg)
        } else if (msg.contains("passwd")) {
            try {
                // Uses the same nested message and response layout as a scan reply. A missing
                // passwd makes getString throw JSONException, caught below, so mPasswdKey keeps
                // its old value and no callback fires.
                val jsonObjectG = JSONObject(msg)
                val messageString = jsonObjectG.getString("message")
                val jsonObjectD = JSONObject(messageString)
                val responseString = jsonObjectD.getString("response")
                val jsonObjectP = JSONObject(responseString)
                this.mPasswdKey = jsonObjectP.getString("passwd")
                if (mPasswdKey != null) {
                    // Map the key to URL-safe Base64 characters
                    this.mPasswdKey = mPasswdKey?.replace("/".toRegex(), "_");
                    // Together with the slash step above, a key such as ab/c+d ends up as ab_c-d;
                    // any = padding is left unchanged.
                    mPasswdKey = mPasswdKey?.replace("+", "-");
                    // uid is optional: when the message does not contain it, gid stays null and
                    // the view receives null.
                    var gid: String? = null
                    if (msg.contains("uid")) {
                        gid = jsonObjectP.getString("uid")
                    }
                    // mPasswdKey is stored before this check, so a password that arrives while
                    // stopped is still used by a later addDevice.
                    if (!isFragStart) return;
                    mvpView.onPasswordSuccess(gid, this.mPasswdKey)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing when isAdd is true. Otherwise it removes the device's MQTT session and account
     * entry. It then sends an add request through AMpubReq with the default timezone and the admin
     * credential.
     */
    override fun addDevice(email: String?, gid: String?, isAdd: Boolean) {
        if (isAdd) return
        val zone = TimeZone.getDefault()
        var myTimeZone = zone.id
        // Slashes in the zone id become dashes; for example America/New_York is sent as
        // America-New_York.
        myTimeZone = myTimeZone.replace("/".toRegex(), "-")
        var devicePw = CGI.AM_AUTH_ADMIN
        // Example: with the key ab_c-d the password sent is CGI.AM_AUTH_ADMIN followed by :ab_c-d.
        // With no key, or an empty one, it is CGI.AM_AUTH_ADMIN alone.
        if (mPasswdKey != null && mPasswdKey!!.isNotEmpty()) {
            devicePw += (":" + mPasswdKey)
        }
        // The existing MQTT session and account record for gid are removed before the add request
        // is sent.
        NativeAgent.getInstance().destroyMqtt(gid)
        CM.accountMger.removeAccount(gid!!)
        AMpubReq.addDevice(
            CGI.getUacIp(), CGI.getUacToken(), email!!, gid,
            myTimeZone, devicePw,
            "", "", "", ""
        )
    }

    /**
     * Builds a server_set request carrying the given address and sends it over the P2P channel.
     * With a null ipAddress the addr key is left out, because JSONObject.put with a null value
     * removes the entry.
     */
    override fun setResetAddress(ipAddress: String?) {
        val jsonObjRequest = JSONObject()
        try {
            jsonObjRequest.put("action", "server_set")
            jsonObjRequest.put("addr", ipAddress)
        } catch (e: Exception) {
        }
        NativeAgent.onSendP2pMsg(buildMessage(jsonObjRequest))
    }

    /**
     * Wraps a request as message → {request, subject "video"}; for setResetAddress this gives
     * {"message":{"request":{"action":"server_set","addr":…},"subject":"video"}}, with key order
     * not fixed. Exceptions are swallowed, so a failure returns whatever was built so far.
     */
    fun buildMessage(jsonObjRequest: JSONObject): String {
        val jsonObjMessage = JSONObject()
        val jsonObjSubject = JSONObject()
        try {
            jsonObjSubject.put("request", jsonObjRequest)
            jsonObjSubject.put("subject", "video")
            jsonObjMessage.put("message", jsonObjSubject)
        } catch (e: Exception) {
        }
        return jsonObjMessage.toString()
    }

    /**
     * Turns view callbacks on; onStop turns them off again.
     */
    override fun onResume() {
        super.onResume()
        this.isFragStart = true
    }

    override fun onStop() {
        super.onStop()
        this.isFragStart = false;
    }
}
