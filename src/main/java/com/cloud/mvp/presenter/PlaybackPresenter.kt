/*
 * Drives the cloud alarm playback screen. Each method builds a JSON request from the token and
 * user id in CM.mMemoryCache and posts it with Fuel. The asynchronous callback then hands the
 * parsed result to the view. isFragStart is the shared gate: onResume and onStop toggle it, and
 * each view callback checks it, so responses arriving while the screen is stopped are dropped.
 */
package com.cloud.mvp.presenter

import com.base.mvpbase.common.BaseRxLifePresenter
import com.base.utils.LogCtrl
import com.cloud.CM
import com.cloud.CloudAPIURL
import com.cloud.mvp.contract.PlaybackContract
import com.cloud.mvp.mode.PlayBackCommentsBean
import com.cloud.mvp.mode.PlayBackPhone
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpPost
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream

class PlaybackPresenter : BaseRxLifePresenter<PlaybackContract.IView>(), PlaybackContract.IPresenter {

    private val LOG = LogCtrl.getLog()
    /**
     * Set true after a successful bookmark request and false after a successful delete; onCallBack
     * receives it so the view can tell the two results apart.
     */
    private var isBookmark: Boolean = false

    // 界面是否处于可见状态
    private var isFragStart: Boolean = false


    /**
     * Posts the comment nested under "comments" beside the token; the response goes nowhere, so
     * the caller gets no success or failure signal.
     */
    override fun setSelnevikCloudAlarmImfoComment(
        token: String?,
        content: String,
        user_id: String?,
        alarm_id: String?,
        user_email: String?
    ) {
        val bodyData = JSONObject()
        bodyData.put("token", token)
        val comments = JSONObject()
        comments.put("content", content)
        comments.put("user_id", user_id)
        comments.put("alarm_id", alarm_id)
        comments.put("user_email", user_email)
        bodyData.put("comments", comments)
        val body = bodyData.toString()
        CloudAPIURL.cloud_alermVideoCommentsAdd_URL.httpPost().jsonBody(body)
            .responseString { _, _, result ->
                val (_, error) = result
            }
    }

    override fun getSelnevikCloudTelephone() {
        // With no cache both values are null, and org.json's put then leaves those keys out of the
        // body instead of sending null.
        val Cloud_token = CM.mMemoryCache?.get("Cloud_token")
        val Cloud_id = CM.mMemoryCache?.get("Cloud_id")
        val bodyData = JSONObject()
        val object1 = JSONObject()
        bodyData.put("token", Cloud_token)
        object1.put("id", Cloud_id)
        bodyData.put("user", object1)
        CloudAPIURL.cloud_userTelephone_URL.httpPost()
            .jsonBody(bodyData.toString())
            .responseObject(
                PlayBackPhone.Deserializer()
            ) { request, response, result ->
                var (bean, error) = result
                // Failures are not reported; only a successfully deserialized response reaches
                // onTelephoneSuccess.
                if (error == null) {
                    if (isFragStart) {
                        mvpView.onTelephoneSuccess(bean)
                    }
                }
            }
    }


    override fun getCommentsList(alarm_id: String?) {
        val Cloud_token = CM.mMemoryCache?.get("Cloud_token")
        val Cloud_id = CM.mMemoryCache?.get("Cloud_id")
        val bodyData = JSONObject()
        val values = JSONObject()
        bodyData.put("token", Cloud_token)
        // Only one page is requested: cursor 0, up to 100 entries, ascending by id, so comments
        // beyond the first 100 are not fetched.
        bodyData.put("cursor", 0)
        bodyData.put("pageSize", 100)
        bodyData.put("sortName", "id")
        bodyData.put("sortOrder", "ASC")
        values.put("bs_alarm_id", alarm_id) // 监听事件id

        bodyData.put("values", values)
        val body = bodyData.toString()
        CloudAPIURL.cloud_alermVideoCommentsList_URL.httpPost()
            .jsonBody(body)
            .responseObject(PlayBackCommentsBean.Deserializer()) { request, response, result ->
                val (bean, error) = result
                if (error == null) {
                    if (isFragStart) {
                        mvpView.onCommentSuccess(bean!!.list)
                    }
                }
            }
    }


    override fun voideBookMark(mbookmark: Int?, alarm_id: String) {
        val Cloud_token = CM.mMemoryCache?.get("Cloud_token")
        val Cloud_id = CM.mMemoryCache?.get("Cloud_id")
        val bodyData = JSONObject()

        bodyData.put("token", Cloud_token)
        // Sends the opposite of the stored state: mbookmark=0 sends bookmark=true, while any other
        // value or null sends false.
        if (mbookmark == null || mbookmark != 0) {
            bodyData.put("bookmark", false)
        } else {
            bodyData.put("bookmark", true)
        }
        bodyData.put("alarm_id", alarm_id)   // 收藏, 取消收藏， 参数不同
        val body = bodyData.toString()
        val httpPost = CloudAPIURL.cloud_alermVideoBookmark_URL.httpPost().jsonBody(body)
        // 只记录地址，请求体中含有 token
        LOG.e(httpPost.url.toString())
        httpPost.responseString { request, response, result ->
            val (data, error) = result
            if (error == null) {
                // The view gets the "status" integer from the response JSON, not the HTTP code;
                // getInt throws if that field is absent.
                val jsonObject = JSONObject(data.toString())
                val status = jsonObject.getInt("status")
                if (isFragStart) {
                    isBookmark = true
                    mvpView.onCallBack(status.toString(), isBookmark)
                }
            } else {
                LOG.e("=====Cloud_alermVideoBookmark_URL fail==" + data.toString())
            }
        }
    }

    override fun delSelnevikCloudAlarm(alarm_id: String?) {
        val Cloud_token = CM.mMemoryCache?.get("Cloud_token")

        val bodyData = JSONObject()
        val alarmIds = JSONArray()
        bodyData.put("token", Cloud_token)
        // The endpoint takes an array, so the single id is wrapped, e.g. {"alarm_ids":["42"]}.
        alarmIds.put(alarm_id)
        bodyData.put("alarm_ids", alarmIds)
        val body = bodyData.toString()
        CloudAPIURL.cloud_alermDel_URL.httpPost().jsonBody(body)
            .responseString { _, response, result ->
                val (data, error) = result
                // Unlike voideBookMark, this passes the HTTP status code as text, e.g. "200".
                var status = response.statusCode.toString()
                if (error == null) {
                    if (isFragStart) {
                        isBookmark = false
                        mvpView.onCallBack(status, isBookmark)
                    }
                }
            }
    }

    override fun play(alarm_URL: String?, filePath: String?) {
        // Downloads the whole clip into memory, then writes it to filePath, replacing any earlier
        // content.
        alarm_URL!!.httpGet().response { request, response, result ->
            val (data, error) = result
            if (error == null) {
                try {
                    val file = File(filePath)
                    if (!file.exists()) {
                        file.createNewFile()
                    }
                    FileOutputStream(file).use { fos ->
                        fos.write(data)
                        fos.flush()
                    }
                    if (isFragStart) {
                        mvpView.onSuccess()
                    }
                } catch (e: Exception) {
                    // A file error lands here, so onSuccess is skipped and the view hears nothing.
                    LOG.e("")
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isFragStart = true
    }

    override fun onStop() {
        super.onStop()
        // Later responses are then withheld from the stopped view.
        isFragStart = false
    }
}
