package com.cloud.mvp.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * Reply of /postPay for the free plan order.
 */
class FreePlayBean {
    var status: Int? = null

    class Deserializer : ResponseDeserializable<FreePlayBean> {
        override fun deserialize(content: String): FreePlayBean = Gson().fromJson(content, FreePlayBean::class.java)
    }
}
