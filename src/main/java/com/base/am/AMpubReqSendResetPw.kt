/*
 * Fuel response callback for the password reset request that posts the status code, converted to a
 * string, on the AM_key_reset_pwd_status channel for any registered observer, on success or
 * failure.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendResetPw : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_reset_pwd_status", String::class.java).post(status)
    }
}
