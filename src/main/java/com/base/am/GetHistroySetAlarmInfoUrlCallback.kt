/*
 * Posts only the HTTP status of the history alarm info request on "AM_key_history_alarm_info". The
 * body in d is not forwarded, so observers see text such as "200" rather than any returned
 * content.
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object GetHistroySetAlarmInfoUrlCallback :
  (Request, Response, Result<String, FuelError>) -> Unit {

  override fun invoke(
    request: Request,
    response: Response,
    result: Result<String, FuelError>
  ) {

    val (d, err) = result
    val status = response.statusCode.toString()

    LiveDataBus.get("AM_key_history_alarm_info", String::class.java).post(status)
  }

}
