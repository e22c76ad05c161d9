/*
 * Has the same nesting and field names as AlarmBean, so JSON of that shape fits either class. Here
 * message is declared after the nested classes, and that order does not affect name-based field
 * mapping.
 */
package com.base.am.mode

class AlarmPushBean {
    class MessageBean {

        var subject: String? = null
        var response: ResponseBean? = null

        class ResponseBean {

            var deviceID: String? = null
            var itemName: String? = null
            var itemID: String? = null
            var alarmType: String? = null
            var itemEvent: String? = null
            var timeStamp: String? = null
            var dst: String? = null
            var timeZone: String? = null
            var url: UrlBean? = null

            class UrlBean {

                var bucket: String? = null
                var key: String? = null
                var type: String? = null
            }
        }
    }

    /**
     * The only top-level field; it stays null until a message is assigned.
     */
    var message: MessageBean? = null
}
