/*
 * Posts the status code of a delete-device request to "AM_key_del_device" once the callback fires,
 * regardless of the error or the body.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqOnDelDevice : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()
        if (error == null && status.equals("200")) {
        }
        // Runs for every outcome, so a "200" here is the only success signal observers receive.
        LiveDataBus.get("AM_key_del_device", String::class.java).post(status)
    }
}
