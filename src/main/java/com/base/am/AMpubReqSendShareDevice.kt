/*
 * Fuel response callback for the device share request that only logs: when the result holds a
 * FuelError it is written through AMpubReq.LOG at debug level, and success produces no output.
 */
package com.base.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendShareDevice : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (value, error) = result
        if (error != null) {
            AMpubReq.LOG.d("=====response fail==" + error)
        }
    }
}
