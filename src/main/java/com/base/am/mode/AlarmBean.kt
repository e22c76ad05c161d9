/*
 * Mirrors an alarm message nested three levels deep. The message holds a subject and a response
 * naming the device, item, alarm type and event, with timestamp, dst and time zone. It also holds
 * a url object of bucket, key and type.
 */
package com.base.am.mode

class AlarmBean {

    var message: MessageBean? = null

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
}
