/*
 * Turns the reply to a lost-phone code request into an image. An error posts the status text. A
 * 200 with a non-empty body has its raw bytes decoded into a Bitmap, which is posted on
 * "AM_key_lost_phone_code_bmp".
 */
package com.base.am

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object GetLostPhoneCodeCallback :
  (Request, Response, Result<String, FuelError>) -> Unit {

  override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {

    val (d, err) = result

    val status = response.statusCode.toString()

    if (null != err) {
      LiveDataBus.get("AM_key_lost_hone_code_status", String::class.java).post(status)

      return
    }

    if (status == "200") {

      // This reads the raw response bytes, not the string in d, because the body is image data.
      if (response.data.isNotEmpty()) {

        // decodeByteArray returns null when the bytes are not a decodable image, so observers may
        // receive null.
        val newbmp = BitmapFactory.decodeByteArray(response.data, 0, response.data.size)

        LiveDataBus.get("AM_key_lost_phone_code_bmp", Bitmap::class.java).post(newbmp)
        return
      }

    }
  }
}
