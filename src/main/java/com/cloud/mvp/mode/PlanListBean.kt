package com.cloud.mvp.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * Reply of /plan/list: the plans by id and name (Free, Basic, Premium).
 */
class PlanListBean {
    var rows: MutableList<RowsBean>? = null

    class RowsBean {
        var id: Int = 0
        var name: String? = null
    }

    class Deserializer : ResponseDeserializable<PlanListBean> {
        override fun deserialize(content: String): PlanListBean = Gson().fromJson(content, PlanListBean::class.java)
    }
}
