/*
 * Forwards the raw cloud-history response text to the "AM_key_cloud_history_string" bus channel on
 * success, or null when the request failed.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendGetHistroyStringCallback : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (resp, err) = result
        val message = response.statusCode.toString()


        // The body is posted as text without parsing, so each observer does its own decoding.
        if (err == null) {
            LiveDataBus.get("AM_key_cloud_history_string", String::class.java).post(resp)
        } else {
            LiveDataBus.get("AM_key_cloud_history_string", String::class.java).post(null)
        }

    }
}
