/*
 * Holds a message text and a parameter object carrying a udid.
 */
package com.base.am.mode

class UserMqttBean {

    var msg: String? = null
    var param: ParamBean? = null

    class ParamBean {
        var udid: String? = null
    }
}
