/*
 * Turns the status code of the set password request into text and posts it on
 * AM_key_set_pwd_status, so observers receive "200" or any other code unchanged.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendSetPassword : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_set_pwd_status", String::class.java).post(status)
    }
}
