/*
 * Gson parses a reply's numeric status and URL through the nested Fuel deserializer.
 */
package com.base.am.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

class WxQrCodeBean {

    /**
     * Stays 0 if the reply omits status.
     */
    var status: Int = 0
    var url: String? = null

    class Deserializer : ResponseDeserializable<WxQrCodeBean> {
        override fun deserialize(content: String): WxQrCodeBean {
            return Gson().fromJson(content, WxQrCodeBean::class.java)
        }
    }
}
