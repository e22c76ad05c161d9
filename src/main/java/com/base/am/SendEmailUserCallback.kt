package com.base.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

/**
 * Only the HTTP status is read; this callback posts nothing to any LiveDataBus key.
 */
object SendEmailUserCallback :
  (Request, Response, Result<String, FuelError>) -> Unit {

  override fun invoke(p1: Request, p2: Response, p3: Result<String, FuelError>) {

    val (d, err) = p3

    val status = p2.statusCode.toString()

    if (status == "200") {

      return
    }
  }
}
