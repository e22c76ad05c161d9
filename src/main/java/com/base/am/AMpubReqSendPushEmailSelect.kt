/*
 * Fuel response callback for the push email selection request that posts the status code as a
 * string, for example "404", on the AM_key_push_email_select channel, whatever the result holds.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendPushEmailSelect : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_push_email_select", String::class.java).post(status)
    }
}
