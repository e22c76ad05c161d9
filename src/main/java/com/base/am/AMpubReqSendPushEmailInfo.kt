/*
 * Passes on the outcome of the push email info request: the numeric status code becomes a string
 * and is posted to observers of AM_key_add_push_email_info_status, without checking the result for
 * an error.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendPushEmailInfo : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_add_push_email_info_status", String::class.java).post(status)
    }
}
