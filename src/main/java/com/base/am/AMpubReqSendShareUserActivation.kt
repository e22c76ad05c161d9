/*
 * Publishes the HTTP status of the share user activation request as text, such as "200", on the
 * AM_key_share_user_activation bus channel, regardless of whether the result carries an error.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendShareUserActivation : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_share_user_activation", String::class.java).post(status)
    }
}
