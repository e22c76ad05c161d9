/*
 * Posts the status code of a create-account request as a string to "AM_key_create_acc_status" for
 * every outcome, leaving the body and any error unread.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendCreateAcc : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()

        // Observers can tell success apart only by this value, e.g. "200".
        LiveDataBus.get("AM_key_create_acc_status", String::class.java).post(status)
    }
}
