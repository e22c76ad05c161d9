package com.cloud.mvp.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * Reply of /postPay: the status and the new order with the payment page (alipay_url).
 */
class CloudOrderPlanInFoBean {
    var status: Int? = null
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var alipay_url: String? = null
        var device_ids: String? = null
        var plan_name: String? = null
        var amount: String? = null
        var create_time: String? = null
    }

    class Deserializer : ResponseDeserializable<CloudOrderPlanInFoBean> {
        override fun deserialize(content: String): CloudOrderPlanInFoBean = Gson().fromJson(content, CloudOrderPlanInFoBean::class.java)
    }
}
