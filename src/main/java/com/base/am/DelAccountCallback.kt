/*
 * Reports the outcome of a delete-account request by posting the HTTP status code as text on
 * "AM_key_del_account", whether or not the request failed.
 */
package com.base.am

import com.base.am.AMpubReq.LOG
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object DelAccountCallback :
  (Request, Response, Result<String, FuelError>) -> Unit {

  override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {

    val (d, err) = result
    // On failure d is null, so the log shows "null".
    LOG.d("=====response ok==$d")
    val status = response.statusCode.toString()

    LiveDataBus.get("AM_key_del_account", String::class.java).post(status)
  }
}
