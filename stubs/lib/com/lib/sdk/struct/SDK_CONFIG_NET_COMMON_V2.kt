// Stand-in for XM FunSDK's device network config struct (device SDK, not on Maven Central): the
// one field the app sets.
package com.lib.sdk.struct

class SDK_CONFIG_NET_COMMON_V2 {
    @JvmField var st_07_UDPPort: Int = 0
}
