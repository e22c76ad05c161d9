/*
 * Parses, with Gson through the nested Fuel deserializer, a JSON reply whose user object carries a
 * photo, alias and phone number; absent fields stay null.
 */
package com.base.am.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

class UserInfoResp {
    var user: UserBean? = null

    class Deserializer : ResponseDeserializable<UserInfoResp> {
        override fun deserialize(content: String): UserInfoResp {
            return Gson().fromJson(content, UserInfoResp::class.java)
        }
    }

    class UserBean {
        var userPhoto: String? = null
        var userAlias: String? = null
        var userPhoneNum: String? = null
    }
}
