package com.cloud.mvp.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

/**
 * Fuel deserializer that reads the reply with Gson, for the beans written in Java.
 */
open class GsonDeserializer<T : Any>(private val type: Class<T>) : ResponseDeserializable<T> {
    override fun deserialize(content: String): T = Gson().fromJson(content, type)
}
