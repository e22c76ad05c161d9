package com.base.am

import com.base.utils.LogCtrl

/** Log of the am package: LogCtrl tagged with the calling class's short name. */
object LogAm {
    // stackTrace[0] is this function, [1] its caller
    fun getLog(): LogCtrl = LogCtrl.getLog(Throwable().stackTrace[1].className.substringAfterLast('.'))
}
