/*
 * Posts on the same "AM_key_share_alias" key as GetShareAliasCallback. On success it posts the raw
 * body string instead of the status, and on error it posts a code such as "404".
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object GetShareAliasCallbackString :
  (Request, Response, Result<String, FuelError>) -> Unit {

  override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {

    val (d, err) = result
    val status = response.statusCode.toString()

    if (null == err) {


      // Observers on this key receive either body text or a status code and must tell them apart
      // themselves.
      LiveDataBus.get("AM_key_share_alias", String::class.java)
        .post(d)

    } else {

      LiveDataBus.get("AM_key_share_alias", String::class.java).post(status)

      return
    }


  }
}
