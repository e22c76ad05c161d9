/*
 * Maps the emergency-number reply with Gson; only its status is kept.
 */
package com.cloud.mvp.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * Reply of /user/telephone: the user's emergency numbers.
 */
class PlayBackPhone {
    /**
     * Null when the reply has no status.
     */
    var status: Int? = null

    class Deserializer : ResponseDeserializable<PlayBackPhone> {
        override fun deserialize(content: String): PlayBackPhone = Gson().fromJson(content, PlayBackPhone::class.java)
    }
}
