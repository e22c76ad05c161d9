/*
 * Reads the status code of a delete-bind response. No LiveDataBus event or log entry is produced,
 * so the outcome stays inside this callback.
 */
package com.base.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendDelBind : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()
        status.equals("200")
    }
}
