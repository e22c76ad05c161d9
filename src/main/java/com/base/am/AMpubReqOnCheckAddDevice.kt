/*
 * Handles a check-add-device response. When the status is 200 and there is no error, it reads the
 * body and posts it to either a success channel or a fail channel. Any other outcome is only
 * logged.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqOnCheckAddDevice : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()
        AMpubReq.LOG.d("----onCheckAddDevice-----status---" + status)
        AMpubReq.LOG.d("----onCheckAddDevice-----result---" + result)

        // Both conditions must hold. A 404, or a FuelError with any status, posts nothing, so
        // observers of neither channel get an event.
        if (error == null && status.equals("200")) {
            val responseMessage = result.get()
            AMpubReq.LOG.e("----onCheckAddDevice-----responseMessage---" + responseMessage)
            // Only the exact body "Success" counts. A body of "success" or "Success\n" goes to the
            // fail channel, carrying that body as its payload.
            if (responseMessage != null && responseMessage == "Success") {
                LiveDataBus.get("AM_key_checkAddDevic_success", String::class.java).post(responseMessage)
            } else {
                LiveDataBus.get("AM_key_checkAddDevic_fail", String::class.java).post(responseMessage)
            }
        }
    }
}
