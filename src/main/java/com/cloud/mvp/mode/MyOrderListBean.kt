/*
 * Maps the order list reply with Gson. Orders and their plan items are Serializable, so one can be
 * put in a Bundle.
 */
package com.cloud.mvp.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import java.io.Serializable

/**
 * Reply of /order/app/list. Times are epoch milliseconds, read as text.
 */
class MyOrderListBean {
    /**
     * Starts empty, so a reply without orderList still gives a list.
     */
    var orderList: MutableList<OrderListBean> = ArrayList()

    /** One order; status "0" unpaid, "1" completed. */
    class OrderListBean : Serializable {
        var id: String? = null
        var status: String? = null
        var amount: String? = null
        var create_time: String? = null
        // auto_pay and payment are numbers, while status is text.
        var auto_pay: Int = 0
        var payment: Int = 0
        var device_ids: String? = null
        var plan_id: Int? = null
        var plan_name: String? = null
        // Null when the reply has none; each item names one device and its price.
        var planList: MutableList<PlanListBean>? = null

        /** One plan item of the order, for one device. */
        class PlanListBean : Serializable {
            var order_id: Int? = null
            var plan_id: Int? = null
            var plan_name: String? = null
            var price_id: Int? = null
            var price_name: String? = null
            var device_id: String? = null
            var quantity: String? = null
        }
    }

    class Deserializer : ResponseDeserializable<MyOrderListBean> {
        override fun deserialize(content: String): MyOrderListBean = Gson().fromJson(content, MyOrderListBean::class.java)
    }
}
