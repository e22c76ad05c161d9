/*
 * Relays the all-psb-info reply to the "AM_key_get_all_psb_info" bus channel: a parsed bean that
 * carries data is posted as is, and a request error posts null.
 */
package com.base.am

import com.base.am.mode.UserEmailInfoBean
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendGetAllPsbInfoCallback : (Request, Response, Result<UserEmailInfoBean, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<UserEmailInfoBean, FuelError>) {
        val (resp, err) = result

        if (err == null) {
            // A successful reply whose bean or its data is null posts nothing, so observers keep
            // their last value instead of receiving null.
            if (resp?.data != null) {
                LiveDataBus.get("AM_key_get_all_psb_info", UserEmailInfoBean::class.java).post(resp)
            }
        } else {
            LiveDataBus.get("AM_key_get_all_psb_info", UserEmailInfoBean::class.java).post(null)
        }

    }
}
