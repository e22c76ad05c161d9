/*
 * Reports login failures only, on the AM_key_login_user_erro LiveDataBus channel. A Fuel error or
 * any status other than 200 posts the status code as text, while an error-free 200 posts nothing,
 * so observers hear only of failures.
 */
package com.base.am

import com.base.am.mode.LoginResp
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object LoginCheckUserHandler :(Request, Response, Result<LoginResp, FuelError>) -> Unit{
    override fun invoke(
        req: Request,
        res: Response,
        result: Result<LoginResp, FuelError>
    ) {
        val loginResp = result.component1()
        val error = result.component2()
        val statusCode = res.statusCode.toString()
        AMpubReq.LOG.d("AM_userLogin_URL status : $statusCode")
        // An error takes precedence over the status: a 200 whose body fails to become a LoginResp
        // still posts "200".
        if (error == null) {
            if (statusCode.isNotBlank()) {
                if (statusCode == "200") {
                    // success: nothing is posted
                } else {
                    LiveDataBus.get("AM_key_login_user_erro", String::class.java)
                        .post(statusCode)
                }
            } else {
                LiveDataBus.get("AM_key_login_user_erro", String::class.java)
                    .post(statusCode)
            }
        } else {
            LiveDataBus.get("AM_key_login_user_erro", String::class.java)
                .post(statusCode)

        }
    }
}
