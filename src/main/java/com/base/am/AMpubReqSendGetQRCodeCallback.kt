/*
 * Logs the status and parsed QR-code bean, then posts the bean to "AM_key_qr_code" on success or
 * null when the request failed.
 */
package com.base.am

import com.base.am.mode.WxQrCodeBean
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendGetQRCodeCallback : (Request, Response, Result<WxQrCodeBean, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<WxQrCodeBean, FuelError>) {
        val (resp, err) = result
        val message = response.statusCode.toString()

        AMpubReq.LOG.d("status ：" + message + " /data ：" + resp)
        // The null posted on error is the only failure signal observers get, because the status
        // code is only logged.
        if (err == null) {
            LiveDataBus.get("AM_key_qr_code", WxQrCodeBean::class.java).post(resp)
        } else {
            LiveDataBus.get("AM_key_qr_code", WxQrCodeBean::class.java).post(null)
        }

    }
}
