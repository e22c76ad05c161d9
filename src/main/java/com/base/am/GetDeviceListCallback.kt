/*
 * Delivers the parsed device list for a device-list request. A DeviceListResp goes on
 * "AM_key_get_device_list". Failures and results with no data post the HTTP status as text on
 * "AM_key_get_device_list_status", so observers must watch both keys.
 */
package com.base.am

import com.base.am.mode.DeviceListResp
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object GetDeviceListCallback :
  (Request, Response, Result<DeviceListResp, FuelError>) -> Unit {

  override fun invoke(request: Request, response: Response, result: Result<DeviceListResp, FuelError>) {

    val (d, err) = result

    val status = response.statusCode.toString()

    if (null != err) {
      LiveDataBus.get("AM_key_get_device_list_status", String::class.java).post(status)
      return
    }

    if (null != d) {
      LiveDataBus.get("AM_key_get_device_list", DeviceListResp::class.java).post(d!!)
      return
    }

    // This line is reached only when there is neither an error nor parsed data.
    LiveDataBus.get("AM_key_get_device_list_status", String::class.java).post(status)
  }

}
