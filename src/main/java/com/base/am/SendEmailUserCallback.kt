/*
 * Handles the reply to a send-email-user request. It computes the status text but neither posts
 * nor logs anything, so observers get no event from it whatever the status.
 */
package com.base.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

object SendEmailUserCallback :
  (Request, Response, Result<String, FuelError>) -> Unit {

  override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {

    val (d, err) = result

    val status = response.statusCode.toString()

    if (status == "200") {

      return
    }
  }
}
