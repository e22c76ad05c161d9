package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendShareDeviceAlias : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val status = response.statusCode.toString()
        // Shares its key with the share-user-invite handler, so observers cannot tell which
        // request a status came from.
        LiveDataBus.get("AM_key_share_user_invite", String::class.java).post(status)
    }
}
