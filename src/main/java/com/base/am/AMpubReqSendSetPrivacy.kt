/*
 * Fuel response callback that reports the privacy setting request's HTTP status to observers of
 * AM_key_privacy_status.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendSetPrivacy : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (_, error) = result
        val status = response.statusCode.toString()
        // Both branches post the same status string, so a failed call such as a 500 still arrives
        // as "500" and observers must judge success from the code.
        if (error == null) {
            LiveDataBus.get("AM_key_privacy_status", String::class.java).post(status)
        } else {
            LiveDataBus.get("AM_key_privacy_status", String::class.java).post(status)
        }
    }
}
