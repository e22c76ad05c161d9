/*
 * Delivers the user email info bean on "AM_key_get_psb_info" only when its data field is non-null.
 * A failed request posts null on the same key.
 */
package com.base.am

import com.base.am.mode.UserEmailInfoBean
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object GetPsbInfoCallback :
  (Request, Response, Result<UserEmailInfoBean, FuelError>) -> Unit {

  override fun invoke(request: Request, response: Response, result: Result<UserEmailInfoBean, FuelError>) {

    val (d, err) = result

    if (null == err) {

      d?.let {

        // A bean whose data is null is dropped, and nothing is posted.
        if (null != d.data) {

          LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean::class.java).post(d)

        }

        return
      }

    } else {

      LiveDataBus.get("AM_key_get_psb_info", UserEmailInfoBean::class.java).post(null)

      return
    }

  }
}
