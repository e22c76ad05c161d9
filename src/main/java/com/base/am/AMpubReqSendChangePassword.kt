/*
 * Reports a change-password response by posting its status code string to "AM_key_change_pwd". The
 * UserInfoResp body is not forwarded, so observers see only the status.
 */
package com.base.am

import com.base.am.mode.UserInfoResp
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendChangePassword : Function3<Request, Response, Result<UserInfoResp, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<UserInfoResp, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()
        if (error == null && status.equals("200")) {
        }
        // Posted for every outcome, including failures, e.g. "401" as well as "200".
        LiveDataBus.get("AM_key_change_pwd", String::class.java).post(status)
    }
}
