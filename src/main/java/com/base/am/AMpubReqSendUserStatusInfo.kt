/*
 * Converts the user status info request's HTTP status code to a string and posts it on
 * AM_key_user_info_status, so observers get the code but none of the response body.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendUserStatusInfo : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_user_info_status", String::class.java).post(status)
    }
}
