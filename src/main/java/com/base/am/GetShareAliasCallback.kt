/*
 * Reports the outcome of a share-alias request as HTTP status text on "AM_key_share_alias". The
 * error branch, the data branch and the fallback all post the same status, so the parsed
 * AMShareDeviceListResp never reaches observers.
 */
package com.base.am

import com.base.am.mode.AMShareDeviceListResp
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object GetShareAliasCallback :
  (Request, Response, Result<AMShareDeviceListResp, FuelError>) -> Unit {

  override fun invoke(request: Request, response: Response, result: Result<AMShareDeviceListResp, FuelError>) {
    // The status is read once, before the result is split, so every branch posts the same value.
    val status = response.statusCode.toString()

    val (d, err) = result

    if (null != err) {

      LiveDataBus.get("AM_key_share_alias", String::class.java).post(status)
      return
    }

    if (null != d) {

      LiveDataBus.get("AM_key_share_alias", String::class.java).post(status)

      return
    }

    LiveDataBus.get("AM_key_share_alias", String::class.java)
      .post(status)

  }
}
