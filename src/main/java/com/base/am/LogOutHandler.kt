/*
 * Reports a request's outcome only as its HTTP status code, turned into text and posted on the
 * AM_key_logout_status LiveDataBus channel. The body and any error do not change what is posted,
 * so a failed request still posts its code.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

 object LogOutHandler :(Request, Response, Result<String, FuelError>) -> Unit{
    override fun invoke(
        request: Request,
        response: Response,
        result: Result<String, FuelError>
    ) {

        val body = result.component1()
        val error = result.component2()
        val statusCode = response.statusCode.toString()
        LiveDataBus.get("AM_key_logout_status", String::class.java)
                    .post(statusCode)
    }


}
