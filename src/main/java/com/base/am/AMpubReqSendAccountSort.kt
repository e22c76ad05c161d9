/*
 * Logs a failed request's FuelError at debug level. A successful result is ignored whatever its
 * status code or body, and nothing is posted to observers.
 */
package com.base.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendAccountSort : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        if (error != null) {
            AMpubReq.LOG.d("=====response fail==" + error)
        }
    }
}
