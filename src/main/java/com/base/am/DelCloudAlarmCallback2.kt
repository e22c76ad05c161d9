/*
 * Posts the HTTP status of a cloud alarm deletion as text on "AM_key_cloud_del_alarm". The body
 * and the error are not inspected here.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object DelCloudAlarmCallback2 :
  (Request, Response, Result<String, FuelError>) -> Unit {

  override fun invoke(
    request: Request,
    response: Response,
    result: Result<String, FuelError>
  ) {
    val (d, err) = result
    val status = response.statusCode.toString()
    // This key is shared with DelCloudAlarmCallback, so both callbacks reach the same observers.
    LiveDataBus.get("AM_key_cloud_del_alarm", String::class.java).post(status)
  }
}
