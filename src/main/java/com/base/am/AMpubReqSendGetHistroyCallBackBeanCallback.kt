/*
 * Posts the parsed cloud-history bean to "AM_key_cloud_histroy_bean" on success and null on error,
 * in the same way as AMpubReqSendGetHistroyBeanCallback but without logging.
 */
package com.base.am

import com.base.am.mode.HistoryCloudBean
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendGetHistroyCallBackBeanCallback : (Request, Response, Result<HistoryCloudBean, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<HistoryCloudBean, FuelError>) {
        val (resp, err) = result

        // The error is the only test here, so observers see a failed request only as a null value.
        if (err == null) {
            LiveDataBus.get("AM_key_cloud_histroy_bean", HistoryCloudBean::class.java).post(resp)
        } else {
            LiveDataBus.get("AM_key_cloud_histroy_bean", HistoryCloudBean::class.java).post(null)
        }

    }
}
