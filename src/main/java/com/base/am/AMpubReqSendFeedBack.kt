/*
 * Posts the status code of a feedback request as a string to "AM_key_feedback" for every outcome.
 * The UserInfoResp body is not forwarded, so observers see only the status, e.g. "200".
 */
package com.base.am

import com.base.am.mode.UserInfoResp
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendFeedBack : Function3<Request, Response, Result<UserInfoResp, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<UserInfoResp, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_feedback", String::class.java).post(status)
    }
}
