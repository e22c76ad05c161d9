/*
 * Forwards the HTTP status code of a finished request, as a string, to subscribers of the
 * "AM_key_uid_add_device" LiveDataBus channel, whatever the body or error held.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqGetUidAddDevice : Function3<Request, Response, Result<String, FuelError>, Unit> {

    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        // The code is posted for success and failure alike, so observers must compare it
        // themselves, e.g. "200" against "500".
        val status = response.statusCode.toString()
        LiveDataBus.get("AM_key_uid_add_device", String::class.java).post(status)
    }
}
