// Stand-in for XM FunSDK's XUtils and DeviceWifiManager (device SDK, not on Maven Central): the
// phone's Wi-Fi state read through WifiManager.
package com.lib.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.DhcpInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager

object XUtils {
    /** Security type sent in "T:n": 0 open, 1 WPA/WPA2, 2 WEP. */
    @JvmStatic
    fun getEncrypPasswordType(capabilities: String): Int =
        if (capabilities.contains("WPA")) 1 else if (capabilities.contains("WEP")) 2 else 0

    /** The SSID without the quotes WifiManager puts around it. */
    @JvmStatic
    fun initSSID(ssid: String?): String? =
        if (ssid != null && ssid.length > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) ssid.substring(1, ssid.length - 1) else ssid
}

class DeviceWifiManager private constructor(ctx: Context) {
    private val wifi = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** The scan result of the network named ssid, or null. */
    @SuppressLint("MissingPermission")
    fun getCurScanResult(ssid: String?): ScanResult? = wifi.scanResults.firstOrNull { it.SSID == ssid }

    /** Security type of ssid as XUtils.getEncrypPasswordType gives it (0 when not scanned). */
    fun getSecurity(ssid: String?): Int = getCurScanResult(ssid)?.capabilities?.let { XUtils.getEncrypPasswordType(it) } ?: 0

    fun getDhcpInfo(): DhcpInfo? = wifi.dhcpInfo

    fun getMacAddress(): String? = wifi.connectionInfo.macAddress

    fun getSSID(): String? = wifi.connectionInfo.ssid

    companion object {
        private var instance: DeviceWifiManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(ctx: Context?): DeviceWifiManager {
            if (instance == null) instance = DeviceWifiManager(ctx!!)
            return instance!!
        }
    }
}
