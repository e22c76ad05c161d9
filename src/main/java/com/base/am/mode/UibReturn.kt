/*
 * Holds a JSON reply of server domains, IPs, ports and a token. The nested Fuel deserializer fills
 * it with Gson, and getString joins four of the values into one line.
 */
package com.base.am.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class UibReturn {
    var uibReturn: UibReturnBean? = null


    class Deserializer : ResponseDeserializable<UibReturn> {
        override fun deserialize(content: String): UibReturn {
            return Gson().fromJson(content, UibReturn::class.java)
        }
    }

    class UibReturnBean {
        /**
         * The JSON key contains a space, so this property needs an explicit name mapping.
         */
        @SerializedName("Return status")
        var ReturnStatus: String? = null

        var uacDomain: String? = null

        var uacIP: String? = null

        var psbDomain: String? = null

        var psbIP: String? = null

        var dibDomain: String? = null

        var dibIP: String? = null

        var relayDomain: String? = null

        var relayIP: String? = null

        var relayPort: String? = null

        var p2pPort: String? = null

        var token: String? = null

    }

    /**
     * Needs uibReturn to be set, because each !! throws NullPointerException when it is null.
     */
    fun getString(): String {
        return "uacIP:" + uibReturn!!.uacIP + "/psbIP: " + uibReturn!!.psbIP + "/uacDomain: " + uibReturn!!.uacDomain + "/ token:" + uibReturn!!.token
    }
}
