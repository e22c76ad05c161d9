/*
 * Forwards the parsed AccessoriesInfoBean for optional accessories on "AM_key_get_ac_optional". A
 * failed request posts null on the same key, so observers treat null as failure.
 */
package com.base.am

import com.base.am.mode.AccessoriesInfoBean
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object GetOptionalAccessCallback :
  (Request, Response, Result<AccessoriesInfoBean, FuelError>) -> Unit {

  override fun invoke(
    req: Request,
    res: Response,
    result: Result<AccessoriesInfoBean, FuelError>
  ) {
    val (d, err) = result


    if (null != err) {

      LiveDataBus.get("AM_key_get_ac_optional", AccessoriesInfoBean::class.java)
        .post(null)

      return
    }

    // When there is neither an error nor data, nothing is posted.
    if (null != d) {


      LiveDataBus.get("AM_key_get_ac_optional", AccessoriesInfoBean::class.java)
        .post(d!!)

      return
    }


  }

}
