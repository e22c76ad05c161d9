/*
 * Fuel callback whose result is typed UserInfoResp, so a successful body arrives already
 * deserialized into that model.
 */
package com.base.am

import com.base.am.mode.UserInfoResp
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSignUpUserPhoto : (Request, Response, Result<UserInfoResp, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<UserInfoResp, FuelError>) {
        val (_, error) = result
        val status = response.statusCode.toString()
        // Both conditions must hold together: the result has no FuelError and the status code, as
        // text, equals "200".
        if (error == null) {
            if (status.equals("200")) {
            }
        }
    }
}
