/*
 * Fuel response callback that sends the device nickname request's status code, as a string, first
 * to the AMpubReq debug log and then to observers of AM_key_device_nikename_status.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSetDeviceNikeName : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        AMpubReq.LOG.d("status $status")
        LiveDataBus.get("AM_key_device_nikename_status", String::class.java).post(status)
    }
}
