/*
 * Reports the resend activation request's HTTP status to observers of AM_key_resend_act_status by
 * posting the code as text, for example "200", without reading the result or its error.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendResendAct : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_resend_act_status", String::class.java).post(status)
    }
}
