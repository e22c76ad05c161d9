/*
 * Routes a user registration response to one of two LiveDataBus channels. When the call succeeded
 * with status 200, it posts the parsed UibReturn on "AM_key_user_reg_data". Otherwise it posts the
 * status string on "AM_key_user_reg".
 */
package com.base.am

import com.base.am.mode.UibReturn
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

/**
 * 用户注册结果回调
 */
internal object AMpubReqOnUserReg : Function3<Request, Response, Result<UibReturn, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<UibReturn, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()
        if (error == null) {
            // A successful Result with status 201, or with no data, falls to the status channel in
            // the same way as a failed request.
            if (data != null && status == "200") {
                AMpubReq.LOG.d("onUserReg ok status: " + status + "/data:" + data.getString())
                LiveDataBus.get("AM_key_user_reg_data", UibReturn::class.java).post(data)
            } else {
                LiveDataBus.get("AM_key_user_reg", String::class.java).post(status)
            }
        } else {
            // Failures are logged at error level and posted under the same key as the non-200
            // case, so the key alone does not tell the two apart.
            AMpubReq.LOG.e("onUserReg fail: " + status)
            LiveDataBus.get("AM_key_user_reg", String::class.java).post(status)
        }
    }
}
