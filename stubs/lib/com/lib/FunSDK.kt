// Stand-in for XM's FunSDK (device SDK, not on Maven Central), in the instance form the WDB80 AP
// setup calls, with its callback and payload types. No device answers here: the running AP
// configuration is kept in apConfig (null when stopped) so a device stand-in can read it and answer
// through the bound IFunSDKResult. Kotlin, so that the Kotlin callers find it under stubs/lib.
package com.lib

import android.os.Message

interface IFunSDKResult {
    fun OnFunSDKResult(msg: Message, ex: MsgContent): Int
}

class MsgContent {
    @JvmField var pData: ByteArray? = null
}

class FunSDK private constructor(@JvmField val result: IFunSDKResult) {

    fun onDevStartAPConfig(hUser: Int, type: Int, ssid: String, wifiInfo: String, netInfo: String,
                           gateway: String, encType: Int, seq: Int, mac: String?, timeout: Int): Int {
        apConfig = arrayOf(ssid, wifiInfo, netInfo, gateway, mac)
        return 0
    }

    fun onDevStopAPConfig(): Int {
        apConfig = null
        return 0
    }

    companion object {
        /** The configuration being broadcast: ssid, "S:..P:..T:n", net info, gateway, mac. */
        @JvmStatic var apConfig: Array<String?>? = null

        @JvmStatic fun getInstance(result: IFunSDKResult) = FunSDK(result)
    }
}
