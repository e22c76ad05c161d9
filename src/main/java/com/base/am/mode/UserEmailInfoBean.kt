/*
 * Models a JSON reply with a status and a list of per-device notification settings, each listing
 * its push email addresses. The nested deserializer builds it with Gson, and the toString
 * overrides nest, so printing the outer bean prints every list entry.
 */
package com.base.am.mode

import com.github.kittinunf.fuel.core.ResponseDeserializable
import com.google.gson.Gson

class UserEmailInfoBean {

    var status: String? = null
    /**
     * Stays null when the reply has no data key, since Gson leaves absent fields at their
     * defaults.
     */
    var data: List<EmailBean>? = null

    override fun toString(): String {
        return "UserEmailInfoBean(status=$status, data=$data)"
    }

    class EmailBean {
        var deviceID: String? = null
        var pushEmail: String? = null
        var pushEmailArr: List<UserEmailBean>? = null
        var emailEn: String? = null
        var pushSms: String? = null
        var smsEn: String? = null
        var wxEn: String? = null
        var notifyEn: String? = null
        var tone: String? = null

        class UserEmailBean {
            var email: String? = null
            var enable: String? = null

            override fun toString(): String {
                return "shareDeviceBean(email=$email, enable=$enable)"
            }

        }

        override fun toString(): String {
            return "EmailBean(deviceID=$deviceID, pushEmail=$pushEmail, pushEmailArr=$pushEmailArr, emailEn=$emailEn, pushSms=$pushSms, smsEn=$smsEn, wxEn=$wxEn, notifyEn=$notifyEn, tone=$tone)"
        }
    }

    class Deserializer : ResponseDeserializable<UserEmailInfoBean> {
        override fun deserialize(content: String): UserEmailInfoBean {
            return Gson().fromJson(content, UserEmailInfoBean::class.java)
        }
    }
}
