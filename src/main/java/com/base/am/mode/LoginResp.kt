/*
 * Gson-mapped login reply carrying status, token and prvt strings; its Deserializer lets Fuel turn
 * the JSON body into a LoginResp.
 */
package com.base.am.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

class LoginResp {
    var status: String? = null
    var token: String? = null
    var prvt:String? = null

    class Deserializer : ResponseDeserializable<LoginResp> {
        override fun deserialize(content: String): LoginResp =
            Gson().fromJson(content, LoginResp::class.java)
    }
}
