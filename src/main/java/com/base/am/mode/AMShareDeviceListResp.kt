/*
 * Models the reply to a shared-device list call: a status string plus a list wrapper whose
 * shareDevice array holds one entry per shared device. Each entry has aliases, device, product and
 * model IDs, share period, day and time data, and a user email. Gson fills the fields by matching
 * JSON keys to field names, and Deserializer lets Fuel turn a response body into this type.
 */
package com.base.am.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

class AMShareDeviceListResp {

    var status: String? = null
    var list: listBean? = null

    class listBean {

        /**
         * Matches the JSON key shareDevice, although toString labels it shareDeviceList.
         */
        var shareDevice: List<shareDeviceBean>? = null

        override fun toString(): String {
            return "listBean(shareDeviceList=$shareDevice)"
        }

        class shareDeviceBean {

            var auth: String? = null
            var day: String? = null
            var deviceAlias: String? = null
            var deviceID: String? = null
            var period: String? = null
            var shareAlias: String? = null
            var time: String? = null
            var timezone: String? = null
            var userEmail: String? = null
            var productID: String? = null
            var modelID: String? = null

            override fun toString(): String {
                return "shareDeviceBean(auth=$auth, day=$day, deviceAlias=$deviceAlias, deviceID=$deviceID, period=$period, shareAlias=$shareAlias, time=$time, " +
                        "timezone=$timezone, userEmail=$userEmail, productID=$productID, modelID=$modelID)"
            }
        }
    }


    class Deserializer : ResponseDeserializable<AMShareDeviceListResp> {
        override fun deserialize(content: String): AMShareDeviceListResp {
            // Keys that are absent from the JSON leave their fields null.
            return Gson().fromJson(
                content,
                AMShareDeviceListResp::class.java
            )
        }
    }

}
