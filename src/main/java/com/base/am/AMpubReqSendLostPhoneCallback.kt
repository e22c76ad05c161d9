/*
 * Parses the lost-phone reply's JSON "status" and "desc" fields and posts each to its own bus
 * channel; on a request error both channels receive "404".
 */
package com.base.am

import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

import org.json.JSONObject

internal object AMpubReqSendLostPhoneCallback : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (resp, err) = result
        val message = response.statusCode.toString()


        if (err == null) {
            // The body is parsed only if it contains the text "status" somewhere, and otherwise
            // nothing is posted.
            if (resp!!.contains("status")) {
                val jsonObject = JSONObject(resp)
                // A body without "status" or "desc" makes getString throw a JSONException out of
                // this callback, since nothing catches it here.
                val status = jsonObject.getString("status")
                val desc = jsonObject.getString("desc")
                // Both values are posted as text, so a numeric status arrives as a string.
                LiveDataBus.get("AM_key_lost_phone_desc", String::class.java).post(desc)
                LiveDataBus.get("AM_key_lost_phone_status", String::class.java).post(status)
            }
        } else {
            // Any request error reports the status as the string "404", whatever the real code
            // was. LostPhoneActivity shows its failure toast for desc "404".
            LiveDataBus.get("AM_key_lost_phone_desc", String::class.java).post("404")
            LiveDataBus.get("AM_key_lost_phone_status", String::class.java).post("404")
        }

    }
}
