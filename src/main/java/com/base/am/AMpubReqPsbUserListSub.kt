/*
 * Logs the status code of a finished request at debug level and does nothing else. No LiveDataBus
 * event is posted, so callers get no notification of the outcome.
 */
package com.base.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqPsbUserListSub : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
        val status = response.statusCode.toString()
        AMpubReq.LOG.d("PSB_setDcInfo_URL status : " + status)
    }
}
