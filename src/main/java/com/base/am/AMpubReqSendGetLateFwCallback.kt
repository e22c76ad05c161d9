/*
 * Turns a firmware-check reply into a LateFwBean and posts it to "AM_key_get_late_fw". The bean
 * starts with the device ID and current version given at construction, is filled from the optional
 * "mcuFW" and "rfFW" sections of the JSON, and is posted only when one section gives both a
 * version and a URL. A request error posts the bean with only the ID and current version set.
 */
package com.base.am

import com.base.am.mode.LateFwBean
import com.base.livebus.LiveDataBus
import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.result.Result

import org.json.JSONException
import org.json.JSONObject

/**
 * One instance is built per request, because the device ID and version it is constructed with are
 * copied into the posted bean.
 */
internal class AMpubReqSendGetLateFwCallback(private val deviceID: String, private val version: String) : (Request, Response, Result<String, FuelError>) -> Unit {
    override fun invoke(request: Request, response: Response, result: Result<String, FuelError>) {
        val (resp, err) = result

        // The bean is created before the error check so that the error branch can post it with
        // only the identity fields filled.
        val bean = LateFwBean()
        bean.deviceId = deviceID
        bean.curVer = version
        if (err == null) {
            try {
                val jsonObject = JSONObject(resp)
                var fwVer: String? = null
                var url: String? = null
                if (jsonObject.has("mcuFW")) {//如果存在MCUFW
                    val mcuFw = jsonObject.getString("mcuFW")
                    // Reading the section with getString and parsing it again accepts it either as
                    // a nested object or as JSON held in a string.
                    val mcuJsonObject = JSONObject(mcuFw)
                    val keys = mcuJsonObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // Keys other than the four listed are ignored, and a missing key leaves
                        // its bean field unset.
                        when (key) {
                            "fwVer" -> {
                                fwVer = mcuJsonObject.getString(key)
                                bean.fwVer = fwVer
                            }
                            "summary" -> {
                                bean.summary = mcuJsonObject.getString(key)
                            }
                            "forceUpdate" -> {
                                bean.forceUpdate = mcuJsonObject.getString(key)
                            }
                            "url" -> {
                                url = mcuJsonObject.getString(key)
                                bean.latestUrl = url
                            }
                        }
                    }
                }
                var rfVer: String? = null
                var rfUrl: String? = null
                if (jsonObject.has("rfFW")) {//如果存在rfFW
                    val rfFw = jsonObject.getString("rfFW")
                    val rfJsonObject = JSONObject(rfFw)
                    val keys = rfJsonObject.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        when (key) {
                            "fwVer" -> {
                                // The rfFW version and URL go into bean.mcufwVersion and
                                // bean.mcuUrl, while the mcuFW values go into fwVer and latestUrl.
                                rfVer = rfJsonObject.getString(key)
                                bean.mcufwVersion = rfVer
                            }
                            "url" -> {
                                rfUrl = rfJsonObject.getString(key)
                                bean.mcuUrl = rfUrl
                            }
                        }
                    }
                }

                // For example, {"mcuFW":{"fwVer":"1.2","url":"u"}} sets fwVer and url and is
                // posted, while {"rfFW":{"fwVer":"2"}} with no url completes neither pair and
                // posts nothing.
                if ((fwVer != null && url != null) || (rfVer != null && rfUrl != null)) {
                    LiveDataBus.get("AM_key_get_late_fw", LateFwBean::class.java).post(bean)
                }
            } catch (e: JSONException) {
                // Malformed JSON is only logged, so the bus gets no value for that request.
                e.printStackTrace()
            }
        } else {
            // On error, observers receive a bean whose fwVer and URLs are unset and can treat it
            // as "no update information".
            LiveDataBus.get("AM_key_get_late_fw", LateFwBean::class.java).post(bean)
        }

    }
}
