/*
 * Turns the reply to an add-device request into events on LiveDataBus channels that other parts of
 * the app observe. A failed request posts the HTTP status, and when that status is 600 it first
 * posts the gid on a separate "over" channel. A successful 200 may send a share alias, then posts
 * the gid.
 */
package com.base.am

import com.base.am.AMpubReq.LOG
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

class AddDeviceCallback(
  private val shareName: String?,
  private val uacIp: String,
  private val uacToken: String,
  private val email: String,
  private val gid: String
) : (Request, Response, Result<String, FuelError>) -> Unit {

  override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {

    val (d, err) = result

    // The status is compared as text, so a code of 200 becomes "200".
    val status = response.statusCode.toString()

    LOG.e("---addDevice----status $status")

    if (null != err) {
      if (status == "600") {
        LiveDataBus.get(
          "AM_key_add_device_status_over",
          String::class.java
        ).post(gid)
      }
      LiveDataBus.get("AM_key_add_device_status", String::class.java).post(status)
      return
    } else {

      if (status == "200") {

        // The alias request goes out only for a non-null, non-empty shareName, and it is sent
        // before the gid is posted.
        if (!shareName.isNullOrEmpty()) {
          AMpubReq.sendShareDeviceAlias(uacIp,uacToken,email,gid,shareName)
        }
        LiveDataBus.get(
          "AM_key_add_device_status_deviceid",
          String::class.java
        ).post(gid)

        return
      } else {

        // A successful result with any other code, such as 201, is reported on the same status
        // channel as a failure.
        LiveDataBus.get("AM_key_add_device_status", String::class.java).post(status)
      }
    }
  }


}
