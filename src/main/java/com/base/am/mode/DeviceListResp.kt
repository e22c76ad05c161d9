/*
 * Maps the device-list reply: Gson fills the top-level status and reqAMSvr, plus a nested object
 * that splits devices into owned entries and share entries. Fuel calls Deserializer with the body
 * text, and any key missing from the JSON leaves its field null.
 */
package com.base.am.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

class DeviceListResp {
    var status: String? = null
    /**
     * Despite its name this is a single object; the two arrays live in ListBeanX.list and
     * ListBeanX.share.
     */
    var list: ListBeanX? = null
    var reqAMSvr: String? = null
    override fun toString(): String {
        return "DeviceListResp(status=$status, list=$list, reqAMSvr=$reqAMSvr)"
    }

    class ListBeanX {
        var list: List<ListBean>? = null
        var share: List<ShareBean>? = null

        override fun toString(): String {
            return "ListBeanX(list=$list, share=$share)"
        }

        class ListBean {
            var auth: String? = null
            var deviceID: String? = null
            var productID: String? = null
            var enu_modelid: String? = null
            var deviceAlias: String? = null
            var deviceOrder: String? = null
            var cmdIP: String? = null
            var cmdDomain: String? = null
            var period: String? = null
            var time: String?=null
            var day: String?=null
            var timezone: String?=null

            override fun toString(): String {
                return "ListBean(auth=$auth, deviceID=$deviceID, productID=$productID, enu_modelid=$enu_modelid, deviceAlias=$deviceAlias, deviceOrder=$deviceOrder, cmdIP=$cmdIP, cmdDomain=$cmdDomain, period=$period, time=$time, day=$day, timezone=$timezone)"
            }


        }

        class ShareBean {
            override fun toString(): String {
                return "ShareBean(deviceID=$deviceID, shared=$shared)"
            }

            var deviceID: String? = null
            var shared: String? = null
        }
    }

    /**
     * Builds a new Gson for each response and maps fields by name; malformed JSON makes fromJson
     * throw rather than return a partial object.
     */
    class Deserializer : ResponseDeserializable<DeviceListResp> {
        override fun deserialize(content: String): DeviceListResp =
            Gson().fromJson(content, DeviceListResp::class.java)
    }
}
