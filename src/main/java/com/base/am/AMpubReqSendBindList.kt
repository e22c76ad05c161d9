/*
 * Posts the response body of a bind-list request to "AM_key_bind_list" when the status is 200.
 * Other statuses produce no event.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendBindList : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()

        // The error is not consulted here, so if a 200 response carries a FuelError, data is null
        // and null is posted.
        if (status.equals("200")) {
            LiveDataBus.get("AM_key_bind_list", String::class.java).post(data)
        }
    }
}
