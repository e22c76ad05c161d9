/*
 * Posts the remove-sub request's HTTP status code, as text, to "AM_key_psb_remove_sub", whatever
 * the outcome.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendPsbUserRemoveSubCallback : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (resp, err) = result
        val message = response.statusCode.toString()

        if (err == null) {
            if (message == "200") {
            }
        }
        // This runs on every path, errors included, so observers must compare the code, for
        // example "200", to detect success.
        LiveDataBus.get("AM_key_psb_remove_sub", String::class.java).post(message)
    }
}
