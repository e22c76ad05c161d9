// Stand-in for XM FunSDK's byte/struct helper (device SDK, not on Maven Central).
package com.lib.basic

import java.lang.reflect.Modifier

object G {
    /** Copies data into obj's public int fields, in declaration order, 4 little-endian bytes each. */
    @JvmStatic
    fun BytesToObj(obj: Any?, data: ByteArray?): Boolean {
        if (obj == null || data == null) return false
        var pos = 0
        for (f in obj.javaClass.fields) {
            if (f.type != Int::class.javaPrimitiveType || Modifier.isStatic(f.modifiers) || pos + 4 > data.size) continue
            f.setInt(obj, (0..3).sumOf { (data[pos + it].toInt() and 0xff) shl (8 * it) })
            pos += 4
        }
        return true
    }
}
