package com.cloud.mvp.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * Reply of /alerm/flowPageList: one page of a device's cloud alarm records.
 */
class HistoryBean {
    var list: MutableList<ListBean>? = null

    /** One record; timeStamp in epoch seconds. */
    class ListBean {
        var id: Int = 0
        var timeStamp: Long = 0
        var itemName: String? = null
        var alarmType: String? = null
    }

    class Deserializer : ResponseDeserializable<HistoryBean> {
        override fun deserialize(content: String): HistoryBean = Gson().fromJson(content, HistoryBean::class.java)
    }
}
