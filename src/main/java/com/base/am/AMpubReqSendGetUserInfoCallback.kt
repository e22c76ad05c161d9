/*
 * Posts the user alias from a user-info reply to "AM_key_user_nickname" on success and posts
 * nothing on error.
 */
package com.base.am

import com.base.am.mode.UserInfoResp
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendGetUserInfoCallback : (Request, Response, Result<UserInfoResp, FuelError>) -> Unit {
    override fun invoke(req: Request, res: Response, result: Result<UserInfoResp, FuelError>) {
        val (resp, err) = result
        if (err == null) {
            // If the body or its user object is missing, null is posted as the nickname rather
            // than being skipped.
            val userAlias = resp?.user?.userAlias
            LiveDataBus.get("AM_key_user_nickname", String::class.java).post(userAlias)
        }
    }
}
