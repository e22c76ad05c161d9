/*
 * Posts the status code of a verification-code check as a string to
 * "AM_key_check_verify_code_status", whether or not the request failed. Observers decide success
 * by comparing the value, e.g. to "200".
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendCheckVerifyCode : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_check_verify_code_status", String::class.java).post(status)
    }
}
