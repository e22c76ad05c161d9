/*
 * Models the nested shape of an access-point scan reply. message holds a subject and a response,
 * and the response holds action, device_id and a list of scanned networks with ssid, rssi and
 * auth_mode.
 */
package com.syraLin.mvp.mode

class APWiFiBean {

    var message: MessageBean? = null

    class MessageBean {

        var response: ResponseBean? = null
        var subject: String? = null

        class ResponseBean {

            var action: String? = null
            var device_id: String? = null
            var scan_result_array: List<ScanResultArrayBean> = ArrayList()

            class ScanResultArrayBean {

                var ssid: String? = null
                var rssi: Int = 0
                var auth_mode: String? = null
            }
        }
    }

}
