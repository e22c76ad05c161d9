/*
 * Posts the feedback reply's HTTP status code, as text, to the "AM_key_feedback" bus channel, so
 * observers learn the outcome from the code alone.
 */
package com.base.am

import com.base.am.mode.UserInfoResp
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendFeedbackNoPicCallback : (Request, Response, Result<UserInfoResp, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<UserInfoResp, FuelError>) {
        val (resp, err) = result
        // The code is posted whether or not the request errored, so an observer reads success or
        // failure from values such as "200".
        val status = response.statusCode.toString()

        LiveDataBus.get("AM_key_feedback", String::class.java).post(status)
    }
}
