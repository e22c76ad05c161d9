/*
 * Parses a cloud login response body into a CloudTokenResp with Gson and posts it to
 * "AM_key_cloud_login". This happens only when the request had no error and returned status 200.
 */
package com.base.am

import com.base.am.mode.CloudTokenResp
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result
import com.google.gson.Gson

internal object AMpubReqSendCloudLogin : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()
        if (error == null && status.isNotBlank() && status.equals("200")) {
            // A null body yields null, which is still posted. Malformed JSON makes Gson throw out
            // of this callback.
            val userInfoResp = data?.let { Gson().fromJson(it, CloudTokenResp::class.java) }
            LiveDataBus.get("AM_key_cloud_login", CloudTokenResp::class.java).post(userInfoResp)
        }
    }
}
