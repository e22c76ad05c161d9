/*
 * Logs the cloud-history reply's status and parsed bean, then posts the bean to
 * "AM_key_cloud_histroy_bean" on success or null on error;
 * AMpubReqSendGetHistroyCallBackBeanCallback posts to the same channel.
 */
package com.base.am

import com.base.am.mode.HistoryCloudBean
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendGetHistroyBeanCallback : (Request, Response, Result<HistoryCloudBean, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<HistoryCloudBean, FuelError>) {
        val (resp, err) = result
        val message = response.statusCode.toString()

        AMpubReq.LOG.d("status ：" + message + " /data ：" + resp)
        // Unlike the psb-info callback, the bean is posted without checking its contents, so
        // observers must handle whatever the parse produced.
        if (err == null) {
            LiveDataBus.get("AM_key_cloud_histroy_bean", HistoryCloudBean::class.java).post(resp)
        } else {
            LiveDataBus.get("AM_key_cloud_histroy_bean", HistoryCloudBean::class.java).post(null)
        }

    }
}
