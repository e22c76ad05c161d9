/*
 * Stateless Fuel response callback that converts the HTTP status code to text, such as 200 into
 * "200", and posts it on the AM_key_push_email_code_status bus channel whether the call succeeded
 * or failed.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendPushEmailCode : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_push_email_code_status", String::class.java).post(status)
    }
}
