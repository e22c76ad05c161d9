/*
 * Checks the server for newer firmware and sends timezone and reset commands to the device cached
 * as CM.mCache.wdB80Gid. The firmware check goes over HTTP and reports to the view. Results reach
 * the view only while isFragStart is true, which onResume sets and onStop clears. The two command
 * methods use the same native message envelope as the other presenters.
 */
package com.syraLin.mvp.presenter

import com.base.am.APIURL
import com.base.jninative.NativeSendMsg
import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.CGI
import com.base.utils.FCI
import com.github.kittinunf.fuel.httpGet
import com.syraLin.CM
import com.syraLin.DateUtils
import com.syraLin.mvp.contract.SettingsAboutContract
import org.json.JSONException
import org.json.JSONObject

class SettingsAboutPresenter: BaseRxLifePresenter<SettingsAboutContract.IView>(), SettingsAboutContract.IPresenter{

    /**
     * Set only by the command methods; sendGetLateFw uses its own local id.
     */
    private var gid: String? = null
    /**
     * Guards view callbacks, so a firmware response that arrives after onStop is dropped.
     */
    private var isFragStart = false

    override fun sendGetLateFw(version: String){

        val gid = CM.mCache?.wdB80Gid
        // This requires a cached id and a stored account for it; otherwise the non-null assertions
        // throw.
        val account = CM.accountMger.getAccount(gid!!)!!
        // An account whose auth is nonzero must pass the date check, or the method returns with no
        // request and no callback.
        if (account.auth != 0) {
            if (!DateUtils.myChecAuthDate(account)) {
                return
            }
        }

        // The query carries the UAC IP, the device id and the version the caller reports as
        // installed.
        val request = APIURL.AM_getNewfwInfo(CGI.getUacIp(), gid, version)
        request.httpGet().responseString { _, _, rspData ->
            val (data, error) = rspData
            if (null == error) {
                // The mcuFW field holds JSON encoded as a string, so it is parsed a second time;
                // any JSON error ends the callback without telling the view.
                val mcuFW = try {
                    val objData = JSONObject(data)
                    val jsonStr = objData.getString("mcuFW")
                    JSONObject(jsonStr)
                } catch (e: JSONException) {
                    return@responseString
                }
                // Only the fwVer, summary, forceUpdate and url keys are picked up, and any other
                // key is ignored.
                val keys = mcuFW.keys()
                var fwVer: String? = null
                var summary: String? = null
                var forceUpdate: String? = null
                var url: String? = null
                while (keys.hasNext()) {
                    val key = keys.next().toString()
                    if (key == "fwVer") {
                        fwVer = mcuFW.getString(key)
                    } else if (key == "summary") {
                        summary = mcuFW.getString(key)
                    } else if (key == "forceUpdate") {
                        forceUpdate = mcuFW.getString(key)
                    } else if (key == "url") {
                        url = mcuFW.getString(key)
                    }
                }
                // If the response lacks fwVer or url, the view gets no callback.
                if (fwVer != null && url != null) {
                    // Versions are compared part by part. "1.0.2" against "1.0.3" is negative, so
                    // the url is passed on. Otherwise url is null, which marks the firmware as
                    // current.
                    if (FCI.compareVersion(version, fwVer) <= -1) {
                        if (isFragStart) {
                            mvpView.onLateFwSuccess(fwVer, url)
                        }
                    } else {
                        if (isFragStart) {
                            mvpView.onLateFwSuccess(fwVer, null)
                        }
                    }
                }
            }
        }
    }

    /**
     * The timezone string is sent to the device exactly as given.
     */
    override fun sendSetTimezone(timezone: String){
        gid = CM.mCache.wdB80Gid
        val object_msg = JSONObject()
        object_msg.put("action", "timezone_set")
        object_msg.put("timezone", timezone)

        val sendMsg = buildMessage(object_msg)
        doSendChat(gid, sendMsg)
    }

    /**
     * Sends the recovery action, with no confirmation step here.
     */
    override fun sendDeviceReset(){
        gid = CM.mCache.wdB80Gid
        val object_msg = JSONObject()
        object_msg.put("action", "recovery")

        val sendMsg = buildMessage(object_msg)
        doSendChat(gid, sendMsg)
    }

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

    /**
     * Opens the window in which firmware results may reach the view.
     */
    override fun onResume() {
        super.onResume()
        isFragStart = true
    }

    /**
     * After this, any firmware response still pending is ignored.
     */
    override fun onStop() {
        super.onStop()
        isFragStart = false
    }
}
