/*
 * Builds JSON bodies for paging through alarm history and for deleting alarms, and posts them with
 * Fuel. The token comes from CM.mMemoryCache and the email from CM.mCache. Results reach the view
 * only while isFragStart is true: onResume sets it and onStop clears it, so a response that
 * arrives after stop is dropped. Failed requests produce no view callback at all. Page results are
 * sorted newest first before delivery.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.LogCtrl
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.HistoryContract
import com.cloud.mvp.mode.HistoryBean
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost

import java.util.Collections

import org.json.JSONArray
import org.json.JSONObject

import kotlin.text.Charsets

class HistoryPresenter : BaseRxLifePresenter<HistoryContract.IView>(), HistoryContract.IPresenter {

    private val LOG = LogCtrl.getLog()

    /**
     * Starts false, so a response that arrives before the first onResume is also discarded.
     */
    private var isFragStart = false    //判断fragment状态

    // Requests one page of alarm flow records for the device, newest first
    override fun sendGetHistroy(timeStamp: Long, startTime: Long, endTime: Long, gid: String, isTimeCheck: Boolean, isBookMark: Boolean) {
        // If no token is cached, the null value makes JSONObject.put leave the "token" key out of
        // the body.
        val mToken = CM.mMemoryCache?.get("Cloud_token")
        val mEmail = CM.mCache?.username
        val jMainObj = JSONObject()
        val jValus = JSONObject()
        val jUser = JSONObject()
        jMainObj.put("token", mToken)
        // The caller's timeStamp is the paging cursor. Pages hold 10 records, sorted by timeStamp
        // descending.
        jMainObj.put("cursor", timeStamp)
        jMainObj.put("size", 10)
        jMainObj.put("sortName", "timeStamp")
        jMainObj.put("sortOrder", "desc")
        // The range filter is sent only when asked for. For example, begin=startTime and
        // end=endTime limit the results to that timeStamp span.
        if (isTimeCheck) {
            val jRange = JSONObject()
            jRange.put("key", "timeStamp")
            jRange.put("begin", startTime)
            jRange.put("end", endTime)
            jMainObj.put("range", jRange)
        }
        jValus.put("device_id", gid)
        if (isBookMark) {//获取书签
            jValus.put("bookmark", 1)
        }
        jUser.put("email", mEmail)
        jMainObj.put("values", jValus)
        jMainObj.put("user", jUser)
        CloudAPIURL.cloud_alermFlowPageList_URL.httpPost().jsonBody(jMainObj.toString(), Charsets.UTF_8)
            .responseObject(HistoryBean.Deserializer()) { _, _, result ->
                val (list, err) = result
                // Any request or parse error is ignored, and the view gets no callback.
                if (err == null) {
                    if (isFragStart) {//如果页面被销毁，就不再重定向页面
                        sortSensorList(list?.list)
                        mvpView.onFlowPageSuccess(isBookMark, list)
                    }
                }
            }
    }

    /**
     * Sends every given ID in the "alarm_ids" array; an empty list sends an empty array. Success
     * is reported only when there is no error, the status is 200 and the fragment is started.
     */
    override fun delCloudAlarm(alarmList: ArrayList<Int>) {
        val mToken = CM.mMemoryCache?.get("Cloud_token")
        val jMainObj = JSONObject()
        val jsonArray = JSONArray()
        jMainObj.put("token", mToken)
        for (entry in alarmList) {
            jsonArray.put(entry)
        }
        jMainObj.put("alarm_ids", jsonArray)
        CloudAPIURL.cloud_alermDel_URL.httpPost().jsonBody(jMainObj.toString(), Charsets.UTF_8).responseString { _, response, result ->
            val (data, err) = result
            val resultStatus = response.statusCode.toString()
            if (err == null) {
                if ("200" == resultStatus) {
                    if (isFragStart) {
                        mvpView.onDelAlarmSuccess()////删除成功
                    }
                }
            }
        }
    }


    /*
    排序
     */
    @Synchronized
    fun sortSensorList(alarmInfoList: List<HistoryBean.ListBean>?) {
        // Sorts in place, so the list object later handed to the view is the one reordered. Null
        // and empty lists are skipped.
        if (alarmInfoList != null && alarmInfoList.isNotEmpty()) {
            // newest records first
            Collections.sort(alarmInfoList) { o1, o2 -> compareValues(o2.timeStamp, o1.timeStamp) }
        }
    }

    /**
     * Re-enables delivery of view callbacks once the page is visible again.
     */
    override fun onResume() {
        super.onResume()
        isFragStart = true
    }

    /**
     * Suppresses callbacks for requests still in flight while the page is stopped.
     */
    override fun onStop() {
        super.onStop()
        isFragStart = false
    }

}
