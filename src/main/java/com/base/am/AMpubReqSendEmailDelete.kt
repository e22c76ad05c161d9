/*
 * Accepts an email delete response and only splits its Result into data and error. Nothing is
 * logged or posted, so callers receive no outcome.
 */
package com.base.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSendEmailDelete : Function3<Request, Response, Result<String, FuelError>, Unit> {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (data, error) = result
    }
}
