/*
 * Fuel response callback for the cloud alarm read request that reads the status code as a string;
 * it posts no value and returns Unit.
 */
package com.base.am

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

internal object AMpubReqSetReadCloudAlarm : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        response.statusCode.toString()
    }
}
