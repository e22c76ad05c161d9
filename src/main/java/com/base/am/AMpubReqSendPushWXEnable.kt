/*
 * Fuel response callback that renders the status code as a string and tests it against "200" with
 * string equality, so a code of 200 matches and 201 does not.
 */
package com.base.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendPushWXEnable : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        if (status.equals("200")) {
        }
    }
}
